/*
 * Describes one column of a record buffer. The name, type, precision and scale come from the
 * constructor, and only the name, the nullability and the storage flags can be changed afterwards.
 * The flags and the buffer-owned fields bigDecimalLength and levelColumn tell the buffer where and
 * how it keeps the column's values. Because equals is not overridden, two descriptions with the
 * same fields are still different keys, and a clone is a new key.
 */
package jet.connect;

import java.sql.ResultSetMetaData;

/**
 * The description of one column of a record: name, java.sql.Types code, precision, scale and the
 * flags the record buffer stores the column by. An array column has the type of its elements.
 * Descriptions are compared by identity; the buffer uses them as keys.
 */
public class DbColDesc implements Cloneable {
    private String colName;
    private int sqlType;
    private int precision;
    private int scale;
    /**
     * Starts as unknown until setNullable is called; any value other than the three
     * ResultSetMetaData constants is stored as given.
     */
    private int nullable = ResultSetMetaData.columnNullableUnknown;
    private boolean currency;
    private boolean groupable;
    private boolean constant;
    private boolean groupLevel;
    /**
     * With this set, sqlType names the element type rather than ARRAY.
     */
    private boolean array;

    /** Bytes a DECIMAL or NUMERIC value takes in the buffer, set by the buffer. */
    public int bigDecimalLength;

    /** The values of a group-level column, kept for every row of the buffer. */
    DbColumn levelColumn;

    /**
     * @param colName   the column name
     * @param sqlType   the java.sql.Types code
     * @param precision the precision: for text and binary columns the most bytes kept
     * @param scale     the scale
     */
    public DbColDesc(String colName, int sqlType, int precision, int scale) {
        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    /**
     * @return one of ResultSetMetaData's columnNoNulls, columnNullable, columnNullableUnknown
     */
    public int getNullable() {
        return nullable;
    }

    public void setNullable(int nullable) {
        this.nullable = nullable;
    }

    public boolean isCurrency() {
        return currency;
    }

    public void setCurrency(boolean currency) {
        this.currency = currency;
    }

    /**
     * A groupable column changes only from group to group; the buffer keeps its values once for
     * all pages.
     */
    public boolean isGroupable() {
        return groupable;
    }

    public void setGroupable(boolean groupable) {
        this.groupable = groupable;
    }

    /**
     * A constant column has one value for all rows.
     */
    public boolean isConstant() {
        return constant;
    }

    public void setConstant(boolean constant) {
        this.constant = constant;
    }

    /**
     * A group-level column is kept outside the pages, like a groupable one.
     */
    public boolean isGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(boolean groupLevel) {
        this.groupLevel = groupLevel;
    }

    public boolean isArray() {
        return array;
    }

    public void setArray(boolean array) {
        this.array = array;
    }

    public Object clone() {
        try {
            DbColDesc d = (DbColDesc) super.clone();
            // The column's kept values belong to the buffer that set them, so a copy starts
            // without them, and the buffer that takes the copy has to set its own.
            d.levelColumn = null;

            return d;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable; the unchecked error keeps
            // clone free of a throws clause.
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        // Gives the column name, which is null if the constructor or setColName was given null.
        return colName;
    }
}
