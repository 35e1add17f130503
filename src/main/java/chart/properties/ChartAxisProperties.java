/*
 * Holds the settings an axis is drawn with: label style and spacing, major and minor tick marks,
 * the axis line, the grid and where the axis crosses. Each field has a plain getter and setter
 * with no checks, so any value a caller passes is stored as is. clone returns a copy whose four
 * style objects are cloned too, so pens and the label style can be changed on the copy without
 * touching the original.
 */
package chart.properties;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

/**
 * Properties of an axis: its line, tick marks, labels and grid. The placement puts the axis at
 * the origin (0), at the minimum (1) or at the maximum (2) of the crossing axis.
 */
public class ChartAxisProperties implements Cloneable {

    private ChartTextStyle labelTextStyle = new ChartTextStyle();

    private boolean showTickMarkLabels = true;

    /**
     * The default of 1 puts a label on every tick mark.
     */
    private int labelEveryNTickMarks = 1;

    /**
     * -1 shows every label.
     */
    private int numOfLabels = -1;

    private float labelAxisGap = 2;

    private boolean bestEffort = true;

    private int tickMarkType = 1;

    /**
     * Tick marks and the axis line start with separate black pens, and the grid with a light gray
     * one, so each can be restyled alone. The grid pen is prepared even though showGrid starts
     * false.
     */
    private ChartPenStyle tickMarkPen = new ChartPenStyle(new ChartColorPattern("Black"));

    private float tickMarkLength = 4;

    private int minorTickMarkType = 0;

    private float minorTickMarkLength = 2;

    private ChartPenStyle axisPen = new ChartPenStyle(new ChartColorPattern("Black"));

    private boolean showGrid = false;

    private ChartPenStyle gridPen = new ChartPenStyle(new ChartColorPattern("LightGray"));

    /**
     * Callers read this as an int code. The class doc lists 0, 1 and 2, and the setter stores any
     * other value without complaint.
     */
    private int placement = 0;

    public ChartTextStyle getLabelTextStyle() {
        return labelTextStyle;
    }

    public void setLabelTextStyle(ChartTextStyle labelTextStyle) {
        this.labelTextStyle = labelTextStyle;
    }

    public boolean isShowTickMarkLabels() {
        return showTickMarkLabels;
    }

    public void setShowTickMarkLabels(boolean showTickMarkLabels) {
        this.showTickMarkLabels = showTickMarkLabels;
    }

    public int getLabelEveryNTickMarks() {
        return labelEveryNTickMarks;
    }

    public void setLabelEveryNTickMarks(int labelEveryNTickMarks) {
        this.labelEveryNTickMarks = labelEveryNTickMarks;
    }

    public int getNumOfLabels() {
        return numOfLabels;
    }

    public void setNumOfLabels(int numOfLabels) {
        this.numOfLabels = numOfLabels;
    }

    public float getLabelAxisGap() {
        return labelAxisGap;
    }

    public void setLabelAxisGap(float labelAxisGap) {
        this.labelAxisGap = labelAxisGap;
    }

    public boolean isBestEffort() {
        return bestEffort;
    }

    public void setBestEffort(boolean bestEffort) {
        this.bestEffort = bestEffort;
    }

    public int getTickMarkType() {
        return tickMarkType;
    }

    public void setTickMarkType(int tickMarkType) {
        this.tickMarkType = tickMarkType;
    }

    public ChartPenStyle getTickMarkPen() {
        return tickMarkPen;
    }

    public void setTickMarkPen(ChartPenStyle tickMarkPen) {
        this.tickMarkPen = tickMarkPen;
    }

    public float getTickMarkLength() {
        return tickMarkLength;
    }

    public void setTickMarkLength(float tickMarkLength) {
        this.tickMarkLength = tickMarkLength;
    }

    public int getMinorTickMarkType() {
        return minorTickMarkType;
    }

    public void setMinorTickMarkType(int minorTickMarkType) {
        this.minorTickMarkType = minorTickMarkType;
    }

    public float getMinorTickMarkLength() {
        return minorTickMarkLength;
    }

    public void setMinorTickMarkLength(float minorTickMarkLength) {
        this.minorTickMarkLength = minorTickMarkLength;
    }

    public ChartPenStyle getAxisPen() {
        return axisPen;
    }

    public void setAxisPen(ChartPenStyle axisPen) {
        this.axisPen = axisPen;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public ChartPenStyle getGridPen() {
        return gridPen;
    }

    public void setGridPen(ChartPenStyle gridPen) {
        this.gridPen = gridPen;
    }

    public int getPlacement() {
        return placement;
    }

    public void setPlacement(int placement) {
        this.placement = placement;
    }

    /**
     * super.clone copies every primitive field, including those of subclasses such as the numeric
     * axis. The four style objects are then replaced by their own clones. All four must be
     * non-null here, since each one is dereferenced.
     */
    public Object clone() {
        try {
            ChartAxisProperties p = (ChartAxisProperties) super.clone();
            p.labelTextStyle = (ChartTextStyle) labelTextStyle.clone();
            p.tickMarkPen = (ChartPenStyle) tickMarkPen.clone();
            p.axisPen = (ChartPenStyle) axisPen.clone();
            p.gridPen = (ChartPenStyle) gridPen.clone();
            return p;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
