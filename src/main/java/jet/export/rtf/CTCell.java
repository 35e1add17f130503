/*
 * Holds one cross tab grid slot's size, spans, merge flags, the field drawn in it and its grid
 * info; package code reads and sets the fields directly.
 */
package jet.export.rtf;

import jet.datastream.CTGridInfo;
import jet.datastream.DSField;

/**
 * One slot of the cross tab grid that CTLayoutManager builds. Spans count the slots beyond the
 * first; the merge head is the top-left slot of a merged area, a row head the first slot of each
 * of its rows.
 */
class CTCell
{
	int _rowSpan;
	int _colSpan;
	int _width;
	int _height;
	/**
	 * Both merge flags start false; no constructor sets them.
	 */
	boolean _isMergeHead;
	boolean _isMergeRowHead;
	DSField _object;
	CTGridInfo _parent;

	/**
	 * A slot that only a grid info's background covers; row and col are its keys in the grid.
	 */
	CTCell(int row, int col, int w, int h, CTGridInfo parent)
	{
		this(row, col, w, h, 0, 0, null, parent);
	}

	/**
	 * Row and col are not kept in the cell; the caller uses them only to place it.
	 */
	CTCell(int row, int col, int w, int h, int rowSpan, int colSpan, DSField object, CTGridInfo parent)
	{
		_width = w;
		_height = h;
		_rowSpan = rowSpan;
		_colSpan = colSpan;
		_object = object;
		_parent = parent;
	}

	CTGridInfo getGridInfo()
	{
		return _parent;
	}
}
