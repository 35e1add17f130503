package jet.export.pdf;

/**
 * A rectangle in points: x and y of the top left corner, I the width and Z the height.
 */
class Box {
	float x;
	float y;
	float I;
	float Z;

	Box() {
	}

	Box(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.I = width;
		this.Z = height;
	}

	Box(Box box) {
		this(box.x, box.y, box.I, box.Z);
	}
}
