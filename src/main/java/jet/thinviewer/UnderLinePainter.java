/*
 * Draws a one-pixel underline between two points, passing a Painter line style chosen from the
 * run's underline style.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints the underline of a text run: style 2 is a double line (the second 2 pixels lower), 3 a
 * dotted and 4 a dashed line, any other a single solid line.
 */
public class UnderLinePainter {

	public static void paint(Graphics g, int x1, int y1, int x2, int y2, int style, Color color) {
		switch (style) {
			case 2 :
				Painter.drawLine(g, x1, y1, x2, y2, color, 1, 1);
				// The second line is offset at both ends, so it stays parallel to the first.
				Painter.drawLine(g, x1, y1 + 2, x2, y2 + 2, color, 1, 1);
				break;
			case 3 :
				Painter.drawLine(g, x1, y1, x2, y2, color, 1, 3);
				break;
			case 4 :
				Painter.drawLine(g, x1, y1, x2, y2, color, 1, 2);
				break;
			default :
				Painter.drawLine(g, x1, y1, x2, y2, color, 1, 1);
		}
	}
}
