/*
 * Holds the settings of a chart's coordinate paper as plain fields with getters and setters: four
 * numeric axis objects, the graph and wall objects, a hint text style, value label positions,
 * per-axis scales, a 3D rotation matrix, perspective and show flags. The constructor makes the
 * inherited background non-opaque and patternless. Getters hand out the held objects and arrays,
 * so edits made through them change this paper. Use clone to get a copy whose nested objects and
 * arrays are its own; it copies the matrix row by row.
 */
package chart.properties;

import chart.graphics.ChartTextStyle;

/**
 * Properties of the paper that holds the graph: its axes, graph objects and wall, the scaling and
 * 3D view, and what is shown. All four axes carry numeric axis properties, so a value axis can be
 * placed on any of them.
 */
public class ChartCoordinatePaperProperties extends ChartComponentProperties {

    /**
     * Each axis gets its own instance, so a change to one axis leaves the others alone; clone
     * copies all four.
     */
    private ChartNumericAxisProperties axisXProperties = new ChartNumericAxisProperties();

    private ChartNumericAxisProperties axisYProperties = new ChartNumericAxisProperties();

    private ChartNumericAxisProperties axisY2Properties = new ChartNumericAxisProperties();

    private ChartNumericAxisProperties axisZProperties = new ChartNumericAxisProperties();

    private ChartGraphProperties graphProperties = new ChartGraphProperties();

    private ChartWallProperties wallProperties = new ChartWallProperties();

    private ChartTextStyle hintTextStyle = new ChartTextStyle();

    /**
     * Null until set; clone copies the array only when it is set.
     */
    private int[] valueLabelPositionList;

    /**
     * The three scales start at 1 and are stored as given, with no range check.
     */
    private float scaleX = 1;

    private float scaleY = 1;

    private float scaleZ = 1;

    /**
     * The 3D view rotation (3x3, row vectors): turned 30 degrees about the vertical axis and 20
     * degrees about the horizontal one.
     */
    private float[][] rotationMatrix = createRotation(Math.toRadians(-30), Math.toRadians(20));

    private int perspective = 10;

    private int graphPosition = 0;

    private boolean reversePaintingOrder;

    private boolean shadowContents;

    private boolean showAxisX = true;

    private boolean showAxisY = true;

    private boolean showAxisY2 = true;

    private boolean showAxisZ = true;

    private boolean showWall = true;

    private boolean interactive;

    /**
     * Changes the background inherited from ChartComponentProperties, so a new paper starts with a
     * background that is not opaque and has no fill pattern.
     */
    public ChartCoordinatePaperProperties() {
        getBackground().setOpaque(false);
        getBackground().setPattern(null);
    }

    /**
     * Builds the rotation about the y axis by ay, then about the x axis by ax, both in radians.
     * For the default ay = -30°, ax = 20°: cos ay ≈ 0.866, sin ay = -0.5, cos ax ≈ 0.940, sin ax ≈
     * 0.342, giving the rows {0.866, -0.171, 0.470}, {0, 0.940, 0.342} and {-0.5, -0.296, 0.814}.
     * Each row has length 1; for the first, cy² + sy²(sx² + cx²) = cy² + sy² = 1.
     */
    private static float[][] createRotation(double ay, double ax) {
        // The four sines and cosines are computed once in double and narrowed to float only when
        // the rows are filled.
        double cy = Math.cos(ay), sy = Math.sin(ay), cx = Math.cos(ax), sx = Math.sin(ax);
        // rotation about y, then about x
        return new float[][] { {(float) cy, (float) (sy * sx), (float) (-sy * cx)}, {0, (float) cx, (float) sx},
                {(float) sy, (float) (-cy * sx), (float) (cy * cx)}};
    }

    /**
     * Returns the held object, not a copy; the other nested-property getters here work the same
     * way.
     */
    public ChartNumericAxisProperties getAxisXProperties() {
        return axisXProperties;
    }

    /**
     * Stores the reference as given; it must not be null, since clone calls clone on it.
     */
    public void setAxisXProperties(ChartNumericAxisProperties p) {
        this.axisXProperties = p;
    }

    public ChartNumericAxisProperties getAxisYProperties() {
        return axisYProperties;
    }

    public void setAxisYProperties(ChartNumericAxisProperties p) {
        this.axisYProperties = p;
    }

    public ChartNumericAxisProperties getAxisY2Properties() {
        return axisY2Properties;
    }

