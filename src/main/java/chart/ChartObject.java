/*
 * Gives every pickable chart part a caller-chosen type string and a selection status, and requires
 * each part to hit-test a point and to return shapes for a series or an item; the parts shown
 * without series return null for the shapes.
 */
package chart;

import java.awt.Shape;

/**
 * The base of everything a chart draws and a user can pick: components, axes, grid lines, walls
 * and graph objects. The type names the part for the caller ("x1", "y2", "xy", ...); status 1
 * marks it selected.
 */
public abstract class ChartObject {

    public static final int STATUS_NORMAL = 0;

    public static final int STATUS_SELECTED = 1;

    private String type;

    /**
     * Starts normal; setStatus accepts any int, not only the two constants.
     */
    private int status = STATUS_NORMAL;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public abstract boolean contains(int x, int y);

    public abstract Shape getShapeBySeries(int seriesIndex);

    public abstract Shape getShapeByItem(int seriesIndex, int itemIndex);
}
