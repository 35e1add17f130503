/*
 * Ties a container to a record of a data stream by index and, for group sections, to a group level
 * and a group value. The stream is the section's own when it was read, else that of the nearest
 * page, subreport or body above it. The record, calculated record, communicator and resolution are
 * all looked up through that stream. groupValue is written in DSOtherField's DbValue format, so a
 * null groupValue takes one byte.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Containable;

/**
 * A section of a page or subreport (report, page and group header and footer, detail). It knows
 * the record of its data stream it was made from, and for group sections the group level and
 * value.
 * <p>
 * Layout of the properties after DSContainer's: int record index, int group level, the group
 * value in DSOtherField's DbValue format.
 */
public class DSSection extends DSContainer
{
	public int groupLevel;

	public DbValue groupValue;

	/**
	 * -1 means no record. The record lookups then return null.
	 */
	protected int recordIndex = -1;

	protected transient DSDataStreamable dataStream;

	public int getRecordIndex()
	{
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex)
	{
		this.recordIndex = recordIndex;
	}

	public void setDataStream(DSDataStreamable dataStream)
	{
		this.dataStream = dataStream;
	}

	/**
	 * The stream the section was read from, else the one of its page or subreport.
	 */
	public DSDataStreamable getDataStream()
	{
		if(dataStream != null)
			return dataStream;
		// Walks up through result-object parents. A subreport without its own stream is passed
		// over, but a body ends the walk with whatever stream it has, even null.
		Containable p = parent;
		while(p != null) {
			if(p instanceof DSPage)
				return ((DSPage) p).dataStream;
			if(p instanceof DSSubReport && ((DSSubReport) p).getDataStream() != null)
				return ((DSSubReport) p).getDataStream();
			if(p instanceof DSBody)
				return ((DSBody) p).getDataStream();
			// A parent that is neither a page nor a result object ends the walk with null.
			if(!(p instanceof JRObjectResult))
				break;
			p = ((JRObjectResult) p).getParent();
		}
		return null;
	}

	public Communicator getCommunicator()
	{
		DSDataStreamable ds = getDataStream();
		return ds == null ? null : ds.getCommunicator();
	}

	public JRecord getRecord()
	{
		DSDataStreamable ds = getDataStream();
		if(ds == null || recordIndex < 0)
			return null;
		return ds.getRecord(recordIndex);
	}

	public JRecord getCalculateRecord()
	{
		DSDataStreamable ds = getDataStream();
		if(ds == null || recordIndex < 0)
			return null;
		return ds.getCalculateRecord(recordIndex);
	}

	/**
	 * The record the objects of the section read changed-by-other properties from: the fixed
	 * data when the section has some, else its record.
	 */
	public Record getSynRecord()
	{
		// Fixed data, when there is any, takes priority over the stream's record.
		if(fixedData != null && fixedData.size() > 0)
			return new jet.rptengine.RecordWithoutBuffer(fixedData);
		return getRecord();
	}

	public int getResolution()
	{
		Communicator comm = getCommunicator();
		return comm == null ? Unit.getResolution() : comm.getResolution();
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		// Set before the inherited properties are read, so getDataStream already returns this
		// stream during that step.
		dataStream = stream;
		super.readProperties(input, stream);
		recordIndex = input.readInt();
		groupLevel = input.readInt();
		groupValue = DSOtherField.readDbValue(input);
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeInt(recordIndex);
		output.writeInt(groupLevel);
		DSOtherField.writeDbValue(output, groupValue);
	}

	protected int propLength()
	{
		// Two 4-byte ints plus the measured length of groupValue.
		return super.propLength() + 2 * 4 + DSOtherField.dbValueLength(groupValue);
	}

	public Object clone()
	{
		return dup(new DSSection());
	}

	public DSSection dup(DSSection other)
	{
		super.dup(other);
		other.recordIndex = recordIndex;
		other.groupLevel = groupLevel;
		other.groupValue = groupValue;
		// The copy shares the stream reference.
		other.dataStream = dataStream;
		return other;
	}
}
