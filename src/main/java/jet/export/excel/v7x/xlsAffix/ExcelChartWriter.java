/*
 * Wraps one chart for a worksheet. createChartInfo must be called first, because the getters read
 * the chart it builds. It initialises the chart platform and picks the V7 chart when the
 * properties loader is DSChartPropertiesLoader723, and the V8 chart otherwise.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPropertiesLoader723;
import jet.report.xls.ChartInfo;
import jet.report.xls.GlobalWorksheet;

public class ExcelChartWriter{
	private GlobalWorksheet worksheet; 
	private String chartName; 
	private ExcelChart chart = null;
	
	public ExcelChartWriter(GlobalWorksheet worksheet, String chartName){
		this.worksheet = worksheet;
		this.chartName = chartName;
	}
	
	public ChartInfo getChartInfo(){
		return this.chart.getChartInfo();
	}
	
	public Image getErrorImage(){
		return this.chart.getErrorImage();
	}
	
	public boolean isError(){
		return this.chart.isError();
	}
	
	public void createChartInfo(DSChartPlatform chart){
		chart.init();
		Object obj = chart.getPropertiesLoader();
		if(obj instanceof DSChartPropertiesLoader723)
			this.chart = new V7ExcelChart(this.worksheet, this.chartName);
		else
			this.chart = new V8ExcelChart(this.worksheet, this.chartName);
		this.chart.createChartInfo(chart);
	}
}
