/*
 * Hashes an image by grabbing its pixels as default-model RGB ints, packing the width, the height
 * and the pixels big-endian into one byte array, and taking the MD5 digest of that array.
 */
package jet.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes a digest of an image's size and pixels, so that equal images get the same number (the
 * exporters name image files by it and write each image once).
 */
public class MessageDigestMaker {
    public synchronized BigInteger generate(Image image) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.toString());
        }
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
        try {
            grabber.grabPixels();
        } catch (InterruptedException e) {
            // The interrupt flag is restored; the grabbed pixels may then be incomplete.
            Thread.currentThread().interrupt();
        }
        int w = grabber.getWidth();
        int h = grabber.getHeight();
        // With forceRGB set the pixels come as ints; in any other case, including no pixels after
        // an interrupt, only the size is hashed.
        int[] pixels = (grabber.getPixels() instanceof int[]) ? (int[]) grabber.getPixels() : new int[0];
        // Eight bytes for the two size ints plus four per pixel: a 2 by 3 image takes 8 + 6 * 4 =
        // 32 bytes.
        byte[] buf = new byte[8 + pixels.length * 4];
        int p = 0;
        int[] head = { w, h };
        for (int i = 0; i < head.length + pixels.length; i++) {
            int v = i < head.length ? head[i] : pixels[i - head.length];
            buf[p++] = (byte) (v >> 24);
            buf[p++] = (byte) (v >> 16);
            buf[p++] = (byte) (v >> 8);
            buf[p++] = (byte) v;
        }
        // BigInteger reads the 16 digest bytes as signed, so the number may be negative.
        return new BigInteger(md.digest(buf));
    }
}
