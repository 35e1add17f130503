/*
 * Draws a box with rounded corners, using a corner radius read on top of the base box properties;
 * the outline and the optional fill are both drawn through Painter.drawRoundBox.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportRoundBoxShape extends JReportGTBox {

	int cornerRadius;

	public JReportRoundBoxShape() {
		super();
	}

	public void setProperty(PropertySetable ps) {
		super.setProperty(ps);
		// CornerFactor is read in report units and converted to pixels at the resolution on the
		// next line.
		cornerRadius = getIntPropertyByName((JRObjectResult) ps, "CornerFactor");
		cornerRadius = Unit.convertUnitToPixel(cornerRadius, resolution);

	}

	public void paintShape(Graphics g) {
		Dimension size = getSize();
		Painter.drawRoundBox(g, 0, 0, size.width, size.height, null, lineColor, lineWidth, lineStyle, cornerRadius);
	}

	public void paintInterior(Graphics g) {
		// The interior is filled only when fillColor is set; the outline comes from paintShape.
		if (fillColor == null) {
			return;
		} else {
			Dimension size = getSize();
			// The fill pass uses line width 0 and style 0, so only the interior is painted here.
			Painter.drawRoundBox(g, 0, 0, size.width, size.height, fillColor, lineColor, 0, 0, cornerRadius);

		}
	}

}
