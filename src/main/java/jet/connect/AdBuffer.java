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

/**
 * ResultSet view over the rows held by DbBuffer. currentReadingRow is the zero-based index that
 * nextRecord reads from, and currentEnd is the number of rows held. Every typed getter reads from
 * the single current record.
 */
public class AdBuffer extends DbBuffer
  implements ResultSet
{
  private Record record;
  private AdMetaData metaData;
  private boolean lastCellNull;
  static Class adBufferClass;
  /**
   * The class is resolved by name once and cached in adBufferClass. Its only use here is to supply
   * the logger name.
   */
  private static JRLogger logger = JRLogger.getLogger((adBufferClass == null ? (adBufferClass = classForName("jet.connect.AdBuffer")) : adBufferClass).getName());

  /**
   * Opens the file cache straight away. The new Hashtable takes the slot that clone() fills from
   * descToBlobFiles, so it starts empty with capacity 3.
   */
  public AdBuffer(DbRecordModel paramDbRecordModel)
  {
    this(paramDbRecordModel, new Hashtable(3));
    initFile();
  }

  /**
   * With true, rows are cached to file. With false, rows go into one in-memory DbPage numbered 0.
   * An IOException while creating that page is only logged, which leaves lastPage as it was.
   */
  public AdBuffer(DbRecordModel paramDbRecordModel, boolean paramBoolean)
  {
    this(paramDbRecordModel, new Hashtable(3));
    this.cacheToFile = paramBoolean;

    if (paramBoolean)
      initFile();
    else
      try {
        this.lastPage = new DbPage(this, 0);
      } catch (IOException localIOException) {
        if (logger.isErrorEnabled())
          logger.error("", localIOException);
      }
  }

  /**
   * paramBoolean goes to the slot that clone() fills with singleThread. The ints go to the slots
   * clone() fills with id, recordPerPage and pageLimit. File caching is switched on here
   * whatever paramBoolean is.
   */
  public AdBuffer(boolean paramBoolean, DbRecordModel paramDbRecordModel, int paramInt1, int paramInt2, int paramInt3)
  {
    this(paramBoolean, paramDbRecordModel, new Hashtable(3), paramInt1, paramInt2, paramInt3);
    this.cacheToFile = true;
    initFile();
  }

  /**
   * Unlike the public constructors above, this one does not call initFile.
   */
  public AdBuffer(DbRecordModel paramDbRecordModel, Hashtable paramHashtable)
  {
    this(false, paramDbRecordModel, paramHashtable, 0, 0, 0);
  }

  protected AdBuffer(boolean paramBoolean, DbRecordModel paramDbRecordModel, Hashtable paramHashtable) {
    this(paramBoolean, paramDbRecordModel, paramHashtable, 0, 0, 0);
  }

  /**
   * The working record and the metadata are built from the same model, so the column layouts
   * agree. lastCellNull starts false, so wasNull() before any read returns false.
   */
  protected AdBuffer(boolean paramBoolean, DbRecordModel paramDbRecordModel, Hashtable paramHashtable, int paramInt1, int paramInt2, int paramInt3) {
    super(paramBoolean, paramDbRecordModel, paramHashtable, paramInt1, paramInt2, paramInt3);
    this.lastCellNull = false;
    this.record = paramDbRecordModel.createRecord();
    this.metaData = new AdMetaData(paramDbRecordModel);
  }

  /**
   * Copies the model and the blob file map, then copies every row from index 0 up to currentEnd
   * into the new buffer. This buffer's own cursor is reset to 0 and left wherever the copy loop
   * stops, so any earlier position is lost.
   */
  public Object clone()
  {
    DbRecordModel localDbRecordModel1 = (DbRecordModel)this.recordModel.clone();

    AdBuffer localAdBuffer = new AdBuffer(this.singleThread, localDbRecordModel1, (Hashtable)this.descToBlobFiles.clone(), this.id, this.recordPerPage, this.pageLimit);

    localAdBuffer.cacheToFile = this.cacheToFile;
    localAdBuffer.currentReadingRow = 0;
    localAdBuffer.initFile();
    this.currentReadingRow = 0;
    try {
      Record localRecord = null;
      // This loop only ends if nextRecord advances currentReadingRow.
      while (this.currentReadingRow < this.currentEnd) {
        // A new Record for each row, so each addRecord call receives its own object.
        localRecord = this.recordModel.createRecord();
        nextRecord(localRecord, false);
        localAdBuffer.addRecord(localRecord);
      }
      // The copy is marked finished only if every row was read. After a SQLException the partly
      // filled copy is returned with finished unchanged.
      localAdBuffer.finished = true;
    } catch (SQLException localSQLException) {
      localSQLException.printStackTrace();
    }
    return localAdBuffer;
  }

  /**
   * JDBC positions are one-based and are mapped to zero-based indexes: absolute(3) reads index 2.
   * Zero returns false and leaves the cursor where it was.
   */
  public boolean absolute(int paramInt)
    throws SQLException
  {
    if (paramInt > 0) {
      if (paramInt <= this.currentEnd) {
        this.currentReadingRow = (paramInt - 1);
        nextRecord(this.record, false);
        return true;
      }
      // Positions above currentEnd park the cursor after the last row without reading, so next()
      // then returns false and previous() reads the last row.
      this.currentReadingRow = this.currentEnd + 1;
      return false;
    }
    if (paramInt < 0) {
      // A negative position reaching further back than the rows held clamps to index 0 and still
      // returns true.
      if (-paramInt > this.currentEnd - 1) {
        this.currentReadingRow = 0;
        nextRecord(this.record, false);
        return true;
      }
      // negative positions count back from the end
      this.currentReadingRow = (this.currentEnd + paramInt);
      // With currentEnd 10, absolute(-3) reads index 7.
      nextRecord(this.record, false);
      return true;
    }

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
    this.currentReadingRow = (this.currentEnd - 1);
    this.record = this.recordModel.createRecord();
    nextRecord(this.record, false);
    return true;
  }

  public boolean next()
    throws SQLException
  {
    this.record = this.recordModel.createRecord();
    if (this.currentReadingRow < this.currentEnd) {
      nextRecord(this.record, false);
      return true;
    }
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
    this.currentReadingRow -= 2;
    if (this.currentReadingRow >= 0) {
      this.record = this.recordModel.createRecord();
      nextRecord(this.record, false);
      return true;
    }
    this.currentReadingRow = 0;
    return false;
  }

  /**
   * The target is taken from currentReadingRow. With currentReadingRow 4, relative(-2) reads index
   * 1.
   */
  public boolean relative(int paramInt)
    throws SQLException
  {
    int i = this.currentReadingRow - 1 + paramInt;

    // Below the start, the cursor clamps to index 0 and reads that row but still returns false.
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
    return this.currentReadingRow == 1;
  }

  /**
   * Returns false while finished is unset, even on the final held row.
   */
  public boolean isLast()
    throws SQLException
  {
    return (this.currentReadingRow == this.currentEnd) && (this.finished);
  }

  public int findColumn(String paramString)
    throws SQLException
  {
    return indexOfCell(paramString);
  }

  public Array getArray(int paramInt)
    throws SQLException
  {
    return null;
  }

  public Array getArray(String paramString)
    throws SQLException
  {
    return null;
  }

  public InputStream getAsciiStream(int paramInt)
    throws SQLException
  {
    throw new SQLException();
  }

  public InputStream getAsciiStream(String paramString)
    throws SQLException
  {
    throw new SQLException();
  }

  /**
   * Each typed getter records the null flag before checking the cell type. wasNull() therefore
   * reflects the latest read even when a type mismatch returns the default null, false or 0.
   */
  public BigDecimal getBigDecimal(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbDecimal)) {
      return ((DbDecimal)localDbValue).get();
    }
    return null;
  }

  public BigDecimal getBigDecimal(int paramInt1, int paramInt2)
    throws SQLException
  {
    throw new SQLException();
  }

  public BigDecimal getBigDecimal(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbDecimal)) {
      return ((DbDecimal)localDbValue).get();
    }
    return null;
  }

  public BigDecimal getBigDecimal(String paramString, int paramInt)
    throws SQLException
  {
    throw new SQLException();
  }

  public InputStream getBinaryStream(int paramInt)
    throws SQLException
  {
    throw new SQLException();
  }

  public InputStream getBinaryStream(String paramString)
    throws SQLException
  {
    throw new SQLException();
  }

  public Blob getBlob(int paramInt)
    throws SQLException
  {
    throw new SQLException();
  }

  public Blob getBlob(String paramString)
    throws SQLException
  {
    throw new SQLException();
  }

  public boolean getBoolean(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbBit)) {
      return ((DbBit)localDbValue).get();
    }
    return false;
  }

  public boolean getBoolean(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbBit)) {
      return ((DbBit)localDbValue).get();
    }
    return false;
  }

  public Reader getCharacterStream(int paramInt)
    throws SQLException
  {
    throw new SQLException();
  }

  public Reader getCharacterStream(String paramString)
    throws SQLException
  {
    throw new SQLException();
  }

  public Clob getClob(int paramInt)
    throws SQLException
  {
    throw new SQLException();
  }

  public Clob getClob(String paramString)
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

  public Date getDate(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    // The result of toSqlDate is cast to java.sql.Date here. getObject returns the same value
    // without the cast.
    if ((localDbValue instanceof DbDateTime)) {
      return (Date)((DbDateTime)localDbValue).toSqlDate();
    }
    return null;
  }

  public Date getDate(int paramInt, Calendar paramCalendar)
    throws SQLException
  {
    throw new SQLException();
  }

  public Date getDate(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbDateTime)) {
      return (Date)((DbDateTime)localDbValue).toSqlDate();
    }
    return null;
  }

  public Date getDate(String paramString, Calendar paramCalendar)
    throws SQLException
  {
    throw new SQLException();
  }

  public float getFloat(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).floatValue();
    }
    return 0.0F;
  }

  public float getFloat(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).floatValue();
    }
    return 0.0F;
  }

  public int getInt(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).intValue();
    }
    if ((localDbValue instanceof DbTimestamp)) {
      return ((DbTimestamp)localDbValue).getNanos();
    }
    return 0;
  }

  public int getInt(String paramString)
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).intValue();
    }
    if ((localDbValue instanceof DbTimestamp)) {
      return ((DbTimestamp)localDbValue).getNanos();
    }
    return 0;
  }

  public long getLong(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).longValue();
    }
    // For date-time cells the long returned is DbDateTime.get().
    if ((localDbValue instanceof DbDateTime)) {
      return ((DbDateTime)localDbValue).get();
    }
    return 0L;
  }

  public long getLong(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).longValue();
    }
    if ((localDbValue instanceof DbDateTime)) {
      return ((DbDateTime)localDbValue).get();
    }
    return 0L;
  }

  public double getDouble(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).doubleValue();
    }
    return 0.0D;
  }

  public double getDouble(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).doubleValue();
    }
    return 0.0D;
  }

  public short getShort(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).shortValue();
    }
    return 0;
  }

  public short getShort(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).shortValue();
    }
    return 0;
  }

  public byte getByte(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).byteValue();
    }
    return 0;
  }

  public byte getByte(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).byteValue();
    }
    return 0;
  }

  /**
   * Only DbChar cells yield bytes, taken from getRaw(). Every other cell type returns null.
   */
  public byte[] getBytes(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbChar)) {
      return ((DbChar)localDbValue).getRaw();
    }
    return null;
  }

  public byte[] getBytes(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbChar)) {
      return ((DbChar)localDbValue).getRaw();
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

  public Object getObject(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbBinary)) {
      return ((DbBinary)localDbValue).get();
    }
    if ((localDbValue instanceof DbBit)) {
      return new Boolean(((DbBit)localDbValue).get());
    }
    if ((localDbValue instanceof DbChar)) {
      return ((DbChar)localDbValue).get();
    }
    if ((localDbValue instanceof DbDateTime)) {
      return ((DbDateTime)localDbValue).toSqlDate();
    }
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).toString();
    }
    return null;
  }

  public Object getObject(int paramInt, Map paramMap)
    throws SQLException
  {
    throw new SQLException();
  }

  public Object getObject(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbBinary)) {
      return ((DbBinary)localDbValue).get();
    }
    if ((localDbValue instanceof DbBit)) {
      return new Boolean(((DbBit)localDbValue).get());
    }
    if ((localDbValue instanceof DbChar)) {
      return ((DbChar)localDbValue).get();
    }
    if ((localDbValue instanceof DbDateTime)) {
      return ((DbDateTime)localDbValue).toSqlDate();
    }
    if ((localDbValue instanceof DbNumber)) {
      return ((DbNumber)localDbValue).toString();
    }
    return null;
  }

  public Object getObject(String paramString, Map paramMap)
    throws SQLException
  {
    throw new SQLException();
  }

  public Ref getRef(int paramInt)
    throws SQLException
  {
    throw new SQLException();
  }

  public Ref getRef(String paramString)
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

  /**
   * Reads the cell twice, once for the null flag and once for the text.
   */
  public String getString(int paramInt)
    throws SQLException
  {
    this.lastCellNull = this.record.getCell(paramInt).isNull();
    return this.record.getCell(paramInt).toString();
  }

  public String getString(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    return localDbValue.toString();
  }

  public Time getTime(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbTime)) {
      return ((DbTime)localDbValue).getTime();
    }
    return null;
  }

  public Time getTime(int paramInt, Calendar paramCalendar)
    throws SQLException
  {
    throw new SQLException();
  }

  public Time getTime(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbTime)) {
      return ((DbTime)localDbValue).getTime();
    }
    return null;
  }

  public Time getTime(String paramString, Calendar paramCalendar)
    throws SQLException
  {
    throw new SQLException();
  }

  public Timestamp getTimestamp(int paramInt)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramInt);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbTimestamp)) {
      return ((DbTimestamp)localDbValue).getTimestamp();
    }
    return null;
  }

  public Timestamp getTimestamp(int paramInt, Calendar paramCalendar)
    throws SQLException
  {
    throw new SQLException();
  }

  public Timestamp getTimestamp(String paramString)
    throws SQLException
  {
    DbValue localDbValue = this.record.getCell(paramString);
    this.lastCellNull = localDbValue.isNull();
    if ((localDbValue instanceof DbTimestamp)) {
      return ((DbTimestamp)localDbValue).getTimestamp();
    }
    return null;
  }

  public Timestamp getTimestamp(String paramString, Calendar paramCalendar)
    throws SQLException
  {
    throw new SQLException();
  }

  public int getType()
    throws SQLException
  {
    return 0;
  }

  public InputStream getUnicodeStream(int paramInt)
    throws SQLException
  {
    throw new SQLException();
  }

  public InputStream getUnicodeStream(String paramString)
    throws SQLException
  {
    throw new SQLException();
  }

  public URL getURL(int paramInt)
    throws SQLException
  {
    throw new SQLException();
  }

  public URL getURL(String paramString)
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
    return this.currentReadingRow >= this.currentEnd;
  }

  /**
   * Always false when no rows are held. Otherwise true only while the index is 0.
   */
  public boolean isBeforeFirst()
    throws SQLException
  {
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

  /**
   * Reports the null flag of the cell read by the most recent typed getter, whichever column that
   * was.
   */
  public boolean wasNull()
    throws SQLException
  {
    return this.lastCellNull;
  }

  public void setFetchSize(int paramInt)
    throws SQLException
  {
  }

  public void moveToInsertRow()
    throws SQLException
  {
  }

  public void updateAsciiStream(int paramInt1, InputStream paramInputStream, int paramInt2)
    throws SQLException
  {
  }

  public void updateAsciiStream(String paramString, InputStream paramInputStream, int paramInt)
    throws SQLException
  {
  }

  public void updateBigDecimal(int paramInt, BigDecimal paramBigDecimal)
    throws SQLException
  {
  }

  public void updateBigDecimal(String paramString, BigDecimal paramBigDecimal)
    throws SQLException
  {
  }

  public void updateBinaryStream(int paramInt1, InputStream paramInputStream, int paramInt2)
    throws SQLException
  {
  }

  public void updateBinaryStream(String paramString, InputStream paramInputStream, int paramInt)
    throws SQLException
  {
  }

  public void updateBoolean(int paramInt, boolean paramBoolean)
    throws SQLException
  {
  }

  public void updateBoolean(String paramString, boolean paramBoolean)
    throws SQLException
  {
  }

  public void updateByte(int paramInt, byte paramByte)
    throws SQLException
  {
  }

  public void updateByte(String paramString, byte paramByte)
    throws SQLException
  {
  }

  public void updateBytes(int paramInt, byte[] paramArrayOfByte)
    throws SQLException
  {
  }

  public void updateBytes(String paramString, byte[] paramArrayOfByte)
    throws SQLException
  {
  }

  public void updateCharacterStream(int paramInt1, Reader paramReader, int paramInt2)
    throws SQLException
  {
  }

  public void updateCharacterStream(String paramString, Reader paramReader, int paramInt)
    throws SQLException
  {
  }

  public void updateDate(int paramInt, Date paramDate)
    throws SQLException
  {
  }

  public void updateDate(String paramString, Date paramDate)
    throws SQLException
  {
  }

  public void updateDouble(int paramInt, double paramDouble)
    throws SQLException
  {
  }

  public void updateDouble(String paramString, double paramDouble)
    throws SQLException
  {
  }

  public void updateFloat(int paramInt, float paramFloat)
    throws SQLException
  {
  }

  public void updateFloat(String paramString, float paramFloat)
    throws SQLException
  {
  }

  public void updateInt(int paramInt1, int paramInt2)
    throws SQLException
  {
  }

  public void updateInt(String paramString, int paramInt)
    throws SQLException
  {
  }

  public void updateLong(int paramInt, long paramLong)
    throws SQLException
  {
  }

  public void updateLong(String paramString, long paramLong)
    throws SQLException
  {
  }

  public void updateNull(int paramInt)
    throws SQLException
  {
  }

  public void updateNull(String paramString)
    throws SQLException
  {
  }

  public void updateObject(int paramInt, Object paramObject)
    throws SQLException
  {
  }

  public void updateObject(int paramInt1, Object paramObject, int paramInt2)
    throws SQLException
  {
  }

  public void updateObject(String paramString, Object paramObject)
    throws SQLException
  {
  }

  public void updateObject(String paramString, Object paramObject, int paramInt)
    throws SQLException
  {
  }

  public void updateRow()
    throws SQLException
  {
  }

  public void updateShort(int paramInt, short paramShort)
    throws SQLException
  {
  }

  public void updateShort(String paramString, short paramShort)
    throws SQLException
  {
  }

  public void updateString(int paramInt, String paramString)
    throws SQLException
  {
  }

  public void updateString(String paramString1, String paramString2)
    throws SQLException
  {
  }

  public void updateTime(int paramInt, Time paramTime)
    throws SQLException
  {
  }

  public void updateTime(String paramString, Time paramTime)
    throws SQLException
  {
  }

  public void updateTimestamp(int paramInt, Timestamp paramTimestamp)
    throws SQLException
  {
  }

  public void updateTimestamp(String paramString, Timestamp paramTimestamp)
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

  /**
   * After close, record and metaData are null. Typed getters then throw NullPointerException, and
   * getMetaData() returns null.
   */
  public void close()
    throws SQLException
  {
    clearMem();
    this.record = null;
    this.metaData = null;
  }

  public void deleteRow()
    throws SQLException
  {
  }

  public void setFetchDirection(int paramInt)
    throws SQLException
  {
  }

  public void moveToCurrentRow()
    throws SQLException
  {
  }

  /**
   * Rewinds to index 0. Clearing finished when rows are held makes first() and isLast() return
   * false until finished is set again.
   */
  public void beforeFirst()
    throws SQLException
  {
    this.currentReadingRow = 0;
    if ((this.currentEnd > 0) && (this.finished))
      this.finished = false;
  }

  public void updateRef(int paramInt, Ref paramRef)
    throws SQLException
  {
  }

  public void updateRef(String paramString, Ref paramRef)
    throws SQLException
  {
  }

  public void updateBlob(int paramInt, Blob paramBlob)
    throws SQLException
  {
  }

  public void updateBlob(String paramString, Blob paramBlob)
    throws SQLException
  {
  }

  public void updateClob(int paramInt, Clob paramClob)
    throws SQLException
  {
  }

  public void updateClob(String paramString, Clob paramClob)
    throws SQLException
  {
  }

  public void updateArray(int paramInt, Array paramArray)
    throws SQLException
  {
  }

  public void updateArray(String paramString, Array paramArray)
    throws SQLException
  {
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the call can run inside
   * the static logger initializer.
   */
  static Class classForName(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage()); }
  }
}
