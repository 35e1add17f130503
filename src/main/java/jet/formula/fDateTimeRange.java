/*
 * Supplies DbTimestamp objects through newBound, so fRange keeps a date-time range's bounds in new
 * DbTimestamp objects of its own.
 */
package jet.formula;

import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * A range of date-times.
 */
public class fDateTimeRange extends fRange
{
    /** A null range. */
    public fDateTimeRange()
    {
    }

    public fDateTimeRange(DbValue from, DbValue to)
    {
        super(from, to);
    }

    protected DbValue newBound()
    {
        return new DbTimestamp();
    }
}
