/*
 * A table container whose optional border is drawn only through paintInterior, which
 * JReportSubReport calls after its other children; paint just defers to the superclass.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportTable extends JReportContainer {

	boolean showBorder;

	public void setProperty(PropertySetable setable) {
		super.setProperty(setable);
		showBorder = getBooleanPropertyByName((JRObjectResult) setable, "ShowBorder");
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	public void paintInterior(Graphics g) {
		if (showBorder) {
			Dimension size = getSize();
			g.setColor(getForeground());
			// Subtracting 1 keeps the rectangle's right and bottom edges inside the component's
			// bounds.
			g.drawRect(0, 0, size.width - 1, size.height - 1);
		}
	}

}
