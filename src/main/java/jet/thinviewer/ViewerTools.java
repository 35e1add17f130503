/*
 * Static helpers shared by the result views: ordering children, logging errors, making a shape
 * view, painting borders, and painting a child in its own clipped graphics.
 */
package jet.thinviewer;

import com.jinfonet.util.JRLog;

import guitools.Painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSShape;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;

/**
 * Tools of the result views.
 */
public class ViewerTools {

	/**
	 * The children of a container in the order their views are built: lines first, then the
	 * other objects last to first, then the other shapes, then the tables.
	 */
	static List orderChildren(Vector children) {
		return ExportUtil.reverseElements(children);
	}

	/**
	 * Logs an error of the views with its code.
	 */
	static void logError(int code, Exception e) {
		// Logging is skipped unless JRLog.isError reports it on for the same first argument that
		// error receives.
		if (JRLog.isError(2))
			JRLog.error(2, code, e);
	}

	/**
	 * The view of an arc (18), oval (19), round box (20), line (22) or box (23) shape, placed in
	 * its parent; null for another type.
	 */
	static JRObjectRender getShapeViewObject(DSShape shape, int resolution) {
		JRObjectRender view;
		switch (shape.getObjectType()) {
			case 18 :
				view = new JReportArcShape();
				break;
			case 20 :
				view = new JReportRoundBoxShape();
				break;
			case 22 :
				view = new JReportLine();
				break;
			case 19 :
			case 23 :
				view = new JReportGTBox();
				break;
			default :
				return null;
		}
		// Properties are set before the bounds because JReportLine.setBounds reads the line width.
		// That setBounds also turns a line's negative width or height into a positive box.
		view.setProperty(shape);
		((Component) view).setBounds(shape.getBounds());
		return view;
	}

	/**
	 * Paints a box: the background, the border on the sides whose flag is set, and the shadow when
	 * a shadow color is given.
	 */
	static void drawBorder(Graphics g, Dimension size, Color background, Color borderColor, int borderWidth, int style,
			boolean top, boolean bottom, boolean left, boolean right, Color shadowColor, int shadowWidth) {
		// A side that is off gets style 0. The shadow is on exactly when a shadow colour is given.
		Painter.drawBorder(g, size, background, borderColor, borderWidth, top ? style : 0, bottom ? style : 0,
				left ? style : 0, right ? style : 0, shadowColor != null, shadowColor, shadowWidth);
	}

	/**
	 * Paints a child in its own graphics, moved to and clipped by its bounds.
	 */
	static void paintChild(Component c, Graphics g) {
		Rectangle r = c.getBounds();
		// The created graphics is moved to the child's origin and clipped to its size, so the
		// child paints in its own coordinates. It is disposed even if paint throws.
		Graphics cg = g.create(r.x, r.y, r.width, r.height);
		try {
			c.paint(cg);
		} finally {
			cg.dispose();
		}
	}
}
