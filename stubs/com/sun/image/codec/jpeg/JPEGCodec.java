package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Replacement of the JPEG codec the JDK no longer has: makes encoders that write through
 * ImageIO's JPEG writer.
 */
public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
