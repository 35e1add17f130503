/*
 * Gives the range types one shared form: a two-element array of bound objects made by the
 * subclass's newBound, with bNull set whenever the array is null. The constructor and set(DbValue)
 * always build fresh bounds, and clone copies them deeply. The static within and compare do the
 * ordering that JavaFormula's inary and inrng rely on.
 */
package jet.formula;

import java.sql.Types;

import jet.connect.DbBit;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * A range of values of one basic type, both bounds included. Each subclass keeps its bounds in the
 * value class of its type.
 */
public abstract class fRange extends DbValue
{
    /** The bounds, from at 0 and to at 1; null while the range is null. */
    public DbValue[] value;

    /** A null range. */
    protected fRange()
    {
    }

    /**
     * @param from the lower bound
     * @param to the upper bound
     */
    protected fRange(DbValue from, DbValue to)
    {
        DbValue f = newBound();
        DbValue t = newBound();
        // Fresh bounds take their values through setfoo, so the range never holds the caller's
        // from or to objects.
        f.setfoo(from);
        t.setfoo(to);
        set(new DbValue[] { f, t });
    }

    /**
     * @return a null value of the type of the bounds
     */
    protected abstract DbValue newBound();

    /**
     * @param bounds from and to, null for the SQL NULL
     */
    public void set(DbValue[] bounds)
    {
        // The array itself is kept, not copied; bNull follows it so that bNull and value always
        // agree.
        value = bounds;
        bNull = (bounds == null);
    }

    /**
     * Takes copies of the bounds of another range.
     */
    public void set(DbValue v)
    {
        if (v.isNull())
        {
            set((DbValue[]) null);
        }
        else
        {
            // A non-NULL argument must be an fRange, or the cast fails.
            DbValue[] b = ((fRange) v).value;
            DbValue f = newBound();
            DbValue t = newBound();
            f.setfoo(b[0]);
            t.setfoo(b[1]);
            set(new DbValue[] { f, t });
        }
    }

    protected int defaultSqlType()
    {
        return Types.OTHER;
    }

    public Object clone()
    {
        fRange r = (fRange) super.clone();
        if (value != null)
        {
            // The bounds are cloned into a new array so the copy shares no bound object with this
            // range.
            r.value = new DbValue[] { (DbValue) value[0].clone(),
                    (DbValue) value[1].clone() };
        }
        return r;
    }

    public String toString()
    {
        return bNull ? "" : "[" + value[0] + " to " + value[1] + "]";
    }

    /**
     * Whether a value lies within bounds; a null value or bound lies within nothing.
     *
     * @param v the value
     * @param bounds from and to
     */
    static boolean within(DbValue v, DbValue[] bounds)
    {
        if (v == null || v.isNull() || bounds == null || bounds[0].isNull()
                || bounds[1].isNull())
            return false;
        // Both tests must hold, so 5 lies in [1, 5] while a reversed range such as [5, 1] contains
        // nothing.
        return compare(bounds[0], v) <= 0 && compare(v, bounds[1]) <= 0;
    }

    /**
     * Orders two non-null values: numbers by amount, dates and times by instant, bits with false
     * first, anything else by text.
     */
    static int compare(DbValue a, DbValue b)
    {
        // BigDecimal.compareTo ignores scale, so 2 and 2.00 compare equal.
        if (a instanceof DbNumber && b instanceof DbNumber)
            return ((DbNumber) a).toBigDecimal().compareTo(
                    ((DbNumber) b).toBigDecimal());
        if (a instanceof DbDateTime && b instanceof DbDateTime)
        {
            long x = ((DbDateTime) a).get();
            long y = ((DbDateTime) b).get();
            return x < y ? -1 : (x == y ? 0 : 1);
        }
        if (a instanceof DbBit && b instanceof DbBit)
        {
            boolean x = ((DbBit) a).value;
            return x == ((DbBit) b).value ? 0 : (x ? 1 : -1);
        }
        // Text order goes by UTF-16 code unit, so "10" sorts before "9".
        return a.toString().compareTo(b.toString());
    }
}
