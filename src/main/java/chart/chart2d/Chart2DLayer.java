/*
 * Maps one 2D chart layer's value space onto the screen and paints its axes, grid, wall and
 * threshold areas. setBounds supplies the plot (model) and target (panel) rectangles, and one of
 * the transform methods fills the matrix m2. init reads the axis ranges, then locate places the
 * axis lines, ticks, labels and wall in model units (a value times its axis unit) and maps them
 * through m2 to target points. When depth is on, locate also keeps copies of those points moved by
 * the depth offsets, and the paint methods use them for the back edges. The paint methods only
 * read the arrays locate built, and the grid and wall searches only read the paths painting built,
 * so that call order must hold.
 */
package chart.chart2d;

import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartWallProperties;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A 2D chart layer holding an x and a y axis.
 */
public class Chart2DLayer {
    /**
     * Values for xLabelMode: where locate places the x axis line. YORIGIN puts it at value 0, or
     * at yMin when the whole range is above zero. YMIN puts it at the bottom of the value range
     * and YMAX at the top.
     */
    public static final int AXIS_X_POSITION_YORIGIN = 0;
    public static final int AXIS_X_POSITION_YMIN = 1;
    public static final int AXIS_X_POSITION_YMAX = 2;
    /**
     * Values for yLabelMode, the mirror of the x modes: the y axis line sits at x value 0 (or xMin
     * when it is above zero), at the left end of the x axis or at its right end.
     */
    public static final int AXIS_Y_POSITION_XORIGIN = 0;
    public static final int AXIS_Y_POSITION_XMIN = 1;
    public static final int AXIS_Y_POSITION_XMAX = 2;

    /**
     * The axes this layer lays out. init and setAxisY(float, float) cast the y axis to
     * ChartNumericAxis, so it must be numeric. The x axis may be numeric or category.
     */
    protected ChartAxis axisX;
    protected ChartAxis axisY;

    /**
     * Plot rectangle in model units, as copied in setBounds. Its width and height are the lengths
     * passed to the axes to get their unit size.
     */
    private Rectangle2D.Float plotBounds;
    /**
     * Panel rectangle in target (screen) units that the transform methods map the plot into.
     */
    private Rectangle2D.Float targetBounds;

    /**
     * Extra factors from setBounds, multiplied into the plot-to-target scale by each transform
     * method.
     */
    private float valueScaleX;
    private float valueScaleY;

    /**
     * Model-to-target matrix. It is rebuilt by each transform method and used by locate,
     * buildWallPoints, buildThresholdShapes and transformPoints.
     */
    protected Chart2DMatrix m2;
    /** The temporal matrix for calculation. */
    private Chart2DMatrix matrixTemp;

    /** Zero positions on the x and y axes. */
    private float originX, originY;

    /**
     * One of the AXIS_X_POSITION_* values. Any other value leaves the x axis at model y 0 because
     * the switch in locate falls to default.
     */
    private int xLabelMode;
    private int yLabelMode;

    // the outline of wall
    private float[][] wallPoints;

    //position
    protected float[][] axisXPos, axisYPos;
    /**
     * X tick positions in model units (tick x, axis line y). They are filled by setAxisX(float,
     * float) and mapped to xTickPoints in locate.
     */
    private float[][] xTickPos;
    /**
     * Y tick positions in model units (axis line x, tick y). tYTickPos holds the same points in
     * target units.
     */
    protected float[][] yTickPos;

    /**
     * Model positions for x labels. For numeric and line-unit category axes this is the same array
     * as xTickPos. Otherwise it holds the midpoints between category boundaries.
     */
    private float[][] xCenterPos;

    //point position
    private float[][] xTickPoints, xLabelPoints;
    /**
     * Target-space y tick points. They are reused as the y label anchors, as the y grid line
     * positions and as the band edges in paintWall.
     */
    protected float[][] tYTickPos;

    //depth axis points
    private float[][] depthXTickPoints, depthXLabelPoints, depthYTickPoints, depthAxisXPos, depthAxisYPos;

    /**
     * Axis value ranges read in init. xMin and xMax are only set for a numeric x axis; otherwise
     * they keep earlier values (0 at first).
     */
    private float xMin, yMin, xMax, yMax;

    /**
     * Target-space ends of the x axis line, and tYPos those of the y axis line. Each holds two
     * points.
     */
    private float[][] axisXPoints;
    protected float[][] tYPos;

    //depth axis
    private boolean hasDepth;
    /**
     * The depth length.
     */
    private int depth;
    /**
     * Source of the wall and threshold settings read during locate and painting.
     */
    private Chart2DPaper paper;
    /**
     * Set by the transform methods. It is true for the bench variants, where model x runs along
     * the screen's vertical direction. locate and the paint methods read it to pick the right
     * coordinate of each point.
     */
    private boolean transposed;
    /**
     * The grid lines in x axis.
     */
    private Line2D[] xGridLines;
    /**
     * The grid lines in y axis
     */
    protected Line2D[] gridYPath;
    /**
     * The graphics path made of the x-axis grid lines.
     */
    protected GeneralPath gridXAreaPath; // x-axis
    /**
     * The graphics path made of the y-axis grid lines.
     */
    protected GeneralPath gridYAreaPath; // y-axis
    /**
     * Indicates if the depth should be used.
     */
    private boolean useDepth = false;
    /**
     * Depth direction in degrees. It sets how the depth length splits into depthOffsetX and
     * depthOffsetY.
     */
    private int depthDirection;
    /**
     * Target-space depth shift. Depth copies of points use x - depthOffsetX and y + depthOffsetY.
     * Both values are kept at zero or above.
     */
    float depthOffsetX;
    float depthOffsetY;
    /**
     * Indicates if combo style is used.
     */
    private boolean combo;
    /**
     * The threshold line1 area points.
     */
    private float[][] thresholdPoints1;
    /**
     * The threshold line2 area points.
     */
    private float[][] thresholdPoints2;

    /**
     * The wall path for search.
     */
    GeneralPath wallPath = new GeneralPath();

    /**
     * A stored count with only a getter and a setter in this class.
     */
    private int chartCount;

    /**
     * Both matrices are made once here and reset with unit() on every transform call. The origin
     * stays at 0 until updateZeroPositions runs inside a transform method.
     */
    Chart2DLayer(Chart2DPaper paper) {
        this.paper = paper;
        matrixTemp = new Chart2DMatrix();
        m2 = new Chart2DMatrix();
        originX = 0;
        originY = 0;
    }

