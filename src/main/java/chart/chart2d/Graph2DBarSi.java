/*
 * Lays out side-by-side bars. Each category slot is narrowed to the bar width and split evenly
 * among the series. Each bar runs from 0 to its value through Graph2DBarSt.setBar, then the base
 * locate is called.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Side by side bars: the bars of the series stand next to each other within the slot of each
 * category, each rising from the axis to its value.
 */
public class Graph2DBarSi extends Graph2DBar {

  Graph2DBarSi(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
               int offsetN) {
    super(dataset, paper, layer, offsetN);
  }

  public void locate() {
    barWidth = unitX * percentBarWidth / 100f;
    // Each series gets an equal share of the group. With unitX 50 and percentBarWidth 80, the
    // group is 40 wide and starts 5 into the slot; with 4 series, each bar is 10 wide.
    float single = barWidth / row;
    for (int j = 0; j < col; j++) {
      startX = j * unitX + (unitX - barWidth) / 2;
      for (int i = 0; i < row; i++) {
        Graph2DBarSt.setBar(this, i, j, startX + i * single,
                            startX + (i + 1) * single, 0, value[i][j]);
      }
    }
    super.locate();
  }
}
