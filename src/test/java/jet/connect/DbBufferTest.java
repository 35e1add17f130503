/*
 * Supplies the shared fixture for the buffer tests and checks DbBuffer while one thread fills it
 * and another reads it. model builds a seven-column record model, fill writes row i's values into
 * a record, and produce adds n filled rows on a new thread before calling finish. checkRow reads
 * row i back through the ResultSet getters and compares the values with what fill wrote. The tests
 * rely on nextRecord waiting until a row is added or finish is called. They also rely on pages
 * written to the buffer file reading back the same as pages held in memory.
 */
package jet.connect;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Types;

import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.util.RAFile;

import org.junit.Test;

public class DbBufferTest {
    /** Column 0 is the descriptor column; the data columns are 1 to 6. */
    static DbRecordModel model() {
        // Each descriptor gives a name, a java.sql.Types code, a precision and a scale; PRICE is
        // DECIMAL 8,2, which AdBufferTest's metadata test reads back.
        DbColDesc[] d = new DbColDesc[] {
            new DbColDesc("POS", Types.INTEGER, 10, 0),
            new DbColDesc("NAME", Types.VARCHAR, 20, 0),
            new DbColDesc("AMOUNT", Types.DOUBLE, 15, 0),
            new DbColDesc("DAY", Types.DATE, 10, 0),
            new DbColDesc("PRICE", Types.DECIMAL, 8, 2),
            new DbColDesc("CODE", Types.CHAR, 4, 0),
            new DbColDesc("NOTE", Types.LONGVARCHAR, 0, 0) };
        // Only NAME is declared nullable, matching the rows where fill stores null in it.
        d[1].setNullable(java.sql.ResultSetMetaData.columnNullable);
        return new DbRecordModel(d);
    }

    /** Row i holds these values; every 7th row has a null NAME. */
    static void fill(Record r, int i) {
        ((DbInteger) r.getCell(0)).set(i);
        ((DbChar) r.getCell(1)).set(i % 7 == 3 ? null : "name" + i);
        ((DbDouble) r.getCell(2)).set(i * 1.5);
        ((DbDate) r.getCell(3)).setDate(java.sql.Date.valueOf("2020-01-01"));
        ((DbDateTime) r.getCell(3)).set(r.getCell(3).isNull() ? 0 : ((DbDate) r.getCell(3)).get() + i * 86400000L);
        ((DbDecimal) r.getCell(4)).set(new BigDecimal("-12.34").add(new BigDecimal(i)));
        ((DbChar) r.getCell(5)).set("C" + i);
        ((DbChar) r.getCell(6)).set("long text of row " + i);
    }

    /**
     * The producer runs on its own thread so that a test can read with nextRecord while rows are
     * still being added. Calling finish after the last row lets readers end with
     * EndOfRecordsException instead of waiting.
     */
    static void produce(final DbBuffer buf, final int n) {
        new Thread() {
            public void run() {
                for (int i = 0; i < n; i++) {
                    Record r = buf.getRecordModel().createRecord();
                    fill(r, i);
                    buf.addRecord(r);
                }
                buf.finish();
            }
        }.start();
    }

    /**
     * POS is read at index 0, as in the record model, and the lookups by name match regardless of
     * case, as with name and amount. On rows where i % 7 == 3 NAME is null, so only wasNull is
     * checked. CODE is read as bytes and decoded as UTF-8. DAY must be the base date plus i days
     * of 86400000 ms each.
     */
    static void checkRow(java.sql.ResultSet rs, int i) throws Exception {
        assertEquals(i, rs.getInt(0));
        if (i % 7 == 3) {
            rs.getString("name");
            assertTrue(rs.wasNull());
        } else {
            assertEquals("name" + i, rs.getString(1));
            assertFalse(rs.wasNull());
            assertEquals("name" + i, rs.getString("NAME"));
        }
        assertEquals(i * 1.5, rs.getDouble(2), 0);
        assertEquals(i * 1.5, rs.getDouble("amount"), 0);
        assertEquals(java.sql.Date.valueOf("2020-01-01").getTime() + i * 86400000L, rs.getDate(3).getTime());
        assertEquals(new BigDecimal("-12.34").add(new BigDecimal(i)), rs.getBigDecimal("PRICE"));
        assertEquals("C" + i, new String(rs.getBytes(5), "UTF-8"));
        assertEquals("long text of row " + i, rs.getString(6));
    }

