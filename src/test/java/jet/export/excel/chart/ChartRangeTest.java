/*
 * Checks that a RowColRange grows only by the cell right after its end, in the same sheet and
 * along its own direction. It also checks that GlobalWorksheet turns a comma-separated reference
 * list into formula tokens, but only for sheets it knows. The two halves share nothing. The
 * worksheet must have its sheets added before references to them resolve.
 */
package jet.export.excel.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jet.report.xls.GlobalWorksheet;

/**
 * The cell ranges a chart's series refer to: runs of adjacent cells and their formula tokens.
 */
public class ChartRangeTest {

    @Test
    public void rangesGrowByAdjacentCellsAndBecomeAreaTokens() {
        // The range starts as one cell at row 1, column 0. The next two adds extend it down to row
        // 3, which the row and column getters then report.
        RowColRange column = new RowColRange("Sheet1", 1, 0);
        assertTrue(column.add("Sheet1", 2, 0));
        assertTrue(column.add("Sheet1", 3, 0));
        // a gap, another column or another sheet starts a new range
        assertFalse(column.add("Sheet1", 5, 0));
        assertFalse(column.add("Sheet1", 4, 1));
        assertFalse(column.add("Sheet2", 4, 0));
        assertEquals(1, column.getFirstRow());
        assertEquals(3, column.getLastRow());
        assertEquals(0, column.getFirstCol());
        assertEquals(0, column.getLastCol());
        RowColRange row = new RowColRange("Sheet1", 6, 2);
        // The second cell makes this range a row, so a later cell below that cell is refused.
        assertTrue(row.add("Sheet1", 6, 3));
        // a row range does not turn into a column one
        assertFalse(row.add("Sheet1", 7, 3));
        // A range built with no sheet and a negative row and column counts as empty.
        assertTrue(new RowColRange(null, -1, -1).isEmpty());

        GlobalWorksheet ws = new GlobalWorksheet();
        ws.addSheet("Sheet1");
        ws.addSheet("Sheet2");
        // The expected bytes are compared whole, one group per reference. A reference to a sheet
        // never added to the worksheet gives null rather than tokens.
        byte[] tokens = ws.getRefTokens("Sheet2!$A$2:$A$4,Sheet2!$C$7");
        assertArrayEquals(new byte[] {0x3B, 1, 0, 1, 0, 3, 0, 0, 0, 0, 0,
                                      0x3B, 1, 0, 6, 0, 6, 0, 2, 0, 2, 0, 0x10}, tokens);
        assertNull(ws.getRefTokens("Other!$A$1"));
    }
}
