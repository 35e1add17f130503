/*
 * Holds what all gauge graphs share. init reads a one-dimensional data set into float values, one
 * hint line per item, null flags and category names. initScale reads the value axis range and
 * ticks for gauges that have a scale. Subclasses fill itemShapes in locate, and search and
 * searchSeries hit-test them through findItem. isLastSeriesOnTop decides whether findItem scans
 * from the first series or the last.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * The base of the gauge graphs: one gauge per category (a cell, a slot or a dial) shows the
 * values of all series there. It reads the values, their hints and the category names, and for
 * the gauges with a scale the ticks of the value axis.
 */
public abstract class Graph2DGuage extends Chart2DObject {
    protected int row, col;
    protected float min, max;
    protected double[] tickValues;
    protected String[] tickLabels;
    protected boolean[][] nullValues;
    protected float[][] values;
    /**
     * One array per item holding a single hint line, returned as is by search.
     */
    protected String[][][] hintValues;
    /** The category names. */
    protected String[] names;
    protected Shape[][] itemShapes;

    Graph2DGuage(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        super.init();
        Chart1DDataSet ds = (Chart1DDataSet) dataset;
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        // The data set must be a Chart1DDataSet, or the cast throws.
        nullValues = ds.isNullValue();
        values = new float[row][col];
        hintValues = new String[row][col][1];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // Null items are skipped: their value stays 0 and their hint array holds a single
                // null.
                if (!nullValues[i][j]) {
                    values[i][j] = ds.getValue(i, j).floatValue();
                    hintValues[i][j][0] = ds.getFormatedHintValue(i, j);
                }
            }
        }
        names = new String[col];
        for (int j = 0; j < col; j++) {
            Object name = dataset.getChartDataSetModel().getCategoryName(j);
            // A null category name becomes an empty string, so subclasses can measure and draw
            // every name.
            names[j] = name == null ? "" : name.toString();
        }
    }

    /**
     * Reads the range, tick values and tick labels of the value axis.
     */
    protected void initScale() {
        ChartNumericAxis axis = (ChartNumericAxis) layer.getAxisY();
        min = (float) axis.getMin();
        max = (float) axis.getMax();
        // There is one more value than ticks. Start 0, pace 25 and 4 ticks give 0, 25, 50, 75 and
        // 100.
        tickValues = new double[axis.getNumOfTick() + 1];
        for (int k = 0; k < tickValues.length; k++) {
            tickValues[k] = axis.getLabelStartValue() + k * axis.getTickPace();
        }
        tickLabels = axis.getLabels();
    }

    /**
     * Whether one of the lines passes within two points of the point.
     */
    protected static boolean hits(Line2D[] lines, int x, int y) {
        for (int k = 0; lines != null && k < lines.length; k++) {
            // A 4 by 4 square centred on the point, so a line within 2 pixels of it is a hit. A
            // null array never hits.
            if (lines[k].intersects(x - 2, y - 2, 4, 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the items of the series lie over each other, so that the last series painted is
     * found first.
     */
    protected boolean isLastSeriesOnTop() {
        // Returns false here, so findItem tests the first series first.
        return false;
    }

    public Shape getShapeBySeries(int index) {
        return join(itemShapes[index]);
    }

    public Shape getShapeByItem(int index, int cindex) {
        return itemShapes[index][cindex];
    }

    Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * The series and category index of the item holding the point, or null.
     */
    private int[] findItem(int x, int y) {
        for (int n = 0; n < row; n++) {
            // n counts the scan steps and i maps each to a series in the chosen order. With 3
            // series and the last on top, the order is 2, 1, 0.
            int i = isLastSeriesOnTop() ? row - 1 - n : n;
            for (int j = 0; j < col; j++) {
                if (itemShapes[i][j].contains(x, y)) {
                    return new int[] {i, j};
                }
            }
        }
        return null;
    }

    public String[] search(int x, int y) {
        drilldown = findItem(x, y);
        // The hit is recorded in drilldown, which becomes null on a miss.
        return drilldown == null ? null : hintValues[drilldown[0]][drilldown[1]];
    }

    public int searchSeries(int x, int y) {
        int[] item = findItem(x, y);
        return item == null ? -1 : item[0];
    }
}
