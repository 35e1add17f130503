/*
 * Describes a filled box with up to four separately styled borders and an optional shadow, all set
 * after construction. Each border stays null until its setter runs. setShadow writes all six
 * shadow fields in one call, so a shadow can only be replaced as a whole.
 */
package jet.export.pdf;

import java.awt.Color;

/**
 * A box with its fill (background) and the styles of its left, top, right and bottom borders.
 * The shadow lies along the bottom (shadowBottom) and the right (shadowRight), starting
 * shadowSize in from the left (shadowInsetLeft) and the top (shadowInsetTop) corners, in
 * shadowColor and shadowSize points wide.
 */
class ExportRectangle {
	/**
	 * The constructor keeps the given Box rather than a copy, so moving that Box moves this
	 * rectangle too.
	 */
	Box box;
	Color background;
	ExportLineStyle leftBorder;
	ExportLineStyle topBorder;
	ExportLineStyle rightBorder;
	ExportLineStyle bottomBorder;
	boolean shadowBottom;
	boolean shadowRight;
	boolean shadowInsetLeft;
	boolean shadowInsetTop;
	Color shadowColor;
	int shadowSize;

	ExportRectangle(Box box, Color background) {
		this.box = box;
		this.background = background;
	}

	void setLeftBorder(ExportLineStyle style) {
		this.leftBorder = style;
	}

	void setTopBorder(ExportLineStyle style) {
		this.topBorder = style;
	}

	void setRightBorder(ExportLineStyle style) {
		this.rightBorder = style;
	}

	void setBottomBorder(ExportLineStyle style) {
		this.bottomBorder = style;
	}

	void setShadow(boolean bottom, boolean right, boolean insetLeft, boolean insetTop, Color color, int size) {
		this.shadowBottom = bottom;
		this.shadowRight = right;
		this.shadowInsetLeft = insetLeft;
		this.shadowInsetTop = insetTop;
		this.shadowColor = color;
		this.shadowSize = size;
	}
}
