/*
 * Holds a border's width, colour and style number and turns the number into a CSS border style
 * name through the borderStyle table.
 */
package jet.export.util;

import java.awt.Color;

/**
 * A border line of an exported box: width in pixels, colour and style (0 none, 1 solid, 2 dashed,
 * 3 dotted, 4 dash-dot, 5 double), given as a CSS border style name.
 */
public class ExpLineStyle {

	/**
	 * CSS names of the line styles by style number.
	 */
	public static final String[] borderStyle = {"none", "solid", "dashed", "dotted", "dashed", "double"};

	private int lineWidth;
	private Color color;
	private int style;

	/**
	 * Leaves width and style 0 and the colour null, so the style reads "none".
	 */
	public ExpLineStyle() {
	}

	public ExpLineStyle(int lineWidth, Color color, int style) {
		this.lineWidth = lineWidth;
		this.color = color;
		this.style = style;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * "none" also for a style out of range.
	 */
	public String getLineStyle() {
		if (style < 0 || style >= borderStyle.length)
			return borderStyle[0];
		// Style 4 also reads "dashed", as CSS has no dash-dot style.
		return borderStyle[style];
	}
}
