/*
 * Lays out percent bars with the stacked layout of Graph2DBarSt, applied to this object's value
 * array. The vertices are filled before the base locate is called.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Percent bars: the percentages of the series are stacked on each category, so each positive
 * column reaches 100.
 */
public class Graph2DBarP extends Graph2DBar {

  Graph2DBarP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
              int offsetN) {
    super(dataset, paper, layer, offsetN);
  }

  public void locate() {
    // value holds the data set's display values, which are the percentages for this type.
    Graph2DBarSt.stack(this);
    super.locate();
  }
}
