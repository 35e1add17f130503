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
}
