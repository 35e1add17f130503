/*
 * A double-precision value with a null flag; null reads as 0 in every numeric view and as empty
 * text.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A DOUBLE, FLOAT or REAL value; also the number type of the formulas.
 */
public class DbDouble extends DbNumber {
    public double value;

    /** A null double. */
    public DbDouble() {
    }

    public DbDouble(double value) {
        set(value);
    }

    public double get() {
        return value;
    }

    public void set(double value) {
        this.value = value;
        bNull = false;
    }

    public void set(DbValue v) {
        // Other numbers convert through doubleValue and anything else through decimalOf; null
        // resets value to 0.
        if (v.isNull()) {
            value = 0;
            bNull = true;
        } else {
            set(v instanceof DbNumber ? ((DbNumber) v).doubleValue() : decimalOf(v).doubleValue());
        }
    }

    protected int defaultSqlType() {
        return Types.DOUBLE;
    }

    public BigDecimal toBigDecimal() {
        // NaN and the infinities have no decimal form and read as 0.
        if (bNull || Double.isNaN(value) || Double.isInfinite(value)) {
            return BigDecimal.ZERO;
        }

        // Double.toString gives the shortest decimal that maps back to the double, so 0.1 becomes
        // 0.1 rather than the exact binary expansion that new BigDecimal(0.1) would give.
        return new BigDecimal(Double.toString(value));
    }

    public double doubleValue() {
        return bNull ? 0 : value;
    }

    public long longValue() {
        // The cast drops the fraction toward zero: -2.7 gives -2.
        return bNull ? 0 : (long) value;
    }

    public String toString() {
        return bNull ? "" : Double.toString(value);
    }
}
