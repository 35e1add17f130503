/*
 * Base class for line graphs. init reads the series and categories of a one-dimensional data set,
 * allocates the value, base and point arrays, lets the subclass fill values and bases through
 * computeValues, and sets up the per-series pens and node marks. locate places each node at its
 * category x and value y in model units, transforms them to pixels, and shifts them onto the front
 * plane when the layer has depth. It then builds one polyline per series that breaks at missing
 * values. paint draws lines, node marks and then value labels, in series order.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * The base of the line graphs: one polyline per series through its values at the categories,
 * with a node mark on each value. The subclasses decide the values: stacked, percent or plain.
 */
public abstract class Graph2DLine extends Graph2DNodes {
    protected int layerIndex;
    /**
     * Pixel size of one category step and one value unit, read from the layer at init.
     */
    protected float unitX, unitY;
    /** The value each node stands at, and the value under it (the area base). */
    protected float[][] values, bases;
    /**
     * Missing-value flags taken from the data set; they decide where lines break and which nodes
     * get no mark or hint.
     */
    protected boolean[][] nullValues;
    /** Base points, in model units and transformed. */
    protected float[][] basePoints, tBasePoints;
    protected GeneralPath[] linePaths;

    Graph2DLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex) {
        super(dataset, paper, layer);
        this.layerIndex = layerIndex;
    }

    /**
     * Fills values and bases from the data set.
     */
    protected abstract void computeValues();

    public void init() {
        super.init();
        Chart1DDataSet ds = (Chart1DDataSet) dataset;
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        unitX = layer.getXUnit();
        unitY = layer.getYUnit();
        values = new float[row][col];
        bases = new float[row][col];
        nullValues = ds.isNullValue();
        // One hint string per item; missing values keep a null hint.
        hintValues = new String[row][col][1];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (!nullValues[i][j]) {
                    hintValues[i][j][0] = ds.getFormatedHintValue(i, j);
                }
            }
        }
        // computeValues runs only after row, col and the value and base arrays are set, because
        // the subclasses write into them.
        computeValues();

        // Points are flattened to row * col entries, with item (i, j) at i * col + j.
        points = new float[row * col][2];
        tPoints = new float[row * col][2];
        basePoints = new float[row * col][2];
        tBasePoints = new float[row * col][2];
        linePaths = new GeneralPath[row];
        seriesShapes = new Shape[row];
        itemShapes = new Shape[row][col];
        initNodes();
    }

    /**
     * Stacks the series on each category: each series stands on the sum of the ones before it.
     * The original values are stacked, or the display values, which are the percentages of the
     * percent types. A missing value counts as 0.
     */
    protected void stackValues(boolean display) {
        Chart1DDataSet ds = (Chart1DDataSet) dataset;
        for (int j = 0; j < col; j++) {
            float sum = 0;
            for (int i = 0; i < row; i++) {
                Number v = display ? ds.getValue(i, j) : ds.getOriginValue(i, j);
                // Trace for one category with values 2, missing and 5: bases become 0, 2, 2 and
                // values become 2, 2, 7. The missing series still has its flag set, so it gets no
                // node.
                bases[i][j] = sum;
                sum += v == null ? 0 : v.floatValue();
                values[i][j] = sum;
            }
        }
    }

    /**
     * Each series stands on its own value, from 0.
     */
    protected void plainValues() {
        Chart1DDataSet ds = (Chart1DDataSet) dataset;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Number v = ds.getValue(i, j);
                // A missing value becomes 0 here, but its null flag still keeps it off the line.
                values[i][j] = v == null ? 0 : v.floatValue();
                bases[i][j] = 0;
            }
        }
    }

    /**
     * The x of a category: on the tick in line-unit mode, else in the middle of its slot.
     */
    protected float categoryX(int j) {
        if (layer.getAxisX() instanceof ChartCategoryAxis && ((ChartCategoryAxis) layer.getAxisX()).isLineUnit()) {
            // For unitX 50, category 2 is at 100 in line-unit mode and at 125 otherwise.
            return j * unitX;
        }
        return (j + 0.5f) * unitX;
    }

    public void locate() {
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                int k = i * col + j;
                points[k][0] = categoryX(j);
                points[k][1] = layer.availableValue(values[i][j]) * unitY;
                basePoints[k][0] = points[k][0];
                basePoints[k][1] = layer.availableValue(bases[i][j]) * unitY;
            }
        }
        // Both point sets go through the same transform, so each base stays under its node.
        layer.transformPoints(points, tPoints);
        layer.transformPoints(basePoints, tBasePoints);
        // With depth the graph stands on the front plane, where the axes are drawn.
        if (layer.isDepth()) {
            for (int k = 0; k < tPoints.length; k++) {
                tPoints[k][0] -= layer.depthOffsetX;
                tPoints[k][1] += layer.depthOffsetY;
                tBasePoints[k][0] -= layer.depthOffsetX;
                tBasePoints[k][1] += layer.depthOffsetY;
            }
        }
        for (int i = 0; i < row; i++) {
            linePaths[i] = new GeneralPath();
            boolean started = false;
            for (int j = 0; j < col; j++) {
                float[] p = tPoints[i * col + j];
                if (nullValues[i][j]) {
                    // A missing value breaks the line.
                    started = false;
                    itemShapes[i][j] = new GeneralPath();
                    continue;
                }
                // The first value at the start or after a gap opens a new subpath with moveTo, so
                // values on either side of a gap are never joined.
                if (started) {
                    linePaths[i].lineTo(p[0], p[1]);
                } else {
                    linePaths[i].moveTo(p[0], p[1]);
                    started = true;
                }
                itemShapes[i][j] = nodeShape(p);
            }
            seriesShapes[i] = createSeriesShape(i);
        }
    }

    /**
     * The outline of a series, used to select it: a band along the line.
     */
    protected Shape createSeriesShape(int i) {
        // A stroke twice the node size wide gives a band 3 pixels to each side of the line; a
        // series with no values gives an empty band.
        return new BasicStroke(2 * NODE).createStrokedShape(linePaths[i]);
    }

    public void paint(Graphics2D g) {
        for (int i = 0; i < row; i++) {
            // Each series draws its line and then its nodes, so a later series covers earlier
            // ones; value labels come last, over everything.
            pens[i].draw(g, linePaths[i]);
            for (int j = 0; j < col; j++) {
                if (!nullValues[i][j] && !icons[i].isNoIcon()) {
                    paintNode(g, i, j);
                }
            }
        }
        paintHints(g);
    }
}
