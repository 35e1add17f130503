/*
 * Flattens the model's nested value lists into one values array, and from it derives the series
 * objects, value range, legend texts and sample data for every data set kind. The constructor
 * fills values. A subclass's calculateMinMax must then run before min, max and integerData mean
 * anything, and initDataSeries must run before getSeries. Missing or unmappable cells are stored
 * as null and skipped by range; subclasses choose which dimensions feed each range and which
 * series class wraps a row.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one chart type in a chart. It reads its value lists from the model: each value list
 * holds one list per model series, and each of those one value per category. A chart type with
 * n values per item (ChartTypeInfo.getValueCount) takes its lists n at a time, so a data set's
 * series are the model series repeated for each group of n lists: series i is model series
 * i % seriesCount of group i / seriesCount.
 */
public abstract class ChartDataSet {

    protected ChartDataSetModel model;

    protected ChartDataSetInfo info;

    /** values[dimension][series][category], null where a value is missing */
    protected Number[][][] values;

    /**
     * Values per item for this chart type: the first size of values and the number of lists per
     * group.
     */
    protected int valueCount;

    /**
     * Counts whole groups of valueCount lists; lists after the last full group are ignored, e.g. 5
     * lists with valueCount 2 give 2 groups.
     */
    protected int groupCount;

    /**
     * Series per list, read from the first list only.
     */
    protected int modelSeriesCount;

    /**
     * groupCount times modelSeriesCount.
     */
    protected int seriesSize;

    /**
     * Categories, counted from the first row of the first list; shorter rows leave nulls and
     * longer ones are cut.
     */
    protected int categorySize;

    /**
     * Set by each subclass's calculateMinMax; 0 before it runs.
     */
    protected double min;

    protected double max;

    /**
     * Starts true and is only ever cleared by range, so it is meaningful only after
     * calculateMinMax.
     */
    protected boolean integerData = true;

    protected ChartDataFilter dataFilter;

    protected int dataSetIndex;

    /**
     * Null until initDataSeries runs.
     */
    protected ChartDataSeries[] series;

    public ChartDataSet(ChartDataSetModel model, List valueLists, ChartDataSetInfo info) {
        this.model = model;
        this.info = info;
        valueCount = ChartTypeInfo.getValueCount(info.getChartType());
        int lists = valueLists == null ? 0 : valueLists.size();
        groupCount = lists / valueCount;
        // Without a group, modelSeriesCount stays 0, which makes seriesSize and categorySize 0,
        // and the loops below then do nothing.
        modelSeriesCount = groupCount == 0 ? 0 : ((List) valueLists.get(0)).size();
        seriesSize = groupCount * modelSeriesCount;
        categorySize = modelSeriesCount == 0 ? 0 : ((List) ((List) valueLists.get(0)).get(0)).size();
        values = new Number[valueCount][seriesSize][categorySize];
        // When the model has a value map, it turns non-numeric cells into numbers.
        ChartValueMap map = model == null ? null : model.getValueMap();
        for (int d = 0; d < valueCount; d++) {
            for (int i = 0; i < seriesSize; i++) {
                // Series i reads list group*valueCount+d; e.g. valueCount 2, modelSeriesCount 3, i
                // = 4, d = 1 reads list (4/3)*2+1 = 3, row 4%3 = 1.
                List list = (List) valueLists.get((i / modelSeriesCount) * valueCount + d);
                List row = (List) list.get(i % modelSeriesCount);
                for (int j = 0; j < categorySize && j < row.size(); j++) {
                    values[d][i][j] = toNumber(row.get(j), map);
                }
            }
        }
    }

    private static Number toNumber(Object value, ChartValueMap map) {
        // Null stays null and numbers pass through; anything else needs the map, and without one
        // it becomes null, a missing value.
        if (value == null)
            return null;
        if (value instanceof Number)
            return (Number) value;
        return map == null ? null : map.map(value);
    }

    public ChartDataSetInfo getChartDataSetInfo() {
        return info;
    }

    public ChartDataSetModel getChartDataSetModel() {
        return model;
    }

    public int getSeriesSize() {
        return seriesSize;
    }

