/*
 * Gives single-value charts their values, range and series names. Percent shares are worked out on
 * read from the raw values, while stacked and percent ranges come from per-category sums of
 * negatives and positives. Series labels combine the model's series name with the value-list name
 * of the series' group, taken from the slice set by setValuesName. Static helpers build repeatable
 * sample data through ChartDataSet.sampleLists.
 */
package chart.data;

import java.util.List;

/**
 * A data set with one value per item: bar, bench, line, area, pie, radar and gauge charts. For
 * the percent types of bar, bench, line and area charts the value shown is the item's share of
 * its category in percent.
 */
public class Chart1DDataSet extends ChartDataSet {

    /**
     * Names of the model's value lists, indexed by list; only the slice from valuesStart up to
     * valuesEnd names this data set's groups.
     */
    private String[] valuesName;

    /**
     * Index into valuesName for group 0.
     */
    private int valuesStart;

    /**
     * Exclusive end of the slice; groups at or past it get no value name.
     */
    private int valuesEnd;

    public Chart1DDataSet(ChartDataSetModel model, List valueLists, ChartDataSetInfo info) {
        super(model, valueLists, info);
    }

    protected ChartDataSeries createSeries(Number[][] v) {
        return new Chart1DDataSeries(v);
    }

    /**
     * The names of the model's value lists; this data set takes those from start to end.
     */
    public void setValuesName(String[] names, int start, int end) {
        // The array is kept, not copied, so later changes to it show in the labels.
        this.valuesName = names;
        this.valuesStart = start;
        this.valuesEnd = end;
    }

    /**
     * Only these four primary types get stacked or percent handling here; every other type shows
     * raw values and raw ranges.
     */
    private boolean isBarLineArea() {
        int prim = ChartTypeInfo.getPrimType(info.getChartType());
        return prim == ChartTypeInfo.BAR || prim == ChartTypeInfo.BENCH || prim == ChartTypeInfo.LINE
                || prim == ChartTypeInfo.AREA;
    }

    private boolean isPercent() {
        return isBarLineArea() && ChartTypeInfo.getSubType(info.getChartType()) == ChartTypeInfo.PERCENT;
    }

    private boolean isStacked() {
        return isBarLineArea() && ChartTypeInfo.getSubType(info.getChartType()) == ChartTypeInfo.STACK;
    }

    /**
     * The value shown for the item: the share in percent for percent types, else the value;
     * null for a missing value.
     */
    public Number getValue(int i, int j) {
        // The share of series i in category j over the absolute values of all present series in
        // that category, recomputed on each call; e.g. 30, -10 and 60 sum to 100, so -10 shows as
        // -10. A category whose present values are all zero gives 0.
        Number n = values[0][i][j];
        if (n == null || !isPercent())
            return n;
        double sum = 0;
        for (int s = 0; s < seriesSize; s++) {
            if (values[0][s][j] != null)
                sum += Math.abs(values[0][s][j].doubleValue());
        }
        return new Double(sum == 0 ? 0 : n.doubleValue() * 100 / sum);
    }

    /**
     * The raw value even for percent types; stacked bars read this one.
     */
    public Number getOriginValue(int i, int j) {
        return values[0][i][j];
    }

    /**
     * A fresh array on each call, true where the raw value is missing.
     */
    public boolean[][] isNullValue() {
        boolean[][] result = new boolean[seriesSize][categorySize];
        for (int i = 0; i < seriesSize; i++)
            for (int j = 0; j < categorySize; j++)
                result[i][j] = values[0][i][j] == null;
        return result;
    }

    public String getFormatedHintValue(int i, int j) {
        return getFormatedHintValue(values[0][i][j]);
    }

    /**
     * Stacked types range over the sums of each category's negative and positive values,
     * percent types over -100 (only with negative values) to 100, the others over the values.
     */
    public void calculateMinMax() {
        // range always runs first: it sets the plain min and max and clears integerData on any
        // fractional value, even when stacked or percent types then replace min and max.
        double[] r = range(0, 0);
        min = r[0];
        max = r[1];
        if (isStacked() || isPercent()) {
            // Both start at 0, so these ranges always include zero; e.g. categories with (neg -5,
            // pos 12) and (neg 0, pos 20) give -5 to 20.
            double lo = 0, hi = 0;
            for (int j = 0; j < categorySize; j++) {
                double neg = 0, pos = 0;
                for (int i = 0; i < seriesSize; i++) {
                    Number n = values[0][i][j];
                    if (n == null)
                        continue;
                    if (n.doubleValue() < 0)
                        neg += n.doubleValue();
                    else
                        pos += n.doubleValue();
                }
                lo = neg < lo ? neg : lo;
                hi = pos > hi ? pos : hi;
            }
            if (isPercent()) {
                // Percent ranges keep only the signs: -100 if any category has a negative sum and
                // 100 if any has a positive one.
                lo = lo < 0 ? -100 : 0;
                hi = hi > 0 ? 100 : 0;
            }
            min = lo;
            max = hi;
        }
    }

    protected Object getSeriesLabel(int i, boolean filtered) {
        // Groups are runs of modelSeriesCount series, each group read from a further set of value
        // lists.
        int group = i / modelSeriesCount;
        String valueName = null;
        // A group gets a value name only while its index stays inside both the slice end and the
        // array.
        if (valuesName != null && valuesStart + group < valuesEnd && valuesStart + group < valuesName.length)
            valueName = valuesName[valuesStart + group];
        // When the model reports one group, the value name replaces the series name.
        if (valueName != null && model.isOneGroup())
            return valueName;
        Object name = super.getSeriesLabel(i, filtered);
        // With several groups the value name is appended, e.g. series North in the group named
        // Revenue becomes North Revenue; a single group keeps the plain name.
        if (valueName != null && groupCount > 1)
            return name + " " + valueName;
        return name;
    }

    /**
     * Sample data: ycnt value lists of ser series of cat values between min and max. With vary,
     * each value list gets its own sample rows.
     */
    public static List createFakeData(int cat, int ser, int ycnt, double min, double max, boolean vary) {
        // With vary, value list k uses sample row k; without it, row 0 alone is enough.
        int[] rows = new int[vary ? ycnt : 1];
        double[][] ranges = new double[rows.length][];
        for (int k = 0; k < rows.length; k++) {
            rows[k] = k;
            ranges[k] = new double[] {min, max};
        }
        // Without vary, the same list object is added ycnt times, so all value lists share their
        // rows.
        if (!vary) {
            java.util.ArrayList result = new java.util.ArrayList();
            List one = sampleLists(cat, ser, 1, rows, ranges);
            for (int k = 0; k < ycnt; k++)
                result.add(one.get(0));
            return result;
        }
        return sampleLists(cat, ser, ycnt, rows, ranges);
    }
}
