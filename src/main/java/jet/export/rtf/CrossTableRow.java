/*
 * Wraps the table of one grid row's cells; the table is held as passed, and setCells replaces it
 * whole.
 */
package jet.export.rtf;

import java.util.Hashtable;

/**
 * One row of the cross tab grid: the cells keyed by their column index (Integer to CTCell).
 */
class CrossTableRow
{
	private Hashtable cells;

	CrossTableRow(Hashtable cells)
	{
		this.cells = cells;
	}

	Hashtable getCells()
	{
		return cells;
	}

	void setCells(Hashtable cells)
	{
		this.cells = cells;
	}
}
