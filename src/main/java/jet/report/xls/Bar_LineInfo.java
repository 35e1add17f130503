/*
 * Reports chart type 15, which ChartInfo writes as a bar group followed by a line group formatted
 * with lineStyle.
 */
package jet.report.xls;

/**
 * Bars for the first half of the series and lines for the rest (half rounded up). With convert
 * set (the extra constructor argument), the first half are the lines; convert() swaps the series
 * so the bars come first again.
 */
public class Bar_LineInfo extends BarInfo {

    public int getChartType() {
        return 15;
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

    public boolean needConvert() {
        return convert;
    }

    public void convert() {
        if (!convert)
            return;
        int size = series.size();
        // half rounds up, so 5 series give 3, and moving the first three to the end turns
        // a,b,c,d,e into d,e,a,b,c.
        int half = size / 2 + size % 2;
        for (int i = 0; i < half; i++)
            series.addElement(series.remove(0));
        // Clearing the flag makes a second call do nothing, so the series are never rotated twice.
        convert = false;
    }

    public Bar_LineInfo(short series, short barStyle) {
        super(series, false, null, barStyle);
    }

    public Bar_LineInfo(short series, short barStyle, boolean convert) {
        this(series, barStyle);
        this.convert = convert;
    }

    ChartLabelInfo y1AxisName;
    short lineStyle;
    boolean convert;
}
