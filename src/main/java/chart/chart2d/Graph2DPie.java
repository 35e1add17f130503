/*
 * Lays out and paints pie charts. init creates one Graph2DPieArc per series and category, with the
 * category's pattern and hint. locate places one pie per series in a near-square grid and gives
 * each arc its geometry and drawing settings, and paint draws all arcs in passes. Slice angles are
 * in degrees, starting at 90 and running clockwise through negative extents. search returns the
 * first slice with a value under the point, while searchSeries reports the slice's category, which
 * is also the index setSelectedSeriesIndex uses for the handles.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * Pie graph: one pie per series, laid out in a grid over the graph area, with one slice per
 * category starting at twelve o'clock and running clockwise. With the 3D effect the pies are
 * flattened and stand on a rim.
 */
public class Graph2DPie extends Chart2DObject {
    private int row, col;
    private Graph2DPieArc[][] arcs;
    private Shape[][] itemShapes;
    private String[][][] hintValues;
    /**
     * Set in init from the chart type's effect; it flattens the pies and gives them a rim.
     */
    private boolean effect3D;
    /**
     * Rim height in pixels, 0 without the 3D effect; it also sets how many rim passes paint makes.
     */
    private int depth;
    /**
     * Selection state set from outside. Handles are painted only when both indices are other than
     * -1, and the series index picks a category column of arcs.
     */
    private int selectedObjectIndex = -1;
    private int selectedSeriesIndex = -1;

