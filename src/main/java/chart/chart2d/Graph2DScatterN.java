/*
 * Places a mark at each item whose x and y are both present, on two numeric axes. init reads the
 * pairs, scales them to model units and builds the hint strings. locate transforms all points,
 * builds each mark and one hit shape per series, and asks createLine for a joining line. paint
 * draws the lines and then the marks. Subclasses change only createLine, and use seriesPoints to
 * get the points in order.
 */
package chart.chart2d;

import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Scatter graph: a mark at (x, y) for each item of each series, on two numeric axes. The
 * subclasses join the marks of a series with lines.
 */
public class Graph2DScatterN extends Graph2DNodes {
    protected float unitX, unitY;
    /**
     * True where both x and y are present; every later step skips the items where it is false.
     */
    protected boolean[][] valid;
    protected GeneralPath[] linePaths;

    Graph2DScatterN(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        super.init();
        Chart2DDataSet ds = (Chart2DDataSet) dataset;
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        unitX = layer.getXUnit();
        unitY = layer.getYUnit();
        valid = new boolean[row][col];
        points = new float[row * col][2];
        tPoints = new float[row * col][2];
        hintValues = new String[row][col][];
        itemShapes = new Shape[row][col];
        seriesShapes = new Shape[row];
        linePaths = new GeneralPath[row];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Number x = ds.getX(i, j);
                Number y = ds.getY(i, j);
                valid[i][j] = x != null && y != null;
                if (valid[i][j]) {
                    // Invalid items keep (0, 0) here; they are still transformed but are never
                    // turned into shapes.
                    points[i * col + j][0] = layer.availableValueX(x.floatValue()) * unitX;
                    points[i * col + j][1] = layer.availableValue(y.floatValue()) * unitY;
                    hintValues[i][j] = new String[] {"X: " + dataset.getFormatedHintValue(x),
                            "Y: " + dataset.getFormatedHintValue(y)};
                }
            }
        }
        initNodes();
    }

    public void locate() {
        layer.transformPoints(points, tPoints);
        for (int i = 0; i < row; i++) {
            GeneralPath series = new GeneralPath();
            for (int j = 0; j < col; j++) {
                if (!valid[i][j]) {
                    itemShapes[i][j] = new GeneralPath();
                    continue;
                }
                float[] p = tPoints[i * col + j];
                itemShapes[i][j] = nodeShape(p);
                series.append(itemShapes[i][j], false);
            }
            linePaths[i] = createLine(i);
            // The series hit shape gets the marks plus a band 2 * NODE wide around the line, so a
            // click near the line also selects the series.
            if (linePaths[i] != null) {
                series.append(new BasicStroke(2 * NODE).createStrokedShape(linePaths[i]), false);
            }
            seriesShapes[i] = series;
        }
    }

    /**
     * The line joining the marks of a series, or null for none.
     */
    protected GeneralPath createLine(int i) {
        return null;
    }

    /**
     * The transformed points of the valid items of a series, in category order.
     */
    protected float[][] seriesPoints(int i) {
        // Works in two passes: the first counts the valid items to size the result, and the second
        // fills it. The rows are the tPoints arrays themselves, not copies. A series with no valid
        // item gives an empty array.
        int n = 0;
        for (int j = 0; j < col; j++) {
            if (valid[i][j]) {
                n++;
            }
        }
        float[][] p = new float[n][];
        n = 0;
        for (int j = 0; j < col; j++) {
            if (valid[i][j]) {
                p[n++] = tPoints[i * col + j];
            }
        }
        return p;
    }

    public void paint(Graphics2D g) {
        for (int i = 0; i < row; i++) {
            // Lines are drawn before marks so the marks lie on top; a series with no icon still
            // gets its line.
            if (linePaths[i] != null) {
                pens[i].draw(g, linePaths[i]);
            }
            if (icons[i].isNoIcon()) {
                continue;
            }
            for (int j = 0; j < col; j++) {
                if (valid[i][j]) {
                    paintNode(g, i, j);
                }
            }
        }
    }
}
