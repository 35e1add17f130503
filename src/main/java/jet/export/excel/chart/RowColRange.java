/*
 * Tracks a straight run of cells on one sheet, which may grow down a column or along a row one
 * adjacent cell at a time.
 */
package jet.export.excel.chart;

/**
 * A run of cells of one sheet in one row or one column, grown a cell at a time.
 */
public class RowColRange
{
  private String  sheet;
  private int     firstRow, firstCol, lastRow, lastCol;

  public RowColRange( String sheet, int row, int col )
  {
    this.sheet = sheet;
    firstRow = lastRow = row;
    firstCol = lastCol = col;
  }

  /**
   * Takes the cell in when it follows the range: below its last cell in its column, or right of
   * it in its row.
   */
  public boolean add( String sheet, int row, int col )
  {
    // A range with a null sheet never grows, and a cell on another sheet is refused.
    if ( this.sheet == null || !this.sheet.equals( sheet ) )
      return false;
    // A single cell may grow either way, but once it spans two rows only this column test can
    // pass, and the reverse holds for a row. For example, from (3,2), adding (4,2) gives rows 3 to
    // 4, and (4,3) is then refused.
    if ( firstCol == lastCol && col == lastCol && row == lastRow + 1 )
    {
      lastRow = row;
      return true;
    }
    if ( firstRow == lastRow && row == lastRow && col == lastCol + 1 )
    {
      lastCol = col;
      return true;
    }
    return false;
  }

  public String getSheet()
  {
    return sheet;
  }

  /**
   * The range of no cell, standing for a missing value.
   */
  public boolean isEmpty()
  {
    return sheet == null;
  }

  public int getFirstCol()
  {
    return firstCol;
  }

  public int getFirstRow()
  {
    return firstRow;
  }

  public int getLastCol()
  {
    return lastCol;
  }

  public int getLastRow()
  {
    return lastRow;
  }
}
