/*
 * Joins the transformed points of each series' valid items with straight segments in category
 * order; items with a missing x or y are left out, so the line runs straight across them.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

/**
 * Scatter graph whose marks are joined by straight lines, series by series in item order.
 */
public class Graph2DScatterL extends Graph2DScatterN {

    Graph2DScatterL(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    protected GeneralPath createLine(int i) {
        float[][] p = seriesPoints(i);
        GeneralPath line = new GeneralPath();
        for (int k = 0; k < p.length; k++) {
            if (k == 0) {
                line.moveTo(p[k][0], p[k][1]);
            } else {
                line.lineTo(p[k][0], p[k][1]);
            }
        }
        return line;
    }
}
