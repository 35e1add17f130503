/*
 * Supplies DbBit objects through newBound, so fRange keeps a boolean range's bounds in new DbBit
 * objects of its own.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;

/**
 * A range of booleans.
 */
public class fBoolRange extends fRange
{
    /** A null range. */
    public fBoolRange()
    {
    }

    public fBoolRange(DbValue from, DbValue to)
    {
        super(from, to);
    }

    protected DbValue newBound()
    {
        return new DbBit();
    }
}
