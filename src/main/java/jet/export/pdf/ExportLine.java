package jet.export.pdf;

/**
 * A line from (I, Z) to (C, B) in points, drawn in the style D.
 */
class ExportLine {
	float I;
	float Z;
	float C;
	float B;
	ExportLineStyle D;

	ExportLine(float x1, float y1, float x2, float y2) {
		this.I = x1;
		this.Z = y1;
		this.C = x2;
		this.B = y2;
	}

	void setExpLineStyle(ExportLineStyle style) {
		this.D = style;
	}
}
