/*
 * Stores four margins in one unit and derives a printable area by subtracting them from a paper's
 * size.
 */
package jet.bean;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;

/**
 * Page margins; they become the MediaPrintableArea of a paper size. units is
 * MediaPrintableArea.MM (1000) or MediaPrintableArea.INCH (25400).
 */
public class CustomMediaMargin extends CustomMedia {
	private float top, left, bottom, right;
	private int units;

	public CustomMediaMargin(float top, float left, float bottom, float right, int units) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.units = units;
	}

	public String getAttributeCategory() {
		return "MediaPrintableArea";
	}

	/**
	 * The area inside the margins of the size; a null size stands for ISO A4.
	 */
	public MediaPrintableArea getPrintableArea(MediaSize size) {
		if (size == null) {
			size = MediaSize.ISO.A4;
		}
		// E.g. A4 in MM is 210 x 297; margins of 10 on every side give an area at (10, 10) of 190
		// x 277. Margins larger than the size make the MediaPrintableArea constructor throw
		// IllegalArgumentException.
		float w = size.getX(units) - left - right;
		float h = size.getY(units) - top - bottom;
		return new MediaPrintableArea(left, top, w, h, units);
	}
}
