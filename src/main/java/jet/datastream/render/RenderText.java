/*
 * Breaks a field's text into lines, sizes the render to them, stores each line's position in units
 * aligned within the render's box, and paints them with the field's colour, underline and
 * strike-out. calculateCoordinate must run before painting, because painting uses the lines and
 * positions it stores.
 */
package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.DSField;
import jet.util.TextBreaker;

/**
 * Renders a field's text: breaks it into lines (at line ends, and at the content width when word
 * wrap is on), places the block of lines by the vertical alignment and each line by the
 * horizontal one, and draws them with the field's colour, underline and strike-out.
 */
public class RenderText extends Render {

	private Vector vLines;
	private int[][] everyLinePos;
	private Color foreground;
	private boolean underline;
	private boolean strikeOut;

	/**
	 * The lines of the text as placed.
	 */
	public Vector getVLines() {
		return vLines;
	}

	/**
	 * For each line its x and the y of its top, in units from the field's top left corner.
	 */
	public int[][] getEveryLinePos() {
		return everyLinePos;
	}

	public void updateRender(DSField field) {
		foreground = RenderUtil.getColorPropertyByName(field, "Foreground");
		underline = RenderUtil.getBooleanPropertyByName(field, "Underline");
		strikeOut = RenderUtil.getBooleanPropertyByName(field, "StrikeOut");
	}

	/**
	 * The render takes the content box's width and the height of its lines; then the lines are
	 * placed in it.
	 */
	protected void calculateCoordinate(Box b) {
		// With auto-fit the size comes from autoFit, and lines break only at line ends.
		if (isAutoFit) {
			autoFit(b);
			breakLines(-1);
		} else {
			// Otherwise lines wrap at the box width, the width is the box's and the height is the
			// number of lines times the line height.
			breakLines(b.width);
			width = b.width;
			height = vLines.size() * lineHeight();
		}
		super.calculateCoordinate(b);

		FontMetrics fm = RenderGraphicsToolkit.getFontMetrics(font);
		int lh = lineHeight();
		everyLinePos = new int[vLines.size()][2];
		for (int i = 0; i < vLines.size(); i++) {
			int lineWidth = Unit.convertPixelToUnit(fm.stringWidth((String) vLines.elementAt(i)), resolution);
			int dx = 0;
			// Layouts 2, 5 and 8 centre each line and 3, 6 and 9 align it right; for a 1000 unit
			// width and a 400 unit line, dx is 300 when centred and 600 at the right, and 0 for
			// every other layout.
			switch (layout) {
				case 2:
				case 5:
				case 8:
					dx = (width - lineWidth) / 2;
					break;
				case 3:
				case 6:
				case 9:
					dx = width - lineWidth;
					break;
				default:
					break;
			}
			everyLinePos[i][0] = x + dx;
			// Line tops are stacked one line height apart from the render's y.
			everyLinePos[i][1] = y + i * lh;
		}
	}

	/**
	 * Line height of the font in units.
	 */
	private int lineHeight() {
		return Unit.convertPixelToUnit(RenderGraphicsToolkit.getFontMetrics(font).getHeight(), resolution);
	}

	/**
	 * Splits the text at line ends and, with word wrap and a positive width (units), at that width.
	 */
	private void breakLines(int maxWidth) {
		vLines = new Vector();
		String s = text == null ? "" : Painter.adjustString(text);
		String[] paragraphs = s.split("\n", -1);
		// A width of 0 or less sets the pixel width to -1, so no wrapping happens, as in auto-fit.
		int px = maxWidth > 0 ? Unit.convertUnitToPixel(maxWidth, resolution) : -1;
		for (int i = 0; i < paragraphs.length; i++) {
			// Empty paragraphs are kept as empty lines, so blank lines keep their height.
			if (isWordwrap && px > 0 && paragraphs[i].length() > 0) {
				// each paragraph is broken into its own vector: process clears the one it is given
				// when the text fits
				vLines.addAll(new TextBreaker(paragraphs[i], font, px).process(false));
			} else {
				vLines.addElement(paragraphs[i]);
			}
		}
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int entryWidth, int entryHeight) {
		if (vLines == null || font == null)
			return;
		Color old = g.getColor();
		g.setFont(font);
		g.setColor(foreground != null ? foreground : Color.black);
		FontMetrics fm = g.getFontMetrics(font);
		for (int i = 0; i < vLines.size(); i++) {
			String line = (String) vLines.elementAt(i);
			// Stored positions are in units from the render's origin; painting takes away this.x
			// and this.y, turns the offset into pixels and adds it to the given pixel origin.
			int lx = x + Unit.convertUnitToPixel(everyLinePos[i][0] - this.x, resolution);
			int ly = y + Unit.convertUnitToPixel(everyLinePos[i][1] - this.y, resolution) + fm.getAscent();
			g.drawString(line, lx, ly);
			int w = fm.stringWidth(line);
			if (underline)
				g.drawLine(lx, ly + 1, lx + w, ly + 1);
			if (strikeOut)
				g.drawLine(lx, ly - fm.getAscent() / 3, lx + w, ly - fm.getAscent() / 3);
		}
		g.setColor(old);
	}
}