    Graph2DPie(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        super.init();
        Chart1DDataSet ds = (Chart1DDataSet) dataset;
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        effect3D = ChartTypeInfo.getEffect(dataset.getChartDataSetInfo().getChartType()) == 4096;
        arcs = new Graph2DPieArc[row][col];
        itemShapes = new Shape[row][col];
        hintValues = new String[row][col][1];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                arcs[i][j] = new Graph2DPieArc();
                // The slices take the colours of the categories.
                arcs[i][j].setPattern(getPattern(j));
                if (ds.getValue(i, j) != null) {
                    hintValues[i][j][0] = ds.getFormatedHintValue(i, j);
                }
            }
        }
    }

    /**
     * Whether the labels go outside the pies and need room around them: all but the labels on
     * the slices do.
     */
    private boolean labelsOutside() {
        return valueLabelPosition != Graph2DStaticHint.POSITION_NONE
                && valueLabelPosition != Graph2DStaticHint.POSITION_PIE_ONSLICES;
    }

    public void locate() {
        Chart1DDataSet ds = (Chart1DDataSet) dataset;
        Rectangle area = paper.getGraphArea();
        int columns = (int) Math.ceil(Math.sqrt(row));
        // For 5 pies there are 3 columns and 2 rows, and pie 4 sits in column 1 of row 1.
        int rows = (row + columns - 1) / columns;
        float cellW = area.width / (float) columns;
        float cellH = area.height / (float) rows;
        // Outside labels shrink the pie to 60 percent of the smaller cell side to leave them room;
        // otherwise it takes 90 percent.
        float diameter = Math.min(cellW, cellH) * (labelsOutside() ? 0.6f : 0.9f);
        // The 3D pie is drawn half as tall as it is wide, with a rim a tenth of the diameter,
        // truncated to whole pixels.
        float height = effect3D ? diameter / 2 : diameter;
        depth = effect3D ? (int) (diameter / 10) : 0;
        for (int i = 0; i < row; i++) {
            float cx = area.x + cellW * (i % columns + 0.5f);
            // The centre is raised by half the rim so that pie and rim together stay centred in
            // the cell.
            float cy = area.y + cellH * (i / columns + 0.5f) - depth / 2f;
            double total = 0;
            for (int j = 0; j < col; j++) {
                Number v = ds.getValue(i, j);
                // Only positive values count toward the total; missing, zero and negative values
                // get a zero-width slice.
                if (v != null && v.doubleValue() > 0) {
                    total += v.doubleValue();
                }
            }
            float start = 90;
            for (int j = 0; j < col; j++) {
                Number v = ds.getValue(i, j);
                float extent = 0;
                if (v != null && v.doubleValue() > 0) {
                    // For values 1 and 3 the total is 4: the first slice runs from 90 by -90 to 0,
                    // and the second from 0 by -270, closing the circle.
                    extent = (float) (-360 * v.doubleValue() / total);
                }
                Graph2DPieArc arc = arcs[i][j];
                // Row 0: left and centre y; row 3: the centre y of the rim's foot; row 8: width
                // and height; row 9: start and extent in degrees.
                arc.setVertex(0, cx - diameter / 2, cy, 0);
                arc.setVertex(3, 0, cy + depth, 0);
                arc.setVertex(8, diameter, height, 0);
                arc.setVertex(9, start, extent, 0);
                arc.setAcrProperties(dataset.getChartDataSetModel(), objectProperties.getContourPen(), v,
                        v == null ? null : v.toString(), valueLabelPosition, 0,
                        paper.getProperties().isShadowContents(), effect3D ? 30 : 90, diameter / 2,
                        objectProperties.isContour(), hintValues[i][j][0],
                        paper.getProperties().getHintTextStyle(), objectProperties.isSuppressZeroLabel());
                arc.locate(0);
                itemShapes[i][j] = arc.getItemShape();
                start += extent;
            }
        }
    }

    public void paint(Graphics2D g) {
        // All arcs go through passes 1 up to depth first, then pass 0, then pass -1. Each pass
        // covers every pie before the next starts, so later passes of one pie paint over earlier
        // passes of its neighbours.
        for (int index = 1; index <= depth; index++) {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    arcs[i][j].draw(g, index);
                }
            }
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                arcs[i][j].draw(g, 0);
            }
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                arcs[i][j].draw(g, -1);
            }
        }
        // The selected slice of every pie gets handles at its centre and at both ends of its arc.
        if (selectedObjectIndex != -1 && selectedSeriesIndex != -1) {
            int w = ChartEnv.PIESELECTEDICONWIDTH;
            g.setColor(Color.black);
            for (int i = 0; i < row; i++) {
                Graph2DPieArc arc = arcs[i][selectedSeriesIndex];
                Point2D.Double[] handles = {arc.getArcCenter(), arc.getStartPoint(), arc.getEndPoint()};
                for (int k = 0; k < handles.length; k++) {
                    g.fillRect((int) handles[k].x - w / 2, (int) handles[k].y - w / 2, w, w);
                }
            }
        }
    }

    public void setSelectedObjectIndex(int index) {
        this.selectedObjectIndex = index;
    }

    public void setSelectedSeriesIndex(int index) {
        this.selectedSeriesIndex = index;
    }

    float[][] getStaticHintLocation() {
        return null;
    }

    /**
     * The whole pie of a series.
     */
    public Shape getShapeBySeries(int index) {
        // The slices of the series are combined through the inherited join into one shape for
        // selecting the whole pie.
        return join(itemShapes[index]);
    }

    public Shape getShapeByItem(int index, int cindex) {
        return itemShapes[index][cindex];
    }

    Shape[][] getItemShapes() {
        return itemShapes;
    }

    public String[] search(int x, int y) {
        drilldown = null;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // Slices whose value is null have no hint and are skipped. The first hit in
                // series-then-category order wins, and its indices go to drilldown.
                if (hintValues[i][j][0] != null && itemShapes[i][j].contains(x, y)) {
                    drilldown = new int[] {i, j};
                    return hintValues[i][j];
                }
            }
        }
        return null;
    }

    /**
     * The slices of a category share a colour, so a hit selects the category: the index returned
     * is the slice's category.
     */
    public int searchSeries(int x, int y) {
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // Unlike search, this also matches slices that have no value.
                if (itemShapes[i][j].contains(x, y)) {
                    return j;
                }
            }
        }
        return -1;
    }
}
