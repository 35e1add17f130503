/*
 * Turns chart data values into the numbers the chart draws, so that dates, flags and numeric texts
 * can be plotted beside plain numbers.
 */
package chart.data;

import java.util.Date;

/**
 * Numbers stay as they are, dates become their time in milliseconds, texts are parsed as decimal
 * numbers and booleans give 1 or 0. Anything else has no number.
 */
public class ChartDefaultValueMap implements ChartValueMap {

    public Number map(Object value) {
        if (value instanceof Number)
            return (Number) value;
        if (value instanceof Date)
            return new Double(((Date) value).getTime());
        if (value instanceof Boolean)
            return new Integer(((Boolean) value).booleanValue() ? 1 : 0);
        if (value instanceof String) {
            try {
                // The text is trimmed first, so " 12.5 " gives 12.5, while "abc" or an empty text
                // ends in the catch and gives null.
                return new Double(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
