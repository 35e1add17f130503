/*
 * Holds the frame settings of one field. The constructor sets the fill, border and pattern values,
 * and setShadow adds the shadow and its color afterwards. hyperlink has no setter, so callers
 * assign it directly.
 */
package jet.export.pdf;

import java.awt.Color;

/**
 * The frame of a field: its fill, border width in points, the styles of its top, left, bottom
 * and right lines and their sum lineSum (0 for no lines), border color, pattern style, the
 * shadow in shadowColor, and whether it carries a link.
 */
class ExportRectFromV7 {
	Color background;
	float borderWidth;
	/**
	 * The array is held by reference, so later changes the caller makes to it show here.
	 */
	int[] lineStyles;
	Color borderColor;
	int lineSum;
	int patternStyle;
	boolean shadow;
	Color shadowColor;
	boolean hyperlink;

	ExportRectFromV7(Color background, float borderWidth, int[] lineStyles, Color borderColor, int lineSum, int patternStyle) {
		this.background = background;
		this.borderWidth = borderWidth;
		this.lineStyles = lineStyles;
		this.borderColor = borderColor;
		this.lineSum = lineSum;
		this.patternStyle = patternStyle;
	}

	void setShadow(boolean shadow, Color color) {
		this.shadow = shadow;
		this.shadowColor = color;
	}
}
