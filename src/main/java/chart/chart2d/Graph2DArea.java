/*
 * Turns the line graph's transformed points into one filled polygon per series, which it then
 * paints, outlines and hit-tests. createSeriesShape walks a series' value points forward and its
 * base points back. paint goes from the last series to the first, and searchSeries from the first
 * to the last. The series that searchSeries finds is therefore the one drawn on top.
 */
package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * The base of the area graphs: each series is a polygon between its line and its base, which is
 * the series below it when stacked and the axis otherwise. The items are the nodes on the line.
 */
public abstract class Graph2DArea extends Graph2DLine {

    Graph2DArea(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex) {
        super(dataset, paper, layer, layerIndex);
    }

    /**
     * The polygon from the first to the last node along the values and back along the base.
     */
    protected Shape createSeriesShape(int i) {
        GeneralPath area = new GeneralPath();
        for (int j = 0; j < col; j++) {
            // Points are stored flat by series: series i, category j sits at i * col + j. With 4
            // categories, series 1's third node is at index 6.
            float[] p = tPoints[i * col + j];
            if (j == 0) {
                area.moveTo(p[0], p[1]);
            } else {
                area.lineTo(p[0], p[1]);
            }
        }
        // Walking the base backwards keeps the outline from crossing itself, and closePath then
        // returns to the first value point.
        for (int j = col - 1; j >= 0; j--) {
            float[] p = tBasePoints[i * col + j];
            area.lineTo(p[0], p[1]);
        }
        area.closePath();
        return area;
    }

    /**
     * The series are painted from the last to the first, so the first series stands in front
     * where unstacked areas overlap.
     */
    public void paint(Graphics2D g) {
        for (int i = row - 1; i >= 0; i--) {
            ChartFillPattern pattern = getPattern(i);
            // A series without a pattern gets only its contour, when contours are on.
            if (pattern != null) {
                pattern.fill(g, seriesShapes[i]);
            }
            if (objectProperties.isContour()) {
                objectProperties.getContourPen().draw(g, seriesShapes[i]);
            }
        }
        paintHints(g);
    }

    /**
     * The front series, the first, is found first.
     */
    public int searchSeries(int x, int y) {
        for (int i = 0; i < row; i++) {
            if (seriesShapes[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}
