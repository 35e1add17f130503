/*
 * Implementations turn a value or name into display text; the second form also gets the value's
 * index in its list.
 */
package chart.data;

/**
 * Turns a chart value or name into the text shown for it (axis labels, legend texts, hints).
 */
public interface ChartDataFilter {

    public String filter(Object value);

    /**
     * Formats the value found at the given index of its list.
     */
    public String filter(Object value, int index);
}
