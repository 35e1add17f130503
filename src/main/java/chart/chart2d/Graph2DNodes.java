/*
 * Shared state and behaviour for graphs that mark values with nodes. Subclasses fill row, col,
 * points, tPoints, the item and series shapes and the hints, and call initNodes once row is known.
 * They then reuse the node painting, static hints and hit tests defined here. Searches run from
 * the last series and category back, the reverse of paint order, so the item drawn on top is found
 * first.
 */
package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * The base of the graphs that mark each value with a node: lines, areas, radar and scatter. The
 * node of series i at category j stands at tPoints[i * col + j]; each series is drawn with its
 * own pen and node mark.
 */
public abstract class Graph2DNodes extends Chart2DObject {
    /** Half the size of a node mark. */
    protected static final int NODE = 3;

    protected int row, col;
    /** Node points, row * col of them, in model units and transformed. */
    protected float[][] points, tPoints;
    protected Shape[] seriesShapes;
    protected Shape[][] itemShapes;
    protected String[][][] hintValues;
    protected ChartIcon[] icons;
    protected ChartPenStyle[] pens;

    Graph2DNodes(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     * Gives each series its node mark and a pen of its colour.
     */
    protected void initNodes() {
        // Must run after row is set. Each series gets a node icon 2 * NODE wide and a pen of its
        // colour at the object's line thickness.
        icons = new ChartIcon[row];
        pens = new ChartPenStyle[row];
        for (int i = 0; i < row; i++) {
            icons[i] = createNodeIcon(i, 2 * NODE);
            pens[i] = new ChartPenStyle(new ChartColorPattern(getSeriesColor(i)));
            pens[i].setPenWidth(objectProperties.getLineThickness());
        }
    }

    /**
     * The item shape of a node at the transformed point.
     */
    protected static Shape nodeShape(float[] p) {
        // A 6 by 6 square centred on the point, NODE to either side.
        return new Rectangle2D.Float(p[0] - NODE, p[1] - NODE, 2 * NODE, 2 * NODE);
    }

    protected void paintNode(Graphics2D g, int i, int j) {
        float[] p = tPoints[i * col + j];
        // The icon's top-left corner is the point less NODE in each direction, truncated to whole
        // pixels.
        icons[i].paintIcon(g, (int) (p[0] - NODE), (int) (p[1] - NODE));
    }

    protected void paintHints(Graphics2D g) {
        // Value labels are painted only when the label position is other than 0.
        if (valueLabelPosition != 0) {
            new Graph2DStaticHint(g, dataset, paper, layer, tPoints, 0, row, valueLabelPosition).paint();
        }
    }

    float[][] getStaticHintLocation() {
        return tPoints;
    }

    public Shape getShapeBySeries(int index) {
        return seriesShapes[index];
    }

    public Shape getShapeByItem(int index, int cindex) {
        return itemShapes[index][cindex];
    }

    Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * The last series painted wins, so the search runs from the last series back.
     */
    public String[] search(int x, int y) {
        drilldown = null;
        for (int i = row - 1; i >= 0; i--) {
            for (int j = col - 1; j >= 0; j--) {
                // In Graph2DLine, missing values have empty paths and so never match; a hit
                // records its indices in drilldown.
                if (itemShapes[i][j].contains(x, y)) {
                    drilldown = new int[] {i, j};
                    return hintValues[i][j];
                }
            }
        }
        return null;
    }

    public int searchSeries(int x, int y) {
        for (int i = row - 1; i >= 0; i--) {
            // Returns the last series whose outline contains the point, or -1.
            if (seriesShapes[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}
