/*
 * Tabular cell that records its row and column position, its spans and a record id, writing them
 * after the inherited properties as four ints and a UTF string. readProperties, writeProperties
 * and propLength must keep that same order and size, and dup copies the same five values.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * Used for storing the table cell.
 */
public class DSTabularCell extends DSContainer
{
/**
 * grid of DSTabularCell
 */
	Vector gridCell = null;
	/**
	 * Position and span values default to -1 until they are set or read from the stream.
	 */
	int rowIndex = -1;
	int columnIndex = -1;
	int columnSpan = -1;
	int rowSpan = -1;
	/**
	 * Must not be null when written, since writeUTF throws NullPointerException on null.
	 */
	private String recID = "";
	public String getRecID() {
		return recID;
	}
	public void setRecID(String recID) {
		this.recID = recID;
	}
	
	public Vector getGridCell()
	{
		return this.gridCell;
	}

	public void setGridCell(Vector vector)
	{
		this.gridCell = vector;
	}

	public int getColumnIndex()
	{
		return this.columnIndex;
	}
	public void setColumnIndex(int columnIndex)
	{
		this.columnIndex = columnIndex;
	}

	public int getColumnSpan()
	{
		return this.columnSpan;
	}
	public void setColumnSpan(int columnSpan)
	{
		this.columnSpan = columnSpan;
	}

	public int getRowIndex()
	{
		return this.rowIndex;
	}
	public void setRowIndex(int rowIndex)
	{
		this.rowIndex = rowIndex;
	}

	public int getRowSpan()
	{
		return rowSpan;
	}
	public void setRowSpan(int rowSpan)
	{
		this.rowSpan = rowSpan;
	}
	
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        super.readProperties(in, ds);
        rowIndex = in.readInt();
        columnIndex = in.readInt();
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        recID = in.readUTF();
    }

    protected void writeProperties(DataOutput out) throws IOException
    {
        super.writeProperties(out);
        out.writeInt(rowIndex);
        out.writeInt(columnIndex);
        out.writeInt(columnSpan);
        out.writeInt(rowSpan);        
        out.writeUTF(recID);
    }
    
	protected int propLength()
	{
		// Four ints of four bytes plus the UTF string with its two-byte length prefix; writeUTF
		// writes 4 bytes for "A1", so this cell's own fields then take 20 bytes.
		int len = 4*4+super.propLength();
		len += UTFLength(recID) + 2;
		return len;
	}

	public Object clone()
	{
		DSTabularCell tmp = new DSTabularCell();
		return this.dup(tmp);
	}

	/**
	 * gridCell is not copied, so a duplicate has no grid until setGridCell is called.
	 */
	public DSTabularCell dup(DSTabularCell tmp)
	{
		super.dup(tmp);
		tmp.recID = this.recID;
		tmp.rowIndex = rowIndex;
		tmp.columnIndex = this.columnIndex;
		tmp.columnSpan = this.columnSpan;
		tmp.rowSpan = this.rowSpan;		
		return tmp;
	}
}
