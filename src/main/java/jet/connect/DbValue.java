/*
 * Base of every cell value. It carries the SQL NULL flag and the column description a cell is
 * bound to, plus the copying and numeric conversion the subclasses share. Subclasses keep their
 * own value field and supply set, toString and their default SQL type. getSqlType prefers the
 * bound column's type, so values made by DbRecordModel report their column's type. decimalOf gives
 * the numeric conversions one route for any kind of value.
 */
package jet.connect;

import java.math.BigDecimal;

/**
 * The value of one cell of a record. bNull marks the SQL NULL; each subclass keeps its value in
 * its public field value. A value made by the no-argument constructor is null.
 */
public abstract class DbValue implements Cloneable {
    /** True while the value is the SQL NULL. */
    public boolean bNull = true;

    /** The description of the column the value belongs to; null for a free value. */
    protected DbColDesc colDesc;

    /**
     * Whether the value is the SQL NULL.
     * @return true if null
     */
    public boolean isNull() {
        return bNull;
    }

    /**
     * Get the column description of this value.
     * @return the description, null for a value outside a record
     */
    public DbColDesc getColDesc() {
        return colDesc;
    }

    /**
     * Set the column description of this value.
     * @param colDesc the description
     */
    public void setColDesc(DbColDesc colDesc) {
        this.colDesc = colDesc;
    }

    /**
     * The java.sql.Types code: the one of the column when the value belongs to one, else the
     * natural type of the class.
     * @return the sql type
     */
    public int getSqlType() {
        return (colDesc != null) ? colDesc.getSqlType() : defaultSqlType();
    }

    /**
     * The java.sql.Types code of the class.
     * @return the sql type
     */
    protected abstract int defaultSqlType();

    /**
     * Take the value and the null flag of another value, converting it to this type.
     * @param v the value to copy, not null
     */
    public abstract void set(DbValue v);

    /**
     * Like set, but a missing value (null) makes this value null.
     * @param v the value to copy, may be null
     */
    public void setfoo(DbValue v) {
        if (v == null) {
            // Only the flag changes and the old value stays in the subclass's field, so readers
            // must check isNull before using the value.
            bNull = true;
        } else {
            set(v);
        }
    }

    /**
     * The text of the value; a null value gives the empty string.
     * @return the text
     */
    public abstract String toString();

    /**
     * To copy the value; the copy keeps the column description.
     * @return the copy
     */
    public Object clone() {
        try {
            // This is a shallow copy: the copy shares colDesc, and any object a subclass's value
            // field refers to, with the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * The number a value stands for, used by the numeric conversions: numbers as they are, bits
     * as 1 or 0, date-times as milliseconds, other values by parsing their text.
     * @param v a non-null value
     * @return the number
     * @throws NumberFormatException when the text is no number
     */
    static BigDecimal decimalOf(DbValue v) {
        // Each known kind uses its own field or method; only a value that fits none of these goes
        // through its text.
        if (v instanceof DbNumber) {
            return ((DbNumber) v).toBigDecimal();
        }

        if (v instanceof DbBit) {
            return ((DbBit) v).value ? BigDecimal.ONE : BigDecimal.ZERO;
        }

        if (v instanceof DbDateTime) {
            // A date-time counts as its milliseconds, so a DbTimestamp's nanoseconds below the
            // millisecond are lost here.
            return BigDecimal.valueOf(((DbDateTime) v).get());
        }

        // The text is trimmed first, so " 12.50 " gives 12.50, while text such as "abc" throws
        // NumberFormatException.
        return new BigDecimal(v.toString().trim());
    }
}
