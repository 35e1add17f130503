/*
 * Builds and paints a subreport container. createChildren rebuilds the children from the
 * data-stream container, choosing a renderer by object type code, recursing into nested subreports
 * and tables, and recording a table width. paint draws the background and border, then paints
 * children in layers: plain components and table eraser fills, the table's children, box interiors
 * and containers, box outlines, and finally the table border on top.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;

public class JReportSubReport extends JReportNewContainer {

	int tableWidth = -1;

	public void createChildren(DSContainer con) {
		resolution = con.getResolution();
		// Removing all children first lets a repeated call rebuild rather than duplicate them.
		removeAll();
		List children = ExportUtil.getContainerChildren(con);
		int size = children.size();

		for (int i = 0; i < size; i++) {
			JRObjectResult ds = (JRObjectResult) children.get(i);
			JRObjectRender rend = null;
			int type = ds.getObjectType();
			if (type == 262182) {
				rend = (JReportBody) createComponent(ds);
			} else if ((type & 0x0200) == 512) {
				// Types with bit 0x0200 set are created unless their Invisible property is true.
				if (!getBooleanPropertyByName(ds, "Invisible")) {
					rend = createComponent(ds);
				}
			} else if (type == 18 || type == 23 || type == 22 || type == 19
					|| type == 20) {
				rend = ViewerTools.getShapeViewObject((DSShape) ds, resolution);

			} else if (type == 33 || type == 37 || type == 45) {
				// Nested subreport types get bounds and their own children built recursively in
				// the same way.
				rend = (JReportSubReport) JReportViewer.createView(ds);

				if (rend != null) {
					rend.setProperty(ds);
					Rectangle rectT = ((DSContainer) ds).getBounds();
					((JReportSubReport) rend).setBounds(rectT);
					((JReportSubReport) rend).createChildren((DSContainer) ds);
				}
			} else if (type == 16385) {
				DSTable table = (DSTable) ds;
				rend = JReportViewer.createView(ds);
				if (rend != null) {
					rend.setProperty(table);
					Rectangle rectT = table.getBounds();
					((JReportTable) rend).setBounds(rectT);
					// Each table overwrites tableWidth, so the last table visited sets the section
					// line length.
					tableWidth = rectT.width;
					((JReportTable) rend).createChildren(table);
				}
			} else {
				rend = createComponent(ds);
			}

			if (rend != null) {
				add((Component) rend);
			}
		}
	}

	public void paint(Graphics g) {
		Rectangle rect = g.getClipBounds();

		drawBackGround(g);

		if (this.bordered) {
			Dimension size = getSize();
			Color bgColor = null;
			if (hasEraser())
				bgColor = getBackground();

			int baseline = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);

			ViewerTools.drawBorder(g, size, bgColor, borderLineColor, borderLineWidth, borderLineStyle, shadowed, shadowed, shadowed, shadowed, shadowColor, baseline);
		}

		int n = getComponentCount();
		Vector boxes = new Vector();
		Vector containers = new Vector();

		// the table is painted after the other objects so that it stays on top
		JReportTable tt = null;

		// Children are visited from the last index to the first, and only visible ones that
		// intersect the clip are handled; with no clip, this loop paints nothing. Boxes, lines and
		// containers are deferred to later passes.
		for (int i = n - 1; i >= 0; i--) {
			Component comp = (Component) getComponent(i);
			Rectangle coord = comp.getBounds();

			if (comp.isVisible() && rect != null && rect.intersects(coord)) {
				if (comp instanceof JReportTable) {
					tt = (JReportTable) comp;
					if (((TransparentPeer) comp).hasEraser()) {
						Rectangle rectt = rect.intersection(coord);
						g.setColor(comp.getBackground());
						g.fillRect(rectt.x, rectt.y, rectt.width, rectt.height);
					}
				} else {
					if (comp instanceof JReportContainer) {
						if (comp instanceof JReportSection) {
							if (((TransparentPeer) comp).hasEraser()) {
								Rectangle rectt = rect.intersection(coord);
								g.setColor(comp.getBackground());

								// Shadow width is taken off so the shadow strip stays unfilled;
								// for example, 200 by 50 with a shadow of 3 fills 197 by 47.
								int rW = rectt.width;
								int rH = rectt.height;
								if (((JReportSection) comp).shadowed) {
									rW -= ((JReportSection) comp).shadowWidth;
									rH -= ((JReportSection) comp).shadowWidth;
								}
								g.fillRect(rectt.x, rectt.y, rW, rH);
							}
							if (tableWidth != -1) {
								((JReportSection) comp).setLineWidth(tableWidth);
							}
						}

						containers.addElement(comp);
					} else if (comp instanceof JReportGTBox || comp instanceof JReportLine) {
						boxes.addElement(comp);
					} else {
						ViewerTools.paintChild(comp, g);
					}
				}
			}
		}

		if (tt != null) {
			ViewerTools.paintChild(tt, g);
		}

		int bn = boxes.size();
		int pn = containers.size();
		// One index covers both lists: for example, with 2 boxes and 3 containers, i of 0 and 1
		// are boxes and i of 2 to 4 are containers 0 to 2. Boxes without an eraser get no interior
		// here, but their outlines still follow.
		for (int i = 0; i < bn + pn; i++) {
			Component comp;
			if (i < bn) {
				comp = (Component) boxes.elementAt(i);
				if (!((TComponent) comp).hasEraser())
					continue;
			} else
				comp = (Component) containers.elementAt(i - bn);
			Rectangle coord = comp.getBounds();
			// The created context is translated and clipped to the child, so the child paints in
			// its own coordinates; finally disposes it even if painting throws.
			Graphics g2d = g.create(coord.x, coord.y, coord.width, coord.height);
			try {
				if (i < bn)
					((FigurePeer) comp).paintInterior(g2d);
				else
					comp.paint(g2d);
			} finally {
				g2d.dispose(); // Delete this graphics context and release
			} // any system resources that it is using.
		}

		// Outlines are drawn after the interiors and containers so that fills cannot cover them.
		for (int i = 0; i < bn; i++) {
			TComponent box = (TComponent) boxes.elementAt(i);
			Rectangle rectz2 = box.getBounds();
			Graphics g2d = g.create(rectz2.x, rectz2.y, rectz2.width, rectz2.height);
			try {
				((FigurePeer) box).paintShape(g2d);
			} finally {
				g2d.dispose(); // Delete this graphics context and release
			} // any system resources that it is using.
		}

		// The table border is painted last so it stays above every other child.
		if (tt != null && tt.isVisible()) {
			Rectangle coord = tt.getBounds();
			Graphics g2d = g.create(coord.x, coord.y, coord.width, coord.height);
			try {
				((JReportTable) tt).paintInterior(g2d);
			} finally {
				g2d.dispose(); // Delete this graphics context and release
			} // any system resources that it is using.
		}
	}

}
