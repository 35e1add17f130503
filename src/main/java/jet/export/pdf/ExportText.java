/*
 * Ties one string to its ExportTextStyle and a position. The style object is shared, not copied.
 */
package jet.export.pdf;

/**
 * A text with its style, its top left corner at (x, y) in points.
 */
class ExportText {
	String text;
	ExportTextStyle style;
	float x;
	float y;

	ExportText(String text, float x, float y, ExportTextStyle style) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.style = style;
	}
}
