/*
 * Lays out and paints the three axes of a 3-D paper and their grid lines. locate works out tick
 * and label positions in model units from the paper's unit sizes and lengths. transform stores the
 * projection matrix, and paint and paintGridLines project model points through it, then hand the
 * screen points to each ChartAxis or GridLine. Both paint methods do nothing until a matrix is
 * set, so the order of calls must be locate, transform, then paint. The grid paths are rebuilt on
 * each grid paint and kept for hit tests.
 */
package chart.chart3d;

import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Description:
 * The axes of a 3-D paper. The x and z axes run along the front edges of the floor, the
 * y axis up the front edge of the side wall; each is turned so that its labels and ticks
 * lie outside the box. Grid lines are drawn on the shown walls.
 */
public class Chart3DAxes {
    private Chart3DPaper paper;
    //model positions of the ticks and labels along each axis
    private float[] xTicks;
    private float[] xLabels;
    private float[] yTicks;
    private float[] zTicks;
    private float[] zLabels;
    //matrix of the last transform
    private ChartMatrix matrix;
    //grid line paths
    private GeneralPath gridX = new GeneralPath();
    private GeneralPath gridY = new GeneralPath();
    private GeneralPath gridZ = new GeneralPath();

    public Chart3DAxes(Chart3DPaper paper) {
        this.paper = paper;
    }

    public void init() {
        // Clearing the paths means hit tests find nothing until the next paintGridLines.
        gridX.reset();
        gridY.reset();
        gridZ.reset();
    }

    /**
     * Works out the model positions of the ticks and labels.
     */
    public void locate() {
        float[] unit = paper.getUnit();
        float[] length = paper.getLength();

        ChartCategoryAxis x = (ChartCategoryAxis) paper.xAxis;
        int n = count(x);
        // A line-unit axis puts one tick per label, spread from end to end, and shares that array
        // for the labels. Otherwise n slots get n + 1 boundary ticks and labels at the slot
        // centres: with n = 4 and unit 25, the ticks are 0, 25, 50, 75, 100 and the labels 12.5,
        // 37.5, 62.5, 87.5.
        if (x.isLineUnit()) {
            xTicks = spread(n, length[0]);
            xLabels = xTicks;
        } else {
            xTicks = new float[n + 1];
            xLabels = new float[n];
            for (int j = 0; j <= n; j++) {
                xTicks[j] = j * unit[0];
                if (j < n) {
                    xLabels[j] = (j + 0.5F) * unit[0];
                }
            }
        }

        ChartNumericAxis y = (ChartNumericAxis) paper.yAxis;
        int ticks = y.getNumOfTick();
        yTicks = new float[ticks + 1];
        for (int k = 0; k <= ticks; k++) {
            // Tick k lies k paces above the label start, scaled by the y unit and shifted by the
            // paper's origin. For a start of 0, a pace of 10, a unit of 2 and an origin of 0, this
            // gives 0, 20, 40.
            float value = (float) (y.getLabelStartValue() + k * y.getTickPace());
            yTicks[k] = value * unit[1] + paper.getOriginY();
        }

        //the first series in front
        ChartCategoryAxis z = (ChartCategoryAxis) paper.zAxis;
        int m = count(z);
        if (z.isLineUnit()) {
            zTicks = spread(m, length[2]);
            for (int i = 0; i < m; i++) {
                // Mirrored so that label 0 sits at z = length[2]; xLabels and zLabels may share
                // their tick arrays, so a change to one changes the other.
                zTicks[i] = length[2] - zTicks[i];
            }
            zLabels = zTicks;
        } else {
            zTicks = new float[m + 1];
            zLabels = new float[m];
            for (int i = 0; i <= m; i++) {
                zTicks[i] = length[2] - i * unit[2];
                if (i < m) {
                    zLabels[i] = length[2] - (i + 0.5F) * unit[2];
                }
            }
        }
    }

    private static int count(ChartAxis axis) {
        String[] labels = axis.getLabels();
        // An axis with no labels counts as zero, which gives empty label arrays and, for a
        // line-unit axis, empty ticks.
        return labels == null ? 0 : labels.length;
    }

    private static float[] spread(int n, float length) {
        float[] p = new float[n];
        for (int j = 0; j < n; j++) {
            // With n = 3 and length 100 the positions are 0, 50, 100; a single label goes to the
            // middle, 50.
            p[j] = (n > 1) ? j * length / (n - 1) : length / 2;
        }
        return p;
    }

