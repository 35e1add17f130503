/*
 * Holds one axis of an anchor, fixed once constructed; createCell reads one of these for the
 * columns and one for the rows to build each ExcelImageCell.
 */
package jet.export.excel.type1;

/**
 * Where a picture or chart span starts and ends along one axis: the cell and the offset into it,
 * in 1/1024 of the cell's size.
 */
public class ImageLocInfo
{
	private int startCell, startOffset, endCell, endOffset;

	public ImageLocInfo(int startCell, int startOffset, int endCell, int endOffset)
	{
		this.startCell = startCell;
		this.startOffset = startOffset;
		this.endCell = endCell;
		this.endOffset = endOffset;
	}

	public int getStartCell()
	{
		return startCell;
	}

	public int getStartOffset()
	{
		return startOffset;
	}

	public int getEndCell()
	{
		return endCell;
	}

	public int getEndOffset()
	{
		return endOffset;
	}
}
