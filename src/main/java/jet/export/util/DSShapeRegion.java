/*
 * Builds a shape's rectangle from its own position and size and, unless relative, walks up through
 * its visible containers, adding each one's offset.
 */
package jet.export.util;

import java.awt.Rectangle;

import jet.datastream.DSPage;
import jet.datastream.DSShape;
import jet.datastream.JRVisiableResult;
import jet.util.Containable;

/**
 * The region of a shape in units: relative to its parent, or on the page (the positions of its
 * containers added, each less the part of it shown on earlier pages). A line keeps the sign of
 * its width and height (the direction it is drawn in).
 */
public class DSShapeRegion {

	/**
	 * Pass as relative to get the region in the parent's coordinates.
	 */
	public static final boolean RelativePosition = true;

	private DSShape shape;
	private boolean relative;

	public DSShapeRegion(DSShape shape, boolean relative) {
		this.shape = shape;
		this.relative = relative;
	}

	/**
	 * Null when there is no shape.
	 */
	public Rectangle getShapeRegion() {
		if (shape == null)
			return null;
		Rectangle r = new Rectangle(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
		if (!relative) {
			Containable p = shape.getParent();
			// The walk stops at the page or at the first parent that is not a visible result, so
			// the page's own position is never added.
			while (p instanceof JRVisiableResult && !(p instanceof DSPage)) {
				JRVisiableResult v = (JRVisiableResult) p;
				r.x += v.getX();
				// A container at y 40 whose start position is 200 adds -160, moving its content up
				// by the part already shown.
				r.y += v.getY() - v.getStartYPos();
				p = v.getParent();
			}
		}
		return r;
	}
}
