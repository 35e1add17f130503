/*
 * Builds a vertical line from high to low for each item whose values are all present, and serves
 * as the base of the close-tick and open-close box types. init allocates the arrays and calls
 * readValues, which subclasses override to read their own columns. locate, after the parent's,
 * computes two model points per item, transforms them, rebuilds the per-item and per-series paths
 * and sets a hit rectangle per item. Subclasses then draw into the reset stockCItemShapes and
 * widen those rectangles.
 */
package chart.chart2d;

import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * High-low stock graph: a vertical line from the low to the high value of each item. The types
 * with a close value (HLC) and with open and close (OHLC) add their marks to these lines.
 */
public class Graph2DStockOC extends Graph2DStock {
  protected boolean[][] valid;
  protected float[][] high, low;
  protected Shape[][] itemShapes;

  Graph2DStockOC(ChartDataSet data, Chart2DPaper p, Chart2DLayer l) {
    super(data, p, l);
    stockType = 0;
  }

  public void init() {
    super.init();
    valid = new boolean[row][col];
    high = new float[row][col];
    low = new float[row][col];
    readValues();
    stockLineShapes = new Shape[row];
    stockOItemShapes = new Shape[row][col];
    stockCItemShapes = new Shape[row][col];
    itemShapes = new Shape[row][col];
    for (int i = 0; i < row; i++) {
      stockLineShapes[i] = new GeneralPath();
      for (int j = 0; j < col; j++) {
        stockOItemShapes[i][j] = new GeneralPath();
        stockCItemShapes[i][j] = new GeneralPath();
      }
    }
  }

  /**
   * Reads high and low from the data set and marks the items that have both.
   */
  protected void readValues() {
    Chart2DDataSet ds = (Chart2DDataSet) dataset;
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        Number h = ds.getX(i, j);
        Number l = ds.getY(i, j);
        valid[i][j] = h != null && l != null;
        if (valid[i][j]) {
          high[i][j] = h.floatValue();
          low[i][j] = l.floatValue();
        }
      }
    }
  }

  /**
   * The x of a category in model units, where Graph2DStock places its hint strips.
   */
  protected float categoryPosition(int j) {
    // For unitX = 20 and j = 2, this gives 50 at the slot centre, or 40 when stockType is 1.
    return unitX * (j + ((stockType == 1) ? 0f : 0.5f));
  }

  public void locate() {
    super.locate();
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        int k = 2 * (i * col + j);
        stockLine[k][0] = categoryPosition(j);
        stockLine[k][1] = layer.availableValue(high[i][j]) * unitY;
        stockLine[k + 1][0] = stockLine[k][0];
        stockLine[k + 1][1] = layer.availableValue(low[i][j]) * unitY;
      }
    }
    layer.transformPoints(stockLine, tStockLine);
    for (int i = 0; i < row; i++) {
      GeneralPath lines = (GeneralPath) stockLineShapes[i];
      // Paths are reset on every call so that repeated locate runs do not pile up segments; the
      // close paths are cleared here too, so subclasses draw into empty ones.
      lines.reset();
      for (int j = 0; j < col; j++) {
        GeneralPath line = (GeneralPath) stockOItemShapes[i][j];
        line.reset();
        ((GeneralPath) stockCItemShapes[i][j]).reset();
        if (!valid[i][j]) {
          // An invalid item gets an empty shape instead of a rectangle, and subclasses skip such
          // items before casting.
          itemShapes[i][j] = new GeneralPath();
          continue;
        }
        int k = 2 * (i * col + j);
        line.moveTo(tStockLine[k][0], tStockLine[k][1]);
        line.lineTo(tStockLine[k + 1][0], tStockLine[k + 1][1]);
        lines.append(line, false);
        itemShapes[i][j] = itemBounds(i, j);
      }
    }
  }

  /**
   * The area of an item: its line widened by the gap on each side.
   */
  protected Shape itemBounds(int i, int j) {
    int k = 2 * (i * col + j);
    // min and max keep the rectangle right whatever the direction of the transformed y. Points at
    // y 120 and 40, with x 50 and gap 3, give the rectangle (47, 40, 6, 80).
    float top = Math.min(tStockLine[k][1], tStockLine[k + 1][1]);
    float bottom = Math.max(tStockLine[k][1], tStockLine[k + 1][1]);
    return new Rectangle2D.Float(tStockLine[k][0] - gap, top, 2 * gap, bottom - top);
  }

  public Shape[][] getItemShapes() {
    return itemShapes;
  }
}