    public void transform(ChartMatrix matrix) {
        // Only the reference is kept; the paint methods project through whatever state it has when
        // they run.
        this.matrix = matrix;
    }

    /**
     * The x of the side wall and the z of the back wall, from the shown faces.
     */
    private float[] wallPlanes() {
        float[] length = paper.getLength();
        int shown = paper.getShownFace();
        // Bit 2 of the shown-face flags puts the side wall at x = length[0] instead of 0, and bit
        // 32 puts the back wall at z = length[2].
        float xWall = ((shown & 2) != 0) ? length[0] : 0.0F;
        float zWall = ((shown & 32) != 0) ? length[2] : 0.0F;
        return new float[]{xWall, zWall};
    }

    private float[] project(float x, float y, float z) {
        // A fresh two-element array is made for every point, so the results can be stored without
        // copying.
        float[] p = new float[2];
        matrix.transform(x, y, z, p);
        return p;
    }

    /**
     * Sets the projected points of an axis running from model point a to model point b,
     * with ticks and labels at the given positions along it (component c of the model
     * point varies), then paints it.
     */
    private void paintAxis(Graphics2D g, ChartAxis axis, float[] a, float[] b, int c,
                           float[] ticks, float[] labels) {
        float[][] points = new float[2][];
        points[0] = project(a[0], a[1], a[2]);
        points[1] = project(b[0], b[1], b[2]);
        //labels go on the left of the walk, so the box must lie on its right
        float[] centre = centre();
        // The sign of this cross product shows on which side of the walk from the first end to the
        // second the box centre lies. When it is negative, only the axis ends are swapped; ticks
        // and labels are still placed from a.
        float cross = (points[1][0] - points[0][0]) * (centre[1] - points[0][1])
                - (points[1][1] - points[0][1]) * (centre[0] - points[0][0]);
        if (cross < 0) {
            float[] t = points[0];
            points[0] = points[1];
            points[1] = t;
        }
        float[][] tickPoints = along(a, c, ticks);
        // Minor ticks lie midway between neighbouring major ticks, so major ticks at screen x 10
        // and 30 give a minor tick at 20. Fewer than two major ticks give none.
        float[][] minor = new float[Math.max(tickPoints.length - 1, 0)][2];
        for (int i = 0; i < minor.length; i++) {
            minor[i][0] = (tickPoints[i][0] + tickPoints[i + 1][0]) / 2;
            minor[i][1] = (tickPoints[i][1] + tickPoints[i + 1][1]) / 2;
        }
        axis.setAxisPoint(points);
        axis.setMajorTickMarkPoint(tickPoints);
        axis.setMinorTickMarkPoint(minor);
        axis.setLabelPoint(along(a, c, labels));
        axis.paint(g);
    }

    private float[][] along(float[] a, int c, float[] positions) {
        float[][] r = new float[positions.length][];
        for (int i = 0; i < positions.length; i++) {
            // a is cloned so that it stays unchanged; only component c takes each position.
            float[] p = (float[]) a.clone();
            p[c] = positions[i];
            r[i] = project(p[0], p[1], p[2]);
        }
        return r;
    }

    private float[] centre() {
        // The centre is the mean of the projected wall vertices, with each term divided first.
        float[][] t = paper.getWalls().getWalls().getTVertex();
        float[] c = new float[2];
        for (int i = 0; i < t.length; i++) {
            c[0] += t[i][0] / t.length;
            c[1] += t[i][1] / t.length;
        }
        return c;
    }

    public void paint(Graphics2D g) {
        if (matrix == null) {
            return;
        }
        float[] length = paper.getLength();
        float[] wall = wallPlanes();
        //the front edges are the ones away from the walls
        float xFront = length[0] - wall[0];
        float zFront = length[2] - wall[1];
        int[] types = paper.getIntType();

        if (paper.xAxis.isShow()) {
            paintAxis(g, paper.xAxis, new float[]{0.0F, 0.0F, zFront},
                    new float[]{length[0], 0.0F, zFront}, 0, xTicks, xLabels);
        }
        if (paper.yAxis.isShow()) {
            paintAxis(g, paper.yAxis, new float[]{wall[0], 0.0F, zFront},
                    new float[]{wall[0], length[1], zFront}, 1, yTicks, yTicks);
        }
        //the z axis is labelled only where the series stand in rows
        if (paper.zAxis.isShow() && (types[1] == 768 || types[0] == 7)) {
            paintAxis(g, paper.zAxis, new float[]{xFront, 0.0F, 0.0F},
                    new float[]{xFront, 0.0F, length[2]}, 2, zTicks, zLabels);
        }
    }

