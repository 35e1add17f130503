/*
 * Adds the x side to SeriesInfo. The first constructor takes literal x values in xValues; the
 * second takes a cell reference in catRef and keeps the SeriesInfo ref for the y cells.
 */
package jet.report.xls;

/**
 * A scatter series: the x values become the categories, the y values the values.
 */
public class Series2VInfo extends SeriesInfo {

    public Series2VInfo(String text, double[] xValues, double[] yValues, double[] attributes) {
        super(text, yValues, attributes);
        this.xValues = xValues;
    }

    double[] xValues;

    /**
     * A series whose x values are read from the cells of catRef and y values from those of ref.
     */
    public Series2VInfo(int count, double[] values, String text, String catRef, String ref, SeriesPattern[] patterns) {
        super(count, values, text, ref, patterns);
        this.catRef = catRef;
    }

    String catRef;
}
