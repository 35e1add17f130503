/*
 * Stores and restores one column's values for the rows of a page, with makeDbColumn choosing the
 * storage class from the column description. Callers put and get values by slot and row, write and
 * read the whole page as one block of getWidth() * size bytes, and clear it before the page is
 * reused. Fixed packs every slot into one byte array. Shared keeps runs of values indexed by row
 * and writes nothing to the page. The long and long variable columns are subclasses of their own.
 * putLong and getLong are the big-endian codec the fixed layouts share.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.Vector;

/**
 * The values of one column for the rows of one page. A page file holds the columns one after the
 * other, each taking getWidth() bytes a row as DbBuffer.makeRecordPerPage counts them: a null
 * flag byte and the value, a LONG entry for array and long variable columns, nothing for
 * groupable, constant and group-level columns, which keep their values for every row outside
 * the pages. A slot is the row's place in its page, a row its index in the buffer.
 */
public abstract class DbColumn {
    /**
     * Read on every put and get to pick the encoding from its SQL type and scale, so stored bytes
     * only decode under the same type and scale.
     */
    protected DbColDesc desc;

    /** The number of slots, the records a page holds. */
    protected int size;

    protected DbColumn(DbColDesc desc, int size) {
        this.desc = desc;
        this.size = size;
    }

    /**
     * To make the column buffer of a column.
     * @param desc          the column description
     * @param recordPerPage the records a page holds
     * @return the column buffer
     */
    public static DbColumn makeDbColumn(DbColDesc desc, int recordPerPage) {
        // Groupable and constant columns are tested first, so each call returns a new Shared for
        // them, even when the column is also group-level.
        if (desc.isGroupable() || desc.isConstant()) {
            return new Shared(desc, recordPerPage);
        }

        if (desc.isGroupLevel()) {
            // One store for every page of the buffer, kept by the description.
            synchronized (desc) {
                // The lock on desc makes concurrent first calls agree on one store; later calls
                // return that same object, so every page writes into it by row.
                if (desc.levelColumn == null) {
                    desc.levelColumn = new Shared(desc, recordPerPage);
                }

                return desc.levelColumn;
            }
        }

        // Arrays are tested before the SQL type, so an array of any element type goes to the long
        // variable store.
        if (desc.isArray()) {
            return new DbLongVariable(desc, recordPerPage);
        }

        switch (desc.getSqlType()) {
        case Types.BIGINT:
        case Types.DATE:
        case Types.TIME:
            // Dates and times share the long layout with BIGINT, as milliseconds.
            return new DbLongColumnBuffer(desc, recordPerPage);
        case Types.LONGVARBINARY:
        case Types.LONGVARCHAR:
        case Types.BLOB:
        case Types.CLOB:
            return new DbLongVariable(desc, recordPerPage);
        case Types.TINYINT:
            return new Fixed(desc, recordPerPage, DbBuffer.BYTE);
        case Types.SMALLINT:
            return new Fixed(desc, recordPerPage, DbBuffer.SHORT);
        case Types.INTEGER:
        case Types.BIT:
            return new Fixed(desc, recordPerPage, DbBuffer.INT);
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.REAL:
            return new Fixed(desc, recordPerPage, DbBuffer.DOUBLE);
        case Types.DECIMAL:
        case Types.NUMERIC:
            // The width is the description's bigDecimalLength, which bounds the two's complement
            // unscaled value that put accepts.
            return new Fixed(desc, recordPerPage, desc.bigDecimalLength);
        case Types.TIMESTAMP:
            return new Fixed(desc, recordPerPage, DbBuffer.TIMESTAMP);
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.BINARY:
            // An int length, then room for precision bytes; put keeps at most width - 4 bytes of
            // the value.
            return new Fixed(desc, recordPerPage, DbBuffer.INT + desc.getPrecision() * DbBuffer.BYTE);
        default:
            // A type the buffer does not know keeps only its null flag.
            return new Fixed(desc, recordPerPage, 0);
        }
    }

    /**
     * The bytes a row takes in the page file.
     * @return the width
     */
    public abstract int getWidth();

    /**
     * Whether the column keeps the values of every row itself, outside the pages.
     * @return true for groupable, constant and group-level columns
     */
    public boolean isShared() {
        return false;
    }

    /**
     * To store the value of a row.
     * @param slot the row's place in the page
     * @param row  the row's index in the buffer
     * @param v    the value
     * @throws IOException when a long value cannot be written to its file
     */
    public abstract void put(int slot, int row, DbValue v) throws IOException;

    /**
     * To load the value of a row into a cell.
     * @param slot the row's place in the page
     * @param row  the row's index in the buffer
     * @param v    the cell to fill
     * @throws IOException when a long value cannot be read from its file
     */
    public abstract void get(int slot, int row, DbValue v) throws IOException;

