package jet.connect;

import com.jinfonet.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.ReportEnv;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.ie.io.FileBlockOutputStream;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.IntKeyHashtable;
import jet.util.RAFile;
import jet.util.RandomOutputable;
import jet.util.TempFile;
import jet.util.intChain;

/**
 * The DbBuffer hold data in DbPage Cache.
 */
public class DbBuffer implements Runnable, ResultSet {
    /** byte Memory size. */
    public static final int BYTE = 1;

    /** boolean Memory size. */
    public static final int BOOLEAN = 1;

    /** char Memory size. */
    public static final int CHAR = 2;

    /** short Memory size. */
    public static final int SHORT = 2;

    /** int Memory size. */
    public static final int INT = 4;

    /** long Memory size. */
    public static final int LONG = 8;

    /** float Memory size. */
    public static final int FLOAT = 4;

    /** double Memory size. */
    public static final int DOUBLE = 8;

    /** time Memory size. */
    public static final int TIME = 8;

    /** timestamp Memory size. */
    public static final int TIMESTAMP = 12;
    /**
     * Target size in bytes of one page; makeRecordPerPage divides it by the record size.
     */
    public static final int BUFFER_SIZE = 4096;
    /**
     * Default page budget: the cache holds about PAGE_COUNT * BUFFER_SIZE = 2,048,000 bytes of
     * records.
     */
    public static final int PAGE_COUNT = 500;
    /**
     * Bytes one record takes in the buffer file, summed by makeRecordPerPage; never below 1 after
     * that.
     */
    int recordSize;

    /** Number of records in per page. */
    protected int recordPerPage;
    /**
     * Most pages held in pageTable before cacheThePage evicts to the file; setPageCount never sets
     * fewer than 3.
     */
    int pageLimit;

    /** The max row num current readed. */
    protected int currentEnd;
    /**
     * Set by finish(); readers waiting for more rows stop waiting once it is true.
     */
    protected boolean finished;
    private Hashtable columnCache = new Hashtable(10);
    protected DbRecordModel recordModel;
    /**
     * Page number to cached page, for full pages only; the page being filled is lastPage.
     */
    private IntKeyHashtable pageTable = new IntKeyHashtable();
    /**
     * Page numbers in LRU order: most recently used at index 0, the eviction candidate last.
     */
    private intChain pageOrder = new intChain();
    /**
     * The page receiving new rows; it enters pageTable only when it is full.
     */
    protected DbPage lastPage;
    protected TempFile tempFile;
    protected File file;
    protected RAFile bufFile;
    protected boolean isFetchingWaited;
    /**
     * Index of the next row nextRecord returns.
     */
    protected int currentReadingRow;
    /**
     * Number of array and long variable columns; also the length of the array getBlobEntrys
     * returns.
     */
    private int blobCount;

    /** Real blob temp file to delete. */
    private Vector blobFiles = new Vector(3);

    /** Blob files access method vector. */
    private Vector blobAccessFiles = new Vector(3);
    /**
     * Column description to the open temp file of that long column, shared by all pages and,
     * through a shallow copy, by clones.
     */
    protected Hashtable descToBlobFiles;
    protected boolean cacheToFile = true;
    protected boolean bNeedWaitFetch = true;

    /** When using the same TempFile of Preload DbBuffer, The offset that we use to read file. */
    protected long offsetBegine;
    private boolean optimizeFetch;
    private boolean clearing;
    private Object clearLock = new Object();

    /** The row that now cloned. */
    private int cloneRow = -1;

    /** Half of the records that the cached pages can hold. */
    protected int halfCacheRecords;
    /**
     * Pages evicted to the file and kept for reuse; guarded by their own monitor.
     */
    private Vector freePages = new Vector(10);
    boolean singleThread;
    int id;
    boolean fastPass = false;
    private Record currentRecord;

    /** The metaData for JDBC ResultSet Interface. */
    private AdMetaData metaData;
    /**
     * Set by each typed getter and returned by wasNull.
     */
    private boolean lastValueNull = false;
    private static JRLogger log = JRLogger.getLogger(DbBuffer.class.getName());

    /** Saved nested diagnostic context (NDC) to set it in the preload thread. */
    private String savedNdc;
    Thread fetchThread = null;

    /**
     * Default constructor.
     *
     */
    public DbBuffer() {
        // Only the logging context is captured here; the record model and page sizes stay unset.
        this.savedNdc = JRLoggingUtil.getNDC();
    }

    /**
     * construct the buffer with a record model.
     * @param recordModel the record model
     */
    public DbBuffer(DbRecordModel recordModel) {
        this(recordModel, new Hashtable(3));
        initFile();
    }

    /**
     * construct the buffer with a record model.
     * @param recordModel  the record model
     * @param cacheToFile  True if allow cache to file.
     */
    public DbBuffer(DbRecordModel recordModel, boolean cacheToFile) {
        this(recordModel, new Hashtable(3));
        this.cacheToFile = cacheToFile;

        // Without file caching the first page is built directly; if that fails, the error is
        // logged and lastPage stays null.
        if (cacheToFile) {
            initFile();
        } else {
            try {
                lastPage = new DbPage(this, 0);
            } catch (IOException e) {
                if (log.isErrorEnabled()) {
                    log.error("", e);
                }
            }
        }
    }

    /**
     * Construct the buffer with a record model.
     * @param singleThread Whether preload in current thread.
     * @param recordModel  The record model.
     * @param id           The id of the buffer.
     * @param recPerPage   The record count in per page.
     * @param pageCount    The page count.
     */
    public DbBuffer(boolean singleThread, DbRecordModel recordModel, int id, int recPerPage, int pageCount) {
        this(singleThread, recordModel, new Hashtable(3), id, recPerPage, pageCount);
        this.cacheToFile = true;
        initFile();
    }

    /**
     * Construct the buffer with a record model.
     * @param recordModel       the record model.
     * @param descToBlobFiles   a hashtable of description and blob files.
     */
    public DbBuffer(DbRecordModel recordModel, Hashtable descToBlobFiles) {
        this(false, recordModel, descToBlobFiles, 0, 0, 0);
    }

    /**
     * Constructor with the parameter of buffer hash map.
     * @param singleThread     Whether preload in current thread.
     * @param recordModel      The record define.
     * @param descToBlobFiles  The blob files.
     */
    protected DbBuffer(boolean singleThread, DbRecordModel recordModel, Hashtable descToBlobFiles) {
        this(singleThread, recordModel, descToBlobFiles, 0, 0, 0);
    }

    /**
     * construct the buffer with a record model.
     * @param singleThread     Whether preload in current thread.
     * @param recordModel      The record model
     * @param descToBlobFiles  A hashtable of description and blob files.
     * @param id               The id of the buffer.
     * @param recordPerPage    The record count in per page.
     * @param pageCount        Maximum number of page.
     */
    protected DbBuffer(boolean singleThread, DbRecordModel recordModel, Hashtable descToBlobFiles, int id,
        int recordPerPage, int pageCount) {
        this.savedNdc = JRLoggingUtil.getNDC();
        this.id = id;
        this.recordModel = recordModel;
        this.descToBlobFiles = descToBlobFiles;
        this.singleThread = singleThread;

        // A zero or negative count leaves the field at 0, so makeRecordPerPage derives it from the
        // record size.
        if (recordPerPage > 0) {
            this.recordPerPage = recordPerPage;
        }

        if (pageCount > 0) {
            this.pageLimit = pageCount;
        }

        recordModel.setDbBuffer(this);
        makeRecordPerPage();
        halfCacheRecords = recordPerPage * pageCount / 2;
        currentRecord = recordModel.createRecord();
        metaData = new AdMetaData(recordModel);
    }

    /**
     * Get fast pass flag.
     *
     * @return fast pass flag.
     */
    public boolean isFastPass() {
        return fastPass;
    }

    /**
     * Set fast pass flag.
     *
     * @param fastPass fast pass flag.
     */
    public void setFastPass(boolean fastPass) {
        this.fastPass = fastPass;
    }

    /**
     * Set the singleThread parameter to judge whether preload in current thread.
     * @param singleThread Whether preload in current thread.
     */
    public void setSingleThread(boolean singleThread) {
        this.singleThread = singleThread;
    }

    /**
     * Get whether preload in current thread.
     * @return Whether preload in current thread.
     */
    public boolean getSingleThread() {
        return singleThread;
    }

    /**
     * Set the page count.
     * @param pageCount the page count to set
     */
    public void setPageCount(int pageCount) {
        // Fewer than 3 pages is raised to 3.
        pageLimit = (pageCount >= 3) ? pageCount : 3;
    }

    /**
     * Set the record count in per page.
     * @param recordPerPage Number of records in per page
     */
    public void setRecPerPage(int recordPerPage) {
        if (recordPerPage > 0) {
            this.recordPerPage = recordPerPage;
        }
    }

    /**
     * After Single Thread Preload all, restart to handle the buffer.
     * @return true if successful, otherwise false
     */
    synchronized public boolean restart() {
        // In multi-thread mode this blocks until finish() is called; interrupts are ignored and
        // the wait resumes. In single-thread mode it does not block: it returns false while
        // loading is not finished.
        if (!singleThread) {
            while (!finished) {
                try {
                    wait();
                } catch (java.lang.InterruptedException e) {
                }
            }

            currentReadingRow = 0;
            notifyAll();

            return true;
        } else if (finished) {
            currentReadingRow = 0;
            return true;
        }

        return false;
    }

