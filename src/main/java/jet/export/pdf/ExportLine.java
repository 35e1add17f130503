/*
 * Holds one line segment for export. The style is not set by the constructor and stays null until
 * setExpLineStyle is called.
 */
package jet.export.pdf;

/**
 * A line from (x1, y1) to (x2, y2) in points, drawn in its style.
 */
class ExportLine {
	float x1;
	float y1;
	float x2;
	float y2;
	ExportLineStyle style;

	ExportLine(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	void setExpLineStyle(ExportLineStyle style) {
		this.style = style;
	}
}
