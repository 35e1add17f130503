/*
 * Supplies DbDate objects through newBound, so fRange keeps a date range's bounds in new DbDate
 * objects of its own.
 */
package jet.formula;

import jet.connect.DbDate;
import jet.connect.DbValue;

/**
 * A range of dates.
 */
public class fDateRange extends fRange
{
    /** A null range. */
    public fDateRange()
    {
    }

    public fDateRange(DbValue from, DbValue to)
    {
        super(from, to);
    }

    protected DbValue newBound()
    {
        return new DbDate();
    }
}
