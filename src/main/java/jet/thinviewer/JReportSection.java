/*
 * A section container that can draw a one-pixel line along its bottom edge in the foreground
 * colour, after its children have painted.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JReportSection extends JReportNewContainer {

	boolean showBottomLine = false;

	/**
	 * -1 means the line spans the full width; JReportSubReport sets it to a table's width.
	 */
	int lineWidth = -1;

	public void setProperty(PropertySetable setable) {
		super.setProperty(setable);
		Propertiable pp = setable.getPropertyByName("ShowBottomLine");
		if (pp != null) {
			showBottomLine = ((Boolean) pp.getObject()).booleanValue();
		}

	}

	void setLineWidth(int np) {
		lineWidth = np;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (showBottomLine) {
			Dimension size = getSize();
			int sw = size.width;
			if (lineWidth != -1) {
				sw = lineWidth;
			}

			g.setColor(getForeground());
			// For example, height 40 and lineWidth 300 draw from (0,39) to (299,39).
			g.drawLine(0, size.height - 1, sw - 1, size.height - 1);
		}
	}
}
