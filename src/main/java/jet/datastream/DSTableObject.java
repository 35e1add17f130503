/*
 * Table container that holds the row and column counts, orientation, block count, group tree index
 * and an optional parameter key. It also links to the sub data stream whose records the rows
 * display. readProperties resolves that stream through the communicator from the template before
 * reading its own fields, and writeProperties and propLength must match it field for field. Rows
 * call getRecord and getCalculateRecord with their record index, and getCells regroups the cells
 * of the row children into lists by row or by column position, depending on orientation.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

public class DSTableObject extends DSContainer
{
    /**
     * Not serialised; set from the communicator in readProperties or by setStream, and shared, not
     * copied, by dup.
     */
    DSDataStreamable stream;
    private int colCnt;
    private int rowCnt;
    /**
     * Written as a flag before parameterKey; setParameterKey keeps it in step, making it true for
     * any key other than NoPara.
     */
    private boolean hasParameterKey;
    private boolean horizontal;
    private int totalBlockNum;
    private int groupTreeIdx;
    private int parameterKey;
    public static final int NoPara = -1;

    public JRecord getRecord(DSTableRow tr)
    {
        int idx = tr.getRecordIndex();
        // The row's record index is an index into the linked stream, so stream must be set before
        // rows ask for records.
        return stream.getRecord(idx);
    }

    public int getSubIdx()
    {
        if (stream == null) {
            // With no stream, NoPara (-1) is returned instead of a sub index.
            return NoPara;
        }
        return stream.getSubIndex();
    }

    public List getCells()
    {
        List cells = new ArrayList();
        int i;
        // One list is made for each of rowCnt, and cells are added into these lists by index.
        for (i = 0; i < rowCnt; ++i) {
            cells.add(new ArrayList());
        }
        List rows = getChildren();
        int offset = 0;
        for (i = 0; i < rows.size(); ++i) {
            JRObjectResult obj = (JRObjectResult) rows.get(i);
            // Only children with these type bits are rows; others are skipped and counted in
            // offset, so the next row still lands in the next list.
            if ((obj.getObjectType() & 0x1000000) == 0x1000000) {
                DSTableRow row = (DSTableRow) rows.get(i);
                List rc = row.getChildren();
                int cellCnt = 0;
                for (int j = 0; j < rc.size(); ++j) {
                    DSTableCell cell = (DSTableCell) rc.get(j);
                    // In horizontal mode cells are placed by column position: with spans 2 and 1,
                    // the first cell goes to list 0 and the second to list 2, so rowCnt must cover
                    // every such position or get throws IndexOutOfBoundsException. In vertical
                    // mode every cell of the i-th real row goes into list i - offset.
                    if (horizontal) {
                        ((ArrayList) cells.get(cellCnt)).add(cell);
                        cellCnt = cellCnt + cell.getColSpan() - 1;
                    } else {
                        ((ArrayList) cells.get(i - offset)).add(cell);
                    }
                    cellCnt += 1;
                }
            } else {
                offset += 1;
            }
        }
        return cells;
    }

    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        super.readProperties(in, ds);
        Communicator comm = ((Communicator) ds.getCommunicator());
        int idx = comm.getSubIdx(getTemplate());
        // -1 means no sub stream was found for this template, and stream keeps its current value.
        if (idx > -1) {
            stream = comm.getDataStream(idx);
        }
        colCnt = in.readInt();
        rowCnt = in.readInt();
        horizontal = in.readBoolean();
        totalBlockNum = in.readInt();
        groupTreeIdx = in.readInt();
        int version = ((VersionControlable) in).getVersion();
        VersionControlable dataIn = (VersionControlable) in;
        // Only newer streams and version 0 carry the parameter flag; older ones leave
        // hasParameterKey and parameterKey untouched.
        if (version >= 262176 || version == 0) {
            boolean existParameter = in.readBoolean();
            hasParameterKey = existParameter;
            if (existParameter) {
                parameterKey = in.readInt();
            } else {
                parameterKey = NoPara;
            }
        }

    }

    protected void writeProperties(DataOutput out) throws IOException
    {
        super.writeProperties(out);
        out.writeInt(colCnt);
        out.writeInt(rowCnt);
        out.writeBoolean(horizontal);
        out.writeInt(totalBlockNum);
        out.writeInt(groupTreeIdx);
        out.writeBoolean(hasParameterKey);
        if (hasParameterKey) {
            out.writeInt(parameterKey);
        }

    }

    protected int propLength()
    {
        int len = super.propLength();
        // Four ints: colCnt, rowCnt, totalBlockNum and groupTreeIdx. With a parameter key the
        // method adds 22 bytes to the inherited length, and without one it adds 18.
        len += 4 * 4;
        // horizontal and hasParameterKey flags
        len += 2;
        if (hasParameterKey) {
            len += 4;
        }
        return len;
    }

    public int getColCnt()
    {
        return colCnt;
    }

    public void setColCnt(int colCnt)
    {
        this.colCnt = colCnt;
    }

    public int getRowCnt()
    {
        return rowCnt;
    }

    public void setRowCnt(int rowCnt)
    {
        this.rowCnt = rowCnt;
    }

    public void setGroupTreeIDX(int treeIdx)
    {
        this.groupTreeIdx = treeIdx;
    }

    public int getGroupTreeIDX()
    {
        return groupTreeIdx;
    }

    public boolean isHorizontal()
    {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal)
    {
        this.horizontal = horizontal;
    }

    public DSDataStreamable getStream()
    {
        return stream;
    }

    public void setStream(DSDataStreamable sd)
    {
        stream = sd;
    }

    public int getTotalBlockNum()
    {
        return totalBlockNum;
    }

    public void setTotalBlockNum(int totalBlockNum)
    {
        this.totalBlockNum = totalBlockNum;
    }

    public Object clone()
    {
        DSTableObject tmp = new DSTableObject();
        return this.dup(tmp);
    }

    public DSTableObject dup(DSTableObject tmp)
    {
        super.dup(tmp);
        tmp.setStream(stream);
        tmp.setColCnt(colCnt);
        tmp.setRowCnt(rowCnt);
        tmp.setHorizontal(horizontal);
        tmp.setGroupTreeIDX(groupTreeIdx);
        tmp.setTotalBlockNum(totalBlockNum);
        // Both are copied as they are: setParameterKey would set the flag for the default key 0.
        tmp.hasParameterKey=hasParameterKey;
        tmp.parameterKey=parameterKey;
        return tmp;
    }

    public void setParameterKey(int parameterKey) {
        this.hasParameterKey=parameterKey!=NoPara;
        this.parameterKey = parameterKey;
    }

    public int getParameterKey() {
        return parameterKey;
    }

    public JRecord getCalculateRecord(DSTableRow row)
    {
        int idx = row.getRecordIndex();
        // Uses the stream's calculate record at the row's index rather than the plain record.
        return stream.getCalculateRecord(idx);
    }
}
