/*
 * Gathers every setting of one outline shape in a single constructor call. Each field must
 * therefore be given even where the shape type has no use for it, such as corner for anything but
 * a round box. The meaning of width and height changes with the type.
 */
package jet.export.pdf;

import java.awt.Color;

/**
 * An outline drawn after the content of a page: the box (x, y, width, height) in points, or for
 * a line its ends, (x, y) and (width, height); the shape type (18 arc, 19 oval, 20 round box,
 * 22 line, 23 box), the color, line width and line style, the corner size of a round box, and the
 * start and extent of an arc in degrees.
 */
class GeoBdrInfo {
	float x;
	float y;
	float width;
	float height;
	int type;
	Color color;
	float lineWidth;
	int lineStyle;
	int corner;
	int startAngle;
	int arcAngle;

	GeoBdrInfo(float x, float y, float width, float height, int type, Color color, float lineWidth, int lineStyle,
			int corner, int startAngle, int arcAngle) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.type = type;
		this.color = color;
		this.lineWidth = lineWidth;
		this.lineStyle = lineStyle;
		this.corner = corner;
		this.startAngle = startAngle;
		this.arcAngle = arcAngle;
	}
}
