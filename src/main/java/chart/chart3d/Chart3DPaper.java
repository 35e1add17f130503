/*
 * Builds and drives a 3-D chart from the platform's single data set: it creates the axes, grid
 * lines, walls, a compass and one chart-type object, sizes them against the paper bounds, projects
 * them onto the 2-D plane and paints them. The required call order is init, then doLayout or
 * locate, then paint; paint calls transform, which only does its work while the transformed flag
 * is false. The unit, length and origin arrays are handed out by reference, so the walls, axes and
 * chart objects read the values this class computes. Primary type 4 has no axes, walls or compass,
 * and many steps are skipped for it. getChartObject, getHintValue and drawSelection handle hit
 * testing, hints and highlighting of the selected part.
 */
package chart.chart3d;

import chart.ChartCoordinatePaper;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartGraphicsUtil;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.List;
import java.util.Vector;

/**
 * Description:
 * This class represents the 3-D chart's coordinate paper.
 * It contains objects such as background, walls, axes required for the 3D graph
 * and the visualization(projection) algorithms.
 */
public class Chart3DPaper extends ChartCoordinatePaper {

    //mouse modes
    public static final int ROTATION = 0;
    public static final int RESIZING = 1;
    /**
     * Only stored and returned through setMode and getMode; nothing in this class reads it.
     */
    private int mode = ROTATION;
    //interface to the chart platform
    ChartPlatform platform;
    //underlying data
    ChartDataSetModel dataSetModel;
    /**
     * init throws when this list has more than one element, and every method uses element 0.
     */
    List dataSets;
    //the axes
    ChartAxis xAxis;
    ChartAxis yAxis;
    ChartAxis zAxis;
    //grid lines of the axes
    GridLine xGridLine;
    GridLine yGridLine;
    GridLine zGridLine;
    /**
     * Pixel insets around the drawing, computed by calculateGraphArea and used by locate to derive
     * the axis lengths.
     */
    int topMargin;
    int leftMargin;
    int rightMargin;
    int bottomMargin;
    //the components of the chart
    private Chart3DWalls walls;
    private Chart3DAxes axes;
    /**
     * Always a one-element array built in init. createObject returns null for type pairs it does
     * not list, so element 0 can be null.
     */
    private Chart3DObject[] objects;//the main chart type
    //the compass
    private ChartCompass compass;
    //projection matrices
    private ChartMatrix backgroundMatrix =
            new ChartMatrix();
    /**
     * Rebuilt from the unit matrix on each pass of the loop in transform, then passed to the
     * walls, axes, object and compass.
     */
    private ChartMatrix boundsMatrix =
            new ChartMatrix();
    //the actual rotation matrix
    private ChartMatrix viewMatrix =
            new ChartMatrix();
    //units on the X, Y and Z axes
    float[] unit =
            new float[3];
    //lengths of the three axes
    float[] length =
            new float[3];
    //the shown face in 3-D scene
    int shownFace;
    //the chart was transformed
    private boolean transformed = false;
    //false when the chart is laid out horizontally
    private boolean flipped = true;
    //origin
    float[] origin =
            new float[3];
    //half lengths of the axes
    private float[] coreArea =
            new float[3];
    //scale parameters
    private float[] scale =
            new float[3];
    //perspective parameter
    private int perspective = 10;
    //y offset of the value origin
    private float originY;
    private float minValue;
    private float maxValue;
    //all of the types information
    private int[] types = new int[2];
    //charts type (from ChartTypeInfo)
    private int chartType;
    //用来保存无数据鼠标提示时的位置
    private int hintX = -1;
    /**
     * Written by getHintValue; nothing in this class reads them.
     */
    private int hintY = -1;
    //hint for 3d chart
    private String xDimLabel;
    private String zDimLabel;
    //drilldown
    private int[] drilldown;
    /**
     * Stays null until calculateGraphArea runs.
     */
    private java.awt.Rectangle graphArea;

    /**
     * Leaves properties as the base class holds it; init, locate and paint all read properties, so
     * it must be set before they run.
     */
    public Chart3DPaper(ChartPlatform platform) {
        this.platform = platform;
    }

    public Chart3DPaper(ChartPlatform platform,
                        ChartCoordinatePaperProperties properties) {
        this.platform = platform;
        this.properties = properties;
    }

