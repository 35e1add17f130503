package jet.export.excel.chart;

import jet.datastream.DSDBField;

/**
 * A field of the result placed in the cell (C row, B column) of the sheet Z, with the value the
 * chart compares.
 */
public class FieldInfo
{
  public String     Z;
  public int        C;
  public int        B;
  public DSDBField  I;
  private Object    value;

  public FieldInfo( String sheet, int row, int col, DSDBField field )
  {
    Z = sheet;
    C = row;
    B = col;
    I = field;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue( Object value )
  {
    this.value = value;
  }
}
