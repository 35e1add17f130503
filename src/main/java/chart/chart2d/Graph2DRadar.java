package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Radar graph: each series is a closed polygon through its values on the spokes of the
 * categories, with a node mark on each value. A missing value lies at the centre.
 */
public class Graph2DRadar extends Chart2DObject {
    private static final int NODE = 3;

    private int row, col;
    private boolean[][] nullValues;
    private float[][] values;
    private float[][] points, tPoints;
    private Shape[] seriesShapes;
    private Shape[][] itemShapes;
    private String[][][] hintValues;
    private ChartIcon[] icons;
    private ChartPenStyle[] pens;

    Graph2DRadar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        super.init();
        Chart1DDataSet ds = (Chart1DDataSet) dataset;
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        nullValues = ds.isNullValue();
        values = new float[row][col];
        hintValues = new String[row][col][1];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Number v = ds.getValue(i, j);
                if (v != null) {
                    values[i][j] = v.floatValue();
                    hintValues[i][j][0] = ds.getFormatedHintValue(i, j);
                }
            }
        }
        points = new float[row * col][];
        tPoints = new float[row * col][2];
        seriesShapes = new Shape[row];
        itemShapes = new Shape[row][col];
        icons = new ChartIcon[row];
        pens = new ChartPenStyle[row];
        for (int i = 0; i < row; i++) {
            icons[i] = createNodeIcon(i, 2 * NODE);
            pens[i] = new ChartPenStyle(new ChartColorPattern(getSeriesColor(i)));
            pens[i].setPenWidth(objectProperties.getLineThickness());
        }
    }

    public void locate() {
        Chart2DRadarLayer radar = (Chart2DRadarLayer) layer;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // The value is kept within the axis range, so a missing one lies at the centre.
                points[i * col + j] = radar.getRadarPoint(j, nullValues[i][j] ? Float.NEGATIVE_INFINITY : values[i][j]);
            }
        }
        layer.I(points, tPoints);
        for (int i = 0; i < row; i++) {
            GeneralPath polygon = new GeneralPath();
            for (int j = 0; j < col; j++) {
                float[] p = tPoints[i * col + j];
                if (j == 0) {
                    polygon.moveTo(p[0], p[1]);
                } else {
                    polygon.lineTo(p[0], p[1]);
                }
                itemShapes[i][j] = nullValues[i][j] ? (Shape) new GeneralPath()
                        : new Rectangle2D.Float(p[0] - NODE, p[1] - NODE, 2 * NODE, 2 * NODE);
            }
            polygon.closePath();
            seriesShapes[i] = polygon;
        }
    }

    public void paint(Graphics2D g) {
        for (int i = 0; i < row; i++) {
            pens[i].draw(g, seriesShapes[i]);
            if (objectProperties.isContour()) {
                objectProperties.getContourPen().draw(g, seriesShapes[i]);
            }
            for (int j = 0; j < col; j++) {
                if (!nullValues[i][j] && !icons[i].isNoIcon()) {
                    float[] p = tPoints[i * col + j];
                    icons[i].paintIcon(g, (int) (p[0] - NODE), (int) (p[1] - NODE));
                }
            }
        }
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

    public String[] search(int x, int y) {
        drilldown = null;
        for (int i = row - 1; i >= 0; i--) {
            for (int j = col - 1; j >= 0; j--) {
                if (itemShapes[i][j].contains(x, y)) {
                    drilldown = new int[] {i, j};
                    return hintValues[i][j];
                }
            }
        }
        return null;
    }

    /**
     * The last series whose polygon holds the point.
     */
    public int searchSeries(int x, int y) {
        for (int i = row - 1; i >= 0; i--) {
            if (seriesShapes[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int x, int y) {
        return searchSeries(x, y) != -1;
    }
}
