/*
 * A DECIMAL or NUMERIC value holding a BigDecimal, in which a null reference is the SQL NULL.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A DECIMAL or NUMERIC value.
 */
public class DbDecimal extends DbNumber {
    public BigDecimal value;

    /** A null decimal. */
    public DbDecimal() {
    }

    /**
     * @param value the decimal, null for the SQL NULL
     */
    public DbDecimal(BigDecimal value) {
        set(value);
    }

    public BigDecimal get() {
        return value;
    }

    /**
     * @param value the decimal, null for the SQL NULL
     */
    public void set(BigDecimal value) {
        this.value = value;
        // The null flag follows the reference, so set(null) and a null constructor argument both
        // make the value null.
        bNull = (value == null);
    }

    public void set(DbValue v) {
        set(v.isNull() ? null : decimalOf(v));
    }

    protected int defaultSqlType() {
        return Types.DECIMAL;
    }

    public BigDecimal toBigDecimal() {
        // Null reads as zero in every numeric view.
        return bNull ? BigDecimal.ZERO : value;
    }

    public double doubleValue() {
        return bNull ? 0 : value.doubleValue();
    }

    public long longValue() {
        return bNull ? 0 : value.longValue();
    }

    public String toString() {
        // toPlainString never uses exponent form: a value of 1E+3 prints as 1000.
        return bNull ? "" : value.toPlainString();
    }
}