    /**
     * 初始化连轴线、网格和数据对象
     */
    public void init() {
        //the background
        setBackground(properties.getBackground());
        //the data
        dataSetModel = platform.getDataSetModel();
        // Only one data set is supported. An empty list fails at get(0) with
        // IndexOutOfBoundsException.
        dataSets = dataSetModel.getChartDataSets();
        if (dataSets.size() > 1) {
            throw new RuntimeException("datasets.size() > 1");
        }

        ChartDataSet dataSet = (ChartDataSet) dataSets.get(0);
        // types must be filled before initAxes, which branches on them.
        chartType = dataSet.getChartDataSetInfo().getChartType();
        types[0] = ChartTypeInfo.getPrimType(chartType);//primary type
        types[1] = ChartTypeInfo.getSubType(chartType);//subtype


        //axes
        initAxes();


        //value range of the y axis
        if (types[0] != 4) {
            // Read only after initAxes has called init on the y axis; availableValue,
            // availableLength and availableOriginY clamp against these. For type 4 they stay 0.
            minValue = (float) ((ChartNumericAxis) yAxis).getMin();
            maxValue = (float) ((ChartNumericAxis) yAxis).getMax();
        }

        //the object
        objects = new Chart3DObject[1];
        // Runs after the walls and axes exist, since each object receives this paper.
        objects[0] = createObject(dataSet);
    }

    public void doLayout() {
        //locations
        locate();
    }

    public void paint(Graphics2D g) {
        // Refreshed from properties on every paint, so property changes show without calling init
        // again.
        background = properties.getBackground();

        super.paint(g);

        // Projection must happen before any part is painted; it is a no-op while transformed is
        // true.
        transform();

        //walls (first), including floor
        if (walls != null) {
            // Painting order decides overlap: walls and back grid lines first, then the chart
            // object, then the axes, then the selection outline and the border on top.
            walls.paint(g);//后侧面
            axes.paintGridLines(g);//后侧面网格线
        }

        //objects
        for (int i = 0; i < objects.length; i++) {
            objects[i].paint(g);
        }

        //paint the axies
        if (types[0] != 4) {
            // walls being non-null above already implies that the axes exist; this check covers
            // the same type 4 case through the type.
            axes.paint(g);
        }

        drawSelection(g);

        //border
        super.paintBorder(g);
    }

    /**
     * 初始化轴线
     */
    private void initAxes() {


        // The local chartType repeats the value that init stored in the field.
        ChartDataSet dataSet = (ChartDataSet) dataSets.get(0);
        int chartType = dataSet.getChartDataSetInfo().getChartType();

        // Primary type 4 clears the axes and walls, so every later null check skips them; axes is
        // not cleared here.
        switch (ChartTypeInfo.getPrimType(chartType)) {
            case 4:
                //no axes and walls
                xAxis = null;
                yAxis = null;
                zAxis = null;
                walls = null;
                break;
            default:
                //所有图形x轴分类名称
                List categoryNames;
                List seriesNames;

                // With a single group, primary types 0, 1 and 3 and subtypes 0, 256 or 512 pass
                // null series names, so the z axis is built without names. The other two branches
                // assign the same lists.
                if (dataSetModel.isOneGroup() &&
                        (types[0] == 0 ||
                                types[0] == 1 ||
                                types[0] == 3) &&
                        (types[1] == 0 ||
                                types[1] == 256 ||
                                types[1] == 512)) {
                    //有且只有一组数据时,只用x轴表示分类名称
                    categoryNames = this.dataSetModel.getCategoryNames();

                    seriesNames = null;
                } else if (types[1] != 0 &&
                        types[1] != 256 &&
                        types[1] != 512) {
                    categoryNames = this.dataSetModel.getCategoryNames();

                    seriesNames = this.dataSetModel.getSeriesNames();
                } else {
                    categoryNames = this.dataSetModel.getCategoryNames();

                    seriesNames = this.dataSetModel.getSeriesNames();
                }

                //x axis
                xAxis = new ChartCategoryAxis(properties.getAxisXProperties(), categoryNames);
                xAxis.setType("x1");
                xAxis.setAxisPosition(5);
                xGridLine = new GridLine();
                xGridLine.setType("x1");
                xGridLine.setAxis(xAxis);

                //y axis
                yAxis = new ChartNumericAxis(properties.getAxisYProperties(), dataSet.getMin(), dataSet.getMax());
                yAxis.setType("y1");
                yAxis.setAxisPosition(5);
                yGridLine = new GridLine();
                yGridLine.setType("y1");
                yGridLine.setAxis(yAxis);

                // Subtype 256 keeps the y axis range from the data set as is; other subtypes allow
                // auto expansion and integer steps when the data is integral.
                if (ChartTypeInfo.getSubType(chartType) != 256) {
                    ((ChartNumericAxis) yAxis).setAutoExpand(true);
                    ((ChartNumericAxis) yAxis).setIntegerIncrement(dataSet.isIntegerData());
                }

                //z axis
                zAxis = new ChartCategoryAxis(properties.getAxisZProperties(), seriesNames);
                zAxis.setType("z");
                zGridLine = new GridLine();
                zGridLine.setType("z");
                zAxis.setAxisPosition(5);
                zGridLine.setAxis(zAxis);

                xAxis.setShow(properties.isShowAxisX());
                yAxis.setShow(properties.isShowAxisY());
                zAxis.setShow(properties.isShowAxisZ());

                //walls
                walls = new Chart3DWalls(this);
                // The walls and axes are initialised before the axes below receive their filters
                // and init calls.
                walls.init();

                //axies
                axes = new Chart3DAxes(this);
                axes.init();
        }

        //filters
        if (xAxis != null) {
            // Category and series filters come from the model, while the y filter comes from the
            // data set itself.
            xAxis.setFilter(this.dataSetModel.getCategoryFilter());
            xAxis.init();
        }

        if (zAxis != null) {
            zAxis.setFilter(this.dataSetModel.getSeriesFilter());
            zAxis.init();
        }

        if (yAxis != null) {
            yAxis.setFilter(dataSet.getDataFilter());
            yAxis.init();
        }

        //line units on the category axes
        if (types[0] == 2 ||
                types[0] == 3 ||
                types[0] == 7) {
            ((ChartCategoryAxis) xAxis).setIsLineUnit(true);
        }

        // Together with the block above, the x axis uses line units for primary types 2, 3 and 7,
        // and the z axis does so only for type 7.
        if (ChartTypeInfo.getPrimType(chartType) == 7) {
            ((ChartCategoryAxis) zAxis).setIsLineUnit(true);
        }

    }

