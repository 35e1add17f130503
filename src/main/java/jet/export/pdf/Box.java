/*
 * Holds a rectangle's position and size. The copy constructor takes the four values of another
 * box, so a later change to either box leaves the other as it was.
 */
package jet.export.pdf;

/**
 * A rectangle in points: x and y of the top left corner, its width and height.
 */
class Box {
	float x;
	float y;
	float width;
	float height;

	Box() {
	}

	Box(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	Box(Box box) {
		this(box.x, box.y, box.width, box.height);
	}
}
