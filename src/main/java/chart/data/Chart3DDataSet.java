/*
 * Extends the two-value set with a third dimension and its own z range, reusing the parent's range
 * logic and then narrowing y for bubbles.
 */
package chart.data;

import java.util.List;

/**
 * A data set with three values per item: x, y and size of bubble charts, high, low and close of
 * stock charts.
 */
public class Chart3DDataSet extends Chart2DDataSet {

    protected double zMin, zMax;

    public Chart3DDataSet(ChartDataSetModel model, List valueLists, ChartDataSetInfo info) {
        super(model, valueLists, info);
    }

    protected ChartDataSeries createSeries(Number[][] v) {
        return new Chart3DDataSeries(v);
    }

    public Number getZ(int i, int j) {
        return values[2][i][j];
    }

    public double getZMin() {
        return zMin;
    }

    public double getZMax() {
        return zMax;
    }

    /**
     * For bubbles y ranges over the second values only; for stock charts over all.
     */
    public void calculateMinMax() {
        // super sets x from dimension 0, y over dimensions 1 and 2, and for stock types the range
        // over all three.
        super.calculateMinMax();
        // z is the third value: the bubble size or the close.
        double[] r = range(2, 2);
        zMin = r[0];
        zMax = r[1];
        // For bubbles y is narrowed to dimension 1, so bubble sizes do not stretch the y axis or
        // the shared range.
        if (ChartTypeInfo.getPrimType(info.getChartType()) != ChartTypeInfo.STOCK) {
            r = range(1, 1);
            yMin = r[0];
            yMax = r[1];
            min = yMin;
            max = yMax;
        }
    }

    /**
     * Sample high-low-close data of one series.
     */
    public static List createFakeStockData(int cat, int ycnt, double min, double max) {
        // Sample rows 1 to 3 give high, low and close, all within min to max.
        return sampleLists(cat, 1, ycnt, new int[] {1, 2, 3}, new double[][] { {min, max}, {min, max}, {min, max}});
    }

    /**
     * Sample bubble data: x, y and a size from 1 to 10.
     */
    public static List createFakeBubbleData(int cat, int ser, int ycnt, double yMin, double yMax, double xMin, double xMax) {
        // Rows 0 to 2 give x, y and a size, each in its own range.
        return sampleLists(cat, ser, ycnt, new int[] {0, 1, 2}, new double[][] { {xMin, xMax}, {yMin, yMax}, {1, 10}});
    }
}
