/*
 * Writes one worksheet through the shared Workbook, and openWorkBook must come first: it opens the
 * sheet, sets the column widths and records the sheet name that close compares against.
 * setRowHeight and addCells are then called once per block of rows, each with the block's starting
 * row offset, so the blocks stack down the sheet. For each cell, xfOf turns the object's font,
 * color, alignment, wrap and border properties into an XF index from the GlobalWorksheet. addValue
 * then writes a formula, number, label or blank with that index. close embeds the charts whose
 * recorded sheet name matches this sheet.
 */
package jet.export.excel.type1;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jet.JRStopEngineException;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.ExcelConstant;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.report.xls.BFont;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Blank;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;

/**
 * Writes the cells of one sheet: column widths, row heights, the texts, numbers and formulas of
 * the fields with their fonts, colors and borders, merged areas for fields over several cells,
 * pictures and shapes, and on close the charts placed on the sheet.
 */
public class ExcelSheetMaker
{
	/**
	 * Cap in twips (1/1440 inch); 8180 / 20 gives the 409 points of the javadoc on setRowHeight.
	 */
	private static final int MAXROWHEIGHT = 8180;
	private Workbook workbook;
	private GlobalWorksheet worksheet;
	private CommEnumeration enumeration;
	private Communicator communicator;
	private ExportToXlsType1 exporter;
	private boolean landScape;
	/**
	 * Kept by reference, not copied; it starts empty, so openWorkBook sets no widths when none
	 * were given.
	 */
	private int[] columnWidths = new int[0];
	private Locale locale;
	/**
	 * Compared in xfOf with ExcelConstant.WORDWRAPALL, which wraps every cell, and KEEPORIGIN,
	 * which follows each object's WordWrap property; any other value wraps nothing.
	 */
	private int wrapMode;
	/**
	 * When null, addValue writes no formulas, and fields fall back to numbers or text.
	 */
	private ExcelFomular formula;
	/**
	 * Set by openWorkBook or setCurrentSheetName; close needs it non-null to pick out this sheet's
	 * charts.
	 */
	private String sheetName;

	public ExcelSheetMaker(Workbook workbook, GlobalWorksheet worksheet, CommEnumeration enumeration,
						   Communicator communicator, ExportToXlsType1 exporter)
	{
		this.workbook = workbook;
		this.worksheet = worksheet;
		this.enumeration = enumeration;
		this.communicator = communicator;
		this.exporter = exporter;
	}

	public void setExcelLandScape(boolean landScape)
	{
		this.landScape = landScape;
	}

