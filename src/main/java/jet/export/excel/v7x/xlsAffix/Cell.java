/*
 * Plain holder with public fields only; it has no methods, so nothing checks the values.
 */
package jet.export.excel.v7x.xlsAffix;

/**
 * A cell placed at x, y with the size it spans; obj is what it shows, or a Vector of merged
 * objects when type is 3.
 */
public class Cell {
	public int x;
	public int y;
	public int oWidth;
	public int oHeight;
	public int type;
	public Object obj;
}