    public void calculateGraphArea() {
        ChartAxis v;
        ChartAxis w;
        Rectangle bounds = super.getBounds();
        Rectangle coreArea = super.getCoreArea();

        // Margins start as the insets of the base core area. For example, bounds 400 wide with a
        // core area at x 20 and 360 wide give a left margin of 20 and a right margin of 20.
        topMargin = coreArea.y;
        leftMargin = coreArea.x;
        rightMargin = bounds.width - coreArea.x - coreArea.width;
        bottomMargin = bounds.height - coreArea.y - coreArea.height;

        // For primary type 1 the numeric y axis runs along the bottom and the category x axis sits
        // on the left; otherwise the roles swap.
        if (ChartTypeInfo.getPrimType(((ChartDataSet) dataSets.get(0)).getChartDataSetInfo().getChartType()) == 1) {
            v = yAxis;
            w = xAxis;
        } else {
            v = xAxis;
            w = yAxis;
        }


        if (w != null && w.isShow()) {

            // The left margin grows by the left axis's tick length and its widest label.
            // Continuing the example with 5 and 40, it becomes 65.
            leftMargin = leftMargin + w.getAxisWithTickLength();

            leftMargin += w.getMaxDimensionOfLabels().width;
        }

        if (v != null && v.isShow()) {

            bottomMargin = bottomMargin + v.getAxisWithTickLength();

            bottomMargin += v.getMaxDimensionOfLabels().height;
        }

        // The bottom margin is capped at height - 10 and the left margin at half the width, so
        // some drawing area always remains.
        bottomMargin = (bottomMargin < bounds.height - 10) ? bottomMargin : bounds.height - 10;
        leftMargin = (leftMargin < bounds.width / 2) ? leftMargin : bounds.width / 2;

        topMargin += 10;

        // The right margin gets the same amount added as the left side, keeping the area centred.
        // In the example it becomes 85 and the graph area is 400 - 65 - 85 = 250 wide.
        rightMargin += leftMargin;

        this.graphArea = new Rectangle(leftMargin, topMargin, bounds.width - leftMargin - rightMargin, bounds.height - topMargin - bottomMargin);
    }