	public void setColumnWidths(int[] columnWidths)
	{
		// A null array is ignored and the previous widths stay.
		if (columnWidths != null)
			this.columnWidths = columnWidths;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public void wordWrap(int wrapMode)
	{
		this.wrapMode = wrapMode;
	}

	public void setExcelFormula(ExcelFomular formula)
	{
		this.formula = formula;
	}

	public void setCurrentSheetName(String sheetName)
	{
		this.sheetName = sheetName;
	}

	public String getCurrentSheetName()
	{
		return sheetName;
	}

	/**
	 * Starts the sheet with the column widths (units of the report to 1/256 of a character, a
	 * character taken as 7 pixels at 96 an inch).
	 */
	public void openWorkBook(String sheetName)
	{
		this.sheetName = sheetName;
		workbook.openSheet(sheetName);
		int[] widths = new int[columnWidths.length];
		for (int i = 0; i < widths.length; i++)
			widths[i] = (int) (Unit.convertUnitToInch(columnWidths[i]) * 96 / 7 * 256);
		workbook.setColumnWidths(widths);
	}

	/**
	 * Row heights in units of the report, given from the row rowOffset on; a row is at most 409
	 * points high.
	 */
	public void setRowHeight(int[] heights, int rowOffset)
	{
		for (int i = 0; i < heights.length; i++)
			workbook.setRowHeight(rowOffset + i, Math.min(MAXROWHEIGHT, (int) (Unit.convertUnitToInch(heights[i]) * 1440)));
	}

	/**
	 * Writes the cells, their rows counted from rowOffset; a cell over several rows or columns is
	 * merged when merge is set.
	 */
	public void addCells(ArrayList cells, int rowOffset, byte[][] flags, boolean merge)
		throws IOException, JRStopEngineException
	{
		// A null list writes nothing.
		for (int i = 0; cells != null && i < cells.size(); i++)
		{
			ExcelCell cell = (ExcelCell) cells.get(i);
			// Pictures and shapes are anchored over the cells rather than written as cell values.
			if (cell instanceof ExcelImageCell)
			{
				addImage((ExcelImageCell) cell, rowOffset);
				continue;
			}
			// Anything other than a JRObjectResult has no properties to style and is skipped.
			if (!(cell.object instanceof JRObjectResult))
				continue;
			JRObjectResult obj = (JRObjectResult) cell.object;
			// cell.row counts from the block's first row; adding the offset turns it into the
			// sheet row.
			int row = cell.row + rowOffset;
			int xf = xfOf(obj);
			// Each covered cell except the top-left one (r + c > 0) gets a Blank with the same XF,
			// so the borders and background show over the whole merged range. Example: rowSpan 2
			// and colSpan 3 give five blanks, and addValue then writes the sixth, top-left cell.
			if (merge && (cell.rowSpan > 1 || cell.colSpan > 1))
			{
				workbook.mergeCells(row, row + cell.rowSpan - 1, cell.col, cell.col + cell.colSpan - 1);
				for (int r = 0; r < cell.rowSpan; r++)
					for (int c = 0; c < cell.colSpan; c++)
						if (r + c > 0)
							workbook.addCell(new Blank(row + r, cell.col + c, xf));
			}
			addValue(obj, row, cell.col, xf);
		}
	}

	/**
	 * A picture as PNG or a shape, over the cells of the image cell.
	 */
	private void addImage(ExcelImageCell cell, int rowOffset) throws IOException
	{
		// Row offsets are divided by 4, from 1/1024 to 1/256 of the row; column offsets are passed
		// unchanged.
		ChartLocInfo loc = new ChartLocInfo(cell.col, cell.startColOffset, cell.row + rowOffset, cell.startRowOffset / 4,
			cell.endCol, cell.endColOffset, cell.endRow + rowOffset, cell.endRowOffset / 4);
		if (cell.object instanceof DSShape)
		{
			// A shape whose properties yield no ShapesInfo is dropped.
			ShapesInfo shape = ExcelToolkit.getShapeProp((DSShape) cell.object, loc);
			if (shape != null)
				workbook.addShape(shape);
		}
		else if (cell.object instanceof DSPicture)
		{
			// The picture is read from its PictureName property and encoded before it is added;
			// when there is no image, nothing is written.
			Image image = CCUtil.getImagePropertyByName((DSPicture) cell.object, "PictureName");
			if (image != null)
				workbook.addPicture(ExcelToolkit.encodeImg(image), loc);
		}
	}

	/**
	 * Chooses what the cell holds. A DSDBField gets its formula if formula has one, or else its
	 * number if the value is a non-null DbNumber. Everything else, including a non-numeric
	 * DSDBField, is written from the text of a DSField or DSParagraphText.
	 */
	private void addValue(JRObjectResult obj, int row, int col, int xf)
	{
		if (obj instanceof DSDBField)
		{
			DbValue value = ((DSDBField) obj).getValue();
			// The number also serves as the formula's stored result; a null or non-numeric value
			// stores 0.
			double number = value instanceof DbNumber && !value.isNull() ? ((DbNumber) value).doubleValue() : 0;
			byte[] tokens = formula == null ? null : formula.getFormula((DSDBField) obj);
			if (tokens != null)
			{
				workbook.addFormula(row, col, xf, number, tokens);
				return;
			}
			if (value instanceof DbNumber && !value.isNull())
			{
				workbook.addCell(new BNumber(row, col, xf, number));
				return;
			}
		}
		String text = null;
		if (obj instanceof DSField)
			text = ((DSField) obj).getText();
		else if (obj instanceof DSParagraphText)
			text = ((DSParagraphText) obj).getText();
		// Empty or absent text still writes a Blank, so the cell keeps its style.
		if (text == null || text.length() == 0)
			workbook.addCell(new Blank(row, col, xf));
		else
			workbook.addCell(new BLabel(row, col, xf, text, null));
	}

	/**
	 * The XF of the object's font, colors, border, alignment and word wrap.
	 */
	private int xfOf(JRObjectResult obj)
	{
		// Without a foreground the font color is 0; without a background -1 is passed as the fill.
		Color fg = CCUtil.getColorPropertyByName(obj, "Foreground");
		Color bg = CCUtil.getColorPropertyByName(obj, "Background");
		Color borderColor = CCUtil.getColorPropertyByName(obj, "BorderColor");
		String face = CCUtil.getStringPropertyByName(obj, "FontFace");
		BFont font = new BFont();
		if (face != null)
			font.setFontName(ExcelToolkit.getFontName(face));
		int size = CCUtil.getIntPropertyByName(obj, "FontSize");
		if (size > 0)
			font.setFontHeight((short) (Unit.convertUnitToInch(size) * 72 * 20));
		font.setBoldStyle(CCUtil.getBooleanPropertyByName(obj, "Bold"));
		font.setItalic(CCUtil.getBooleanPropertyByName(obj, "Italic"));
		int fontIndex = worksheet.getFontIndex(font, fg == null ? 0 : ExcelToolkit.calculateColor(fg));
		int align;
		// The HorizontalAlignment values 0, 1 and 2 map to the XF codes 1, 3 and 2; any other
		// value gives 0.
		switch (CCUtil.getIntPropertyByName(obj, "HorizontalAlignment"))
		{
			case 0:
				align = 1;
				break;
			case 1:
				align = 3;
				break;
			case 2:
				align = 2;
				break;
			default:
				align = 0;
		}
		boolean wrap = wrapMode == ExcelConstant.WORDWRAPALL
			|| (wrapMode == ExcelConstant.KEEPORIGIN && CCUtil.getBooleanPropertyByName(obj, "WordWrap"));
		// The border width in twips chooses the key prefix: under 20 gives "A", over 35 gives "C",
		// and 20 to 35 gives "B". The TopLine value is appended to it, so a width of 30 with
		// TopLine 1 looks up "B1".
		double width = Unit.convertUnitToInch(CCUtil.getIntPropertyByName(obj, "BorderWidth")) * 1440;
		Integer border = (Integer) ExcelConstant.BorderStyle.get((width < 20 ? "A" : width > 35 ? "C" : "B")
			+ CCUtil.getIntPropertyByName(obj, "TopLine"));
		// A border style is written only when the lookup found one and a border color is set;
		// otherwise both the style and the color are 0.
		return worksheet.getXFIndex(fontIndex, 0, align, wrap, bg == null ? -1 : ExcelToolkit.calculateColor(bg),
			border == null || borderColor == null ? 0 : border.intValue(),
			borderColor == null ? 0 : ExcelToolkit.calculateColor(borderColor));
	}

	/**
	 * The anchor of a chart laid over the cells; row offsets go from 1/1024 to 1/256 of the row.
	 */
	public ChartLocInfo genChartLocInfoByICell(ExcelImageCell cell, int rowOffset)
	{
		// Rows are taken as they stand in the cell, with no offset added.
		return new ChartLocInfo(cell.col, cell.startColOffset, cell.row, cell.startRowOffset / 4,
			cell.endCol, cell.endColOffset, cell.endRow, cell.endRowOffset / 4);
	}

	/**
	 * Ends the sheet: the charts placed on it are bound to their cells and embedded.
	 */
	public void close() throws IOException
	{
		// Charts of all sheets are kept in one list, and only those whose sheet name equals this
		// sheet's are embedded; the name must therefore have been set by openWorkBook or
		// setCurrentSheetName.
		ExcelChart chart = exporter.getExcelChart();
		List all = chart.getLastChartInfo();
		for (int i = 0; i < all.size(); i++)
		{
			ExcelChartInfo info = (ExcelChartInfo) all.get(i);
			if (!sheetName.equals(info.getSheetName()))
				continue;
			// id counts the earlier entries of the list that have the same platform object, across
			// all sheets; example: three entries of one platform get ids 0, 1 and 2 in list order.
			int id = 0;
			for (int j = 0; j < i; j++)
				if (((ExcelChartInfo) all.get(j)).getPlatform() == info.getPlatform())
					id++;
			chart.getChart(info.getPlatform(), id);
			workbook.addChart(info.getChartInfo(), info.getLocation());
		}
	}
}
