/*
 * Extends the 2D plot area with a floor format, a Z grid and a Z axis; each setter only stores
 * what it is given.
 */
package jet.report.xls;

/**
 * The plot area of a 3D chart: adds the floor, the Z grid and the Z (series) axis.
 */
public class ChartPaper3DInfo extends ChartPaper2DInfo {

    public void setFloor(AreaFormatInfo info) {
        floor = info;
    }

    public void setGridZ(LineFormatInfo info) {
        gridZ = info;
    }

    public void setZAxis(AxisInfo info) {
        zAxis = info;
    }

    AreaFormatInfo floor;
    LineFormatInfo gridZ;
    AxisInfo zAxis;
}
