/*
 * Maps a sql type code and a pattern text to a formatter. The switch picks the family of
 * formatter, builds the Java text format from the pattern with the locale, and returns null when
 * the type has no family or the pattern is rejected. The three nested formatters fall back to the
 * value's own text when a value is not of the expected kind.
 */
package jet.util;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbBit;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Makes the DbValueFormat of a sql type from a format pattern: numbers use a DecimalFormat
 * pattern, dates, times and timestamps a SimpleDateFormat pattern, bits the two texts for true
 * and false separated by ';' (for example "Yes;No"), and text the name of the encoding its
 * characters stand for (CharBinaryFormat).
 */
public class ReportFormat {
    /**
     * To get the format of a sql type.
     * @param sqlType  the java.sql.Types code of the values
     * @param format   the pattern
     * @param locale   the locale of the symbols and names, the default one when null
     * @param timezone the time zone of dates, the default one when null
     * @return the format, null for a type without formats or a pattern that is not valid
     */
    public static DbValueFormat getOneFormat(int sqlType, String format, Locale locale, TimeZone timezone) {
        // A null pattern means no format, for every type.
        if (format == null) {
            return null;
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }

        // DecimalFormat and SimpleDateFormat throw IllegalArgumentException for a bad pattern; the
        // catch turns that into null.
        try {
            switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                // The locale sets the decimal and grouping symbols: pattern "#,##0.00" formats
                // 1234.5 as 1,234.50 in an English locale and as 1.234,50 in a German one.
                return new NumberValueFormat(new DecimalFormat(format, new DecimalFormatSymbols(locale)));
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                SimpleDateFormat df = new SimpleDateFormat(format, locale);

                // Dates are shown in this time zone, so the same instant can print with different
                // hours in different zones.
                df.setTimeZone((timezone == null) ? TimeZone.getDefault() : timezone);

                return new DateValueFormat(df);
            case Types.BIT:
            case Types.BOOLEAN:
                // Split at the first ';': "Yes;No" gives Yes and No, "A;B;C" gives A and "B;C",
                // and a pattern with no ';' gives null.
                int i = format.indexOf(';');

                return (i < 0) ? null : new BitValueFormat(format.substring(0, i), format.substring(i + 1));
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return new CharBinaryFormat(format);
            default:
                return null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static class NumberValueFormat extends DbValueFormat {
        private DecimalFormat format;

        NumberValueFormat(DecimalFormat format) {
            this.format = format;
        }

        protected String formatValue(DbValue value) {
            if (value instanceof DbNumber) {
                BigDecimal d = ((DbNumber) value).toBigDecimal();

                // DecimalFormat is not thread-safe and one instance is shared by every call, so
                // formatting locks on it.
                synchronized (format) {
                    // Formatting the BigDecimal keeps its full precision instead of going through
                    // a double.
                    return format.format(d);
                }
            }

            return value.toString();
        }
    }

    static class DateValueFormat extends DbValueFormat {
        private SimpleDateFormat format;

        DateValueFormat(SimpleDateFormat format) {
            this.format = format;
        }

        protected String formatValue(DbValue value) {
            if (value instanceof DbDateTime) {
                // SimpleDateFormat keeps state while formatting, so the shared instance is locked
                // in the same way.
                synchronized (format) {
                    return format.format(((DbDateTime) value).toSqlDate());
                }
            }

            return value.toString();
        }
    }

    static class BitValueFormat extends DbValueFormat {
        private String trueText;
        private String falseText;

        BitValueFormat(String trueText, String falseText) {
            this.trueText = trueText;
            this.falseText = falseText;
        }

        protected String formatValue(DbValue value) {
            if (value instanceof DbBit) {
                // Bit values choose between the two texts; other values print as they are.
                return ((DbBit) value).get() ? trueText : falseText;
            }

            return value.toString();
        }
    }
}
