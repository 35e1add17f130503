/*
 * Holds one grid cell. GridBoxes puts cells in one row only when their y values are exactly equal,
 * so cells of a row must share the same y.
 */
package jet.export.pdf;

import java.awt.Color;

/**
 * A cell of a cross tab grid in points: (x, y) its top left corner, its width and height, and
 * its fill or null.
 */
class GridBox {
	float x;
	float y;
	float width;
	float height;
	Color fill;

	GridBox(float x, float y, float width, float height, Color fill) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.fill = fill;
	}
}
