/*
 * Computes the bar corners of stacked bars. stack and setBar are static so the percent and
 * side-by-side bars can call them too. stack keeps a positive and a negative running total per
 * category, so each bar sits on the total of the same-signed values of the series before it.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Stacked bars: the original values of the series are stacked on each category, positive values
 * upward from the axis and negative values downward.
 */
public class Graph2DBarSt extends Graph2DBar {

  Graph2DBarSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
               int offsetN) {
    super(dataset, paper, layer, offsetN);
  }

  public void locate() {
    stack(this);
    super.locate();
  }

  /**
   * Fills the vertex of every bar with the values of the bar stacked on its category, in model
   * units: bottom-left, bottom-right, top-right, top-left.
   */
  static void stack(Graph2DBar bar) {
    bar.barWidth = bar.unitX * bar.percentBarWidth / 100f;
    float left, right;
    for (int j = 0; j < bar.col; j++) {
      float positive = 0, negative = 0;
      // The bar is centred in its category slot, and its width is a percentage of the slot.
      left = j * bar.unitX + (bar.unitX - bar.barWidth) / 2;
      right = left + bar.barWidth;
      for (int i = 0; i < bar.row; i++) {
        float v = bar.value[i][j];
        // Zero counts as positive and adds a bar of no height. The values 3, -2, 4 give the bars
        // 0..3, 0..-2 and 3..7.
        if (v >= 0) {
          setBar(bar, i, j, left, right, positive, positive + v);
          positive += v;
        }
        else {
          setBar(bar, i, j, left, right, negative, negative + v);
          negative += v;
        }
      }
    }
  }

  /**
   * Sets the four corners of one bar; the values are kept within the y axis range.
   */
  static void setBar(Graph2DBar bar, int i, int j, float left, float right,
                     float bottomValue, float topValue) {
    // Each bar owns four consecutive vertex rows, by series then category: bar i, j starts at row
    // (i * col + j) * 4.
    int k = (i * bar.col + j) * 4;
    // Values pass through availableValue and are then scaled by unitY into model y.
    float b = bar.layer.availableValue(bottomValue) * bar.unitY;
    float t = bar.layer.availableValue(topValue) * bar.unitY;
    bar.vertex[k][0] = left;
    bar.vertex[k][1] = b;
    bar.vertex[k + 1][0] = right;
    bar.vertex[k + 1][1] = b;
    bar.vertex[k + 2][0] = right;
    bar.vertex[k + 2][1] = t;
    bar.vertex[k + 3][0] = left;
    bar.vertex[k + 3][1] = t;
  }
}
