/*
 * Stores the image, the clamped quality and the target stream. Compress then draws the image onto
 * an opaque RGB canvas and writes it with the first JPEG writer that ImageIO offers.
 */
package jet.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as JPEG to a stream at a quality from 0 to 100.
 */
public class JpegEncoder {
    private Image image;
    private int quality;
    private OutputStream out;

    public JpegEncoder(Image image, int quality, OutputStream out) {
        this.image = image;
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.quality = Math.max(0, Math.min(100, quality));
        this.out = out;
    }

    public void Compress() throws IOException {
        BufferedImage rgb = toRGB(image);
        ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // ImageIO takes quality from 0 to 1, so 75 becomes 0.75.
        param.setCompressionQuality(quality / 100f);
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            // Disposing the writer and closing the image stream run even when writing fails.
            writer.dispose();
            ios.close();
        }
    }

    private static BufferedImage toRGB(Image img) {
        // Sizes are at least 1, because an image that is not yet loaded reports -1 and
        // BufferedImage refuses sizes below 1.
        BufferedImage rgb = new BufferedImage(Math.max(1, img.getWidth(null)), Math.max(1, img.getHeight(null)),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = rgb.createGraphics();
        // Transparent pixels are painted on white, since JPEG has no alpha channel.
        g.drawImage(img, 0, 0, java.awt.Color.white, null);
        g.dispose();
        return rgb;
    }
}
