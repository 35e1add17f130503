/*
 * Decodes an image stream through ImageIO and exposes its pixels as a MemoryImageSource for AWT
 * image producers; the factory answers null instead of throwing when decoding fails.
 */
package jet.util;

import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads a BMP image into memory.
 */
public class BitmapReader {
    private BufferedImage image;

    private BitmapReader(BufferedImage image) {
        this.image = image;
    }

    /** The image of the BMP data, or null when the data is not a readable BMP. */
    public static BitmapReader loadFromBMP(DataInputStream in) {
        try {
            BufferedImage img = ImageIO.read(in);
            // ImageIO.read answers null when no installed reader recognises the data.
            return img == null ? null : new BitmapReader(img);
        } catch (IOException e) {
            return null;
        }
    }

    public MemoryImageSource getMemImgSrc() {
        int w = image.getWidth();
        int h = image.getHeight();
        // With scansize w, getRGB returns packed ARGB ints row by row, so the source below reads
        // them with offset 0 and the same scan width.
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return new MemoryImageSource(w, h, pixels, 0, w);
    }
}
