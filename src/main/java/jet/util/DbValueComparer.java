/*
 * Holds a filter condition in public fields and tests values against it. accept compares the
 * column value with the stored value through compare, then maps the sign of the result through the
 * operator code. The operator codes are the row indexes of NAMES, so getOperatorForName and
 * toString both rely on the order of the constants.
 */
package jet.util;

import java.math.BigDecimal;

import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * A condition on a column: the column's value compared with value by operator, such as
 * CUSTOMER = 'Smith'.
 */
public class DbValueComparer {
    public static final int EQUAL = 0;
    public static final int NOT_EQUAL = 1;
    public static final int LESS = 2;
    public static final int LESS_EQUAL = 3;
    public static final int GREATER = 4;
    public static final int GREATER_EQUAL = 5;

    /**
     * Row i lists the spellings of operator i; toString prints the first spelling of each row.
     */
    private static final String NAMES[][] = { { "=", "==" }, { "<>", "!=" }, { "<" }, { "<=" }, { ">" }, { ">=" } };

    public String columnName;
    public DbValue value;
    /**
     * One of the constants above; any other number makes accept return false.
     */
    public int operator;

    /**
     * To get the operator of its name: "=" or "==", "<>" or "!=", "<", "<=", ">", ">=".
     * @param name the name
     * @return the operator, -1 for an unknown name
     */
    public static int getOperatorForName(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            for (int j = 0; j < NAMES[i].length; j++) {
                if (NAMES[i][j].equals(name)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * To compare two values: numbers by their value, dates by their time, all else by text. A
     * null value is below every other.
     * @return negative, 0 or positive as a is below, equal to or above b
     */
    public static int compare(DbValue a, DbValue b) {
        boolean an = (a == null) || a.isNull();
        boolean bn = (b == null) || b.isNull();

        if (an || bn) {
            // Two nulls give 0 - 0 = 0; a null a with a non-null b gives 0 - 1 = -1; the reverse
            // gives 1.
            return (an ? 0 : 1) - (bn ? 0 : 1);
        }

        if ((a instanceof DbNumber) && (b instanceof DbNumber)) {
            BigDecimal x = ((DbNumber) a).toBigDecimal();

            // BigDecimal.compareTo ignores scale, so 1.0 and 1.00 compare as equal.
            return x.compareTo(((DbNumber) b).toBigDecimal());
        }

        if ((a instanceof DbDateTime) && (b instanceof DbDateTime)) {
            long x = ((DbDateTime) a).get();
            long y = ((DbDateTime) b).get();

            return (x < y) ? -1 : ((x == y) ? 0 : 1);
        }

        // Mixed kinds, such as a number against text, fall through to text order, so "10" against
        // "9" is negative because '1' comes before '9'.
        return a.toString().compareTo(b.toString());
    }

    /**
     * Whether a value meets the condition.
     * @param v the column's value
     * @return true if it does
     */
    public boolean accept(DbValue v) {
        // Because null sorts lowest, a null column value never meets EQUAL against a non-null
        // value but always meets LESS.
        int c = compare(v, value);

        switch (operator) {
        case EQUAL:
            return c == 0;
        case NOT_EQUAL:
            return c != 0;
        case LESS:
            return c < 0;
        case LESS_EQUAL:
            return c <= 0;
        case GREATER:
            return c > 0;
        case GREATER_EQUAL:
            return c >= 0;
        default:
            return false;
        }
    }

    public String toString() {
        // Text values are quoted; other values print through String.valueOf, which gives "null"
        // when no value is set.
        return columnName + ' ' + ((operator >= 0 && operator < NAMES.length) ? NAMES[operator][0] : "?") + ' '
               + ((value instanceof DbChar) ? "'" + value + "'" : String.valueOf(value));
    }
}
