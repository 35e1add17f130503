/*
 * Collects chart data for an Excel export and answers chart queries through one DyChart, to which
 * every public method delegates. Pages are registered first. Then registerEnd, or the first query,
 * runs readyWrite at most once through prepare, so queries see prepared data. Group, field and
 * chart calls feed the same delegate, so all state lives there.
 */
package jet.export.excel;

import java.util.List;
import java.util.Locale;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.chart.DyChart;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;

public final class ExcelChart {
	private Chart chart;
	private Locale locale;

	/**
	 * Starts true and is cleared after the first readyWrite, so later prepare calls do nothing.
	 */
	private boolean needsReady=true;

	public ExcelChart(Communicator comm, GlobalWorksheet gw,String charset,Locale locale ){
		chart = new DyChart();
		chart.setCommunicator(comm);
		chart.setGlobWorksheet(gw);
		chart.setEncode(charset);
		this.locale = locale;
	}

	public void register(DSPage page, int objectType) {
		chart.register(page, objectType);
	}

	public  void registerEnd(){
		prepare();
	}

	// readyWrite 只调用一次
	private void prepare(){
		if(needsReady){
			chart.readyWrite();
			needsReady=false;
		}
	}

	/**
	 * Runs prepare first, so the answer is valid even when registerEnd was never called.
	 */
	public boolean hasDynamicChart(){
		prepare();
		return chart.hasDynamicChart();
	}

	public void handleGroup(DSGroup group, DSTemplatible tmpl) {
		chart.handleGroup(group, tmpl);
	}

	public void addField(DSField f, String fieldId, int objectType, int recordNo,
			DSContainer section, DSGroup group, int subLevel) {
		// The delegate receives the section's template rather than the section itself.
		chart.addField(f, fieldId, objectType, recordNo,
			section.getTemplate(), group, subLevel);
	}

	public void addChart(DSChartPlatform dc, ChartLocInfo loc, short visible,
		String uid, int iDownFx, int iDownFy) {
		chart.addChart(dc, loc, visible, uid, iDownFx, iDownFy);
	}

	public List getCurPageChartInfo(){
		return chart.getCurPageChartInfo();
	}
	
	/**
	 * Returns chart info for all pages, not only the current page.
	 */
	public List getLastChartInfo(){	
		return chart.getAllChartInfo();
	}
 
	public Object getChart(DSChartPlatform platform, int locationId){ 
		prepare();
		return chart.getChartInfo(platform, locationId);
	}

	public boolean hasChartBindTo(JRObjectResult obj){
		prepare();
		return chart.hasChartBindTo(obj); 
	}

	public boolean hasSplit(){
		return chart.beSplit();
	}
}
