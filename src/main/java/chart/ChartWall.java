/*
 * Keeps the wall outline, the band polygons, one fill pattern and one pen, all set from outside.
 * draw fills and then outlines the outline, boundFill fills the bands with whatever pattern is
 * current, and contains hit-tests the outline. Because one pattern field serves both, a caller
 * wanting bands in a second pattern sets it between draw and boundFill.
 */
package chart;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartWallProperties;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The wall behind a 2D graph: a polygon filled and outlined, and optional bands between grid
 * lines filled with a second pattern.
 */
public class ChartWall extends ChartObject {

    private ChartWallProperties properties;

    private Point2D.Float[] points;

    private Point2D.Float[][] boundFillPoints;

    private ChartFillPattern pattern;

    private ChartPenStyle pen;

    public ChartWallProperties getProperties() {
        return properties;
    }

    public void setProperties(ChartWallProperties properties) {
        this.properties = properties;
    }

    public void setPoint(Point2D.Float[] points) {
        this.points = points;
    }

    public void setPattern(ChartFillPattern pattern) {
        this.pattern = pattern;
    }

    public void setPen(ChartPenStyle pen) {
        this.pen = pen;
    }

    public void setBoundFillPoint(Point2D.Float[][] points) {
        this.boundFillPoints = points;
    }

    /**
     * Starts at the first point, skips null later points and closes back to the start; a null or
     * empty array gives an empty path, which fills nothing and contains no point.
     */
    private static GeneralPath toPath(Point2D.Float[] p) {
        GeneralPath path = new GeneralPath();
        if (p == null || p.length == 0)
            return path;
        path.moveTo(p[0].x, p[0].y);
        for (int i = 1; i < p.length; i++) {
            if (p[i] != null)
                path.lineTo(p[i].x, p[i].y);
        }
        path.closePath();
        return path;
    }

    /**
     * Fills the wall polygon and outlines it.
     */
    public void draw(Graphics2D g) {
        if (points == null)
            return;
        GeneralPath path = toPath(points);
        // Filling before outlining keeps the pen visible over the fill's edge.
        if (pattern != null)
            pattern.fill(g, path);
        if (pen != null)
            pen.draw(g, path);
    }

    /**
     * Fills every band polygon with the current pattern; nothing without a pattern.
     */
    public void boundFill(Graphics2D g) {
        if (boundFillPoints == null || pattern == null)
            return;
        for (int i = 0; i < boundFillPoints.length; i++) {
            // A band with a null array or a null first point is skipped; null later points are
            // skipped by toPath.
            if (boundFillPoints[i] != null && boundFillPoints[i][0] != null)
                pattern.fill(g, toPath(boundFillPoints[i]));
        }
    }

    public boolean contains(int x, int y) {
        // The path is rebuilt on each call and tested for its interior; without points nothing is
        // contained.
        return points != null && toPath(points).contains(x, y);
    }

    public Shape getShapeBySeries(int seriesIndex) {
        return null;
    }

    public Shape getShapeByItem(int seriesIndex, int itemIndex) {
        return null;
    }
}