    /**
     * To initiate the temporary file.
     */
    public void initFile() {
        // If the first page cannot be built, file caching is turned off for this buffer.
        try {
            lastPage = new DbPage(this, 0);
        } catch (Exception e) {
            cacheToFile = false;
        }
    }

    /**
     * To create the file to cache the data.
     */
    protected void createTempFile() {
        try {
            // Temp files go under ReportEnv.temporaryPath. Any IOException turns file caching off,
            // and callers test cacheToFile after calling this.
            tempFile = new TempFile(ReportEnv.temporaryPath, "buffer");
            file = tempFile.createTempFile();
            bufFile = new RAFile(file, "rw");
        } catch (IOException ioe) {
            cacheToFile = false;
        }
    }

    /**
     * Get page number by row number.
     * @param row the row number to be calculated
     * @return page number
     */
    public final int getPageNumberByRowNumber(int row) {
        // Example: with 136 records per page, row 300 is on page 2 (2 * 136 = 272), at slot 300 -
        // 272 = 28.
        return row / recordPerPage;
    }

    /**
     * Get real row number by row number.
     * @param row the row number to be calculated
     * @return real row number
     */
    public final int getRealRowNumberByRowNumber(int row) {
        return row % recordPerPage;
    }

    /**
     * To get all the column description.
     * @return the column descriptions
     */
    public final DbColDesc[] getColDescs() {
        return this.recordModel.getColDescs();
    }

    /**
     * To get the column num by its name.
     * @param name the column's name
     * @return The index of the column
     */
    public int indexOfCell(String name) {
        return this.recordModel.indexOfCell(name);
    }

    /**
     * Count the number of columns.
     * @return The column count
     */
    public int countColumns() {
        return this.recordModel.getColDescs().length;
    }

