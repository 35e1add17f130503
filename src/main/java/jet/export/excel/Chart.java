/*
 * Contract between the Excel writers and a chart binder. In DyChart the calls come in order:
 * communicator, worksheet and encoding are set, pages are registered, and readyWrite is called.
 * Then fields, groups and charts are reported while cells are written, and the collected chart
 * infos are read back.
 */
package jet.export.excel;

import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;

/**
 * The charts of an Excel export: registered from the pages, told the cells the fields were placed
 * in and where each chart goes, and handing out the charts to write.
 */
public interface Chart {
	public void setCommunicator(Communicator comm);

	public void setGlobWorksheet(GlobalWorksheet gw);

	public void setEncode(String charset);

	/**
	 * objectType filters which chart objects count; DyChart keeps only platforms whose
	 * getObjectType equals it.
	 */
	public void register(DSPage page, int objectType);

	public void readyWrite();

	public boolean hasDynamicChart();

	public boolean hasChartBindTo(JRObjectResult obj);

	public boolean beSplit();

	public void handleGroup(DSGroup group, DSTemplatible tmpl);

	/**
	 * The field was placed in the cell (row, col) of the sheet.
	 */
	public void addField(DSField f, String sheetName, int row, int col, DSTemplatible tmpl, DSGroup group, int subLevel);

	public void addChart(DSChartPlatform dc, ChartLocInfo loc, short sheetIndex, String sheetName, int pageIndex, int subIndex);

	public List getCurPageChartInfo();

	public List getAllChartInfo();

	/**
	 * locationId picks among several placements of one platform, counted in the order addChart
	 * received them.
	 */
	public Object getChartInfo(DSChartPlatform platform, int locationId);
}
