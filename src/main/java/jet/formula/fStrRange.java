/*
 * Defines a range whose bounds are string values; each new bound it needs is an empty DbChar.
 */
package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbValue;

/**
 * A range of strings.
 */
public class fStrRange extends fRange
{
    /** A null range. */
    public fStrRange()
    {
    }

    /**
     * Both bounds go to fRange unchanged.
     */
    public fStrRange(DbValue from, DbValue to)
    {
        super(from, to);
    }

    /**
     * Supplies the bound type of this range, a new empty DbChar on each call.
     */
    protected DbValue newBound()
    {
        return new DbChar();
    }
}
