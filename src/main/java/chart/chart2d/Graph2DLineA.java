/*
 * Plain line graph: computeValues uses plainValues, so each series stands at its own value on a
 * zero base.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Line graph, array: each series is drawn at its own values.
 */
public class Graph2DLineA extends Graph2DLine {

    Graph2DLineA(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex) {
        super(dataset, paper, layer, layerIndex);
    }

    protected void computeValues() {
        plainValues();
    }
}
