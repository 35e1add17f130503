/*
 * Selects the unstacked value computation through plainValues. Shapes, painting and hit tests come
 * from Graph2DArea.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Area graph, array: each series is drawn at its own values.
 */
public class Graph2DAreaA extends Graph2DArea {

    Graph2DAreaA(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex) {
        super(dataset, paper, layer, layerIndex);
    }

    protected void computeValues() {
        plainValues();
    }
}
