/*
 * Holds a string that nulls with its reference, and converts it to and from UTF-8 bytes so that
 * binary values can be built from text and text rebuilt from bytes.
 */
package jet.connect;

import java.io.UnsupportedEncodingException;
import java.sql.Types;

/**
 * A CHAR, VARCHAR or long character value; also the string type of the formulas.
 */
public class DbChar extends DbValue {
    /** The encoding of the raw bytes. */
    static final String RAW_ENCODING = "UTF-8";

    public String value;

    /** A null string. */
    public DbChar() {
    }

    /**
     * @param value the text, null for the SQL NULL
     */
    public DbChar(String value) {
        set(value);
    }

    public String get() {
        return value;
    }

    /**
     * @param value the text, null for the SQL NULL
     */
    public void set(String value) {
        this.value = value;
        bNull = (value == null);
    }

    public void set(DbValue v) {
        set(v.isNull() ? null : v.toString());
    }

    /**
     * The text as bytes in UTF-8.
     * @return the bytes, null for a null value
     */
    public byte[] getRaw() {
        if (bNull) {
            return null;
        }

        try {
            // UTF-8 bytes round-trip through setRaw to the same text.
            return value.getBytes(RAW_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // If the encoding is not available, the platform's default charset is used, and bytes
            // written this way may not decode the same through setRaw.
            return value.getBytes();
        }
    }

    /**
     * Set the text from UTF-8 bytes.
     * @param raw the bytes, null for the SQL NULL
     */
    public void setRaw(byte[] raw) {
        if (raw == null) {
            set((String) null);
        } else {
            try {
                set(new String(raw, RAW_ENCODING));
            } catch (UnsupportedEncodingException e) {
                set(new String(raw));
            }
        }
    }

    protected int defaultSqlType() {
        return Types.VARCHAR;
    }

    public String toString() {
        // Returning empty text for null lets callers append the result without testing it first.
        return bNull ? "" : value;
    }
}
