package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Replacement of the removed JDK JPEG encoder: writes an image to the stream through ImageIO's
 * JPEG writer at the quality of its parameters.
 */
public class JPEGImageEncoder {
    private OutputStream out;
    private JPEGEncodeParam param;

    JPEGImageEncoder(OutputStream out) {
        this.out = out;
    }

    /**
     * The image is ignored here and one parameter object is kept and returned on every call,
     * unlike the JDK encoder, which made new defaults fitted to each image's colour model.
     */
    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
        if (param == null)
            param = new JPEGEncodeParam();
        return param;
    }

    public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
        this.param = param;
        encode(image);
    }

    public void encode(BufferedImage image) throws IOException {
        ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam iwp = writer.getDefaultWriteParam();
        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        iwp.setCompressionQuality(getDefaultJPEGEncodeParam(image).quality);
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), iwp);
        } finally {
            writer.dispose();
            ios.close();
        }
    }
}
