package jet.export.pdf;

import java.awt.Color;

/**
 * An outline drawn after the content of a page: the box (J, S, A, E) in points, or the ends of a
 * line; I the shape type (18 arc, 19 oval, 20 round box, 22 line, 23 box), G the color, C the
 * line width, Z the line style, B the corner size of a round box, D and F the start and extent
 * of an arc in degrees.
 */
class GeoBdrInfo {
	float J;
	float S;
	float A;
	float E;
	int I;
	Color G;
	float C;
	int Z;
	int B;
	int D;
	int F;

	GeoBdrInfo(float x, float y, float width, float height, int type, Color color, float lineWidth, int lineStyle,
			int corner, int startAngle, int arcAngle) {
		this.J = x;
		this.S = y;
		this.A = width;
		this.E = height;
		this.I = type;
		this.G = color;
		this.C = lineWidth;
		this.Z = lineStyle;
		this.B = corner;
		this.D = startAngle;
		this.F = arcAngle;
	}
}
