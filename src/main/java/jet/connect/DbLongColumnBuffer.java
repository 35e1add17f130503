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
    long[] B;

    /** The null flag of each slot. */
    protected boolean[] nulls;

    public DbLongColumnBuffer(DbColDesc desc, int size) {
        super(desc, size);
        B = new long[size];
        nulls = new boolean[size];
        clear();
    }

    public int getWidth() {
        return DbBuffer.BOOLEAN + DbBuffer.LONG;
    }

    public void put(int slot, int row, DbValue v) throws IOException {
        if ((v == null) || v.isNull()) {
            nulls[slot] = true;
            B[slot] = 0;
        } else {
            nulls[slot] = false;

            if (v instanceof DbNumber) {
                B[slot] = ((DbNumber) v).longValue();
            } else if (v instanceof DbDateTime) {
                B[slot] = ((DbDateTime) v).get();
            } else {
                DbValue c = DbRecordModel.createValue(desc);
                c.set(v);
                B[slot] = (c instanceof DbDateTime) ? ((DbDateTime) c).get() : ((DbNumber) c).longValue();
            }
        }
    }

    public void get(int slot, int row, DbValue v) throws IOException {
        if (nulls[slot]) {
            v.set(NULL);
        } else if (v instanceof DbBigInt) {
            ((DbBigInt) v).set(B[slot]);
        } else if (v instanceof DbDateTime) {
            ((DbDateTime) v).set(B[slot]);
        } else {
            DbValue c = DbRecordModel.createValue(desc);

            if (c instanceof DbDateTime) {
                ((DbDateTime) c).set(B[slot]);
            } else {
                ((DbBigInt) c).set(B[slot]);
            }

            v.set(c);
        }
    }

    public void write(DataOutput out) throws IOException {
        for (int i = 0; i < size; i++) {
            out.writeBoolean(nulls[i]);
            out.writeLong(B[i]);
        }
    }

    public void read(DataInput in) throws IOException {
        for (int i = 0; i < size; i++) {
            nulls[i] = in.readBoolean();
            B[i] = in.readLong();
        }
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            nulls[i] = true;
            B[i] = 0;
        }
    }
}
