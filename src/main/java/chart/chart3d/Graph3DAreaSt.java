/*
 * Builds 3-D stacked areas by passing STACKED to Graph3DArea; nothing else is added here.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D stacked areas: the series are piled up by their values.
 */
public class Graph3DAreaSt extends Graph3DArea {
    public Graph3DAreaSt(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper, STACKED);
    }
}
