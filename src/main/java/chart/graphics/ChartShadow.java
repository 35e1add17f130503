/*
 * Paints a shadow by drawing a mask image, blurred when asked, at an offset from where the shape
 * sits.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * Draws a soft shadow from an image whose painted pixels mark where the shadow falls.
 */
public class ChartShadow {

    /**
     * Blurs the image with a box of the given radius and draws it moved right and down by the
     * offset.
     */
    public static void drawShadow(Graphics2D g, BufferedImage image, int offset, int blur) {
        if (image == null)
            return;
        BufferedImage shadow = image;
        if (blur > 0) {
            // The kernel is a square box of side 2 * blur + 1 in which every cell has the same
            // weight: blur 2 gives 5 x 5 cells of 1/25 each, a plain average.
            int size = blur * 2 + 1;
            float[] data = new float[size * size];
            for (int i = 0; i < data.length; i++)
                data[i] = 1f / data.length;
            BufferedImage dst = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            // EDGE_NO_OP leaves pixels within blur of the image border unblurred.
            shadow = new ConvolveOp(new Kernel(size, size, data), ConvolveOp.EDGE_NO_OP, null).filter(image, dst);
        }
        // The same offset is used for x and y. With blur 0 or less, the image is drawn as it is.
        g.drawImage(shadow, offset, offset, null);
    }
}
