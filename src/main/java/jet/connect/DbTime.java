/*
 * Keeps a SQL TIME as milliseconds in its DbDateTime base. It reads text in the JDBC hh:mm:ss form
 * and hands the value back as a new java.sql.Time on every call.
 */
package jet.connect;

import java.sql.Time;
import java.sql.Types;

/**
 * A TIME value.
 */
public class DbTime extends DbDateTime {
    /** A null time. */
    public DbTime() {
    }

    /**
     * @param d the time, null for the SQL NULL
     */
    public DbTime(java.util.Date d) {
        setDateTime(d);
    }

    public Time getTime() {
        return bNull ? null : new Time(value);
    }

    /**
     * @param d the time, null for the SQL NULL
     */
    public void setTime(java.util.Date d) {
        setDateTime(d);
    }

    protected java.util.Date parse(String s) {
        // Time.valueOf throws IllegalArgumentException for text that is not in hh:mm:ss form.
        return Time.valueOf(s);
    }

    public java.util.Date toSqlDate() {
        return getTime();
    }

    protected int defaultSqlType() {
        return Types.TIME;
    }
}