    /**
     * Initializes the depth offsets, the grid paths and the axis ranges.
     */
    public void init() {
        // Depth applies only when it is both enabled and longer than zero. The offsets below are
        // still computed from depth even when hasDepth is false.
        hasDepth = useDepth && (depth > 0);
        // Splits the depth length along depthDirection (degrees to radians via the π/180 factor).
        // For example, depth 10 at 45° gives about 7.07 for each offset. At 135° the cosine is
        // negative, so x becomes 0 after the clamp below and y stays about 7.07.
        depthOffsetX = (float) (depth * Math.cos(0.017453292519943295 * depthDirection));
        depthOffsetY = (float) (depth * Math.sin(0.017453292519943295 * depthDirection));
        //clamp negative offsets to zero
        depthOffsetX = depthOffsetX < 0 ? 0 : depthOffsetX;
        depthOffsetY = depthOffsetY < 0 ? 0 : depthOffsetY;
        // Resets the combo flag on every init, so setCombo must be called after init for the flag
        // to stick.
        combo = false;
        // Fresh paths here are required: paintGrid calls reset on them and would fail if init had
        // never run.
        gridXAreaPath = new GeneralPath();
        gridYAreaPath = new GeneralPath();
        // Requires a numeric y axis, since the cast fails for any other kind. These bounds drive
        // the axis placement, the wall and the clamping in availableValue.
        yMin = (float) ((ChartNumericAxis) axisY).getMin();
        yMax = (float) ((ChartNumericAxis) axisY).getMax();

        // A category x axis has no numeric range, so xMin and xMax keep whatever they held before.
        if (axisX instanceof ChartNumericAxis) {
            xMin = (float) ((ChartNumericAxis) axisX).getMin();
            xMax = (float) ((ChartNumericAxis) axisX).getMax();
        }
    }

    /**
     * calculate the x,y, on the axis
     */
    private void updateZeroPositions() {
        if (axisX != null) {
            originX = axisX.getZeroPosition(plotBounds.width);
        }
        if (axisY != null) {
            originY = axisY.getZeroPosition(plotBounds.height);
        }
    }

    /**
     * At this time I have already known the coordinate of the Axis in value, I
     * need to find the coordinate in the plot instead, also the coordinates of
     * every tick mark and label of the axis.
     */
    void locate() {
        // Repeats the depth setup from init, so setDepth, setDepthDirection and setUseDepth calls
        // made after init take effect here.
        hasDepth = useDepth && (depth > 0);
        depthOffsetX = (float) (depth * Math.cos(0.017453292519943295 * depthDirection));
        depthOffsetY = (float) (depth * Math.sin(0.017453292519943295 * depthDirection));
        //clamp negative offsets to zero
        depthOffsetX = depthOffsetX < 0 ? 0 : depthOffsetX;
        depthOffsetY = depthOffsetY < 0 ? 0 : depthOffsetY;
        // With either axis missing, nothing is recomputed and the point arrays keep their previous
        // contents.
        if (axisX != null && axisY != null) {
            axisXPos = new float[2][2];
            axisYPos = new float[2][2];
            //using ChartAxis.getUnit()
            float uX = axisX.getUnit(plotBounds.width);
            float uY = axisY.getUnit(plotBounds.height);

            // If is in transposed direction, make unit width of xAxis to 60.
            if (!transposed) {
                // transposed===false
                if (axisX.getProperties().isBestEffort() || axisX.getProperties().getLabelTextStyle().getWordWrapper()) {
                    //set max unit width = deltaX*xScale
                    axisX.setUnitWidth((int) (uX * m2.xScale));
                }
            } else {
                // transposed===true
                axisX.setUnitWidth(60);
            }

            // A numeric x axis line spans xMin..xMax in model units. A category axis always spans
            // the full plot width, from 0 to width.
            if (axisX instanceof ChartNumericAxis) {
                axisXPos[0][0] = xMin * uX;
                axisXPos[1][0] = xMax * uX;
            } else {
                axisXPos[0][0] = 0;
                axisXPos[1][0] = plotBounds.width;
            }

            // Work out x axis position relative to the top or bottom of the graph depending on the x label mode.
            float xPosInPlot = 0, yPosInPlot = 0;
            // Picks the model y for the x axis line. For example, with YORIGIN, yMin 20 and uY 2
            // the line goes to model 40, because 0 lies below the range. With yMin -10 it stays at
            // model 0, where value 0 lies.
            switch (xLabelMode) {
                case AXIS_X_POSITION_YMAX:
                    xPosInPlot = yMax * uY;
                    break;
                case AXIS_X_POSITION_YMIN:
                    xPosInPlot = yMin * uY;
                    break;
                case AXIS_X_POSITION_YORIGIN:
                    if (yMin > 0) {
                        xPosInPlot = yMin * uY;
                    } else {
                        xPosInPlot = 0;
                    }
                    break;
                default:
                    break;
            }
            // vertical coordinate
            axisXPos[0][1] = xPosInPlot;
            axisXPos[1][1] = xPosInPlot;

            // Work out y axis position relative to the left or right of the graph depending on the y label mode.
            switch (yLabelMode) {
                case AXIS_Y_POSITION_XMAX:
                    yPosInPlot = axisXPos[1][0];
                    break;
                case AXIS_Y_POSITION_XMIN:
                    yPosInPlot = axisXPos[0][0];
                    break;
                case AXIS_Y_POSITION_XORIGIN:
                    if (axisX instanceof ChartNumericAxis) {
                        if (xMin > 0) {
                            yPosInPlot = xMin * uX;
                        } else {
                            yPosInPlot = 0;
                        }
                    } else {
                        yPosInPlot = 0;
                    }
                    break;
                default:
                    break;
            }
            // horizontal coordinate
            axisYPos[0][0] = yPosInPlot;
            axisYPos[1][0] = yPosInPlot;

            // vertical coordinate
            axisYPos[0][1] = yMin * uY;
            axisYPos[1][1] = yMax * uY;

            // Target copies are kept separate because buildWallPoints and buildThresholdShapes
            // still read the model arrays axisXPos and axisYPos.
            axisXPoints = new float[axisXPos.length][2];
            tYPos = new float[axisYPos.length][2];
            m2.transform(axisXPos, axisXPoints);
            m2.transform(axisYPos, tYPos);

            // The ticks are placed on the axis lines computed above, so these calls must come
            // after the two switches. They fill xTickPos, xCenterPos and yTickPos, which are read
            // just below.
            setAxisX(uX, xPosInPlot);
            setAxisY(uY, yPosInPlot);

            xTickPoints = new float[xTickPos.length][2];
            xLabelPoints = new float[xCenterPos.length][2];
            tYTickPos = new float[yTickPos.length][2];

            m2.transform(xTickPos, xTickPoints);
            m2.transform(xCenterPos, xLabelPoints);
            m2.transform(yTickPos, tYTickPos);

            // Depth copies shift every target point by -depthOffsetX and +depthOffsetY. paintAxis
            // uses them instead of the front points, so the axes are drawn on the back plane.
            if (hasDepth) {
                depthAxisXPos = new float[axisXPos.length][2];
                depthAxisYPos = new float[axisYPos.length][2];
                depthXTickPoints = new float[xTickPos.length][2];
                depthXLabelPoints = new float[xCenterPos.length][2];
                depthYTickPoints = new float[yTickPos.length][2];

                for (int i = 0; i < axisXPoints.length; i++) {
                    depthAxisXPos[i][0] = axisXPoints[i][0] - depthOffsetX;
                    depthAxisXPos[i][1] = axisXPoints[i][1] + depthOffsetY;
                }
                for (int i = 0; i < xTickPoints.length; i++) {
                    depthXTickPoints[i][0] = xTickPoints[i][0] - depthOffsetX;
                    depthXTickPoints[i][1] = xTickPoints[i][1] + depthOffsetY;
                }
                for (int i = 0; i < xLabelPoints.length; i++) {
                    depthXLabelPoints[i][0] = xLabelPoints[i][0] - depthOffsetX;
                    depthXLabelPoints[i][1] = xLabelPoints[i][1] + depthOffsetY;
                }
                for (int i = 0; i < tYPos.length; i++) {
                    depthAxisYPos[i][0] = tYPos[i][0] - depthOffsetX;
                    depthAxisYPos[i][1] = tYPos[i][1] + depthOffsetY;
                }
                for (int i = 0; i < tYTickPos.length; i++) {
                    depthYTickPoints[i][0] = tYTickPos[i][0] - depthOffsetX;
                    depthYTickPoints[i][1] = tYTickPos[i][1] + depthOffsetY;
                }
            }
            // The wall corners use the axis extents, so the wall covers xMin..xMax (or the full
            // width for category axes) by yMin..yMax.
            buildWallPoints(axisXPos[0][0], axisXPos[1][0], axisYPos[0][1], axisYPos[1][1]);
            // If use threshold stuff, build it
            buildThresholdShapes();
        }
    }

