/*
 * Keeps one long and one null flag per slot in two parallel arrays indexed by slot; row is not
 * used. put turns the incoming value into a long. get turns the long back into the cell's own
 * class, or into the column's type through DbRecordModel.createValue. write and read move the flag
 * and long pair slot by slot in the same order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A column kept as one long a row: BIGINT values, and DATE and TIME values as milliseconds. A
 * row takes a null flag byte and the long in the page file.
 */
public class DbLongColumnBuffer extends DbColumn {
    /** The long of each slot. */
    long[] longs;

    /** The null flag of each slot. */
    protected boolean[] nulls;

    public DbLongColumnBuffer(DbColDesc desc, int size) {
        super(desc, size);
        // Both arrays have size entries, so slot must be below size.
        longs = new long[size];
        nulls = new boolean[size];
        clear();
    }

    public int getWidth() {
        return DbBuffer.BOOLEAN + DbBuffer.LONG;
    }

    public void put(int slot, int row, DbValue v) throws IOException {
        if ((v == null) || v.isNull()) {
            nulls[slot] = true;
            longs[slot] = 0;
        } else {
            nulls[slot] = false;

            if (v instanceof DbNumber) {
                longs[slot] = ((DbNumber) v).longValue();
            } else if (v instanceof DbDateTime) {
                longs[slot] = ((DbDateTime) v).get();
            } else {
                // A value that is neither a number nor a date-time, such as text, is converted by
                // a cell of the column's own type; that cell must be a date-time or a number.
                DbValue c = DbRecordModel.createValue(desc);
                c.set(v);
                longs[slot] = (c instanceof DbDateTime) ? ((DbDateTime) c).get() : ((DbNumber) c).longValue();
            }
        }
    }

    public void get(int slot, int row, DbValue v) throws IOException {
        if (nulls[slot]) {
            v.set(NULL);
        } else if (v instanceof DbBigInt) {
            ((DbBigInt) v).set(longs[slot]);
        } else if (v instanceof DbDateTime) {
            ((DbDateTime) v).set(longs[slot]);
        } else {
            // For cells of other classes the long first goes into a cell of the column's type,
            // which is then copied into v.
            DbValue c = DbRecordModel.createValue(desc);

            if (c instanceof DbDateTime) {
                ((DbDateTime) c).set(longs[slot]);
            } else {
                ((DbBigInt) c).set(longs[slot]);
            }

            v.set(c);
        }
    }

    public void write(DataOutput out) throws IOException {
        // Flag, then long, for each slot; read must take them in this order.
        for (int i = 0; i < size; i++) {
            out.writeBoolean(nulls[i]);
            out.writeLong(longs[i]);
        }
    }

    public void read(DataInput in) throws IOException {
        for (int i = 0; i < size; i++) {
            nulls[i] = in.readBoolean();
            longs[i] = in.readLong();
        }
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            nulls[i] = true;
            longs[i] = 0;
        }
    }
}
