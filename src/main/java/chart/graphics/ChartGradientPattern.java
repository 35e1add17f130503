/*
 * Paints a shape with a GradientPaint whose end points are recomputed from the shape's own bounds
 * on every fill. Colours come from two ChartColorPattern objects, and points are relative
 * fractions of those bounds.
 */
package chart.graphics;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A two-colour gradient. The start and end points are fractions (0 to 1) of the filled shape's
 * bounds, so one pattern serves shapes of any size.
 */
public class ChartGradientPattern extends ChartFillPattern {

    /**
     * Stored and handed out through getPattern, but fill never reads it.
     */
    private int pattern;

    private boolean cyclic;

    private ChartColorPattern startColor;

    private Point2D.Float startPoint;

    private ChartColorPattern endColor;

    private Point2D.Float endPoint;

    public ChartGradientPattern(int pattern, boolean cyclic, ChartColorPattern startColor, Point2D.Float startPoint,
            ChartColorPattern endColor, Point2D.Float endPoint) {
        this.pattern = pattern;
        this.cyclic = cyclic;
        this.startColor = startColor;
        this.startPoint = startPoint;
        this.endColor = endColor;
        this.endPoint = endPoint;
    }

    public void fill(Graphics2D g, Shape s) {
        if (s == null)
            return;
        Rectangle2D b = s.getBounds2D();
        // A relative point becomes a device point inside the bounds: for bounds x = 10 and width
        // 100, a start x of 0.25 gives 10 + 25 = 35.
        float x1 = (float) (b.getX() + startPoint.x * b.getWidth());
        float y1 = (float) (b.getY() + startPoint.y * b.getHeight());
        float x2 = (float) (b.getX() + endPoint.x * b.getWidth());
        float y2 = (float) (b.getY() + endPoint.y * b.getHeight());
        // Equal points would give a paint of one colour only.
        if (x1 == x2 && y1 == y2)
            x2 += 1;
        Paint old = g.getPaint();
        // When cyclic is true, the gradient repeats beyond the two points instead of holding the
        // end colours.
        g.setPaint(new GradientPaint(x1, y1, startColor.getColor(), x2, y2, endColor.getColor(), cyclic));
        g.fill(s);
        g.setPaint(old);
    }

    public int getPattern() {
        return pattern;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public ChartColorPattern getStartColor() {
        return startColor;
    }

    public ChartColorPattern getEndColor() {
        return endColor;
    }

    public Point2D.Float getStartPoint() {
        return startPoint;
    }

    public Point2D.Float getEndPoint() {
        return endPoint;
    }

    /**
     * Colours and points are cloned too, so a copy can be changed without touching this pattern.
     */
    public Object clone() {
        return new ChartGradientPattern(pattern, cyclic, (ChartColorPattern) startColor.clone(),
                (Point2D.Float) startPoint.clone(), (ChartColorPattern) endColor.clone(),
                (Point2D.Float) endPoint.clone());
    }
}