    /**
     * To write the slots, getWidth() * size bytes.
     * @param out the output
     * @throws IOException file access exception
     */
    public abstract void write(DataOutput out) throws IOException;

    /**
     * To read the slots written by write.
     * @param in the input
     * @throws IOException file access exception
     */
    public abstract void read(DataInput in) throws IOException;

    /**
     * To make every slot null.
     */
    public abstract void clear();

    /**
     * To free the memory of the column.
     */
    public void free() {
    }

    /**
     * A column of fixed width: a null flag byte, then width bytes of the value in big-endian
     * order: integers and BIT as int, doubles, decimals as the unscaled value at the column's
     * scale in two's complement, timestamps as long milliseconds and int nanoseconds, text and
     * binary as an int length and the bytes (text in UTF-8, cut to the precision at a character
     * boundary).
     */
    static class Fixed extends DbColumn {
        /**
         * Value bytes per slot, without the flag; each slot takes width + 1 bytes in data.
         */
        private int width;
        /**
         * All slots back to back: slot s starts at s * (width + 1), and its first byte is the null
         * flag, 1 for null and 0 for a value.
         */
        private byte[] data;

        Fixed(DbColDesc desc, int size, int width) {
            super(desc, size);
            this.width = width;
            // For size 10 and width 4 the array is 50 bytes.
            data = new byte[size * (width + 1)];
            // Every slot starts null.
            clear();
        }

        public int getWidth() {
            return width + 1;
        }

        public void put(int slot, int row, DbValue v) {
            // row is not used here; the place comes from the slot alone, so slot must be below
            // size.
            int pos = slot * (width + 1);

            if ((v == null) || v.isNull()) {
                data[pos] = 1;

                // Zeroing the value bytes makes a null slot identical to a cleared one in the
                // written page.
                for (int i = 1; i <= width; i++) {
                    data[pos + i] = 0;
                }

                return;
            }

            // pos now points at the first value byte.
            data[pos++] = 0;

            switch (desc.getSqlType()) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                // Only the low width bytes of the long are kept, and getLong sign-extends them
                // back, so values that fit in width bytes return unchanged.
                putLong(data, pos, width, DbValue.decimalOf(v).longValue());

                break;
            case Types.BIT: {
                // The value goes through a DbBit, so any input the bit type accepts becomes 1 or
                // 0.
                DbBit b = new DbBit();
                b.set(v);
                putLong(data, pos, width, b.value ? 1 : 0);

                break;
            }
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                // The IEEE 754 bit pattern is stored, so the double comes back exactly, NaN and
                // infinities included, when width covers all eight bytes.
                putLong(data, pos, width, Double.doubleToLongBits(DbValue.decimalOf(v).doubleValue()));

                break;
            case Types.DECIMAL:
            case Types.NUMERIC: {
                // The value is rounded half up to the column's scale before the unscaled integer
                // is taken: with scale 2, 1.005 becomes 1.01 and is stored as 101.
                BigInteger unscaled = DbValue.decimalOf(v).setScale(desc.getScale(), BigDecimal.ROUND_HALF_UP).unscaledValue();
                byte[] b = unscaled.toByteArray();

                // A value whose minimal two's complement form needs more bytes than width is
                // refused rather than cut.
                if (b.length > width) {
                    throw new IllegalArgumentException("value " + v + " exceeds the precision of column " + desc.getColName());
                }

                // sign extension
                for (int i = 0; i < width - b.length; i++) {
                    data[pos + i] = (byte) ((unscaled.signum() < 0) ? -1 : 0);
                }

                // The minimal bytes go right-aligned after the padding: for -1.5 at scale 2 and
                // width 4, the unscaled -150 is FF 6A, the slot gets FF FF FF 6A, and new
                // BigInteger reads that back as -150.
                System.arraycopy(b, 0, data, pos + width - b.length, b.length);

                break;
            }
            case Types.TIMESTAMP: {
                // The value is converted through a DbTimestamp and written as 8 bytes of
                // milliseconds and then 4 of nanoseconds, so width must be at least 12.
                DbTimestamp t = new DbTimestamp();
                t.set(v);
                putLong(data, pos, 8, t.get());
                putLong(data, pos + 8, 4, t.getNanos());

                break;
            }
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.BINARY: {
                byte[] b;
                int len;

                if (v instanceof DbBinary) {
                    b = ((DbBinary) v).get();
                    // Binary is cut at width - 4 bytes with no boundary check.
                    len = Math.min(b.length, width - 4);
                } else {
                    // Any other value becomes text through toString and is stored as the DbChar's
                    // raw bytes.
                    b = (v instanceof DbChar) ? ((DbChar) v).getRaw() : new DbChar(v.toString()).getRaw();
                    len = Math.min(b.length, width - 4);

                    // A cut never splits a UTF-8 sequence.
                    if (len < b.length) {
                        // b[len] is the first byte left out; while it is a continuation byte
                        // (10xxxxxx) the cut moves back. For 'a' then 'é' (61 C3 A9) with room for
                        // 2 bytes, b[2] is A9, so len drops to 1 and only 'a' is kept.
                        while ((len > 0) && ((b[len] & 0xc0) == 0x80)) {
                            len--;
                        }
                    }
                }

                // The length tells how many of the width - 4 bytes are valid; bytes after it are
                // not cleared, and get ignores them.
                putLong(data, pos, 4, len);
                System.arraycopy(b, 0, data, pos + 4, len);

                break;
            }
            default:
                // Unknown types store only the cleared flag.
                break;
            }
        }

