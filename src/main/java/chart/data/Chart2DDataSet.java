/*
 * Keeps separate x and y ranges for two-value charts next to the shared min and max, and reads
 * each item's two values by dimension. calculateMinMax must run before the range getters return
 * anything but 0. Static helpers create sample stock and scatter lists.
 */
package chart.data;

import java.util.List;

/**
 * A data set with two values per item: x and y of scatter charts, high and low of high-low stock
 * charts.
 */
public class Chart2DDataSet extends ChartDataSet {

    /**
     * Set only by calculateMinMax; until then they hold the default 0.
     */
    protected double xMin, xMax, yMin, yMax;

    public Chart2DDataSet(ChartDataSetModel model, List valueLists, ChartDataSetInfo info) {
        super(model, valueLists, info);
    }

    protected ChartDataSeries createSeries(Number[][] v) {
        return new Chart2DDataSeries(v);
    }

    public Number getX(int i, int j) {
        return values[0][i][j];
    }

    public Number getY(int i, int j) {
        return values[1][i][j];
    }

    public double getXMin() {
        return xMin;
    }

    public double getXMax() {
        return xMax;
    }

    public double getYMin() {
        return yMin;
    }

    public double getYMax() {
        return yMax;
    }

    /**
     * x ranges over the first values and y over the second; the data set's range is y, or all
     * values for stock charts.
     */
    public void calculateMinMax() {
        // x uses the first dimension only.
        double[] r = range(0, 0);
        xMin = r[0];
        xMax = r[1];
        // y spans dimension 1 to the last: here that is dimension 1 alone, while a subclass with
        // more values takes them all unless it overrides this.
        r = range(1, valueCount - 1);
        yMin = r[0];
        yMax = r[1];
        // The shared range follows y for scatter charts.
        min = yMin;
        max = yMax;
        // Stock charts hold prices in every dimension, so the range covers them all; e.g. a high
        // of 50 and a low of 20 give 20 to 50.
        if (ChartTypeInfo.getPrimType(info.getChartType()) == ChartTypeInfo.STOCK) {
            r = range(0, valueCount - 1);
            min = r[0];
            max = r[1];
        }
    }

    /**
     * Sample high-low data of one series.
     */
    public static List createFakeStockData(int cat, int ycnt, double min, double max) {
        // Sample rows 1 and 2 give the high and low lists, both within min to max.
        return sampleLists(cat, 1, ycnt, new int[] {1, 2}, new double[][] { {min, max}, {min, max}});
    }

    /**
     * Sample scatter data: x between xMin and xMax, y between yMin and yMax.
     */
    public static List createFakeScatterData(int cat, int ser, int ycnt, double yMin, double yMax, double xMin, double xMax) {
        // Sample row 0 feeds x in its own range and row 1 feeds y.
        return sampleLists(cat, ser, ycnt, new int[] {0, 1}, new double[][] { {xMin, xMax}, {yMin, yMax}});
    }
}
