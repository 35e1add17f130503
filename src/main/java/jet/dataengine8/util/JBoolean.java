/*
 * Wraps a boolean in a serializable, comparable object, with shared TRUE and FALSE instances that
 * valueOf returns; text counts as true only when it equals "true" ignoring case, so null or any
 * other string gives false.
 */
package jet.dataengine8.util;

import java.io.Serializable;

public class JBoolean
    implements Comparable , Serializable
{

    private boolean value;
    public static final JBoolean TRUE = new JBoolean(true);
    public static final JBoolean FALSE = new JBoolean(false);
    private static final long serialVersionUID = 1L;

    public JBoolean(boolean value)
    {
        this.value = false;
        this.value = value;
    }

    public JBoolean(String s)
    {
        this(parseBoolean(s));
    }

    public boolean booleanValue()
    {
        return value;
    }

    public static JBoolean valueOf(String s)
    {
        return parseBoolean(s) ? TRUE : FALSE;
    }

    public String toString()
    {
        return value ? "true" : "false";
    }

    public int hashCode()
    {
        // Same two constants as java.lang.Boolean.hashCode, so equal values always hash alike.
        return value ? 1231 : 1237;
    }

    public boolean equals(Object obj)
    {
        if(obj instanceof JBoolean)
            return value == ((JBoolean)obj).booleanValue();
        else
            return false;
    }

    public static boolean getBoolean(String name)
    {
        boolean result = false;
        String nm = System.getProperty(name);
        result = parseBoolean(nm);
        return result;
    }

    private static boolean parseBoolean(String value)
    {
        return value != null && value.equalsIgnoreCase("true");
    }

    public int compareTo(Object obj)
    {
    	// Orders false before true: a true receiver against a false argument gives 1, the reverse
    	// gives -1.
    	if(this.value!=((JBoolean)obj).value)
    		return value?1:-1;
        return 0;
    }

}
