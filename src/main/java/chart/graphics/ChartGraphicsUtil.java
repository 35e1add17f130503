/*
 * Static drawing helpers used across the chart code. highlight scales a colour toward white or
 * black, and drawSelectedShape marks a selected shape with a dashed outline plus square handles.
 * Each drawing helper restores the Graphics2D paint and stroke it changes.
 */
package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Colour and selection helpers shared by the chart drawing code.
 */
public class ChartGraphicsUtil {

    /**
     * The side length in pixels of each selection handle square.
     */
    private static final int HANDLE = 4;

    /**
     * Lightens the colour by the level (or darkens it for a negative level), each channel moving
     * by level percent of the way to white or black.
     */
    public static Color highlight(Color c, int level) {
        if (c == null)
            return null;
        int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
        if (level >= 0) {
            // Moves each channel part of the way toward 255 using integer division: r = 100 at
            // level 50 gives 100 + 155 * 50 / 100 = 177.
            r += (255 - r) * level / 100;
            g += (255 - g) * level / 100;
            b += (255 - b) * level / 100;
        } else {
            // Here level is negative, so each channel shrinks toward 0: r = 100 at level -30 gives
            // 100 - 30 = 70.
            r += r * level / 100;
            g += g * level / 100;
            b += b * level / 100;
        }
        // The clamp keeps channels within 0-255 for levels beyond ±100. Alpha is carried over
        // unchanged.
        return new Color(clamp(r), clamp(g), clamp(b), c.getAlpha());
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * Marks a selected shape: a dashed outline and small handles on its vertices (or on the
     * corners of its bounds when it has many).
     */
    public static void drawSelectedShape(Graphics2D g, Shape s) {
        if (s == null)
            return;
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        g.setColor(Color.black);
        // A 1-pixel stroke with dashes 2 pixels on and 2 off.
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {2f, 2f}, 0));
        g.draw(s);
        g.setStroke(new BasicStroke(1f));
        float[] c = new float[6];
        int n = 0;
        // The first pass only counts path segments, to choose between corner handles and vertex
        // handles.
        for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next())
            n++;
        // Shapes with more than 16 segments, such as curves, get just four handles on their
        // bounding box corners.
        if (n > 16) {
            Rectangle2D b = s.getBounds2D();
            drawHandle(g, b.getMinX(), b.getMinY());
            drawHandle(g, b.getMaxX(), b.getMinY());
            drawHandle(g, b.getMaxX(), b.getMaxY());
            drawHandle(g, b.getMinX(), b.getMaxY());
        } else {
            for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next()) {
                int type = it.currentSegment(c);
                // Only move-to and line-to segments carry a vertex in c[0], c[1]; curve and close
                // segments are skipped.
                if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO)
                    drawHandle(g, c[0], c[1]);
            }
        }
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
    }

    private static void drawHandle(Graphics2D g, double x, double y) {
        // The square is centred on the point by shifting it half a handle left and up.
        Rectangle2D r = new Rectangle2D.Double(x - HANDLE / 2.0, y - HANDLE / 2.0, HANDLE, HANDLE);
        g.setColor(Color.white);
        g.fill(r);
        g.setColor(Color.black);
        g.draw(r);
    }
}