    /**
     * Count the number of records.
     * @return The record count
     */
    synchronized public int countRecords() {
        // Only multi-thread mode blocks for the final count; single-thread mode returns the rows
        // added so far.
        if (!singleThread) {
            while (!finished) {
                try {
                    wait();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }

            notifyAll();
        }

        return currentEnd;
    }

    /**
     * Get the current count of records.
     * @return The current count of records.
     */
    public int getRecords() {
        return currentEnd;
    }

    /**
     * To set DataBuffer optimized or not.
     * @param optimizeFetch true means  optimize fetch
     */
    public void setOptimizeFetch(boolean optimizeFetch) {
        this.optimizeFetch = optimizeFetch;
    }

    /**
     * To start optimize fetch thread.
     */
    public void startOptimizeFetch() {
    }

    /**
     * To tell the pool that thereafter no more data will be added.
     */
    synchronized public void finish() {
        finished = true;

        // Wakes readers blocked in nextRecord, countRecords or restart.
        if (!singleThread) {
            notifyAll();
        }
    }

    /**
     * Whether all records are added to the pool.
     *
     * @return boolean true if all is added
     */
    public boolean finished() {
        return finished;
    }

    /**
     * To get a full Record every time when it been called.
     * @param r the full record pass to
     *
     * @throws SQLException the exception of the database
     */
    synchronized public void nextRecord(Record r) throws SQLException {
        nextRecord(r, true);
    }

    /**
     * Get the record.
     * @param r The Record.
     * @param refresh Whether update record immediate.
     * @throws SQLException Database exception.
     */
    synchronized public void nextRecord(Record r, boolean refresh) throws SQLException {
        // An exhausted, finished buffer throws EndOfRecordsException if it ever held rows and
        // NoRecordsFoundException if it is empty. This lets callers tell end of data from no data.
        if ((currentReadingRow >= currentEnd) && finished) {
            if (currentEnd != 0) {
                throw new EndOfRecordsException();
            } 

            throw new NoRecordsFoundException();
        }

        // A reader ahead of the writer waits for addRecord or finish to notify it. After each wake
        // the end conditions are checked again, with notifyAll first so a waiting writer or
        // another reader is not left blocked.
        while ((currentReadingRow >= currentEnd) && !singleThread) {
            try {
                wait();
            } catch (Exception e) {
                JDebug.WARNING(e);
            }

            if (finished) {
                if ((currentReadingRow >= currentEnd) && (currentEnd != 0)) {
                    if (!singleThread) {
                        notifyAll();
                    }

                    throw new EndOfRecordsException();
                }

                if (currentEnd == 0) {
                    if (!singleThread) {
                        notifyAll();
                    }

                    throw new NoRecordsFoundException();
                }
            }
        }

        // The index is taken before the increment, so the cursor always names the next row to
        // read.
        r.setRecordIndex(currentReadingRow++);
        refreshRecord(r, refresh);

        // Wakes a writer in addRecord that may be waiting for the reader to leave the oldest
        // cached page.
        if (!singleThread) {
            notifyAll();
        }
    }

    /**
     * To add a Record to the pool.
     * @param r the record to add
     */
    synchronized public void addRecord(Record r) {
        int pageRowNum = getRealRowNumberByRowNumber(currentEnd);

        // A page is full exactly when the next row index is a non-zero multiple of recordPerPage.
        // Only then is the filled page handed to the cache and a new page, numbered one higher,
        // started. Example with 136 records per page: adding row 136 caches page 0, and the row
        // goes to slot 0 of page 1.
        if ((currentEnd != 0) && (pageRowNum == 0)) {
            // Flow control for a concurrent reader. Once the cache is full, the next cacheThePage
            // call evicts the tail page, so the writer first waits while the row the reader last
            // returned still lies on that page. That row is currentReadingRow - 1, or row 0 before
            // any read. nextRecord and removeDbPage wake it with notifyAll. In single-thread mode
            // the loop never waits.
            if (bNeedWaitFetch) {
                if (pageOrder.size() == pageLimit) {
                    // This local int shadows the lastPage field, which is why the page swap below
                    // names this.lastPage. It holds the oldest cached page: new pages go to index
                    // 0 of pageOrder and eviction takes the last element.
                    int lastPage = pageOrder.lastElement();
                    int nextPage;
                    int nextPageRow;

                    if (currentReadingRow > 0) {
                        nextPage = getPageNumberByRowNumber(currentReadingRow - 1);
                        nextPageRow = getRealRowNumberByRowNumber(currentReadingRow - 1);
                    } else {
                        nextPage = getPageNumberByRowNumber(currentReadingRow);
                        nextPageRow = getRealRowNumberByRowNumber(currentReadingRow);
                    }

                    // wait while the reader is still on the oldest cached page and the cache is full
                    while (((nextPage = getPageNumberByRowNumber((currentReadingRow > 0) ? (currentReadingRow - 1)
                                                                                         : currentReadingRow)) == lastPage) && 
                              ((nextPageRow = 
                                   getRealRowNumberByRowNumber((currentReadingRow > 0) ? (currentReadingRow - 1)
                                                                                       : currentReadingRow)) < recordPerPage) && 
                              (pageTable.size() == pageLimit) && !singleThread) {
                        try {
                            isFetchingWaited = true;
                            wait();
                        } catch (Exception e) {
                            JDebug.WARNING(e);
                        }
                    }

                    // isFetchingWaited is true only while the writer is blocked in the loop above.
                    isFetchingWaited = false;
                }
            }

            DbPage p = this.lastPage;
            cacheThePage(p);

            // The new page is numbered one above the page just cached.
            this.lastPage = makeNewPage(p.getPageNumber());
        }

        r.setRecordIndex(currentEnd++);
        lastPage.putRecord(pageRowNum, r);

        if (!singleThread) {
            notifyAll();
        }
    }

    /**
     * To update a Record to the pool.
     * @param r the record to update
     */
    synchronized public void updateRecord(Record r) {
        try {
            int row = r.getRecordIndex();
            int pageRowNum = getRealRowNumberByRowNumber(row);
            DbPage page = getPageOfTheRow(row);
            page.putRecord(pageRowNum, r);
        } catch (IOException ioe) {
            JDebug.WARNING(ioe);
        }
    }

    /**
     * To update a Record to the pool.
     * @param r the record to update
     * @param columnIndex  the index of column to update
     */
    synchronized public void updateRecord(Record r, int columnIndex) {
        try {
            int row = r.getRecordIndex();
            int pageRowNum = getRealRowNumberByRowNumber(row);
            DbPage page = getPageOfTheRow(row);
            page.putCell(pageRowNum, r, columnIndex);
        } catch (IOException ioe) {
            JDebug.WARNING(ioe);
        }
    }

    /**
     * Fill the full record into buffer row.
     * @param r         The record.
     * @param refresh   Whether save the record into file immediately.
     */
    public void refreshRecord(Record r, boolean refresh) {
        int row = 0;

        try {
            synchronized (this) {
                row = r.getRecordIndex();
                // With assertions on, a row at or past currentEnd is accepted only while rows are
                // still being added.
                assert (row < currentEnd) || !finished : "Out of buffer.";

                int pageRowNum = getRealRowNumberByRowNumber(row);
                DbPage page = getPageOfTheRow(row);
                page.getRecord(pageRowNum, r, refresh);
            }
        } catch (IOException ioe) {
            JDebug.WARNING(ioe);
        }
    }

    /**
     * Fill some cell data into buffer row.
     * @param r          The record.
     * @param colIndex   The index of column to write.
     */
    public void refreshRecord(Record r, int colIndex) {
        int row = 0;

        try {
            synchronized (this) {
                row = r.getRecordIndex();
                assert (row < currentEnd) || !finished : "Out of buffer.";

                int pageRowNum = getRealRowNumberByRowNumber(row);
                DbPage page = getPageOfTheRow(row);
                page.getCell(pageRowNum, r, colIndex);
            }
        } catch (IOException ioe) {
            JDebug.WARNING(ioe);
        }
    }

    /**
     * Get the specified column's description.
     * @param index column index
     * @return column description
     */
    public DbColDesc getColDesc(int index) {
        return this.recordModel.getColDesc(index);
    }

    /**
     * To make a new DbPage.
     * @param curPageNum current page number
     * @return The next new page
     */
    public DbPage makeNewPage(int curPageNum) {
        DbPage p = null;

        // Reuses a page parked by cacheThePage when there is one. freePages has its own lock
        // because run() reaches loadPage, which also takes from it, without holding this object's
        // monitor.
        synchronized (freePages) {
            if (freePages.size() != 0) {
                p = (DbPage) freePages.lastElement();
                p.setPageNumber(curPageNum + 1);
                freePages.removeElement(p);
            }
        }

        try {
            if (p == null) {
                p = new DbPage(this, curPageNum + 1);
            }
        } catch (IOException e) {
            // If a new page cannot be built, the error is logged and null is returned.
            JDebug.WARNING(e);
        }

        return p;
    }

    /**
     * To make the column buffers in a page.
     * @param p  the DbPage
     * @return DbColumn[]     the columns buffer
     *
     * @throws IOException file access exception
     */
    DbColumn[] makeColumns(DbPage p) throws IOException {
        DbColDesc colDescs[] = this.recordModel.getColDescs();
        int i;
        DbColumn columns[] = new DbColumn[colDescs.length];

        for (i = 0; i < colDescs.length; i++) {
            // Groupable and constant columns share one column object per description across every
            // page of this buffer, held in columnCache.
            if (colDescs[i].isGroupable() || colDescs[i].isConstant()) {
                columns[i] = (DbColumn) columnCache.get(colDescs[i]);

                if (columns[i] != null) {
                    continue;
                }
            }

            columns[i] = DbColumn.makeDbColumn(colDescs[i], recordPerPage);

            if (colDescs[i].isGroupable() || colDescs[i].isConstant()) {
                columnCache.put(colDescs[i], columns[i]);
            } else if (columns[i] instanceof DbLongVariable) {
                // Each long variable description gets one temp file. The first page creates it,
                // and later pages and clones reuse it through descToBlobFiles. Only the files
                // created here are closed and deleted in clearMem.
                if (cacheToFile) {
                    Object obj = descToBlobFiles.get(colDescs[i]);

                    if (obj == null) {
                        RAFile file = ((DbLongVariable) columns[i]).createTempFile();

                        blobAccessFiles.addElement(file);
                        blobFiles.addElement(((DbLongVariable) columns[i]).getFile());
                        descToBlobFiles.put(colDescs[i], file);
                    } else {
                        ((DbLongVariable) columns[i]).setBufFile((RAFile) obj);
                    }
                } else {
                    ((DbLongVariable) columns[i]).setCacheToFile(false);
                }
            }
        }

        return columns;
    }

    /**
     * Calculate the record size, the records in per page and the maximum pages.
     */
    protected void makeRecordPerPage() {
        DbColDesc descs[] = recordModel.getColDescs();

        for (int i = 0; i < descs.length; i++) {
            // Groupable, constant and group-level columns add nothing to recordSize. makeColumns
            // keeps a single column object for groupable and constant columns across all pages.
            // Decimal ones still get their bigDecimalLength.
            if (descs[i].isGroupable() || descs[i].isConstant() || descs[i].isGroupLevel()) {
                switch (descs[i].getSqlType()) {
                case Types.DECIMAL:
                case Types.NUMERIC:
                    descs[i].bigDecimalLength = decimalNeedBytes(descs[i]);

                    break;
                default:
                    break;
                }
            } else {
                // An array column takes an 8-byte LONG slot per record and counts toward
                // blobCount, like the long variable types below.
                if (descs[i].isArray()) {
                    recordSize += LONG;

                    switch (descs[i].getSqlType()) {
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        descs[i].bigDecimalLength = decimalNeedBytes(descs[i]);

                        break;
                    default:
                        break;
                    }

                    blobCount++;
                } else {
                    // Every other column takes one BOOLEAN byte on top of its type width. Example:
                    // an INTEGER column takes 1 + 4 = 5 bytes and a VARCHAR of precision 20 takes
                    // 1 + 4 + 20 = 25, so a record of both is 30 bytes.
                    recordSize += BOOLEAN;

                    switch (descs[i].getSqlType()) {
                    case Types.BIGINT:
                        recordSize += LONG;

                        break;
                    case Types.BINARY:
                        recordSize += (INT + descs[i].getPrecision() * BYTE);

                        break;
                    case Types.BIT:
                        recordSize += INT;

                        break;
                    case Types.CHAR:
                    case Types.VARCHAR:
                        recordSize += (INT + descs[i].getPrecision() * BYTE);

                        break;
                    case Types.DATE:
                        recordSize += LONG;

                        break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        descs[i].bigDecimalLength = decimalNeedBytes(descs[i]);
                        recordSize += descs[i].bigDecimalLength; 

                        break;
                    case Types.DOUBLE:
                        recordSize += DOUBLE;

                        break;
                    // FLOAT, like REAL below, is sized as a DOUBLE of 8 bytes.
                    case Types.FLOAT:
                        recordSize += DOUBLE;

                        break;
                    case Types.INTEGER:
                        recordSize += INT;

                        break;
                    // These columns keep only an 8-byte LONG per record and count toward
                    // blobCount, the length of the array getBlobEntrys returns.
                    case Types.LONGVARBINARY:
                    case Types.LONGVARCHAR:
                    case Types.BLOB:
                    case Types.CLOB:
                        recordSize += LONG;
                        blobCount++;

                        break;
                    case Types.REAL:
                        recordSize += DOUBLE;

                        break;
                    case Types.SMALLINT:
                        recordSize += SHORT;

                        break;
                    case Types.TIME:
                        recordSize += TIME;

                        break;
                    case Types.TIMESTAMP:
                        recordSize += TIMESTAMP;

                        break;
                    case Types.TINYINT:
                        recordSize += BYTE;

                        break;
                    // An unknown type adds only its BOOLEAN byte and is logged when JRLog.isAd()
                    // is on.
                    default:

                        if (JRLog.isAd()) {
                            JRLog.print(new Exception(new StringBuffer().append("unknow sql type : ")
                                                                        .append(descs[i].getSqlType())
                                                                        .append(" of the column ")
                                                                        .append(descs[i].getColName())
                                                                        .toString()));
                        }

                        break;
                    }
                }
            }
        }

        // A model whose columns take no bytes still gets recordSize 1, so the division below never
        // divides by zero.
        if (recordSize == 0) {
            recordSize = 1;
        }

        // Example: 30-byte records give 4096 / 30 = 136 records per page. Records over 409 bytes
        // would give fewer than 10 and are raised to 10, so such a page exceeds BUFFER_SIZE.
        if (recordPerPage <= 0) {
            recordPerPage = (int) (BUFFER_SIZE / recordSize);

            if (recordPerPage < 10) {
                recordPerPage = 10;
            }
        }

        // The budget is PAGE_COUNT * BUFFER_SIZE = 2,048,000 bytes; the cast binds to PAGE_COUNT
        // alone and the product fits in int. Example: 30-byte records at 136 per page give
        // 2,048,000 / 4080 = 501 pages. A page larger than the whole budget yields 0, which is
        // raised to 3.
        if (pageLimit <= 0) {
            pageLimit = (int) PAGE_COUNT * BUFFER_SIZE / (recordSize * recordPerPage);

            if (pageLimit == 0) {
                pageLimit = 3;
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("Trace info \n").append(this.toString())
                                        .append("record size is ").append(recordSize).toString());
            log.debug(new StringBuffer().append("Trace info \n").append(this.toString())
                                        .append("records in per page ").append(recordPerPage).toString());
            log.debug(new StringBuffer().append("Trace info \n").append(this.toString())
                                        .append("maximum pages ").append(pageLimit).toString());
        }
    }

    /**
     * Calculator the column size.
     * @param decimal The big decimal column;
     * @return The number of bytes the column will occupy.
     */
    public static int decimalNeedBytes(DbColDesc decimal) {
        // The digit count is precision plus scale. The width is the two's-complement byte length
        // of a run of that many nines, the largest magnitude a value of that many digits can take.
        int precision = decimal.getPrecision() + decimal.getScale();

        StringBuffer minNegative = new StringBuffer(precision);

        for (int i = 0; i < precision; i++)
            minNegative.append("9");
        
        // Example: precision 3, scale 0 gives 999, which needs 10 bits plus a sign bit, so 2
        // bytes. Precision 5, scale 2 gives 9999999, which is above the 3-byte signed maximum
        // 8,388,607, so 4 bytes.
        return (new BigInteger(minNegative.toString())).toByteArray().length;
    }

    /**
     * To free the buffer memory.
     */
    protected void finalize() {
        clearMem();
    }

    /**
     * To free the buffer memory.
     */
    public void clearMem() {
        columnCache = null;

        clearing = false;
        recordModel = null;

        // pageOrder is nulled below, so a second call, such as finalize after close, stops here.
        if (pageOrder == null) {
            return;
        }

        int pages[] = pageOrder.elements();

        for (int i = 0; i < pages.length; i++) {
            ((DbPage) pageTable.get(pages[i])).free();
        }

        if (lastPage != null) {
            lastPage.free();
            lastPage = null;
        }

        pageTable.clear();

        pageTable = null;
        freePages = null;
        pageOrder = null;
        lastPage = null;

        // file is set only by createTempFile, so a buffer that never spilled to disk skips this.
        if (file != null) {
            try {
                bufFile.close();
            } catch (IOException ioe) {
                JDebug.WARNING(ioe);
            }

            file.delete();
        }

        int size = blobFiles.size();

        // Close and delete failures on blob files are ignored so the remaining files are still
        // handled.
        for (int i = 0; i < size; i++) {
            try {
                ((RAFile) blobAccessFiles.elementAt(i)).close();
                ((File) blobFiles.elementAt(i)).delete();
            } catch (Exception e) {
            }
        }
    }

    /**
     * To save the page to the cache.
     * @param thePage  The page to be cached
     */
    protected void cacheThePage(DbPage thePage) {
        try {
            if (fastPass) {
                // This branch calls wait() on this object, so the caller must hold this object's
                // monitor. It never evicts a page itself; it blocks until removeDbPage frees a
                // slot.
                while (pageTable.size() == pageLimit) {
                    try {
                        wait();
                    } catch (InterruptedException ie) {
                        JDebug.WARNING(ie);
                    }
                }
            } else {
                // With cacheToFile false and discardOnOverflow returning false, no page is
                // evicted, so pageTable grows beyond pageLimit and keeps every full page in
                // memory.
                if (cacheToFile) {
                    // Evicts the least recently used page, the tail of pageOrder. The page is
                    // written to the buffer file and parked in freePages for reuse by makeNewPage
                    // and loadPage.
                    if (pageTable.size() == pageLimit) {
                        int discardPageNo = pageOrder.removeLastElement();

                        DbPage discardPage = (DbPage) pageTable.remove(discardPageNo);

                        if (discardPage != null) {
                            if (bufFile == null) {
                                createTempFile();
                            }

                            // createTempFile clears cacheToFile when the temp file cannot be made,
                            // so the flag is tested again before writing.
                            if (cacheToFile) {
                                discardPage.refreshToFile(bufFile);
                                discardPage.clear();

                                synchronized (freePages) {
                                    freePages.addElement(discardPage);
                                }
                            }
                        } else {
                            JDebug.WARNING(new StringBuffer().append("DbBuffer.cacheThePage()::").append(
                                    "discardPage is null!").append("(thePage=").append(thePage).append(" LRU.removeLastElement()=")
                                                          .append(discardPageNo).append(" largestPageSize=")
                                                          .append(pageLimit).toString());
                        }
                    }
                } else if (discardOnOverflow()) {
                    if (pageTable.size() == pageLimit) {
                        int discardPageNo = pageOrder.removeLastElement();

                        DbPage discardPage = (DbPage) pageTable.remove(discardPageNo);

                        if (discardPage != null) {
                            discardPage.free();
                        }
                    }
                }
            }

            int pageNo = thePage.getPageNumber();

            // Only a new page number is added to pageOrder, so a page put again never appears
            // twice in the LRU list; put replaces any older entry.
            if (pageTable.get(pageNo) == null) {
                pageOrder.insertElementAt(pageNo, 0); 
            }

            pageTable.put(pageNo, thePage);

            // Wakes threads waiting on this object; as with the wait above, the caller holds its
            // monitor.
            if (fastPass) {
                notifyAll();
            }
        } catch (IOException ioe) {
            JDebug.WARNING(ioe);
        }
    }

    /**
     * To delete the DbPage until a row.
     * @param rows the max row should be deleted
     */
    synchronized public void removeDbPage(int rows) {
        int pages[] = pageOrder.elements();
        boolean notify = false;

        for (int i = pages.length - 1; i >= 0; i--) {
            int page = pages[i];

            // Page p holds rows p*recordPerPage to (p+1)*recordPerPage - 1, so only pages lying
            // wholly below rows are removed. Example with 136 records per page and rows 300: pages
            // 0 and 1 (ending before 136 and 272) go, and page 2 (ending before 408) stays.
            if (((page + 1) * recordPerPage) <= rows) {
                pageOrder.removeElement(page);
                ((DbPage) pageTable.remove(page)).free();
                notify = true;
            }
        }

        // Wakes a writer blocked in the fastPass wait of cacheThePage or in the wait of addRecord,
        // now that pageTable has room.
        if (notify) {
            notifyAll();
        }
    }

    /**
     * Whether pages are dropped from a full page table when not caching to file.
     * @return Always false
     */
    private boolean discardOnOverflow() {
        return false;
    }

    /**
     * To load a page from the buffer file.
     * @param pageNo  the page no to be loaded
     * @return DbPage the page loaded.
     *
     * @throws IOException file access exception
     */
    private DbPage loadPage(int pageNo) throws IOException {
        DbPage page = null;

        // Same reuse as makeNewPage; the page number is reset before reading.
        synchronized (freePages) {
            if (freePages.size() != 0) {
                page = (DbPage) freePages.lastElement();
                freePages.removeElement(page);
            }
        }

        if (page == null) {
            page = new DbPage(this, pageNo);
        } else {
            page.setPageNumber(pageNo);
        }

        if (bufFile == null) {
            createTempFile();
        }

        // Pages lie back to back after offsetBegine, each recordSize * recordPerPage bytes long.
        // The cast to long comes before the multiplications so a large offset does not wrap in
        // int. Example: 30-byte records, 136 per page and page 600000 give 2,448,000,000, which is
        // beyond Integer.MAX_VALUE.
        bufFile.seek(offsetBegine + (long) recordSize * recordPerPage * pageNo);
        page.readFromFile(bufFile);

        return page;
    }

    /**
     * To move a page to the front of LRU.
     * @param p  the page to move to LRU front.
     */
    private void moveToFront(DbPage p) {
        // Moves the page only when it is not already first, so repeated hits on the same page
        // leave the list unchanged.
        if (pageOrder.firstElement() != p.getPageNumber()) {
            int pgn = p.getPageNumber();

            pageOrder.removeElement(pgn); 
            pageOrder.insertElementAt(pgn, 0); 
        }
    }

    /**
     * To the page where the data placed.
     * @param row The page row-index to fetch.
     * @return Get the page.
     *
     * @throws IOException file access exception
     */
    protected DbPage getPageOfTheRow(int row) throws IOException {
        int pgn = getPageNumberByRowNumber(row);
        DbPage p = null;

        // The page being filled is not in pageTable until addRecord caches it, so it is checked
        // first.
        if ((lastPage != null) && (pgn == lastPage.getPageNumber())) {
            p = lastPage;
        } else {
            p = (DbPage) pageTable.get(pgn);

            if (p == null) {
                // A miss reads the page from the buffer file and caches it, which may evict the
                // current tail page to the file.
                p = loadPage(pgn);
                cacheThePage(p);
            } else if (finished) {
                moveToFront(p);
            }
        }

        return p;
    }

    /**
     * Get the ResultSetMetaData of record model.
     * @return Current record model.
     */
    public DbRecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * Set the his record structure.
     * @param recordModel  A recordModel.
     */
    public void setRecordModel(DbRecordModel recordModel) {
        this.recordModel = recordModel;
        metaData = new AdMetaData(recordModel);
    }

    /**
     * Set the meta data, for example the one of a preload DbBuffer.
     * @param meta The ResultSetMetaData to use.
     */
    public void setMetaData(AdMetaData meta) {
        this.metaData = meta;
    }

    /**
     * To set the fetch wait flag.
     * @param needWait Whether need to wait fetch.
     */
    public void setNeedWaitFetch(boolean needWait) {
        this.bNeedWaitFetch = needWait;
    }

    /**
     * To refresh all the page to its cached file.
     *
     * @throws IOException file access exception
     */
    public void refreshAllToFile() throws IOException {
        if (!cacheToFile) {
            return;
        }

        if (bufFile == null) {
            createTempFile();
        }

        // createTempFile clears cacheToFile when the file cannot be made, so the flag is tested
        // again.
        if (!cacheToFile) {
            return;
        }

        // Every cached page and then the page being filled are written, with the lock on bufFile
        // held throughout.
        synchronized (bufFile) {
            int pages[] = pageOrder.elements();

            for (int i = 0; i < pages.length; i++) {
                ((DbPage) pageTable.get(pages[i])).refreshToFile(bufFile);
            }

            if (lastPage != null) {
                lastPage.refreshToFile(bufFile);
            }
        }
    }

    /**
     * To save the values to an outputable object.
     * @param raf   the random outputable will be saved to
     *
     * @throws IOException  file access exception
     */
    public void saveTo(RandomOutputable raf) throws IOException {
        // With no buffer file every page is in memory and is written at offsets from the stream's
        // current position. Otherwise all pages are flushed and the whole file is copied.
        if (bufFile == null) {
            long begin = raf.getPosition();
            int pages[] = pageOrder.elements();

            for (int i = 0; i < pages.length; i++) {
                ((DbPage) pageTable.get(pages[i])).write(raf, begin);
            }

            if (lastPage != null) {
                lastPage.write(raf, begin);
            }
        } else {
            refreshAllToFile();
            bufFile.saveTo(new FileBlockOutputStream(raf));
        }
    }

    /**
     * To get the page count of the Buffer.
     * @return int the page count of the buffer
     */
    public int countPage() {
        // Ceiling of currentEnd / recordPerPage: 272 rows at 136 per page make 2 pages, and 273
        // rows make 3.
        return (currentEnd / recordPerPage) + (((currentEnd % recordPerPage) != 0) ? 1
                                                                                   : 0);
    }

    /**
     * Fetch the buffer page data.
     * @param page Page to fill data.
     * @param no   Page serial number.
     * @return  Data page.
     * @throws IOException Operation fetching data exception.
     */
    public DbPage fetchPage(DbPage page, int no)
                     throws IOException {
        // With file caching the page is read from the buffer file, which must already exist.
        // Without it the page comes from memory and is null if it is neither cached nor being
        // filled.
        if (cacheToFile == true) {
            if (page == null) {
                page = new DbPage(this, no);
            } else {
                page.setPageNumber(no);
            }

            page.readFromFile(bufFile);
        } else {
            if ((lastPage != null) && (no == lastPage.getPageNumber())) {
                page = lastPage;
            } else {
                page = (DbPage) pageTable.get(no);
            }
        }

        return page;
    }

    /**
     * To get the blob description count.
     * @return the number of the blob description.
     */
    public int getBlobCount() {
        return blobCount;
    }

    /**
     * To get the record count in one page.
     * @return The number of records wrapped by the page
     */
    public final int getRecordPerPage() {
        return recordPerPage;
    }

    /**
     * To get the record size in a Record.
     * @return the size of one record
     */
    public final int getRecordSize() {
        return recordSize;
    }

    /**
     * To get the opened blob files.
     * @return the blob file list.
     */
    public final Vector getBlobFiles() {
        return blobAccessFiles;
    }

    /**
     * To get the blob file entrys of a data row.
     * @param rowNum The blob row.
     * @return the long column address
     * @throws IOException File access error.
     */
    protected long[] getBlobEntrys(int rowNum) throws IOException {
        long longs[] = null;
        DbPage page = getPageOfTheRow(rowNum);
        int pstRowNum = getRealRowNumberByRowNumber(rowNum);

        // Returns null for a model with no long or array columns; otherwise an array of blobCount
        // entries.
        if (blobCount != 0) {
            longs = new long[blobCount]; 

            int curIndex = 0;

            for (int i = 1; i < page.columns.length; i++) {
                if (page.columns[i] instanceof DbLongVariable) {
                    longs[curIndex++] = ((DbLongColumnBuffer) page.columns[i]).longs[pstRowNum];
                }
            }
        }

        return longs;
    }

    /**
     * To get the current DbBuffer's end row.
     * @return The max "to be read" row.
     */
    public int getCurrentEnd() {
        return currentEnd;
    }

    /**
     * To preload the pages from the buffer file into the cache.
     */
    public void run() {
        boolean usingNdc = false;

        // The preload thread takes the logging context captured in the constructor, so its log
        // lines carry the context of the thread that built the buffer.
        if ((savedNdc != null) && !savedNdc.equals(JRLoggingUtil.getNDC())) { 
            JRLoggingUtil.setNDC(savedNdc);
            usingNdc = true;
        } 

        // This local shadows the lastPage field. With no rows, -1 / recordPerPage is 0 in Java
        // integer division, so an empty buffer returns at once.
        int lastPage = getPageNumberByRowNumber(currentEnd - 1);
        
        // Nothing is preloaded when the last page number is within pageLimit.
        if (lastPage <= pageLimit) {
            return;
        } 

        while (clearing) {
            if ((cloneRow == -1) && !singleThread) {
                synchronized (this.clearLock) {
                    try {
                        clearLock.wait(2000);
                        clearLock.notify();
                    } catch (InterruptedException e) {
                    	log.error("", e);
                    }

                    continue;
                }
            } 

            int startingPage = getPageNumberByRowNumber(cloneRow);

            if (startingPage == lastPage - 1) {
                break;
            }

            try {
                for (int i = startingPage;
                         (i < (startingPage + pageLimit)) && (i != (lastPage - 1));
                         i++) {
                    synchronized (pageTable) {
                        DbPage p;

                        if ((p = (DbPage) pageTable.get(i)) == null) {
                            p = loadPage(i);
                            cacheThePage(p);

                            if (!singleThread) {
                                try {
                                    pageTable.notify();
                                } catch (Exception sie) {
                                }
                            }
                        }
                    }
                } 
            } catch (Exception e) {
            }
        }
    }

    /**
     * To set the identify for this Buffer.
     * @param id  the unique identify
     */
    public void setID(int id) {
        this.id = id;
    }

    /**
     * To get the String description of this Buffer.
     * @return the description of this Buffer
     */
    public String toString() {
        return super.toString() + '@' + id;
    }

    /**
     * To get the read cursor of the buffer.
     * @return the next read row
     */
    public int getReadCursor() {
        return currentReadingRow;
    }

    /**
     * To set the read cursor of this Buffer.
     * @param row  the next reading row
     */
    public void setReadCursor(int row) {
        this.currentReadingRow = row;
    }

    /**
     * To clone a whole buffer.
     * @return Other clone object.
     */
    public Object clone() {
        DbBuffer other = null;
        DbRecordModel recordModel = (DbRecordModel) this.recordModel.clone();

        // The record model is cloned so that the setDbBuffer call in the constructor binds the
        // copy's model rather than this buffer's. The blob file table is a shallow Hashtable
        // clone, so the copy reuses this buffer's open long-column files.
        other = new DbBuffer(singleThread, recordModel, (Hashtable) descToBlobFiles.clone(),
                             id, recordPerPage, pageLimit);
        other.cacheToFile = cacheToFile;
        other.currentReadingRow = 0;
        other.initFile();
        // Reading restarts at row 0 and walks every added row. Afterwards this buffer's read
        // cursor is left at currentEnd.
        currentReadingRow = 0;

        try {
            Record r = null;

            while (currentReadingRow < currentEnd) {
                r = this.recordModel.createRecord();
                nextRecord(r, false);
                other.addRecord(r);
            } 

            // Set directly, so no thread waiting on the copy is notified.
            other.finished = true;

            return other;
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        } 

        return other;
    }

    /**
     * Moves the cursor to the given row number and reads that row.
     *
     * <p>A positive row number counts from the beginning, the first row is row 1;
     * a positive row number that is not less than the record count moves the
     * cursor after the last row. A negative row number counts from the end,
     * <code>absolute(-1)</code> reads the last row; a negative row number before
     * the first row reads the first row.
     *
     * @param row the position to which the cursor is to be moved
     * @return <code>true</code> if a row was read;
     * <code>false</code> otherwise
     * @exception SQLException if the row cannot be read
     */
    public boolean absolute(int row) throws SQLException {
        // Rows are 1-based: currentReadingRow is set to row - 1, and nextRecord reads that row and
        // advances. Example with 10 rows: absolute(3) reads index 2 and leaves the cursor at 3,
        // and absolute(-1) reads index 9.
        if (row > 0) {
            if (row <= currentEnd) {
                currentReadingRow = row - 1;
                nextRecord(currentRecord, false);

                return true;
            } 

            currentReadingRow = currentEnd + 1;

            return false;
        } 

        if (row < 0) {
            if (-row > (currentEnd - 1)) {
                currentReadingRow = 0;
                nextRecord(currentRecord, false);

                return true;
            } 

            currentReadingRow = currentEnd + row;
            nextRecord(currentRecord, false);

            return true;
        } 

        return false;
    }

    /**
     * Reads the first row if all records are added.
     *
     * @return <code>true</code> if the first row was read;
     *         <code>false</code> if there are no rows or the records are not all added
     * @exception SQLException if the row cannot be read
     */
    public boolean first() throws SQLException {
        // Works only after loading is finished; it resets the cursor to row 0 and reads that row.
        if ((currentEnd > 0) && finished) {
            currentRecord = recordModel.createRecord();
            currentReadingRow = 0;
            nextRecord(currentRecord, false);

            return true;
        } 

        return false;
    }

    /**
     * Reads the last row.
     *
     * @return <code>true</code> if the last row was read; <code>false</code> if there are no rows
     * @exception SQLException if the row cannot be read
     */
    public boolean last() throws SQLException {
        if (currentEnd <= 0) {
            return false;
        }

        currentReadingRow = currentEnd - 1;
        currentRecord = recordModel.createRecord();
        nextRecord(currentRecord, false);

        return true;
    }

    /**
     * Reads the row at the cursor and moves the cursor down one row.
     *
     * @return <code>true</code> if a row was read;
     *         <code>false</code> if there are no more rows
     * @exception SQLException if the row cannot be read
     */
    public boolean next() throws SQLException {
        // A new Record is made for every read; the typed getters read from currentRecord.
        currentRecord = recordModel.createRecord();

        if (currentReadingRow < currentEnd) {
            nextRecord(currentRecord, false);

            return true;
        } 

        if (finished) {
            currentReadingRow = currentEnd + 1;
        }

        return false;
    }

    /**
     * Moves the cursor back one row and reads that row.
     *
     * @return <code>true</code> if a row was read;
     *         <code>false</code> if the cursor is before the first row
     * @exception SQLException if the row cannot be read
     */
    public boolean previous() throws SQLException {
           currentReadingRow -= 2;

           if (currentReadingRow >= 0) {
               currentRecord = recordModel.createRecord();
               nextRecord(currentRecord, false);

               return true;
           } 

           currentReadingRow = 0;

           return false;
    }

    /**
     * Moves the cursor a relative number of rows, either positive or negative,
     * and reads that row. Moving before the first row reads the first row and
     * returns false; moving beyond the last row places the cursor after the last row.
     *
     * @param rows an <code>int</code> specifying the number of rows to
     *        move from the current row; a positive number moves the cursor
     *        forward; a negative number moves the cursor backward
     * @return <code>true</code> if a row in range was read;
     *         <code>false</code> otherwise
     * @exception SQLException if the row cannot be read
     */
    public boolean relative(int rows) throws SQLException {
        int i = currentReadingRow - 1 + rows;

        // A target before row 0 reads row 0 but still returns false.
        if (i < 0) {
            currentReadingRow = 0;
            currentRecord = recordModel.createRecord();
            nextRecord(currentRecord, false);

            return false;
        } 

        // A target past the last row parks the cursor after the last row without reading.
        if (i >= currentEnd) {
            currentReadingRow = currentEnd + 1;

            return false;
        } 

        currentReadingRow = i;
        currentRecord = recordModel.createRecord();
        nextRecord(currentRecord, false);

        return true;
    }

    /**
     * Moves the cursor just after the last row.
     *
     * @exception SQLException never thrown
     */
    public void afterLast() throws SQLException {
        currentReadingRow = currentEnd + 1;
    }

    /**
     * Retrieves whether the read cursor is at the first row.
     *
     * @return <code>true</code> if the row last read is row 0;
     *         <code>false</code> otherwise
     * @exception SQLException never thrown
     */
    public boolean isFirst() throws SQLException {
        return currentReadingRow == 1;
    }

    /**
     * Retrieves whether the read cursor is at the last row and all records are added.
     *
     * @return <code>true</code> if the cursor is on the last row;
     *         <code>false</code> otherwise
     * @exception SQLException never thrown
     */
    public boolean isLast() throws SQLException {
        return (currentReadingRow == currentEnd) && finished;
    }

    /**
     * Maps the given <code>ResultSet</code> column name to its
     * <code>ResultSet</code> column index.
     *
     * @param columnName the name of the column
     * @return the column index of the given column name
     * @exception SQLException never thrown
     */
    public int findColumn(String columnName) throws SQLException {
        return indexOfCell(columnName);
    }

    /**
     * <p>
     *
     * @param i a <code>int</code>
     * @return an <code>Array</code> value
     * @exception SQLException if a database error occurs
     */
    public Array getArray(int i) throws SQLException {
        return null;
    }

    /**
     * getArray 
     *
     * @param colName a <code>String</code>
     * @return an <code>Array</code> value
     * @exception SQLException if a database error occurs
     */
    public Array getArray(String colName) throws SQLException {
        return null;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return an <code>InputStream</code> value
     * @exception SQLException if a database error occurs
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return an <code>InputStream</code> value
     * @exception SQLException if a database error occurs
     */
    public InputStream getAsciiStream(String columnName) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     * @param columnIndex a <code>int</code>
     * @return a <code>BigDecimal</code> value
     * @exception SQLException if a database error occurs
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        // lastValueNull is set from the cell before the type check. wasNull therefore reports on
        // the last cell read even when a type mismatch returns null or 0.
        lastValueNull = db.isNull();

        if (db instanceof DbDecimal) {
            return ((DbDecimal) db).get();
        }

        return null;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @param scale an <code>int</code>
     * @return a <code>BigDecimal</code> value
     * @exception SQLException if a database error occurs
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale)
                             throws SQLException {
        return getBigDecimal(columnIndex);
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>BigDecimal</code> value
     * @exception SQLException if a database error occurs
     */
    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbDecimal) {
            return ((DbDecimal) db).get();
        }

        return null;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @param scale an <code>int</code>
     * @return a <code>BigDecimal</code> value
     * @exception SQLException if a database error occurs
     */
    public BigDecimal getBigDecimal(String columnName, int scale)
                             throws SQLException {
        return getBigDecimal(columnName);
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return an <code>InputStream</code> value
     * @exception SQLException if a database error occurs
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return an <code>InputStream</code> value
     * @exception SQLException if a database error occurs
     */
    public InputStream getBinaryStream(String columnName) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param i a <code>int</code>
     * @return a <code>Blob</code> value
     * @exception SQLException if a database error occurs
     */
    public Blob getBlob(int i) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param colName a <code>String</code>
     * @return a <code>Blob</code> value
     * @exception SQLException if a database error occurs
     */
    public Blob getBlob(String colName) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>boolean</code> value
     * @exception SQLException if a database error occurs
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbBit) {
            return ((DbBit) db).get();
        }

        return false;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>boolean</code> value
     * @exception SQLException if a database error occurs
     */
    public boolean getBoolean(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbBit) {
            return ((DbBit) db).get();
        }

        return false;
    }

