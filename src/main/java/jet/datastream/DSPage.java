/*
 * Holds one page: its number, two rectangles, an ordered list of result objects and two optional
 * tables of page-level values, plus the data stream that gives it a communicator. read and write
 * handle these fields in the same fixed order and hand the children and value tables to
 * DSContainer's static helpers. length must give the exact byte count that write produces. Objects
 * added through add get this page as their parent, which lets them reach the stream and
 * communicator by walking up.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;

/**
 * One page of a report result: its objects (sections or bodies, shapes, ...), its page and
 * printable areas in units, and the page-level values that page header and footer objects read
 * (H: values at the head of the page, F: values at its foot).
 * <p>
 * Layout (see read/write): int page number, page area and printable area as four ints each
 * (x, y, width, height), the children as DSContainer writes them, then the H and the F values in
 * DSContainer's fixed-data format.
 */
public class DSPage implements Containable
{
	/** the data stream of the page */
	public DSDataStreamable dataStream;

	protected int pageNum;

	protected Rectangle pageArea = new Rectangle();

	protected Rectangle printableArea = new Rectangle();

	protected Vector children = new Vector();

	/**
	 * Either table may be null. The lookups then return null instead of failing.
	 */
	protected Hashtable hLevelValues;

	protected Hashtable fLevelValues;

	public DSPage()
	{
	}

	public DSPage(DSDataStreamable stream)
	{
		dataStream = stream;
	}

	public DSDataStreamable getDataStream()
	{
		return dataStream;
	}

	public void setDataStream(DSDataStreamable stream)
	{
		dataStream = stream;
	}

	public Communicator getCommunicator()
	{
		return dataStream == null ? null : dataStream.getCommunicator();
	}

	/**
	 * Falls back to the toolkit's default resolution when the page has no stream, or its stream
	 * has no communicator.
	 */
	public int getResolution()
	{
		Communicator comm = getCommunicator();
		return comm == null ? Unit.getResolution() : comm.getResolution();
	}

	public Vector getChildren()
	{
		return children;
	}

	public void add(JRObjectResult obj)
	{
		// The parent is set first, so the object can reach this page, and through it the stream,
		// as soon as it is in the list.
		obj.setParent(this);
		children.addElement(obj);
	}

	public JRObjectResult getObject(int index)
	{
		return (JRObjectResult) children.elementAt(index);
	}

	public int size()
	{
		return children.size();
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public void setPageNum(int pageNum)
	{
		this.pageNum = pageNum;
	}

	public Rectangle getPageArea()
	{
		return pageArea;
	}

	public void setPageArea(Rectangle pageArea)
	{
		this.pageArea = pageArea;
	}

	public Rectangle getPrintableArea()
	{
		return printableArea;
	}

	public void setPrintableArea(Rectangle printableArea)
	{
		this.printableArea = printableArea;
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

	public void read(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		// The stream is stored first. The children are then read with the same stream and with
		// this page as their parent.
		dataStream = stream;
		pageNum = input.readInt();
		pageArea = readRect(input);
		printableArea = readRect(input);
		// Replaces the whole child list, so any objects added before the read are dropped.
		children = DSContainer.readChildren(input, stream, this);
		hLevelValues = DSContainer.readFixedData(input);
		fLevelValues = DSContainer.readFixedData(input);
	}

	public void write(DataOutput output) throws IOException
	{
		output.writeInt(pageNum);
		writeRect(output, pageArea);
		writeRect(output, printableArea);
		DSContainer.writeChildren(output, children);
		DSContainer.writeFixedData(output, hLevelValues);
		DSContainer.writeFixedData(output, fLevelValues);
	}

	/**
	 * The number of bytes write gives.
	 */
	public int length()
	{
		// 4 bytes for the page number plus 16 (four ints) for each rectangle. A page with no
		// children and null tables is 36 bytes plus what DSContainer counts for those.
		return 4 + 2 * 16 + DSContainer.childrenLength(children) + DSContainer.fixedDataLength(hLevelValues)
				+ DSContainer.fixedDataLength(fLevelValues);
	}

	/**
	 * Reads x, y, width and height in the same order that writeRect writes them.
	 */
	static Rectangle readRect(DataInput input) throws IOException
	{
		int x = input.readInt();
		int y = input.readInt();
		int w = input.readInt();
		int h = input.readInt();
		return new Rectangle(x, y, w, h);
	}

	/**
	 * The rectangle must not be null. A null set through setPageArea or setPrintableArea makes
	 * write throw.
	 */
	static void writeRect(DataOutput output, Rectangle r) throws IOException
	{
		output.writeInt(r.x);
		output.writeInt(r.y);
		output.writeInt(r.width);
		output.writeInt(r.height);
	}
}
