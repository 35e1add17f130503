package chart.data;

/**
 * Maps a data value that is not a number (a date, a text) to the number the chart draws.
 */
public interface ChartValueMap {

    /**
     * The number for the value, or null when it has none.
     */
    public Number map(Object value);
}
