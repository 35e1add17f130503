/*
 * Holds a subreport result, whose child sections are read against the subreport's own data stream
 * and which carries a start location, an error flag and two name-to-value tables. readProperties
 * picks that stream from the communicator before the container reads its children. It then reads
 * the subreport fields in the same order that writeProperties writes them and that propLength
 * counts them. clone and dup copy every field and share the same tables and stream with the copy.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;

/**
 * A subreport (33, 37, 45): a container of the sections of another data stream of the same
 * communicator, with its own page-level values for its page header and footer sections.
 * <p>
 * Layout of the properties after DSContainer's (the children read against the subreport's data
 * stream, which the communicator gives for the template): int start location, boolean error,
 * then the H and the F values in DSContainer's fixed-data format.
 */
public class DSSubReport extends DSContainer
{
	protected int startLocation;

	protected boolean error;

	protected Hashtable hLevelValues;

	protected Hashtable fLevelValues;

	/**
	 * Transient, so Java serialization skips it; readProperties sets it again on every read.
	 */
	protected transient DSDataStreamable dataStream;

	public DSDataStreamable getDataStream()
	{
		return dataStream;
	}

	public void setDataStream(DSDataStreamable dataStream)
	{
		this.dataStream = dataStream;
	}

	/**
	 * The BODY index of the subreport's stream, -1 without one.
	 */
	public int getSubIdx()
	{
		return dataStream == null ? -1 : dataStream.getSubIndex();
	}

	/**
	 * Where, in units, the content of this part of the subreport starts.
	 */
	public int getStartLocation()
	{
		return startLocation;
	}

	public void setStartLocation(int startLocation)
	{
		this.startLocation = startLocation;
	}

	/**
	 * True when the engine could not run the subreport.
	 */
	public boolean isError()
	{
		return error;
	}

	public void setError(boolean error)
	{
		this.error = error;
	}

	public Object getHLevelValue(String name)
	{
		return hLevelValues == null ? null : hLevelValues.get(name);
	}

	public Object getFLevelValue(String name)
	{
		return fLevelValues == null ? null : fLevelValues.get(name);
	}

	public void setHLevelValues(Hashtable values)
	{
		hLevelValues = values;
	}

	public void setFLevelValues(Hashtable values)
	{
		fLevelValues = values;
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		// Falls back to the caller's stream when there is no communicator or when the communicator
		// has no stream for this template (index -1).
		dataStream = stream;
		Communicator comm = stream == null ? null : stream.getCommunicator();
		int idx = comm == null ? -1 : comm.getSubIdx(getTemplate());
		if(idx > -1) {
			dataStream = comm.getDataStream(idx);
		}
		// Runs only after the stream is chosen, so the children look up their templates in the
		// subreport's stream. The four reads below mirror writeProperties, and changing either
		// order shifts every field read after it.
		super.readProperties(input, dataStream);
		startLocation = input.readInt();
		error = input.readBoolean();
		hLevelValues = readFixedData(input);
		fLevelValues = readFixedData(input);
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeInt(startLocation);
		output.writeBoolean(error);
		writeFixedData(output, hLevelValues);
		writeFixedData(output, fLevelValues);
	}

	protected int propLength()
	{
		// 4 bytes for the int start location and 1 for the boolean error flag, plus the two
		// fixed-data blocks.
		return super.propLength() + 4 + 1 + fixedDataLength(hLevelValues) + fixedDataLength(fLevelValues);
	}

	public Object clone()
	{
		return dup(new DSSubReport());
	}

	public DSSubReport dup(DSSubReport other)
	{
		super.dup(other);
		other.startLocation = startLocation;
		other.error = error;
		// The tables are assigned, not copied, so a change made through one object shows in the
		// other.
		other.hLevelValues = hLevelValues;
		other.fLevelValues = fLevelValues;
		other.dataStream = dataStream;
		return other;
	}
}
