/*
 * Renders an area shape (polygon, ellipse or rectangle) from a DSArea, with an optional fill and
 * boundary, before painting its child views. setProperty converts the stored geometry to pixels
 * and derives a scale ratio from the area's bounds width. paint then uses the scaled points and
 * boundary width.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import jet.datastream.DSArea;
import jet.util.PropertySetable;

import util.RenderToolkit;

public class JReportArea extends JReportContainer implements PainterConstants {
  Color fillColor = null;
  Color boundaryColor = null;
  int shapeType;
  int boundaryWidth;
  int boundaryStyle;
  int[] xPoints;
  int[] yPoints;
  int pointCount;

  public void setProperty(PropertySetable visible) {
    DSArea area = (DSArea) visible;
    super.setProperty(area);

    Rectangle bounds = area.getBounds();
    double ratio = 1.0;
    shapeType = area.getShapeType();
    boundaryStyle = area.getBoundaryStyle();
    int[][] pointsArray = area.getPolygon();
    int integerFillColor = area.getFillColor();
    // A color value of -1 means no color, leaving the field null so paint skips that part.
    fillColor = integerFillColor != -1 ? new Color(integerFillColor) : null;
    int integerBoundaryColor = area.getBoundaryColor();
    boundaryColor = integerBoundaryColor != -1 ? new Color(integerBoundaryColor) : null;
    boundaryWidth = area.getBoundaryWidth();

    // shape type 3: polygon, 2: ellipse, otherwise rectangle
    if (shapeType == 3) {
      pointCount = pointsArray.length;
      xPoints = new int[pointCount];
      yPoints = new int[pointCount];
      for (int i = 0; i < pointCount; i++) {
        xPoints[i] = (int) Unit.convertUnitToPixel(pointsArray[i][0], resolution);
        yPoints[i] = (int) Unit.convertUnitToPixel(pointsArray[i][1], resolution);
      }
      Polygon polygon = new Polygon(xPoints, yPoints, pointCount);
      Rectangle pBounds = polygon.getBounds();
      // The ratio compares the area's bounds width with the polygon's pixel width. Bounds width
      // 200 against polygon width 100 gives 2.0, doubling every point.
      ratio = (double) bounds.width / (double) pBounds.width;
      // Ratios within 3% of 1.0 are ignored so small rounding differences do not shift the points.
      if (Math.abs(ratio - 1.0) > 0.03)
        for (int i = 0; i < pointCount; i++) {
          xPoints[i] = (int)Math.round(xPoints[i] * ratio);
          yPoints[i] = (int)Math.round(yPoints[i] * ratio);
        }
    } else {
      String coords = (String) area.getPropertyByName("Coordinates").getObject();
      // For non-polygons the third parsed coordinate sets the reference width; the ellipse branch
      // doubles it before dividing.
      int[] C = parseCoordinates(coords);
      if (shapeType == 2) {
        int w = C[2] * 2;
        ratio = (double) bounds.width / (double)w;
      } else {
        int w = C[2];
        ratio = (double) (bounds.width) / (double)w;
      }
    }
    // The boundary width scales by the same ratio, so ratio 2.0 turns width 1 into 2.
    if (Math.abs(ratio - 1.0) > 0.03)
      boundaryWidth = (int) Math.round(boundaryWidth * ratio);
  }

  public void paint(Graphics g0) {
    Dimension size = getSize();
    if (fillColor != null) {
      g0.setColor(fillColor);
      if (shapeType == 3) {
        g0.fillPolygon(xPoints, yPoints, pointCount);
      } else if (shapeType == 2) {
        g0.fillOval(0, 0, size.width, size.height);
      } else
        g0.fillRect(0, 0, size.width - 1, size.height - 1);
    }
    // A boundary is drawn only with a positive width, a color and a nonzero style.
    if (boundaryWidth > 0 && boundaryColor != null && boundaryStyle != 0) {
      if (shapeType == 3) {
        // Draws each edge between consecutive points; the line after the loop closes the shape
        // from the first to the last point, so at least one point is needed here.
        for (int i = 0; i < pointCount - 1; i++) {
          RenderToolkit.drawLine(g0, xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1], boundaryColor, boundaryWidth, boundaryStyle);
        }
        RenderToolkit.drawLine(g0, xPoints[0], yPoints[0], xPoints[pointCount-1], yPoints[pointCount-1], boundaryColor, boundaryWidth, boundaryStyle);
      } else if (shapeType == 2) {
        RenderToolkit.drawOval(g0, 0.0F, 0.0F, size.width, size.height, null, boundaryColor, boundaryWidth, boundaryStyle);
      } else
        RenderToolkit.drawBox(g0, 0.0F, 0.0F, size.width - 1, size.height - 1, null, boundaryColor, boundaryWidth, boundaryStyle);
    }
    // Children are painted after the shape, so they appear over the fill and boundary.
    super.paint(g0);
  }

  /**
   * Splits a comma-separated list, trims each token, parses it as an integer and converts it to
   * pixels at the area's resolution.
   */
  int[] parseCoordinates(String coordinates) {
    StringTokenizer st = new StringTokenizer(coordinates, new String(","));
    int count = st.countTokens();
    int[] ints = new int[count];
    try {
      for (int i = 0; i < count; i++) {
        String next = st.nextToken();
        ints[i] = (int) Unit.convertUnitToPixel((new Integer(next.trim())).intValue(), resolution);
      }
    } catch (NumberFormatException e) {
      ViewerTools.logError(2401501, e);
    }
    return ints;
  }
}
