/*
 * Joins each series' valid points with one cubic Bézier piece per pair of neighbours, so the curve
 * passes through every point.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

/**
 * Scatter graph whose marks are joined by a smooth curve through them, series by series in item
 * order. Each piece is a cubic curve whose tangents follow the neighbouring marks.
 */
public class Graph2DScatterS extends Graph2DScatterN {

    Graph2DScatterS(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    protected GeneralPath createLine(int i) {
        float[][] p = seriesPoints(i);
        GeneralPath line = new GeneralPath();
        if (p.length == 0) {
            return line;
        }
        line.moveTo(p[0][0], p[0][1]);
        for (int k = 0; k < p.length - 1; k++) {
            // At the ends, the missing neighbour is replaced by the end point itself. For (0,0),
            // (10,10), (20,0), the first piece has control points (1.67, 1.67) and (6.67, 10).
            float[] p0 = p[k == 0 ? 0 : k - 1];
            float[] p1 = p[k];
            float[] p2 = p[k + 1];
            float[] p3 = p[k + 2 < p.length ? k + 2 : k + 1];
            line.curveTo(p1[0] + (p2[0] - p0[0]) / 6, p1[1] + (p2[1] - p0[1]) / 6,
                    p2[0] - (p3[0] - p1[0]) / 6, p2[1] - (p3[1] - p1[1]) / 6,
                    p2[0], p2[1]);
        }
        return line;
    }
}