    /**
     * Recalculate the position for the depth y axis.
     *
     * @param depthOffsetX The depth in x direction.
     * @param depthOffsetY The depth in y direction.
     */
    public void resetDepthPos(float depthOffsetX, float depthOffsetY) {
        depthAxisYPos = new float[axisYPos.length][2];
        depthYTickPoints = new float[yTickPos.length][2];

        for (int i = 0; i < tYPos.length; i++) {
            depthAxisYPos[i][0] = tYPos[i][0] - depthOffsetX;
            depthAxisYPos[i][1] = tYPos[i][1] + depthOffsetY;
        }
        for (int i = 0; i < tYTickPos.length; i++) {
            depthYTickPoints[i][0] = tYTickPos[i][0] - depthOffsetX;
            depthYTickPoints[i][1] = tYTickPos[i][1] + depthOffsetY;
        }
    }

    /**
     * Clamps y into [yMin, yMax]. For example, with the range 0..100, 150 gives 100 and -5 gives
     * 0.
     */
    public float availableValue(float y) {
        float value = (y < yMax) ? y : yMax;
        value = (value > yMin) ? value : yMin;
        return value;
    }

    /**
     * Same clamp against the x range. With a category x axis, xMin and xMax are not refreshed by
     * init.
     */
    public float availableValueX(float x) {
        float value = (x < xMax) ? x : xMax;
        value = (value > xMin) ? value : xMin;
        return value;
    }

    public float getXLength() {
        return plotBounds.width;
    }

    public float getYLength() {
        return plotBounds.height;
    }

    /**
     * Without an axis, the whole plot width counts as one unit.
     */
    float getXUnit() {
        return axisX == null ? plotBounds.width : axisX.getUnit(plotBounds.width);
    }

    float getYUnit() {
        return axisY == null ? plotBounds.height : axisY.getUnit(plotBounds.height);
    }

    void setXLabelMode(int xLabelMode) {
        this.xLabelMode = xLabelMode;
    }

    void setYLabelMode(int yLabelMode) {
        this.yLabelMode = yLabelMode;
    }

    /**
     * Copies both rectangles into float form and stores the value factors. This must be called
     * before any transform method, which divides by the plot width and height.
     */
    void setBounds(Rectangle plotBound, Rectangle panelBound,
                   float xCoorFactor, float yCoorFactor) {
        this.plotBounds = new Rectangle2D.Float(plotBound.x, plotBound.y,
                plotBound.width, plotBound.height);
        this.targetBounds = new Rectangle2D.Float(panelBound.x, panelBound.y,
                panelBound.width, panelBound.height);
        this.valueScaleX = xCoorFactor;
        this.valueScaleY = yCoorFactor;
    }

    /**
     * Lets callers map their own model points with the current m2. The destination array must have
     * at least as many rows as points.
     */
    void transformPoints(float[][] points, float[][] dstPoints) {
        m2.transform(points, dstPoints);
    }

    /**
     * Transforms the model to the target bounds with the y axis mirrored.
     */
    public void transformNormal() {
        // For example, with a plot width of 200, a target width of 400 and valueScaleX 1, scaleX
        // is 2. The plot center (100, ·) is first moved to 0 so that scaling happens about the
        // center.
        float k1 = plotBounds.width / 2;
        float k2 = plotBounds.height / 2;
        float k3 = targetBounds.width / plotBounds.width;
        float k4 = targetBounds.height / plotBounds.height;
        float scaleX = k3 * valueScaleX;
        float scaleY = k4 * valueScaleY;
        float centerX = targetBounds.x + targetBounds.width / 2;
        float centerY = targetBounds.y + targetBounds.height / 2;

        // The origins must be fresh before the final shift below uses them.
        updateZeroPositions();
        matrixTemp.unit();
        m2.unit();
        m2.shift(-k1, -k2);
        m2.scale(scaleX, scaleY);
        matrixTemp.xmirror();
        matrixTemp.shift(centerX, centerY);
        // matrixTemp holds the xmirror step and the move to the target center. Multiplying it in
        // after the scale is what moves the mirrored, scaled plot to the center of the target.
        m2.mul(matrixTemp);
        // Shifts by the scaled origin, with the y term negated to match the mirrored direction.
        m2.shift(originX * scaleX, -originY * scaleY);
        transposed = false;
    }

    /**
     * Transforms the model to the target bounds in transposed direction.
     */
    public void transformBench0() {
        float k1 = plotBounds.width / 2;
        float k2 = plotBounds.height / 2;
        // Transposed: plot width maps onto target height and plot height onto target width. The
        // value factors are swapped for the same reason.
        float k3 = targetBounds.height / plotBounds.width;
        float k4 = targetBounds.width / plotBounds.height;
        float scaleX = k3 * valueScaleY;
        float scaleY = k4 * valueScaleX;
        float centerX = targetBounds.x + targetBounds.width / 2;
        float centerY = targetBounds.y + targetBounds.height / 2;

        updateZeroPositions();
        matrixTemp.unit();
        m2.unit();
        m2.shift(-k1, -k2);
        m2.scale(scaleX, scaleY);
        matrixTemp.bench1();
        m2.mul(matrixTemp);
        m2.shift(centerX, centerY);
        // Both shifts are applied after the bench1 step, so the origin terms are swapped: originY
        // moves target x and originX moves target y.
        m2.shift(originY * scaleY, originX * scaleX);
        transposed = true;
    }

