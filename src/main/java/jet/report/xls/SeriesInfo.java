/*
 * Holds one series in one of two forms. The first is literal values with per-point attributes; the
 * second, from the five-argument constructor, is a cell reference plus patterns. Both forms keep
 * the text and the values.
 */
package jet.report.xls;

/**
 * One series of a chart: its name, values and patterns (one for the whole series, or one per
 * point).
 */
public class SeriesInfo {

    public SeriesInfo(String text, double[] values, double[] attributes) {
        this.text = text;
        this.values = values;
        this.attributes = attributes;
    }

    public String getText() {
        return text;
    }

    public double[] getValues() {
        return values;
    }

    public SeriesPattern[] getSeriesPatterns() {
        return patterns;
    }

    public void setSeriesPatterns(SeriesPattern[] patterns) {
        this.patterns = patterns;
    }

    String text;
    double[] values;
    double[] attributes;
    SeriesPattern[] patterns;

    /**
     * A series whose values are read from the cells of ref (Sheet1!$B$2:$B$4).
     */
    public SeriesInfo(int count, double[] values, String text, String ref, SeriesPattern[] patterns) {
        // In this form attributes stay null; ref and patterns are set after the chained
        // constructor returns.
        this(text, values, null);
        this.ref = ref;
        this.patterns = patterns;
    }

    String ref;
}
