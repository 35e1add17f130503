/*
 * Two methods rewrite text for line layout. The drawing methods compute geometry in pixels and
 * hand strokes and shapes to RenderToolkit, insetting each stroke by half its width so it stays
 * inside the given box.
 */
package guitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Arc2D;
import java.awt.geom.RoundRectangle2D;

import util.RenderToolkit;

/**
 * Paints borders, lines and shapes of report objects in pixels, and prepares text for line
 * breaking. Line styles: 0 none, 1 solid, 2 dashed, 3 dotted, 4 dash-dot, 5 double.
 */
public class Painter implements PainterConstants {

	/**
	 * The text as line break positions count it: "\r\n" and "\r" become "\n", tabs become a blank.
	 */
	public static String adjustString(String s) {
		if (s == null)
			return null;
		// Text with neither character is returned as the same object.
		if (s.indexOf('\r') < 0 && s.indexOf('\t') < 0)
			return s;
		StringBuffer sb = new StringBuffer(s.length());
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == '\r') {
				// A carriage return just before a line feed is dropped and the feed is copied on
				// the next pass, so "a\r\nb\rc" gives "a\nb\nc".
				if (i + 1 < len && s.charAt(i + 1) == '\n')
					continue;
				sb.append('\n');
			} else if (c == '\t') {
				sb.append(' ');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Widens a line for justified text by adding count blanks, spread over its gaps between words
	 * from the left: "a b c" with 3 gives "a   b  c". A line without gaps is returned as it is.
	 */
	public static String adjustJustifyString(String line, int count) {
		if (line == null || count <= 0)
			return line;
		int gaps = 0;
		// A gap is a blank after a non-blank, so a run of blanks counts once and a leading blank
		// not at all; a trailing blank after a word does count.
		for (int i = 1; i < line.length(); i++) {
			if (line.charAt(i) == ' ' && line.charAt(i - 1) != ' ')
				gaps++;
		}
		if (gaps == 0)
			return line;
		// Blanks are spread evenly and the remainder goes to the first gaps, so 5 blanks over 2
		// gaps give 3 then 2.
		int each = count / gaps;
		int extra = count % gaps;
		StringBuffer sb = new StringBuffer(line.length() + count);
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			sb.append(c);
			// Uses the same test as the count, so the added blanks follow the first blank of each
			// run.
			if (c == ' ' && i > 0 && line.charAt(i - 1) != ' ') {
				int n = each + (extra > 0 ? 1 : 0);
				if (extra > 0)
					extra--;
				for (int k = 0; k < n; k++)
					sb.append(' ');
			}
		}
		return sb.toString();
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color color, int width, int style) {
		RenderToolkit.drawLine(g, x1, y1, x2, y2, color, width, style);
	}

	/**
	 * Draws an object's box of the given size: the background (short of the shadow), the shadow on
	 * the right and bottom, then each side with its style. Sides lie inside the box; a double side
	 * is two lines of the width with one width between them.
	 */
	public static void drawBorder(Graphics g, Dimension size, Color background, Color borderColor, int borderWidth,
			int topStyle, int bottomStyle, int leftStyle, int rightStyle, boolean shadow, Color shadowColor, int shadowWidth) {
		// The shadow is cut from the size: 100 by 50 with shadow 4 leaves a 96 by 46 box, with the
		// shadow strips at (96,4) and (4,46), offset down and right.
		int sw = shadow ? shadowWidth : 0;
		int w = size.width - sw;
		int h = size.height - sw;
		Color old = g.getColor();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, w, h);
		}
		if (shadow && shadowColor != null && sw > 0) {
			g.setColor(shadowColor);
			g.fillRect(w, sw, sw, h);
			g.fillRect(sw, h, w, sw);
		}
		// The caller's colour is restored before the sides, which RenderToolkit draws in their own
		// colour.
		g.setColor(old);
		if (borderColor == null || borderWidth <= 0)
			return;
		// Each side is centred half a width inside the edge, so width 4 puts the top line at y 2,
		// covering 0 to 4.
		float half = borderWidth / 2f;
		drawSide(g, 0, half, w, half, 0, borderWidth, borderColor, borderWidth, topStyle);
		drawSide(g, 0, h - half, w, h - half, 0, -borderWidth, borderColor, borderWidth, bottomStyle);
		drawSide(g, half, 0, half, h, borderWidth, 0, borderColor, borderWidth, leftStyle);
		drawSide(g, w - half, 0, w - half, h, -borderWidth, 0, borderColor, borderWidth, rightStyle);
	}

	/**
	 * One side; a double side gets its second line moved inward by two widths (dx, dy is one width).
	 */
	private static void drawSide(Graphics g, float x1, float y1, float x2, float y2, int dx, int dy, Color color, int width, int style) {
		if (style == 0)
			return;
		if (style == 5) {
			RenderToolkit.drawLine(g, x1, y1, x2, y2, color, width, 1);
			// With width 2 on the top, the lines sit at y 1 and y 5, covering 0 to 2 and 4 to 6
			// with one width between them.
			RenderToolkit.drawLine(g, x1 + 2 * dx, y1 + 2 * dy, x2 + 2 * dx, y2 + 2 * dy, color, width, 1);
		} else {
			RenderToolkit.drawLine(g, x1, y1, x2, y2, color, width, style);
		}
	}

	/**
	 * An arc of the oval in the box, angles in degrees counter-clockwise from three o'clock. With a
	 * fill colour the pie is filled; the outline is drawn when a line colour, width and style are
	 * given.
	 */
	public static void drawArc(Graphics g, int x, int y, int width, int height, Color fill, Color line, int lineWidth,
			int style, int startAngle, int arcAngle) {
		// A 100-wide box with line width 4 gives an oval 96 wide, starting 2 pixels in.
		float inset = lineWidth / 2f;
		// PIE closes the shape through the centre so a fill covers the wedge; OPEN leaves only the
		// curve.
		Arc2D arc = new Arc2D.Float(x + inset, y + inset, width - lineWidth, height - lineWidth, startAngle, arcAngle,
				fill != null ? Arc2D.PIE : Arc2D.OPEN);
		RenderToolkit.draw(g, arc, fill, line, lineWidth, style);
	}

	/**
	 * A box with rounded corners of the given radius.
	 */
	public static void drawRoundBox(Graphics g, int x, int y, int width, int height, Color fill, Color line, int lineWidth,
			int style, int radius) {
		float inset = lineWidth / 2f;
		RoundRectangle2D box = new RoundRectangle2D.Float(x + inset, y + inset, width - lineWidth - 1, height - lineWidth - 1,
				2 * radius, 2 * radius);
		RenderToolkit.draw(g, box, fill, line, lineWidth, style);
	}
}
