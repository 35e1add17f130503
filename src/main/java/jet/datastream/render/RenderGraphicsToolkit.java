/*
 * Gives the renders font metrics measured on a shared offscreen graphics, text bounds, the bounds
 * of a rotated box, and drawing of borders and hatch patterns. Every drawing method works on a
 * copy of the graphics, so clip, colour, stroke and translation never reach the caller.
 */
package jet.datastream.render;

import guitools.Painter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Measuring and drawing helpers of the renders. Sizes given to the drawing methods are pixels.
 */
public class RenderGraphicsToolkit {

	/**
	 * A 1 by 1 image is enough for measuring; it is shared by all callers, hence the synchronized
	 * access below.
	 */
	private static final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	public static synchronized FontMetrics getFontMetrics(Font font) {
		return measure.getFontMetrics(font);
	}

	/**
	 * Pixel bounds of the text in the font: the widest of its lines by the height of all lines.
	 */
	public static Rectangle2D getBounds(String text, Font font) {
		FontMetrics fm = getFontMetrics(font);
		// The -1 limit keeps trailing empty lines, so "a\n" measures as two lines high.
		String[] lines = (text == null ? "" : Painter.adjustString(text)).split("\n", -1);
		int width = 0;
		for (int i = 0; i < lines.length; i++)
			width = Math.max(width, fm.stringWidth(lines[i]));
		return new Rectangle2D.Double(0, 0, width, lines.length * fm.getHeight());
	}

	/**
	 * Bounds of a width x height box turned by angle degrees around its center (centerX, centerY).
	 */
	public static Rectangle fieldRotation(double angle, int centerX, int centerY, int width, int height) {
		AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(angle), centerX, centerY);
		// The box is built centred on the point and turned; its turned bounds are then centred on
		// the same point, so a 100 by 50 box turned 90 degrees gives a 50 by 100 rectangle with
		// the same centre.
		Shape s = at.createTransformedShape(new Rectangle(centerX - width / 2, centerY - height / 2, width, height));
		Rectangle2D b = s.getBounds2D();
		int w = (int) Math.round(b.getWidth());
		int h = (int) Math.round(b.getHeight());
		return new Rectangle(centerX - w / 2, centerY - h / 2, w, h);
	}

	/**
	 * The background, shadow and border lines of a field in bound (pixels).
	 */
	public static void drawBorder(Graphics g, Rectangle bound, Color background, Color borderColor, int borderWidth,
			int topStyle, int bottomStyle, int leftStyle, int rightStyle, boolean shadow, Color shadowColor, int shadowWidth) {
		Graphics g2 = g.create();
		// The translation lets the border painter draw from (0,0) at the bound's size.
		g2.translate(bound.x, bound.y);
		Painter.drawBorder(g2, bound.getSize(), background, borderColor, borderWidth, topStyle, bottomStyle,
				leftStyle, rightStyle, shadow, shadowColor, shadowWidth);
		g2.dispose();
	}

	/**
	 * Hatches bound with a pattern: 1 every other pixel (50 percent), 2 horizontal lines, 3 vertical
	 * lines, 4 both (cross hatch), 5 diagonal lines; 0 or no colour draws nothing. Lines are 4 pixels
	 * apart.
	 */
	public static void drawPattern(Graphics g, Rectangle bound, Color patternColor, int patternStyle) {
		// Nothing is drawn for style 0 or below, a missing colour or an empty bound; style numbers
		// above 5 pass this check but match no case.
		if (patternColor == null || patternStyle <= 0 || bound.width <= 0 || bound.height <= 0)
			return;
		Graphics g2 = g.create();
		g2.clipRect(bound.x, bound.y, bound.width, bound.height);
		g2.setColor(patternColor);
		if (g2 instanceof Graphics2D)
			((Graphics2D) g2).setStroke(new BasicStroke(1));
		int x0 = bound.x;
		int y0 = bound.y;
		int x1 = bound.x + bound.width;
		int y1 = bound.y + bound.height;
		switch (patternStyle) {
			case 1:
				for (int y = y0; y < y1; y++)
					for (int x = x0 + ((y - y0) & 1); x < x1; x += 2)
						g2.drawLine(x, y, x, y);
				break;
			case 2:
				for (int y = y0; y < y1; y += 4)
					g2.drawLine(x0, y, x1, y);
				break;
			case 3:
				for (int x = x0; x < x1; x += 4)
					g2.drawLine(x, y0, x, y1);
				break;
			case 4:
				for (int y = y0; y < y1; y += 4)
					g2.drawLine(x0, y, x1, y);
				for (int x = x0; x < x1; x += 4)
					g2.drawLine(x, y0, x, y1);
				break;
			case 5:
				// Each line runs from the top edge at x0+d down-left to the bottom edge at
				// x0+d-height; letting d reach width+height covers the bottom-right corner, and
				// the clip trims whatever lies outside.
				for (int d = 0; d < bound.width + bound.height; d += 4)
					g2.drawLine(x0 + d, y0, x0 + d - bound.height, y1);
				break;
		}
		g2.dispose();
	}
}
