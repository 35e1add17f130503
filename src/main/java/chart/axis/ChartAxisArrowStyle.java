/*
 * Builds the marker as a path with its tip at the origin and its base SIZE below it, then
 * translates and rotates the graphics to place it. The caller's stroke and transform are restored
 * afterwards, so the graphics is left as it was given.
 */
package chart.axis;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * The arrow at the end of a radar axis: 0 none, 1 open arrow, 2 filled arrow, 3 filled diamond.
 */
public class ChartAxisArrowStyle {

    private static final float SIZE = 6;

    private int style;

    public ChartAxisArrowStyle(int style) {
        this.style = style;
    }

    /**
     * Draws the arrow with its tip at x,y. The angle is counter-clockwise from pointing up, with y
     * pointing up as ChartAxis measures it.
     */
    public void draw(Graphics2D g, int x, int y, double angle) {
        if (style == 0)
            return;
        GeneralPath p = new GeneralPath();
        p.moveTo(0, 0);
        p.lineTo(-SIZE / 2, SIZE);
        // Style 1 moves back to the tip so the two sides form an open V; style 3 adds a point 2 *
        // SIZE below the tip, making a diamond; any other style gives a closed triangle.
        if (style == 1) {
            p.moveTo(0, 0);
        } else if (style == 3) {
            p.lineTo(0, 2 * SIZE);
        }
        p.lineTo(SIZE / 2, SIZE);
        if (style != 1)
            p.closePath();
        AffineTransform old = g.getTransform();
        Stroke oldStroke = g.getStroke();
        g.translate(x, y);
        // Negative because a positive Graphics2D rotation turns clockwise on a y-down screen, so
        // -angle turns counter-clockwise.
        g.rotate(-angle);
        g.setStroke(new BasicStroke(1f));
        if (style == 1)
            g.draw(p);
        else
            g.fill(p);
        g.setStroke(oldStroke);
        g.setTransform(old);
    }
}
