/*
 * Keeps a SQL TIMESTAMP as milliseconds in the DbDateTime base plus a separate nanosecond field,
 * and keeps the two in step. Setting the milliseconds derives the nanoseconds from the millisecond
 * fraction, while setting the nanoseconds replaces that fraction. A java.sql.Timestamp passed in
 * keeps its exact nanoseconds.
 */
package jet.connect;

import java.sql.Timestamp;
import java.sql.Types;

/**
 * A TIMESTAMP value: the milliseconds and the nanoseconds within the second.
 */
public class DbTimestamp extends DbDateTime {
    /** The nanoseconds within the second, 0 to 999,999,999. */
    protected int nanos;

    /** A null timestamp. */
    public DbTimestamp() {
    }

    /**
     * @param d the timestamp, null for the SQL NULL; a java.sql.Timestamp keeps its nanoseconds
     */
    public DbTimestamp(java.util.Date d) {
        setTimestamp(d);
    }

    public Timestamp getTimestamp() {
        if (bNull) {
            return null;
        }

        Timestamp ts = new Timestamp(value);
        // A Timestamp built from the milliseconds already holds their fraction; setNanos replaces
        // it with the exact value kept here.
        ts.setNanos(nanos);

        return ts;
    }

    /**
     * @param d the timestamp, null for the SQL NULL; a java.sql.Timestamp keeps its nanoseconds
     */
    public void setTimestamp(java.util.Date d) {
        setDateTime(d);
    }

    protected void setDateTime(java.util.Date d) {
        super.setDateTime(d);

        if (d instanceof Timestamp) {
            // This comes after the base call so a Timestamp's exact nanoseconds win over anything
            // the base derived; for any other Date, nanos is not touched here.
            setNanos(((Timestamp) d).getNanos());
        }
    }

    /**
     * Set the milliseconds; the nanoseconds follow the milliseconds' fraction of the second.
     */
    public void set(long millis) {
        super.set(millis);
        // The double modulo keeps the fraction positive for times before 1970: millis -1500 gives
        // fraction 500 and nanos 500,000,000. At most this is 999,000,000, which fits in an int.
        nanos = (int) (((millis % 1000) + 1000) % 1000) * 1000000;
    }

    public void set(DbValue v) {
        super.set(v);

        // Nanos are copied only from a non-null DbTimestamp; any other source leaves them to
        // whatever the base set did.
        if (v instanceof DbTimestamp && !v.isNull()) {
            setNanos(((DbTimestamp) v).nanos);
        }
    }

    public int getNanos() {
        return nanos;
    }

    /**
     * Set the nanoseconds within the second; the milliseconds follow them.
     * @param n the nanoseconds, 0 to 999,999,999
     */
    public void setNanos(int n) {
        // Drops the current millisecond fraction and adds the one carried by n. For example, value
        // 1234 with n 567,000,000 becomes 1000 + 567 = 1567. Nanoseconds below the millisecond
        // live only in nanos.
        value = value - (((value % 1000) + 1000) % 1000) + n / 1000000;
        nanos = n;
    }

    protected java.util.Date parse(String s) {
        return Timestamp.valueOf(s);
    }

    public java.util.Date toSqlDate() {
        return getTimestamp();
    }

    protected int defaultSqlType() {
        return Types.TIMESTAMP;
    }
}
