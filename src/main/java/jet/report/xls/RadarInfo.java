/*
 * Keeps the radar style and whether the area is filled, and both can be changed after
 * construction; getChartType reports 6.
 */
package jet.report.xls;

/**
 * A radar chart, always 2D; style 1 shows the category labels.
 */
public class RadarInfo extends ChartTypeInfo {

    public int getChartType() {
        return 6;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short s) {
        style = s;
    }

    public void setFilled(boolean flag) {
        filled = flag;
    }

    public RadarInfo(short series, short style, boolean filled) {
        // The superclass always gets false and null here, whatever the caller wants.
        super(series, false, null);
        this.style = style;
        this.filled = filled;
    }

    short style;
    boolean filled;
}
