/*
 * Builds 3-D bars with each series in its own z row by passing ARRAY to Graph3DBar.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D bars arrayed in rows: each series stands in its own row along the z axis.
 */
public class Graph3DBarA extends Graph3DBar {
    public Graph3DBarA(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper, ARRAY);
    }
}
