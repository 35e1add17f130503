/*
 * Holds the legend's layout settings: automatic sizing, placement and sub-placement, per-label
 * icon styles, one label-properties object used as the style of every legend label, spacing, order
 * and the filter choice. The constructor replaces the inherited background with a bordered white
 * one and sets up the shared label style. Getters return stored references, so changing the
 * returned label style changes the style all labels of this legend share.
 */
package chart.properties;

import chart.ChartLegend;
import chart.data.ChartDataFilter;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

/**
 * Properties of the legend: where it goes, the style its labels share and the spacing between
 * them. By default it sits centred on the right with a solid border, and its labels carry square
 * icons.
 */
public class ChartLegendProperties extends ChartComponentProperties {

    private boolean autoSize = true;

    private int placement = ChartLegend.EAST;

    private int subPlacement = ChartLegend.CENTER;

    /**
     * This is null until set, and the array is kept by reference.
     */
    private int[] iconStyleList;

    private ChartLabelProperties labelStyle;

    /**
     * The spacing defaults are 4 for labelHSpacing and 2 for labelVSpacing.
     */
    private int labelHSpacing = 4;

    private int labelVSpacing = 2;

    private boolean reverseLabels;

    /**
     * 0 takes the series labels as filtered by the data sets, 1 runs all labels through the legend
     * filter.
     */
    private int labelFilterSource;

    private ChartDataFilter legendFilter;

    public ChartLegendProperties() {
        // This replaces the background built by the base constructor instead of restyling it,
        // using a slate gray border pen and a white fill.
        setBackground(new ChartBackground(4, new ChartPenStyle(new ChartColorPattern("SlateGray")),
                new ChartColorPattern(Color.white), true, 0, 0, 0, 0));
        labelStyle = new ChartLabelProperties();
        // Icon style 0 and text alignment 0 override the defaults set by the label properties
        // constructor, which are ChartIcon.NONE and ChartLabel.CENTER_CENTER.
        labelStyle.getIcon().setIconStyle(0);
        labelStyle.setTextAlignment(0);
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public int getPlacement() {
        return placement;
    }

    public void setPlacement(int placement) {
        this.placement = placement;
    }

    public int getSubPlacement() {
        return subPlacement;
    }

    public void setSubPlacement(int subPlacement) {
        this.subPlacement = subPlacement;
    }

    public int[] getIconStyleList() {
        return iconStyleList;
    }

    public void setIconStyleList(int[] iconStyleList) {
        this.iconStyleList = iconStyleList;
    }

    public ChartLabelProperties getLabelStyle() {
        return labelStyle;
    }

    public void setLabelStyle(ChartLabelProperties labelStyle) {
        this.labelStyle = labelStyle;
    }

    public int getLabelHSpacing() {
        return labelHSpacing;
    }

    public void setLabelHSpacing(int labelHSpacing) {
        this.labelHSpacing = labelHSpacing;
    }

    public int getLabelVSpacing() {
        return labelVSpacing;
    }

    public void setLabelVSpacing(int labelVSpacing) {
        this.labelVSpacing = labelVSpacing;
    }

    public boolean isReverseLabels() {
        return reverseLabels;
    }

    public void setReverseLabels(boolean reverseLabels) {
        this.reverseLabels = reverseLabels;
    }

    public int getLabelFilterSource() {
        return labelFilterSource;
    }

    /**
     * The value is stored without checks, and the field doc gives meanings for 0 and 1 only.
     */
    public void setLabelFilterSource(int labelFilterSource) {
        this.labelFilterSource = labelFilterSource;
    }

    public ChartDataFilter getLegendFilter() {
        return legendFilter;
    }

    public void setLegendFilter(ChartDataFilter legendFilter) {
        this.legendFilter = legendFilter;
    }
}