    /**
     * Transforms the model to the target bounds in transposed and mirrored direction.
     */
    public void transformBench1() {
        float k1 = plotBounds.width / 2;
        float k2 = plotBounds.height / 2;
        float k3 = targetBounds.height / plotBounds.width;
        float k4 = targetBounds.width / plotBounds.height;
        float scaleX = k3 * valueScaleY;
        float scaleY = k4 * valueScaleX;
        float centerX = targetBounds.x + targetBounds.width / 2;
        float centerY = targetBounds.y + targetBounds.height / 2;

        updateZeroPositions();
        matrixTemp.unit();
        m2.unit();
        m2.shift(-k1, -k2);
        m2.scale(scaleX, scaleY);
        matrixTemp.bench1();
        m2.mul(matrixTemp);
        // Adds the xmirror step after bench1, which is why the originX term below has its sign
        // flipped compared with transformBench0.
        matrixTemp.xmirror();
        m2.mul(matrixTemp);
        m2.shift(centerX, centerY);
        m2.shift(originY * scaleY, -originX * scaleX);
        transposed = true;
    }

    /**
     * Unlike the others, this scales from the target half-size, not from the plot, and does not
     * call updateZeroPositions. The origin shift uses whatever origins were last computed (0 at
     * first).
     */
    public void transformRadar() {
        float k1 = targetBounds.width / 2;
        float k2 = targetBounds.height / 2;
        float centerX = targetBounds.x + targetBounds.width / 2;
        float centerY = targetBounds.y + targetBounds.height / 2;

        matrixTemp.unit();
        m2.unit();
        m2.shift(-k1, -k2);
        m2.scale(valueScaleX, valueScaleY);
        matrixTemp.xmirror();
        matrixTemp.shift(centerX, centerY);
        m2.mul(matrixTemp);
        m2.shift(originX * valueScaleX, -originY * valueScaleY);
        transposed = false;
    }

    /**
     * Like transformBench1 but rotated the other way.
     */
    public void transformBench2() {
        // Same as transformBench1 but with the bench2 step. The final shift negates the originY
        // term instead of the originX term.
        float k1 = plotBounds.width / 2;
        float k2 = plotBounds.height / 2;
        float k3 = targetBounds.height / plotBounds.width;
        float k4 = targetBounds.width / plotBounds.height;
        float scaleX = k3 * valueScaleY;
        float scaleY = k4 * valueScaleX;
        float centerX = targetBounds.x + targetBounds.width / 2;
        float centerY = targetBounds.y + targetBounds.height / 2;

        updateZeroPositions();
        matrixTemp.unit();
        m2.unit();
        m2.shift(-k1, -k2);
        m2.scale(scaleX, scaleY);
        matrixTemp.bench2();
        m2.mul(matrixTemp);
        matrixTemp.xmirror();
        m2.mul(matrixTemp);
        m2.shift(centerX, centerY);
        m2.shift(-originY * scaleY, originX * scaleX);
        transposed = true;
    }

    public ChartAxis getAxisX() {
        return axisX;
    }

    /**
     * Only stores the axis. init and locate must run again before the new axis is reflected in the
     * point arrays.
     */
    public void setAxisX(ChartAxis xAxis) {
        this.axisX = xAxis;
    }

    public ChartAxis getAxisY() {
        return axisY;
    }

    public void setAxisY(ChartAxis yAxis) {
        this.axisY = yAxis;
    }

    /**
     * Calculates the location of the ticks on the x-axis.
     *
     * @param xUnit  The width value of one unit.
     * @param yPixel The position of the x axis in the plot.
     */
    protected void setAxisX(float xUnit, float yPixel) {
        // Numeric ticks start at the first label value and step by the tick pace in model units.
        // For example, a start of 0, a pace of 20 and a unit of 2 give ticks at 0, 40, 80 and so
        // on.
        if (this.axisX instanceof ChartNumericAxis) {
            ChartNumericAxis numXs = (ChartNumericAxis) this.axisX;
            // calculate actual tick positions
            xTickPos = new float[numXs.getLabels().length][2];
            float tickGap = (float) numXs.getTickPace() * xUnit; // tick gaps

            float xTick = (float) numXs.getLabelStartValue() * xUnit;
            int ticks = numXs.getNumOfTick();
            // Writes getNumOfTick()+1 entries, so the label array must hold at least that many.
            for (int i = 0; i <= ticks; i++) { // ticks
                xTickPos[i][0] = xTick;
                xTickPos[i][1] = yPixel;
                xTick += tickGap;
            }
            // Labels sit on the ticks, and both fields refer to the same array.
            xCenterPos = xTickPos;
        } else {
            ChartCategoryAxis catXs = (ChartCategoryAxis) axisX;
            String[] catNames = catXs.getLabels();
            // Without category names, the earlier tick arrays are left as they were.
            if (catNames == null) {
                return;
            }
            // Line-unit categories put one tick per category at 0, xUnit, 2·xUnit and so on, with
            // the label on the tick.
            if (catXs.isLineUnit()) {
                // Labels share the tick positions.
                xTickPos = new float[catNames.length][2];
                float xLabel = 0;
                for (int i = 0; i < catNames.length; i++) {
                    xTickPos[i][0] = xLabel;
                    xTickPos[i][1] = yPixel;
                    xLabel += xUnit;
                }
                xCenterPos = xTickPos;
            } else {
                // Otherwise ticks mark category boundaries and labels go in the middle. For
                // example, 3 categories with xUnit 40 give ticks at 0, 40, 80, 120 and labels at
                // 20, 60, 100.
                float xTick = 0;
                xTickPos = new float[catNames.length + 1][2];
                for (int i = 0; i <= catNames.length; i++) {
                    xTickPos[i][0] = xTick;
                    xTickPos[i][1] = yPixel;
                    xTick += xUnit;
                }
                xTick = xUnit / 2;
                xCenterPos = new float[catNames.length][2];
                for (int i = 0; i < catNames.length; i++) {
                    xCenterPos[i][0] = xTick;
                    xCenterPos[i][1] = yPixel;
                    xTick += xUnit;
                }
            }
        }
    }

    /**
     * Calculates the location of the ticks on the y-axis
     *
     * @param yUnit  The height value of one unit.
     * @param xPixel The position of the y axis in the plot.
     */
    protected void setAxisY(float yUnit, float xPixel) {
        // Requires a numeric y axis. Ticks step up from the first label value at tickPace·yUnit,
        // all at the y axis line's x.
        ChartNumericAxis numYs = (ChartNumericAxis) this.axisY;
        // calculate actual tick positions
        yTickPos = new float[numYs.getLabels().length][2];
        float tickGap = (float) numYs.getTickPace() * yUnit; //tick gaps

        float yTick = (float) numYs.getLabelStartValue() * yUnit;
        int ticks = numYs.getNumOfTick();
        // Fills getNumOfTick()+1 entries, so the label array must be at least that long.
        for (int i = 0; i <= ticks; i++) { // ticks
            yTickPos[i][0] = xPixel;
            yTickPos[i][1] = yTick;
            yTick += tickGap;
        }
    }

