package jet.connect;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Metadata built from the column descriptors of a DbRecordModel. Column names are copied once at
 * construction, so setColumnName changes only this copy. Table names stay null until set.
 */
public class AdMetaData
  implements ResultSetMetaData
{
  private DbRecordModel model;
  private String[] columnNames;
  private String[] tableNames;

  public AdMetaData(DbRecordModel paramDbRecordModel)
  {
    this.model = paramDbRecordModel;
    int i = paramDbRecordModel.getColDescs().length;
    this.columnNames = new String[i];
    this.tableNames = new String[i];
    // The index passed in goes straight into these arrays with no offset, so a value outside 0 to
    // length - 1 throws ArrayIndexOutOfBoundsException.
    for (int j = 0; j < i; j++)
      this.columnNames[j] = paramDbRecordModel.getColDesc(j).getColName();
  }

  public String getCatalogName(int paramInt) throws SQLException
  {
    throw new SQLException();
  }

  public String getColumnClassName(int paramInt) throws SQLException
  {
    throw new SQLException();
  }

  public int getColumnCount() throws SQLException
  {
    int i = this.model.getColDescs().length;
    // Reports one fewer than the descriptor count, never below 0. Five descriptors give 4, and
    // zero descriptors give 0.
    return i > 0 ? i - 1 : 0;
  }

  public int getColumnDisplaySize(int paramInt) throws SQLException
  {
    // Every column reports the same fixed display size.
    return 100;
  }

  public String getColumnLabel(int paramInt) throws SQLException
  {
    return getColumnName(paramInt);
  }

  public String getColumnName(int paramInt) throws SQLException {
    return this.columnNames[paramInt];
  }

  public void setColumnName(int paramInt, String paramString)
    throws SQLException
  {
    this.columnNames[paramInt] = paramString;
  }

  public int getColumnType(int paramInt) throws SQLException {
    return this.model.getColDesc(paramInt).getSqlType();
  }

  public String getColumnTypeName(int paramInt) throws SQLException
  {
    throw new SQLException();
  }

  public int getPrecision(int paramInt) throws SQLException {
    return this.model.getColDesc(paramInt).getPrecision();
  }

  public int getScale(int paramInt) throws SQLException {
    return this.model.getColDesc(paramInt).getScale();
  }

  public String getSchemaName(int paramInt) throws SQLException
  {
    throw new SQLException();
  }

  public String getTableName(int paramInt) throws SQLException
  {
    return this.tableNames[paramInt];
  }

  public void setTableName(int paramInt, String paramString)
    throws SQLException
  {
    this.tableNames[paramInt] = paramString;
  }

  public boolean isAutoIncrement(int paramInt) throws SQLException
  {
    throw new SQLException();
  }

  public boolean isCaseSensitive(int paramInt) throws SQLException
  {
    throw new SQLException();
  }

  public boolean isCurrency(int paramInt) throws SQLException {
    return this.model.getColDesc(paramInt).isCurrency();
  }

  public boolean isDefinitelyWritable(int paramInt) throws SQLException {
    throw new SQLException();
  }

  public int isNullable(int paramInt) throws SQLException {
    return this.model.getColDesc(paramInt).getNullable(); }

  /**
   * Every column reports read-only, non-searchable and unsigned, whatever its descriptor says.
   */
  public boolean isReadOnly(int paramInt) throws SQLException {
    return true; }

  public boolean isSearchable(int paramInt) throws SQLException {
    return false; }

  public boolean isSigned(int paramInt) throws SQLException {
    return false; }

  public boolean isWritable(int paramInt) throws SQLException {
    return false;
  }

  /**
   * Returns this object when it is an instance of the interface, else throws SQLException.
   */
  public <T> T unwrap(Class<T> paramClass) throws SQLException {
    if (paramClass.isInstance(this))
      return paramClass.cast(this);
    throw new SQLException("not a wrapper for " + paramClass.getName());
  }

  public boolean isWrapperFor(Class<?> paramClass) throws SQLException {
    return paramClass.isInstance(this);
  }
}