    /**
     * <p>
     *
     * @param i a <code>int</code>
     * @return a <code>Reader</code> value
     * @exception SQLException if a database error occurs
     */
    public Reader getCharacterStream(int i) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param colName a <code>String</code>
     * @return a <code>Reader</code> value
     * @exception SQLException if a database error occurs
     */
    public Reader getCharacterStream(String colName) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param i a <code>int</code>
     * @return a <code>Clob</code> value
     * @exception SQLException if a database error occurs
     */
    public Clob getClob(int i) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     * @param colName a <code>String</code>
     * @return a <code>Clob</code> value
     * @exception SQLException if a database error occurs
     */
    public Clob getClob(String colName) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     * @return always 0
     * @exception SQLException never thrown
     */
    public int getConcurrency() throws SQLException {
        return 0;
    }

    /**
     * <p>
     * @return a <code>String</code> value
     * @exception SQLException if a database error occurs
     */
    public String getCursorName() throws SQLException {
        return null;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>Date</code> value
     * @exception SQLException if a database error occurs
     */
    public Date getDate(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);

        lastValueNull = db.isNull();

        if (db instanceof DbDateTime) {
            DbDateTime d = (DbDateTime) db;
            java.sql.Date dt = (java.sql.Date) d.toSqlDate();

            return dt;
        }

        return null;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @param cal a <code>Calendar</code>
     * @return a <code>Date</code> value
     * @exception SQLException if a database error occurs
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>Date</code> value
     * @exception SQLException if a database error occurs
     */
    public Date getDate(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbDateTime) {
            DbDateTime d = (DbDateTime) db;
            java.sql.Date dt = (java.sql.Date) d.toSqlDate();

            return dt;
        }

        return null;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @param cal a <code>Calendar</code>
     * @return a <code>Date</code> value
     * @exception SQLException if a database error occurs
     */
    public Date getDate(String columnName, Calendar cal)
                 throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>float</code> value
     * @exception SQLException if a database error occurs
     */
    public float getFloat(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).floatValue();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>float</code> value
     * @exception SQLException if a database error occurs
     */
    public float getFloat(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).floatValue();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return an <code>int</code> value
     * @exception SQLException if a database error occurs
     */
    public int getInt(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).intValue();
        }

