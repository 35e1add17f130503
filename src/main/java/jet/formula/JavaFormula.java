/*
 * Supplies the run-time support that generated formula classes inherit. A subclass implements
 * schedule over formula numbers, and the caller fills rec, params and agg before each call. Global
 * variables live in per-scope Scope tables that belong to this object. The helpers turn date and
 * time arithmetic into calendar or millisecond operations. They also test membership in arrays and
 * ranges through fRange.compare and fRange.within, and copy slices of arrays.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Base class of the classes FormulatoJava generates. The caller sets rec, params and agg, then
 * calls schedule with the number of a formula; the result is a DbValue whose bNull marks null.
 * Date arithmetic counts days, time and date-time arithmetic counts seconds.
 */
public abstract class JavaFormula
{
    /**
     * Gives the value of a summary.
     */
    public interface Aggregator
    {
        DbValue getAggValue(AggDesc desc);
    }

    /**
     * Global variables of one scope and whether each has had its first value.
     */
    public static class Scope
    {
        /**
         * Value objects by variable name. Hashtable rejects null, so a variable is absent until
         * registerGlobalVariable stores a value object for it.
         */
        private Hashtable variables = new Hashtable();

        /**
         * Holds Boolean.TRUE for each name that has had its first value. Absence means it has not,
         * so a reset removes the entry instead of storing false.
         */
        private Hashtable initiated = new Hashtable();

        public DbValue getGlobalVariable(String name)
        {
            return (DbValue) variables.get(name);
        }

        public boolean isGlobalVarInitiated(String name)
        {
            return initiated.get(name) != null;
        }

        public void setGlobalVarInitiated(String name, boolean b)
        {
            if (b)
                initiated.put(name, Boolean.TRUE);
            else
                initiated.remove(name);
        }
    }

    /**
     * Milliseconds in 24 hours; in this class it is used only to turn a difference of dates into
     * days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** FieldRef of every database field the formulas read. */
    public Vector usedfDbFields = new Vector();

    /** The current record. */
    public Record rec;

    /** Values of the report parameters, DbValue by name. */
    public Hashtable params = new Hashtable();

    /** Source of summary values. */
    public Aggregator agg;

    /** Built-in functions. */
    public Functions formulafunctions = new Functions();

    /**
     * Scope objects by Integer scope number, created by getScope. They belong to this instance, so
     * globals keep their values across schedule calls but are not shared between formula objects.
     */
    private Hashtable scopes = new Hashtable();

    /**
     * Calls a formula.
     *
     * @param fmlidx the number of the formula
     * @return its value
     */
    public abstract DbValue schedule(int fmlidx);

    /**
     * @param scope the number of the scope
     * @return the scope, made when first asked for
     */
    public Scope getScope(int scope)
    {
        // The scope number is boxed because Hashtable keys must be objects; equal Integers find
        // the same Scope.
        Integer key = new Integer(scope);
        Scope s = (Scope) scopes.get(key);
        if (s == null)
        {
            s = new Scope();
            scopes.put(key, s);
        }
        return s;
    }

    /**
     * Makes a null variable of a type in a scope, unless the scope has it already.
     */
    public void registerGlobalVariable(String name, int type, int scope)
    {
        Scope s = getScope(scope);
        // Registering an existing name again keeps its current value, so a repeated registration
        // does not reset a global.
        if (s.getGlobalVariable(name) == null)
        {
            try
            {
                // The type code picks a value class through DataTypeDef, and that class's
                // no-argument constructor gives the empty value. Any reflection failure becomes an
                // IllegalArgumentException.
                s.variables.put(name, DataTypeDef.DataTypeToClass(type)
                        .newInstance());
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("No variable of type " + type
                        + ": " + name);
            }
        }
    }