    /**
     * A producer fills a buffer of 4 rows a page and 3 cached pages while the consumer reads it
     * with nextRecord; the evicted pages go to the buffer file and are read back the same through
     * the ResultSet calls.
     */
    @Test
    public void readsWhileProducingAndAfterSpilling() throws Exception {
        // 40 rows make 10 pages of 4 rows, and only 3 pages are cached, so most pages are written
        // out; the length check below asks for at least 6 pages' worth of bytes.
        DbBuffer buf = new DbBuffer(false, model(), 1, 4, 3);
        produce(buf, 40);
        Record r = buf.getRecordModel().createRecord();
        int n = 0;
        try {
            while (true) {
                // nextRecord fills the given record in place and, after the producer's finish,
                // ends the loop by throwing EndOfRecordsException, so n counts the rows read.
                buf.nextRecord(r);
                // getRecordIndex is the 0-based position of the row, the same i that fill was
                // given.
                assertEquals(n, r.getRecordIndex());
                assertEquals(n * 1.5, ((DbDouble) r.getCell("AMOUNT")).value, 0);
                assertEquals("long text of row " + n, r.getCell(6).toString());
                n++;
            }
        } catch (EndOfRecordsException e) {
        }
        assertEquals(40, n);
        assertNotNull(buf.file);
        assertTrue(buf.file.length() >= 6L * buf.getRecordSize() * 4);

        // absolute counts from 1, so 6 reads the row filled with i = 5.
        assertTrue(buf.absolute(6));
        checkRow(buf, 5);
        assertTrue(buf.next());
        checkRow(buf, 6);
        assertTrue(buf.previous());
        checkRow(buf, 5);
        assertTrue(buf.first());
        checkRow(buf, 0);
        assertTrue(buf.last());
        checkRow(buf, 39);
        assertFalse(buf.next());
        // Position 40 is the last row; 41 lies past the end and returns false.
        assertTrue(buf.absolute(40));
        checkRow(buf, 39);
        assertFalse(buf.absolute(41));
        // A negative position counts back from the end, with -1 the last row, so -38 of 40 rows is
        // position 3, filled with i = 2.
        assertTrue(buf.absolute(-38));
        checkRow(buf, 2);
        // Reading forward from there passes through pages on file and in memory alike.
        for (int i = 3; i < 40; i++) {
            assertTrue(buf.next());
            checkRow(buf, i);
        }
        buf.beforeFirst();
        assertTrue(buf.first());
        checkRow(buf, 0);
        // After close, buf.file can still be queried but no longer exists on disk.
        buf.close();
        assertTrue(buf.isClosed());
        assertFalse(buf.file.exists());
    }

