/*
 * Stores variable-length values outside the page. put encodes the value, appends it to the value
 * store and records where it went; get reads it back from that place and decodes it. Pages share
 * one value file through createTempFile on one instance and setBufFile on the others, and each
 * append or read locks the file. Only the per-slot positions go to the page file, through write
 * and read. encode packs array values as a count followed by writeValue records, and decode
 * unpacks them through readValue into cells of the element type.
 */
package jet.connect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.ReportEnv;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * A long variable column (LONGVARCHAR, LONGVARBINARY, BLOB, CLOB) or an array column. The values
 * are kept in a file of their own, shared by all pages of the column's description: each value
 * is an int length and its bytes, appended at the end. longs holds the file position of each slot's
 * value, -1 for null. In the page file a row of a long variable column takes a null flag byte
 * and the position, a row of an array column the position alone. Without file caching the
 * values stay in memory and longs indexes them.
 */
public class DbLongVariable extends DbLongColumnBuffer {
    /**
     * The value file; while it is null, or with caching off, values go to memValues.
     */
    private RAFile bufFile;
    private File file;
    /**
     * get reads from whichever store the current setting names, so switching after values were
     * stored makes get look in the other store.
     */
    private boolean cacheToFile = true;

    /** The values kept in memory without file caching. */
    private Vector memValues;

    public DbLongVariable(DbColDesc desc, int size) {
        super(desc, size);
    }

    public int getWidth() {
        return desc.isArray() ? DbBuffer.LONG : (DbBuffer.BOOLEAN + DbBuffer.LONG);
    }

    /**
     * To create the file that holds the values of this column.
     * @return the file opened for reading and writing
     * @throws IOException when the file cannot be made
     */
    public RAFile createTempFile() throws IOException {
        // Each call makes a new temporary file under ReportEnv.temporaryPath and replaces bufFile;
        // values written to an earlier file stay in that file.
        file = new TempFile(ReportEnv.temporaryPath, "blob").createTempFile();
        bufFile = new RAFile(file, "rw");

        return bufFile;
    }

    /**
     * The file createTempFile made.
     * @return the file, null if none was made
     */
    public File getFile() {
        return file;
    }

    /**
     * To use the value file of another page of the same column.
     * @param bufFile the file
     */
    public void setBufFile(RAFile bufFile) {
        // Shares another page's file; positions stored after this call point into it.
        this.bufFile = bufFile;
    }

    /**
     * Whether the values go to the file; without it they stay in memory.
     * @param cacheToFile true to use the file
     */
    public void setCacheToFile(boolean cacheToFile) {
        this.cacheToFile = cacheToFile;
    }

    public void put(int slot, int row, DbValue v) throws IOException {
        if ((v == null) || v.isNull()) {
            nulls[slot] = true;
            // -1 marks null for array columns too, whose page entry has no flag.
            longs[slot] = -1;

            return;
        }

        // Encoding runs before the flag changes, so an encode that fails leaves the slot as it
        // was.
        byte[] b = encode(v);

        nulls[slot] = false;

        if (cacheToFile && (bufFile != null)) {
            // The lock spans length, seek and both writes, so two pages appending to the shared
            // file cannot interleave their records or take the same position.
            synchronized (bufFile) {
                // The record starts at the old end of the file: in an empty file it starts at 0,
                // and after a 10-byte value the next record starts at 14.
                long pos = bufFile.length();

                bufFile.seek(pos);
                bufFile.writeInt(b.length);
                bufFile.write(b);
                longs[slot] = pos;
            }
        } else {
            if (memValues == null) {
                memValues = new Vector();
            }

            // In memory the slot holds the value's index in this instance's vector, not a file
            // position.
            longs[slot] = memValues.size();
            memValues.addElement(b);
        }
    }

    public void get(int slot, int row, DbValue v) throws IOException {
        // A negative position also means null, which is how array slots read from a page are
        // marked.
        if (nulls[slot] || (longs[slot] < 0)) {
            v.set(NULL);

            return;
        }

        byte[] b;

        if (cacheToFile && (bufFile != null)) {
            synchronized (bufFile) {
                // Seek and read happen under the same lock as put, so an append from another page
                // cannot move the file pointer between them.
                bufFile.seek(longs[slot]);
                b = new byte[bufFile.readInt()];
                bufFile.readFully(b);
            }
        } else {
            b = (byte[]) memValues.elementAt((int) longs[slot]);
        }

        decode(b, v);
    }

    /**
     * An array: int count, then each element as writeValue writes it; text in UTF-8; binary as
     * it is.
     */
    private byte[] encode(DbValue v) throws IOException {
        if (desc.isArray()) {
            // A non-array value stored in an array column becomes an array of one element.
            DbValue[] elements = (v instanceof DbArray) ? ((DbArray) v).get() : new DbValue[] { v };
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);

            // For an array of the ints 1 and 2 the bytes are the count 00 00 00 02, then for each
            // element a false flag byte and the int: 14 bytes in all.
            out.writeInt(elements.length);

            for (int i = 0; i < elements.length; i++) {
                writeValue(out, elements[i]);
            }

            // Flushes so every byte written reaches the byte array before it is taken.
            out.flush();

            return bytes.toByteArray();
        }

        if (v instanceof DbBinary) {
            return ((DbBinary) v).get();
        }

