/*
 * Percent line graph: computeValues stacks the display values of the data set, so each series
 * stands on the sum of those before it.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Line graph, percent: the percentages of the series are stacked, so the last series runs at 100.
 */
public class Graph2DLineP extends Graph2DLine {

    Graph2DLineP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex) {
        super(dataset, paper, layer, layerIndex);
    }

    protected void computeValues() {
        stackValues(true);
    }
}
