/*
 * Paints a drop-down list with the option list, selection and colours RenderList reads: a filled
 * box, a grey square button with a down arrow at its right end, and the selected or first option
 * as text.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Renders a drop-down list: a box showing the selected option (the first of "SelectedValues", or
 * the first option) and an arrow button.
 */
public class RenderDropDownList extends RenderList {

	/**
	 * The selected option; null when none is selected.
	 */
	public String getSelectedTexts() {
		// The list of selected options comes from the "SelectedValues" property read by
		// RenderList.updateRender.
		return selected.size() == 0 ? null : (String) selected.get(0);
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int entryWidth, int entryHeight) {
		Color old = g.getColor();
		g.setColor(background != null ? background : Color.white);
		g.fillRect(x, y, entryWidth, entryHeight);
		g.setColor(Color.gray);
		g.drawRect(x, y, entryWidth - 1, entryHeight - 1);
		// The button is a square whose side is the smaller of the box's height and width.
		int bw = Math.min(entryHeight, entryWidth);
		g.setColor(new Color(0xd4d0c8));
		g.fillRect(x + entryWidth - bw, y + 1, bw - 1, entryHeight - 2);
		g.setColor(Color.black);
		int cx = x + entryWidth - bw / 2;
		int cy = y + entryHeight / 2;
		// The arrow's half-width is a fifth of the button, at least 2 pixels; for a 20 pixel
		// button it is 4, so the triangle spans cx-4 to cx+4 at cy-2 with its tip at cy+2.
		int a = Math.max(bw / 5, 2);
		g.fillPolygon(new int[] {cx - a, cx + a, cx}, new int[] {cy - a / 2, cy - a / 2, cy + a / 2}, 3);
		String shown = getSelectedTexts();
		if (shown == null && texts.size() > 0)
			shown = (String) texts.get(0);
		if (shown != null) {
			if (font != null)
				g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			// The text is clipped to the area left of the button, inside the outline.
			Graphics gc = g.create(x + 1, y + 1, Math.max(entryWidth - bw - 1, 0), Math.max(entryHeight - 2, 0));
			gc.setColor(foreground != null ? foreground : Color.black);
			// The baseline centres one line of text vertically in the inner height.
			gc.drawString(shown, 2, (entryHeight - 2 - fm.getHeight()) / 2 + fm.getAscent());
			gc.dispose();
		}
		g.setColor(old);
	}
}
