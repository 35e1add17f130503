/*
 * Orders the corners of a shape's parent-relative region so its size is never negative, and
 * optionally clips the box to an area.
 */
package jet.export.util;

import java.awt.Rectangle;

import jet.datastream.DSShape;

/**
 * Locates shapes for the layout of exports.
 */
public class DSShapeLocater {

	/**
	 * The box a shape covers in its parent, with the start and end points ordered (a line drawn
	 * right to left or upward gives a positive width and height), cut to area when area is given.
	 * Null when the shape lies outside the area. A line keeps its zero width or height.
	 */
	public static Rectangle getShapeBound(DSShape shape, Rectangle area) {
		Rectangle r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		if (r == null)
			return null;
		// A line from x 50 with width -30 gives x1 20 and x2 50.
		int x1 = Math.min(r.x, r.x + r.width);
		int x2 = Math.max(r.x, r.x + r.width);
		int y1 = Math.min(r.y, r.y + r.height);
		int y2 = Math.max(r.y, r.y + r.height);
		if (area != null) {
			x1 = Math.max(x1, area.x);
			y1 = Math.max(y1, area.y);
			x2 = Math.min(x2, area.x + area.width);
			y2 = Math.min(y2, area.y + area.height);
			// Equality passes, so a box touching the area's edge comes back with zero size rather
			// than null.
			if (x2 < x1 || y2 < y1)
				return null;
		}
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}
}