    public void locate() {
        // Margins must exist before the lengths below are derived from them.
        calculateGraphArea();

        //the rotation matrix object
        viewMatrix.reset(properties.getRotationMatrix());

        //scale
        scale[0] = properties.getScaleX() * 0.9F;
        scale[1] = properties.getScaleY() * 0.86F;
        scale[2] = properties.getScaleZ() * 0.9F;

        //perspective
        perspective = properties.getPerspective();

        float width = super.getBounds().width;
        float height = super.getBounds().height;


        // Primary type 1 is laid out horizontally, so the category length comes from the height
        // and the value length from the width.
        if (types[0] == 1) {

            flipped = false;

            length[0] = (int) ((height - 2 * bottomMargin));

            length[1] = (int) (width - leftMargin);
        } else {

            flipped = true;

            // Example: width 400 and left margin 65 give length[0] = 400 - 130 = 270.
            length[0] = (int) ((width - 2 * leftMargin));

            length[1] = (int) (height - bottomMargin);
        }

        // Small bounds can make the lengths negative; they are clamped to 0.
        if (length[0] < 0.0F) {
            length[0] = 0.0F;
        }
        if (length[1] < 0.0F) {
            length[1] = 0.0F;
        }
    /*UNIT */
        if (types[0] != 4) {
            unit[0] = xAxis.getUnit(length[0]);
        }
        // Subtype 768 with several groups makes the depth equal to the shorter of the two lengths;
        // otherwise it is 2/5 of the category length, so 270 gives 108.
        if ((types[1] == 768) && !dataSetModel.isOneGroup()) {
            if (length[1] < length[0]) {
                length[2] = length[1];
            } else {
                length[2] = length[0];
            }

        } else {
            length[2] = length[0] * 2F / 5F;
        }


        if (types[0] != 4) {
            unit[2] = zAxis.getUnit(length[2]);
        }

        //word wrap: limit the label width and recalculate the margins
        if ((xAxis.getProperties().getLabelTextStyle().getWordWrapper()) ||
                (zAxis.getProperties().getLabelTextStyle().getWordWrapper())) {
            // Label width is limited to 80% of a category unit, except for primary type 1.
            if (types[0] != 1) {
                xAxis.setUnitWidth((int) (unit[0] * 0.8));
                zAxis.setUnitWidth((int) (unit[2] * 0.8));
            }

            // Recomputes the margins and graphArea with the wrapped labels; coreArea[1] below uses
            // the bottom margin from this second pass.
            calculateGraphArea();
        }

        //half lengths of the axes
        coreArea[0] = length[0] / 2.0F;
        coreArea[2] = length[2] / 2.0F;
        // Example: length[1] 250 and bottom margin 50 give a half height of 100.
        coreArea[1] = (length[1] - bottomMargin) / 2.0F;

        //the origin coordinates
        origin[0] = width / 2.0F;
        origin[1] = height / 2.0F;

        if (types[0] != 4) {
            unit[1] = yAxis.getUnit(length[1]);
            // Computed after unit[1] so that availableLength can shift pixel values by the value
            // origin.
            originY = -((float) ((ChartNumericAxis) yAxis).getMin() * unit[1]);
        }

        // The compass is built from coreArea, so it must follow the half lengths. Clearing
        // transformed makes the next paint project again.
        if (walls != null) {
            createCompass();
            walls.locate();
            axes.locate();
            transformed = false;
        }

        //graph objects
        for (int i = 0; i < objects.length; i++) {
            // Each object is initialised before it is located, after the paper geometry is
            // complete.
            objects[i].init();
            objects[i].locate();
        }
    }

    /*create the compass object*/
    private void createCompass() {

        compass = new ChartCompass(coreArea[0], coreArea[1], coreArea[2],
                chartType);
    }

