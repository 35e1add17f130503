/*
 * Draws an arc-shaped box. setProperty reads the start and sweep angles after the inherited box
 * settings, and both paint methods draw the arc across the full component size with those angles.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportArcShape extends JReportGTBox {
  private int startAngle;
  private int arcAngle;

  public void setProperty(PropertySetable property) {
    super.setProperty(property);
    JRObjectResult dsGTBox = (JRObjectResult) property;
    startAngle = getIntPropertyByName(dsGTBox, "StartAngle");
    arcAngle = getIntPropertyByName(dsGTBox, "ArcAngle");
  }

  public void paintShape(Graphics g) {
    Dimension d = getSize();
    // Outline only: the fill argument is null, so the interior is left to paintInterior.
    Painter.drawArc(g, 0, 0, d.width, d.height, null, lineColor, lineWidth, lineStyle, startAngle, arcAngle);
  }

  public void paintInterior(Graphics g) {
    if (fillColor == null) {
      return;
    }
    Dimension d = getSize();
    // The fill pass uses zero line width and style, so only the filled wedge is drawn; with no
    // fill color nothing is drawn at all.
    Painter.drawArc(g, 0, 0, d.width, d.height, fillColor, lineColor, 0, 0, startAngle, arcAngle);
  }

}
