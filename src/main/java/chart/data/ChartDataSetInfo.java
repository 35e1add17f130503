package chart.data;

/**
 * What one data set of a chart is: its chart type code (see ChartTypeInfo), the axis it is drawn
 * on (0 primary, 1 secondary) and whether its X and Z (categories and series) are turned.
 */
public class ChartDataSetInfo {

    /** chart type code */
    public int I;

    /** axis info: 0 primary, 1 secondary */
    public int C;

    /** not 0: X and Z are turned */
    public int Z;

    public ChartDataSetInfo() {
        this(ChartTypeInfo.BUILTINTYPES[0][0]);
    }

    public ChartDataSetInfo(int type) {
        I = type;
    }

    public int getChartType() {
        return I;
    }

    public void setChartType(int type) {
        I = type;
    }

    public int getAxisInfo() {
        return C;
    }

    public void setAxisInfo(int axisInfo) {
        C = axisInfo;
    }
}
