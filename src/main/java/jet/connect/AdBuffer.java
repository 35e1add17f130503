/*
 * Presents rows held by the inherited DbBuffer as a read-only JDBC ResultSet. Cursor methods set
 * the inherited currentReadingRow index and call nextRecord to load that row into the single
 * record field. Typed getters read a cell from record, convert it only when the cell's Db* type
 * matches, and store the cell's null flag in lastCellNull for wasNull(). Rows run from index 0 to
 * currentEnd exclusive, and after a read the index points one past the row just read, so getRow()
 * is one-based. Update and insert methods change nothing, several getters throw SQLException, and
 * close() releases held data and drops record and metaData.
 */
package jet.connect;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import jet.log.JRLogger;

public class AdBuffer extends DbBuffer
  implements ResultSet
{
  /**
   * The row the getters read. first, last, next, previous and relative put a fresh record here
   * before reading, while absolute reads into the one already held; close() sets it to null.
   */
  private Record record;
  /**
   * Built from the same model as record at construction and handed out by getMetaData(); null
   * after close().
   */
  private AdMetaData metaData;
  /**
   * Holds only the null flag of the cell read by the most recent typed getter; getters that throw
   * leave it unchanged.
   */
  private boolean lastCellNull;
  static Class adBufferClass;
  /**
   * The class is looked up by name once and cached in adBufferClass; if the lookup fails,
   * classForName turns it into NoClassDefFoundError while this class is initialised.
   */
  private static JRLogger logger = JRLogger.getLogger((adBufferClass == null ? (adBufferClass = classForName("jet.connect.AdBuffer")) : adBufferClass).getName());

  /**
   * Starts with an empty blob-file table of capacity 3 and id, recordPerPage and pageLimit 0, then
   * calls initFile whatever cacheToFile holds.
   */
  public AdBuffer(DbRecordModel model)
  {
    this(model, new Hashtable(3));
    initFile();
  }

  public AdBuffer(DbRecordModel model, boolean cacheToFile)
  {
    this(model, new Hashtable(3));
    this.cacheToFile = cacheToFile;

    // With caching off no file is set up; instead an in-memory DbPage numbered 0 becomes lastPage.
    if (cacheToFile)
      initFile();
    else
      try {
        this.lastPage = new DbPage(this, 0);
      } catch (IOException e) {
        // An IOException from DbPage is only logged, with an empty message, so the constructor
        // still returns and lastPage keeps whatever value it had before.
        if (logger.isErrorEnabled())
          logger.error("", e);
      }
  }

  /**
   * The boolean goes to the slot that clone() fills with singleThread. The ints go to the slots
   * clone() fills with id, recordPerPage and pageLimit. File caching is switched on here
   * whatever singleThread is.
   */
  public AdBuffer(boolean singleThread, DbRecordModel model, int id, int recordPerPage, int pageLimit)
  {
    this(singleThread, model, new Hashtable(3), id, recordPerPage, pageLimit);
    this.cacheToFile = true;
    initFile();
  }

  public AdBuffer(DbRecordModel model, Hashtable descToBlobFiles)
  {
    // No initFile call and no page set-up happen on this path; id, recordPerPage and pageLimit are
    // all 0 and singleThread is false.
    this(false, model, descToBlobFiles, 0, 0, 0);
  }

  protected AdBuffer(boolean singleThread, DbRecordModel model, Hashtable descToBlobFiles) {
    this(singleThread, model, descToBlobFiles, 0, 0, 0);
  }

  protected AdBuffer(boolean singleThread, DbRecordModel model, Hashtable descToBlobFiles, int id, int recordPerPage, int pageLimit) {
    super(singleThread, model, descToBlobFiles, id, recordPerPage, pageLimit);
    this.lastCellNull = false;
    // record and metaData are both built from the model passed in, so record is not null before
    // the first cursor move.
    this.record = model.createRecord();
    this.metaData = new AdMetaData(model);
  }

  /**
   * Builds an independent buffer by cloning the model and the blob-file table, then replays every
   * held row into it; reading the rows moves this buffer's own cursor.
   */
  public Object clone()
  {
    DbRecordModel modelCopy = (DbRecordModel)this.recordModel.clone();

    AdBuffer copy = new AdBuffer(this.singleThread, modelCopy, (Hashtable)this.descToBlobFiles.clone(), this.id, this.recordPerPage, this.pageLimit);

    copy.cacheToFile = this.cacheToFile;
    // The copy starts at index 0, and initFile runs on it whatever cacheToFile was set to.
    copy.currentReadingRow = 0;
    copy.initFile();
    // Rewinding the source loses its cursor position; after a full copy its index sits at
    // currentEnd.
    this.currentReadingRow = 0;
    try {
      Record row = null;
      // The loop ends only because each nextRecord call advances currentReadingRow by one row.
      while (this.currentReadingRow < this.currentEnd) {
        // A new record is built for each row, so each addRecord call receives a separate object.
        row = this.recordModel.createRecord();
        nextRecord(row, false);
        copy.addRecord(row);
      }
      // The copy is marked finished only when every row from index 0 up to currentEnd was read
      // without error.
      copy.finished = true;
    } catch (SQLException e) {
      // On failure the stack trace is printed and the partly filled copy is returned with finished
      // left unset.
      e.printStackTrace();
    }
    return copy;
  }

  public boolean absolute(int row)
    throws SQLException
  {
    // Positive rows are one-based: with currentEnd 5, absolute(3) sets index 2, reads the third
    // row and leaves the index at 3.
    if (row > 0) {
      if (row <= this.currentEnd) {
        this.currentReadingRow = (row - 1);
        nextRecord(this.record, false);
        return true;
      }
      // Positions above currentEnd park the cursor after the last row without reading, so next()
      // then returns false and previous() reads the last row.
      this.currentReadingRow = this.currentEnd + 1;
      return false;
    }
    // Negative rows that reach before the first row clamp to it and still return true: with
    // currentEnd 5, absolute(-5) and absolute(-6) both set index 0 and read the first row.
    if (row < 0) {
      if (-row > this.currentEnd - 1) {
        this.currentReadingRow = 0;
        nextRecord(this.record, false);
        return true;
      }
      // negative positions count back from the end
      this.currentReadingRow = (this.currentEnd + row);
      nextRecord(this.record, false);
      return true;
    }

    // Row 0 returns false without moving the cursor or reading.
    return false;
  }

  public boolean first()
    throws SQLException
  {
    // Returns false until the buffer is finished, even when rows are already held.
    if ((this.currentEnd > 0) && (this.finished)) {
      this.record = this.recordModel.createRecord();
      this.currentReadingRow = 0;
      nextRecord(this.record, false);
      return true;
    }
    return false;
  }

  public boolean last()
    throws SQLException
  {
    // Returns false when no rows are held.
    if (this.currentEnd <= 0)
      return false;
    // Unlike first(), this does not check finished; with currentEnd 5 it reads index 4 and leaves
    // the index at 5.
    this.currentReadingRow = (this.currentEnd - 1);
    this.record = this.recordModel.createRecord();
    nextRecord(this.record, false);
    return true;
  }

  public boolean next()
    throws SQLException
  {
    // A fresh record is created before the bounds check, so after next() returns false the getters
    // read this new record, not the last row.
    this.record = this.recordModel.createRecord();
    if (this.currentReadingRow < this.currentEnd) {
      nextRecord(this.record, false);
      return true;
    }
    // If the buffer is not finished the index stays where it is, so a later next() can read
    // further once currentEnd grows.
    if (this.finished)
      this.currentReadingRow = this.currentEnd + 1;
    return false;
  }

  /**
   * Steps the index back past the current row before reading. Before the first row the cursor
   * stays at index 0.
   */
  public boolean previous()
    throws SQLException
  {
    // After reading index 3 the index is 4, and stepping back 2 reads index 2. From the parked
    // position 6 with currentEnd 5, it reads index 4.
    this.currentReadingRow -= 2;
    if (this.currentReadingRow >= 0) {
      this.record = this.recordModel.createRecord();
      nextRecord(this.record, false);
      return true;
    }
    // record keeps the row it held before the call.
    this.currentReadingRow = 0;
    return false;
  }

  /**
   * The target is taken from currentReadingRow. With currentReadingRow 4, relative(-2) reads index
   * 1.
   */
  public boolean relative(int rows)
    throws SQLException
  {
    int i = this.currentReadingRow - 1 + rows;

    // A target below zero still reads the first row but returns false.
    if (i < 0) {
      this.currentReadingRow = 0;
      this.record = this.recordModel.createRecord();
      nextRecord(this.record, false);
      return false;
    }
    // At or past the end, the cursor parks after the last row without reading.
    if (i >= this.currentEnd) {
      this.currentReadingRow = this.currentEnd + 1;
      return false;
    }

    // relative(0) gives i = currentReadingRow - 1, so it rereads the current row into a fresh
    // record.
    this.currentReadingRow = i;
    this.record = this.recordModel.createRecord();
    nextRecord(this.record, false);
    return true;
  }

  /**
   * With the cursor after currentEnd, next() returns false, isAfterLast() returns true and
   * previous() reads the last row.
   */
  public void afterLast()
    throws SQLException
  {
    this.currentReadingRow = this.currentEnd + 1;
  }

  public boolean isFirst()
    throws SQLException
  {
    // True only just after index 0 was read; at index 0, before any read, it is false.
    return this.currentReadingRow == 1;
  }

  public boolean isLast()
    throws SQLException
  {
    // Reading the last row leaves the index at currentEnd, and the check passes only once the
    // buffer is finished.
    return (this.currentReadingRow == this.currentEnd) && (this.finished);
  }

  public int findColumn(String columnName)
    throws SQLException
  {
    // Delegates to the inherited indexOfCell and returns its result unchanged.
    return indexOfCell(columnName);
  }

  public Array getArray(int columnIndex)
    throws SQLException
  {
    return null;
  }

  public Array getArray(String columnName)
    throws SQLException
  {
    return null;
  }

  public InputStream getAsciiStream(int columnIndex)
    throws SQLException
  {
    // Stream, LOB, Ref, URL, Calendar and scale variants throw a SQLException without a message.
    throw new SQLException();
  }

  public InputStream getAsciiStream(String columnName)
    throws SQLException
  {
    throw new SQLException();
  }

  public BigDecimal getBigDecimal(int columnIndex)
    throws SQLException
  {
    // Every typed getter follows this pattern: fetch the cell, record its null flag, convert only
    // when the cell is the expected Db* type, and otherwise return null, false or zero.
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbDecimal)) {
      return ((DbDecimal)cell).get();
    }
    return null;
  }

  public BigDecimal getBigDecimal(int columnIndex, int scale)
    throws SQLException
  {
    throw new SQLException();
  }

  public BigDecimal getBigDecimal(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbDecimal)) {
      return ((DbDecimal)cell).get();
    }
    return null;
  }

  public BigDecimal getBigDecimal(String columnName, int scale)
    throws SQLException
  {
    throw new SQLException();
  }

  public InputStream getBinaryStream(int columnIndex)
    throws SQLException
  {
    throw new SQLException();
  }

  public InputStream getBinaryStream(String columnName)
    throws SQLException
  {
    throw new SQLException();
  }

  public Blob getBlob(int columnIndex)
    throws SQLException
  {
    throw new SQLException();
  }

  public Blob getBlob(String columnName)
    throws SQLException
  {
    throw new SQLException();
  }

  public boolean getBoolean(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    // Only DbBit cells give a value; a cell of any other type returns false.
    if ((cell instanceof DbBit)) {
      return ((DbBit)cell).get();
    }
    return false;
  }

  public boolean getBoolean(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbBit)) {
      return ((DbBit)cell).get();
    }
    return false;
  }

  public Reader getCharacterStream(int columnIndex)
    throws SQLException
  {
    throw new SQLException();
  }

  public Reader getCharacterStream(String columnName)
    throws SQLException
  {
    throw new SQLException();
  }

  public Clob getClob(int columnIndex)
    throws SQLException
  {
    throw new SQLException();
  }

  public Clob getClob(String columnName)
    throws SQLException
  {
    throw new SQLException();
  }

  public int getConcurrency()
    throws SQLException
  {
    return 0;
  }

  public String getCursorName()
    throws SQLException
  {
    return null;
  }

  public Date getDate(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbDateTime)) {
      // The value from toSqlDate is cast to java.sql.Date.
      return (Date)((DbDateTime)cell).toSqlDate();
    }
    return null;
  }

  public Date getDate(int columnIndex, Calendar cal)
    throws SQLException
  {
    throw new SQLException();
  }

  public Date getDate(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbDateTime)) {
      return (Date)((DbDateTime)cell).toSqlDate();
    }
    return null;
  }

  public Date getDate(String columnName, Calendar cal)
    throws SQLException
  {
    throw new SQLException();
  }

  public float getFloat(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).floatValue();
    }
    return 0.0F;
  }

  public float getFloat(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).floatValue();
    }
    return 0.0F;
  }

  public int getInt(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).intValue();
    }
    // A DbTimestamp cell gives its nanos component, not a whole time value; DbNumber is checked
    // first.
    if ((cell instanceof DbTimestamp)) {
      return ((DbTimestamp)cell).getNanos();
    }
    return 0;
  }

  public int getInt(String columnName)
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).intValue();
    }
    if ((cell instanceof DbTimestamp)) {
      return ((DbTimestamp)cell).getNanos();
    }
    return 0;
  }

  public long getLong(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).longValue();
    }
    // A DbDateTime cell gives the long from its get(); DbNumber is checked first.
    if ((cell instanceof DbDateTime)) {
      return ((DbDateTime)cell).get();
    }
    return 0L;
  }

  public long getLong(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).longValue();
    }
    if ((cell instanceof DbDateTime)) {
      return ((DbDateTime)cell).get();
    }
    return 0L;
  }

  public double getDouble(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).doubleValue();
    }
    return 0.0D;
  }

  public double getDouble(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).doubleValue();
    }
    return 0.0D;
  }

  public short getShort(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).shortValue();
    }
    return 0;
  }

  public short getShort(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).shortValue();
    }
    return 0;
  }

  public byte getByte(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).byteValue();
    }
    return 0;
  }

  public byte getByte(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).byteValue();
    }
    return 0;
  }

  public byte[] getBytes(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    // Only DbChar cells give bytes, through getRaw; cells of any other type return null.
    if ((cell instanceof DbChar)) {
      return ((DbChar)cell).getRaw();
    }
    return null;
  }

  public byte[] getBytes(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbChar)) {
      return ((DbChar)cell).getRaw();
    }
    return null;
  }

  public int getFetchDirection()
    throws SQLException
  {
    return 1003;
  }

  public int getFetchSize()
    throws SQLException
  {
    throw new SQLException();
  }

  public ResultSetMetaData getMetaData()
    throws SQLException
  {
    return this.metaData;
  }

  public Object getObject(int columnIndex)
    throws SQLException
  {
    // Types are tested in the order binary, bit, char, date-time, number, and the first match
    // wins. Bits come back boxed as Boolean, dates through toSqlDate, and numbers as their String
    // form, not as a Number; other types return null.
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbBinary)) {
      return ((DbBinary)cell).get();
    }
    if ((cell instanceof DbBit)) {
      return new Boolean(((DbBit)cell).get());
    }
    if ((cell instanceof DbChar)) {
      return ((DbChar)cell).get();
    }
    if ((cell instanceof DbDateTime)) {
      return ((DbDateTime)cell).toSqlDate();
    }
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).toString();
    }
    return null;
  }

  public Object getObject(int columnIndex, Map map)
    throws SQLException
  {
    throw new SQLException();
  }

  public Object getObject(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbBinary)) {
      return ((DbBinary)cell).get();
    }
    if ((cell instanceof DbBit)) {
      return new Boolean(((DbBit)cell).get());
    }
    if ((cell instanceof DbChar)) {
      return ((DbChar)cell).get();
    }
    if ((cell instanceof DbDateTime)) {
      return ((DbDateTime)cell).toSqlDate();
    }
    if ((cell instanceof DbNumber)) {
      return ((DbNumber)cell).toString();
    }
    return null;
  }

  public Object getObject(String columnName, Map map)
    throws SQLException
  {
    throw new SQLException();
  }

  public Ref getRef(int columnIndex)
    throws SQLException
  {
    throw new SQLException();
  }

  public Ref getRef(String columnName)
    throws SQLException
  {
    throw new SQLException();
  }

  /**
   * The index already points past the current row, so it equals the one-based row: after reading
   * index 0 it reports row 1.
   */
  public int getRow()
    throws SQLException
  {
    return this.currentReadingRow;
  }

  public Statement getStatement()
    throws SQLException
  {
    throw new SQLException();
  }

  public String getString(int columnIndex)
    throws SQLException
  {
    // getCell is called twice, once for the null flag and once for the text. Any cell type gives a
    // result through its own toString, so a null cell returns whatever that toString yields.
    this.lastCellNull = this.record.getCell(columnIndex).isNull();
    return this.record.getCell(columnIndex).toString();
  }

  public String getString(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    return cell.toString();
  }

  public Time getTime(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbTime)) {
      return ((DbTime)cell).getTime();
    }
    return null;
  }

  public Time getTime(int columnIndex, Calendar cal)
    throws SQLException
  {
    throw new SQLException();
  }

  public Time getTime(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbTime)) {
      return ((DbTime)cell).getTime();
    }
    return null;
  }

  public Time getTime(String columnName, Calendar cal)
    throws SQLException
  {
    throw new SQLException();
  }

  public Timestamp getTimestamp(int columnIndex)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnIndex);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbTimestamp)) {
      return ((DbTimestamp)cell).getTimestamp();
    }
    return null;
  }

  public Timestamp getTimestamp(int columnIndex, Calendar cal)
    throws SQLException
  {
    throw new SQLException();
  }

  public Timestamp getTimestamp(String columnName)
    throws SQLException
  {
    DbValue cell = this.record.getCell(columnName);
    this.lastCellNull = cell.isNull();
    if ((cell instanceof DbTimestamp)) {
      return ((DbTimestamp)cell).getTimestamp();
    }
    return null;
  }

  public Timestamp getTimestamp(String columnName, Calendar cal)
    throws SQLException
  {
    throw new SQLException();
  }

  public int getType()
    throws SQLException
  {
    return 0;
  }

  public InputStream getUnicodeStream(int columnIndex)
    throws SQLException
  {
    throw new SQLException();
  }

  public InputStream getUnicodeStream(String columnName)
    throws SQLException
  {
    throw new SQLException();
  }

  public URL getURL(int columnIndex)
    throws SQLException
  {
    throw new SQLException();
  }

  public URL getURL(String columnName)
    throws SQLException
  {
    throw new SQLException();
  }

  public SQLWarning getWarnings()
    throws SQLException
  {
    return null;
  }

  public boolean isAfterLast()
    throws SQLException
  {
    // True at any index of currentEnd or above, which includes the moment right after the last row
    // is read. With currentEnd 5, after last() the index is 5, so isAfterLast() is true, and
    // isLast() is also true once finished.
    return this.currentReadingRow >= this.currentEnd;
  }

  public boolean isBeforeFirst()
    throws SQLException
  {
    // With no rows this is false. Otherwise it is true at index 0, which is also where
    // beforeFirst() and a previous() that runs off the start leave the cursor.
    if (this.currentEnd > 0) {
      return this.currentReadingRow == 0;
    }
    return false;
  }

  public boolean rowDeleted()
    throws SQLException
  {
    return false;
  }

  public boolean rowInserted()
    throws SQLException
  {
    return false;
  }

  public boolean rowUpdated()
    throws SQLException
  {
    return false;
  }

  public boolean wasNull()
    throws SQLException
  {
    // Reflects only the most recent typed getter, not the whole row.
    return this.lastCellNull;
  }

  public void setFetchSize(int rows)
    throws SQLException
  {
  }

  public void moveToInsertRow()
    throws SQLException
  {
  }

  /**
   * Each update method ignores its arguments and changes no row or cell.
   */
  public void updateAsciiStream(int columnIndex, InputStream x, int length)
    throws SQLException
  {
  }

  public void updateAsciiStream(String columnName, InputStream x, int length)
    throws SQLException
  {
  }

  public void updateBigDecimal(int columnIndex, BigDecimal x)
    throws SQLException
  {
  }

  public void updateBigDecimal(String columnName, BigDecimal x)
    throws SQLException
  {
  }

  public void updateBinaryStream(int columnIndex, InputStream x, int length)
    throws SQLException
  {
  }

  public void updateBinaryStream(String columnName, InputStream x, int length)
    throws SQLException
  {
  }

  public void updateBoolean(int columnIndex, boolean x)
    throws SQLException
  {
  }

  public void updateBoolean(String columnName, boolean x)
    throws SQLException
  {
  }

  public void updateByte(int columnIndex, byte x)
    throws SQLException
  {
  }

  public void updateByte(String columnName, byte x)
    throws SQLException
  {
  }

  public void updateBytes(int columnIndex, byte[] x)
    throws SQLException
  {
  }

  public void updateBytes(String columnName, byte[] x)
    throws SQLException
  {
  }

  public void updateCharacterStream(int columnIndex, Reader x, int length)
    throws SQLException
  {
  }

  public void updateCharacterStream(String columnName, Reader x, int length)
    throws SQLException
  {
  }

  public void updateDate(int columnIndex, Date x)
    throws SQLException
  {
  }

  public void updateDate(String columnName, Date x)
    throws SQLException
  {
  }

  public void updateDouble(int columnIndex, double x)
    throws SQLException
  {
  }

  public void updateDouble(String columnName, double x)
    throws SQLException
  {
  }

  public void updateFloat(int columnIndex, float x)
    throws SQLException
  {
  }

  public void updateFloat(String columnName, float x)
    throws SQLException
  {
  }

  public void updateInt(int columnIndex, int x)
    throws SQLException
  {
  }

  public void updateInt(String columnName, int x)
    throws SQLException
  {
  }

  public void updateLong(int columnIndex, long x)
    throws SQLException
  {
  }

  public void updateLong(String columnName, long x)
    throws SQLException
  {
  }

  public void updateNull(int columnIndex)
    throws SQLException
  {
  }

  public void updateNull(String columnName)
    throws SQLException
  {
  }

  public void updateObject(int columnIndex, Object x)
    throws SQLException
  {
  }

  public void updateObject(int columnIndex, Object x, int scale)
    throws SQLException
  {
  }

  public void updateObject(String columnName, Object x)
    throws SQLException
  {
  }

  public void updateObject(String columnName, Object x, int scale)
    throws SQLException
  {
  }

  public void updateRow()
    throws SQLException
  {
  }

  public void updateShort(int columnIndex, short x)
    throws SQLException
  {
  }

  public void updateShort(String columnName, short x)
    throws SQLException
  {
  }

  public void updateString(int columnIndex, String x)
    throws SQLException
  {
  }

  public void updateString(String columnName, String x)
    throws SQLException
  {
  }

  public void updateTime(int columnIndex, Time x)
    throws SQLException
  {
  }

  public void updateTime(String columnName, Time x)
    throws SQLException
  {
  }

  public void updateTimestamp(int columnIndex, Timestamp x)
    throws SQLException
  {
  }

  public void updateTimestamp(String columnName, Timestamp x)
    throws SQLException
  {
  }

  public void refreshRow() throws SQLException
  {
  }

  public void insertRow()
    throws SQLException
  {
  }

  public void cancelRowUpdates()
    throws SQLException
  {
  }

  public void clearWarnings()
    throws SQLException
  {
  }

  public void close()
    throws SQLException
  {
    // clearMem is inherited. After this, getMetaData() returns null and the getters have no record
    // to read.
    clearMem();
    this.record = null;
    this.metaData = null;
  }

  public void deleteRow()
    throws SQLException
  {
  }

  public void setFetchDirection(int direction)
    throws SQLException
  {
  }

  public void moveToCurrentRow()
    throws SQLException
  {
  }

  /**
   * Rewinds to index 0; the rows held stay finished.
   */
  public void beforeFirst()
    throws SQLException
  {
    this.currentReadingRow = 0;
  }

  public void updateRef(int columnIndex, Ref x)
    throws SQLException
  {
  }

  public void updateRef(String columnName, Ref x)
    throws SQLException
  {
  }

  public void updateBlob(int columnIndex, Blob x)
    throws SQLException
  {
  }

  public void updateBlob(String columnName, Blob x)
    throws SQLException
  {
  }

  public void updateClob(int columnIndex, Clob x)
    throws SQLException
  {
  }

  public void updateClob(String columnName, Clob x)
    throws SQLException
  {
  }

  public void updateArray(int columnIndex, Array x)
    throws SQLException
  {
  }

  public void updateArray(String columnName, Array x)
    throws SQLException
  {
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, keeping only the message; the logger
   * field's initialiser uses it.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage()); }
  }
}
