/*
 * Lays out ball gauges as a table in the graph area. init finds the largest absolute value and the
 * series names. locate reserves room for the names at the left and bottom, builds the grid lines
 * and makes one circle per item. paint draws the grid, the balls and the names. paint recomputes
 * the cell sizes from the table that locate built, so locate must run first. The grid lines also
 * serve the row and column hit tests.
 */
package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Ball gauges: a table with one column per category and one row per series, the cells parted by
 * grid lines. Each value is a ball in its cell, its area in proportion to the value against the
 * largest one.
 */
public class Graph2DGuageBalls extends Graph2DGuage {
    /**
     * The largest absolute non-null value. It is 0 when all values are null or zero, and then
     * every ball has diameter 0.
     */
    private float largest;
    private String[] seriesNames;
    private Rectangle2D.Float table;
    private Line2D[] verticalGrid, horizonalGrid;

    Graph2DGuageBalls(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        super.init();
        largest = 0;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (!nullValues[i][j]) {
                    // Absolute values are used, so a negative value gets as large a ball as its
                    // positive counterpart.
                    largest = Math.max(largest, Math.abs(values[i][j]));
                }
            }
        }
        seriesNames = new String[row];
        for (int i = 0; i < row; i++) {
            Object name = dataset.getChartDataSetModel().getSeriesName(i);
            seriesNames[i] = name == null ? "" : name.toString();
        }
    }

    private ChartTextStyle getNameStyle() {
        return paper.getProperties().getAxisXProperties().getLabelTextStyle();
    }

    public void locate() {
        Rectangle area = paper.getGraphArea();
        ChartTextStyle style = getNameStyle();
        // The widest series name sets the left margin and the tallest category name the bottom
        // margin, each plus a 4-pixel gap.
        float nameW = 0, nameH = 0;
        for (int i = 0; i < row; i++) {
            nameW = Math.max(nameW, ((Rectangle2D.Float) style.getDimension(seriesNames[i])).width);
        }
        for (int j = 0; j < col; j++) {
            nameH = Math.max(nameH, ((Rectangle2D.Float) style.getDimension(names[j])).height);
        }
        float gap = 4;
        // The table size never goes negative when the names are larger than the area.
        table = new Rectangle2D.Float(area.x + nameW + gap, area.y, Math.max(0, area.width - nameW - gap),
                Math.max(0, area.height - nameH - gap));
        // Math.max avoids dividing by zero when there are no columns or rows.
        float cellW = table.width / Math.max(col, 1);
        float cellH = table.height / Math.max(row, 1);
        verticalGrid = new Line2D[col + 1];
        for (int j = 0; j <= col; j++) {
            float x = table.x + j * cellW;
            verticalGrid[j] = new Line2D.Float(x, table.y, x, table.y + table.height);
        }
        horizonalGrid = new Line2D[row + 1];
        for (int i = 0; i <= row; i++) {
            float y = table.y + i * cellH;
            horizonalGrid[i] = new Line2D.Float(table.x, y, table.x + table.width, y);
        }
        // The largest ball is 90% of the smaller cell side, which keeps balls off the grid lines.
        float maxD = Math.min(cellW, cellH) * 0.9f;
        itemShapes = new Shape[row][col];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (nullValues[i][j]) {
                    // A null item gets an empty path, so no entry is null and findItem never hits
                    // it.
                    itemShapes[i][j] = new GeneralPath();
                    continue;
                }
                // The diameter grows with the square root of the value, so ball area is in
                // proportion to the value. With maxD 40 and largest 100, a value of 25 gives
                // diameter 20.
                float d = largest > 0 ? (float) (maxD * Math.sqrt(Math.abs(values[i][j]) / largest)) : 0;
                float cx = table.x + (j + 0.5f) * cellW;
                float cy = table.y + (i + 0.5f) * cellH;
                itemShapes[i][j] = new Ellipse2D.Float(cx - d / 2, cy - d / 2, d, d);
            }
        }
    }

    public void paint(Graphics2D g) {
        // The grid pen comes from the y axis properties, and the name style from the x axis label
        // style.
        ChartAxisProperties ap = layer.getAxisY().getProperties();
        for (int j = 0; j < verticalGrid.length; j++) {
            ap.getGridPen().draw(g, verticalGrid[j]);
        }
        for (int i = 0; i < horizonalGrid.length; i++) {
            ap.getGridPen().draw(g, horizonalGrid[i]);
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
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
        }
        ChartTextStyle style = getNameStyle();
        float cellW = table.width / Math.max(col, 1);
        float cellH = table.height / Math.max(row, 1);
        for (int j = 0; j < col; j++) {
            Rectangle2D.Float d = (Rectangle2D.Float) style.getDimension(names[j]);
            // Category names are centred under their columns, 2 pixels below the table and offset
            // down by their height.
            style.drawText(g, names[j], table.x + (j + 0.5f) * cellW - d.width / 2,
                    table.y + table.height + 2 + d.height);
        }
        for (int i = 0; i < row; i++) {
            Rectangle2D.Float d = (Rectangle2D.Float) style.getDimension(seriesNames[i]);
            // Series names end 4 pixels left of the table and are centred on their row, offset by
            // half their height.
            style.drawText(g, seriesNames[i], table.x - 4 - d.width, table.y + (i + 0.5f) * cellH + d.height / 2);
        }
    }

    /**
     * The lines between the category columns.
     */
    public Shape[] getVerticalGrid() {
        return verticalGrid;
    }

    /**
     * The lines between the series rows.
     */
    public Shape[] getHorizonalGrid() {
        return horizonalGrid;
    }

    public boolean searchHorizonalGrid(int x, int y) {
        return hits(horizonalGrid, x, y);
    }

    public boolean searchVerticalGrid(int x, int y) {
        return hits(verticalGrid, x, y);
    }

    float[][] getStaticHintLocation() {
        // Ball gauges have no static hint locations.
        return null;
    }
}
