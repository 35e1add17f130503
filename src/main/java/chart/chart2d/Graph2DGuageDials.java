/*
 * Lays out and paints dial gauges: one round face per category, placed in a near-square grid of
 * cells over the graph area. Each face has a scale arc, tick marks, optional grid spokes and one
 * needle per series. init sets up the inherited scale, locate computes every shape in pixels and
 * keeps the centres and shared radius, and paint draws from those stored shapes, so locate must
 * run before paint. angleOf is the single map from value to angle used by ticks, labels and
 * needles alike, and hits gives the grid and axis searches a few pixels of tolerance.
 */
package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Dial gauges: one dial per category, laid out in a grid over the graph area. The scale of the
 * value axis runs clockwise over three quarters of a circle, from the lower left to the lower
 * right, and each series points a needle at its value.
 */
public class Graph2DGuageDials extends Graph2DGuage {
    /** The scale starts at 225 degrees and sweeps 270 degrees clockwise. */
    private static final double START = 225, SWEEP = 270;

    /**
     * Centre x and y of each dial, indexed by category; also returned as the static hint
     * locations.
     */
    private float[][] centers;
    /**
     * Outer radius of every face, the same for all dials.
     */
    private float radius;
    private Shape[] faces;
    /**
     * One arc per dial, kept in a one-element row so the shared hits test over Shape[][] can scan
     * it.
     */
    private Shape[][] axisPaths;
    private Shape[][] gridPaths;
    private Shape[][] tickPaths;

    Graph2DGuageDials(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        super.init();
        initScale();
    }

    /**
     * The angle of a value on the scale, in radians counterclockwise from three o'clock.
     */
    private double angleOf(double value) {
        double v = layer.availableValue((float) value);
        // part is the fraction of the scale the value covers, or 0 when max does not exceed min.
        // For min 0 and max 100, a value of 0 gives 225 degrees (lower left), 50 gives 90
        // (straight up) and 100 gives -45 (lower right).
        double part = max > min ? (v - min) / (max - min) : 0;
        return Math.toRadians(START - SWEEP * part);
    }

