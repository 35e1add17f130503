/*
 * Holds a column index and passes font names straight through to ExcelToolkit.getFontName.
 */
package jet.export.excel.v7x.xlsAffix;

import jet.export.excel.ExcelToolkit;

/**
 * A column of a Record, ordered by index.
 */
public class Column {
	public int index;

	public static String getFontName(String name) {
		return ExcelToolkit.getFontName(name);
	}
}
