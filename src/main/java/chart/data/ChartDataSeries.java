/*
 * Holds one series' rows of values, one row per dimension, indexed by category; subclasses give
 * the dimensions names.
 */
package chart.data;

/**
 * The values of one series of a data set, by category: one row of values per dimension of the
 * chart type (one for plain charts, two to four for scatter, bubble and stock charts).
 */
public class ChartDataSeries {

    protected Number[][] values;

    ChartDataSeries(Number[][] values) {
        this.values = values;
    }

    /**
     * The number of items (categories) in the series.
     */
    public int getSize() {
        // A series with no dimensions has size 0; otherwise the first row decides it.
        return values.length == 0 ? 0 : values[0].length;
    }

    /**
     * Reads any dimension directly; index is the category.
     */
    public Number getValue(int dimension, int index) {
        return values[dimension][index];
    }
}