    public int getCategorySize() {
        return categorySize;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /**
     * Whether every value present is a whole number.
     */
    public boolean isIntegerData() {
        return integerData;
    }

    public ChartDataFilter getDataFilter() {
        return dataFilter;
    }

    public void setDataFilter(ChartDataFilter dataFilter) {
        this.dataFilter = dataFilter;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public void setDataSetIndex(int dataSetIndex) {
        this.dataSetIndex = dataSetIndex;
    }

    public String getFormatedHintValue(Number value) {
        return model.getFormatedHintValue(value);
    }

    public ChartDataSeries getSeries(int index) {
        return series[index];
    }

    /**
     * Builds the series objects from the values.
     */
    public void initDataSeries() {
        // Each series gets its rows of values by reference, not a copy; createSeries lets
        // subclasses choose the series type.
        series = new ChartDataSeries[seriesSize];
        for (int i = 0; i < seriesSize; i++) {
            Number[][] v = new Number[valueCount][];
            for (int d = 0; d < valueCount; d++)
                v[d] = values[d][i];
            series[i] = createSeries(v);
        }
    }

    protected ChartDataSeries createSeries(Number[][] v) {
        return new ChartDataSeries(v);
    }

    /**
     * Finds min and max over the given dimensions of all values, and whether they are all whole.
     * Without values both are 0.
     */
    protected double[] range(int fromDim, int toDim) {
        // Because both start from the infinities, lo > hi remains only when no usable value was
        // found.
        double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
        for (int d = fromDim; d <= toDim; d++) {
            for (int i = 0; i < seriesSize; i++) {
                for (int j = 0; j < categorySize; j++) {
                    Number n = values[d][i][j];
                    if (n == null)
                        continue;
                    double v = n.doubleValue();
                    // NaN and infinite values count as missing for both the range and integerData.
                    if (Double.isNaN(v) || Double.isInfinite(v))
                        continue;
                    lo = v < lo ? v : lo;
                    hi = v > hi ? v : hi;
                    // As a side effect, one fractional value such as 2.5 clears integerData for
                    // good.
                    if (v != Math.rint(v))
                        integerData = false;
                }
            }
        }
        if (lo > hi)
            return new double[] {0, 0};
        return new double[] {lo, hi};
    }

    public abstract void calculateMinMax();

    /**
     * The legend text of each series: the series name, or for one unnamed group the value name.
     * Pies colour their slices by category, so their legend lists the categories.
     */
    public List getLegendSeriesLabels() {
        List labels = new ArrayList();
        // Pie legends list category names in place of series names.
        if (ChartTypeInfo.getPrimType(info.getChartType()) == ChartTypeInfo.PIE) {
            for (int j = 0; j < categorySize; j++)
                labels.add(model.getCategoryName(j));
            return labels;
        }
        for (int i = 0; i < seriesSize; i++)
            labels.add(getSeriesLabel(i, false));
        return labels;
    }

    /**
     * The legend texts passed through the model's series (for pies: category) filter.
     */
    public List getFilterLegendSeriesLabels() {
        List labels = new ArrayList();
        if (ChartTypeInfo.getPrimType(info.getChartType()) == ChartTypeInfo.PIE) {
            for (int j = 0; j < categorySize; j++)
                labels.add(model.getFilteredCategoryName(j));
            return labels;
        }
        for (int i = 0; i < seriesSize; i++)
            labels.add(getSeriesLabel(i, true).toString());
        return labels;
    }

    protected Object getSeriesLabel(int i, boolean filtered) {
        // Series of later groups repeat the model's series names, so the base label depends only
        // on i % modelSeriesCount; e.g. with 3 model series, series 4 is named like series 1.
        int s = i % modelSeriesCount;
        return filtered ? (Object) model.getFilteredSeriesName(s) : model.getSeriesName(s);
    }

    /**
     * A value of sample data, between min and max. The rows are open, high, low and close
     * prices of a sample stock, in percent.
     */
    static double sample(int row, int j, double min, double max) {
        float[][] rows = {ChartDataSetModel.sampleRow0, ChartDataSetModel.sampleRow1, ChartDataSetModel.sampleRow2,
                ChartDataSetModel.sampleRow3};
        // The row and the entry are both taken modulo their lengths, so any row and category index
        // is accepted.
        float[] r = rows[row % rows.length];
        // The entry, a percentage, places the value between min and max, rounded to two decimals;
        // e.g. an entry of 37.5 with min 10 and max 20 gives 13.75.
        return Math.round((min + (max - min) * r[j % r.length] / 100.0) * 100) / 100.0;
    }

    /**
     * Sample value lists: count lists of ser series of cat values, list k taking sample row
     * rowOf[k % rowOf.length] shifted by the series.
     */
    static List sampleLists(int cat, int ser, int count, int[] rowOf, double[][] ranges) {
        List result = new ArrayList();
        for (int k = 0; k < count; k++) {
            List list = new ArrayList();
            // d picks the sample row and range. Each full round of rowOf.length lists shifts the
            // entries by one, and each series shifts the row by one; e.g. rowOf {1, 2} and k = 3
            // give d = 1, row 2 + s and entry j + 1.
            int d = k % rowOf.length;
            for (int s = 0; s < ser; s++) {
                List row = new ArrayList();
                for (int j = 0; j < cat; j++)
                    row.add(new Double(sample(rowOf[d] + s, j + k / rowOf.length, ranges[d][0], ranges[d][1])));
                list.add(row);
            }
            result.add(list);
        }
        return result;
    }
}
