/*
 * Turns a list of category names into axis labels, through the inherited filter when set, and maps
 * the axis length to one unit per category starting at zero. The dimension values, when set,
 * replace the label texts only for HTML links, so links can carry raw values while the axis shows
 * formatted ones.
 */
package chart.axis;

import chart.ChartLabelBase;
import chart.properties.ChartAxisProperties;

import java.util.List;
import java.util.Vector;

/**
 * An axis of category names. Each category takes one unit of the axis length; in line-unit mode
 * (line and area charts) the categories sit on the ticks, so n categories take n - 1 units.
 */
public class ChartCategoryAxis extends ChartAxis {

    private List names;

    private boolean lineUnit;

    private Vector dimValue;

    public ChartCategoryAxis(ChartAxisProperties properties, List names) {
        super(properties);
        this.names = names;
    }

    /**
     * Builds the labels from the names, through the filter when there is one.
     */
    public void init() {
        int n = names == null ? 0 : names.size();
        paintingLabels = new ChartLabelBase[n];
        for (int i = 0; i < n; i++) {
            Object name = names.get(i);
            // Null names and null filter results become empty strings, so every category has a
            // label.
            String text = filter != null ? filter.filter(name, i) : (name == null ? "" : name.toString());
            paintingLabels[i] = new ChartLabelBase(text == null ? "" : text);
        }
        super.init();
    }

    public float getUnit(float length) {
        int n = names == null ? 0 : names.size();
        // With length 300 and 4 categories, a unit is 75, or 100 in line-unit mode; a single
        // line-unit category and an empty list both take the whole length.
        if (lineUnit)
            return n > 1 ? length / (n - 1) : length;
        return n > 0 ? length / n : length;
    }

    public float getZeroPosition(float length) {
        // Categories start at the axis origin.
        return 0f;
    }

    public void setIsLineUnit(boolean lineUnit) {
        this.lineUnit = lineUnit;
    }

    public boolean isLineUnit() {
        return lineUnit;
    }

    /**
     * The raw values behind the categories, which drill-down links use instead of the shown texts.
     */
    public void setDimValue(Vector values) {
        this.dimValue = values;
    }

    /**
     * The texts for HTML links: the raw values when set, else the labels.
     */
    public String[] getLabelsForHtml() {
        if (dimValue != null) {
            String[] result = new String[dimValue.size()];
            for (int i = 0; i < result.length; i++) {
                Object v = dimValue.elementAt(i);
                // Null values stay null here, unlike labels, and the result's length follows
                // dimValue, not the category count.
                result[i] = v == null ? null : v.toString();
            }
            return result;
        }
        return getLabels();
    }
}
