/*
 * Names the two rows of a two-value series: dimension 0 is read as x and dimension 1 as y, both by
 * category index.
 */
package chart.data;

/**
 * A series with an x and a y value per category.
 */
public class Chart2DDataSeries extends ChartDataSeries {

    Chart2DDataSeries(Number[][] values) {
        super(values);
    }

    public Number getX(int index) {
        return values[0][index];
    }

    public Number getY(int index) {
        return values[1][index];
    }
}
