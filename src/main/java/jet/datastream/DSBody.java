package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.rptengine.RecordWithoutBuffer;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * A container bound to a data stream. It can switch to a branch sub-stream while it is being read.
 */
public class DSBody extends DSContainer
{
	/** RecId associated with this object. */
	private String recId="";
	private DSDataStreamable dataStream;
	private Record synRecord = null;
	
	public String getRecID()
	{
		return recId;
	}
	
	public void setRecID(String s)
	{
		recId = s;
	}

	public void setDataStream(DSDataStreamable dataStream)
	{
		this.dataStream= dataStream;
	}
	
	public DSDataStreamable getDataStream()
	{
		return dataStream;
	}

	public Communicator getCommunicator()
	{
		return getDataStream().getCommunicator();
	}

	protected void readProperties(DataInput input, DSDataStreamable dataStream) 
						throws IOException, JRStopEngineException
	{
		// The stream must be set before super.readProperties, so children are read against the
		// sub-stream when one is chosen.
		this.dataStream= dataStream;
		int branchIdx = -1;
		Propertiable p = template.getPropertyByName("BranchIdx");
		// If there is no BranchIdx property, the value stays -1 and the given stream is kept.
		if(p != null)branchIdx =(Integer) p.getNormalObject();
		if(branchIdx > -1) 
		{//change to the sub-dataStream
			this.dataStream = dataStream.getCommunicator().getDataStream(dataStream, branchIdx);
		}
		super.readProperties(input,this.dataStream);

		VersionControlable vce = (VersionControlable)input;
		int ver = vce.getVersion();
		// Streams older than version 262145 hold no recId, so it stays "". writeProperties always
		// writes it.
		if(ver >= 262145 || ver == 0)
		{
			recId = input.readUTF();
		}
	}
	
	protected void writeProperties(DataOutput output)throws IOException
	{
		super.writeProperties(output);
		
		output.writeUTF(recId);
	}
	
	protected int propLength()
	{
		int len = super.propLength();		
		len += 2 + JRObjectResult.UTFLength(recId);
		return len;
	}
	
	/**
	 * build synRecord based on Fixed Data(F).
	 * @return the record, or null if there is no fixed data
	 */
	public Record getSynRecord()
	{
		// Built on the first call that finds fixedData non-empty, then cached. While fixedData is null or empty,
		// null is returned and the build is tried again on the next call.
		if(synRecord == null)
		{
			Hashtable fixD = fixedData;
			if(fixD == null || fixD.size() == 0) return null;
			synRecord = new RecordWithoutBuffer(fixD);
		}
		return synRecord;
	}

	public Object clone()
	{
		return dup(new DSBody());
	}
	
	public DSBody dup(DSBody other)
	{
		super.dup(other);
		
		other.setRecID(getRecID());
		// The clone shares the same data stream object.
		other.setDataStream(getDataStream());
			
		return other;
	}
}