    /**
     * Makes an instance of a function class a formula imports.
     */
    public Object loadUDFClass(String className)
    {
        try
        {
            // Uses the class loader that loaded the generated subclass, so function classes are
            // found wherever the formula class was found. Passing true runs static initializers,
            // and each call builds a new instance.
            return Class.forName(className, true, getClass().getClassLoader())
                    .newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot load function class "
                    + className + ": " + e);
        }
    }

    /**
     * Gives a string constant that holds characters beyond Latin-1. The generated source is
     * written and compiled in one encoding, so the text arrives as written.
     */
    public String transfer(String s)
    {
        return s;
    }

    private static long addDays(long millis, long days)
    {
        // A Calendar in the default time zone adds calendar days and keeps the time of day. For
        // example, three days across a daylight-saving change land on the same wall-clock time,
        // where adding three times DAY would be off by an hour.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.add(Calendar.DATE, (int) days);
        return c.getTimeInMillis();
    }

    public java.sql.Date DateAddNum(java.sql.Date d, long days)
    {
        return new java.sql.Date(addDays(d.getTime(), days));
    }

    public java.sql.Date DateSubNum(java.sql.Date d, long days)
    {
        return new java.sql.Date(addDays(d.getTime(), -days));
    }

    /**
     * @return the number of days from b to a
     */
    public long DateSubDate(java.sql.Date a, java.sql.Date b)
    {
        // rounded, as a day across a change of daylight saving time is an hour shorter or longer
        return Math.round((double) (a.getTime() - b.getTime()) / DAY);
    }

    public Time TimeAddNum(Time t, long seconds)
    {
        // Plain millisecond arithmetic: 90 seconds add 90000 ms.
        return new Time(t.getTime() + seconds * 1000);
    }

    public Time TimeSubNum(Time t, long seconds)
    {
        return new Time(t.getTime() - seconds * 1000);
    }

    /**
     * @return the number of whole seconds from b to a
     */
    public long TimeSubTime(Time a, Time b)
    {
        // Integer division truncates toward zero, so 2999 ms give 2 and -1500 ms give -1.
        return (a.getTime() - b.getTime()) / 1000;
    }

    public Timestamp TimestampAddNum(Timestamp t, long seconds)
    {
        Timestamp r = new Timestamp(t.getTime() + seconds * 1000);
        // new Timestamp(millis) carries only the millisecond part into nanos, so the source's
        // nanos are set back. Because only whole seconds were added, nanos such as 123456789
        // survive, and the result lies exactly the given seconds from t.
        r.setNanos(t.getNanos());
        return r;
    }

    public Timestamp TimestampSubNum(Timestamp t, long seconds)
    {
        return TimestampAddNum(t, -seconds);
    }

    /**
     * @return the number of whole seconds from b to a
     */
    public long TimestampSubTimestamp(Timestamp a, Timestamp b)
    {
        // getTime of a Timestamp includes milliseconds, so the difference truncates toward zero to
        // whole seconds and ignores finer nanos.
        return (a.getTime() - b.getTime()) / 1000;
    }

    public int DateCompareToDate(java.sql.Date a, java.sql.Date b)
    {
        return a.compareTo(b);
    }

    public int TimeCompareToTime(Time a, Time b)
    {
        return a.compareTo(b);
    }

    public int TimestampCompareToTimestamp(Timestamp a, Timestamp b)
    {
        // Timestamp.compareTo also compares nanos, so two values equal to the millisecond can
        // still be ordered.
        return a.compareTo(b);
    }

    // whether v equals an element of the array
    private static boolean inary(DbValue v, DbValue[] a)
    {
        // A missing array matches nothing. Null elements and elements holding NULL are skipped, so
        // a NULL never counts as present.
        if (a == null)
            return false;
        for (int i = 0; i < a.length; i++)
        {
            // fRange.compare decides equality according to the value classes, for example numbers
            // by amount.
            if (a[i] != null && !a[i].isNull() && fRange.compare(v, a[i]) == 0)
                return true;
        }
        return false;
    }

    public boolean inary(long v, DbValue[] a)
    {
        // Each public overload wraps the Java value in the value class of its type so that the
        // shared search can compare it.
        return inary(new DbBigInt(v), a);
    }

    public boolean inary(double v, DbValue[] a)
    {
        return inary(new DbDouble(v), a);
    }

    public boolean inary(BigDecimal v, DbValue[] a)
    {
        return inary(new fCurrency(v), a);
    }

    public boolean inary(boolean v, DbValue[] a)
    {
        return inary(new DbBit(v), a);
    }

    public boolean inary(String v, DbValue[] a)
    {
        return inary(new DbChar(v), a);
    }

    public boolean inary(java.sql.Date v, DbValue[] a)
    {
        return inary(new DbDate(v), a);
    }

    public boolean inary(Time v, DbValue[] a)
    {
        return inary(new DbTime(v), a);
    }

    public boolean inary(Timestamp v, DbValue[] a)
    {
        return inary(new DbTimestamp(v), a);
    }

    public boolean inrng(long v, DbValue[] r)
    {
        // r holds from at 0 and to at 1, both included: 5 lies in [1, 5] but not in [5, 1].
        return fRange.within(new DbBigInt(v), r);
    }

    public boolean inrng(double v, DbValue[] r)
    {
        return fRange.within(new DbDouble(v), r);
    }

    public boolean inrng(BigDecimal v, DbValue[] r)
    {
        return fRange.within(new fCurrency(v), r);
    }

    public boolean inrng(boolean v, DbValue[] r)
    {
        return fRange.within(new DbBit(v), r);
    }

    public boolean inrng(String v, DbValue[] r)
    {
        return fRange.within(new DbChar(v), r);
    }

    public boolean inrng(java.sql.Date v, DbValue[] r)
    {
        return fRange.within(new DbDate(v), r);
    }

    public boolean inrng(Time v, DbValue[] r)
    {
        return fRange.within(new DbTime(v), r);
    }

    public boolean inrng(Timestamp v, DbValue[] r)
    {
        return fRange.within(new DbTimestamp(v), r);
    }

    /**
     * @return copies of the elements from index from to index to, both included
     */
    public DbValue[] subary(DbValue[] a, long from, long to)
    {
        // from and to are zero-based indices into a, both included, so from 1 to 3 gives the three
        // elements a[1], a[2] and a[3]. Both indices must lie within a.
        DbValue[] r = new DbValue[(int) (to - from + 1)];
        for (int i = 0; i < r.length; i++)
        {
            DbValue e = a[(int) from + i];
            // Cloning lets the result be changed without touching a; null elements stay null.
            r[i] = (e == null) ? null : (DbValue) e.clone();
        }
        return r;
    }
}
