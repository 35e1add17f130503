/*
 * Turns a width and style code into a Java2D stroke and applies it through one draw method that
 * the line, box and oval helpers share, restoring the caller's colour and stroke afterwards; plain
 * Graphics falls back to integer draw and fill calls on the shape's bounds.
 */
package util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws lines, boxes and ovals with a line width and a line style: 0 none, 1 solid, 2 dashed,
 * 3 dotted, 4 dash-dot, 5 double (drawn solid by the shape methods; borders draw it as two lines).
 */
public class RenderToolkit {

	/**
	 * The stroke for a style; dash lengths grow with the width. Null for style 0.
	 */
	public static Stroke getStroke(float width, int style) {
		if (style == 0 || width <= 0)
			return null;
		// Dash lengths use at least 1 so thin lines still get visible dashes: width 0.5 dashed
		// gives 4 on and 2 off, while width 2 dash-dot gives 8, 4, 2, 4.
		float w = width < 1 ? 1 : width;
		switch (style) {
			case 2:
				return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4 * w, 2 * w}, 0f);
			case 3:
				return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {w, w}, 0f);
			case 4:
				return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4 * w, 2 * w, w, 2 * w}, 0f);
			// Styles 1 and 5, and any other code, get a solid line with square caps, so line ends
			// reach half the width past their end points.
			default:
				return new BasicStroke(width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
		}
	}

	public static void drawLine(Graphics g, float x1, float y1, float x2, float y2, Color color, float width, int style) {
		// A line has no fill, so this check skips making the shape when nothing would be drawn.
		if (color == null || style == 0 || width <= 0)
			return;
		draw(g, new Line2D.Float(x1, y1, x2, y2), null, color, width, style);
	}

	public static void drawBox(Graphics g, float x, float y, float width, float height, Color fill, Color line, float lineWidth, int style) {
		draw(g, new Rectangle2D.Float(x, y, width, height), fill, line, lineWidth, style);
	}

	public static void drawOval(Graphics g, float x, float y, float width, float height, Color fill, Color line, float lineWidth, int style) {
		draw(g, new Ellipse2D.Float(x, y, width, height), fill, line, lineWidth, style);
	}

	/**
	 * Fills the shape when fill is given, then outlines it when a line colour, width and style are
	 * given. Without Graphics2D the outline is one pixel wide and solid.
	 */
	public static void draw(Graphics g, java.awt.Shape s, Color fill, Color line, float lineWidth, int style) {
		// The colour is put back at the end on both paths, so the caller's Graphics is left as it
		// was.
		Color old = g.getColor();
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			if (fill != null) {
				g2.setColor(fill);
				// The fill comes before the outline so the outline stays visible over it.
				g2.fill(s);
			}
			// A null stroke, from style 0 or a width of zero or less, skips the outline even when
			// a line colour is given.
			Stroke stroke = getStroke(lineWidth, style);
			if (line != null && stroke != null) {
				Stroke oldStroke = g2.getStroke();
				g2.setColor(line);
				g2.setStroke(stroke);
				g2.draw(s);
				g2.setStroke(oldStroke);
			}
		} else {
			// Plain Graphics has only integer calls, so every shape is reduced to its whole-pixel
			// bounds; a box at 1.5, 1.5 of size 3 by 3 gets bounds 1, 1, 4, 4.
			java.awt.Rectangle r = s.getBounds();
			if (fill != null) {
				g.setColor(fill);
				// Ovals keep their shape; anything else is filled as its bounding box.
				if (s instanceof Ellipse2D)
					g.fillOval(r.x, r.y, r.width, r.height);
				else
					g.fillRect(r.x, r.y, r.width, r.height);
			}
			if (line != null && style != 0 && lineWidth > 0) {
				g.setColor(line);
				// Lines use their end points cut to int rather than the bounds, so a diagonal is
				// not drawn as a box.
				if (s instanceof Line2D) {
					Line2D l = (Line2D) s;
					g.drawLine((int) l.getX1(), (int) l.getY1(), (int) l.getX2(), (int) l.getY2());
				} else if (s instanceof Ellipse2D)
					g.drawOval(r.x, r.y, r.width, r.height);
				else
					g.drawRect(r.x, r.y, r.width, r.height);
			}
		}
		g.setColor(old);
	}
}
