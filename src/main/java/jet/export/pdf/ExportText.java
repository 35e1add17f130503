package jet.export.pdf;

/**
 * A text I with its style Z, its top left corner at (x, y) in points.
 */
class ExportText {
	String I;
	ExportTextStyle Z;
	float x;
	float y;

	ExportText(String text, float x, float y, ExportTextStyle style) {
		this.I = text;
		this.x = x;
		this.y = y;
		this.Z = style;
	}
}
