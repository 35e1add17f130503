package jet.export.pdf;

import java.awt.Color;

/**
 * The frame of a field: its fill D, border width I in points, the styles F of its top, left,
 * bottom and right lines and their sum Z (0 for no lines), border color C, pattern style S, the
 * shadow J in the color B, and A whether it carries a link.
 */
class ExportRectFromV7 {
	Color D;
	float I;
	int[] F;
	Color C;
	int Z;
	int S;
	boolean J;
	Color B;
	boolean A;

	ExportRectFromV7(Color background, float borderWidth, int[] lineStyles, Color borderColor, int lineSum, int patternStyle) {
		this.D = background;
		this.I = borderWidth;
		this.F = lineStyles;
		this.C = borderColor;
		this.Z = lineSum;
		this.S = patternStyle;
	}

	void setShadow(boolean shadow, Color color) {
		this.J = shadow;
		this.B = color;
	}
}