    public void setAxisY2Properties(ChartNumericAxisProperties p) {
        this.axisY2Properties = p;
    }

    public ChartNumericAxisProperties getAxisZProperties() {
        return axisZProperties;
    }

    public void setAxisZProperties(ChartNumericAxisProperties p) {
        this.axisZProperties = p;
    }

    public ChartGraphProperties getGraphProperties() {
        return graphProperties;
    }

    public void setGraphProperties(ChartGraphProperties graphProperties) {
        this.graphProperties = graphProperties;
    }

    public ChartWallProperties getWallProperties() {
        return wallProperties;
    }

    public void setWallProperties(ChartWallProperties wallProperties) {
        this.wallProperties = wallProperties;
    }

    public ChartTextStyle getHintTextStyle() {
        return hintTextStyle;
    }

    public void setHintTextStyle(ChartTextStyle hintTextStyle) {
        this.hintTextStyle = hintTextStyle;
    }

    public int[] getValueLabelPositionList() {
        return valueLabelPositionList;
    }

    public void setValueLabelPositionList(int[] valueLabelPositionList) {
        this.valueLabelPositionList = valueLabelPositionList;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
    }

    /**
     * The array itself is returned, so writing into it changes this paper's view.
     */
    public float[][] getRotationMatrix() {
        return rotationMatrix;
    }

    /**
     * Stored without a copy or a shape check; clone needs a non-null matrix whose rows are all
     * non-null.
     */
    public void setRotationMatrix(float[][] rotationMatrix) {
        this.rotationMatrix = rotationMatrix;
    }

    public int getPerspective() {
        return perspective;
    }

    public void setPerspective(int perspective) {
        this.perspective = perspective;
    }

    public int getGraphPosition() {
        return graphPosition;
    }

    public void setGraphPosition(int graphPosition) {
        this.graphPosition = graphPosition;
    }

    public boolean isReversePaintingOrder() {
        return reversePaintingOrder;
    }

    public void setReversePaintingOrder(boolean reversePaintingOrder) {
        this.reversePaintingOrder = reversePaintingOrder;
    }

    public boolean isShadowContents() {
        return shadowContents;
    }

    public void setShadowContents(boolean shadowContents) {
        this.shadowContents = shadowContents;
    }

    public boolean isShowAxisX() {
        return showAxisX;
    }

    public void setShowAxisX(boolean showAxisX) {
        this.showAxisX = showAxisX;
    }

    public boolean isShowAxisY() {
        return showAxisY;
    }

    public void setShowAxisY(boolean showAxisY) {
        this.showAxisY = showAxisY;
    }

    public boolean isShowAxisY2() {
        return showAxisY2;
    }

    public void setShowAxisY2(boolean showAxisY2) {
        this.showAxisY2 = showAxisY2;
    }

    public boolean isShowAxisZ() {
        return showAxisZ;
    }

    public void setShowAxisZ(boolean showAxisZ) {
        this.showAxisZ = showAxisZ;
    }

    public boolean isShowWall() {
        return showWall;
    }

    public void setShowWall(boolean showWall) {
        this.showWall = showWall;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * The copy has its own axes, graph, wall, hint style and arrays.
     */
    public Object clone() {
        // Starts from the parent's clone, then gives the copy its own instance of each nested
        // object and array below.
        ChartCoordinatePaperProperties p = (ChartCoordinatePaperProperties) super.clone();
        p.axisXProperties = (ChartNumericAxisProperties) axisXProperties.clone();
        p.axisYProperties = (ChartNumericAxisProperties) axisYProperties.clone();
        p.axisY2Properties = (ChartNumericAxisProperties) axisY2Properties.clone();
        p.axisZProperties = (ChartNumericAxisProperties) axisZProperties.clone();
        p.graphProperties = (ChartGraphProperties) graphProperties.clone();
        p.wallProperties = (ChartWallProperties) wallProperties.clone();
        p.hintTextStyle = (ChartTextStyle) hintTextStyle.clone();
        // The list is null by default, so it is copied only when present.
        if (valueLabelPositionList != null)
            p.valueLabelPositionList = (int[]) valueLabelPositionList.clone();
        // Cloning a float[][] copies only the outer array, so each row is cloned too; otherwise
        // the copy and the original would share rows and a change to one view would move the
        // other.
        p.rotationMatrix = new float[rotationMatrix.length][];
        for (int i = 0; i < rotationMatrix.length; i++)
            p.rotationMatrix[i] = (float[]) rotationMatrix[i].clone();
        return p;
    }
}
