/*
 * Draws a stock chart: one high/low line path per series, plus small tick lines (stockType 1) or
 * filled up/down bars (stockType 2). init works out category x positions and the plot's corner
 * bounds in data units from the layer's unit sizes. locate converts these to screen space and
 * builds a two-pixel-wide vertical strip per category for hit testing; it also clears the reused
 * per-series paths. paint draws the series by type, and search records the hover point and builds
 * the tooltip lines from the dataset subtype that matches stockType. init must run before locate,
 * and locate before paint, search and searchSeries.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DStock
    extends Chart2DObject {
  protected int col;
  protected int row;
  /**
   * Chooses layout and dataset subtype: 0 uses two-value data (high, low), 1 uses three-value data
   * (adds close), 2 uses four-value data (open, high, low, close).
   */
  protected int stockType;
  protected ChartPenStyle stockLinePen;
  /**
   * Holds two endpoints per series and category pair, hence 2 * row * col points.
   */
  protected float[][] stockLine;
  protected float[][] tStockLine;
  protected GeneralPath stockBarPath;
  protected float[][] stockBar;
  protected float[][] tStockBar;

  protected ChartFillPattern stockUpBarPattern;
  protected ChartFillPattern stockDownBarPattern;
  protected float[][] smallLine;
  protected float[][] tSmallLine;
  protected GeneralPath smallLinePath;
  protected float unitX;
  protected float unitY;
  protected float startX, startY;
  protected static final float gap = 5;

  protected Shape[] stockLineShapes;
  protected Shape[][] stockOItemShapes;
  protected Shape[][] stockCItemShapes;
  protected Shape[] smallLineShapes;
  protected Shape[][] stockHItemShapes;
  protected Shape[][] stockLItemShapes;
  protected Shape[] downShapes;
  protected Shape[] upShapes;

  private int hoverX, hoverY; //为十字线显示位置
  /**
   * Two corners in data units: [0] holds the left x and the axis minimum y, and [1] holds the
   * right x and the axis maximum y; drawBounds holds the same corners after transformation.
   */
  private float[][] closeBounds;
  private float[][] drawBounds;
  /**
   * Only column 0 is set: each category's x in data units; fillX receives the screen-space
   * version.
   */
  private float[][] categoryX;
  private float[][] fillX;
  private Shape[] axisYShapes; //每个种类处宽度为2的竖条区域,用于提示信息的命中检测

  Graph2DStock(ChartDataSet data, Chart2DPaper p, Chart2DLayer l) {
    super(data, p, l);
  }

  public void init() {
    super.init();
    row = dataset.getSeriesSize();
    col = dataset.getCategorySize();
    this.unitX = layer.getXUnit();
    this.unitY = layer.getYUnit();
    this.stockLine = new float[2 * row * col][2];
    this.tStockLine = new float[2 * row * col][2];

    this.stockLinePen = new ChartPenStyle();
    stockLinePen.setPenColor(new ChartColorPattern(objectProperties.getStockLineColor()));
    stockLinePen.setPenWidth(objectProperties.getLineThickness());

    this.closeBounds = new float[2][2];
    this.drawBounds = new float[2][2];
    this.categoryX = new float[col][2];
    this.fillX = new float[col][2];

    // Type 1 puts categories on whole units and the others on unit centres; with unitX 40 and
    // offset 0.5, category 2 sits at 100.
    float offset = (stockType == 1) ? 0f : 0.5f;
    for (int i = 0; i < col; ++i) {
      categoryX[i][0] = unitX * (i + offset);
    }
    // The x bounds start a tenth of a unit into the first category and end nine tenths into the
    // last; with col 3 and unitX 40 they are 4 and 116.
    closeBounds[0][0] = unitX / 10;
    // The Y axis must be a ChartNumericAxis, otherwise this cast throws.
    closeBounds[0][1] = (float) ( ( (ChartNumericAxis) layer.getAxisY()).getMin()
                                 * unitY);
    closeBounds[1][0] = (col - 1) * unitX + 9 * unitX / 10;
    closeBounds[1][1] = (float) ( ( (ChartNumericAxis) layer.getAxisY()).getMax()
                                 * unitY);
  }

  public void locate() {
    // Reads arrays that only init allocates, so init must run first.
    layer.transformPoints(closeBounds, drawBounds);
    layer.transformPoints(categoryX, fillX);
    axisYShapes = new Shape[col];
    //生成每个种类的坐标轴
    for (int j = 0; j < col; j++) {
      // Each strip spans fillX ± 1 horizontally and the full plot height; the code treats
      // drawBounds[1][1] as the top edge and drawBounds[0][1] as the bottom.
      axisYShapes[j] = new GeneralPath();
      ( (GeneralPath) axisYShapes[j]).moveTo(fillX[j][0] - 1, drawBounds[1][1]);
      ( (GeneralPath) axisYShapes[j]).lineTo(fillX[j][0] - 1, drawBounds[0][1]);
      ( (GeneralPath) axisYShapes[j]).lineTo(fillX[j][0] + 1, drawBounds[0][1]);
      ( (GeneralPath) axisYShapes[j]).lineTo(fillX[j][0] + 1, drawBounds[1][1]);
      ( (GeneralPath) axisYShapes[j]).closePath();
    }
    // The paths are reused, so they are cleared before being rebuilt; type 1 skips this reset.
    if (stockType != 1) {
      for (int i = 0; i < row; i++) {
        ( (GeneralPath) stockLineShapes[i]).reset();
        for (int j = 0; j < col; ++j) {
          ((GeneralPath)this.stockOItemShapes[i][j]).reset();
          ((GeneralPath)this.stockCItemShapes[i][j]).reset();
        }
      }
    }
  }

  public void paint(Graphics2D g) {
    for (int i = 0; i < row; i++) {
      // A stockType outside 0 to 2 draws nothing for the series.
      switch (stockType) {
        case 0:
          drawStockLines(g, i);
          break;
        case 1:
          drawStockLines(g, i);
          drawSmallLines(g, i);
          break;
        case 2:
          drawStockLines(g, i);
          drawBars(g, i);
          break;
      }
    }
    // Uses the point last stored by search, so the crosshair follows the most recent hint query.
    if (paper.getProperties().isInteractive()) {
      drawCrosshair(g, hoverX, hoverY);
    }
  }

  private void drawStockLines(Graphics2D g, int i) {
    stockLinePen.draw(g, stockLineShapes[i]);
  }

  private void drawBars(Graphics2D g, int i) {
    stockUpBarPattern.fill(g, upShapes[i]);
    stockDownBarPattern.fill(g, downShapes[i]);
    if (objectProperties.isContour()) {
      objectProperties.getContourPen().draw(g, upShapes[i]);
      objectProperties.getContourPen().draw(g, downShapes[i]);
    }
  }

  private void drawSmallLines(Graphics2D g, int i) {
    stockLinePen.draw(g, smallLineShapes[i]);
  }

  private void drawCrosshair(Graphics2D g, int x, int y) {
    g.setColor(Color.black);

    // Only a vertical line is drawn, and only when the point is strictly inside the plot bounds.
    if (x > drawBounds[0][0] && x < drawBounds[1][0] && y > drawBounds[1][1] &&
        y < drawBounds[0][1]) {
      g.drawLine(x, (int) drawBounds[0][1], x, (int) drawBounds[1][1]);
    }
  }

  /**
   * Every series is checked for each category, so a later match overwrites an earlier one and the
   * hint shows the last series whose strip holds x; returns null when no strip matches. The test
   * is strict, so for fillX 100 only x in (99, 101) hits, which for int x is just 100.
   */
  private String[] buildHint(int x, int y) {
    String[] strs = null;
    Number v1 = null, v2 = null, v3 = null, v4 = null;

    StringBuffer buf0 = new StringBuffer();
    StringBuffer buf1 = new StringBuffer();
    StringBuffer buf2 = new StringBuffer();
    StringBuffer buf3 = new StringBuffer();
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        if ( (x < fillX[j][0] + 1) && (x > fillX[j][0] - 1) &&
            (y > drawBounds[1][1]) && (y < drawBounds[0][1])) {

          buf0.setLength(0);
          buf1.setLength(0);
          buf2.setLength(0);
          buf3.setLength(0);
          switch (stockType) {
            case 0:
              strs = new String[2];
              v2 = ( (Chart2DDataSet) dataset).getX(i, j);
              v3 = ( (Chart2DDataSet) dataset).getY(i, j);
              break;
            case 1:
              strs = new String[3];
              v2 = ( (Chart3DDataSet) dataset).getX(i, j);
              v3 = ( (Chart3DDataSet) dataset).getY(i, j);
              v4 = ( (Chart3DDataSet) dataset).getZ(i, j);
              break;
            case 2:
              strs = new String[4];
              v1 = ( (Chart4DDataSet) dataset).getV1(i, j);
              v2 = ( (Chart4DDataSet) dataset).getV2(i, j);
              v3 = ( (Chart4DDataSet) dataset).getV3(i, j);
              v4 = ( (Chart4DDataSet) dataset).getV4(i, j);
              break;
          }
          // Close is added for types 1 and 2, and Open only for type 2; a null value leaves its
          // label with no number.
          if (stockType != 0) {
            if (v4 == null) {
              buf3.append(" Close:").append("");
            }
            else {
              buf3.append(" Close: ").append(dataset.getFormatedHintValue(v4));
            }
            if (stockType == 2) {
              if (v1 == null) {
                buf0.append(" Open: ").append("");
              }
              else {
                buf0.append(" Open: ").append(dataset.getFormatedHintValue(v1));
              }
            }
          }
          if (v2 == null) {
            buf1.append(" High:  ").append("");
          }
          else {
            buf1.append(" High:  ").append(dataset.getFormatedHintValue(v2));
          }
          if (v3 == null) {
            buf2.append(" Low:  ").append("");
          }
          else {
            buf2.append(" Low:   ").append(dataset.getFormatedHintValue(v3));
          }

          // Line order: type 2 gives Open, High, Low, Close; type 1 gives High, Low, Close; type 0
          // gives High, Low.
          switch (stockType) {
            case 0:
              strs[0] = buf1.toString();
              strs[1] = buf2.toString();
              break;
            case 1:
              strs[0] = buf1.toString();
              strs[1] = buf2.toString();
              strs[2] = buf3.toString();
              break;
            case 2:
              strs[0] = buf0.toString();
              strs[1] = buf1.toString();
              strs[2] = buf2.toString();
              strs[3] = buf3.toString();
              break;
          }
        }
      }
    }
    return strs;
  }

  public float[][] getStaticHintLocation() {
    return null;
  }

  /**
   * The index selects a category, not a series: it returns that category's hit strip built in
   * locate.
   */
  public Shape getShapeBySeries(int index) {
    return this.axisYShapes[index];
  }

  public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
    return null;
  }

  public Shape[][] getItemShapes() {
    return null;
  }

  public String[] search(int x, int y) { //提示信息
    // Stored before building the hint so that the next paint draws the crosshair here.
    this.hoverX = x;
    this.hoverY = y;
    return buildHint(x, y);
  }

  public Shape getStockLineShapes(int seriesIndex) {
    return stockLineShapes[seriesIndex];
  }

  public Shape getStockOItemShapes(int seriesIndex, int dataIndex) {
    return stockOItemShapes[seriesIndex][dataIndex];
  }

  public Shape getStockCItemShapes(int seriesIndex, int dataIndex) {
    return stockCItemShapes[seriesIndex][dataIndex];
  }

  public boolean contains(int x, int y) {
    return false;
  }

  public int searchSeries(int x, int y) {
    // Returns the first category whose strip meets a 5 by 5 box running from x - 2 to x + 3, so
    // the pointer can miss the two-pixel strip by up to two pixels on the left and three on the
    // right; returns -1 when none does.
    for (int i = 0; i < col; i++) {
      if (axisYShapes[i].intersects(x - 2, y - 2, 5d, 5d)) {
        return i;
      }
    }
    return -1;
  }
}
