/*
 * Table row that stores the index of its record in the table's data stream and its group level. It
 * reaches records, the data stream and the communicator through its parent DSTableObject.
 * readProperties accepts an int or a byte group level depending on the stream version, while
 * writeProperties always writes a byte, and propLength counts the same bytes. getAvailableValues
 * turns the group values at this row's level into equality conditions.
 */
package jet.datastream;

import com.jinfonet.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.DbValueComparer;
import jet.util.VersionControlable;

public class DSTableRow extends DSContainer
{
    /**
     * Index into the parent table's stream, passed to DSTableObject.getRecord and
     * getCalculateRecord.
     */
    private int recordIndex;
    private int groupLevel;

    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        super.readProperties(in, ds);
        recordIndex = in.readInt();
        if (in instanceof VersionControlable) {
            int version = ((VersionControlable) in).getVersion();
            // Versions below the threshold, other than 0, store the level as an int; version 0 and
            // newer versions store one byte.
            if (version < 262176 && version != 0) {
                groupLevel = in.readInt();
            } else {
                groupLevel = in.readByte();
            }
        }
    }

    protected void writeProperties(DataOutput out) throws IOException
    {
        super.writeProperties(out);
        out.writeInt(recordIndex);
        // writeByte keeps the low 8 bits and readByte sign-extends, so levels must lie in
        // -128..127 to read back unchanged.
        out.writeByte(groupLevel);
    }

    public boolean isTableHeader()
    {
        // A header is recognised by its exact object type, not by a bit test.
        return getObjectType() == 16777220;
    }

    protected int propLength()
    {
        int len = super.propLength();
        len += 4;
        // Four bytes for recordIndex and one for the group level.
        len += 1;
        return len;
    }

    public int getRecordIndex()
    {
        return recordIndex;
    }

    public void setRecordIndex(int index)
    {
        this.recordIndex = index;
    }

    public int getGroupTreeIDX()
    {
        // Each of these lookups requires the parent to be a DSTableObject; otherwise the cast
        // fails.
        DSTableObject table = (DSTableObject) this.getParent();
        return table.getGroupTreeIDX();
    }

    public JRecord getRecord()
    {
        DSTableObject table = (DSTableObject) this.getParent();
        return table.getRecord(this);
    }

    public JRecord getCalculateRecord()
    {
        DSTableObject table = (DSTableObject) this.getParent();
        return table.getCalculateRecord(this);
    }

    public DSDataStreamable getDataStream()
    {
        return ((DSTableObject) this.getParent()).getStream();
    }

    public Communicator getCommunicator()
    {
        return getDataStream().getCommunicator();
    }

    public int getGroupLevel()
    {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel)
    {
        this.groupLevel = groupLevel;
    }

    public Record getSynRecord()
    {
        return getRecord();
    }

    public List getAvailableValues()
    {
        List values = new ArrayList();
        JRecord r = getRecord();
        Groupable g = r.getRecordModel().getGroupable();
        List descs = null;
        try {
            // Cell 0 of the record must hold a DbInteger; its value is passed with groupLevel to
            // peekGroupValues.
            DbInteger p = (DbInteger) r.getCell(0);
            DbValue[] objs = g.peekGroupValues(p.value, groupLevel);
            for (int i = 0; i < objs.length; i++) {
                // Each non-null group value becomes a column = value comparer; null entries are
                // skipped.
                if (objs[i] != null) {
                    DbValueComparer comp = new DbValueComparer();
                    comp.columnName = objs[i].getColDesc().getColName();
                    comp.value = objs[i];
                    comp.operator = DbValueComparer.getOperatorForName("=");
                    values.add(comp);
                }
            }
        } catch (DSException e) {
            // A DSException is logged, and the values gathered so far, possibly none, are
            // returned.
            if (JRLog.isError(2)) {
                JRLog.error(2,e);
            }
        }
        return values;
    }

    public Object clone()
    {
        DSTableRow tmp = new DSTableRow();
        return this.dup(tmp);
    }

    public DSTableRow dup(DSTableRow tmp)
    {
        super.dup(tmp);
        tmp.setRecordIndex(this.recordIndex);
        tmp.setGroupLevel(this.groupLevel);
        return tmp;
    }
}
