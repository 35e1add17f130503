/*
 * Describes one crosstab grid cell and owns the fields placed in it, linking each field back to
 * the cell.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * One grid cell of a crosstab: its background rectangle in units, its fill colour (null for
 * none), its type (the crosstab part it belongs to), its spans and the fields in it.
 */
public class CTGridInfo
{
	public Rectangle bgRect = new Rectangle();

	public Color fillColor;

	public int type;

	/**
	 * Spans count the columns and rows the cell covers; 1 means only its own.
	 */
	protected int colSpan = 1;

	protected int rowSpan = 1;

	protected Vector children = new Vector();

	public Vector getChildren()
	{
		return children;
	}

	public void addChild(DSCTField field)
	{
		children.addElement(field);
		// Sets the back link so the field can reach its cell; adding a field to a second cell
		// moves the link but leaves it in the first cell's list.
		field.setParentGridInfo(this);
	}

	public int getColSpan()
	{
		return colSpan;
	}

	public void setColSpan(int colSpan)
	{
		this.colSpan = colSpan;
	}

	public int getRowSpan()
	{
		return rowSpan;
	}

	public void setRowSpan(int rowSpan)
	{
		this.rowSpan = rowSpan;
	}
}