    /**
     * Builds the wall with the four corner point.
     *
     * @param wallMinX Minimal wall x(in model value).
     * @param wallMaxX Maximum wall x(in model value).
     * @param wallMinY Minimal wall y(in model value).
     * @param wallMaxY Maximum wall y(in model value).
     */
    private void buildWallPoints(float wallMinX, float wallMaxX, float wallMinY, float wallMaxY) {
        //Point count,x axis,y axis
        float[][] tempPoints = new float[4][2];

        // Corners go round the rectangle: 0 = (minX, minY), 1 = (maxX, minY), 2 = (maxX, maxY), 3
        // = (minX, maxY). paintGrid and paintWall rely on this order, for example using corners 0
        // and 2 as opposite edges.
        tempPoints[0][0] = wallMinX;
        tempPoints[0][1] = wallMinY;
        tempPoints[1][0] = wallMaxX;
        tempPoints[1][1] = wallMinY;
        tempPoints[2][0] = wallMaxX;
        tempPoints[2][1] = wallMaxY;
        tempPoints[3][0] = wallMinX;
        tempPoints[3][1] = wallMaxY;

        wallPoints = new float[4][2];
        m2.transform(tempPoints, wallPoints);
    }

    /**
     * Build up the graph shapes for the threshold lines and fill area.
     */
    private void buildThresholdShapes() {
        // Both shapes are built whenever either line is shown, because style 1 in
        // paintThresholdLine mixes edges from both.
        if (paper.getProperties().getGraphProperties().isShowThresholdLine()
                || paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
            //Point count,x axis,y axis
            float[][] innerPoints1 = new float[4][2];
            innerPoints1[0][0] = 0;
            // The threshold is clamped into the y range before scaling. For example, 150 with a
            // range of 0..100 and a unit of 2 becomes model 200, the top edge.
            innerPoints1[0][1] = availableValue((float) paper.getProperties().getGraphProperties().getThresholdValue()) * getYUnit();
            innerPoints1[1][0] = plotBounds.width;
            innerPoints1[1][1] = innerPoints1[0][1];
            innerPoints1[2][0] = plotBounds.width;
            // Shape 1 runs from the clamped first threshold up to yMax. Its points 0 and 1 form
            // the first threshold line.
            innerPoints1[2][1] = axisYPos[1][1];
            innerPoints1[3][0] = 0;
            innerPoints1[3][1] = axisYPos[1][1];

            float[][] innerPoints2 = new float[4][2];
            // Shape 2 runs from yMin up to the clamped second threshold. Its points 2 and 3 form the
            // second threshold line, which is the edge paintThresholdLine draws.
            innerPoints2[0][0] = 0;
            innerPoints2[0][1] = axisYPos[0][1];
            innerPoints2[1][0] = plotBounds.width;
            innerPoints2[1][1] = axisYPos[0][1];
            innerPoints2[2][0] = plotBounds.width;
            innerPoints2[2][1] = availableValue((float) paper.getProperties().getGraphProperties().getThresholdValue2()) * getYUnit();
            innerPoints2[3][0] = 0;
            innerPoints2[3][1] = innerPoints2[2][1];

            thresholdPoints1 = new float[4][2];
            thresholdPoints2 = new float[4][2];
            // Converts both shapes to target space, since paintThresholdLine draws them directly.
            m2.transform(innerPoints1, thresholdPoints1);
            m2.transform(innerPoints2, thresholdPoints2);
        }
    }

