/*
 * Drives the whole export. writeWorkbook reads the result pages twice through fresh
 * CommEnumerations: once to register colors, charts and column cut points, and once to cut each
 * page into rows and hand its cells to one ExcelSheetMaker. curRowOffset carries the sheet row
 * where the next page begins, so pages stack without gaps. Subreports handed to addSplitSubReport
 * are collected per template in LogicSplits, which write Sheet2, Sheet3 and so on after the first
 * sheet is closed. The workbook goes to the stream only at the end, after every sheet is finished.
 */
package jet.export.excel.type1;

import com.jinfonet.util.JRLog;

import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.Workbook;

/**
 * Exports a result to an Excel workbook written by the own BIFF8 writer: a first pass registers
 * the colors, summaries, charts and the subreports that go on sheets of their own; then the pages
 * are laid out one below the other on the first sheet over one column grid, each page's rows
 * from its own cut points, with summaries as formulas and charts bound to the cells of their data.
 * Each subreport on a new sheet is written by its LogicSplit.
 */
public class ExportToXlsType1 extends AbstractExporter
{
	private static final String EXP = ".xls";
	private static final String SHEET = "Sheet";
	/** cut points nearer than this part of the smallest object are joined */
	private static final float CELLSPACING = 0.5f;

	/**
	 * Passed to the ExcelSheetMaker and to each LogicSplit as their word wrap mode.
	 */
	private int wordWrapType;
	/**
	 * When false, createCell leaves out every DSShape.
	 */
	private boolean hasShapes;
	private GlobalWorksheet worksheet;
	private Workbook workbook;
	private ExcelChart chart;
	private ExcelFomular formular;
	/**
	 * The enumeration of the current pass; a new LogicSplit receives the one current when it is
	 * created.
	 */
	private CommEnumeration pages;
	/**
	 * Area of the page read last; a LogicSplit created by addSplitSubReport takes this value.
	 */
	private Rectangle curArea;
	private boolean isLogicSplit;
	/** template index of a subreport on its own sheet -> its LogicSplit, in the order found */
	private Hashtable splits = new Hashtable();
	/**
	 * Template keys in the order they were first seen, which fixes the sheet number of each split.
	 */
	private Vector splitOrder = new Vector();
	/**
	 * Template key -> the number of pieces added, which is also the number of row rounds its
	 * LogicSplit runs.
	 */
	private Hashtable splitCounts = new Hashtable();
	private String curSheetName;
	/**
	 * Sheet row where the next page starts.
	 */
	private int curRowOffset;

	public ExportToXlsType1(Communicator commu, ExcelParameter param)
	{
		this._commu = commu;
		this.wordWrapType = param.getWordWrapType();
		this.hasShapes = param.hasShapes();
	}

