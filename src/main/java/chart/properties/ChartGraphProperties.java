/*
 * Plain holder of the drawing settings for graph objects. Each field has a default here, and its
 * getter and setter store values as given, without range checks. clone is the field-by-field copy
 * of Object.clone, so the copy shares the contour pen object with the original. The Color values
 * it also shares are immutable. The coordinate paper properties call this clone when they copy
 * themselves.
 */
package chart.properties;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

/**
 * Properties of the graph objects drawn on a paper: bar width (percent of a slot), depth, outlines,
 * line thickness, mean line and the two threshold lines.
 */
public class ChartGraphProperties implements Cloneable {

    /**
     * Percent of a slot: with a slot 50 units wide, the default 60 gives a bar 30 units wide.
     */
    private float barWidth = 60;

    /**
     * Depth is 0 and useDepth false by default; the setters keep the two independent, with no
     * check between them.
     */
    private float depth = 0;

    private int depthDirection = 45;

    private boolean useDepth = false;

    private boolean varyColorbyValues;

    private boolean contour = true;

    /**
     * Each instance gets a new pen, but clone shares it, so changing the pen object of a copy also
     * changes the original's; call setContourPen on the copy to keep them apart.
     */
    private ChartPenStyle contourPen = new ChartPenStyle(new ChartColorPattern("SlateGray"));

    private boolean use3DEffect;

    /**
     * java.awt.Color is immutable, so the colors shared after clone cannot change under either
     * object.
     */
    private Color stockLineColor = Color.black;

    private float lineThickness = 2;

    private boolean showMeanLine;

    private boolean radarIsShowColumnName = true;

    private boolean suppressZeroLabel;

    /**
     * There are two threshold lines, each with its own show flag, value, color and fill flag; both
     * values start at 0.
     */
    private boolean showThresholdLine;

    private boolean showThresholdLine2;

    private double thresholdValue;

    private double thresholdValue2;

    private Color thresholdLineColor = Color.red;

    private Color thresholdLineColor2 = Color.blue;

    private boolean fillThreshold;

    private boolean fillThreshold2;

    /**
     * Transparency of the threshold fill in percent.
     */
    private int thresholdFillTransparency = 70;

    /**
     * 0 draws each threshold area on its own, 1 fills the band between the two lines.
     */
    private int thresholdLineStyle;

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public int getDepthDirection() {
        return depthDirection;
    }

    public void setDepthDirection(int depthDirection) {
        this.depthDirection = depthDirection;
    }

    public boolean isUseDepth() {
        return useDepth;
    }

    public void setUseDepth(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public boolean isVaryColorbyValues() {
        return varyColorbyValues;
    }

    public void setVaryColorbyValues(boolean varyColorbyValues) {
        this.varyColorbyValues = varyColorbyValues;
    }

    public boolean isContour() {
        return contour;
    }

    public void setContour(boolean contour) {
        this.contour = contour;
    }

    public ChartPenStyle getContourPen() {
        return contourPen;
    }

    public void setContourPen(ChartPenStyle contourPen) {
        this.contourPen = contourPen;
    }

    public boolean isUse3DEffect() {
        return use3DEffect;
    }

    public void setUse3DEffect(boolean use3DEffect) {
        this.use3DEffect = use3DEffect;
    }

    public Color getStockLineColor() {
        return stockLineColor;
    }

    public void setStockLineColor(Color stockLineColor) {
        this.stockLineColor = stockLineColor;
    }

    public float getLineThickness() {
        return lineThickness;
    }

    public void setLineThickness(float lineThickness) {
        this.lineThickness = lineThickness;
    }

    public boolean isShowMeanLine() {
        return showMeanLine;
    }

    public void setShowMeanLine(boolean showMeanLine) {
        this.showMeanLine = showMeanLine;
    }

    public boolean isRadarIsShowColumnName() {
        return radarIsShowColumnName;
    }

    public void setRadarIsShowColumnName(boolean radarIsShowColumnName) {
        this.radarIsShowColumnName = radarIsShowColumnName;
    }

    public boolean isSuppressZeroLabel() {
        return suppressZeroLabel;
    }

    public void setSuppressZeroLabel(boolean suppressZeroLabel) {
        this.suppressZeroLabel = suppressZeroLabel;
    }

    public boolean isShowThresholdLine() {
        return showThresholdLine;
    }

    public void setShowThresholdLine(boolean showThresholdLine) {
        this.showThresholdLine = showThresholdLine;
    }

    public boolean isShowThresholdLine2() {
        return showThresholdLine2;
    }

    public void setShowThresholdLine2(boolean showThresholdLine2) {
        this.showThresholdLine2 = showThresholdLine2;
    }

    public double getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(double thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public double getThresholdValue2() {
        return thresholdValue2;
    }

    public void setThresholdValue2(double thresholdValue2) {
        this.thresholdValue2 = thresholdValue2;
    }

    public Color getThresholdLineColor() {
        return thresholdLineColor;
    }

    public void setThresholdLineColor(Color thresholdLineColor) {
        this.thresholdLineColor = thresholdLineColor;
    }

    public Color getThresholdLineColor2() {
        return thresholdLineColor2;
    }

    public void setThresholdLineColor2(Color thresholdLineColor2) {
        this.thresholdLineColor2 = thresholdLineColor2;
    }

    public boolean isFillThreshold() {
        return fillThreshold;
    }

    public void setFillThreshold(boolean fillThreshold) {
        this.fillThreshold = fillThreshold;
    }

    public boolean isFillThreshold2() {
        return fillThreshold2;
    }

    public void setFillThreshold2(boolean fillThreshold2) {
        this.fillThreshold2 = fillThreshold2;
    }

    public int getThresholdFillTransparency() {
        return thresholdFillTransparency;
    }

    /**
     * Stored as given; nothing here keeps it within 0 to 100. At the default 70, the fill keeps 30
     * percent of its opacity.
     */
    public void setThresholdFillTransparency(int thresholdFillTransparency) {
        this.thresholdFillTransparency = thresholdFillTransparency;
    }

    public int getThresholdLineStyle() {
        return thresholdLineStyle;
    }

    /**
     * Expects 0 or 1, as the field comment gives; other values are stored unchanged.
     */
    public void setThresholdLineStyle(int thresholdLineStyle) {
        this.thresholdLineStyle = thresholdLineStyle;
    }

    /**
     * Copies every field as is; the nested pen stays shared, as noted on its field.
     */
    public Object clone() {
        // The class implements Cloneable and its parent is Object, so super.clone does not throw
        // and the null return below is not reached.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