    /** nextRecord waits for the producer, then ends with the right exception. */
    @Test
    public void nextRecordBlocksUntilAddOrFinish() throws Exception {
        final DbBuffer buf = new DbBuffer(false, model(), 2, 4, 3);
        final Record[] got = new Record[1];
        final Exception[] end = new Exception[1];
        // The reader stores the first record it gets in got and any exception that ends it in end,
        // so the main thread can check both after its sleeps.
        Thread reader = new Thread() {
            public void run() {
                Record r = buf.getRecordModel().createRecord();
                try {
                    buf.nextRecord(r);
                    got[0] = r;
                    buf.nextRecord(buf.getRecordModel().createRecord());
                } catch (Exception e) {
                    end[0] = e;
                }
            }
        };
        reader.start();
        // No row has been added yet, so after 200 ms the reader must still be waiting inside
        // nextRecord.
        Thread.sleep(200);
        assertNull(got[0]);
        Record r = buf.getRecordModel().createRecord();
        fill(r, 0);
        buf.addRecord(r);
        Thread.sleep(200);
        assertEquals("name0", got[0].getCell("NAME").toString());
        // The reader is now waiting in its second nextRecord; finish wakes it with
        // EndOfRecordsException, which join gives up to 2 s to arrive.
        assertTrue(reader.isAlive());
        buf.finish();
        reader.join(2000);
        assertTrue(end[0] instanceof EndOfRecordsException);
        buf.close();

        // A buffer finished with no rows throws NoRecordsFoundException on the first nextRecord
        // instead of EndOfRecordsException, so an empty result can be told from the end of one.
        DbBuffer empty = new DbBuffer(model(), false);
        empty.finish();
        try {
            empty.nextRecord(empty.getRecordModel().createRecord());
            fail();
        } catch (NoRecordsFoundException e) {
        }
        empty.close();
    }

    /**
     * saveTo writes every page, whether all pages are in memory or the buffer spilled to its
     * file: both give the same bytes.
     */
    @Test
    public void saveToWritesThePages() throws Exception {
        // A two-column model keeps records small, so 1000 rows fill only a few pages.
        DbColDesc[] d = new DbColDesc[] { new DbColDesc("POS", Types.INTEGER, 10, 0),
                                          new DbColDesc("NAME", Types.VARCHAR, 10, 0) };
        DbBuffer mem = new DbBuffer(new DbRecordModel(d), false);
        // Both buffers get the same 1000 rows; only spill ends up with a buffer file, as the null
        // and non-null checks below confirm.
        DbBuffer spill = new DbBuffer(true, new DbRecordModel(d), 3, 0, 3);
        DbBuffer[] bufs = { mem, spill };
        byte[][] saved = new byte[2][];
        for (int b = 0; b < 2; b++) {
            for (int i = 0; i < 1000; i++) {
                Record r = bufs[b].getRecordModel().createRecord();
                ((DbInteger) r.getCell(0)).set(i);
                ((DbChar) r.getCell(1)).set("v" + i);
                bufs[b].addRecord(r);
            }
            bufs[b].finish();
            File f = File.createTempFile("saved", ".buf");
            f.deleteOnExit();
            RAFile out = new RAFile(f, "rw");
            // saveTo writes the pages whether they sit in memory or in the buffer file, so the two
            // byte arrays must match.
            bufs[b].saveTo(out);
            out.close();
            saved[b] = java.nio.file.Files.readAllBytes(f.toPath());
        }
        assertNull(mem.file);
        assertNotNull(spill.file);
        // Whole pages are written: the length is 5 pages times records per page times record size.
        assertEquals(5 * mem.getRecordPerPage() * mem.getRecordSize(), saved[0].length);
        assertArrayEquals(saved[0], saved[1]);
        mem.close();
        spill.close();
    }

    /** A constant column that is also groupable keeps the value of each row's run. */
    @Test
    public void constantGroupableColumnKeepsRuns() throws Exception {
        DbColDesc d = new DbColDesc("REGION", Types.VARCHAR, 10, 0);
        d.setConstant(true);
        d.setGroupable(true);
        // The column is built straight from its descriptor for 4 rows; rows 0 and 1 get east and
        // rows 2 and 3 get west, which makes two runs.
        DbColumn c = DbColumn.makeDbColumn(d, 4);
        DbChar v = new DbChar();
        for (int row = 0; row < 4; row++) {
            v.set(row < 2 ? "east" : "west");
            c.put(row, row, v);
        }
        // Reading the first and the last row gives each run's own value, not just the last value
        // put.
        c.get(0, 0, v);
        assertEquals("east", v.toString());
        c.get(3, 3, v);
        assertEquals("west", v.toString());
    }
}
