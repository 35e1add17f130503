/*
 * Differs from BarInfo only by reporting chart type 3; every setting goes to the BarInfo
 * constructor unchanged.
 */
package jet.report.xls;

/**
 * A vertical bar chart; written as a BAR record without the transpose bit.
 */
public class ColumnInfo extends BarInfo {

    public int getChartType() {
        return 3;
    }

    public ColumnInfo(short series, boolean b3D, Info3D info3D, short style) {
        super(series, b3D, info3D, style);
    }
}