    /**
     * Draws the grid lines of the axes on the shown walls.
     */
    public void paintGridLines(Graphics2D g) {
        if (matrix == null) {
            return;
        }
        float[] length = paper.getLength();
        float[] wall = wallPlanes();
        // Bit 8 of the shown-face flags decides whether floor lines are drawn.
        boolean floor = (paper.getShownFace() & 8) != 0;
        int[] types = paper.getIntType();
        // Cleared so that each path holds only the lines drawn by this call.
        gridX.reset();
        gridY.reset();
        gridZ.reset();

        if (paper.xAxis.getProperties().isShowGrid()) {
            GridLine line = newGridLine(paper.xAxis);
            // Each x tick draws one line across the floor, when the floor is shown, and one up the
            // back wall.
            for (int i = 0; i < xTicks.length; i++) {
                if (floor) {
                    drawLine(g, line, gridX, new float[]{xTicks[i], 0.0F, 0.0F},
                            new float[]{xTicks[i], 0.0F, length[2]});
                }
                drawLine(g, line, gridX, new float[]{xTicks[i], 0.0F, wall[1]},
                        new float[]{xTicks[i], length[1], wall[1]});
            }
        }
        if (paper.yAxis.getProperties().isShowGrid()) {
            GridLine line = newGridLine(paper.yAxis);
            for (int i = 0; i < yTicks.length; i++) {
                // Ticks outside the box height are skipped so that grid lines stay on the walls.
                if (yTicks[i] < 0 || yTicks[i] > length[1]) {
                    continue;
                }
                // Each y tick draws one line along the back wall and one along the side wall.
                drawLine(g, line, gridY, new float[]{0.0F, yTicks[i], wall[1]},
                        new float[]{length[0], yTicks[i], wall[1]});
                drawLine(g, line, gridY, new float[]{wall[0], yTicks[i], 0.0F},
                        new float[]{wall[0], yTicks[i], length[2]});
            }
        }
        if (paper.zAxis.getProperties().isShowGrid() && (types[1] == 768 || types[0] == 7)) {
            GridLine line = newGridLine(paper.zAxis);
            for (int i = 0; i < zTicks.length; i++) {
                if (floor) {
                    drawLine(g, line, gridZ, new float[]{0.0F, 0.0F, zTicks[i]},
                            new float[]{length[0], 0.0F, zTicks[i]});
                }
                drawLine(g, line, gridZ, new float[]{wall[0], 0.0F, zTicks[i]},
                        new float[]{wall[0], length[1], zTicks[i]});
            }
        }
    }

    private GridLine newGridLine(ChartAxis axis) {
        GridLine line = new GridLine();
        line.setAxis(axis);
        line.setPenStyle(axis.getProperties().getGridPen());
        return line;
    }

    private void drawLine(Graphics2D g, GridLine line, GeneralPath path, float[] a, float[] b) {
        // Besides drawing, the projected line is recorded in the path so that it can be hit-tested
        // later.
        float[][] location = new float[][]{project(a[0], a[1], a[2]), project(b[0], b[1], b[2])};
        line.setLocation(location);
        line.draw(g);
        path.moveTo(location[0][0], location[0][1]);
        path.lineTo(location[1][0], location[1][1]);
    }

    public boolean searchSelectedGridX(int x, int y) {
        // Tests a 10-pixel square centred on the given point; the other two searches work the same
        // way on their own paths.
        return gridX.intersects(x - 5, y - 5, 10, 10);
    }

    public boolean searchSelectedGridY(int x, int y) {
        return gridY.intersects(x - 5, y - 5, 10, 10);
    }

    public boolean searchSelectedGridZ(int x, int y) {
        return gridZ.intersects(x - 5, y - 5, 10, 10);
    }

    public Shape getGridXAreaPath() {
        return gridX;
    }

    public Shape getGridYAreaPath() {
        return gridY;
    }

    public Shape getGridZAreaPath() {
        return gridZ;
    }
}
