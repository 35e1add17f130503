/*
 * Holds three public, changeable settings of one data set; ChartDataSet reads its chart type to
 * learn how many values each item has and which range and legend rules apply.
 */
package chart.data;

/**
 * What one data set of a chart is: its chart type code (see ChartTypeInfo), the axis it is drawn
 * on (0 primary, 1 secondary) and whether its X and Z (categories and series) are turned.
 */
public class ChartDataSetInfo {

    /** chart type code */
    public int chartType;

    /** axis info: 0 primary, 1 secondary */
    public int axisInfo;

    /** not 0: X and Z are turned */
    public int turnXZ;

    public ChartDataSetInfo() {
        // A new info defaults to the first built-in type, the primary axis and no turn.
        this(ChartTypeInfo.BUILTINTYPES[0][0]);
    }

    /**
     * axisInfo and turnXZ keep their default 0: primary axis, not turned.
     */
    public ChartDataSetInfo(int type) {
        chartType = type;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int type) {
        chartType = type;
    }

    public int getAxisInfo() {
        return axisInfo;
    }

    public void setAxisInfo(int axisInfo) {
        this.axisInfo = axisInfo;
    }
}
