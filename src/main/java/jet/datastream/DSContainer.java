/*
 * Keeps a visible result's child objects and its fixed data, paints the children in order, and
 * reads and writes both after the base properties. Reading goes through readChildren and
 * readObject, where createObject maps each stored type number to a new empty object that then
 * reads itself. writeProperties and propLength must walk the same fields in the same order, so the
 * lengths agree with the bytes written. The static helpers are shared with the formats of other
 * containers.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.util.Containable;

/**
 * A visible result object holding child objects.
 * <p>
 * Layout of the properties after JRVisiableResult's: int child count, then each child as its own
 * write() gives it (int object type first); then the fixed data: int count (-1 for none), and for
 * each entry a UTF column name and the value in DSOtherField's DbValue format.
 */
public class DSContainer extends JRVisiableResult implements Containable
{
	/** the children, in drawing order */
	Vector children = new Vector();

	/**
	 * Fixed data: values by column name, that the objects of this container read instead of a
	 * record (see DSBody.getSynRecord).
	 */
	protected Hashtable fixedData;

	public Vector getChildren()
	{
		return children;
	}

	public void add(JRObjectResult child)
	{
		// The parent is set before the child is stored, so the child can reach its container from
		// then on.
		child.setParent(this);
		children.addElement(child);
	}

	public void remove(JRObjectResult child)
	{
		children.removeElement(child);
	}

	public int size()
	{
		return children.size();
	}

	public JRObjectResult getObject(int index)
	{
		return (JRObjectResult) children.elementAt(index);
	}

	public Hashtable getFixedData()
	{
		return fixedData;
	}

	public void setFixedData(Hashtable fixedData)
	{
		this.fixedData = fixedData;
	}

	/**
	 * Paints each visible child at its bounds; references paint their data.
	 */
	public void paint(Graphics g)
	{
		for(int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.elementAt(i);
			// A chain of references is followed down to a non-reference object; an object that is
			// not visible is skipped.
			while(child instanceof DSReference)
				child = ((DSReference) child).getRefData();
			if(!(child instanceof JRVisiableResult))
				continue;
			Rectangle b = ((JRVisiableResult) child).getBounds();
			// The child Graphics is translated and clipped to the child's bounds, so each child
			// paints at its own 0,0. It is disposed even when painting throws.
			Graphics cg = g.create(b.x, b.y, b.width, b.height);
			try {
				((JRVisiableResult) child).paint(cg);
			} finally {
				cg.dispose();
			}
		}
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		super.readProperties(input, stream);
		// The order must match writeProperties and propLength: base properties, then children,
		// then fixed data.
		children = readChildren(input, stream, this);
		fixedData = readFixedData(input);
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		writeChildren(output, children);
		writeFixedData(output, fixedData);
	}

	protected int propLength()
	{
		return super.propLength() + childrenLength(children) + fixedDataLength(fixedData);
	}

	/**
	 * Reads a child list: int count, then each object with its type first.
	 */
	public static Vector readChildren(DataInput input, DSDataStreamable stream, Containable parent)
			throws IOException, JRStopEngineException
	{
		int count = input.readInt();
		// A negative count makes the Vector constructor throw IllegalArgumentException.
		Vector children = new Vector(count);
		for(int i = 0; i < count; i++) {
			children.addElement(readObject(input, stream, parent));
		}
		return children;
	}

	/**
	 * Reads one object: its int type, then the object itself.
	 */
	public static JRObjectResult readObject(DataInput input, DSDataStreamable stream, Containable parent)
			throws IOException, JRStopEngineException
	{
		int type = input.readInt();
		JRObjectResult obj = createObject(type);
		// The parent is set before read, so it is in place while the object reads its properties.
		obj.setParent(parent);
		obj.read(input, stream);
		return obj;
	}

	public static void writeChildren(DataOutput output, Vector children) throws IOException
	{
		output.writeInt(children.size());
		for(int i = 0; i < children.size(); i++) {
			((JRObjectResult) children.elementAt(i)).write(output);
		}
	}

	public static int childrenLength(Vector children)
	{
		// 4 bytes for the count, plus each child's length(). That length must cover everything the
		// child's write() puts out, its type included.
		int len = 4;
		for(int i = 0; i < children.size(); i++) {
			len += ((JRObjectResult) children.elementAt(i)).length();
		}
		return len;
	}

