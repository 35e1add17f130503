/*
 * Selects the percent form of stacking by calling stackValues with true. Shapes, painting and hit
 * tests come from Graph2DArea.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Area graph, percent: the percentages of the series are stacked, so the last series runs at 100.
 */
public class Graph2DAreaP extends Graph2DArea {

    Graph2DAreaP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex) {
        super(dataset, paper, layer, layerIndex);
    }

    protected void computeValues() {
        stackValues(true);
    }
}
