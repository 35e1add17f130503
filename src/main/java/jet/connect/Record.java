/*
 * Holds one row as an array of DbValue cells described by a DbRecordModel, plus the row's index in
 * its buffer. Cells are reached directly by index, or by name through the model's case-blind
 * index. The array passed to the constructor is used as it is, so it becomes the record's storage.
 * Cloning copies every cell so the copy can change without touching the original.
 */
package jet.connect;

/**
 * A row: one DbValue a column of its record model, and the index of the row in its buffer.
 */
public class Record implements Cloneable {
    protected DbRecordModel recordModel;
    protected DbValue[] cells;
    /**
     * Starts at -1 until setRecordIndex gives the record a row, and toString prints it as the
     * prefix.
     */
    protected int recordIndex = -1;

    /**
     * @param recordModel the model that describes the cells
     * @param cells       the cells, in the model's column order
     */
    public Record(DbRecordModel recordModel, DbValue[] cells) {
        this.recordModel = recordModel;
        this.cells = cells;
    }

    /**
     * Get a cell by its column index.
     * @param index the index, 0 is the first column of the model
     * @return the cell
     * @throws ArrayIndexOutOfBoundsException for an index outside the record
     */
    public DbValue getCell(int index) {
        return cells[index];
    }

    /**
     * Get a cell by its column name, ignoring case.
     * @param name the column name
     * @return the cell, null if no column has that name
     */
    public DbValue getCell(String name) {
        int i = recordModel.indexOfCell(name);

        // A name the model does not know gives null here, whereas a bad position in getCell(int)
        // throws.
        return (i < 0) ? null : cells[i];
    }

    /**
     * Count the cells.
     * @return the cell count
     */
    public int countCells() {
        return cells.length;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public DbRecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * To copy the record and its cells; the copy shares the model.
     * @return the copy
     */
    public Object clone() {
        try {
            Record r = (Record) super.clone();
            // A new array is needed because super.clone leaves the copy sharing the original's
            // array.
            r.cells = new DbValue[cells.length];

            for (int i = 0; i < cells.length; i++) {
                // Null slots stay null, and every other cell is copied through its own clone.
                r.cells[i] = (cells[i] == null) ? null : (DbValue) cells[i].clone();
            }

            return r;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        // The output reads "index: cell cell ...", each cell printed through its toString, and a
        // null slot prints as "null".
        StringBuffer buf = new StringBuffer().append(recordIndex).append(':');

        for (int i = 0; i < cells.length; i++) {
            buf.append(' ').append(cells[i]);
        }

        return buf.toString();
    }
}
