/*
 * Bundles a line's width, style code and color. ExportLine and each of the four borders of
 * ExportRectangle refer to one of these.
 */
package jet.export.pdf;

import java.awt.Color;

/**
 * How a line is drawn: its width in points, its style (PDFConstants ..._LINE) and its color.
 */
class ExportLineStyle {
	float width;
	int style;
	Color color;

	ExportLineStyle(float width, int style, Color color) {
		this.width = width;
		this.style = style;
		this.color = color;
	}
}
