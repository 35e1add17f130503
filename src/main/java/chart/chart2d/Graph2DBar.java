/*
 * Builds and paints a bar chart from a one-dimensional dataset, with one bar per series/category
 * cell, in flat or pseudo-3D depth mode. init must run first: it reads the values and formatted
 * hints, sizes every array and allocates one reusable GeneralPath per bar and face. locate then
 * maps the four-corner vertex table through the layer into tVertex and rebuilds the front, top and
 * side paths from it. paint fills those paths and places value labels from tVertex, and search and
 * searchSeries hit-test the same paths, so both depend on locate having run.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartShading;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * <p>Title: Graph2DBar.java</p>
 * <p>Description:二维多组数钢图</p>
 */

public class Graph2DBar extends Chart2DObject {
  protected float startX, startY;
  protected float barWidth, barHeight, top, bottom;
  protected float[] absSumOfCol;
  /**
   * Four corners per bar, stored series-major: bar (series j, category k) uses rows j*4*col + 4*k
   * through +3, e.g. col=3, j=1, k=2 gives rows 20 to 23. tVertex holds the same corners in screen
   * space.
   */
  protected float[][] vertex, tVertex;
  protected Shape[] seriesShapes;
  protected Shape[][] itemShapes;
  protected Shape[][] topItemShapes, rightItemShapes;
  protected float unitX, unitY;
  /**
   * Numeric value per [series][category], with 0 where the dataset has no value.
   */
  protected float[][] value;
  protected int col, row;
  protected float depth;
  /**
   * Label anchor per bar, indexed col*series + category, recomputed on every paint.
   */
  private float[][] hintPoints;
  /**
   * Marks empty cells; in depth mode these bars get no paths and so are neither drawn nor hit.
   */
  private boolean[][] nullValues;
  /**
   * True when the chart's primary type is 1; it switches label placement to measure along x and is
   * reported by isBench.
   */
  private boolean append;
  /**
   * Full depth shift of the front face, clamped to be non-negative.
   */
  private float depthOffsetH = 0;
  private float depthOffsetW = 0;
  /**
   * Shift where this chart's slot in the shared depth begins, for charts after the first in the
   * layer.
   */
  protected float startOffsetW = 0;
  protected float startOffsetH = 0;
  /**
   * Depth of a single slot, used as the thickness of the top and side faces.
   */
  protected float offsetW = 0;
  protected float offsetH = 0;
  /**
   * One-based slot position of this chart among the layer's charts that share the depth.
   */
  protected int offsetN = 1;
  /**
   * Per bar, a one-element array returned directly by search; the element stays null when the
   * value is missing.
   */
  private String[][][] hintValues;
  protected float percentBarWidth;
  /**
   * Graph2DBar-- 二维多组数钢图的构造函数.
   * @param dataset ChartDataSet
   * @param paper Chart2DPaper
   * @param layer Chart2DLayer
   * @param offsetN int
   */
  Graph2DBar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
	     int offsetN) {
    super(dataset, paper, layer);
    this.offsetN = offsetN;
  }

  /**
   * Reads the dataset and allocates all per-bar storage; it must run before locate, paint or
   * search.
   */
  public void init() {
    super.init();
    col = dataset.getCategorySize();
    row = dataset.getSeriesSize();
    value = new float[row][col];
    // The extra dimension of length 1 lets search return a ready String[] without copying.
    hintValues = new String[row][col][1];

    append = ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().
                                       getChartType()) == 1;

    // The layer's depth is split evenly among its charts, then shifted by slot. Example: depth 30,
    // 3 charts, offsetN 2, 45°: depth 10, startOffsetW≈7.07, depthOffsetW≈14.14, offsetW≈7.07. A
    // direction with negative cos or sin clamps that component to 0.
    double angle = Math.PI / 180 * objectProperties.getDepthDirection();
    depth = objectProperties.getDepth() / layer.getChartCount();
    startOffsetW = (float) (depth * (offsetN - 1) * Math.cos(angle));
    startOffsetH = (float) (depth * (offsetN - 1) * Math.sin(angle));
    startOffsetW = (startOffsetW < 0) ? 0 : startOffsetW;
    startOffsetH = (startOffsetH < 0) ? 0 : startOffsetH;
    depth *= offsetN;
    depthOffsetW = (float) (depth * Math.cos(angle));
    depthOffsetH = (float) (depth * Math.sin(angle));
    depthOffsetW = (depthOffsetW < 0) ? 0 : depthOffsetW;
    depthOffsetH = (depthOffsetH < 0) ? 0 : depthOffsetH;
    offsetW = depthOffsetW / offsetN;
    offsetH = depthOffsetH / offsetN;

    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        Number obj = null;
        // The stacked subclass needs raw values rather than the values the dataset reports, so it
        // reads getOriginValue.
        if ( (Graph2DBar) this instanceof Graph2DBarSt) {
          obj = ( (Chart1DDataSet) dataset).getOriginValue(i, j);
        }
        else {
          obj = ( (Chart1DDataSet) dataset).getValue(i, j);
        }
        // A missing value is drawn as zero height, and its hint entry is left null.
        if (obj == null) {
          value[i][j] = 0.0f;
        }
        else {
          value[i][j] = obj.floatValue();
          // The hint always shows the formatted original value, even when getValue returned a
          // different number.
          hintValues[i][j][0] = dataset.getFormatedHintValue( ( (Chart1DDataSet) dataset).getOriginValue(i, j));
        }
      }
    }

    seriesShapes = new Shape[row];
    itemShapes = new Shape[row][col];
    // Top and side faces exist only in depth mode; in flat mode these arrays stay null and must
    // not be touched.
    if (layer.isDepth()) {
      topItemShapes = new Shape[row][col];
      rightItemShapes = new Shape[row][col];
      for (int i = 0; i < row; i++) {
        for (int j = 0; j < col; j++) {
          topItemShapes[i][j] = new GeneralPath();
          rightItemShapes[i][j] = new GeneralPath();
        }
      }
    }
    for (int i = 0; i < row; i++) {
      seriesShapes[i] = new GeneralPath();
    }

    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        itemShapes[i][j] = new GeneralPath();
      }
    }

    /**
     * 4 vertex
     */
    vertex = new float[row * col * 4][2];
    // Same size as vertex, because transformPoints writes corner i of vertex into row i of
    // tVertex.
    tVertex = new float[row * col * 4][2];
    hintPoints = new float[col * row][2];
    unitX = layer.getXUnit();
    unitY = layer.getYUnit();

    // The array is taken from the dataset as is; locate and drawDepthBar index it as
    // [series][category].
    nullValues = ( (Chart1DDataSet) dataset).isNullValue();

  }

  /**
   * Rebuilds every path from the current vertex table. The paths are reset first so that repeated
   * layouts do not pile up subpaths in the same objects.
   */
  public void locate() {
    /**
     * clearPath
     */
    if (layer.isDepth()) {
      for (int i = 0; i < row; i++) {
        for (int j = 0; j < col; j++) {
          ( (GeneralPath) topItemShapes[i][j]).reset();
          ( (GeneralPath) rightItemShapes[i][j]).reset();
        }
      }
    }
    for (int i = 0; i < row; i++) {
      ( (GeneralPath) seriesShapes[i]).reset();
      for (int j = 0; j < col; j++) {
        ( (GeneralPath) itemShapes[i][j]).reset();
      }
    }

    // Screen coordinates depend on the current axis units, so the transform runs on each layout
    // and not in init.
    layer.transformPoints(vertex, tVertex);

    if (layer.isDepth()) {

      // Depth faces go from the front face at the full depthOffset back to this chart's slot. The
      // top spans corners 3-2 between startOffset and startOffset+offset.
      for (int k = 0; k < col; k++) {

        for (int j = 0; j < row; j++) {
          // Null cells keep empty paths, so contains on them returns false in search.
          if (!nullValues[j][k]) {

            ( (GeneralPath) topItemShapes[j][k]).moveTo(tVertex[j * 4 * col + 4 * k + 3][0] - startOffsetW - offsetW, tVertex[j * 4 * col + 4 * k + 3][1] +
                                                        startOffsetH + offsetH);
            ( (GeneralPath) topItemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 2][0] - startOffsetW - offsetW, tVertex[j * 4 * col + 4 * k + 2][1] +
                                                        startOffsetH + offsetH);
            ( (GeneralPath) topItemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 2][0] - startOffsetW, tVertex[j * 4 * col + 4 * k + 2][1] +
                                                        startOffsetH);
            ( (GeneralPath) topItemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 3][0] - startOffsetW, tVertex[j * 4 * col + 4 * k + 3][1] +
                                                        startOffsetH);
            ( (GeneralPath) topItemShapes[j][k]).closePath();

            ( (GeneralPath) itemShapes[j][k]).moveTo(tVertex[j * 4 * col + 4 * k][0] - depthOffsetW, tVertex[j * 4 * col + 4 * k][1] + depthOffsetH);
            ( (GeneralPath) itemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 1][0] - depthOffsetW, tVertex[j * 4 * col + 4 * k + 1][1] + depthOffsetH);
            ( (GeneralPath) itemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 2][0] - depthOffsetW, tVertex[j * 4 * col + 4 * k + 2][1] + depthOffsetH);
            ( (GeneralPath) itemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 3][0] - depthOffsetW, tVertex[j * 4 * col + 4 * k + 3][1] + depthOffsetH);
            ( (GeneralPath) itemShapes[j][k]).closePath();
            ( (GeneralPath) seriesShapes[j]).append(itemShapes[j][k], false);

            // Outside a combo chart the side face rises from the right edge (corners 1-2). In a
            // combo chart it uses the left edge (corners 0-3).
            if (!layer.isCombo()) {
              ( (GeneralPath) rightItemShapes[j][k]).moveTo(tVertex[j * 4 * col + 4 * k + 1][0] - startOffsetW - offsetW, tVertex[j * 4 * col + 4 * k + 1][1]
                  + startOffsetH + offsetH);
              ( (GeneralPath) rightItemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 1][0] - startOffsetW, tVertex[j * 4 * col + 4 * k + 1][1] +
                  startOffsetH);
              ( (GeneralPath) rightItemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 2][0] - startOffsetW, tVertex[j * 4 * col + 4 * k + 2][1] +
                  startOffsetH);
              ( (GeneralPath) rightItemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 2][0] - startOffsetW - offsetW, tVertex[j * 4 * col + 4 * k + 2][1]
                  + startOffsetH + offsetH);
            }
            else {
              ( (GeneralPath) rightItemShapes[j][k]).moveTo(tVertex[j * 4 * col + 4 * k][0] - startOffsetW - offsetW, tVertex[j * 4 * col + 4 * k][1] + startOffsetH +
                  offsetH);
              ( (GeneralPath) rightItemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k][0] - startOffsetW, tVertex[j * 4 * col + 4 * k][1] +
                                                            startOffsetH);
              ( (GeneralPath) rightItemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 3][0] - startOffsetW, tVertex[j * 4 * col + 4 * k +
                  3][1] +
                  startOffsetH);
              ( (GeneralPath) rightItemShapes[j][k]).lineTo(tVertex[j * 4 * col + 4 * k + 3][0] - startOffsetW - offsetW, tVertex[j * 4 * col + 4 * k +
                  3][1] + startOffsetH + offsetH);
            }
            ( (GeneralPath) rightItemShapes[j][k]).closePath();
          }
        }
      }
      // Depth mode ends here, so only front faces have been appended to seriesShapes.
      return;
    }

    // In flat mode every bar, including null cells, gets a path from its four transformed corners.
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        ( (GeneralPath) itemShapes[i][j]).moveTo(tVertex[i * 4 * col + 4 * j][0],
                                                 tVertex[i * 4 * col + 4 * j][1]);
        ( (GeneralPath) itemShapes[i][j]).lineTo(tVertex[i * 4 * col + 4 * j + 1][0],
                                                 tVertex[i * 4 * col + 4 * j + 1][1]);
        ( (GeneralPath) itemShapes[i][j]).lineTo(tVertex[i * 4 * col + 4 * j + 2][0],
                                                 tVertex[i * 4 * col + 4 * j + 2][1]);
        ( (GeneralPath) itemShapes[i][j]).lineTo(tVertex[i * 4 * col + 4 * j + 3][0],
                                                 tVertex[i * 4 * col + 4 * j + 3][1]);
        ( (GeneralPath) itemShapes[i][j]).closePath();
        ( (GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
      }
    }
  }

  /**
   * Needs locate to have filled tVertex and the paths first; labels are computed from tVertex
   * here, not in locate.
   */
  public void paint(Graphics2D g) {
    if (!layer.isDepth()) {
      for (int i = 0; i < row; i++) {
        for (int j = 0; j < col; j++) {
          // A single-group bar chart that is not XZ-turned colours by category, or uses only
          // pattern 0 when varying colours is off. Every other case colours by series.
          if (dataset.getChartDataSetModel().isOneGroupForBar() &&
              !dataset.getChartDataSetModel().isTurnedXZ()) {
            if (objectProperties.isVaryColorbyValues()) {
              if (seriesPattern[j] != null) {
                seriesPattern[j].fill(g, itemShapes[i][j]);
              }
            }
            else if (seriesPattern[0] != null) {
              seriesPattern[0].fill(g, itemShapes[i][j]);
            }
          }
          else {
            if (seriesPattern[i] != null) {
              seriesPattern[i].fill(g, itemShapes[i][j]);
            }
          }

          // The outline is drawn after the fill so that it stays visible on top.
          if (objectProperties.isContour()) {
            objectProperties.getContourPen().draw(g, itemShapes[i][j]);
          }
        }
      }
    }
    else {
      drawDepthBar(g);
    }
    /**
     * paint hint.
     */
    if (valueLabelPosition != 0) {
      // Label room per bar: the width along x in the append case and the height along y otherwise.
      // Because screen y grows downward, corner1.y − corner2.y is positive for an upward bar.
      float[][] sizes = new float[row][col];
      for (int i = 0; i < row; i++) {
        for (int j = 0; j < col; j++) {
          // Append bars anchor at the middle of edge 2-3 along y. Other bars anchor at the middle
          // of edge 2-3 along x, at corner 2's y.
          if (append) {

            hintPoints[col * i + j][0] = tVertex[i * 4 * col + 4 * j + 2][0];
            hintPoints[col * i + j][1] = (tVertex[i * 4 * col + 4 * j + 2][1] +
                                          tVertex[i * 4 * col + 4 * j + 3][1]) / 2;
            sizes[i][j] = tVertex[i * 4 * col + 4 * j + 2][0] -
                tVertex[i * 4 * col + 4 * j + 1][0];
          }
          else {
            hintPoints[col * i + j][0] = (tVertex[i * 4 * col + 4 * j + 2][0] +
                                          tVertex[i * 4 * col + 4 * j + 3][0]) / 2;
            hintPoints[col * i + j][1] = tVertex[i * 4 * col + 4 * j + 2][1];
            sizes[i][j] = tVertex[i * 4 * col + 4 * j + 1][1] -
                tVertex[i * 4 * col + 4 * j + 2][1];
          }
          // Labels follow the front face, which sits shifted by the depth offset.
          if (layer.isDepth()) {
             hintPoints[col * i + j][0] -= depthOffsetW;
             hintPoints[col * i + j][1] += depthOffsetH;
          }
        }
      }
      // barWidth is not assigned anywhere in this class, so it keeps whatever value other code
      // gives it.
      new Graph2DStaticHint(g, dataset, paper, layer, hintPoints, barWidth,
                            sizes, 0, row,
                            valueLabelPosition).paint();
    }
  }

  /**
   * Paints category by category, each as a top face, then the front face, then the side. Later
   * bars overpaint earlier ones where they overlap.
   */
  public void drawDepthBar(Graphics2D g) {
    new GeneralPath();
    for (int k = 0, len = col; k < len; k++) {
      for (int j = 0, len1 = row; j < len1; j++) {
        if (!nullValues[j][k]) {
          if (dataset.getChartDataSetModel().isOneGroupForBar() &&
              !dataset.getChartDataSetModel().isTurnedXZ()) {
            if (objectProperties.isVaryColorbyValues()) {
              if (seriesPattern[k] != null) {
                // The top face uses the bar's pattern with shading offset 20 and the side face
                // uses offset −20, which gives the faces different tones.
                ChartShading.HighLightPattern(seriesPattern[k], 20).fill(g,
                    topItemShapes[j][k]);
                seriesPattern[k].fill(g, itemShapes[j][k]);
                ChartShading.HighLightPattern(seriesPattern[k], -20).fill(g,
                    rightItemShapes[j][k]);
              }
            }
            else {
              if (seriesPattern[0] != null) {
                ChartShading.HighLightPattern(seriesPattern[0], 20).fill(g,
                    topItemShapes[j][k]);
                seriesPattern[0].fill(g, itemShapes[j][k]);
                ChartShading.HighLightPattern(seriesPattern[0], -20).fill(g,
                    rightItemShapes[j][k]);
              }
            }
          }
          else {
            if (seriesPattern[j] != null) {
              ChartShading.HighLightPattern(seriesPattern[j], 20).fill(g,
                  topItemShapes[j][k]);
              seriesPattern[j].fill(g, itemShapes[j][k]);
              ChartShading.HighLightPattern(seriesPattern[j], -20).fill(g,
                  rightItemShapes[j][k]);
            }
          }
          // All three faces are outlined so the box edges stay visible.
          if (objectProperties.isContour()) {
            objectProperties.getContourPen().draw(g, topItemShapes[j][k]);
            objectProperties.getContourPen().draw(g, itemShapes[j][k]);
            objectProperties.getContourPen().draw(g, rightItemShapes[j][k]);
          }
        }
      }
    }
  }

  float[][] getStaticHintLocation() {
    return null;
  }

  /**
   * The series shape is the union of its bars' front faces; no top or side faces are included.
   */
  public Shape getShapeBySeries(int index) {
    return seriesShapes[index];
  }

  public Shape getShapeByItem(int index, int cindex) {
    return itemShapes[index][cindex];
  }

  /**
   * Returns the hint of the first bar hit and records its [series, category] in drilldown.
   * drilldown is cleared first, so a miss leaves it null and returns null.
   */
  public String[] search(int mouseX, int mouseY) {
    drilldown = null;
    if (layer.isDepth()) {
      // Depth mode scans from the last series and category backward and tests each bar's front,
      // top and side face in turn; the first face that contains the point wins.
      for (int i = row - 1; i >= 0; i--) {
        for (int j = col - 1; j >= 0; j--) {
          if (itemShapes[i][j].contains(mouseX, mouseY)) {
            drilldown = new int[2];
            drilldown[0] = i;
            drilldown[1] = j;
            return hintValues[i][j];
          }
          else if (topItemShapes[i][j].contains(mouseX, mouseY)) {
            drilldown = new int[2];
            drilldown[0] = i;
            drilldown[1] = j;
            return hintValues[i][j];
          }
          else if (rightItemShapes[i][j].contains(mouseX, mouseY)) {
            drilldown = new int[2];
            drilldown[0] = i;
            drilldown[1] = j;
            return hintValues[i][j];
          }
        }
      }
    }
    else {
      // Flat mode scans forward; bars do not overlap there, so the scan order does not change the
      // result.
      for (int i = 0; i < row; i++) {
        for (int j = 0; j < col; j++) {
          if (itemShapes[i][j].contains(mouseX, mouseY)) {
            drilldown = new int[2];
            drilldown[0] = i;
            drilldown[1] = j;
            return hintValues[i][j];
          }
        }
      }
    }
    return null;
  }

  Shape[][] getItemShapes() {
    return itemShapes;
  }

  public boolean contains(int x, int y) {
    return false;
  }

  /**
   * Returns the first series whose combined front-face path contains the point, or −1 if none
   * does.
   */
  public int searchSeries(int x, int y) {
    for (int i = 0; i < seriesShapes.length; i++) {
      if (seriesShapes[i].contains(x, y)) {
        return i;
      }
    }
    return -1;
  }

  public boolean isBench() {
    return append;
  }
  
  public void setBarWidth(float percentBarWidth){
    this.percentBarWidth = percentBarWidth;
  }

}