        if (db instanceof DbTimestamp) {
            return ((DbTimestamp) db).getNanos();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return an <code>int</code> value
     */
    public int getInt(String columnName) {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).intValue();
        }

        if (db instanceof DbTimestamp) {
            return ((DbTimestamp) db).getNanos();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>long</code> value
     * @exception SQLException if a database error occurs
     */
    public long getLong(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).longValue();
        }

        if (db instanceof DbDateTime) {
            return ((DbDateTime) db).get();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>long</code> value
     * @exception SQLException if a database error occurs
     */
    public long getLong(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).longValue();
        }

        if (db instanceof DbDateTime) {
            return ((DbDateTime) db).get();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>double</code> value
     * @exception SQLException if a database error occurs
     */
    public double getDouble(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).doubleValue();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>double</code> value
     * @exception SQLException if a database error occurs
     */
    public double getDouble(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).doubleValue();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>short</code> value
     * @exception SQLException if a database error occurs
     */
    public short getShort(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).shortValue();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>short</code> value
     * @exception SQLException if a database error occurs
     */
    public short getShort(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).shortValue();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>byte</code> value
     * @exception SQLException if a database error occurs
     */
    public byte getByte(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).byteValue();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>byte</code> value
     * @exception SQLException if a database error occurs
     */
    public byte getByte(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbNumber) {
            return ((DbNumber) db).byteValue();
        }

        return 0;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>byte[]</code> value
     * @exception SQLException if a database error occurs
     */
    public byte[] getBytes(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbChar) {
            return ((DbChar) db).getRaw();
        }

        return null;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>byte[]</code> value
     * @exception SQLException if a database error occurs
     */
    public byte[] getBytes(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbChar) {
            return ((DbChar) db).getRaw();
        }

        return null;
    }

