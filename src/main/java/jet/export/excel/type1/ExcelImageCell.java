/*
 * Cell record of a floating object, keeping both corner cells together with their sub-cell
 * offsets.
 */
package jet.export.excel.type1;

/**
 * A picture, shape or chart laid over the cells from (startCol, startRow) to (endCol, endRow), with
 * the offsets into the first and last cells in 1/1024 of their size.
 */
public class ExcelImageCell extends ExcelCell
{
	public int startColOffset, endCol, endColOffset;
	public int startRowOffset, endRow, endRowOffset;

	public ExcelImageCell(int startCol, int startColOffset, int endCol, int endColOffset,
						  int startRow, int startRowOffset, int endRow, int endRowOffset, Object object)
	{
		// Spans count both ends; for example, rows 2 to 4 and column 1 to 1 pass 3 rows and 1
		// column.
		super(startRow, startCol, endRow - startRow + 1, endCol - startCol + 1, object);
		this.startColOffset = startColOffset;
		this.endCol = endCol;
		this.endColOffset = endColOffset;
		this.startRowOffset = startRowOffset;
		this.endRow = endRow;
		this.endRowOffset = endRowOffset;
	}
}