    /**
     * Paints the axes for the layer.
     *
     * @param g The graphics content.
     */
    public void paintAxis(Graphics2D g) {
        // Hands the axis its precomputed points and lets it paint itself. Depth points replace the
        // front ones when depth is on, so the axis is drawn on the back plane.
        if (axisX != null && axisX.isShow()) {
            if (hasDepth) {
                axisX.setAxisPoint(depthAxisXPos);
                axisX.setMajorTickMarkPoint(depthXTickPoints);
                //Initialize the minor tick mark point
                axisX.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(depthXTickPoints, depthAxisXPos,
                        axisX.getUnit(plotBounds.width) / 2));
                axisX.setLabelPoint(depthXLabelPoints);
            } else {
                axisX.setAxisPoint(axisXPoints);
                axisX.setMajorTickMarkPoint(xTickPoints);
                //Initialize the minor tick mark point
                axisX.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(xTickPoints, axisXPoints,
                        axisX.getUnit(plotBounds.width) / 2));
                axisX.setLabelPoint(xLabelPoints);
            }
            axisX.paint(g);
        }
        if (axisY != null && axisY.isShow()) {
            if (hasDepth) {
                axisY.setAxisPoint(depthAxisYPos);
                axisY.setMajorTickMarkPoint(depthYTickPoints);
                //Initialize the minor tick mark point
                axisY.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(depthYTickPoints, depthAxisYPos,
                        axisY.getUnit(plotBounds.height) / 2));
                // The y axis has no separate center array, so its labels are anchored on its major
                // tick points.
                axisY.setLabelPoint(depthYTickPoints);
            } else {
                axisY.setAxisPoint(tYPos);
                axisY.setMajorTickMarkPoint(tYTickPos);
                //Initialize the minor tick mark point
                axisY.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(tYTickPos, tYPos,
                        axisY.getUnit(plotBounds.height) / 2));
                axisY.setLabelPoint(tYTickPos);
            }
            axisY.paint(g);
        }
    }

    /**
     * Paints the grid for the layer.
     *
     * @param g The graphics content.
     */
    public void paintGrid(Graphics2D g) {
        // A single GridLine and one pos array are reused for every line. pos is overwritten each
        // pass, so setLocation must come before each draw.
        GridLine gl = new GridLine();
        //position
        float[][] pos = new float[2][2];

        if (axisX != null && axisX.getProperties().isShowGrid()) {
            gl.setPenStyle(axisX.getProperties().getGridPen());
            // One stored line per x tick. They are rebuilt on every paint so that searchGridX
            // matches what was drawn.
            xGridLines = new Line2D[xTickPoints.length];
            // Reset Grid Area
            gridXAreaPath.reset();

            for (int i = 0; i < xTickPoints.length; i++) {
                // Not transposed: the line keeps the tick's x and runs between the y of wall
                // corner 0 and corner 2. Transposed: it keeps the tick's y and runs between the x
                // of those corners.
                if (!transposed) {
                    //horizontal
                    pos[0][0] = xTickPoints[i][0];
                    pos[0][1] = wallPoints[0][1];
                    pos[1][0] = xTickPoints[i][0];
                    pos[1][1] = wallPoints[2][1];
                } else {//vertical
                    pos[0][0] = wallPoints[0][0];
                    pos[0][1] = xTickPoints[i][1];
                    pos[1][0] = wallPoints[2][0];
                    pos[1][1] = xTickPoints[i][1];
                }
                xGridLines[i] = new Line2D.Float();//Initialize
                xGridLines[i].setLine(pos[0][0], pos[0][1], pos[1][0], pos[1][1]);
                gl.setLocation(pos);
                gl.draw(g);
            }
            // With depth, a second set of lines runs from each back tick point by +depthOffsetX
            // and -depthOffsetY, which brings it back to the matching front tick. These overwrite
            // the stored front lines, so hit-testing then uses the depth segments.
            if (hasDepth) {
                for (int i = 0; i < depthXTickPoints.length; i++) {
                    pos[0][0] = depthXTickPoints[i][0];
                    pos[0][1] = depthXTickPoints[i][1];
                    pos[1][0] = depthXTickPoints[i][0] + depthOffsetX;
                    pos[1][1] = depthXTickPoints[i][1] - depthOffsetY;
                    xGridLines[i].setLine(pos[0][0], pos[0][1], pos[1][0], pos[1][1]);
                    gl.setLocation(pos);
                    gl.draw(g);
                }
            }
            // append grid X to grid X area path.
            for (int i = 0; i < xGridLines.length; i++) {
                // The false argument keeps each segment unconnected, so the path is a set of
                // separate lines, not one polyline.
                gridXAreaPath.append(xGridLines[i], false);
            }
        }

        if (axisY != null && axisY.getProperties().isShowGrid()) {
            gl.setPenStyle(axisY.getProperties().getGridPen());
            // Reset Grid Area
            gridYAreaPath.reset();
            // Initialize gridYPath
            gridYPath = new Line2D[tYTickPos.length];

            // Y grid lines run between the x of wall corners 0 and 1 at each tick's y, or between
            // the y of corners 0 and 2 when transposed.
            for (int i = 0; i < tYTickPos.length; i++) {
                if (!transposed) {
                    //horizontal
                    pos[0][0] = wallPoints[0][0];
                    pos[0][1] = tYTickPos[i][1];
                    pos[1][0] = wallPoints[1][0];
                    pos[1][1] = tYTickPos[i][1];
                } else {
                    //vertical
                    pos[0][0] = tYTickPos[i][0];
                    pos[0][1] = wallPoints[0][1];
                    pos[1][0] = tYTickPos[i][0];
                    pos[1][1] = wallPoints[2][1];
                }
                gridYPath[i] = new Line2D.Float();// Initialize
                gridYPath[i].setLine(pos[0][0], pos[0][1], pos[1][0], pos[1][1]);
                gl.setLocation(pos);
                gl.draw(g);
            }
            // Depth connectors for y ticks are drawn but not stored, so gridYPath and searchGridY
            // cover only the front lines.
            if (hasDepth) {
                for (int i = 0; i < tYTickPos.length; i++) {
                    pos[0][0] = tYTickPos[i][0];
                    pos[0][1] = tYTickPos[i][1];
                    pos[1][0] = tYTickPos[i][0] - depthOffsetX;
                    pos[1][1] = tYTickPos[i][1] + depthOffsetY;
                    gl.setLocation(pos);
                    gl.draw(g);
                }
            }
            // append grid Y to grid Y area path.
            for (int i = 0; i < gridYPath.length; i++) {
                gridYAreaPath.append(gridYPath[i], false);
            }
        }
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDepthDirection(int depthDirection) {
        this.depthDirection = depthDirection;
    }

    public boolean isDepth() {
        return hasDepth;
    }

    public boolean searchGridX(int mouseX, int mouseY) {
        // Returns false until paintGrid has built the lines. Otherwise it tests a 10×10 box
        // centered on the mouse, giving a 5-pixel tolerance each side.
        if (xGridLines == null || !axisX.getProperties().isShowGrid()) {
            return false;
        }
        return getGridXAreaPath().intersects(mouseX - 5, mouseY - 5, 10, 10);
    }

    public boolean searchGridY(int mouseX, int mouseY) {
        if (gridYPath == null || !axisY.getProperties().isShowGrid()) {
            return false;
        }
        return getGridYAreaPath().intersects(mouseX - 5, mouseY - 5, 10, 10);
    }

    public String searchAxisXLabel(int mouseX, int mouseY) {
        return axisX.searchAxisLabel(mouseX, mouseY);
    }

    public String searchAxisYLabel(int mouseX, int mouseY) {
        return axisY.searchAxisLabel(mouseX, mouseY);
    }

    public boolean searchAxisX(int mouseX, int mouseY) {
        return axisX.searchSelectedAxis(mouseX, mouseY);
    }

    public boolean searchAxisY(int mouseX, int mouseY) {
        return axisY.searchSelectedAxis(mouseX, mouseY);
    }

    /**
     * Get the grid X area GeneralPath.
     */
    public Shape getGridXAreaPath() {
        return gridXAreaPath;
    }

    /**
     * Get the grid Y area GeneralPath.
     */
    public Shape getGridYAreaPath() {
        return gridYAreaPath;
    }

    /**
     * Paints the wall in the layer.
     *
     * @param g The graphics content.
     */
    public void paintWall(Graphics2D g, ChartWall wall) {
        // The local wallPath shadows the field. The field keeps the front face for searchWall, and
        // the local path is reused for the depth side panels.
        boolean isShow = paper.properties.isShowWall();
        ChartWallProperties wp = wall.getProperties();
        GeneralPath wallPath = new GeneralPath();
        ChartFillPattern fill = wp.getPattern1();
        ChartFillPattern fill2 = wp.getPattern2();
        ChartPenStyle pen = wp.getBorder();

        if (isShow) {
            Point2D.Float[] points = new Point2D.Float[4];
            points[0] = new Point2D.Float(wallPoints[0][0], wallPoints[0][1]);
            points[1] = new Point2D.Float(wallPoints[1][0], wallPoints[1][1]);
            points[2] = new Point2D.Float(wallPoints[2][0], wallPoints[2][1]);
            points[3] = new Point2D.Float(wallPoints[3][0], wallPoints[3][1]);
            // The wall object receives the four target corners in the same order as wallPoints.
            wall.setPoint(points);
            //Build up the wall Path(General Path)
            this.wallPath.reset();
            this.wallPath.moveTo(wallPoints[0][0], wallPoints[0][1]);
            this.wallPath.lineTo(wallPoints[1][0], wallPoints[1][1]);
            this.wallPath.lineTo(wallPoints[2][0], wallPoints[2][1]);
            this.wallPath.lineTo(wallPoints[3][0], wallPoints[3][1]);
            this.wallPath.closePath();

            if (wallPoints != null) {
                wall.setPattern(fill);
                wall.setPen(pen);
                wall.draw(g);
                // With depth, two side panels are drawn. One joins the edge of corners 0 and 3 to
                // its shifted copy, the other joins the edge of corners 0 and 1 to its copy. Each
                // is filled with the first pattern when one is set, then outlined.
                if (hasDepth) {
                    wallPath.reset();
                    wallPath.moveTo(wallPoints[0][0], wallPoints[0][1]);
                    wallPath.lineTo(wallPoints[0][0] - depthOffsetX, wallPoints[0][1] + depthOffsetY);
                    wallPath.lineTo(wallPoints[3][0] - depthOffsetX, wallPoints[3][1] + depthOffsetY);
                    wallPath.lineTo(wallPoints[3][0], wallPoints[3][1]);
                    wallPath.closePath();
                    if (fill != null) {
                        fill.fill(g, wallPath);
                    }
                    pen.draw(g, wallPath);
                    wallPath.reset();
                    wallPath.moveTo(wallPoints[0][0], wallPoints[0][1]);
                    wallPath.lineTo(wallPoints[0][0] - depthOffsetX, wallPoints[0][1] + depthOffsetY);
                    wallPath.lineTo(wallPoints[1][0] - depthOffsetX, wallPoints[1][1] + depthOffsetY);
                    wallPath.lineTo(wallPoints[1][0], wallPoints[1][1]);
                    wallPath.closePath();
                    if (fill != null) {
                        fill.fill(g, wallPath);
                    }
                    pen.draw(g, wallPath);
                }
            }
            // The striped second pattern is optional. Without it, painting ends after the plain
            // wall.
            if (wallPoints == null || fill2 == null) {
                return;
            }
            //Point count, x axis,y axis
            float[][] points2 = new float[4][2];
            // One band per gap between consecutive y ticks, so n ticks give n - 1 bands.
            Point2D.Float ps[][] = new Point2D.Float[tYTickPos.length - 1][4];
            for (int i = 0; i < tYTickPos.length - 1; i++) {
                // Each band covers only the lower half of its gap, from tick i to the midpoint
                // with tick i+1. For example, ticks at y 300 and 260 give a band from 300 to 280,
                // which leaves alternating stripes.
                if (!transposed) {
                    points2[0][0] = wallPoints[0][0];
                    points2[0][1] = tYTickPos[i][1];

                    points2[1][0] = wallPoints[1][0];
                    points2[1][1] = tYTickPos[i][1];

                    points2[2][0] = wallPoints[0][0];
                    points2[2][1] = (tYTickPos[i][1] + tYTickPos[i + 1][1]) / 2;

                    points2[3][0] = wallPoints[1][0];
                    points2[3][1] = (tYTickPos[i][1] + tYTickPos[i + 1][1]) / 2;
                } else {
                    points2[0][0] = tYTickPos[i][0];
                    points2[0][1] = wallPoints[0][1];

                    points2[1][0] = tYTickPos[i][0];
                    points2[1][1] = wallPoints[2][1];

                    points2[2][0] = (tYTickPos[i][0] + tYTickPos[i + 1][0]) / 2;
                    points2[2][1] = wallPoints[0][1];

                    points2[3][0] = (tYTickPos[i][0] + tYTickPos[i + 1][0]) / 2;
                    points2[3][1] = wallPoints[2][1];
                }

                ps[i][0] = new Point2D.Float(points2[0][0], points2[0][1]);
                ps[i][1] = new Point2D.Float(points2[1][0], points2[1][1]);
                // Points are stored as 0, 1, 3, 2 so that they go round the quadrilateral instead
                // of crossing it.
                ps[i][2] = new Point2D.Float(points2[3][0], points2[3][1]);
                ps[i][3] = new Point2D.Float(points2[2][0], points2[2][1]);
            }
            wall.setPattern(fill2);
            wall.setBoundFillPoint(ps);
            wall.boundFill(g);
            // With depth, the same half-gap stripes are laid on the side panel between each y tick
            // and its shifted copy. The ps array is reused and overwritten.
            if (hasDepth) {

                float p[][] = new float[4][2];

                for (int i = 0; i < tYTickPos.length - 1; i++) {
                    //p1
                    points2[0][0] = tYTickPos[i][0];
                    points2[0][1] = tYTickPos[i][1];

                    //p2
                    points2[1][0] = tYTickPos[i][0] - depthOffsetX;
                    points2[1][1] = tYTickPos[i][1] + depthOffsetY;

                    //p3
                    points2[2][0] = tYTickPos[i + 1][0];
                    points2[2][1] = tYTickPos[i + 1][1];

                    //p4
                    points2[3][0] = tYTickPos[i + 1][0] - depthOffsetX;
                    points2[3][1] = tYTickPos[i + 1][1] + depthOffsetY;

                    // p[0] and p[1] point at rows of points2. p[2] and p[3] are the midpoints
                    // toward the next tick on the front and back edges.
                    p[0] = points2[0];
                    p[1] = points2[1];

                    p[2][0] = (p[0][0] + points2[2][0]) / 2;
                    p[2][1] = (p[0][1] + points2[2][1]) / 2;
                    p[3][0] = (p[1][0] + points2[3][0]) / 2;
                    p[3][1] = (p[1][1] + points2[3][1]) / 2;

                    ps[i][0] = new Point2D.Float(p[0][0], p[0][1]);
                    ps[i][1] = new Point2D.Float(p[1][0], p[1][1]);
                    ps[i][2] = new Point2D.Float(p[3][0], p[3][1]);
                    ps[i][3] = new Point2D.Float(p[2][0], p[2][1]);

                }
                wall.setPattern(fill2);
                wall.setPen(pen);
                wall.setBoundFillPoint(ps);
                wall.boundFill(g);
                // Redraws the side panel outline after the stripes, so its border shows on top of
                // them.
                wallPath.reset();
                wallPath.moveTo(wallPoints[0][0], wallPoints[0][1]);
                wallPath.lineTo(wallPoints[0][0] - depthOffsetX, wallPoints[0][1] + depthOffsetY);
                wallPath.lineTo(wallPoints[3][0] - depthOffsetX, wallPoints[3][1] + depthOffsetY);
                wallPath.lineTo(wallPoints[3][0], wallPoints[3][1]);
                wallPath.closePath();

                pen.draw(g, wallPath);
            }
        }
    }

    /**
     * paint threshold line
     *
     * @param g the graphics
     */
    public void paintThresholdLine(Graphics2D g) {
        GeneralPath polygon = new GeneralPath();
        // Style 0 paints each threshold area on its own. Style 1 paints the band between the two
        // threshold lines. Any other style paints nothing. Both styles read arrays that
        // buildThresholdShapes builds in locate.
        switch (paper.getProperties().getGraphProperties().getThresholdLineStyle()) {
            case 0:
                if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
                    if (isDepth()) {
                        //paint the threshold line besides the wall,in the background
                        polygon.reset();
                        polygon.moveTo(thresholdPoints1[0][0] - depthOffsetX, thresholdPoints1[0][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints1[1][0] - depthOffsetX, thresholdPoints1[1][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints1[2][0] - depthOffsetX, thresholdPoints1[2][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints1[3][0] - depthOffsetX, thresholdPoints1[3][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints1[0][0] - depthOffsetX, thresholdPoints1[0][1] + depthOffsetY);
                        polygon.closePath();
                        // The fill uses the line color at the configured transparency, and the
                        // line itself is then drawn at full color. Without the fill flag only the
                        // line appears.
                        g.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor(),
                                paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
                        if (paper.getProperties().getGraphProperties().isFillThreshold()) {
                            g.fill(polygon);
                        }

                        g.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor());
                        // Points 0 and 1 of shape 1 form the first threshold line. Depth moves the
                        // line to the back plane by the same offsets as the depth axes.
                        // Coordinates are truncated to int for drawLine.
                        g.drawLine((int) (thresholdPoints1[0][0] - depthOffsetX), (int) (thresholdPoints1[0][1] + depthOffsetY),
                                (int) (thresholdPoints1[1][0] - depthOffsetX), (int) (thresholdPoints1[1][1] + depthOffsetY));
                    } else {
                        //paint the threshold line besides the wall,in the background
                        polygon.reset();
                        polygon.moveTo(thresholdPoints1[0][0], thresholdPoints1[0][1]);
                        polygon.lineTo(thresholdPoints1[1][0], thresholdPoints1[1][1]);
                        polygon.lineTo(thresholdPoints1[2][0], thresholdPoints1[2][1]);
                        polygon.lineTo(thresholdPoints1[3][0], thresholdPoints1[3][1]);
                        polygon.lineTo(thresholdPoints1[0][0], thresholdPoints1[0][1]);
                        polygon.closePath();
                        g.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor(),
                                paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
                        if (paper.getProperties().getGraphProperties().isFillThreshold()) {
                            g.fill(polygon);
                        }

                        g.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor());
                        g.drawLine((int) thresholdPoints1[0][0], (int) thresholdPoints1[0][1], (int) thresholdPoints1[1][0], (int) thresholdPoints1[1][1]);
                    }
                }
                if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
                    if (isDepth()) {
                        //paint the threshold line besides the wall,in the background
                        polygon.reset();
                        polygon.moveTo(thresholdPoints2[0][0] - depthOffsetX, thresholdPoints2[0][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints2[1][0] - depthOffsetX, thresholdPoints2[1][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints2[2][0] - depthOffsetX, thresholdPoints2[2][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints2[3][0] - depthOffsetX, thresholdPoints2[3][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints2[0][0] - depthOffsetX, thresholdPoints2[0][1] + depthOffsetY);
                        polygon.closePath();
                        g.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor2(),
                                paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
                        if (paper.getProperties().getGraphProperties().isFillThreshold2()) {
                            g.fill(polygon);
                        }

                        g.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor2());
                        // For shape 2 the threshold line is the edge of points 2 and 3; points 0
                        // and 1 lie on yMin.
                        g.drawLine((int) (thresholdPoints2[2][0] - depthOffsetX), (int) (thresholdPoints2[2][1] + depthOffsetY),
                                (int) (thresholdPoints2[3][0] - depthOffsetX), (int) (thresholdPoints2[3][1] + depthOffsetY));
                    } else {
                        //paint the threshold line besides the wall,in the background
                        polygon.reset();
                        polygon.moveTo(thresholdPoints2[0][0], thresholdPoints2[0][1]);
                        polygon.lineTo(thresholdPoints2[1][0], thresholdPoints2[1][1]);
                        polygon.lineTo(thresholdPoints2[2][0], thresholdPoints2[2][1]);
                        polygon.lineTo(thresholdPoints2[3][0], thresholdPoints2[3][1]);
                        polygon.lineTo(thresholdPoints2[0][0], thresholdPoints2[0][1]);
                        polygon.closePath();
                        g.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor2(),
                                paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
                        if (paper.getProperties().getGraphProperties().isFillThreshold2()) {
                            g.fill(polygon);
                        }

                        g.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor2());
                        g.drawLine((int) thresholdPoints2[2][0], (int) thresholdPoints2[2][1],
                                (int) thresholdPoints2[3][0], (int) thresholdPoints2[3][1]);
                    }
                }
                break;

            // Style 1 joins the first line's edge (shape 1, points 0 and 1) to the second line's
            // edge (shape 2, points 2 and 3). This fills the band between the two values, for
            // example between 30 and 70, in the first line's color. It is painted only when the
            // first line is shown.
            case 1:
                if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
                    if (isDepth()) {
                        //paint the threshold line besides the wall,in the background
                        polygon.reset();
                        polygon.moveTo(thresholdPoints1[0][0] - depthOffsetX, thresholdPoints1[0][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints1[1][0] - depthOffsetX, thresholdPoints1[1][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints2[2][0] - depthOffsetX, thresholdPoints2[2][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints2[3][0] - depthOffsetX, thresholdPoints2[3][1] + depthOffsetY);
                        polygon.lineTo(thresholdPoints1[0][0] - depthOffsetX, thresholdPoints1[0][1] + depthOffsetY);
                        polygon.closePath();

                        g.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor(),
                                paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
                        if (paper.getProperties().getGraphProperties().isFillThreshold()) {
                            g.fill(polygon);
                        }
                        g.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor());
                        g.drawLine((int) (thresholdPoints1[0][0] - depthOffsetX), (int) (thresholdPoints1[0][1] + depthOffsetY),
                                (int) (thresholdPoints1[1][0] - depthOffsetX), (int) (thresholdPoints1[1][1] + depthOffsetY));
                        // Both threshold lines are drawn as the borders of the band.
                        g.drawLine((int) (thresholdPoints2[2][0] - depthOffsetX), (int) (thresholdPoints2[2][1] + depthOffsetY),
                                (int) (thresholdPoints2[3][0] - depthOffsetX), (int) (thresholdPoints2[3][1] + depthOffsetY));
                    } else {
                        //paint the threshold line besides the wall,in the background
                        polygon.moveTo(thresholdPoints1[0][0], thresholdPoints1[0][1]);
                        polygon.lineTo(thresholdPoints1[1][0], thresholdPoints1[1][1]);
                        polygon.lineTo(thresholdPoints2[2][0], thresholdPoints2[2][1]);
                        polygon.lineTo(thresholdPoints2[3][0], thresholdPoints2[3][1]);
                        polygon.lineTo(thresholdPoints1[0][0], thresholdPoints1[0][1]);
                        polygon.closePath();
                        g.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor(),
                                paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
                        if (paper.getProperties().getGraphProperties().isFillThreshold()) {
                            g.fill(polygon);
                        }
                        g.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor());
                        g.drawLine((int) thresholdPoints1[0][0], (int) thresholdPoints1[0][1],
                                (int) thresholdPoints1[1][0], (int) thresholdPoints1[1][1]);
                        g.drawLine((int) thresholdPoints2[2][0], (int) thresholdPoints2[2][1],
                                (int) thresholdPoints2[3][0], (int) thresholdPoints2[3][1]);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the array itself, not a copy, so any change made by a caller alters the wall used by
     * later painting.
     */
    public float[][] getWallCoordinate() {
        return wallPoints;
    }

    /**
     * Relies on the front-face path built in paintWall; before that the path is empty.
     */
    public boolean searchWall(int mousex, int mousey) {
        return getWallPath().contains(mousex, mousey);
    }

    public GeneralPath getWallPath() {
        return wallPath;
    }

    public Line2D[] getGridXPath() {
        return xGridLines;
    }

    public Line2D[] getGridYPath() {
        return gridYPath;
    }

    /**
     * Takes effect on the next init or locate, which derive hasDepth from this flag and the depth
     * length.
     */
    public void setUseDepth(boolean useDepth) {
        this.useDepth = useDepth;
    }

    /**
     * init sets this back to false, so it reflects setCombo calls made after the last init.
     */
    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public void setChartCount(int chartCount) {
        this.chartCount = chartCount;
    }

    public int getChartCount() {
        return chartCount;
    }
}
