/*
 * Tabular container whose only serialised property, after the inherited ones, is the record id
 * string recID. column, row and tabularIndex are public fields that are neither written nor copied
 * by dup.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSTabular extends DSContainer
{
	public int column = 1;
	public int row = 1;
	public int tabularIndex = 0;
	private String recID = "";

	public String getRecID() {
		return recID;
	}

	public void setRecID(String recID) {
		this.recID = recID;
	}
	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
	
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        super.readProperties(in, ds);
        recID = in.readUTF();
    }

    protected void writeProperties(DataOutput out) throws IOException
    {
        super.writeProperties(out);
        out.writeUTF(recID);
    }
    
	protected int propLength()
	{
		int len = super.propLength();
		// writeUTF puts a two-byte length before the encoded string, hence the +2; an empty recID
		// still costs 2 bytes.
		len += UTFLength(recID) + 2;
		return len;
	}

	public Object clone()
	{
		DSTabular tmp = new DSTabular();
		return this.dup(tmp);
	}

	public DSTabular dup(DSTabular tmp)
	{
		super.dup(tmp);
		tmp.recID = this.recID;
		return tmp;
	}
}
