package jet.report.xls;

/**
 * A bubble series: x, y and the bubble sizes z.
 */
public class Series3VInfo extends Series2VInfo {

    public Series3VInfo(String text, double[] xValues, double[] yValues, double[] zValues, double[] attributes) {
        super(text, xValues, yValues, attributes);
        this.zValues = zValues;
    }

    double[] zValues;
}