    /*transformation (project chart objects to 2d plane)*/
    public void transform() {
        // Without a compass, which happens when there are no walls, nothing runs and transformed
        // stays false. For type 4 it is set without any projection.
        if (!transformed && compass != null) {

            if (types[0] != 4) {

                // Depth offset that builds up across passes to push the scene away from the
                // viewer.
                float screenDistance = 0.0F;
                float adjustDistance = 0.0F;
                float maxX;
                float minX;
                float maxY;
                float minY;

                //calculate the maximum bounding rectangle
                if (types[0] != 1) {
                    // Target rectangle for centring the compass: half lengths around the origin,
                    // with x and y swapped for the horizontal type 1.
                    maxX = origin[0] + coreArea[0];
                    minX = origin[0] - coreArea[0];
                    maxY = origin[1] + coreArea[1];
                    minY = origin[1] - coreArea[1];

                    // A perspective below 1 is replaced by 9.
                    perspective = (perspective < 1) ? 9 : perspective;
                } else {
                    maxX = origin[0] + coreArea[1];
                    minX = origin[0] - coreArea[1];
                    maxY = origin[1] + coreArea[0];
                    minY = origin[1] - coreArea[0];

                    perspective = (perspective < 1) ? 9 : perspective;
                }

                do {
                    // Each pass rebuilds the full pipeline: perspective around the origin, shift
                    // to the centre, user rotation, scale, mirror, then shift to the screen origin
                    // and depth.
                    boundsMatrix.unit();

                    //set the visual effect according to the origin
                    boundsMatrix.setVisualEffect(origin[0], origin[1],
                            Math.min(origin[0], origin[1]) * perspective);

                    //原点移至0,0,0
                    boundsMatrix.shift(-coreArea[0], -coreArea[1], -coreArea[2]);

                    //用户旋转对边界的影响
                    boundsMatrix.mul(viewMatrix);

                    //缩放
                    boundsMatrix.scale(scale[0], scale[1], scale[2]);


                    // flipped picks which mirror applies; locate sets it from the primary type.
                    if (flipped) {
                        backgroundMatrix.mirror();
                    } else {
                        backgroundMatrix.benchmarkmirror();
                    }

                    //平移
                    backgroundMatrix.shift(
                            origin[0], origin[1], origin[2] - screenDistance);

                    boundsMatrix.mul(backgroundMatrix);

                    //用边界变换来初始化指南针
                    compass.transform(boundsMatrix);

                    //guarantee that compass is centered
                    adjustDistance = compass.adjustDistance(
                            maxX, minX, maxY, minY);

                    // The loop repeats until the compass reports an adjustment of 1 or less, each
                    // time moving the scene by that amount.
                    screenDistance += adjustDistance;

                } while (adjustDistance > 1);


                if (walls != null) {
                    int newShownFace = 0;
                    int face = 0;
                    int oppositeFaceIndex = 3;

                    //walls
                    walls.transform(
                            boundsMatrix);

                    // Bit mask from the compass over the six wall faces, taken in pairs 2i and
                    // 2i+1.
                    int faceIndices = compass.shownFace(walls.getWalls().tVertex, 0);

                    // For each pair, a clear odd bit picks the odd face, otherwise a clear even
                    // bit picks the even face. When the odd bit is set and equals 3, the pair adds
                    // nothing; when both bits are set, face keeps the previous pair's value.
                    // Example: a mask of 6 gives faces 0, 3 and 5, so shownFace is 41.
                    for (int i = 0; i < 3; i++) {

                        if (((faceIndices >> (i * 2) & 1) != 1)) {
                            face = i * 2;
                        }

                        if (((faceIndices >> (i * 2 + 1) & 1) != 1)) {
                            face = i * 2 + 1;
                        } else {

                            if ((i * 2 + 1) == oppositeFaceIndex) {
                                continue;
                            }
                        }

                        newShownFace |= (1 << face);
                    }

                    this.shownFace = newShownFace;
                }

                //axies
                if (axes != null) {
                    axes.transform(
                            boundsMatrix);
                }

                //objects
                if (objects != null && objects[0] != null) {
                    // Only element 0 is projected, matching the one-element objects array.
                    objects[0].transform(boundsMatrix);
                }
            }

            transformed = true;
        }
    }

    private Chart3DObject createObject(ChartDataSet dataSet) {
        //the main chart type object
        Chart3DObject object = null;

        // Primary types 0 and 1 map to the same classes. Type 2 only supports subtype 768, and
        // type 7 ignores the subtype. Any other pair leaves the object null.
        switch (types[0]) {
            case 0:
                switch (types[1]) {
                    case 0:
                        object = new Graph3DBarSt(dataSet, this);
                        break;
                    case 256:
                        object = new Graph3DBarP(dataSet, this);
                        break;
                    case 512:
                        object = new Graph3DBarSi(dataSet, this);
                        break;
                    case 768:
                        object = new Graph3DBarA(dataSet, this);
                        break;
                }

                break;
            case 1:
                switch (types[1]) {
                    case 0:
                        object = new Graph3DBarSt(dataSet, this);
                        break;
                    case 256:
                        object = new Graph3DBarP(dataSet, this);
                        break;
                    case 512:
                        object = new Graph3DBarSi(dataSet, this);
                        break;
                    case 768:
                        object = new Graph3DBarA(dataSet, this);
                        break;
                }

                break;
            case 2:
                switch (types[1]) {
                    case 768:
                        object = new Graph3DLineA(dataSet, this);
                        break;
                }

                break;
            case 3:
                switch (types[1]) {
                    case 0:
                        object = new Graph3DAreaSt(dataSet, this);
                        break;
                    case 256:
                        object = new Graph3DAreaP(dataSet, this);
                        break;
                    case 768:
                        object = new Graph3DAreaA(dataSet, this);
                        break;
                }

                break;
            case 7:
                object = new Graph3DSurface(dataSet, this);
                break;
        }


        return object;
    }

