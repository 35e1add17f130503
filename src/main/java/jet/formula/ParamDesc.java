/*
 * Converts a report parameter between three forms: the locale-independent text kept in value and
 * the defaults, the value objects of its type, and the text a user types or sees in a locale.
 * Reading goes through parse, which uses Java's own parsers when no locale is given and otherwise
 * the format from displayFormat. check tries the locale form first and falls back to the
 * locale-independent one. getDisplayValue runs the other way: it parses the stored text with no
 * locale and formats it for display.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;

/**
 * A report parameter as the parameter dialogs show it. The value is kept as text in a form that
 * does not depend on the locale (the number as Java writes it, the date as yyyy-mm-dd, the time
 * as hh:mm:ss, the date-time as yyyy-mm-dd hh:mm:ss.f, true or false); what the user types and
 * sees is that value in the parameter's format, or the locale's form when it has none.
 */
public class ParamDesc
{
    public String name;

    /** Current value in the locale-independent form; null for none. */
    public String value;

    public String promptText;

    // data type code, 1 to 8 of DataTypeDef
    protected int type;

    // format pattern, "" for none
    protected String format;

    // default values in the locale-independent form
    protected Vector defaultValues;

    // labels the dialog shows for the default values when bound
    protected Vector showValues;

    protected int beColumn;

    protected boolean required;

    protected boolean columnCal;

