/*
 * Holds a boolean and turns other values into one: a null stays null, numbers test against zero,
 * and texts are parsed.
 */
package jet.connect;

import java.sql.Types;

/**
 * A BIT value; also the boolean type of the formulas.
 */
public class DbBit extends DbValue {
    public boolean value;

    /** A null bit. */
    public DbBit() {
    }

    public DbBit(boolean value) {
        set(value);
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
        bNull = false;
    }

    /**
     * Numbers are true when not 0, texts when "true" (any case) or a number not 0.
     */
    public void set(DbValue v) {
        if (v.isNull()) {
            value = false;
            bNull = true;
        } else if (v instanceof DbBit) {
            set(((DbBit) v).value);
        } else if (v instanceof DbNumber) {
            set(((DbNumber) v).doubleValue() != 0);
        } else {
            // Trimming lets " 1.5 " parse as 1.5 and so give true; "0" gives false.
            String s = v.toString().trim();

            if (s.equalsIgnoreCase("true")) {
                set(true);
            } else {
                try {
                    set(Double.parseDouble(s) != 0);
                } catch (NumberFormatException e) {
                    set(false);
                }
            }
        }
    }

    protected int defaultSqlType() {
        return Types.BIT;
    }

    public String toString() {
        return bNull ? "" : String.valueOf(value);
    }
}
