/*
 * Builds a tree of table-of-contents entries and writes it depth first in the layout above.
 * addNode links each child back to its parent, getTotalLength predicts how many bytes output will
 * produce, and dup makes a deep copy of a subtree. Each node's data is followed by its child count
 * and then by each child in full, so output and getTotalLength must change together.
 */
package jet.datastream;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * A node of the table of contents: its display value, the page (counted from 1) and position in
 * units where its object is, the type of that object, its anchor name and its child nodes.
 * <p>
 * Layout (output, read back by TOCNodeBuilder.input): UTF display value, boolean anchor present
 * and the UTF anchor, int page, int x, int y, int object type, int child count, then the
 * children the same way.
 */
public class TOCNode
{
	protected String displayValue = "";
	protected String anchor;
	protected int page;
	protected int x;
	protected int y;
	protected int objType;
	protected Vector nodes = new Vector();
	protected TOCNode parentNode;

	public TOCNode()
	{
	}

	public TOCNode(String displayValue, int page, int x, int y, int objType, String anchor)
	{
		this.displayValue = displayValue;
		this.page = page;
		this.x = x;
		this.y = y;
		this.objType = objType;
		this.anchor = anchor;
	}

	public String getNodeDisplayValue()
	{
		return displayValue;
	}

	public void setNodeDisplayValue(String value)
	{
		displayValue = value;
	}

	public String getAnchor()
	{
		return anchor;
	}

	public void setAnchor(String anchor)
	{
		this.anchor = anchor;
	}

	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public void setLocation(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getObjType()
	{
		return objType;
	}

	public void setObjType(int objType)
	{
		this.objType = objType;
	}

	public int getNodeCount()
	{
		return nodes.size();
	}

	public TOCNode getNode(int index)
	{
		return (TOCNode) nodes.elementAt(index);
	}

	public void addNode(TOCNode node)
	{
		// Sets the back link, so getParentNode works for nodes added here; a node added to two
		// parents reports only the last one.
		node.parentNode = this;
		nodes.addElement(node);
	}

	public TOCNode getParentNode()
	{
		return parentNode;
	}

	/**
	 * The number of bytes output writes for this node and its children.
	 */
	public int getTotalLength()
	{
		// Counts 2 bytes of UTF length plus the text's bytes as UTFLength gives them, one boolean,
		// the anchor only when present, and five ints (page, x, y, type, child count). A node
		// without anchor or children therefore takes 23 bytes plus its display text.
		int len = 2 + JRObjectResult.UTFLength(displayValue) + 1 + (anchor == null ? 0 : 2 + JRObjectResult.UTFLength(anchor)) + 5 * 4;
		for(int i = 0; i < nodes.size(); i++)
			len += getNode(i).getTotalLength();
		return len;
	}

	public static void output(DataOutput out, TOCNode node) throws IOException
	{
		out.writeUTF(node.displayValue);
		out.writeBoolean(node.anchor != null);
		if(node.anchor != null)
			out.writeUTF(node.anchor);
		out.writeInt(node.page);
		out.writeInt(node.x);
		out.writeInt(node.y);
		out.writeInt(node.objType);
		out.writeInt(node.nodes.size());
		for(int i = 0; i < node.nodes.size(); i++)
			output(out, node.getNode(i));
	}

	/**
	 * Copies this node and its children into other.
	 */
	public TOCNode dup(TOCNode other)
	{
		other.displayValue = displayValue;
		other.anchor = anchor;
		other.page = page;
		other.x = x;
		other.y = y;
		other.objType = objType;
		// A new Vector gives the copy its own children; each child is copied recursively and
		// linked to the copy by addNode, while the copy's own parentNode is left as it was.
		other.nodes = new Vector(nodes.size());
		for(int i = 0; i < nodes.size(); i++)
			other.addNode(getNode(i).dup(new TOCNode()));
		return other;
	}

	public String toString()
	{
		return displayValue;
	}
}
