/*
 * Stores a crosstab's cell grid alongside its field children. Each cell holds its background,
 * fill, type, spans and the fields placed in it. Cells refer to fields by their index among the
 * container's children, so the children must be read first and every cell field must be one of
 * them. readProperties, writeProperties and propLength share one layout.
 */
package jet.datastream;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * A crosstab (34): its fields (DSCTField children) and the grid of cells they lie in.
 * <p>
 * Layout of the properties after DSContainer's: int horizontal gap, int vertical gap, int row
 * count, and for each row an int cell count and for each cell: the background rectangle as four
 * ints, boolean fill present and the int RGB, int type, int column span, int row span, int field
 * count and the index of each field among the crosstab's children.
 */
public class DSCrossTab extends DSContainer
{
	protected int hGap;

	protected int vGap;

	/** rows of cells: a Vector of Vectors of CTGridInfo */
	protected Vector gridInfos = new Vector();

	public Vector getGridInfos()
	{
		return gridInfos;
	}

	public void setGridInfos(Vector gridInfos)
	{
		this.gridInfos = gridInfos;
	}

	public int getHGap()
	{
		return hGap;
	}

	public int getVGap()
	{
		return vGap;
	}

	public void setGaps(int hGap, int vGap)
	{
		this.hGap = hGap;
		this.vGap = vGap;
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		// The container part, with the children, is read first so the field indices below have
		// objects to point at. An index out of range throws.
		super.readProperties(input, stream);
		hGap = input.readInt();
		vGap = input.readInt();
		int rows = input.readInt();
		gridInfos = new Vector(rows);
		for(int i = 0; i < rows; i++) {
			int cells = input.readInt();
			Vector row = new Vector(cells);
			for(int j = 0; j < cells; j++) {
				CTGridInfo info = new CTGridInfo();
				info.bgRect = DSPage.readRect(input);
				// The int is read with its alpha kept, matching getRGB on write.
				info.fillColor = input.readBoolean() ? new Color(input.readInt(), true) : null;
				info.type = input.readInt();
				info.setColSpan(input.readInt());
				info.setRowSpan(input.readInt());
				int n = input.readInt();
				for(int k = 0; k < n; k++)
					info.addChild((DSCTField) children.elementAt(input.readInt()));
				row.addElement(info);
			}
			gridInfos.addElement(row);
		}
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeInt(hGap);
		output.writeInt(vGap);
		output.writeInt(gridInfos.size());
		for(int i = 0; i < gridInfos.size(); i++) {
			Vector row = (Vector) gridInfos.elementAt(i);
			output.writeInt(row.size());
			for(int j = 0; j < row.size(); j++) {
				CTGridInfo info = (CTGridInfo) row.elementAt(j);
				DSPage.writeRect(output, info.bgRect);
				output.writeBoolean(info.fillColor != null);
				if(info.fillColor != null)
					output.writeInt(info.fillColor.getRGB());
				output.writeInt(info.type);
				output.writeInt(info.getColSpan());
				output.writeInt(info.getRowSpan());
				Vector fields = info.getChildren();
				output.writeInt(fields.size());
				for(int k = 0; k < fields.size(); k++)
					output.writeInt(children.indexOf(fields.elementAt(k)));
			}
		}
	}

	protected int propLength()
	{
		// The gaps and the row count take 12 bytes.
		int len = super.propLength() + 3 * 4;
		for(int i = 0; i < gridInfos.size(); i++) {
			Vector row = (Vector) gridInfos.elementAt(i);
			len += 4;
			for(int j = 0; j < row.size(); j++) {
				CTGridInfo info = (CTGridInfo) row.elementAt(j);
				// Per cell: 16 for the rectangle, 1 for the flag, 4 for a fill, 12 for type and
				// spans, 4 for the field count, and 4 per field. A filled cell with two fields
				// costs 45.
				len += 16 + 1 + (info.fillColor != null ? 4 : 0) + 3 * 4 + 4 + info.getChildren().size() * 4;
			}
		}
		return len;
	}

	public Object clone()
	{
		return dup(new DSCrossTab());
	}

	public DSCrossTab dup(DSCrossTab other)
	{
		super.dup(other);
		other.hGap = hGap;
		other.vGap = vGap;
		// The grid is shared. Its cells still hold the original field objects, which the copy's
		// child list also holds.
		other.gridInfos = gridInfos;
		return other;
	}
}
