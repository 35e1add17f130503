/*
 * Stores an object placed at a row and column, with row and column spans that default to 1, plus
 * type constants; compareTo ranks this cell below any ExcelImageCell and equal to anything else.
 */
package jet.export.excel.type1;

public class ExcelCell implements Comparable
{
	public int		row;
	public int		col;
	public int     rowSpan, colSpan;
	public Object	object;
	
	public static final int CELL = 0;
	public static final int IMAGE = 1;
	public static final int CHART = 1;
	public static final int SHAPE = 2;
	
	public ExcelCell( int row, int col, Object object )
	{
		this.row = row;
		this.col = col;
		this.object = object;
		rowSpan = 1;
		colSpan = 1;
	}
	
	public ExcelCell( int row, int col, int rowSpan, int colSpan, Object object )
	{
		this.row = row;
		this.col = col;
		this.object = object;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

	/**
	 * Returns -1 only when the argument is an ExcelImageCell, otherwise 0.
	 */
	public int compareTo( Object object )
	{
		if( object instanceof ExcelImageCell )
			return -1;
		else
			return 0;
	}
}
