/*
 * Extends the chart holder with the chart's own data, which is still waiting to be bound to sheet
 * cells.
 */
package jet.export.excel.chart;

import jet.datastream.DSChartPlatform;
import jet.export.excel.ExcelChartInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;

/**
 * A chart to write with the data it still has to be bound to; the data is dropped once bound.
 */
public class BindChartInfo extends ExcelChartInfo
{
  private ChartDataInfo chartData;

  public BindChartInfo( DSChartPlatform platform, ChartInfo chartInfo, ChartLocInfo location,
                        String sheetName, ChartDataInfo chartData )
  {
    super( platform, chartInfo, location, sheetName );
    this.chartData = chartData;
  }

  public ChartDataInfo getChartData()
  {
    return chartData;
  }

  /**
   * DyChart sets this to null once the chart is bound. Its bind returns at once on null data, so
   * each chart is bound at most once.
   */
  public void setChartData( ChartDataInfo chartData )
  {
    this.chartData = chartData;
  }
}
