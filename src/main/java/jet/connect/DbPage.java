/*
 * Holds one page of a DbBuffer's rows as per-column buffers and moves it between memory and the
 * buffer file. The buffer builds the columns and supplies the record size, the rows per page and
 * offsetBegine. A row is addressed both by its slot in the page and by its absolute row number.
 * Records are copied in and out cell by cell through the columns. To store the page, every column
 * is written in order into one byte array placed at the page's offset, and reading must parse the
 * columns in that same order.
 */
package jet.connect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import guitools.toolkit.JDebug;

import jet.util.RAFile;
import jet.util.RandomOutputable;

/**
 * One page of a DbBuffer: the column buffers for getRecordPerPage() rows. In the buffer file a
 * page takes getRecordSize() * getRecordPerPage() bytes at offsetBegine plus that length times
 * its page number, its columns one after the other.
 */
public class DbPage {
    private DbBuffer buffer;
    private int pageNumber;

    /** The column buffers, one a column of the record model. */
    DbColumn[] columns;

    /**
     * Construct a page of a buffer.
     * @param buffer     the buffer
     * @param pageNumber the page number
     * @throws IOException when a long column cannot make its file
     */
    public DbPage(DbBuffer buffer, int pageNumber) throws IOException {
        this.buffer = buffer;
        this.pageNumber = pageNumber;
        // The columns are chosen by the buffer, and the page passes itself so they are made for
        // this page.
        columns = buffer.makeColumns(this);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    private int rowOf(int slot) {
        // Absolute row number: with 100 rows a page, slot 7 of page 3 is row 307, so renumbering
        // the page with setPageNumber changes the row every slot maps to.
        return pageNumber * buffer.getRecordPerPage() + slot;
    }

    /**
     * To store all cells of a record in a row.
     * @param slot the row's place in the page
     * @param r    the record
     */
    public void putRecord(int slot, Record r) {
        for (int i = 0; i < columns.length; i++) {
            putCell(slot, r, i);
        }
    }

    /**
     * To store one cell of a record in a row.
     * @param slot  the row's place in the page
     * @param r     the record
     * @param col   the column index
     */
    public void putCell(int slot, Record r, int col) {
        try {
            // The column gets both the slot and the absolute row. A failed write is only logged,
            // so putRecord still goes on to the remaining cells.
            columns[col].put(slot, rowOf(slot), r.getCell(col));
        } catch (IOException e) {
            // A long value that cannot be written is lost; the row keeps null there.
            JDebug.WARNING(e);
        }
    }

    /**
     * To load a row into the cells of a record.
     * @param slot    the row's place in the page
     * @param r       the record to fill
     * @param refresh kept for the callers; every cell is loaded either way
     * @throws IOException when a long value cannot be read
     */
    public void getRecord(int slot, Record r, boolean refresh) throws IOException {
        for (int i = 0; i < columns.length; i++) {
            // Cell i of the given record is filled in place, so the record must have one cell per
            // column. An IOException stops the loop with the earlier cells already loaded.
            columns[i].get(slot, rowOf(slot), r.getCell(i));
        }
    }

    /**
     * To load one cell of a row into a record.
     * @param slot the row's place in the page
     * @param r    the record to fill
     * @param col  the column index
     * @throws IOException when a long value cannot be read
     */
    public void getCell(int slot, Record r, int col) throws IOException {
        columns[col].get(slot, rowOf(slot), r.getCell(col));
    }

    /**
     * The bytes of the page as the buffer file holds them.
     */
    private byte[] toBytes() throws IOException {
        // The initial size is the page's length in the file, though the stream still grows if the
        // columns write more.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(buffer.getRecordSize() * buffer.getRecordPerPage());
        DataOutputStream out = new DataOutputStream(bytes);

        for (int i = 0; i < columns.length; i++) {
            columns[i].write(out);
        }

        // Flushed before the bytes are taken so nothing the columns wrote is left in the data
        // stream.
        out.flush();

        return bytes.toByteArray();
    }

    private long offset(long begin) {
        // The cast to long comes before the multiplication so large files do not overflow int.
        // With record size 40 and 100 rows a page, page 5 starts at begin + 20000.
        return begin + (long) buffer.getRecordSize() * buffer.getRecordPerPage() * pageNumber;
    }

    /**
     * To write the page to its place in the buffer file.
     * @param file the buffer file
     * @throws IOException file access exception
     */
    public void refreshToFile(RAFile file) throws IOException {
        byte[] b = toBytes();

        // Seek and write are done under the file's lock so another page using the same file cannot
        // move the file pointer between them.
        synchronized (file) {
            file.seek(offset(buffer.offsetBegine));
            file.write(b);
        }
    }

    /**
     * To read the page from its place in the buffer file.
     * @param file the buffer file
     * @throws IOException file access exception
     */
    public void readFromFile(RAFile file) throws IOException {
        // The page is read as one block of its full fixed length under the lock, and the columns
        // parse it afterwards without holding the lock.
        byte[] b = new byte[buffer.getRecordSize() * buffer.getRecordPerPage()];

        synchronized (file) {
            file.seek(offset(buffer.offsetBegine));
            file.readFully(b);
        }

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));

        for (int i = 0; i < columns.length; i++) {
            // The columns must read in the same order toBytes wrote them, each taking its own
            // bytes from the shared stream.
            columns[i].read(in);
        }
    }

    /**
     * To write the page to its place in an output that holds the pages from a position on.
     * @param out   the output
     * @param begin the position of page 0
     * @throws IOException file access exception
     */
    public void write(RandomOutputable out, long begin) throws IOException {
        byte[] b = toBytes();

        // Unlike refreshToFile, this takes no lock, so the seek and the write are only paired as
        // long as no other code moves the output's position in between.
        out.seek(offset(begin));
        out.write(b);
    }

    /**
     * To reset the page after it was written to the file, so it can hold another page: every row
     * becomes null. Shared columns keep their values.
     */
    public void clear() {
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].isShared()) {
                columns[i].clear();
            }
        }
    }

    /**
     * To free the memory of the page. Shared columns belong to all pages and are left alone.
     */
    public void free() {
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].isShared()) {
                columns[i].free();
            }
        }
    }

    public String toString() {
        return "DbPage" + pageNumber;
    }
}
