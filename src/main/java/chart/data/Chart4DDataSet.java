/*
 * Reads an item's four stock prices by dimension and sets one range over all of them; sample data
 * comes from the shared sampleLists helper.
 */
package chart.data;

import java.util.List;

/**
 * A data set with four values per item: open, high, low and close of stock charts.
 */
public class Chart4DDataSet extends ChartDataSet {

    public Chart4DDataSet(ChartDataSetModel model, List valueLists, ChartDataSetInfo info) {
        super(model, valueLists, info);
    }

    public Number getV1(int i, int j) {
        return values[0][i][j];
    }

    public Number getV2(int i, int j) {
        return values[1][i][j];
    }

    public Number getV3(int i, int j) {
        return values[2][i][j];
    }

    public Number getV4(int i, int j) {
        return values[3][i][j];
    }

    /**
     * All four prices share one axis, so the range spans every dimension; createSeries is not
     * overridden, so the series are plain ChartDataSeries.
     */
    public void calculateMinMax() {
        double[] r = range(0, 3);
        min = r[0];
        max = r[1];
    }

    /**
     * Sample open-high-low-close data of one series.
     */
    public static List createFakeStockData(int cat, int ycnt, double min, double max) {
        // Sample rows 0 to 3, in open, high, low, close order.
        return sampleLists(cat, 1, ycnt, new int[] {0, 1, 2, 3}, new double[][] { {min, max}, {min, max},
                {min, max}, {min, max}});
    }
}
