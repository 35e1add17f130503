/*
 * Adds a close tick to the high-low lines of Graph2DStockOC: each valid item gets a short
 * horizontal segment from its line to a quarter unit to the right, at the close value. The ticks
 * are drawn into the per-item paths that the parent's locate resets. They are then gathered into
 * one path per series, and each one widens its item's hit rectangle.
 */
package chart.chart2d;

import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * High-low-close stock graph: the high-low line of each item with a tick to its right at the
 * close value.
 */
public class Graph2DStockHLC extends Graph2DStockOC {
  protected float[][] close;

  Graph2DStockHLC(ChartDataSet data, Chart2DPaper p, Chart2DLayer l) {
    super(data, p, l);
    // With this type, categoryPosition puts the line at the left edge of the slot, not at its
    // centre.
    stockType = 1;
  }

  public void init() {
    super.init();
    smallLine = new float[2 * row * col][2];
    tSmallLine = new float[2 * row * col][2];
    smallLineShapes = new Shape[row];
    for (int i = 0; i < row; i++) {
      smallLineShapes[i] = new GeneralPath();
    }
  }

  protected void readValues() {
    Chart3DDataSet ds = (Chart3DDataSet) dataset;
    // close is allocated here, not in init, because the parent's init calls readValues before this
    // class's init body runs.
    close = new float[row][col];
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        Number h = ds.getX(i, j);
        Number l = ds.getY(i, j);
        Number c = ds.getZ(i, j);
        valid[i][j] = h != null && l != null && c != null;
        if (valid[i][j]) {
          high[i][j] = h.floatValue();
          low[i][j] = l.floatValue();
          close[i][j] = c.floatValue();
        }
      }
    }
  }

  public void locate() {
    super.locate();
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        int k = 2 * (i * col + j);
        smallLine[k][0] = categoryPosition(j);
        smallLine[k][1] = layer.availableValue(close[i][j]) * unitY;
        // For unitX = 20, a tick starting at x = 40 ends at x = 45.
        smallLine[k + 1][0] = smallLine[k][0] + unitX / 4;
        smallLine[k + 1][1] = smallLine[k][1];
      }
    }
    layer.transformPoints(smallLine, tSmallLine);
    for (int i = 0; i < row; i++) {
      GeneralPath ticks = (GeneralPath) smallLineShapes[i];
      ticks.reset();
      for (int j = 0; j < col; j++) {
        if (!valid[i][j]) {
          continue;
        }
        int k = 2 * (i * col + j);
        GeneralPath tick = (GeneralPath) stockCItemShapes[i][j];
        tick.moveTo(tSmallLine[k][0], tSmallLine[k][1]);
        tick.lineTo(tSmallLine[k + 1][0], tSmallLine[k + 1][1]);
        ticks.append(tick, false);
        Rectangle2D.Float r = (Rectangle2D.Float) itemShapes[i][j];
        r.add(tSmallLine[k + 1][0], tSmallLine[k + 1][1]);
      }
    }
  }
}