    public ChartCompass getCompass() {
        return compass;
    }

    /*get the y maximum*/
    public float availableLength(float s) {
        // Clamps a pixel height: below min * unit[1] returns 0, above max * unit[1] returns the
        // full value length, otherwise the height shifted by originY. With min 0, max 100 and unit
        // 2, an input of 50 returns 50 and 250 returns length[1].
        if (s < minValue * unit[1])
            return 0.0F;
        if (s > maxValue * unit[1])
            return this.length[1];
        else
            return s + originY;
    }

    /**
     * 获取画图时y轴上的开始位置
     */
    public float availableOriginY(float s) {
        // Like availableLength, but the upper bound is the span (max - min) * unit[1] and in-range
        // values are not shifted.
        if (s < minValue * unit[1])
            return 0.0F;
        if (s > (maxValue - minValue) * unit[1])
            return this.length[1];
        else
            return s;
    }

    /*get available value for y axis*/
    public float availableValue(float f) {
        // Clamps a data value into [minValue, maxValue]; with 0 and 100, an input of 120 returns
        // 100.
        return f < minValue ? minValue : (f > maxValue ? maxValue : f);
    }

    //==========================================================================
    //service methods
    //==========================================================================
    /*get the units of the axes*/
    public float[] getUnit() {
        // Returns the internal array, so changes made by callers alter this paper's geometry.
        return unit;
    }

    /*length*/
    public float[] getLength() {
        return length;
    }

    /*shown face*/
    public int getShownFace() {
        return shownFace;
    }

    /*origin*/
    public float[] getOrigin() {
        return origin;
    }

    public void setOriginY(float f) {
        originY = f;
    }

    public float getOriginY() {
        return originY;
    }

    /*mouse mode*/
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public int[] getIntType() {
        return types;
    }

    public int getChartType() {
        return this.chartType;
    }

    public void setYUnit(float yUnit) {
        // Overrides the value computed in locate; the available* methods use the new value.
        unit[1] = yUnit;
    }

    public Chart3DWalls getWalls() {
        return walls;
    }

    public ChartPlatform getChartPlatform() {
        return this.platform;
    }

    public ChartDataSetInfo[] getDataSetInfos() {
        return this.dataSetModel.getDatasetInfos();
    }

    public ChartNumericAxis getAxisY1() {
        return (ChartNumericAxis) this.yAxis;
    }

    public Shape[][] getItemShapes(int index) {
        // objects has one element, so only index 0 reaches an object; the same index is passed on
        // to it.
        return this.objects[index].getItemShapes(index);
    }

    public void setXDimValue(Vector v) {
        ((ChartCategoryAxis) this.xAxis).setDimValue(v);
    }

    public void setZDimValue(Vector w) {
        ((ChartCategoryAxis) this.zAxis).setDimValue(w);
    }

    public String[] getXLabels() {
        return ((ChartCategoryAxis) this.xAxis).getLabelsForHtml();
    }

    public String[] getZLabels() {
        return ((ChartCategoryAxis) this.zAxis).getLabelsForHtml();
    }

    public Shape[] getAxisXShapes() {
        return this.xAxis.getAxisShapes();
    }

    public Shape[] getAxisZShapes() {
        return this.zAxis.getAxisShapes();
    }

    /**
     * The chart object is searched first and its drilldown is kept even when it finds nothing. On
     * a hit it returns at once, so xDimLabel and zDimLabel keep their earlier values; otherwise
     * the axis labels under the point are stored and null is returned.
     */
    public String[] getHintValue(int x, int y) {
        hintX = x;
        hintY = y;

        String[] value = null;

        this.drilldown = null;

        if ((this.objects != null) && (this.objects[0] != null)) {
            value = this.objects[0].search(x, y);
            this.drilldown = this.objects[0].drilldown;
            if (value != null) {
                return value;
            }
        }

        if (this.xAxis != null) {
            this.xDimLabel = this.xAxis.searchAxisLabel(x, y);
        }

        if (this.zAxis != null) {
            this.zDimLabel = this.zAxis.searchAxisLabel(x, y);
        }

        return null;
    }

    public String getXDim() {
        return this.xDimLabel;
    }

    public String getZDim() {
        return this.zDimLabel;
    }

    public int[] getDrilldown() {
        return this.drilldown;
    }