    public void locate() {
        Rectangle area = paper.getGraphArea();
        // columns is the ceiling of the square root of the dial count, and rows is just enough to
        // hold them all. For 5 dials that is 3 columns and 2 rows, and dial 4 sits in column 1 of
        // row 1. With no dials the grid is empty instead of dividing by zero.
        int columns = (int) Math.ceil(Math.sqrt(col));
        int rows = columns == 0 ? 0 : (col + columns - 1) / columns;
        float cellW = columns == 0 ? 0 : area.width / (float) columns;
        float cellH = rows == 0 ? 0 : area.height / (float) rows;
        // The face takes 84 percent of the smaller cell side, leaving a margin between neighbours.
        radius = Math.min(cellW, cellH) * 0.42f;
        centers = new float[col][2];
        faces = new Shape[col];
        axisPaths = new Shape[col][1];
        gridPaths = new Shape[col][tickValues.length];
        tickPaths = new Shape[col][tickValues.length];
        itemShapes = new Shape[row][col];
        for (int j = 0; j < col; j++) {
            float cx = area.x + cellW * (j % columns + 0.5f);
            float cy = area.y + cellH * (j / columns + 0.5f);
            centers[j][0] = cx;
            centers[j][1] = cy;
            faces[j] = new Ellipse2D.Float(cx - radius, cy - radius, 2 * radius, 2 * radius);
            // r is the radius of the scale arc, 90 percent of the face; ticks, spokes and needles
            // are all measured from it.
            float r = radius * 0.9f;
            // A negative extent makes Arc2D run clockwise, from 225 degrees round through the top
            // to -45.
            axisPaths[j][0] = new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, START, -SWEEP, Arc2D.OPEN);
            for (int k = 0; k < tickValues.length; k++) {
                double a = angleOf(tickValues[k]);
                // Screen y grows downward, so the sine is negated to turn the counterclockwise
                // angle into a point on the screen.
                float cos = (float) Math.cos(a), sin = (float) -Math.sin(a);
                gridPaths[j][k] = new Line2D.Float(cx, cy, cx + r * cos, cy + r * sin);
                // The tick covers the outer tenth of the scale radius, from 0.9 r to r.
                tickPaths[j][k] = new Line2D.Float(cx + r * 0.9f * cos, cy + r * 0.9f * sin, cx + r * cos, cy + r * sin);
            }
            for (int i = 0; i < row; i++) {
                if (nullValues[i][j]) {
                    itemShapes[i][j] = new GeneralPath();
                    continue;
                }
                // A needle: a narrow triangle from the hub to the value.
                double a = angleOf(values[i][j]);
                // The tip stops at 85 percent of the scale radius, inside the ticks. The
                // half-width of the base is a twentieth of the face radius, but at least 2 pixels.
                float len = r * 0.85f, w = Math.max(2, radius / 20);
                float cos = (float) Math.cos(a), sin = (float) -Math.sin(a);
                GeneralPath needle = new GeneralPath();
                needle.moveTo(cx + len * cos, cy + len * sin);
                // (-sin, cos) is perpendicular to the needle's direction, so these two points lie
                // w either side of the hub and form the base of the triangle.
                needle.lineTo(cx - w * sin, cy + w * cos);
                needle.lineTo(cx + w * sin, cy - w * cos);
                needle.closePath();
                itemShapes[i][j] = needle;
            }
        }
    }

    public void paint(Graphics2D g) {
        ChartAxisProperties ap = layer.getAxisY().getProperties();
        ChartTextStyle labelStyle = ap.getLabelTextStyle();
        ChartTextStyle nameStyle = paper.getProperties().getAxisXProperties().getLabelTextStyle();
        for (int j = 0; j < col; j++) {
            float cx = centers[j][0], cy = centers[j][1];
            // Each dial is painted in this order: face, grid spokes, scale arc, ticks and labels,
            // category name, needles, and the hub last so it covers where the needles meet.
            g.setColor(Color.white);
            g.fill(faces[j]);
            ap.getAxisPen().draw(g, faces[j]);
            if (ap.isShowGrid()) {
                for (int k = 0; k < gridPaths[j].length; k++) {
                    ap.getGridPen().draw(g, gridPaths[j][k]);
                }
            }
            if (layer.getAxisY().isShow()) {
                ap.getAxisPen().draw(g, axisPaths[j][0]);
                for (int k = 0; k < tickPaths[j].length; k++) {
                    ap.getTickMarkPen().draw(g, tickPaths[j][k]);
                    if (ap.isShowTickMarkLabels() && tickLabels != null && k < tickLabels.length) {
                        double a = angleOf(tickValues[k]);
                        // Tick labels sit on an inner circle at 65 percent of the face radius,
                        // centred on the direction of their tick.
                        float r = radius * 0.65f;
                        Rectangle2D.Float d = (Rectangle2D.Float) labelStyle.getDimension(tickLabels[k]);
                        labelStyle.drawText(g, tickLabels[k], (float) (cx + r * Math.cos(a) - d.width / 2),
                                (float) (cy - r * Math.sin(a) + d.height / 2));
                    }
                }
            }
            Rectangle2D.Float d = (Rectangle2D.Float) nameStyle.getDimension(names[j]);
            // The category name goes below the hub, 70 percent of the radius down.
            nameStyle.drawText(g, names[j], cx - d.width / 2, cy + radius * 0.7f + d.height / 2);
            for (int i = 0; i < row; i++) {
                if (nullValues[i][j]) {
                    continue;
                }
                if (getPattern(i) != null) {
                    getPattern(i).fill(g, itemShapes[i][j]);
                }
                if (objectProperties.isContour()) {
                    objectProperties.getContourPen().draw(g, itemShapes[i][j]);
                }
            }
            float hub = Math.max(3, radius / 12);
            g.setColor(Color.darkGray);
            g.fill(new Ellipse2D.Float(cx - hub, cy - hub, 2 * hub, 2 * hub));
        }
    }

    /**
     * The scale arc of each dial.
     */
    public Shape[][] getAxisPaths() {
        return axisPaths;
    }

    /**
     * The grid lines of each dial, from the hub to each tick.
     */
    public Shape[][] getGridPath() {
        return gridPaths;
    }

    public boolean searchGrid(int x, int y) {
        // Grid lines count as hit only while the grid is shown, since paint draws them only then.
        return layer.getAxisY().getProperties().isShowGrid() && hits(gridPaths, x, y);
    }

    public boolean searchAxis(int x, int y) {
        return hits(axisPaths, x, y);
    }

    private static boolean hits(Shape[][] shapes, int x, int y) {
        // Each shape is widened by a 4 pixel stroke and tested against a 4 by 4 square around the
        // point, so a point that misses a thin line by a couple of pixels still counts. The scan
        // stops at the first hit, and a null array gives false.
        BasicStroke stroke = new BasicStroke(4);
        for (int j = 0; shapes != null && j < shapes.length; j++) {
            for (int k = 0; k < shapes[j].length; k++) {
                if (stroke.createStrokedShape(shapes[j][k]).intersects(x - 2, y - 2, 4, 4)) {
                    return true;
                }
            }
        }
        return false;
    }

    float[][] getStaticHintLocation() {
        return centers;
    }

    /**
     * The needles of the series meet at the hub of each dial.
     */
    protected boolean isLastSeriesOnTop() {
        return true;
    }
}
