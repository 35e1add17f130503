/*
 * Holds raw bytes that null with their array reference. Other values are turned into bytes through
 * DbChar's UTF-8 encoding, and text output is uppercase hexadecimal.
 */
package jet.connect;

import java.sql.Types;

/**
 * A BINARY or long binary value, such as a picture.
 */
public class DbBinary extends DbValue {
    /**
     * Indexed by a four-bit nibble, 0 to 15, to give one hex digit.
     */
    private static final char HEX[] = "0123456789ABCDEF".toCharArray();

    public byte[] value;

    /** A null binary. */
    public DbBinary() {
    }

    /**
     * @param value the bytes, null for the SQL NULL
     */
    public DbBinary(byte[] value) {
        set(value);
    }

    public byte[] get() {
        return value;
    }

    /**
     * @param value the bytes, null for the SQL NULL
     */
    public void set(byte[] value) {
        this.value = value;
        bNull = (value == null);
    }

    public void set(DbValue v) {
        if (v.isNull()) {
            set((byte[]) null);
        } else if (v instanceof DbBinary) {
            set((byte[]) ((DbBinary) v).value.clone());
        } else if (v instanceof DbChar) {
            set(((DbChar) v).getRaw());
        } else {
            set(new DbChar(v.toString()).getRaw());
        }
    }

    protected int defaultSqlType() {
        return Types.BINARY;
    }

    public Object clone() {
        DbBinary b = (DbBinary) super.clone();

        if (value != null) {
            b.value = (byte[]) value.clone();
        }

        return b;
    }

    /**
     * The bytes in hexadecimal, two digits a byte.
     */
    public String toString() {
        if (bNull) {
            return "";
        }

        StringBuffer buf = new StringBuffer(value.length * 2);

        for (int i = 0; i < value.length; i++) {
            // The mask drops the sign bits that the shift of a negative byte brings in: byte -100
            // (0x9C) shifts to -7, masks to 9 and then gives "9C".
            buf.append(HEX[(value[i] >> 4) & 0xf]).append(HEX[value[i] & 0xf]);
        }

        return buf.toString();
    }
}