	public List exportToFile(String destFileName) throws ExpException, JRStopEngineException
	{
		// The name is passed through ExcelToolkit.checkFileName with ".xls" before the file is
		// opened, and that checked name is the one returned.
		checkFilePathExist(destFileName);
		String outFileName = ExcelToolkit.checkFileName(destFileName, EXP);
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(outFileName);
		}
		catch (FileNotFoundException e)
		{
			treatIOException(e, outFileName, true);
		}
		try
		{
			exportToStream(out);
		}
		finally
		{
			// The file stream is closed even when the export fails.
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				treatIOException(e, outFileName, true);
			}
		}
		List files = new ArrayList(1);
		files.add(outFileName);
		return files;
	}

	public void exportToStream(OutputStream stream) throws ExpException, JRStopEngineException
	{
		checkOutputStream(stream);
		// The buffer is flushed, but the caller's stream is not closed; the caller owns it.
		BufferedOutputStream out = new BufferedOutputStream(stream);
		try
		{
			writeWorkbook(out);
			out.flush();
		}
		catch (IOException e)
		{
			treatIOException(e, null, false);
		}
	}

	private void writeWorkbook(OutputStream out) throws IOException, JRStopEngineException
	{
		waitCommunicator();
		worksheet = new GlobalWorksheet();
		workbook = new Workbook(worksheet);
		String encoding = _commu.getEncoding();
		formular = new ExcelFomular(_commu);
		chart = new ExcelChart(_commu, worksheet, encoding, _commu.getLocale());
		ExcelColorRegister register = new ExcelColorRegister(this, new ExcelColor(worksheet, encoding), formular, _commu, false);
		ExcelColTemplateMaker colMaker = new ExcelColTemplateMaker(formular, false, CELLSPACING);
		Rectangle area = null;
		// First pass: every page is read to register its colors and charts and to add its cut
		// points to the column grid. The grid must be complete before the sheet is opened, because
		// all pages share one set of columns.
		pages = new CommEnumeration(_commu);
		while (pages.hasMoreElements())
		{
			DSPage page = (DSPage) pages.nextElement();
			curArea = page.getPageArea();
			// Only the first page's area decides landscape.
			if (area == null)
				area = curArea;
			register.registerColorForPage(page);
			chart.register(page, 71);
			colMaker.makeTemplate(page);
		}
		// Both are finished once, after the last page and before the widths and templates are
		// read.
		chart.registerEnd();
		colMaker.calculate();
		int[] widths = colMaker.getColumnWidths();

		ExcelSheetMaker sheetMaker = new ExcelSheetMaker(workbook, worksheet, pages, _commu, this);
		sheetMaker.setExcelLandScape(isLandScape(area));
		sheetMaker.setColumnWidths(widths);
		sheetMaker.setLocale(_commu.getLocale());
		sheetMaker.wordWrap(wordWrapType);
		sheetMaker.setExcelFormula(formular);
		// The first sheet is "Sheet1"; split sheets continue from "Sheet2".
		curSheetName = SHEET + 1;
		sheetMaker.openWorkBook(curSheetName);
		ExcelChartRegister chartRegister = new ExcelChartRegister(chart);
		ExcelRowTemplateMaker rowMaker = new ExcelRowTemplateMaker(false, CELLSPACING);
		LongKeyHashtable colTemplate = colMaker.getTemplate();
		LongKeyHashtable imageTemplate = colMaker.getImageTemplate();
		curRowOffset = 0;
		int pageIdx = 0;
		// The second pass needs a fresh enumeration, because the first one has been read to its
		// end.
		pages = new CommEnumeration(_commu);
		while (pages.hasMoreElements())
		{
			DSPage page = (DSPage) pages.nextElement();
			rowMaker.makeTemplate(page);
			int rows = rowMaker.calculate();
			// A page with no rows adds nothing and advances neither pageIdx nor the row offset.
			if (rows == 0)
				continue;
			LongKeyHashtable rowTemplate = rowMaker.getRowTemplate();
			LongKeyHashtable rowImageTemplate = rowMaker.getRowImageTemplate();
			ArrayList printable = rowMaker.getPrintableObjects();
			sheetMaker.setRowHeight(rowMaker.getRowHeights(), curRowOffset);
			// One flag per cell of this page's grid; createCell marks the cells it hands out.
			byte[][] flags = new byte[rows][widths.length];
			ArrayList cells = createCell(colTemplate, rowTemplate, imageTemplate, rowImageTemplate, printable, curRowOffset, flags);
			// Summaries of exported containers are registered as formulas before addCells runs,
			// since addCells asks formular for each field's formula.
			for (int i = 0; i < page.size(); i++)
			{
				JRObjectResult obj = ExportUtil.getRealObject(page.getObject(i));
				if (obj instanceof DSContainer && ExcelToolkit.isExport(obj, false))
					formular.searchContainer((DSContainer) obj, ((DSContainer) obj).getStartYPos(), colTemplate,
						rowTemplate, printable, curRowOffset, true, subIdxOf(obj));
			}
			// merge is true here, so fields spanning several cells become merged areas.
			sheetMaker.addCells(cells, curRowOffset, flags, true);
			chartRegister.registerDynamicChart(page, colTemplate, rowTemplate, imageTemplate, rowImageTemplate,
				printable, curRowOffset, (short) 0, pageIdx++, sheetMaker);
			// Example: a first page of 12 rows and a second of 8 start at rows 0 and 12, and the
			// next page starts at row 20.
			curRowOffset += rows;
		}
		// Closing embeds the first sheet's charts before any split sheet is opened.
		sheetMaker.close();

		// Split subreports are written only when isLogicSplit is set; the i-th key gets the sheet
		// "Sheet" + (i + 2).
		for (int i = 0; isLogicSplit && i < splitOrder.size(); i++)
		{
			Object key = splitOrder.elementAt(i);
			LogicSplit split = (LogicSplit) splits.get(key);
			split.initSheetMaker(SHEET + (i + 2), workbook);
			// The columns are made once for all pieces, then rows, formulas and cells once per
			// piece; a subreport found on 3 pages runs 3 rounds before CLOSESHEET.
			split.process(LogicSplit.COLTEMPLATEMAKER);
			for (int n = ((Integer) splitCounts.get(key)).intValue(); n > 0; n--)
			{
				split.process(LogicSplit.ROWTEMPLATEMAKER);
				split.process(LogicSplit.FORMULARMAKER);
				split.process(LogicSplit.CELLADD);
			}
			split.process(LogicSplit.CLOSESHEET);
		}
		// Written last, after the first sheet and every split sheet are closed.
		workbook.write(out);
	}

	/**
	 * Template index passed to searchContainer; -1 for containers that are neither a table nor a
	 * subreport.
	 */
	private static int subIdxOf(JRObjectResult obj)
	{
		if (obj instanceof DSTableObject)
			return ((DSTableObject) obj).getSubIdx();
		if (obj instanceof DSSubReport)
			return ((DSSubReport) obj).getSubIdx();
		return -1;
	}

	public ExcelChart getExcelChart()
	{
		return chart;
	}

	public boolean isLandScape(Rectangle area)
	{
		// A null area or a square page counts as portrait.
		return area != null && area.width > area.height;
	}

	/**
	 * A container begins at the row offset of the sheet.
	 */
	public void setCurrentSheet(String sheetName, int col, int rowOffset, int index)
	{
		// Only the name and the row offset are kept; curRowOffset is also the offset the page loop
		// in writeWorkbook adds rows to.
		curSheetName = sheetName;
		curRowOffset = rowOffset;
	}

	/**
	 * A subreport to go on a sheet of its own: its pieces of all pages go to one LogicSplit.
	 */
	public void addSplitSubReport(DSContainer container) throws JRStopEngineException
	{
		// Pieces of the same subreport are grouped by template index; example: a subreport cut
		// over three pages makes one LogicSplit with a count of 3.
		Integer key = new Integer(container.getTemplateIndex());
		LogicSplit split = (LogicSplit) splits.get(key);
		if (split == null)
		{
			split = new LogicSplit(_commu, pages, worksheet, _commu.getLocale(), curArea, wordWrapType, false,
				CELLSPACING, new Hashtable(), this, formular);
			splits.put(key, split);
			splitOrder.addElement(key);
			splitCounts.put(key, new Integer(0));
		}
		split.addSplitObjects(container, false);
		// The count grows by one on every call.
		splitCounts.put(key, new Integer(((Integer) splitCounts.get(key)).intValue() + 1));
	}

	public void setIsLogicSplit(boolean isLogicSplit)
	{
		this.isLogicSplit = isLogicSplit;
	}

	/**
	 * The cells of the objects, rows counted from 0 of the page or container: an object that takes
	 * whole cells at its first cell and over the cells its spans cover, left out when its first cell
	 * is taken already (flags marks the cells taken); a picture or shape laid over the cells from
	 * where it starts to where it ends, shapes only when the parameter has them.
	 */
	public ArrayList createCell(LongKeyHashtable colTemplate, LongKeyHashtable rowTemplate,
								LongKeyHashtable imageTemplate, LongKeyHashtable rowImageTemplate,
								ArrayList printableObjects, int rowOffset, byte[][] flags)
	{
		ArrayList cells = new ArrayList();
		for (int i = 0; i < printableObjects.size(); i++)
		{
			Object[] pair = (Object[]) printableObjects.get(i);
			// keys[0] looks up the row template and keys[1] the column template.
			long[] keys = (long[]) pair[1];
			// Charts are left out here because registerDynamicChart places them.
			if (!(pair[0] instanceof JRObjectResult) || pair[0] instanceof DSChartPlatform
				|| pair[0] instanceof DSShape && !hasShapes)
				continue;
			if (pair[0] instanceof DSPicture || pair[0] instanceof DSShape)
			{
				ImageLocInfo cols = (ImageLocInfo) imageTemplate.get(keys[1]);
				ImageLocInfo rows = (ImageLocInfo) rowImageTemplate.get(keys[0]);
				// A picture or shape without both a column and a row anchor is dropped.
				if (cols != null && rows != null)
					cells.add(new ExcelImageCell(cols.getStartCell(), cols.getStartOffset(), cols.getEndCell(),
						cols.getEndOffset(), rows.getStartCell(), rows.getStartOffset(), rows.getEndCell(),
						rows.getEndOffset(), pair[0]));
				continue;
			}
			Long r = (Long) rowTemplate.get(keys[0]);
			Long c = (Long) colTemplate.get(keys[1]);
			if (r == null || c == null)
				continue;
			// The first factor of a key is taken as the start cell and the second as the number of
			// cells it covers.
			int row = ExcelToolkit.getFactor1FromKey(r.longValue());
			int col = ExcelToolkit.getFactor1FromKey(c.longValue());
			// Objects falling outside the grid or on a cell already taken are left out, so the
			// first object listed keeps the cell.
			if (row >= flags.length || col >= flags[row].length || flags[row][col] != 0)
				continue;
			// Spans are cut to the grid; example: start row 5 with a span of 4 on a grid of 7 rows
			// gives a span of 2.
			int rowSpan = Math.min(ExcelToolkit.getFactor2FromKey(r.longValue()), flags.length - row);
			int colSpan = Math.min(ExcelToolkit.getFactor2FromKey(c.longValue()), flags[row].length - col);
			for (int y = row; y < row + rowSpan; y++)
				for (int x = col; x < col + colSpan; x++)
					flags[y][x] = 1;
			cells.add(new ExcelCell(row, col, rowSpan, colSpan, pair[0]));
		}
		if (JRLog.isTrace(4))
			JRLog.trace(4, "excel type1: " + cells.size() + " cells from row " + rowOffset + " of " + curSheetName);
		return cells;
	}
}