	static Hashtable readFixedData(DataInput input) throws IOException
	{
		int count = input.readInt();
		// -1 stands for no fixed data and gives null; 0 gives an empty table.
		if(count < 0)
			return null;
		Hashtable data = new Hashtable();
		for(int i = 0; i < count; i++) {
			String name = input.readUTF();
			DbValue value = DSOtherField.readDbValue(input);
			// A Hashtable takes no null values, so an entry whose value reads as null is dropped.
			if(value != null)
				data.put(name, value);
		}
		return data;
	}

	static void writeFixedData(DataOutput output, Hashtable data) throws IOException
	{
		if(data == null) {
			output.writeInt(-1);
			return;
		}
		output.writeInt(data.size());
		// Entries come out in the Hashtable's own order; reading does not depend on that order.
		for(Enumeration e = data.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			output.writeUTF(name);
			DSOtherField.writeDbValue(output, (DbValue) data.get(name));
		}
	}

	static int fixedDataLength(Hashtable data)
	{
		int len = 4;
		if(data != null) {
			for(Enumeration e = data.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				// Each entry costs 2 bytes of writeUTF's length prefix, plus the encoded name and
				// the value's length. An absent table still costs the 4-byte -1.
				len += 2 + UTFLength(name) + DSOtherField.dbValueLength((DbValue) data.get(name));
			}
		}
		return len;
	}

	/**
	 * The type-to-class factory of the result objects.
	 *
	 * @param type the object type as written before each object
	 * @return a new empty object of the class for the type
	 */
	public static JRObjectResult createObject(int type)
	{
		// Checked before the table of exact types, so any type with this bit set is a table row
		// whatever its other bits.
		if((type & 0x1000000) != 0)
			return new DSTableRow();
		switch(type) {
			case 18:
			case 19:
			case 20:
			case 22:
			case 23:
				return new DSShape();
			case 33:
			case 37:
			case 45:
				return new DSSubReport();
			case 34:
				return new DSCrossTab();
			case 36:
				return new DSTextObj();
			case 40:
				return new DSMap();
			case 41:
				return new DSArea();
			case 42:
				return new DSTOC();
			case 46:
				return new DSTabular();
			case 47:
				return new DSTabularCell();
			case 71:
				return new DSChartPlatform();
			case 128:
			case 129:
				return new DSPicture();
			case 257:
			case 260:
			case 265:
				return new DSField();
			case 258:
			case 259:
			case 266:
				return new DSDBField();
			case 261:
				return new DSParameterField();
			case 262:
				return new DSOtherField();
			case 263:
				return new DSCTField();
			case 264:
				return new DSBarcode();
			case 267: // table field
				return new DSTableField();
			case 1024:
				return new DSGroup();
			case 4096:
				return new JRVisiableResult();
			case 8192:
				return new DSReference();
			case 16385:
				return new DSTable();
			case 16386:
				return new DSColumn();
			case 262177:
			case 262182:
				return new DSBody();
			case 262178:
				return new DSParagraph();
			case 262179:
				return new DSTableObject();
			case 262180: // table cell
				return new DSTableCell();
			case 262181:
				return new DSTextBox();
			case 262183:
				return new DSMultiValueContainer();
			case 524291:
				return new DSParagraphText();
		}
		// Unlisted types fall back on their bits, tested in this order; 0x200 comes before 0x100,
		// so a type with both is a section. For example, 17 has 0x10 and is below 0x20, giving a
		// shape. 48 has 0x10 but is not below 0x20, so it reaches the 0x20 test and gives a
		// container. Any other type gives a plain JRVisiableResult, so the method never returns
		// null.
		if((type & 0x200) == 0x200)
			return new DSSection();
		if((type & 0x100) == 0x100)
			return new DSField();
		if((type & 0x10) == 0x10 && type < 0x20)
			return new DSShape();
		if((type & 0x20) == 0x20 || (type & 0x40) == 0x40)
			return new DSContainer();
		return new JRVisiableResult();
	}

	public Object clone()
	{
		return dup(new DSContainer());
	}

	/**
	 * The copy gets its own child list holding the same children; the fixed data is shared.
	 */
	public DSContainer dup(DSContainer other)
	{
		super.dup(other);
		// A new Vector, so adding or removing children in the copy leaves the original list alone.
		// The child objects themselves are shared and keep their original parent.
		other.children = new Vector(children);
		// Shared, so a change to the table shows in both containers.
		other.fixedData = fixedData;
		return other;
	}
}
