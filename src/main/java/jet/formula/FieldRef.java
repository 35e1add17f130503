/*
 * Names one column and its type code. Generated formulas hold one per field and call getDBField
 * with each record in turn, so the same reference reads that column from every record.
 */
package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * A database field that generated formulas read from the current record.
 */
public class FieldRef
{
    protected String name;

    /**
     * Data type code; getDBField does not read it.
     */
    protected int dataType;

    /**
     * @param name name of the field's column
     * @param dataType data type code of the field
     */
    public FieldRef(String name, int dataType)
    {
        this.name = name;
        this.dataType = dataType;
    }

    /**
     * @param rec the current record, null for none
     * @return the field's cell, null when there is no record or no such column
     */
    public DbValue getDBField(Record rec)
    {
        return rec == null ? null : rec.getCell(name);
    }
}
