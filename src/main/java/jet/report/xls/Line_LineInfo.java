/*
 * A LineInfo that reports chart type 16 and carries a name for its Y1 axis.
 */
package jet.report.xls;

/**
 * Lines on the primary axis for the first half of the series and on the secondary for the rest.
 */
public class Line_LineInfo extends LineInfo {

    public int getChartType() {
        return 16;
    }

    public ChartLabelInfo getY1AxisName() {
        return y1AxisName;
    }

    public void setY1AxisName(ChartLabelInfo labelinfo) {
        y1AxisName = labelinfo;
    }

    public void setLineStyle(short s) {
        lineStyle = s;
    }

    public Line_LineInfo(short series, short style) {
        super(series, false, null, style);
        // lineStyle starts equal to style, but setLineStyle changes only lineStyle, so getStyle
        // keeps returning the constructor's value.
        lineStyle = style;
    }

    ChartLabelInfo y1AxisName;
    short lineStyle;
}