        public void get(int slot, int row, DbValue v) {
            // Same slot layout as put; the pos++ in the test skips the flag.
            int pos = slot * (width + 1);

            if (data[pos++] != 0) {
                v.set(NULL);

                return;
            }

            switch (desc.getSqlType()) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                long l = getLong(data, pos, width);

                // A DbInteger cell is filled in place; any other cell is set from a DbBigInt.
                if (v instanceof DbInteger) {
                    ((DbInteger) v).set((int) l);
                } else {
                    v.set(new DbBigInt(l));
                }

                break;
            case Types.BIT:
                if (v instanceof DbBit) {
                    ((DbBit) v).set(getLong(data, pos, width) != 0);
                } else {
                    v.set(new DbBit(getLong(data, pos, width) != 0));
                }

                break;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                double d = Double.longBitsToDouble(getLong(data, pos, width));

                if (v instanceof DbDouble) {
                    ((DbDouble) v).set(d);
                } else {
                    v.set(new DbDouble(d));
                }

                break;
            case Types.DECIMAL:
            case Types.NUMERIC: {
                byte[] b = new byte[width];
                System.arraycopy(data, pos, b, 0, width);

                // The bytes are the two's complement unscaled value, and the column's scale turns
                // it back into the decimal.
                BigDecimal dec = new BigDecimal(new BigInteger(b), desc.getScale());

                if (v instanceof DbDecimal) {
                    ((DbDecimal) v).set(dec);
                } else {
                    v.set(new DbDecimal(dec));
                }

                break;
            }
            case Types.TIMESTAMP: {
                // A DbTimestamp cell is filled directly; otherwise a new one is built and then
                // copied into v.
                DbTimestamp t = (v instanceof DbTimestamp) ? (DbTimestamp) v : new DbTimestamp();
                t.set(getLong(data, pos, 8));
                t.setNanos((int) getLong(data, pos + 8, 4));

                if (t != v) {
                    v.set(t);
                }

                break;
            }
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.BINARY: {
                // The stored length decides how many bytes to take after the 4-byte length; the
                // rest of the slot is ignored.
                byte[] b = new byte[(int) getLong(data, pos, 4)];
                System.arraycopy(data, pos + 4, b, 0, b.length);

                if (v instanceof DbBinary) {
                    ((DbBinary) v).set(b);
                } else if (v instanceof DbChar) {
                    ((DbChar) v).setRaw(b);
                } else {
                    DbChar c = new DbChar();
                    c.setRaw(b);
                    v.set(c);
                }

                break;
            }
            default:
                // A value of an unknown type is not kept: only null is read back as null.
                v.set(NULL);

                break;
            }
        }

        /**
         * The whole array, flags included, so the page file gets exactly getWidth() * size bytes
         * for this column.
         */
        public void write(DataOutput out) throws IOException {
            out.write(data);
        }

        public void read(DataInput in) throws IOException {
            // readFully needs exactly data.length bytes, so a page must be read with the same
            // width and size it was written with.
            in.readFully(data);
        }

        public void clear() {
            // Zeroes every byte, then marks each slot start null; the step of width + 1 lands only
            // on flag bytes.
            java.util.Arrays.fill(data, (byte) 0);

            for (int i = 0; i < data.length; i += width + 1) {
                data[i] = 1;
            }
        }

        public void free() {
            // Releases the slot array; the column holds no slots afterwards.
            data = new byte[0];
        }
    }

    /**
     * The values of a groupable, constant or group-level column, kept for every row of the buffer
     * as runs: a run starts at a row and holds its value until the next run. Rows are mostly
     * stored in order, so a new run is only added when the value changes.
     */
    static class Shared extends DbColumn {
        /** Integer start rows, ascending. */
        private Vector starts = new Vector();

        /** The value of each run. */
        private Vector values = new Vector();

        Shared(DbColDesc desc, int size) {
            super(desc, size);
        }

        public int getWidth() {
            // Nothing of a shared column goes into the page file.
            return 0;
        }

        public boolean isShared() {
            return true;
        }

        /**
         * The run holding a row.
         * @return the run index, -1 before the first run
         */
        private int find(int row) {
            // Binary search for the last start not above row. For starts [0, 5, 9] and row 7: mid
            // 1 has 5 <= 7, so found is 1 and lo is 2; mid 2 has 9 > 7, so hi drops to 1 and run 1
            // is returned.
            int lo = 0;
            int hi = starts.size() - 1;
            int found = -1;

            while (lo <= hi) {
                int mid = (lo + hi) >>> 1;

                if (((Integer) starts.elementAt(mid)).intValue() <= row) {
                    found = mid;
                    lo = mid + 1;
                } else {
                    hi = mid - 1;
                }
            }

            return found;
        }

        private static boolean same(DbValue a, DbValue b) {
            // Two nulls match, and a null never matches a value.
            if (a.isNull() || b.isNull()) {
                return a.isNull() && b.isNull();
            }

            // Values match only when they have the same class and the same text, so 1 as a
            // DbInteger and 1 as a DbDouble count as different.
            return a.getClass() == b.getClass() && a.toString().equals(b.toString());
        }

        public synchronized void put(int slot, int row, DbValue v) {
            // A clone is stored rather than the caller's cell, and a null argument is stored as a
            // clone of NULL.
            DbValue copy = (v == null) ? (DbValue) NULL.clone() : (DbValue) v.clone();

            // Only a column that is constant and neither group-level nor groupable takes this
            // path; get tests the same case.
            if (desc.isConstant() && !desc.isGroupLevel() && !desc.isGroupable()) {
                // A constant column holds the last value stored, for every row.
                starts.removeAllElements();
                values.removeAllElements();
                starts.addElement(new Integer(0));
                values.addElement(copy);

                return;
            }

            // r is the run holding row, -1 when row comes before every run.
            int r = find(row);

            // Storing the value the row already has changes nothing.
            if ((r >= 0) && same((DbValue) values.elementAt(r), copy)) {
                return;
            }

            // next is the start of the following run, or Integer.MAX_VALUE when row is in the last
            // run or there are no runs.
            int next = (r + 1 < starts.size()) ? ((Integer) starts.elementAt(r + 1)).intValue() : Integer.MAX_VALUE;

            // The rows after this one keep the value they had, in a run of their own.
            if ((r >= 0) && (row + 1 < next)) {
                // Example: starts [0, 5] with values [A, B]. Putting C at row 2 first inserts
                // start 3 with A, giving [0, 3, 5], then inserts start 2 with C, so rows 0-1 read
                // A, row 2 reads C, rows 3-4 read A and rows from 5 read B.
                starts.insertElementAt(new Integer(row + 1), r + 1);
                values.insertElementAt(values.elementAt(r), r + 1);
            }

            // When row opens its run, the value is replaced in place; otherwise row starts a new
            // run just after r.
            if ((r >= 0) && (((Integer) starts.elementAt(r)).intValue() == row)) {
                values.setElementAt(copy, r);
            } else {
                starts.insertElementAt(new Integer(row), r + 1);
                values.insertElementAt(copy, r + 1);
            }
        }

        public synchronized void get(int slot, int row, DbValue v) {
            // A constant column reads its one run whatever the row; starts.size() - 1 is -1 before
            // any put, which reads NULL.
            int r = (desc.isConstant() && !desc.isGroupLevel() && !desc.isGroupable()) ? (starts.size() - 1) : find(row);

            v.set((r < 0) ? NULL : (DbValue) values.elementAt(r));
        }

        /**
         * Shared values live in this object, not in the page, so write, read and clear do nothing,
         * and clearing a page leaves the runs in place.
         */
        public void write(DataOutput out) {
        }

        public void read(DataInput in) {
        }

        public void clear() {
        }
    }

    /** The null value loads copy. */
    static final DbValue NULL = new DbChar();

    /**
     * Writes the low n bytes of v at pos, most significant first, and drops the higher bits:
     * putLong(b, 0, 2, -2) writes FF FE.
     */
    static void putLong(byte[] b, int pos, int n, long v) {
        for (int i = n - 1; i >= 0; i--) {
            b[pos + i] = (byte) v;
            v >>= 8;
        }
    }

    /**
     * Reads n bytes at pos as a big-endian signed number with the first byte's sign extended to 64
     * bits: FF FE with n = 2 gives -2, and 00 FF gives 255.
     */
    static long getLong(byte[] b, int pos, int n) {
        // sign-extended from the first byte
        long v = b[pos];

        for (int i = 1; i < n; i++) {
            // Masking with 0xff keeps the later bytes unsigned, so only the first byte carries the
            // sign.
            v = (v << 8) | (b[pos + i] & 0xff);
        }

        return v;
    }
}
