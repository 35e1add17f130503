/*
 * Uses a PixelGrabber to copy an image's pixels and colour model into one ImageFrame appended to
 * the caller's Vector.
 */
package com.jinfonet.image.encoder;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.util.Vector;

/**
 * Grabs the pixels of an image, in the image's own colour model, as ImageFrames.
 */
public class ImageFrameGrabber {
    /** Adds the frames of the image to frames; false when the image cannot be grabbed. */
    public boolean startGrab(Image image, Vector frames) {
        // Sizes of -1 take the whole image, and false keeps the image's own model instead of
        // forcing RGB.
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, false);
        try {
            if (!grabber.grabPixels())
                return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
        ColorModel model = grabber.getColorModel();
        Object pixels = grabber.getPixels();
        if (model == null || pixels == null || grabber.getWidth() <= 0 || grabber.getHeight() <= 0)
            return false;
        frames.addElement(new ImageFrame(grabber.getWidth(), grabber.getHeight(), model, pixels));
        return true;
    }
}
