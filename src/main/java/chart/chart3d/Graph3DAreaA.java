/*
 * Builds a 3-D area chart with each series in its own z row by passing ARRAY to Graph3DArea.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D areas arrayed in rows: each series stands in its own row along the z axis.
 */
public class Graph3DAreaA extends Graph3DArea {
    public Graph3DAreaA(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper, ARRAY);
    }
}
