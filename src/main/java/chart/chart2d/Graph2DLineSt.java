/*
 * Stacked line graph: computeValues stacks the original values, so each series is drawn on the
 * running sum of the series before it.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Line graph, stacked: each series is drawn on the sum of the series before it.
 */
public class Graph2DLineSt extends Graph2DLine {

    Graph2DLineSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex) {
        super(dataset, paper, layer, layerIndex);
    }

    protected void computeValues() {
        stackValues(false);
    }
}
