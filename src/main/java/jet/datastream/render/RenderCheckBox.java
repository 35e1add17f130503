/*
 * Decides in updateRender whether a check box is checked and reads its colour, sizes the box in
 * calculateCoordinate before the base placement runs, and paints a white square with an outline
 * and a tick.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * Renders a check box, checked when the field's value reads true (or a number other than 0). The
 * box is as high as the font's line, or the content box if that is lower, and placed by the
 * field's alignment.
 */
public class RenderCheckBox extends Render {

	private boolean checked;
	private Color foreground;

	public void updateRender(DSField field) {
		foreground = RenderUtil.getColorPropertyByName(field, "Foreground");
		// Text other than "true" counts as checked when it parses as a non-zero number, so "2.5"
		// and "-1" are checked and "0", "yes" and "" are not.
		String v = field.toString().trim();
		if (v.equalsIgnoreCase("true")) {
			checked = true;
		} else {
			try {
				checked = Double.parseDouble(v) != 0;
			} catch (NumberFormatException e) {
				checked = false;
			}
		}
	}

	protected void calculateCoordinate(Box b) {
		// The side is the font's ascent turned from pixels into units, or the box height without a
		// font, and is then capped by the box's smaller side.
		int size = font == null ? b.height
				: Unit.convertPixelToUnit(RenderGraphicsToolkit.getFontMetrics(font).getAscent(), resolution);
		size = Math.min(size, Math.min(b.width, b.height));
		width = size;
		height = size;
		super.calculateCoordinate(b);
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int entryWidth, int entryHeight) {
		Color old = g.getColor();
		g.setColor(Color.white);
		g.fillRect(x, y, entryWidth, entryHeight);
		g.setColor(foreground != null ? foreground : Color.black);
		// The outline is one pixel smaller than the box, so its right and bottom edges fall inside
		// the filled square.
		g.drawRect(x, y, entryWidth - 1, entryHeight - 1);
		if (checked) {
			int w = entryWidth;
			int h = entryHeight;
			// The tick runs through fractions of the box; in a 20 by 20 box at (0,0) it goes from
			// (4,10) down to (8,16) and up to (16,4).
			g.drawLine(x + w / 5, y + h / 2, x + w * 2 / 5, y + h * 4 / 5);
			g.drawLine(x + w * 2 / 5, y + h * 4 / 5, x + w * 4 / 5, y + h / 5);
		}
		g.setColor(old);
	}
}
