/*
 * Supplies DbDouble objects through newBound, so fRange keeps a number range's bounds in new
 * DbDouble objects of its own.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbValue;

/**
 * A range of numbers.
 */
public class fNumRange extends fRange
{
    /** A null range. */
    public fNumRange()
    {
    }

    public fNumRange(DbValue from, DbValue to)
    {
        super(from, to);
    }

    protected DbValue newBound()
    {
        return new DbDouble();
    }
}
