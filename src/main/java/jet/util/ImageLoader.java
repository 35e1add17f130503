/*
 * Chooses the format an exported image is stored in by whether it is transparent.
 */
package jet.util;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Image helpers of the exporters.
 */
public class ImageLoader {
    /**
     * The format to store an image in, as a media type code: -1 for no image, 3 (PNG) for an
     * image with transparency, 0 (JPEG) for any other.
     */
    public static int getImageType(Image image) {
        if (image == null)
            return -1;
        // Only a BufferedImage is checked; any other image is treated as opaque and gets JPEG.
        if (image instanceof BufferedImage && ((BufferedImage) image).getTransparency() != Transparency.OPAQUE)
            return 3;
        return 0;
    }
}
