/*
 * Wraps a fixed value of a given data type. evaluate gives back the stored DbValue itself on every
 * call. toString prints strings as quoted, escaped literals and every other type as its value's
 * own text.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * A constant. A string prints in double quotes with '"' and '\' escaped by '\'.
 */
public class Constant extends Expression
{
    protected DbValue theDbValue;

    protected Constant()
    {
        // Expression type 0 marks a constant.
        super(0);
    }

    /**
     * @param _dataType data type code of the value
     * @param _value the value
     */
    public Constant(int _dataType, DbValue _value)
    {
        this();
        dataType = _dataType;
        theDbValue = _value;
    }

    public DbValue evaluate()
    {
        return theDbValue;
    }

    public String toString(boolean bUpdateCheck)
    {
        // Only data type 5 is quoted and escaped; any other type prints its value's toString as
        // is.
        if (dataType != 5)
            return theDbValue.toString();
        StringBuffer buf = new StringBuffer("\"");
        String s = theDbValue.toString();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Example: the value say "hi" prints as "say \"hi\"", and a\b prints as "a\\b".
            if (c == '"' || c == '\\')
                buf.append('\\');
            buf.append(c);
        }
        return buf.append('"').toString();
    }
}
