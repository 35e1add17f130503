/*
 * Gathers the formats of the plot area, its grid lines and up to three axes, two of them value
 * axes. The setters only store references. Only the category axis can be read back through a
 * getter; the rest are read as package fields.
 */
package jet.report.xls;

/**
 * The plot area: its frame, wall, grid lines and axes.
 */
public class ChartPaper2DInfo {

    public void setPaperArea(ChartAreaInfo info) {
        paperArea = info;
    }

    public void setWall(AreaFormatInfo info) {
        wall = info;
    }

    public void setGridX(LineFormatInfo info) {
        gridX = info;
    }

    public void setGridY(LineFormatInfo info) {
        gridY = info;
    }

    public void setGridY2(LineFormatInfo info) {
        gridY2 = info;
    }

    public AxisInfo getXAxis() {
        return xAxis;
    }

    public void setXAxis(AxisInfo info) {
        xAxis = info;
    }

    public void setYAxis(YAxisInfo info) {
        yAxis = info;
    }

    public void setY2Axis(YAxisInfo info) {
        y2Axis = info;
    }

    ChartAreaInfo paperArea;
    AreaFormatInfo wall;
    LineFormatInfo gridX;
    LineFormatInfo gridY;
    /**
     * gridY2 is a line format kept apart from gridY and is stored beside y2Axis, which is a
     * YAxisInfo of its own.
     */
    LineFormatInfo gridY2;
    AxisInfo xAxis;
    YAxisInfo yAxis;
    YAxisInfo y2Axis;
}
