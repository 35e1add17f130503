/*
 * Holds a 64-bit integer and answers all of DbNumber's conversions from it, each giving 0 while
 * the value is null.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A BIGINT value; also the long type of the formulas.
 */
public class DbBigInt extends DbNumber {
    public long value;

    /** A null long. */
    public DbBigInt() {
    }

    public DbBigInt(long value) {
        set(value);
    }

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
        bNull = false;
    }

    public void set(DbValue v) {
        // Zeroing the value as well keeps get() at 0 for a null, matching the conversions below.
        if (v.isNull()) {
            value = 0;
            bNull = true;
        } else {
            set(v instanceof DbNumber ? ((DbNumber) v).longValue() : decimalOf(v).longValue());
        }
    }

    protected int defaultSqlType() {
        return Types.BIGINT;
    }

    public BigDecimal toBigDecimal() {
        return BigDecimal.valueOf(bNull ? 0 : value);
    }

    public double doubleValue() {
        return bNull ? 0 : value;
    }

    public long longValue() {
        return bNull ? 0 : value;
    }

    public String toString() {
        return bNull ? "" : Long.toString(value);
    }
}
