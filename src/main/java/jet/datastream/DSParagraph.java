/*
 * Adds to a container the split key of each field, the optional split widths and three parallel
 * tab arrays, written after the container's properties in that order. Integer arrays go through
 * readInts, writeInts and intsLength, which encode null as count -1 so that null and empty stay
 * distinct; DSReference uses the same helpers. clone and dup share the vector and the arrays with
 * the copy.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * A paragraph: text runs (DSParagraphText) and fields laid out as flowing text, with tab stops.
 * <p>
 * Layout of the properties after DSContainer's: int count of field keys and each key as UTF (a
 * key ending in "_n" marks part n of a value split over fields, "" a field that is not split);
 * the split widths (int count, -1 for none, then the ints); the tab stops, their alignments and
 * their leaders (each an int count and the ints).
 */
public class DSParagraph extends DSContainer
{
	protected Vector fieldKeys = new Vector();

	/**
	 * May be null, unlike the tab arrays, which start empty.
	 */
	protected int[] dirtyFieldSplitWidth;

	protected int[] stops = new int[0];

	protected int[] alignment = new int[0];

	protected int[] leaders = new int[0];

	/**
	 * The split key of each DB field of the paragraph, in order.
	 */
	public Vector getAllFieldKey()
	{
		return fieldKeys;
	}

	public void setAllFieldKey(Vector keys)
	{
		fieldKeys = keys;
	}

	public int[] getDirtyFieldSplitWidth()
	{
		return dirtyFieldSplitWidth;
	}

	public void setDirtyFieldSplitWidth(int[] widths)
	{
		dirtyFieldSplitWidth = widths;
	}

	/** tab stop positions, in units */
	public int[] getStops()
	{
		return stops;
	}

	/** alignment of each tab stop */
	public int[] getAlignment()
	{
		return alignment;
	}

	/** leader of each tab stop */
	public int[] getLeaders()
	{
		return leaders;
	}

	/**
	 * The three arrays are read as one table of tab stops. They are stored as given, with no check
	 * that their lengths agree.
	 */
	public void setTabs(int[] stops, int[] alignment, int[] leaders)
	{
		this.stops = stops;
		this.alignment = alignment;
		this.leaders = leaders;
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		super.readProperties(input, stream);
		int n = input.readInt();
		// The count read must not be negative, or the Vector constructor throws.
		fieldKeys = new Vector(n);
		for(int i = 0; i < n; i++)
			fieldKeys.addElement(input.readUTF());
		dirtyFieldSplitWidth = readInts(input);
		stops = readInts(input);
		alignment = readInts(input);
		leaders = readInts(input);
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeInt(fieldKeys.size());
		for(int i = 0; i < fieldKeys.size(); i++)
			output.writeUTF((String) fieldKeys.elementAt(i));
		writeInts(output, dirtyFieldSplitWidth);
		writeInts(output, stops);
		writeInts(output, alignment);
		writeInts(output, leaders);
	}

	protected int propLength()
	{
		// 4 bytes for the key count. Each key then adds a 2-byte length prefix plus its encoded
		// text.
		int len = super.propLength() + 4;
		for(int i = 0; i < fieldKeys.size(); i++)
			len += 2 + UTFLength((String) fieldKeys.elementAt(i));
		return len + intsLength(dirtyFieldSplitWidth) + intsLength(stops) + intsLength(alignment) + intsLength(leaders);
	}

	static int[] readInts(DataInput input) throws IOException
	{
		int n = input.readInt();
		// -1 is the count that writeInts gives a null array.
		if(n < 0)
			return null;
		int[] a = new int[n];
		for(int i = 0; i < n; i++)
			a[i] = input.readInt();
		return a;
	}

	static void writeInts(DataOutput output, int[] a) throws IOException
	{
		if(a == null) {
			output.writeInt(-1);
			return;
		}
		output.writeInt(a.length);
		for(int i = 0; i < a.length; i++)
			output.writeInt(a[i]);
	}

	static int intsLength(int[] a)
	{
		// Example: three stops take 4 + 12 = 16 bytes, and a null array takes 4 bytes for the -1
		// count.
		return 4 + (a == null ? 0 : a.length * 4);
	}

	public Object clone()
	{
		return dup(new DSParagraph());
	}

	public DSParagraph dup(DSParagraph other)
	{
		super.dup(other);
		// Shared, not copied: a change to the copy's key vector or arrays also shows in this
		// paragraph.
		other.fieldKeys = fieldKeys;
		other.dirtyFieldSplitWidth = dirtyFieldSplitWidth;
		other.stops = stops;
		other.alignment = alignment;
		other.leaders = leaders;
		return other;
	}
}
