/*
 * A page object that marks where a group starts or ends and holds the index of the group's record
 * in its data stream. The record is looked up through the stored stream each time it is asked for.
 * The flag and the index are written after the inherited properties, and propLength adds their 8
 * bytes.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A group marker (1024) between the objects of a page: flag -1 opens a group, 1 closes it. It
 * knows the record of the group.
 * <p>
 * Layout of the properties: int flag, int record index.
 */
public class DSGroup extends JRObjectResult
{
	protected int groupFlag;

	/**
	 * -1 means no record. getRecord and getCalculateRecord then return null even when a stream is
	 * set.
	 */
	protected int recordIndex = -1;

	protected transient DSDataStreamable stream;

	public int getFlag()
	{
		return groupFlag;
	}

	public void setFlag(int flag)
	{
		groupFlag = flag;
	}

	public int getRecordIndex()
	{
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex)
	{
		this.recordIndex = recordIndex;
	}

	public void setDataStream(DSDataStreamable stream)
	{
		this.stream = stream;
	}

	public DSDataStreamable getDataStream()
	{
		return stream;
	}

	public Record getSynRecord()
	{
		return getRecord();
	}

	public JRecord getRecord()
	{
		if(stream == null || recordIndex < 0)
			return null;
		return stream.getRecord(recordIndex);
	}

	public JRecord getCalculateRecord()
	{
		if(stream == null || recordIndex < 0)
			return null;
		return stream.getCalculateRecord(recordIndex);
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		super.readProperties(input, stream);
		// Kept so that the record lookups also work on an object that was read rather than built.
		this.stream = stream;
		groupFlag = input.readInt();
		recordIndex = input.readInt();
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeInt(groupFlag);
		output.writeInt(recordIndex);
	}

	protected int propLength()
	{
		return super.propLength() + 8;
	}

	public Object clone()
	{
		return dup(new DSGroup());
	}

	public DSGroup dup(DSGroup other)
	{
		super.dup(other);
		other.groupFlag = groupFlag;
		other.recordIndex = recordIndex;
		// The copy shares the same stream, so both objects resolve the same records.
		other.stream = stream;
		return other;
	}
}
