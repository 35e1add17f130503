/*
 * Builds 3-D percent areas by passing PERCENT to Graph3DArea; this class adds nothing else.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D percent areas: the series are piled up by their shares of each category.
 */
public class Graph3DAreaP extends Graph3DArea {
    public Graph3DAreaP(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper, PERCENT);
    }
}
