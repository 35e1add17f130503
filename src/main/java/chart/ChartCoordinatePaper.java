/*
 * Declares what a paper must answer for the platform and the legend: its graph area, axes and
 * their labels and shapes, item shapes per data set, hint texts, drill-down data and chart
 * objects. It keeps the paper properties and the selected series index, which stays -1 until a
 * subclass changes it. The platform sets the paper's bounds and then calls locate, so subclasses
 * lay out from bounds already set.
 */
package chart;

import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSetInfo;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * The component that holds the graph of a chart: its axes, walls and graph objects. The 2D and
 * 3D papers extend it.
 */
public abstract class ChartCoordinatePaper extends ChartComponent {

    /**
     * Public, so it can be assigned directly as well as through setProperties.
     */
    public ChartCoordinatePaperProperties properties;

    /**
     * -1 means no series is selected.
     */
    protected int selectedSeriesIndex = -1;

    public ChartCoordinatePaperProperties getProperties() {
        return properties;
    }

    public void setProperties(ChartCoordinatePaperProperties properties) {
        this.properties = properties;
    }

    public int getSelectedSeriesIndex() {
        return selectedSeriesIndex;
    }

    public abstract void calculateGraphArea();

    public abstract Rectangle getGraphArea();

    public abstract ChartPlatform getChartPlatform();

    public abstract ChartDataSetInfo[] getDataSetInfos();

    public abstract ChartNumericAxis getAxisY1();

    /**
     * The item shapes of one data set's graph object, [series][category], in paper coordinates.
     */
    public abstract Shape[][] getItemShapes(int objectIndex);

    public abstract String[] getXLabels();

    public abstract String[] getZLabels();

    public abstract Shape[] getAxisXShapes();

    public abstract Shape[] getAxisZShapes();

    public abstract void setXDimValue(Vector values);

    public abstract void setZDimValue(Vector values);

    /**
     * The hint lines of the item at the paper point, or null.
     */
    public abstract String[] getHintValue(int x, int y);

    public abstract String getXDim();

    public abstract int[] getDrilldown();

    public abstract String[] getDrilldownGroup();

    public abstract void searchSelectedSeriesIndex(int x, int y);

    public abstract Vector getChartObjects();
}
