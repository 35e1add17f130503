/*
 * Builds cross tab grid infos by hand, runs CTLayoutManager.manageLayout on them and checks the
 * Hashtable from getRows. Its values are CrossTableRow objects keyed by Integer row index, each
 * holding CTCell objects keyed by Integer column index. The grid helper appends one CTGridInfo per
 * cell to a row Vector. For a filled cell it also puts a DSCTField inside that background, so the
 * layout has to map field edges back onto the background. Both tests drop rows with fewer cells
 * than the others and check that the remaining rows are renumbered without gaps.
 */
package jet.export.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;

/**
 * The grid of a cross tab with a column header over two columns: the edges of the fields, set 2
 * units inside their backgrounds, snap onto the background bounds, spans and merge heads follow
 * the backgrounds, and a row narrower than the others is dropped and the rows after it move up.
 */
public class CTLayoutManagerTest
{
	/** a grid info in row, with a field 2 units inside it unless empty */
	static DSCTField grid(Vector row, int x, int y, int w, int h, boolean empty)
	{
		CTGridInfo info = new CTGridInfo();
		info.bgRect.setBounds(x, y, w, h);
		row.addElement(info);
		if(empty)
			return null;
		DSCTField f = new DSCTField();
		// The inset is 2 on every side, so a 100 by 50 background at (0, 50) holds a 96 by 46
		// field at (2, 52); a field's y therefore tells which source row it came from.
		f.setBounds(x + 2, y + 2, w - 4, h - 4);
		info.addChild(f);
		return f;
	}

	static CTCell cell(Hashtable rows, int row, int col)
	{
		// A row index missing from the result makes get return null, so getCells fails with a
		// NullPointerException rather than an assertion.
		return (CTCell) ((CrossTableRow) rows.get(new Integer(row))).getCells().get(new Integer(col));
	}

	@Test
	public void buildsTheGridWithSpansAndDropsANarrowRow()
	{
		Vector rows = new Vector();
		for(int i = 0; i < 4; i++)
			rows.addElement(new Vector());
		grid((Vector) rows.get(0), 0, 0, 100, 50, true);
		// The header background runs from x 100 to 300, across the two 100-wide columns that rows
		// 1 and 3 define.
		DSCTField header = grid((Vector) rows.get(0), 100, 0, 200, 50, false);
		for(int i = 1; i < 4; i++) {
			grid((Vector) rows.get(i), 0, i * 50, 100, 50, false);
			// the row at y 100 has its row header only
			for(int x = 100; i != 2 && x < 300; x += 100)
				grid((Vector) rows.get(i), x, i * 50, 100, 50, false);
		}
		DSCrossTab ct = new DSCrossTab();
		ct.setGridInfos(rows);

		CTLayoutManager layout = new CTLayoutManager(ct);
		layout.manageLayout();
		Hashtable grid = layout.getRows();

		// Four rows of grid infos go in and the one-cell row is removed, leaving 3.
		assertEquals(3, grid.size());
		for(int r = 0; r < 3; r++)
			for(int c = 0; c < 3; c++) {
				assertEquals(100, cell(grid, r, c)._width);
				assertEquals(50, cell(grid, r, c)._height);
			}
		assertNull(cell(grid, 0, 0)._object);
		assertSame(header, cell(grid, 0, 1)._object);
		assertEquals(1, cell(grid, 0, 1)._colSpan);
		assertTrue(cell(grid, 0, 1)._isMergeHead);
		assertNull(cell(grid, 0, 2)._object);
		assertEquals(1, cell(grid, 0, 2)._colSpan);
		assertFalse(cell(grid, 0, 2)._isMergeHead || cell(grid, 0, 2)._isMergeRowHead);
		assertEquals(0, cell(grid, 1, 1)._colSpan);
		// the one-cell row at y 100 is gone; the row at y 150 takes its key
		assertEquals(152, cell(grid, 2, 1)._object.getY());
	}

	/** Two narrow rows apart from each other: the rows left keep keys 0 to size-1. */
	@Test
	public void dropsTwoNarrowRowsWithoutAGap()
	{
		Vector rows = new Vector();
		// Rows at y 0, 100 and 200 get two cells, and those at y 50 and 150 get one.
		for(int i = 0; i < 5; i++) {
			Vector row = new Vector();
			rows.addElement(row);
			grid(row, 0, i * 50, 100, 50, false);
			// the rows at y 50 and 150 have their row header only
			if(i != 1 && i != 3)
				grid(row, 100, i * 50, 100, 50, false);
		}
		DSCrossTab ct = new DSCrossTab();
		ct.setGridInfos(rows);

		CTLayoutManager layout = new CTLayoutManager(ct);
		layout.manageLayout();
		Hashtable grid = layout.getRows();

		assertEquals(3, grid.size());
		// The kept rows are at y 0, 100 and 200, so key r holds the field at r * 100 + 2. Key 2,
		// for instance, must hold y 202, which fails if a dropped row left its key empty.
		for(int r = 0; r < 3; r++)
			assertEquals(r * 100 + 2, cell(grid, r, 1)._object.getY());
	}
}
