/*
 * Builds side by side 3-D bars by passing SIDE_BY_SIDE to Graph3DBar; nothing else is added.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D side by side bars: the series of a category stand next to each other in its slot.
 */
public class Graph3DBarSi extends Graph3DBar {
    public Graph3DBarSi(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper, SIDE_BY_SIDE);
    }
}
