/*
 * Declares the conversion of a DSChartPlatform into a ChartInfo, with an error flag and an error
 * image as the outcome when the conversion fails.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.report.xls.ChartInfo;

/**
 * Turns a chart of the result into the ChartInfo the Excel export writes.
 */
public interface ExcelChart {
	public void createChartInfo(DSChartPlatform chart);

	public ChartInfo getChartInfo();

	public Image getErrorImage();

	public boolean isError();
}
