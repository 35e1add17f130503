/*
 * Rebuilds a TOC node tree from a data input: it reads one node's text, anchor, page, position and
 * type, then a child count, and reads that many children by recursion.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a TOC node tree in the layout TOCNode.output writes.
 */
public class TOCNodeBuilder
{
	public TOCNode input(DataInput in) throws IOException
	{
		TOCNode node = new TOCNode();
		node.displayValue = in.readUTF();
		// A boolean flag says whether an anchor string follows; when it is false, nothing more is
		// read for the anchor and it stays null.
		node.anchor = in.readBoolean() ? in.readUTF() : null;
		node.page = in.readInt();
		node.x = in.readInt();
		node.y = in.readInt();
		node.objType = in.readInt();
		int n = in.readInt();
		for(int i = 0; i < n; i++)
			node.addNode(input(in));
		return node;
	}
}
