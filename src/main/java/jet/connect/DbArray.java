/*
 * Holds an array of DbValue elements whose null state follows the array reference, so a null array
 * and the SQL NULL are the same thing. Copying from another value and cloning both clone each
 * element, so two DbArray objects never end up sharing element objects through these paths.
 */
package jet.connect;

import java.sql.Types;

/**
 * An array value: its elements are values of one element type.
 */
public class DbArray extends DbValue {
    public DbValue[] value;

    /** A null array. */
    public DbArray() {
    }

    /**
     * @param value the elements, null for the SQL NULL
     */
    public DbArray(DbValue[] value) {
        set(value);
    }

    public DbValue[] get() {
        return value;
    }

    /**
     * @param value the elements, null for the SQL NULL
     */
    public void set(DbValue[] value) {
        this.value = value;
        // value and bNull are set together here; size and toString test bNull, so they only
        // dereference value when it is not null.
        bNull = (value == null);
    }

    /**
     * An array is copied element by element; any other value becomes an array of one copy.
     */
    public void set(DbValue v) {
        // The elements are copied rather than shared, so later changes to the source's elements do
        // not show through this array.
        if (v.isNull()) {
            set((DbValue[]) null);
        } else if (v instanceof DbArray) {
            set(copy(((DbArray) v).value));
        } else {
            set(new DbValue[] { (DbValue) v.clone() });
        }
    }

    /**
     * Count the elements.
     * @return the element count, 0 for null
     */
    public int size() {
        return bNull ? 0 : value.length;
    }

    /**
     * The sql type of the elements: the column's, else that of the first element, else ARRAY.
     */
    protected int defaultSqlType() {
        // The first non-null element decides the type: for [null, a DbBigInt] it is BIGINT, and
        // for an empty or all-null array it falls back to ARRAY.
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                if (value[i] != null) {
                    return value[i].getSqlType();
                }
            }
        }

        return Types.ARRAY;
    }

    /**
     * Null slots stay null and every other slot gets its element's clone(); the result always has
     * the source's length.
     */
    private static DbValue[] copy(DbValue[] values) {
        DbValue[] c = new DbValue[values.length];

        for (int i = 0; i < values.length; i++) {
            c[i] = (values[i] == null) ? null : (DbValue) values[i].clone();
        }

        return c;
    }

    public Object clone() {
        DbArray a = (DbArray) super.clone();

        // A null array has nothing to copy, so the clone keeps a null value and stays null.
        if (value != null) {
            a.value = copy(value);
        }

        return a;
    }

    /**
     * The elements' texts separated by a delimiter.
     * @param delimiter the delimiter
     * @return the text, empty for null
     */
    public String toString(String delimiter) {
        if (bNull) {
            return "";
        }

        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < value.length; i++) {
            if (i > 0) {
                buf.append(delimiter);
            }

            // A null slot adds empty text, so elements "a", null and "c" with "," give "a,,c".
            buf.append((value[i] == null) ? "" : value[i].toString());
        }

        return buf.toString();
    }

    public String toString() {
        return toString(",");
    }
}
