/*
 * Describes the cells of a buffer's records and makes empty records for them. The column
 * descriptions are kept in record order and indexed by upper-cased name at construction, so name
 * lookups ignore case. createRecord turns each description into a null DbValue of the class its
 * SQL type maps to and binds the description to it. The model also links to the buffer and to the
 * Groupable behind grouped records. A clone shares the descriptions but is detached from the
 * buffer.
 */
package jet.connect;

import java.sql.Types;
import java.util.Hashtable;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The columns of the records a buffer holds. By the engine's convention column 0 is the
 * descriptor column (a DbInteger with the group position) and the JDBC view (AdMetaData, the
 * ResultSet getters) numbers the data columns from 1.
 */
public class DbRecordModel implements Cloneable {
    protected DbColDesc[] colDescs;

    /** Upper-case column name to Integer index. */
    private Hashtable nameIndex;
    private DbBuffer dbBuffer;
    private Groupable groupable;

    /**
     * @param colDescs the column descriptions, in record order
     */
    public DbRecordModel(DbColDesc[] colDescs) {
        this.colDescs = colDescs;
        // Sized to about twice the column count so the table does not have to grow while it is
        // filled.
        nameIndex = new Hashtable(colDescs.length * 2 + 1);

        // The first of several columns with the same name wins.
        for (int i = colDescs.length - 1; i >= 0; i--) {
            // Columns without a name are left out of the index and can only be reached by their
            // position.
            if (colDescs[i].getColName() != null) {
                nameIndex.put(colDescs[i].getColName().toUpperCase(), new Integer(i));
            }
        }
    }

    public DbColDesc[] getColDescs() {
        return colDescs;
    }

    public DbColDesc getColDesc(int index) {
        return colDescs[index];
    }

    /**
     * To get the column index by its name, ignoring case.
     * @param name the column name
     * @return the index, -1 if no column has that name
     */
    public int indexOfCell(String name) {
        if (name == null) {
            return -1;
        }

        // Both sides are upper-cased with the default locale, so the lookup matches the keys
        // stored in the constructor.
        Integer i = (Integer) nameIndex.get(name.toUpperCase());

        return (i == null) ? -1 : i.intValue();
    }

    /**
     * To make a record of null cells, one value of the column's type a column.
     * @return the record
     */
    public Record createRecord() {
        DbValue[] cells = new DbValue[colDescs.length];

        for (int i = 0; i < cells.length; i++) {
            // Each cell is a new object, so two records from this model never share a value.
            cells[i] = createValue(colDescs[i]);
        }

        // The record is built as a JRecord, the engine's subclass of Record.
        return new JRecord(this, cells);
    }

    /**
     * To make the null value of a column: an array column gives a DbArray, else INTEGER, SMALLINT
     * and TINYINT give DbInteger, BIGINT DbBigInt, DOUBLE, FLOAT and REAL DbDouble, DECIMAL and
     * NUMERIC DbDecimal, BIT and BOOLEAN DbBit, DATE DbDate, TIME DbTime, TIMESTAMP DbTimestamp,
     * BINARY, VARBINARY, LONGVARBINARY and BLOB DbBinary, and every other type DbChar.
     * @param desc the column description
     * @return the value
     */
    public static DbValue createValue(DbColDesc desc) {
        DbValue v;

        // The array flag is checked first, so an array column becomes a DbArray whatever its SQL
        // type is.
        if (desc.isArray()) {
            v = new DbArray();
        } else {
            switch (desc.getSqlType()) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                v = new DbInteger();

                break;
            case Types.BIGINT:
                v = new DbBigInt();

                break;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                v = new DbDouble();

                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                v = new DbDecimal();

                break;
            case Types.BIT:
            case Types.BOOLEAN:
                v = new DbBit();

                break;
            case Types.DATE:
                v = new DbDate();

                break;
            case Types.TIME:
                v = new DbTime();

                break;
            case Types.TIMESTAMP:
                v = new DbTimestamp();

                break;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                v = new DbBinary();

                break;
            default:
                // Any type not listed above, such as VARCHAR or CLOB, falls back to a character
                // value.
                v = new DbChar();

                break;
            }
        }

        // Binding the description makes getSqlType report the column's own type, so a FLOAT column
        // still reports FLOAT even though its value is a DbDouble.
        v.setColDesc(desc);

        return v;
    }

    /**
     * Set the buffer the model's records are kept in.
     * @param dbBuffer the buffer
     */
    public void setDbBuffer(DbBuffer dbBuffer) {
        this.dbBuffer = dbBuffer;
    }

    public DbBuffer getDbBuffer() {
        return dbBuffer;
    }

    public Groupable getGroupable() {
        return groupable;
    }

    public void setGroupable(Groupable groupable) {
        this.groupable = groupable;
    }

    /**
     * A copy that shares the column descriptions and the groupable, bound to no buffer.
     * @return the copy
     */
    public Object clone() {
        try {
            DbRecordModel m = (DbRecordModel) super.clone();
            // Only the buffer link is dropped. colDescs and nameIndex stay the same objects as the
            // original's, so a change to a description shows in both models.
            m.dbBuffer = null;

            return m;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
