/*
 * Checks AdBuffer as a scrollable JDBC ResultSet. Rows built with DbBufferTest.model and
 * DbBufferTest.fill are added, the buffer is finished, and then cursor moves are verified with
 * DbBufferTest.checkRow, which compares row i's getters with what fill stored. Reading happens
 * only after finish, and each test closes every buffer it opens. The metadata test adds no rows,
 * since the column description comes from the record model alone.
 */
package jet.connect;

import static org.junit.Assert.*;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.Test;

public class AdBufferTest {
    /**
     * A single-thread AdBuffer spilled to its file reads back through its ResultSet calls, and so
     * does its clone.
     */
    @Test
    public void readsAsResultSetAndClones() throws Exception {
        // With 4 rows a page and 3 pages cached, 30 rows make 8 pages, so most rows cannot stay in
        // memory and the buffer file must exist after finish.
        AdBuffer buf = new AdBuffer(true, DbBufferTest.model(), 1, 4, 3);
        for (int i = 0; i < 30; i++) {
            Record r = buf.getRecordModel().createRecord();
            DbBufferTest.fill(r, i);
            buf.addRecord(r);
        }
        buf.finish();
        assertNotNull(buf.file);
        assertEquals(30, buf.countRecords());
        // ResultSet positions start at 1 while fill numbers rows from 0, so absolute(13) lands on
        // the row filled with i = 12, and previous then reaches 11.
        assertTrue(buf.absolute(13));
        DbBufferTest.checkRow(buf, 12);
        assertTrue(buf.previous());
        DbBufferTest.checkRow(buf, 11);
        assertTrue(buf.last());
        DbBufferTest.checkRow(buf, 29);
        assertTrue(buf.first());
        DbBufferTest.checkRow(buf, 0);
        // Column 0 is POS, which holds i, so the first row gives 0 when read as an Integer.
        assertEquals(new Integer(0), buf.getObject(0, Integer.class));

        // The clone is already finished but starts with its own cursor before the first row, so
        // its first next gives row 0 and not the original's current position.
        AdBuffer copy = (AdBuffer) buf.clone();
        assertTrue(copy.finished());
        for (int i = 0; i < 30; i++) {
            assertTrue(copy.next());
            DbBufferTest.checkRow(copy, i);
        }
        assertFalse(copy.next());
        assertTrue(copy.isAfterLast());
        copy.close();
        buf.close();
    }

    /**
     * The cursor moves as a ResultSet's does: previous, relative and the position checks work
     * from the row just read, and backward reading from after the last row reads every row.
     */
    @Test
    public void cursorMovesFromTheRowRead() throws Exception {
        AdBuffer buf = new AdBuffer(true, DbBufferTest.model(), 1, 4, 3);
        buf.finish();
        // A finished buffer with no rows has no last row to move to.
        assertFalse(buf.last());
        buf.close();
        buf = new AdBuffer(true, DbBufferTest.model(), 1, 4, 3);
        for (int i = 0; i < 10; i++) {
            Record r = buf.getRecordModel().createRecord();
            DbBufferTest.fill(r, i);
            buf.addRecord(r);
        }
        buf.finish();
        // The first next lands on position 1, which is both isFirst and getRow 1.
        assertTrue(buf.next());
        assertTrue(buf.isFirst());
        assertEquals(1, buf.getRow());
        assertTrue(buf.relative(1));
        DbBufferTest.checkRow(buf, 1);
        assertTrue(buf.previous());
        DbBufferTest.checkRow(buf, 0);
        // A second previous from the first row moves before it and returns false, and the next
        // call comes back to row 0.
        assertFalse(buf.previous());
        assertTrue(buf.next());
        DbBufferTest.checkRow(buf, 0);
        // Position 10 is the tenth of ten rows, filled with i = 9.
        assertTrue(buf.absolute(10));
        assertTrue(buf.isLast());
        buf.afterLast();
        // From after the last row, ten previous calls read rows 9 down to 0, and an eleventh call
        // returns false.
        for (int i = 9; i >= 0; i--) {
            assertTrue(buf.previous());
            DbBufferTest.checkRow(buf, i);
        }
        assertFalse(buf.previous());
        buf.beforeFirst();
        assertTrue(buf.first());
        DbBufferTest.checkRow(buf, 0);
        buf.close();
    }

    /** AdMetaData hides the descriptor column 0 from the count and describes the data columns. */
    @Test
    public void metaDataDescribesColumns() throws Exception {
        AdBuffer buf = new AdBuffer(DbBufferTest.model(), false);
        ResultSetMetaData md = buf.getMetaData();
        // The model has seven columns with POS at index 0, so six are counted; metadata index 1 is
        // NAME and index 4 is PRICE.
        assertEquals(6, md.getColumnCount());
        assertEquals("NAME", md.getColumnName(1));
        assertEquals(Types.VARCHAR, md.getColumnType(1));
        assertEquals(20, md.getPrecision(1));
        // Only NAME was declared nullable; PRICE was given no nullability and reports
        // columnNullableUnknown.
        assertEquals(ResultSetMetaData.columnNullable, md.isNullable(1));
        assertEquals("PRICE", md.getColumnLabel(4));
        assertEquals(Types.DECIMAL, md.getColumnType(4));
        assertEquals(8, md.getPrecision(4));
        assertEquals(2, md.getScale(4));
        assertEquals(ResultSetMetaData.columnNullableUnknown, md.isNullable(4));
        // findColumn ignores case, so lower-case price gives the same index 4 that the metadata
        // uses.
        assertEquals(4, buf.findColumn("price"));
        assertTrue(md.isWrapperFor(ResultSetMetaData.class));
        buf.close();
    }
}
