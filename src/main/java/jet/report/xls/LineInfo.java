/*
 * Line chart settings: style takes one of the three constants below, and getChartType reports 4.
 */
package jet.report.xls;

public class LineInfo extends ChartTypeInfo {
    public static final short NORMAL = 0;
    public static final short STACKED = 1;
    public static final short F100STACKED = 3;

    public int getChartType() {
        return 4;
    }

    public short getStyle() {
        return style;
    }

    public LineInfo(short series, boolean b3D, Info3D info3D, short style) {
        super(series, b3D, info3D);
        this.style = style;
    }

    short style;
}