        // Non-array text is stored as the UTF-8 raw bytes of a DbChar; its length comes from the
        // record header that put writes.
        return (v instanceof DbChar) ? ((DbChar) v).getRaw() : new DbChar(v.toString()).getRaw();
    }

    private void decode(byte[] b, DbValue v) throws IOException {
        if (desc.isArray()) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            DbValue[] elements = new DbValue[in.readInt()];
            // The element type is the column's own type.
            DbColDesc elementDesc = (DbColDesc) desc.clone();

            // With the array flag cleared, createValue gets the description of a non-array column
            // of the same type.
            elementDesc.setArray(false);

            for (int i = 0; i < elements.length; i++) {
                elements[i] = DbRecordModel.createValue(elementDesc);
                // Each element still carries the array column's own description.
                elements[i].setColDesc(desc);
                // readValue reads as many bytes as the cell's class dictates, so the elements must
                // have been written from cells of the same classes createValue builds here.
                readValue(in, elements[i]);
            }

            if (v instanceof DbArray) {
                ((DbArray) v).set(elements);
            } else {
                v.set(new DbArray(elements));
            }
        } else if (v instanceof DbBinary) {
            ((DbBinary) v).set(b);
        } else if (v instanceof DbChar) {
            ((DbChar) v).setRaw(b);
        } else {
            DbChar c = new DbChar();
            c.setRaw(b);
            v.set(c);
        }
    }

    /**
     * A value as a boolean null flag, then for a non-null value: DbInteger int, DbBigInt long,
     * DbDouble double, DbDecimal UTF text, DbBit boolean, DbTimestamp long and int nanoseconds,
     * other date-times long, DbBinary int length and bytes, any other value UTF-8 text with an
     * int length.
     */
    static void writeValue(DataOutput out, DbValue v) throws IOException {
        // Every value starts with the null flag, so a null costs one byte and no payload.
        boolean isNull = (v == null) || v.isNull();

        out.writeBoolean(isNull);

        if (isNull) {
            return;
        }

        if (v instanceof DbInteger) {
            out.writeInt(((DbInteger) v).value);
        } else if (v instanceof DbBigInt) {
            out.writeLong(((DbBigInt) v).value);
        } else if (v instanceof DbDouble) {
            out.writeDouble(((DbDouble) v).value);
        } else if (v instanceof DbDecimal) {
            // Decimals are written as text so precision and scale survive: 12.50 is written as
            // "12.50" and reads back with scale 2.
            out.writeUTF(v.toString());
        } else if (v instanceof DbBit) {
            out.writeBoolean(((DbBit) v).value);
        } else if (v instanceof DbTimestamp) {
            out.writeLong(((DbTimestamp) v).get());
            out.writeInt(((DbTimestamp) v).getNanos());
        } else if (v instanceof DbDateTime) {
            out.writeLong(((DbDateTime) v).get());
        } else {
            // Anything else, text included, is written as a length-prefixed byte array.
            byte[] b = (v instanceof DbBinary) ? ((DbBinary) v).get() : new DbChar(v.toString()).getRaw();

            out.writeInt(b.length);
            out.write(b);
        }
    }

    /**
     * To read a value written by writeValue into a cell of the same class.
     */
    static void readValue(DataInput in, DbValue v) throws IOException {
        // The branches mirror writeValue in the same order, so the cell's class decides how many
        // bytes are consumed.
        if (in.readBoolean()) {
            v.set(NULL);
        } else if (v instanceof DbInteger) {
            ((DbInteger) v).set(in.readInt());
        } else if (v instanceof DbBigInt) {
            ((DbBigInt) v).set(in.readLong());
        } else if (v instanceof DbDouble) {
            ((DbDouble) v).set(in.readDouble());
        } else if (v instanceof DbDecimal) {
            ((DbDecimal) v).set(new java.math.BigDecimal(in.readUTF()));
        } else if (v instanceof DbBit) {
            ((DbBit) v).set(in.readBoolean());
        } else if (v instanceof DbTimestamp) {
            ((DbTimestamp) v).set(in.readLong());
            ((DbTimestamp) v).setNanos(in.readInt());
        } else if (v instanceof DbDateTime) {
            ((DbDateTime) v).set(in.readLong());
        } else {
            // The fallback takes the length-prefixed bytes and fills binary cells directly and
            // other cells through a DbChar.
            byte[] b = new byte[in.readInt()];

            in.readFully(b);

            if (v instanceof DbBinary) {
                ((DbBinary) v).set(b);
            } else {
                DbChar c = new DbChar();
                c.setRaw(b);
                v.set(c);
            }
        }
    }

    public void write(DataOutput out) throws IOException {
        for (int i = 0; i < size; i++) {
            // Array columns write only the position, matching getWidth; other columns write the
            // flag too.
            if (!desc.isArray()) {
                out.writeBoolean(nulls[i]);
            }

            // Null slots always write -1, whatever longs holds.
            out.writeLong(nulls[i] ? -1 : longs[i]);
        }
    }

    public void read(DataInput in) throws IOException {
        for (int i = 0; i < size; i++) {
            if (!desc.isArray()) {
                nulls[i] = in.readBoolean();
            }

            longs[i] = in.readLong();

            if (desc.isArray()) {
                // Array pages have no flag, so a negative position restores null.
                nulls[i] = (longs[i] < 0);
            }
        }
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            nulls[i] = true;
            // The positions are reset, but the file keeps its old records, and new puts append
            // after them.
            longs[i] = -1;
        }

        // Values in memory belong to the page's rows; a cleared page starts again.
        if (memValues != null) {
            memValues.removeAllElements();
        }
    }
}
