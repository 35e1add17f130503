/*
 * Stores the two pie settings next to the series count and 3D data that ChartTypeInfo keeps;
 * getChartType reports 1.
 */
package jet.report.xls;

/**
 * A pie chart: anStart is the angle of the first slice, pcDonut the size of the hole.
 */
public class PieInfo extends ChartTypeInfo {

    public int getChartType() {
        return 1;
    }

    public PieInfo(short series, boolean b3D, Info3D info3D, short anStart, short pcDonut) {
        super(series, b3D, info3D);
        this.anStart = anStart;
        this.pcDonut = pcDonut;
    }

    short anStart;
    short pcDonut;
}
