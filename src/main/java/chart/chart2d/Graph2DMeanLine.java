/*
 * Draws one horizontal line at the mean of all present values of a one-dimensional data set,
 * across its categories. init computes the mean and picks the pen, locate turns it into a pixel
 * line, and paint draws it, optionally with the formatted mean at its right end. setPercent must
 * be called before init, because init reads it to choose between display and original values. Hit
 * tests use a 6 pixel band around the line and always report the mean, never a series or an item.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * The mean line of a data set: a straight line at the mean of its values, from the first to the
 * last category. Percent data sets take the mean of the percentages.
 */
public class Graph2DMeanLine extends Chart2DObject {
    private boolean show;
    private boolean primary;
    private float vShift;
    private boolean percent;
    private float mean;
    /**
     * False when every value is missing; paint and the hit tests then do nothing.
     */
    private boolean hasValue;
    /**
     * The two line ends, in model units and transformed.
     */
    private float[][] points = new float[2][2];
    private float[][] tPoints = new float[2][2];
    private Shape line;
    private ChartPenStyle pen;

    /**
     * @param show    whether the mean value is written beside the line
     * @param primary whether the data set is on the primary layer
     * @param vShift  the offset of the category points within their slots, in units
     */
    Graph2DMeanLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, boolean show,
                    boolean primary, float vShift) {
        super(dataset, paper, layer);
        this.show = show;
        this.primary = primary;
        this.vShift = vShift;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    public void init() {
        super.init();
        Chart1DDataSet ds = (Chart1DDataSet) dataset;
        double sum = 0;
        int n = 0;
        for (int i = 0; i < dataset.getSeriesSize(); i++) {
            for (int j = 0; j < dataset.getCategorySize(); j++) {
                // Every present value of every series counts once; for values 2, 4, missing and 6
                // the mean is 12 / 3 = 4.
                Number v = percent ? ds.getValue(i, j) : ds.getOriginValue(i, j);
                if (v != null) {
                    sum += v.doubleValue();
                    n++;
                }
            }
        }
        hasValue = n > 0;
        mean = hasValue ? (float) (sum / n) : 0;
        // Red on the primary layer, blue otherwise.
        pen = new ChartPenStyle(new ChartColorPattern(primary ? Color.red : Color.blue));
    }

    public void locate() {
        float unitX = layer.getXUnit();
        float y = layer.availableValue(mean) * layer.getYUnit();
        // For 4 categories, vShift 0.5 and unitX 40, the line runs from x 20 to x 140, through the
        // first and last category points.
        points[0][0] = vShift * unitX;
        points[0][1] = y;
        points[1][0] = (dataset.getCategorySize() - 1 + vShift) * unitX;
        points[1][1] = y;
        layer.transformPoints(points, tPoints);
        // This is the same front-plane shift Graph2DLine applies, so the mean line lines up with
        // its nodes.
        if (layer.isDepth()) {
            for (int k = 0; k < 2; k++) {
                tPoints[k][0] -= layer.depthOffsetX;
                tPoints[k][1] += layer.depthOffsetY;
            }
        }
        line = new Line2D.Float(tPoints[0][0], tPoints[0][1], tPoints[1][0], tPoints[1][1]);
    }

    public void paint(Graphics2D g) {
        if (!hasValue) {
            return;
        }
        pen.draw(g, line);
        if (show) {
            ChartTextStyle style = paper.getProperties().getHintTextStyle();
            // The value is written 2 pixels right of and 2 pixels above the right end of the line.
            style.drawText(g, dataset.getFormatedHintValue(Float.valueOf(mean)), tPoints[1][0] + 2, tPoints[1][1] - 2);
        }
    }

    float[][] getStaticHintLocation() {
        return tPoints;
    }

    public Shape getShapeBySeries(int index) {
        return getBand();
    }

    public Shape getShapeByItem(int index, int cindex) {
        return getBand();
    }

    private Shape getBand() {
        GeneralPath band = new GeneralPath();
        // A 6 pixel stroke gives a band 3 pixels to either side; it is built afresh on each call
        // from the line of the last locate.
        band.append(new BasicStroke(6).createStrokedShape(line), false);
        return band;
    }

    Shape[][] getItemShapes() {
        return null;
    }

    public String[] search(int x, int y) {
        // drilldown is cleared and never set here, so a hit on the mean line leads to no item.
        drilldown = null;
        if (hasValue && getBand().contains(x, y)) {
            return new String[] {dataset.getFormatedHintValue(Float.valueOf(mean))};
        }
        return null;
    }

    public int searchSeries(int x, int y) {
        return -1;
    }

    public boolean contains(int x, int y) {
        return hasValue && getBand().contains(x, y);
    }
}
