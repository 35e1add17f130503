/*
 * Checks magic numbers in order: JPEG's FF D8, BMP's "BM", PNG's 0x89 followed by "PNG", and GIF's
 * "GIF".
 */
package jet.util;

/**
 * Tells an image's format from its first bytes, as the media type codes of pictures:
 * 0 JPEG, 1 BMP, 3 PNG, 4 GIF, -1 unknown.
 */
public class PictureFileFormatDetector {
    public static int getPictureFileType(byte[] data) {
        // Data shorter than four bytes is always unknown, even a JPEG or BMP start; this check
        // also keeps the index reads below in range.
        if (data == null || data.length < 4)
            return -1;
        if ((data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8)
            return 0;
        if (data[0] == 'B' && data[1] == 'M')
            return 1;
        if ((data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
            return 3;
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F')
            return 4;
        return -1;
    }
}
