/*
 * A DATE value that keeps milliseconds in DbDateTime, returns them as java.sql.Date and parses
 * text in yyyy-[m]m-[d]d form through java.sql.Date.valueOf.
 */
package jet.connect;

import java.sql.Types;

/**
 * A DATE value.
 */
public class DbDate extends DbDateTime {
    /** A null date. */
    public DbDate() {
    }

    /**
     * @param d the date, null for the SQL NULL
     */
    public DbDate(java.util.Date d) {
        setDateTime(d);
    }

    public java.sql.Date getDate() {
        // A new java.sql.Date is made on each call.
        return bNull ? null : new java.sql.Date(value);
    }

    /**
     * @param d the date, null for the SQL NULL
     */
    public void setDate(java.util.Date d) {
        setDateTime(d);
    }

    protected java.util.Date parse(String s) {
        return java.sql.Date.valueOf(s);
    }

    public java.util.Date toSqlDate() {
        return getDate();
    }

    protected int defaultSqlType() {
        return Types.DATE;
    }
}
