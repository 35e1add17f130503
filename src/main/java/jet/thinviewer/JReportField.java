/*
 * Draws a result field as text over its inherited box. setProperty must run before paint, because
 * paint uses the text, alignment, colour and font it reads. paint splits the text at line breaks
 * and places the block of lines vertically once. It then places each line horizontally on its own.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.datastream.DSField;
import jet.export.util.ImageTool;
import jet.util.FontSets;
import jet.util.PropertySetable;

/**
 * The view of a field: the box of JReportBox with the field's text, one line per line break,
 * placed by its alignment.
 */
public class JReportField extends JReportBox {
	/** the text */
	String text;
	/** ImageTool's ALIGN_ values: 1..9 left/center/right by top/center/bottom, 10..12 justify */
	int align;
	private Font font;
	private Color foreground;

	public void setProperty(PropertySetable obj) {
		super.setProperty(obj);
		DSField field = (DSField) obj;
		text = field.getText();
		// Both alignment properties are folded into one ImageTool code, which paint splits back
		// into a row and a column.
		align = new ImageTool().transAlignment(getIntPropertyByName(field, "VerticalAlignment"),
				getIntPropertyByName(field, "HorizontalAlignment"));
		foreground = getColorPropertyByName(field, "Foreground");
		String face = getStringPropertyByName(field, "FontFace");
		int style = Font.PLAIN;
		if (getBooleanPropertyByName(field, "Bold"))
			style |= Font.BOLD;
		if (getBooleanPropertyByName(field, "Italic"))
			style |= Font.ITALIC;
		// FontSize is in units and becomes pixels at the inherited resolution. A size of zero or
		// below is raised to 1 so a font can still be made, and a missing face falls back to
		// Dialog.
		int size = Unit.convertUnitToPixel(getIntPropertyByName(field, "FontSize"), resolution);
		font = FontSets.getFont(face == null ? "Dialog" : face, style, size > 0 ? size : 1);
	}

	public Font getFont() {
		return font != null ? font : super.getFont();
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (text == null || text.length() == 0)
			return;
		if (g instanceof Graphics2D)
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					JReportViewer.useFractionalMetrics ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		g.setFont(getFont());
		g.setColor(foreground != null ? foreground : Color.black);
		FontMetrics fm = g.getFontMetrics();
		Vector lines = new Vector();
		// The tokenizer also returns the breaks as tokens. A break that follows another break, or
		// comes first (last starts as a break), adds an empty line. So "a\n\nb" gives a, an empty
		// line, then b, and a single trailing break adds nothing.
		StringTokenizer st = new StringTokenizer(text, "\n", true);
		String last = "\n";
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			if (!t.equals("\n"))
				lines.addElement(t);
			else if (last.equals("\n"))
				lines.addElement("");
			last = t;
		}
		Dimension size = getSize();
		int textHeight = lines.size() * fm.getHeight();
		// rows: 1-3 and 10 top, 4-6 and 11 center, 7-9 and 12 bottom
		int row = align >= 10 ? align - 10 : (align - 1) / 3;
		// Example: height 100 and three lines of height 20 give y = (100 - 60) / 2 = 20. Text
		// taller than the box gets a negative y.
		int y = row == 0 ? 0 : row == 1 ? (size.height - textHeight) / 2 : size.height - textHeight;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int w = fm.stringWidth(line);
			// Codes 10..12 are drawn left aligned. Otherwise align 6 gives column (6 - 1) % 3 = 2,
			// so x is the width minus the line width.
			int col = align >= 10 ? 0 : (align - 1) % 3;
			int x = col == 0 ? 0 : col == 1 ? (size.width - w) / 2 : size.width - w;
			// y is the top of the line, so the ascent is added to reach the baseline that
			// drawString needs.
			g.drawString(line, x, y + fm.getAscent());
			y += fm.getHeight();
		}
	}
}