    public String[] getDrilldownGroup() {
        // Returns two slots that stay null when there is no drilldown.
        String[] groupName = new String[2];

        if (drilldown != null) {

            // The series position is drilldown[0] modulo the series count; for example, 7 with 5
            // series selects series 2. A series count of 0 throws ArithmeticException. With turned
            // XZ the series name goes to slot 1; otherwise slot 0 holds the series and slot 1 the
            // category at drilldown[1].
            if (this.dataSetModel.isTurnedXZ()) {

                groupName[0] = null;
                groupName[1] = (this.dataSetModel.getSeriesName(drilldown[0] % this.dataSetModel.getSeriesCount()) == null) ? null : this.dataSetModel.mapRowName(this.dataSetModel.getSeriesName(drilldown[0] % this.dataSetModel.getSeriesCount()).toString());
            } else {
                groupName[0] = (this.dataSetModel.getSeriesName(drilldown[0] % this.dataSetModel.getSeriesCount()) == null) ? null : this.dataSetModel.mapRowName(this.dataSetModel.getSeriesName(drilldown[0] % this.dataSetModel.getSeriesCount()).toString());

                groupName[1] = (this.dataSetModel.getCategoryName(drilldown[1]) == null) ? null : this.dataSetModel.getCategoryName(drilldown[1]).toString();
            }
        }

        return groupName;
    }

    protected Chart3DAxes getAxes() {
        return this.axes;
    }

    public float[] getWordWrapUnit() {
        float[] l = new float[2];

        // Uses the same 80% factor as the word-wrap step in locate; for example, a unit of 30
        // gives 24. The absolute value guards against negative units.
        l[0] = Math.abs(this.unit[0] * 0.8F);
        l[1] = Math.abs(this.unit[2] * 0.8F);
        return l;
    }

    public ChartObject getChartObject(int x, int y) {
        // Also updates selectedSeriesIndex as a side effect, which drawSelection reads later.
        this.selectedSeriesIndex = -1;

        if (getBounds().contains(x, y)) {

            // Points are made local to the paper bounds before any search.
            x -= getBounds().x;

            y -= getBounds().y;

            searchSelectedSeriesIndex(x, y);

            // Priority order: x, y and z axes, then the series, then the x, y and z grid lines,
            // then the XY wall, YZ wall and floor, and finally the paper itself. A point outside
            // the bounds returns null.
            if ((this.xAxis != null) && (this.xAxis.searchSelectedAxis(x, y))) {
                return this.xAxis;
            }

            if ((this.yAxis != null) && (this.yAxis.searchSelectedAxis(x, y))) {
                return this.yAxis;
            }

            if ((this.zAxis != null) && (this.zAxis.searchSelectedAxis(x, y))) {
                return this.zAxis;
            }

            if (this.selectedSeriesIndex != -1) {

                return this.objects[0];
            }

            if (this.axes != null) {

                if (this.axes.searchSelectedGridX(x, y)) {
                    return this.xGridLine;
                }
                if (this.axes.searchSelectedGridY(x, y)) {
                    return this.yGridLine;
                }
                if (this.axes.searchSelectedGridZ(x, y)) {
                    return this.zGridLine;
                }
            }

            if ((this.walls != null) && (this.walls.searchSelectedWallXY(x, y))) {
                // The type string is reset before the wall is returned, as getChartObjects also
                // does.
                this.walls.getWallXY().setType("xy");

                return this.walls.getWallXY();

            }
            if ((this.walls != null) && (this.walls.searchSelectedWallYZ(x, y))) {
                this.walls.getWallYZ().setType("yz");

                return this.walls.getWallYZ();

            }
            if ((this.walls != null) && (this.walls.searchSelectedWallFloor(x, y))) {
                this.walls.getWallFloor().setType("floor");

                return this.walls.getWallFloor();

            }

            return this;

        }

        return null;
    }

    public boolean contains(int x, int y) {
        // Returns false for every point.
        return false;
    }

    public void searchSelectedSeriesIndex(int x, int y) {

        this.selectedSeriesIndex = -1;

        if (this.objects[0] != null) {

            // Only the object's selectedSeriesIndex is used; the search result itself is ignored.
            this.objects[0].search(x, y);

            this.selectedSeriesIndex = this.objects[0].selectedSeriesIndex;
        }
    }

    /**
     * Setting false forces the next paint to project everything again through transform.
     */
    public void seTransformed(boolean flag) {

        this.transformed = flag;
    }

