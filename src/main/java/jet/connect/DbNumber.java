/*
 * Gives numeric cell values the narrowing accessors of java.lang.Number. Subclasses supply the
 * decimal, double and long forms, and int, short and byte are cast down from longValue and float
 * from doubleValue.
 */
package jet.connect;

import java.math.BigDecimal;

/**
 * A numeric value; the accessors convert it like java.lang.Number does. A null number reads as 0.
 */
public abstract class DbNumber extends DbValue {
    /**
     * The value as a decimal.
     * @return the decimal, BigDecimal.ZERO for null
     */
    public abstract BigDecimal toBigDecimal();

    public abstract double doubleValue();

    public abstract long longValue();

    public int intValue() {
        // The cast keeps only the low 32 bits, so a long of 4,294,967,297 reads as 1 rather than
        // failing.
        return (int) longValue();
    }

    public short shortValue() {
        return (short) longValue();
    }

    public byte byteValue() {
        return (byte) longValue();
    }

    public float floatValue() {
        return (float) doubleValue();
    }
}
