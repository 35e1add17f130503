/*
 * Defines a range whose bounds are time values; each new bound it needs is an empty DbTime.
 */
package jet.formula;

import jet.connect.DbTime;
import jet.connect.DbValue;

/**
 * A range of times.
 */
public class fTimeRange extends fRange
{
    /** A null range. */
    public fTimeRange()
    {
    }

    /**
     * Both bounds go to fRange unchanged.
     */
    public fTimeRange(DbValue from, DbValue to)
    {
        super(from, to);
    }

    /**
     * Supplies the bound type of this range, a new empty DbTime on each call.
     */
    protected DbValue newBound()
    {
        return new DbTime();
    }
}
