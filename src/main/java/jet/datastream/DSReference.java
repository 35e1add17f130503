/*
 * Points at an object on another page by a page number and a path of child indexes. It resolves
 * the object lazily through the communicator of the page that holds the reference. Only the page
 * and the path are written; the resolved object is transient, cached after the first successful
 * lookup and shared with copies.
 */
package jet.datastream;

import com.jinfonet.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.util.Containable;

/**
 * A reference (8192) to an object placed on another page of the same communicator, such as an
 * object shown again on a continued page. It has no template.
 * <p>
 * Layout of the properties: int page (counted from 1), int count of child indexes and the
 * indexes, leading from the page down to the object.
 */
public class DSReference extends JRObjectResult
{
	protected int refPage;

	protected int[] refPath = new int[0];

	/**
	 * Null until it is resolved or set. While it stays null, getRefData retries the lookup on
	 * every call.
	 */
	protected transient JRObjectResult refData;

	public DSReference()
	{
	}

	public DSReference(int page, int[] path)
	{
		refPage = page;
		refPath = path;
	}

	public int getObjectType()
	{
		return 8192;
	}

	public int getRefPage()
	{
		return refPage;
	}

	public int[] getRefPath()
	{
		return refPath;
	}

	public void setRefData(JRObjectResult data)
	{
		refData = data;
	}

	/**
	 * The object referred to, looked up on its page through the communicator of the page holding
	 * this reference; null when it cannot be reached.
	 */
	public JRObjectResult getRefData()
	{
		if(refData == null) {
			try {
				Communicator comm = getCommunicator();
				Containable c = comm.getPage(refPage);
				JRObjectResult obj = null;
				// Each index picks a child of the current container, and a child that is itself a
				// container becomes the one the next index applies to. Example: path {2, 0} takes
				// child 2 of the page and then child 0 of that object.
				for(int i = 0; i < refPath.length; i++) {
					obj = (JRObjectResult) c.getChildren().elementAt(refPath[i]);
					if(obj instanceof Containable)
						c = (Containable) obj;
				}
				refData = obj;
			} catch(Exception e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
		return refData;
	}

	public Communicator getCommunicator()
	{
		Containable p = getParent();
		// Only a page parent is asked directly; any other parent leaves the choice to the
		// inherited lookup.
		if(p instanceof DSPage)
			return ((DSPage) p).getCommunicator();
		return super.getCommunicator();
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		// Only the page and the path make up this layout, and propLength counts just these two.
		refPage = input.readInt();
		refPath = DSParagraph.readInts(input);
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		output.writeInt(refPage);
		DSParagraph.writeInts(output, refPath);
	}

	protected int propLength()
	{
		return 4 + DSParagraph.intsLength(refPath);
	}

	public Object clone()
	{
		return dup(new DSReference());
	}

	public DSReference dup(DSReference other)
	{
		super.dup(other);
		other.refPage = refPage;
		other.refPath = refPath;
		other.refData = refData;
		return other;
	}
}
