/*
 * Settings of a scatter or bubble chart chosen by style. A connecting line and its smoothing are
 * switched on through setters, and both start off.
 */
package jet.report.xls;

/**
 * A scatter chart (style 0) or bubble chart (style 1) of Series2VInfo/Series3VInfo series.
 */
public class ScatterInfo extends ChartTypeInfo {

    public int getChartType() {
        return 7;
    }

    public short getStyle() {
        return style;
    }

    public boolean hasLine() {
        return hasLine;
    }

    public void setHasLine(boolean flag) {
        hasLine = flag;
    }

    public boolean isSmoothLine() {
        return smoothLine;
    }

    public void setSmoothLine(boolean flag) {
        smoothLine = flag;
    }

    public void setBubbleSize(short s) {
        bubbleSize = s;
    }

    public ScatterInfo(short series, boolean b3D, Info3D info3D, short style) {
        super(series, b3D, info3D);
        this.style = style;
    }

    short style;
    boolean hasLine;
    boolean smoothLine;
    /**
     * The bubble size is 1 until setBubbleSize changes it.
     */
    short bubbleSize = 1;
}