    /**
     * Retrieves the direction in which the rows in this <code>ResultSet</code>
     * object are processed.
     *
     * @return <code>ResultSet.FETCH_FORWARD</code>
     * @exception SQLException never thrown
     * 
     * @see #setFetchDirection
     */
    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    /**
     * <p>
     *
     * @return an <code>int</code> value
     * @exception SQLException if a database error occurs
     */
    public int getFetchSize() throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @return a <code>ResultSetMetaData</code> value
     * @exception SQLException if a database error occurs
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return metaData;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return an <code>Object</code> value
     * @exception SQLException if a database error occurs
     */
    public Object getObject(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbBinary) {
            return ((DbBinary) db).get();
        }

        if (db instanceof DbBit) {
            return new Boolean(((DbBit) db).get());
        }

        if (db instanceof DbChar) {
            return ((DbChar) db).get();
        }

        if (db instanceof DbDateTime) {
            return ((DbDateTime) db).toSqlDate();
        }

        if (db instanceof DbNumber) {
            return ((DbNumber) db).toString();
        }

        return null;
    }

    /**
     * <p>
     *
     * @param i a <code>int</code>
     * @param map a <code>Map</code>
     * @return an <code>Object</code> value
     * @exception SQLException if a database error occurs
     */
    public Object getObject(int i, Map map) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param colName a <code>String</code>
     * @return an <code>Object</code> value
     * @exception SQLException if a database error occurs
     */
    public Object getObject(String colName) throws SQLException {
        DbValue db = currentRecord.getCell(colName);
        lastValueNull = db.isNull();

        if (db instanceof DbBinary) {
            return ((DbBinary) db).get();
        }

        if (db instanceof DbBit) {
            return new Boolean(((DbBit) db).get());
        }

        if (db instanceof DbChar) {
            return ((DbChar) db).get();
        }

        if (db instanceof DbDateTime) {
            return ((DbDateTime) db).toSqlDate();
        }

        if (db instanceof DbNumber) {
            return ((DbNumber) db).toString();
        }

        return null;
    }

    /**
     * <p>
     *
     * @param colName a <code>String</code>
     * @param map a <code>Map</code>
     * @return an <code>Object</code> value
     * @exception SQLException if a database error occurs
     */
    public Object getObject(String colName, Map map) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param i a <code>int</code>
     * @return a <code>Ref</code> value
     * @exception SQLException if a database error occurs
     */
    public Ref getRef(int i) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param colName a <code>String</code>
     * @return a <code>Ref</code> value
     * @exception SQLException if a database error occurs
     */
    public Ref getRef(String colName) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @return an <code>int</code> value
     * @exception SQLException if a database error occurs
     */
    public int getRow() throws SQLException {
        return currentReadingRow;
    }

    /**
     * <p>
     *
     * @return a <code>statement</code> value
     * @exception SQLException if a database error occurs
     */
    public Statement getStatement() throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>String</code> value
     * @exception SQLException if a database error occurs
     */
    public String getString(int columnIndex) throws SQLException {
        lastValueNull = currentRecord.getCell(columnIndex).isNull();

        return currentRecord.getCell(columnIndex).toString();
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>String</code> value
     * @exception SQLException if a database error occurs
     */
    public String getString(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        return db.toString();
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>Time</code> value
     * @exception SQLException if a database error occurs
     */
    public Time getTime(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbTime) {
            return ((DbTime) db).getTime();
        }

        return null;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @param cal a <code>Calendar</code>
     * @return a <code>Time</code> value
     * @exception SQLException if a database error occurs
     */
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>Time</code> value
     * @exception SQLException if a database error occurs
     */
    public Time getTime(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbTime) {
            return ((DbTime) db).getTime();
        }

        return null;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @param cal a <code>Calendar</code>
     * @return a <code>Time</code> value
     * @exception SQLException if a database error occurs
     */
    public Time getTime(String columnName, Calendar cal)
                 throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return a <code>Timestamp</code> value
     * @exception SQLException if a database error occurs
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        DbValue db = currentRecord.getCell(columnIndex);
        lastValueNull = db.isNull();

        if (db instanceof DbTimestamp) {
            return ((DbTimestamp) db).getTimestamp();
        }

        return null;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @param cal a <code>Calendar</code>
     * @return a <code>Timestamp</code> value
     * @exception SQLException if a database error occurs
     */
    public Timestamp getTimestamp(int columnIndex, Calendar cal)
                           throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return a <code>Timestamp</code> value
     * @exception SQLException if a database error occurs
     */
    public Timestamp getTimestamp(String columnName) throws SQLException {
        DbValue db = currentRecord.getCell(columnName);
        lastValueNull = db.isNull();

        if (db instanceof DbTimestamp) {
            return ((DbTimestamp) db).getTimestamp();
        }

        return null;
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @param cal a <code>Calendar</code>
     * @return a <code>Timestamp</code> value
     * @exception SQLException if a database error occurs
     */
    public Timestamp getTimestamp(String columnName, Calendar cal)
                           throws SQLException {
        throw new SQLException();
    }

    /**
     * Retrieves the result set type.
     *
     * @return always 0
     *
     * @exception SQLException never thrown
     */
    public int getType() throws SQLException {
        return 0;
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return an <code>InputStream</code> value
     * @exception SQLException if a database error occurs
     */
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return an <code>InputStream</code> value
     * @exception SQLException if a database error occurs
     */
    public InputStream getUnicodeStream(String columnName)
                                 throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnIndex a <code>int</code>
     * @return an <code>URL</code> value
     * @exception SQLException if a database error occurs
     */
    public URL getURL(int columnIndex) throws SQLException {
        throw new SQLException();
    }

    /**
     * <p>
     *
     * @param columnName a <code>String</code>
     * @return an <code>URL</code> value
     * @exception SQLException if a database error occurs
     */
    public URL getURL(String columnName) throws SQLException {
        throw new SQLException();
    }

    /**
     * Warnings are not kept.
     *
     * @return always <code>null</code>
     * @exception SQLException never thrown
     */
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    /**
     * Retrieves whether the read cursor is after the last added row.
     *
     * @return <code>true</code> if the cursor is after the last  
     *         row; <code>false</code> otherwise
     * @exception SQLException never thrown
     */
    public boolean isAfterLast() throws SQLException {
        return (currentReadingRow >= currentEnd);
    }

    /**
     * Retrieves whether the read cursor is at row 0 of a non-empty buffer.
     *
     * @return <code>true</code> if there are rows and the cursor is at row 0;
     *         <code>false</code> otherwise
     * @exception SQLException never thrown
     */
    public boolean isBeforeFirst() throws SQLException {
        if (currentEnd > 0) {
            return currentReadingRow == 0;
        } 

        return false;
    }

    /**
     * Deletions are not detected.
     *
     * @return always <code>false</code>
     * @exception SQLException never thrown
     */
    public boolean rowDeleted() throws SQLException {
        return false;
    }

    /**
     * Insertions are not detected.
     *
     * @return always <code>false</code>
     * @exception SQLException never thrown
     */
    public boolean rowInserted() throws SQLException {
        return false;
    }

    /**
     * Updates are not detected.
     *
     * @return always <code>false</code>
     * @exception SQLException never thrown
     */
    public boolean rowUpdated() throws SQLException {
        return false;
    }

    /**
     * Reports whether
     * the last column read had a value of SQL <code>NULL</code>.
     *
     * @return <code>true</code> if the last column value read was SQL
     *         <code>NULL</code> and <code>false</code> otherwise
     * @exception SQLException never thrown
     */
    public boolean wasNull() throws SQLException {
        return lastValueNull;
    }

    /**
     * Not supported, does nothing.
     *
     * @param direction the suggested fetch direction
     * @exception SQLException never thrown
     * 
     * @see #getFetchDirection
     */
    public void setFetchDirection(int direction) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param rows the number of rows to fetch
     * @exception SQLException never thrown
     * 
     * @see #getFetchSize
     */
    public void setFetchSize(int rows) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @exception SQLException never thrown
     */
    public void moveToCurrentRow() throws SQLException {
    }

    /**
     * Moves the read cursor to row 0; the records added stay finished.
     *
     * @exception SQLException never thrown
     */
    public void beforeFirst() throws SQLException {
        currentReadingRow = 0;
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateRef(int columnIndex, Ref x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateRef(String columnIndex, Ref x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateBlob(String columnName, Blob x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateClob(int columnIndex, Clob x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateClob(String columnName, Clob x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateArray(int columnIndex, Array x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateArray(String columnName, Array x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @exception SQLException never thrown
     */
    public void moveToInsertRow() throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException never thrown
     */
    public void updateAsciiStream(int columnIndex, InputStream x, int length)
                           throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException never thrown
     */
    public void updateAsciiStream(String columnName, InputStream x, int length)
                           throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException never thrown
     */
    public void updateBinaryStream(int columnIndex, InputStream x, int length)
                            throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException never thrown
     */
    public void updateBinaryStream(String columnName, InputStream x, int length)
                            throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException never thrown
     */
    public void updateCharacterStream(int columnIndex, Reader x, int length)
                               throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param reader the <code>java.io.Reader</code> object containing
     *        the new column value
     * @param length the length of the stream
     * @exception SQLException never thrown
     */
    public void updateCharacterStream(String columnName, Reader reader,
                               int length) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateBigDecimal(int columnIndex, BigDecimal x)
                          throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateBigDecimal(String columnName, BigDecimal x)
                          throws SQLException {
    }
    
    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @exception SQLException never thrown
     */
    public void updateNull(int columnIndex) throws SQLException {
    }
    
    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @exception SQLException never thrown
     */
    public void updateNull(String columnName) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateBoolean(String columnName, boolean x)
                       throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateByte(int columnIndex, byte x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateByte(String columnName, byte x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateShort(int columnIndex, short x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateShort(String columnName, short x)
                     throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateInt(int columnIndex, int x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateInt(String columnName, int x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateLong(int columnIndex, long x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateLong(String columnName, long x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateFloat(int columnIndex, float x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateFloat(String columnName, float x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateDouble(int columnIndex, double x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateDouble(String columnName, double x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateString(int columnIndex, String x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateString(String columnName, String x)
                      throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateBytes(int columnIndex, byte x[])
                     throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateBytes(String columnName, byte x[])
                     throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateDate(int columnIndex, Date x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateDate(String columnName, Date x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateTime(int columnIndex, Time x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateTime(String columnName, Time x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateTimestamp(int columnIndex, Timestamp x)
                         throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */
    public void updateTimestamp(String columnName, Timestamp x)
                         throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param targetSqlType the SQL type to be sent to the database
     * @exception SQLException never thrown
     */ 
    public void updateObject(int columnIndex, Object x, int targetSqlType)
                      throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @param targetSqlType the SQL type to be sent to the database
     * @exception SQLException never thrown
     */     
    public void updateObject(String columnName, Object x, int targetSqlType)
                      throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException never thrown
     */    
    public void updateObject(int columnIndex, Object x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @exception SQLException never thrown
     */    
    public void updateObject(String columnName, Object x) throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @exception SQLException never thrown
     */
    public void insertRow() throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @exception SQLException never thrown
     */
    public void refreshRow() throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @exception SQLException never thrown
     */
    public void cancelRowUpdates() throws SQLException {
    }

    /**
     * Not supported, does nothing.
     *
     * @exception SQLException never thrown
     */
    public void updateRow() throws SQLException {
    }
    
    /**
     * Warnings are not kept, does nothing.
     *
     * @exception SQLException never thrown
     */
    public void clearWarnings() throws SQLException {
    }

    /**
     * Frees the buffer memory and releases the current record and the meta data.
     *
     * @exception SQLException never thrown
     */
    public void close() throws SQLException {
        // Because clearMem stops early once pageOrder is null, a later finalize does no further
        // work.
        clearMem();


        this.currentRecord = null;
        this.metaData = null;
    }

    /**
     * Not supported, does nothing.
     *
     * @exception SQLException never thrown
     */
    public void deleteRow() throws SQLException {
    }

    /**
     * Retrieves whether the buffer has been closed; clearMem, called by close, drops the record
     * model.
     *
     * @return <code>true</code> after close
     * @exception SQLException never thrown
     */
    public boolean isClosed() throws SQLException {
        return recordModel == null;
    }

    /**
     * The buffer is not bound to a transaction: its cursor stays usable after a commit.
     *
     * @return <code>ResultSet.HOLD_CURSORS_OVER_COMMIT</code>
     * @exception SQLException never thrown
     */
    public int getHoldability() throws SQLException {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    /**
     * Reads the column as getString does.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value
     * @exception SQLException if the column cannot be read
     */
    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    /**
     * Reads the column as getString does.
     *
     * @param columnName the name of the column
     * @return the column value
     * @exception SQLException if the column cannot be read
     */
    public String getNString(String columnName) throws SQLException {
        return getString(columnName);
    }

    /**
     * Reads the column's text through a <code>Reader</code>.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return a reader of the text, <code>null</code> for SQL NULL
     * @exception SQLException if the column cannot be read
     */
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        String s = getString(columnIndex);

        return wasNull() ? null : new StringReader(s);
    }

    /**
     * Reads the column's text through a <code>Reader</code>.
     *
     * @param columnName the name of the column
     * @return a reader of the text, <code>null</code> for SQL NULL
     * @exception SQLException if the column cannot be read
     */
    public Reader getNCharacterStream(String columnName) throws SQLException {
        String s = getString(columnName);

        return wasNull() ? null : new StringReader(s);
    }

    /**
     * Reads the column and converts it to the requested class: String, Integer, Long, Short,
     * Byte, Float, Double, Boolean, BigDecimal, byte[], java.sql.Date, Time and Timestamp go
     * through the typed getters; any other class must be that of getObject's value.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param type the class to return
     * @return the value, <code>null</code> for SQL NULL
     * @exception SQLException if the value cannot be given as that class
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        Object v;

        if (type == String.class) {
            v = getString(columnIndex);
        } else if (type == Integer.class) {
            v = new Integer(getInt(columnIndex));
        } else if (type == Long.class) {
            v = new Long(getLong(columnIndex));
        } else if (type == Short.class) {
            v = new Short(getShort(columnIndex));
        } else if (type == Byte.class) {
            v = new Byte(getByte(columnIndex));
        } else if (type == Float.class) {
            v = new Float(getFloat(columnIndex));
        } else if (type == Double.class) {
            v = new Double(getDouble(columnIndex));
        } else if (type == Boolean.class) {
            v = Boolean.valueOf(getBoolean(columnIndex));
        } else if (type == BigDecimal.class) {
            v = getBigDecimal(columnIndex);
        } else if (type == byte[].class) {
            v = getBytes(columnIndex);
        } else if (type == Date.class) {
            v = getDate(columnIndex);
        } else if (type == Time.class) {
            v = getTime(columnIndex);
        } else if (type == Timestamp.class) {
            v = getTimestamp(columnIndex);
        } else {
            v = getObject(columnIndex);
        }

        return castObject(v, type);
    }

    /**
     * Reads the column and converts it to the requested class, as getObject(int, Class) does.
     *
     * @param columnName the name of the column
     * @param type the class to return
     * @return the value, <code>null</code> for SQL NULL
     * @exception SQLException if the value cannot be given as that class
     */
    public <T> T getObject(String columnName, Class<T> type) throws SQLException {
        return getObject(findColumn(columnName), type);
    }

    /**
     * The value of a typed getter as the requested class; null for SQL NULL.
     */
    private <T> T castObject(Object v, Class<T> type) throws SQLException {
        if (wasNull() || (v == null)) {
            return null;
        }

        if (!type.isInstance(v)) {
            throw new SQLException("cannot convert " + v.getClass().getName() + " to " + type.getName());
        }

        return type.cast(v);
    }

    /**
     * Row ids are not kept.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public RowId getRowId(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Row ids are not kept.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public RowId getRowId(String columnName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Not supported.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public NClob getNClob(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Not supported.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public NClob getNClob(String columnName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Not supported.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Not supported.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public SQLXML getSQLXML(String columnName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateRowId(String columnName, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNString(int columnIndex, String x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNString(String columnName, String x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNClob(String columnName, NClob x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateSQLXML(String columnName, SQLXML x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNCharacterStream(String columnName, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNCharacterStream(String columnName, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateAsciiStream(String columnName, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateBinaryStream(String columnName, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateCharacterStream(String columnName, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateCharacterStream(String columnName, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateBlob(String columnName, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateBlob(String columnName, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateClob(String columnName, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateClob(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateClob(String columnName, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNClob(String columnName, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNClob(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The buffer is read-only.
     *
     * @exception SQLFeatureNotSupportedException always
     */
    public void updateNClob(String columnName, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Returns this buffer when it is an instance of the interface.
     *
     * @param iface the interface
     * @return this buffer
     * @exception SQLException if the buffer does not implement the interface
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }

        throw new SQLException("not a wrapper for " + iface.getName());
    }

    /**
     * Retrieves whether the buffer is an instance of the interface.
     *
     * @param iface the interface
     * @return <code>true</code> if the buffer implements it
     * @exception SQLException never thrown
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
