/*
 * Extends Series2VInfo with a third dimension in the same two forms: literal zValues next to x and
 * y, or a third reference ref1 next to catRef and ref.
 */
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

    /**
     * A series whose x, y and bubble sizes are read from the cells of catRef, ref and ref1.
     */
    public Series3VInfo(int count, double[] values, String text, String catRef, String ref, String ref1,
                        SeriesPattern[] patterns) {
        // x and y are handled by Series2VInfo; only ref1 is kept here.
        super(count, values, text, catRef, ref, patterns);
        this.ref1 = ref1;
    }

    String ref1;
}
