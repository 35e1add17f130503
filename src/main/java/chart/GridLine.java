/*
 * Holds one segment, its pen and the axis it belongs to. A caller moves the segment with
 * setLocation before each draw, so one object can draw many lines, and contains tests only the
 * current segment.
 */
package chart;

import chart.axis.ChartAxis;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * A grid line from one point to another, drawn with the axis' grid pen. One object is reused for
 * every line of a grid: set the location, then draw.
 */
public class GridLine extends ChartObject {

    private ChartPenStyle penStyle;

    private Line2D.Float line = new Line2D.Float();

    private ChartAxis axis;

    public void setPenStyle(ChartPenStyle penStyle) {
        this.penStyle = penStyle;
    }

    public ChartPenStyle getPenStyle() {
        return penStyle;
    }

    /**
     * Takes the two end points {{x1, y1}, {x2, y2}}; the array is copied.
     */
    public void setLocation(float[][] points) {
        // Only the first two rows and their first two values are read, so each row needs at least
        // two entries.
        line.setLine(points[0][0], points[0][1], points[1][0], points[1][1]);
    }

    public void draw(Graphics2D g) {
        // Without a pen nothing is drawn.
        if (penStyle != null)
            penStyle.draw(g, line);
    }

    public void setAxis(ChartAxis axis) {
        this.axis = axis;
    }

    public ChartAxis getAxis() {
        return axis;
    }

    public boolean contains(int x, int y) {
        // The point counts when the line crosses a square of side 2 * SEARCH_GAP centred on it:
        // with a gap of 3, the line must pass within 3 pixels both across and down.
        return line.intersects(x - ChartEnv.SEARCH_GAP, y - ChartEnv.SEARCH_GAP, 2 * ChartEnv.SEARCH_GAP,
                2 * ChartEnv.SEARCH_GAP);
    }

    public Shape getShapeBySeries(int seriesIndex) {
        return null;
    }

    public Shape getShapeByItem(int seriesIndex, int itemIndex) {
        return null;
    }
}
