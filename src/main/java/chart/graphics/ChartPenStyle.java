/*
 * Describes how chart lines are stroked. getStroke turns the dash style and width into a
 * BasicStroke. draw applies that stroke with the pen colour and then restores the Graphics2D
 * stroke and paint.
 */
package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * A line style: colour, width and dash style (0 solid, 1 dash, 2 dot, 3 dash-dot).
 */
public class ChartPenStyle implements Cloneable {

    public static final int SOLID = 0;

    public static final int DASH = 1;

    public static final int DOT = 2;

    public static final int DASH_DOT = 3;

    private int style;

    /**
     * Starts at one pixel. A width of zero or less makes draw do nothing.
     */
    private float penWidth = 1;

    private ChartColorPattern penColor;

    public ChartPenStyle() {
        this(SOLID, new ChartColorPattern("Black"));
    }

    public ChartPenStyle(ChartColorPattern color) {
        this(SOLID, color);
    }

    public ChartPenStyle(int style, ChartColorPattern color) {
        this.style = style;
        this.penColor = color;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public ChartColorPattern getPenColor() {
        return penColor;
    }

    public void setPenColor(ChartColorPattern penColor) {
        this.penColor = penColor;
    }

    public Stroke getStroke() {
        float w = penWidth;
        // Dash lengths scale with the width but never drop below one unit, so thin pens still show
        // visible dashes. Width 2 with DASH gives 8 on and 6 off.
        float u = w < 1 ? 1 : w;
        switch (style) {
        case DASH:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4 * u, 3 * u}, 0);
        case DOT:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {u, 2 * u}, 0);
        case DASH_DOT:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                    new float[] {4 * u, 2 * u, u, 2 * u}, 0);
        default:
            // SOLID and any unknown style number both give a plain stroke.
            return new BasicStroke(w);
        }
    }

    /**
     * Strokes the shape. A zero width, no colour or no shape draws nothing.
     */
    public void draw(Graphics2D g, Shape s) {
        // Both a null pattern and a pattern holding a null colour skip drawing.
        if (s == null || penWidth <= 0 || penColor == null || penColor.getColor() == null)
            return;
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        g.setColor(penColor.getColor());
        g.setStroke(getStroke());
        g.draw(s);
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
    }

    public Object clone() {
        // The colour pattern is cloned, so the copy's colour can change on its own.
        ChartPenStyle p = new ChartPenStyle(style, penColor == null ? null : (ChartColorPattern) penColor.clone());
        p.penWidth = penWidth;
        return p;
    }
}
