/*
 * Supplies DbBigInt objects through newBound, so fRange keeps an integer range's bounds in new
 * DbBigInt objects of its own.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbValue;

/**
 * A range of integers.
 */
public class fIntRange extends fRange
{
    /** A null range. */
    public fIntRange()
    {
    }

    public fIntRange(DbValue from, DbValue to)
    {
        super(from, to);
    }

    protected DbValue newBound()
    {
        return new DbBigInt();
    }
}