    private void drawSelection(Graphics2D g) {
        // The first part with status 1 wins, so at most one outline is drawn. Grid lines and walls
        // are outlined only when no series is selected.
        if ((this.xAxis != null) && (this.xAxis.getStatus() == 1)) {

            ChartGraphicsUtil.drawSelectedShape(g, this.xAxis.getAxisAreaPath());

            return;
        }

        if ((this.yAxis != null) && (this.yAxis.getStatus() == 1)) {

            ChartGraphicsUtil.drawSelectedShape(g, this.yAxis.getAxisAreaPath());

            return;
        }

        if ((this.zAxis != null) && (this.zAxis.getStatus() == 1)) {

            ChartGraphicsUtil.drawSelectedShape(g, this.zAxis.getAxisAreaPath());

            return;
        }

        if ((this.xGridLine != null) && (this.selectedSeriesIndex == -1) &&
                (this.xGridLine.getStatus() == 1)) {

            ChartGraphicsUtil.drawSelectedShape(g, this.axes.getGridXAreaPath());

            return;
        }

        if ((this.yGridLine != null) && (this.selectedSeriesIndex == -1) &&
                (this.yGridLine.getStatus() == 1)) {

            ChartGraphicsUtil.drawSelectedShape(g, this.axes.getGridYAreaPath());

            return;
        }

        if ((this.zGridLine != null) && (this.selectedSeriesIndex == -1) &&
                (this.zGridLine.getStatus() == 1)) {

            ChartGraphicsUtil.drawSelectedShape(g, this.axes.getGridZAreaPath());

            return;
        }

        if ((this.walls.getWallXY() != null) && (this.walls.getWallXY().getStatus() == 1) &&
                (this.selectedSeriesIndex == -1)) {

            ChartGraphicsUtil.drawSelectedShape(g, (GeneralPath) this.walls.getWallXYAreaPath());

            return;
        }

        if ((this.walls.getWallYZ() != null) && (this.walls.getWallYZ().getStatus() == 1) &&
                (this.selectedSeriesIndex == -1)) {

            ChartGraphicsUtil.drawSelectedShape(g, (GeneralPath) this.walls.getWallYZAreaPath());

            return;
        }

        if ((this.walls.getWallFloor() != null) && (this.walls.getWallFloor().getStatus() == 1) &&
                (this.selectedSeriesIndex == -1)) {

            ChartGraphicsUtil.drawSelectedShape(g, (GeneralPath) this.walls.getWallFloorAreaPath());

            return;
        }
    }

    public java.util.Vector getChartObjects() {
        java.util.Vector chartObjects = new java.util.Vector();

        // The list holds the paper first, then the axes, grid lines and walls. Type strings and
        // grid line axes are reset on every call.
        chartObjects.add(this);

        if (this.xAxis != null) {

            this.xAxis.setType("x1");

            chartObjects.add(this.xAxis);
        }

        if (this.yAxis != null) {

            this.yAxis.setType("y1");

            chartObjects.add(this.yAxis);
        }

        // The z axis and its grid line are listed only for subtype 768.
        if ((this.zAxis != null) && (this.types[1] == 768)) {

            this.zAxis.setType("z");

            chartObjects.add(this.zAxis);
        }

        if ((this.xAxis != null) && (this.xGridLine != null)) {

            this.xGridLine.setType("x1");

            this.xGridLine.setAxis(this.xAxis);

            chartObjects.add(this.xGridLine);
        }

        if ((this.yAxis != null) && (this.yGridLine != null)) {

            this.yGridLine.setType("y1");

            this.yGridLine.setAxis(this.yAxis);

            chartObjects.add(this.yGridLine);
        }

        if ((this.zAxis != null) && (this.zGridLine != null) && (this.types[1] == 768)) {

            this.zGridLine.setType("z");

            this.zGridLine.setAxis(this.zAxis);

            chartObjects.add(this.zGridLine);
        }

        if ((this.walls != null) && (this.walls.getWallXY() != null)) {

            this.walls.getWallXY().setType("xy");

            chartObjects.add(this.walls.getWallXY());
        }

        if ((this.walls != null) && (this.walls.getWallFloor() != null)) {

            this.walls.getWallFloor().setType("floor");

            chartObjects.add(this.walls.getWallFloor());
        }

        if ((this.walls != null) && (this.walls.getWallYZ() != null)) {

            this.walls.getWallYZ().setType("yz");

            chartObjects.add(this.walls.getWallYZ());
        }

        return chartObjects;
    }

    public Rectangle getGraphArea() {
        // Holds the rectangle from the most recent calculateGraphArea call, which can be the
        // second pass in locate.
        return graphArea;
    }
}
