/*
 * Exposes a DbRecordModel's column descriptors as JDBC result-set metadata. Column names are
 * copied into an array once, at construction, and setColumnName can replace them. Type, precision,
 * scale, currency and nullability are read live from the model on each call. Table names come only
 * from setTableName, and several queries throw SQLException.
 */
package jet.connect;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class AdMetaData
  implements ResultSetMetaData
{
  private DbRecordModel model;
  private String[] columnNames;
  private String[] tableNames;

  public AdMetaData(DbRecordModel model)
  {
    this.model = model;
    // Later renames in the model do not reach columnNames. tableNames entries stay null until
    // setTableName fills them.
    int i = model.getColDescs().length;
    this.columnNames = new String[i];
    this.tableNames = new String[i];
    for (int j = 0; j < i; j++)
      this.columnNames[j] = model.getColDesc(j).getColName();
  }

  public String getCatalogName(int column) throws SQLException
  {
    throw new SQLException();
  }

  public String getColumnClassName(int column) throws SQLException
  {
    throw new SQLException();
  }

  public int getColumnCount() throws SQLException
  {
    int i = this.model.getColDescs().length;
    // Reports one fewer than the number of descriptors: 4 descriptors give 3, and none give 0.
    return i > 0 ? i - 1 : 0;
  }

  public int getColumnDisplaySize(int column) throws SQLException
  {
    // Every column reports the same fixed size of 100.
    return 100;
  }

  public String getColumnLabel(int column) throws SQLException
  {
    return getColumnName(column);
  }

  public String getColumnName(int column) throws SQLException {
    // The index goes straight into the arrays and into getColDesc, so column 0 is the first
    // descriptor; an index outside the array throws ArrayIndexOutOfBoundsException.
    return this.columnNames[column];
  }

  public void setColumnName(int column, String name)
    throws SQLException
  {
    this.columnNames[column] = name;
  }

  public int getColumnType(int column) throws SQLException {
    return this.model.getColDesc(column).getSqlType();
  }

  public String getColumnTypeName(int column) throws SQLException
  {
    throw new SQLException();
  }

  public int getPrecision(int column) throws SQLException {
    return this.model.getColDesc(column).getPrecision();
  }

  public int getScale(int column) throws SQLException {
    return this.model.getColDesc(column).getScale();
  }

  public String getSchemaName(int column) throws SQLException
  {
    throw new SQLException();
  }

  public String getTableName(int column) throws SQLException
  {
    return this.tableNames[column];
  }

  public void setTableName(int column, String name)
    throws SQLException
  {
    this.tableNames[column] = name;
  }

  public boolean isAutoIncrement(int column) throws SQLException
  {
    throw new SQLException();
  }

  public boolean isCaseSensitive(int column) throws SQLException
  {
    throw new SQLException();
  }

  public boolean isCurrency(int column) throws SQLException {
    return this.model.getColDesc(column).isCurrency();
  }

  public boolean isDefinitelyWritable(int column) throws SQLException {
    throw new SQLException();
  }

  public int isNullable(int column) throws SQLException {
    // Returns the descriptor's nullable code unchanged.
    return this.model.getColDesc(column).getNullable(); }

  public boolean isReadOnly(int column) throws SQLException {
    // Every column reports read-only here and not writable in isWritable.
    return true; }

  public boolean isSearchable(int column) throws SQLException {
    return false; }

  public boolean isSigned(int column) throws SQLException {
    return false; }

  public boolean isWritable(int column) throws SQLException {
    return false;
  }

  /**
   * Returns this object when it is an instance of the interface, else throws SQLException.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }
}
