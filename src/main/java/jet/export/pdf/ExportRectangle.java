package jet.export.pdf;

import java.awt.Color;

/**
 * A box with its fill F and the styles of its left (Z), top (B), right (C) and bottom (D)
 * borders. The shadow lies along the bottom (J) and the right (S), starting H in from the left
 * (A) and the top (E) corners, in the color G and H points wide.
 */
class ExportRectangle {
	Box I;
	Color F;
	ExportLineStyle Z;
	ExportLineStyle B;
	ExportLineStyle C;
	ExportLineStyle D;
	boolean J;
	boolean S;
	boolean A;
	boolean E;
	Color G;
	int H;

	ExportRectangle(Box box, Color background) {
		this.I = box;
		this.F = background;
	}

	void setLeftBorder(ExportLineStyle style) {
		this.Z = style;
	}

	void setTopBorder(ExportLineStyle style) {
		this.B = style;
	}

	void setRightBorder(ExportLineStyle style) {
		this.C = style;
	}

	void setBottomBorder(ExportLineStyle style) {
		this.D = style;
	}

	void setShadow(boolean bottom, boolean right, boolean insetLeft, boolean insetTop, Color color, int size) {
		this.J = bottom;
		this.S = right;
		this.A = insetLeft;
		this.E = insetTop;
		this.G = color;
		this.H = size;
	}
}
