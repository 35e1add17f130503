/*
 * Exports a queue of report containers to one worksheet in steps driven by process(). Containers
 * are queued with addSplitObjects, and initSheetMaker must run before any step because each step
 * uses the sheet maker. COLTEMPLATEMAKER lays out columns once across every queued container and
 * opens the sheet. Then, for each container in turn, ROWTEMPLATEMAKER builds its rows and pending
 * cells, FORMULARMAKER hands it to the formula helper and moves on, and CELLADD writes the pending
 * cells. CLOSESHEET finishes the sheet.
 */
package jet.export.excel.type1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.Workbook;

public class LogicSplit {
	private Communicator communicator; 
	private CommEnumeration enumeration; 
	private GlobalWorksheet worksheet;
	private Locale locale;
	private int wrapMode;
	private boolean clear;
	private float cellSpacing;
	private java.awt.Rectangle area;
	private ExportToXlsType1 exporter;
	/**
	 * Set once a container is queued with last=true; later adds are still accepted.
	 */
	private boolean closed = false;
	
	private ExcelRowTemplateMaker rowMaker;
	private ExcelSheetMaker sheetMaker;
	private ExcelFomular formular;
	private java.util.Hashtable templateTable;
	private Vector containers;
	private String sheetName;
	private int[] columnWidths;
	private LongKeyHashtable colTemplate;
	private LongKeyHashtable imageTemplate;
	private LongKeyHashtable rowTemplate;
	private LongKeyHashtable rowImageTemplate;
	private int[] rowHeights;
	private ArrayList printableObjects ;
	private ArrayList pendingCells;
	private byte[][] cellFlags;
	/**
	 * First sheet row of the current container, equal to the rows used by all earlier containers.
	 */
	private int rowOffset;
	private int totalHeight;
	/**
	 * Index of the container the next row and formula steps work on, advanced only by
	 * collectCells.
	 */
	private int size = 0;
	// step codes accepted by process()
	public final static int COLTEMPLATEMAKER = 1;
	public final static int ROWTEMPLATEMAKER = 2;
	public final static int FORMULARMAKER = 3;
	public final static int CELLADD = 4;
	public final static int CLOSESHEET = 5;
	
	public LogicSplit(Communicator communicator, CommEnumeration enumeration, 
					GlobalWorksheet worksheet, Locale locale, 
					java.awt.Rectangle area, int wrapMode, boolean clear, float cellSpacing,
					java.util.Hashtable templateTable, 
					ExportToXlsType1 exporter, ExcelFomular formular) {
		this.communicator = communicator;
		this.enumeration = enumeration;
		this.worksheet = worksheet;
		this.locale = locale;
		this.wrapMode = wrapMode;
		this.clear = clear;
		this.cellSpacing = cellSpacing;
		this.area = area;
		this.rowOffset = 0;
		this.totalHeight = 0;
		this.exporter = exporter;
		this.formular = formular;
		this.rowMaker = new ExcelRowTemplateMaker(this.clear, this.cellSpacing);

		this.templateTable = templateTable;
		this.containers = new Vector(); 
		this.rowTemplate = new LongKeyHashtable(); 
		this.rowImageTemplate = new LongKeyHashtable();
		this.printableObjects = new ArrayList();
	}
	
	/**
	 * columnWidths is still null here unless prepareColumns already ran; prepareColumns passes the
	 * real widths to the sheet maker afterwards.
	 */
	public void initSheetMaker(String sheetName, Workbook workbook){
		this.sheetMaker = new ExcelSheetMaker(workbook, this.worksheet, this.enumeration, this.communicator, this.exporter);
		this.sheetMaker.setExcelLandScape(exporter.isLandScape(this.area));
		this.sheetMaker.setColumnWidths(this.columnWidths);
		this.sheetMaker.setLocale(this.locale);
		this.sheetMaker.wordWrap(this.wrapMode);
		this.sheetMaker.setExcelFormula(this.formular);
		this.sheetName = sheetName;
		this.sheetMaker.setCurrentSheetName(sheetName);
	} 

	public void addSplitObjects(DSContainer container, boolean last){
		containers.add(container);
		if(last) this.closed = true;
	}
	
	public boolean isClose(){
		return this.closed;
	}
	
