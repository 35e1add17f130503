/*
 * Measures how many leading characters of a string fit into a width given in units, using AWT font
 * metrics from a throwaway 1x1 image.
 */
package jet.datastream;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import guitools.toolkit.Unit;

/**
 * Text measuring for paragraphs.
 */
public class ParagraphTools
{
	/**
	 * The number of leading characters of data that fit in width (units) in font; at least one
	 * character when data is not empty, so that a split always moves on.
	 */
	public static int splitDrityData(String data, int width, Font font)
	{
		if(data == null || data.length() == 0)
			return 0;
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		FontMetrics fm = g.getFontMetrics(font);
		g.dispose();
		// The width is turned into pixels so it compares with the metrics' pixel widths. With
		// character widths of 7 and a width of 20 pixels, the sum reaches 21 at the third
		// character, so the loop stops there and returns 2.
		int pixels = Unit.convertUnitToPixel(width);
		int used = 0;
		int i = 0;
		for(; i < data.length(); i++) {
			used += fm.charWidth(data.charAt(i));
			if(used > pixels)
				break;
		}
		return Math.max(i, 1);
	}
}
