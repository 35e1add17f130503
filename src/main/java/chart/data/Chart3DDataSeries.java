/*
 * Adds dimension 2 as z to the x and y rows of a two-value series.
 */
package chart.data;

/**
 * A series with an x, a y and a z value per category.
 */
public class Chart3DDataSeries extends Chart2DDataSeries {

    Chart3DDataSeries(Number[][] values) {
        super(values);
    }

    public Number getZ(int index) {
        return values[2][index];
    }
}