	private void close() throws IOException  {
		sheetMaker.close();
	}
	
	/**
	 * Scans every queued container so all of them share one column layout; an IOException from one
	 * container is printed and that container's remaining data is skipped.
	 */
	private void prepareColumns()  {
		ExcelColTemplateMaker aColumnMaker = new ExcelColTemplateMaker(formular, clear, cellSpacing);
		int size = containers.size(); 
		for( int i = 0; i< size; i++){ 
			Object obj = containers.get(i); 
			if (obj instanceof DSContainer) { 
				try {
					aColumnMaker.searchContainer((DSContainer) obj, area); 
				} catch (IOException e){
					e.printStackTrace();
				} 
			} 
		} 
		aColumnMaker.calculate();
		columnWidths = aColumnMaker.getColumnWidths();
		colTemplate = aColumnMaker.getTemplate();
		imageTemplate = aColumnMaker.getImageTemplate();
		
		this.sheetMaker.setColumnWidths(columnWidths);
		this.sheetMaker.openWorkBook(this.sheetName);
	}
	
	private void prepareRows() {
		resetRows();
		// With no container left, the step does nothing beyond clearing rowHeights, so an extra
		// call past the end is harmless.
		if(this.size >= containers.size()) return; 
		Object obj = containers.get(this.size);
		if(!(obj instanceof DSContainer)) return;
		
		rowMaker.clear();
		// Each container starts below the previous ones: if the first used 12 rows and the second
		// uses 8, the second starts at row 12 and totalHeight becomes 20.
		rowOffset = totalHeight;
	
		exporter.setCurrentSheet(sheetName,0,this.rowOffset,this.size);
		
		rowMaker.SearchContainer((DSContainer) obj, 0, area);
		rowMaker.splitDSShapes();
		
		this.totalHeight += rowMaker.calculate();
		rowTemplate = rowMaker.getRowTemplate();
		rowImageTemplate = rowMaker.getRowImageTemplate();
		printableObjects = rowMaker.getPrintableObjects();
		rowHeights = rowMaker.getRowHeights();
		
		sheetMaker.setRowHeight(rowHeights, rowOffset);

		// One flag per row and column of this container, sized from columnWidths, so
		// COLTEMPLATEMAKER must have run first.
		cellFlags = new byte[rowHeights.length][columnWidths.length];
		pendingCells = this.exporter.createCell(colTemplate, rowTemplate, imageTemplate, rowImageTemplate, printableObjects, rowOffset, cellFlags);
	}
	
	private void collectCells() throws IOException, JRStopEngineException {
		int subIdx = -1;
		if(this.size >= containers.size()) return; 
		Object obj = containers.get(this.size);
		// The index advances here rather than in prepareRows, so ROWTEMPLATEMAKER followed by
		// FORMULARMAKER both act on the same container.
		this.size++;
		if(!(obj instanceof DSContainer)) return;
		// Containers that are neither tables nor subreports keep subIdx -1.
		if( obj instanceof DSTableObject )
			subIdx = ((DSTableObject)obj).getSubIdx();
		else if( obj instanceof DSSubReport )
			subIdx = ((DSSubReport)obj).getSubIdx();
		this.formular.searchContainer((DSContainer) obj, ((DSContainer)obj).getStartYPos(), colTemplate, 
			rowTemplate, printableObjects, rowOffset, true, subIdx);
	}
	
	private void writeCells() throws IOException, JRStopEngineException {
		sheetMaker.addCells(pendingCells, rowOffset, cellFlags, true);
		// The cells are dropped once written, so each CELLADD needs a fresh ROWTEMPLATEMAKER
		// before it.
		pendingCells = null;
		cellFlags = null;
	}
	
	/**
	 * Step codes not matched by any case are ignored.
	 */
	public void process(int StepCode) throws IOException , JRStopEngineException  {
		switch (StepCode) {
		case COLTEMPLATEMAKER :
			prepareColumns();
			break;
		case ROWTEMPLATEMAKER :
			prepareRows();
			break;
		case FORMULARMAKER :
			collectCells();
			break;
		case CELLADD :
			writeCells();
			break;
		case CLOSESHEET :
			close();
			break;
		}
		
	}
	
	private void resetRows() {
		this.rowHeights = null;
	}
}
