/*
 * Template for value formatters: the public format methods handle null values and split arrays
 * into their elements, so formatValue in a subclass only ever sees single non-null values.
 */
package jet.util;

import jet.connect.DbArray;
import jet.connect.DbValue;

/**
 * Formats the values of one sql type to text; ReportFormat.getOneFormat makes them from a
 * field's Format property.
 */
public abstract class DbValueFormat {
    /**
     * To format a value.
     * @param value the value
     * @return the text, the empty string for a null value
     */
    public String format(DbValue value) {
        if ((value == null) || value.isNull()) {
            return "";
        }

        if (value instanceof DbArray) {
            // From this entry point arrays are always joined with a comma.
            return format(value, ",");
        }

        return formatValue(value);
    }

    /**
     * To format a value; the elements of an array are formatted one by one and separated by the
     * delimiter.
     * @param value     the value
     * @param delimiter the delimiter between array elements, "," when null
     * @return the text, the empty string for a null value
     */
    public String format(DbValue value, String delimiter) {
        // Values that are not arrays, and null arrays, go back to the single-value path, which
        // handles nulls.
        if (!(value instanceof DbArray) || value.isNull()) {
            return format(value);
        }

        DbValue[] elements = ((DbArray) value).get();
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < elements.length; i++) {
            if (i > 0) {
                buf.append((delimiter == null) ? "," : delimiter);
            }

            // Each element passes through format(DbValue), so a null element adds nothing between
            // its delimiters: [1, null, 3] becomes "1,,3". A nested array is joined with commas.
            buf.append(format(elements[i]));
        }

        return buf.toString();
    }

    /**
     * To format a non-null value that is no array.
     * @param value the value
     * @return the text
     */
    protected abstract String formatValue(DbValue value);
}
