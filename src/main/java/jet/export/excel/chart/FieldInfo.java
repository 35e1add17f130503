/*
 * Position of one placed DB field on a sheet, plus a spare value slot. DyChart reads the public
 * fields directly.
 */
package jet.export.excel.chart;

import jet.datastream.DSDBField;

/**
 * A field of the result placed in the cell (row, col) of the sheet, with the value the
 * chart compares.
 */
public class FieldInfo
{
  public String     sheet;
  public int        row;
  public int        col;
  public DSDBField  field;
  /**
   * Kept apart from the field's own value; DyChart compares field.getValue(), not this slot.
   */
  private Object    value;

  public FieldInfo( String sheet, int row, int col, DSDBField field )
  {
    this.sheet = sheet;
    this.row = row;
    this.col = col;
    this.field = field;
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
