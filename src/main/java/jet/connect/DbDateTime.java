/*
 * Common base of the date and time values. It keeps milliseconds and the null flag and converts
 * any DbValue in set(DbValue). Text parsing, the java.sql form and the default SQL type are left
 * to subclasses. toString goes through toSqlDate, so the subclass decides the printed form.
 */
package jet.connect;

/**
 * A date, time or timestamp value, kept as milliseconds since 1970-01-01 00:00:00 GMT.
 */
public abstract class DbDateTime extends DbValue {
    /** The milliseconds; 0 while null. */
    public long value;

    /**
     * The milliseconds of the value.
     * @return the milliseconds, 0 for null
     */
    public long get() {
        return value;
    }

    /**
     * Set the milliseconds and clear the null flag.
     * @param millis the milliseconds
     */
    public void set(long millis) {
        value = millis;
        // Setting milliseconds always clears null; only setDateTime(null) makes the value null
        // again.
        bNull = false;
    }

    /**
     * Set from a date; null makes the value null.
     * @param d the date
     */
    protected void setDateTime(java.util.Date d) {
        if (d == null) {
            value = 0;
            bNull = true;
        } else {
            set(d.getTime());
        }
    }

    /**
     * Date-times are copied by their milliseconds, numbers taken as milliseconds, texts parsed in
     * the JDBC escape form of the type.
     */
    public void set(DbValue v) {
        // Blanks around text are trimmed before parse, which throws on any other form.
        if (v.isNull()) {
            setDateTime(null);
        } else if (v instanceof DbDateTime) {
            set(((DbDateTime) v).get());
        } else if (v instanceof DbNumber) {
            set(((DbNumber) v).longValue());
        } else {
            setDateTime(parse(v.toString().trim()));
        }
    }

    /**
     * Parse the JDBC escape form of the type.
     * @param s the text
     * @return the date
     * @throws IllegalArgumentException when the text has another form
     */
    protected abstract java.util.Date parse(String s);

    /**
     * The value as the java.sql class of its type: java.sql.Date, java.sql.Time or
     * java.sql.Timestamp.
     * @return the date, null for a null value
     */
    public abstract java.util.Date toSqlDate();

    public String toString() {
        // A null value prints as the empty string.
        return bNull ? "" : toSqlDate().toString();
    }
}
