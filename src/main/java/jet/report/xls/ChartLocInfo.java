package jet.report.xls;

/**
 * Where a chart, picture or shape sits on a sheet.
 */
public class ChartLocInfo {
}
