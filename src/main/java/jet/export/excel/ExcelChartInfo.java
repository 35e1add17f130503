/*
 * Holder that pairs a result chart with its generated chart records, its placement and its sheet
 * name. Nothing here copies, so the getters return the references passed in and the ChartInfo
 * stays shared with its creator.
 */
package jet.export.excel;

import jet.datastream.DSChartPlatform;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;

/**
 * A chart to write: the chart of the result, the records made from it, the sheet and where on the
 * sheet it goes.
 */
public class ExcelChartInfo {
	private DSChartPlatform platform;
	private ChartInfo chartInfo;
	private ChartLocInfo location;
	private String sheetName;

	public ExcelChartInfo(DSChartPlatform platform, ChartInfo chartInfo, ChartLocInfo location, String sheetName) {
		this.platform = platform;
		this.chartInfo = chartInfo;
		this.location = location;
		this.sheetName = sheetName;
	}

	public DSChartPlatform getPlatform() {
		return platform;
	}

	public ChartInfo getChartInfo() {
		return chartInfo;
	}

	public ChartLocInfo getLocation() {
		return location;
	}

	public String getSheetName() {
		return sheetName;
	}
}
