/*
 * Supplies fCurrency objects through newBound, so fRange keeps a currency range's bounds in new
 * fCurrency objects of its own.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A range of currency values.
 */
public class fCurRange extends fRange
{
    /** A null range. */
    public fCurRange()
    {
    }

    public fCurRange(DbValue from, DbValue to)
    {
        super(from, to);
    }

    protected DbValue newBound()
    {
        return new fCurrency();
    }
}
