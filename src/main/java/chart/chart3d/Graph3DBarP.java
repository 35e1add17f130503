/*
 * Builds 3-D percent bars by passing PERCENT to Graph3DBar; nothing else is added here.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D percent bars: the series of a category are piled up by their shares of the category.
 */
public class Graph3DBarP extends Graph3DBar {
    public Graph3DBarP(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper, PERCENT);
    }
}
