/*
 * Adds an open-close box to the high-low lines of Graph2DStockOC. readValues reads open, high, low
 * and close from a four-value data set. locate builds four corner points per item, transforms them
 * and closes each box into the item's close path. Each box goes into the series' up path when
 * close is at least open, otherwise into the down path, and it also widens the item's hit
 * rectangle.
 */
package chart.chart2d;

import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Open-high-low-close stock graph: the high-low line of each item with a box from the open to
 * the close value, filled with the up pattern when the close is not below the open and with the
 * down pattern otherwise.
 */
public class Graph2DStockOHLC extends Graph2DStockOC {
  protected float[][] open, close;

  Graph2DStockOHLC(ChartDataSet data, Chart2DPaper p, Chart2DLayer l) {
    super(data, p, l);
    stockType = 2;
  }

  public void init() {
    super.init();
    stockBar = new float[4 * row * col][2];
    tStockBar = new float[4 * row * col][2];
    upShapes = new Shape[row];
    downShapes = new Shape[row];
    for (int i = 0; i < row; i++) {
      upShapes[i] = new GeneralPath();
      downShapes[i] = new GeneralPath();
    }
    // The fill patterns are made anew on each init, from the names "Green" and "Red".
    stockUpBarPattern = new ChartColorPattern("Green");
    stockDownBarPattern = new ChartColorPattern("Red");
  }

  protected void readValues() {
    Chart4DDataSet ds = (Chart4DDataSet) dataset;
    // Allocated here rather than in init, because the parent's init calls readValues first.
    open = new float[row][col];
    close = new float[row][col];
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        Number o = ds.getV1(i, j);
        Number h = ds.getV2(i, j);
        Number l = ds.getV3(i, j);
        Number c = ds.getV4(i, j);
        valid[i][j] = o != null && h != null && l != null && c != null;
        if (valid[i][j]) {
          open[i][j] = o.floatValue();
          high[i][j] = h.floatValue();
          low[i][j] = l.floatValue();
          close[i][j] = c.floatValue();
        }
      }
    }
  }

  public void locate() {
    super.locate();
    // The box takes two fifths of the category slot.
    float half = unitX / 5;
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        int k = 4 * (i * col + j);
        float x = categoryPosition(j);
        float o = layer.availableValue(open[i][j]) * unitY;
        float c = layer.availableValue(close[i][j]) * unitY;
        // The corners walk around the box from the open edge to the close edge. For unitX = 20 and
        // j = 1, the box spans x 26 to 34 around x = 30.
        stockBar[k][0] = x - half;
        stockBar[k][1] = o;
        stockBar[k + 1][0] = x + half;
        stockBar[k + 1][1] = o;
        stockBar[k + 2][0] = x + half;
        stockBar[k + 2][1] = c;
        stockBar[k + 3][0] = x - half;
        stockBar[k + 3][1] = c;
      }
    }
    layer.transformPoints(stockBar, tStockBar);
    // Both colour paths are reset on each call so that boxes from earlier calls do not remain.
    for (int i = 0; i < row; i++) {
      ((GeneralPath) upShapes[i]).reset();
      ((GeneralPath) downShapes[i]).reset();
      for (int j = 0; j < col; j++) {
        if (!valid[i][j]) {
          continue;
        }
        int k = 4 * (i * col + j);
        GeneralPath box = (GeneralPath) stockCItemShapes[i][j];
        box.moveTo(tStockBar[k][0], tStockBar[k][1]);
        for (int n = 1; n < 4; n++) {
          box.lineTo(tStockBar[k + n][0], tStockBar[k + n][1]);
        }
        box.closePath();
        // An equal open and close counts as up.
        if (close[i][j] >= open[i][j]) {
          ((GeneralPath) upShapes[i]).append(box, false);
        } else {
          ((GeneralPath) downShapes[i]).append(box, false);
        }
        ((Rectangle2D.Float) itemShapes[i][j]).add(box.getBounds2D());
      }
    }
  }
}
