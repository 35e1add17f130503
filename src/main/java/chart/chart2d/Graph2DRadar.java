/*
 * Draws each series as a closed polygon through points on the category spokes of a radar layer,
 * with node marks at the values that are present. init reads the values, the missing flags and the
 * hint strings from a one-dimensional data set and sizes the point and shape arrays. locate asks
 * the radar layer for each model point, transforms all of them at once, and builds the polygons
 * and mark shapes. paint draws the result, so the order of calls must be init, then locate, then
 * paint.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Radar graph: each series is a closed polygon through its values on the spokes of the
 * categories, with a node mark on each value. A missing value lies at the centre.
 */
public class Graph2DRadar extends Graph2DNodes {
    private boolean[][] nullValues;
    private float[][] values;

    Graph2DRadar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        super.init();
        Chart1DDataSet ds = (Chart1DDataSet) dataset;
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        // Missing items keep 0 in values and a null hint string; only nullValues decides how they
        // are drawn.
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
        // Points are stored flat, with item (i, j) at i * col + j; with 5 categories, item (1, 2)
        // is entry 7.
        points = new float[row * col][];
        tPoints = new float[row * col][2];
        seriesShapes = new Shape[row];
        itemShapes = new Shape[row][col];
        initNodes();
    }

    public void locate() {
        Chart2DRadarLayer radar = (Chart2DRadarLayer) layer;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // The value is kept within the axis range, so a missing one lies at the centre.
                points[i * col + j] = radar.getRadarPoint(j, nullValues[i][j] ? Float.NEGATIVE_INFINITY : values[i][j]);
            }
        }
        layer.transformPoints(points, tPoints);
        for (int i = 0; i < row; i++) {
            GeneralPath polygon = new GeneralPath();
            for (int j = 0; j < col; j++) {
                float[] p = tPoints[i * col + j];
                if (j == 0) {
                    polygon.moveTo(p[0], p[1]);
                } else {
                    polygon.lineTo(p[0], p[1]);
                }
                // A missing item gets an empty shape, so hit tests on it find nothing, but its
                // vertex still takes part in the polygon.
                itemShapes[i][j] = nullValues[i][j] ? new GeneralPath() : nodeShape(p);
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
                // Missing items and series without icons get no node; hints are painted after all
                // series so that they lie on top.
                if (!nullValues[i][j] && !icons[i].isNoIcon()) {
                    paintNode(g, i, j);
                }
            }
        }
        paintHints(g);
    }
}
