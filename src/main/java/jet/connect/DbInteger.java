/*
 * An int value with a null flag for the integer SQL types; null reads as 0 in numeric views and as
 * empty text.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * An INTEGER, SMALLINT or TINYINT value.
 */
public class DbInteger extends DbNumber {
    public int value;

    /** A null integer. */
    public DbInteger() {
    }

    public DbInteger(int value) {
        set(value);
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
        bNull = false;
    }

    /**
     * Numbers convert through intValue and other values through decimalOf; null resets value to 0.
     */
    public void set(DbValue v) {
        if (v.isNull()) {
            value = 0;
            bNull = true;
        } else {
            set(v instanceof DbNumber ? ((DbNumber) v).intValue() : decimalOf(v).intValue());
        }
    }

    protected int defaultSqlType() {
        return Types.INTEGER;
    }

    public BigDecimal toBigDecimal() {
        // BigDecimal.valueOf gives scale 0, so 42 reads as 42 with no fraction digits.
        return BigDecimal.valueOf(bNull ? 0 : value);
    }

    public double doubleValue() {
        return bNull ? 0 : value;
    }

    public long longValue() {
        return bNull ? 0 : value;
    }

    public String toString() {
        return bNull ? "" : Integer.toString(value);
    }
}
