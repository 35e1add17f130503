/*
 * Carries a grabbed image's size, colour model and pixel array in public fields and can paint them
 * into an ARGB image.
 */
package com.jinfonet.image.encoder;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * One frame of an image as grabbed: its size, its colour model and its pixels (one int or one
 * byte each, in that model).
 */
public class ImageFrame {
    public int width;
    public int height;
    public ColorModel model;
    public Object pixels;

    public ImageFrame(int width, int height, ColorModel model, Object pixels) {
        this.width = width;
        this.height = height;
        this.model = model;
        this.pixels = pixels;
    }

    /** The frame as an ARGB image. */
    public BufferedImage toImage() {
        // BufferedImage rejects zero sizes, so an empty frame becomes one transparent pixel.
        BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are row-major with a stride of width: x 2, y 1 and width 4 give index 6.
                int i = y * width + x;
                // Byte pixels are masked to 0..255 before the model reads them, so byte -1 means
                // index 255.
                int p = pixels instanceof byte[] ? ((byte[]) pixels)[i] & 0xFF : ((int[]) pixels)[i];
                img.setRGB(x, y, model.getRGB(p));
            }
        }
        return img;
    }
}
