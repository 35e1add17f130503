package jet.export.pdf;

import java.awt.Color;

/**
 * How a line is drawn: I its width in points, Z its style (PDFConstants ..._LINE) and C its color.
 */
class ExportLineStyle {
	float I;
	int Z;
	Color C;

	ExportLineStyle(float width, int style, Color color) {
		this.I = width;
		this.Z = style;
		this.C = color;
	}
}
