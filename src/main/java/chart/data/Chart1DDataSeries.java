/*
 * Reads the single dimension of a one-value series, so getValue(index) is that category's value or
 * null.
 */
package chart.data;

/**
 * A series with one value per category.
 */
public class Chart1DDataSeries extends ChartDataSeries {

    Chart1DDataSeries(Number[][] values) {
        super(values);
    }

    public Number getValue(int index) {
        return values[0][index];
    }
}
