/*
 * Builds 3-D stacked bars by passing STACKED to Graph3DBar; nothing else is added here.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D stacked bars: the series of a category are piled up by their values.
 */
public class Graph3DBarSt extends Graph3DBar {
    public Graph3DBarSt(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper, STACKED);
    }
}
