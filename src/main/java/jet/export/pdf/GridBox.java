package jet.export.pdf;

import java.awt.Color;

/**
 * A cell of a cross tab grid in points: (I, Z) its top left corner, C and B its width and height,
 * D its fill or null.
 */
class GridBox {
	float I;
	float Z;
	float C;
	float B;
	Color D;

	GridBox(float x, float y, float width, float height, Color fill) {
		this.I = x;
		this.Z = y;
		this.C = width;
		this.B = height;
		this.D = fill;
	}
}