    /**
     * @param name name of the parameter
     * @param type data type code, 1 to 8 of DataTypeDef
     * @param promptText text asking for the value
     * @param format format pattern of the values, null or "" for the locale's form
     * @param defaultValues default values in the locale-independent form; the first is the value
     * @param showValues labels of the default values, used when beColumn is 4
     * @param beColumn how the values are bound: 4 when the dialog shows the labels
     * @param required whether a value must be given
     * @param columnCal whether the value can only be picked from the defaults
     */
    public ParamDesc(String name, int type, String promptText, String format,
            Vector defaultValues, Vector showValues, int beColumn,
            boolean required, boolean columnCal)
    {
        this.name = name;
        this.type = type;
        // A null prompt, format or list becomes an empty one, so later code can call length and
        // size without null checks.
        this.promptText = promptText == null ? "" : promptText;
        this.format = format == null ? "" : format;
        this.defaultValues = defaultValues == null ? new Vector() : defaultValues;
        this.showValues = showValues == null ? new Vector() : showValues;
        this.beColumn = beColumn;
        this.required = required;
        this.columnCal = columnCal;
        // This must follow the defaultValues assignment, since getDefaultValue reads that list;
        // with no defaults the value starts null.
        this.value = getDefaultValue();
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public String getPrompt()
    {
        return promptText;
    }

    public String getFormat()
    {
        return format;
    }

    public int getBeColumn()
    {
        return beColumn;
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isColumnCal()
    {
        return columnCal;
    }

    public Vector getDefaultValues()
    {
        return defaultValues;
    }

    public Vector getShowValues()
    {
        return showValues;
    }

    /**
     * @return the first default value, null when there is none
     */
    public String getDefaultValue()
    {
        // Elements must be Strings; any other element fails the cast.
        return defaultValues.size() > 0 ? (String) defaultValues.elementAt(0)
                : null;
    }

    /**
     * @return the default values as shown in a locale
     */
    public Vector getDisplayValues(Locale locale)
    {
        Vector v = new Vector();
        for (int i = 0; i < defaultValues.size(); i++)
        {
            // Each label is built by getDisplayValue, so a default that is not a value of the type
            // shows as its raw text.
            v.addElement(getDisplayValue((String) defaultValues.elementAt(i), locale));
        }
        return v;
    }

    /**
     * @param v a value in the locale-independent form
     * @return the value as shown in a locale; "" for none, the text itself when it is no value of
     *         the type
     */
    public String getDisplayValue(String v, Locale locale)
    {
        if (v == null || v.length() == 0)
            return "";
        DbValue d;
        try
        {
            // A null locale makes parse read the locale-independent form in which stored values
            // are kept.
            d = parse(v, null);
        }
        catch (InvalidParameterException e)
        {
            return v;
        }
        Format f = displayFormat(locale);
        switch (type)
        {
        case 1:
            // Numbers are boxed so that Format.format accepts them; booleans and strings fall to
            // the default case and show unchanged.
            return f.format(new Long(((DbBigInt) d).value));
        case 2:
            return f.format(new Double(((DbDouble) d).value));
        case 3:
            return f.format(((fCurrency) d).value);
        case 6:
            return f.format(((DbDate) d).getDate());
        case 7:
            return f.format(((DbTime) d).getTime());
        case 8:
            return f.format(((DbTimestamp) d).getTimestamp());
        default:
            return v;
        }
    }

    /**
     * Checks a text typed in a locale and converts it to a value of the parameter's type. The text
     * may also be in the locale-independent form; an empty text gives a null value.
     *
     * @return the value, in the value class of the type
     * @throws InvalidParameterException when the text is no value of the type
     */
    public DbValue check(String text, Locale locale)
            throws InvalidParameterException
    {
        try
        {
            // The locale form is tried first. A date typed as yyyy-mm-dd that the locale's format
            // rejects is then still read by the locale-independent attempt in the catch.
            return parse(text, locale);
        }
        catch (InvalidParameterException e)
        {
            // With no locale, the first attempt already used the locale-independent form, so a
            // second attempt would fail the same way.
            if (locale == null)
                throw e;
            return parse(text, null);
        }
    }

    /**
     * Checks a text typed in a locale and makes it the value.
     *
     * @throws InvalidParameterException when the text is no value of the type
     */
    public void setValue(String text, Locale locale)
            throws InvalidParameterException
    {
        DbValue d = check(text, locale);
        // A NULL result, which comes from empty or blank text, is stored as "" rather than null.
        value = d.isNull() ? "" : d.toString();
    }

    // the format of the shown values in a locale
    private Format displayFormat(Locale locale)
    {
        if (locale == null)
            locale = Locale.getDefault();
        switch (type)
        {
        case 1:
        case 2:
        case 3:
            // The pattern takes the locale's decimal and grouping symbols, so the same pattern
            // writes a number with a comma decimal in such a locale.
            if (format.length() > 0)
                return new DecimalFormat(format, new DecimalFormatSymbols(locale));
            // The integer instance rounds when formatting and stops parsing at the decimal
            // separator.
            if (type == 1)
                return NumberFormat.getIntegerInstance(locale);
            NumberFormat nf = NumberFormat.getNumberInstance(locale);
            // Without this, the number instance shows at most three fraction digits, so 0.12345
            // would show as 0.123.
            nf.setMaximumFractionDigits(type == 3 ? 340 : 16);
            return nf;
        default:
            // Date, time and date-time types share the pattern branch; the pattern alone decides
            // which fields appear.
            if (format.length() > 0)
                return new SimpleDateFormat(format, locale);
            if (type == 6)
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            if (type == 7)
                return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM, locale);
        }
    }

    /*
     * Converts a text in a locale's form, or in the locale-independent form when locale is null.
     */
    private DbValue parse(String text, Locale locale)
            throws InvalidParameterException
    {
        // Blanks around the text are ignored, except that type 5 returns the original untrimmed
        // text. Text made only of blanks counts as empty for every type, strings included.
        String t = text == null ? "" : text.trim();
        if (t.length() == 0)
            return empty();
        try
        {
            switch (type)
            {
            case 1:
                if (locale == null)
                    return new DbBigInt(Long.parseLong(t));
                // In a locale, integer text goes through the locale format. With a pattern, one
                // and a half typed in the locale's form parses as 1.5 and the next test rejects
                // it. Without a pattern, the integer instance stops at the separator and
                // parseWhole rejects the rest.
                Number n = (Number) parseWhole(t, locale);
                // Any fraction makes the double differ from the truncated long, for example 1.5
                // against 1.
                if (n.doubleValue() != n.longValue())
                    throw new NumberFormatException(t);
                return new DbBigInt(n.longValue());
            case 2:
                if (locale == null)
                    return new DbDouble(Double.parseDouble(t));
                return new DbDouble(((Number) parseWhole(t, locale)).doubleValue());
            case 3:
                if (locale == null)
                    return new fCurrency(new BigDecimal(t));
                // For currency, the format is told to parse into BigDecimal, so the amount keeps
                // all its digits instead of passing through double. parseWhole then takes this
                // format directly.
                Format f = displayFormat(locale);
                ((DecimalFormat) f).setParseBigDecimal(true);
                return new fCurrency((BigDecimal) parseWhole(t, f));
            case 4:
                // Only true and false, in any letter case, are accepted, with or without a locale;
                // any other text breaks out to the error below.
                if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
                    return new DbBit(t.equalsIgnoreCase("true"));
                break;
            case 5:
                return new DbChar(text);
            case 6:
                // The valueOf methods read the locale-independent forms and throw
                // IllegalArgumentException on anything else, which the catch below turns into
                // InvalidParameterException.
                if (locale == null)
                    return new DbDate(java.sql.Date.valueOf(t));
                return new DbDate((java.util.Date) parseWhole(t, locale));
            case 7:
                if (locale == null)
                    return new DbTime(Time.valueOf(t));
                return new DbTime((java.util.Date) parseWhole(t, locale));
            case 8:
                if (locale == null)
                    return new DbTimestamp(Timestamp.valueOf(t));
                return new DbTimestamp((java.util.Date) parseWhole(t, locale));
            }
        }
        catch (RuntimeException e)
        {
            // NumberFormatException and IllegalArgumentException of valueOf, or no whole match
        }
        // Reached by a caught failure or by boolean text that matched neither word; the message
        // names the type and any pattern.
        throw new InvalidParameterException("\"" + text + "\" is not a valid "
                + DataTypeDef.toString(type) + " value"
                + (format.length() > 0 ? " in the format " + format : "") + ".");
    }

    private Object parseWhole(String t, Locale locale)
    {
        return parseWhole(t, displayFormat(locale));
    }

    // parses the whole text, or throws IllegalArgumentException
    private static Object parseWhole(String t, Format f)
    {
        // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
        // them into the next year.
        if (f instanceof DateFormat)
            ((DateFormat) f).setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Object o = f.parseObject(t, pos);
        // parseObject returns null when nothing parses and stops at the first unusable character,
        // so "12abc" ends at index 2 and is rejected.
        if (o == null || pos.getIndex() != t.length())
            throw new IllegalArgumentException(t);
        return o;
    }

    // a null value of the type
    private DbValue empty()
    {
        try
        {
            return (DbValue) DataTypeDef.DataTypeToClass(type).newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("No parameter type " + type);
        }
    }
}
