/*
 * Top-level properties of a chart, extending the shared component properties with a legend switch,
 * legend and paper properties, and an ordered list of title label properties. The constructor
 * swaps the default background for a white one.
 */
package chart.properties;

import chart.graphics.ChartBackground;

import java.awt.Color;
import java.util.Vector;

/**
 * Properties of the whole chart: its background, whether the legend is shown, and the properties
 * of the legend, the paper and the title labels (ChartLabelProperties, each with its title type).
 */
public class ChartPlatformProperties extends ChartComponentProperties {

    private boolean showLegend = true;

    private ChartLegendProperties legendProperties = new ChartLegendProperties();

    private ChartCoordinatePaperProperties paperProperties = new ChartCoordinatePaperProperties();

    /**
     * This is a raw Vector, so any object can be added through getTitles, while addTitle only
     * takes ChartLabelProperties.
     */
    private Vector titles = new Vector();

    public ChartPlatformProperties() {
        setBackground(new ChartBackground(Color.white));
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public ChartLegendProperties getLegendProperties() {
        return legendProperties;
    }

    public void setLegendProperties(ChartLegendProperties legendProperties) {
        this.legendProperties = legendProperties;
    }

    public ChartCoordinatePaperProperties getPaperProperties() {
        return paperProperties;
    }

    public void setPaperProperties(ChartCoordinatePaperProperties paperProperties) {
        this.paperProperties = paperProperties;
    }

    /**
     * The title labels' properties, in the order they are laid out.
     */
    public Vector getTitles() {
        // Returns the live Vector, so callers that add, remove or reorder through it change this
        // chart's titles.
        return titles;
    }

    public void addTitle(ChartLabelProperties title) {
        titles.addElement(title);
    }
}
