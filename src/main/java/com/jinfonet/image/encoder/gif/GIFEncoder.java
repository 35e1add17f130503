/*
 * Feeds each ImageFrame, converted to ARGB, as one image of a sequence to the first GIF
 * ImageWriter registered with ImageIO.
 */
package com.jinfonet.image.encoder.gif;

import com.jinfonet.image.encoder.ImageFrame;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes ImageFrames as a GIF image (one image per frame) through the Java runtime's GIF writer,
 * which reduces the colours to a palette.
 */
public class GIFEncoder {
    public static void encode(OutputStream out, Vector frames) throws IOException {
        // Throws NoSuchElementException when the runtime has no GIF writer.
        ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames.size(); i++)
                writer.writeToSequence(new javax.imageio.IIOImage(((ImageFrame) frames.elementAt(i)).toImage(), null, null), null);
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            ios.close();
        }
    }
}
