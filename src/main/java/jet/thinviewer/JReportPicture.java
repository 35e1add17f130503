/*
 * Displays a DSPicture's image and makes it act as a hyperlink. setProperty keeps the source and
 * reads its resolution and image, and paint gives the drawing to ImageEngine only when an image
 * was found. The constructor enables mouse events so that processMouseEvent receives them: a
 * single click follows the source's link, and entering sets a hand cursor. Both link actions are
 * skipped inside a JReportDrillDownViewer.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.datastream.DSPicture;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportPicture extends TComponent implements JRObjectRender, ActionListener {
	DSPicture source;
	protected Image picture = null;
	int resolution;
	int scalingMode;
	float maxScalingRatio;

	public JReportPicture() {
		// Without this mask, clicks and enter events would not reach processMouseEvent, because no
		// listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void setProperty(PropertySetable p) {
		source = (DSPicture) p;
		resolution = source.getResolution();
		scalingMode = CCUtil.getIntPropertyByName(source, "ScalingMode");
		maxScalingRatio = CCUtil.getFloatPropertyByName(source, "MaxScalingRatio");

		picture = CCUtil.getImagePropertyByName(source, "PictureName");
	}

	public void paint(Graphics g) {

		if (picture != null) {
			Dimension size = getSize();

			ImageEngine engine = new ImageEngine(g, source);
			engine.setResolusion(resolution);
			engine.drawImage(this);
		}
	}

	public void setProperty(PropertySetable ds, Record rec) {
	}

	public void actionPerformed(ActionEvent evt) {
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == e.MOUSE_CLICKED) {
			if (e.getClickCount() == 1) {
				//check hyperlink
				JReportViewer viewer = findViewer();
				// A failure to follow the link is logged, not rethrown, so the click ends quietly.
				if (viewer.hasLink(source) && (!(viewer instanceof JReportDrillDownViewer))) {
					try {
						viewer.followLink(source);
					} catch (JRStopEngineException ex1) {
						ViewerTools.logError(131600, ex1);
					}
				}
				//end check hyperlink
			}
		} else if (e.getID() == e.MOUSE_ENTERED) {
			//check hyperlink
			JReportViewer viewer = findViewer();
			if (viewer.hasLink(source) && (!(viewer instanceof JReportDrillDownViewer))) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			//check end
		}
	}

	/**
	 * Walks up the parent chain to the nearest JReportViewer ancestor, which owns the link lookup.
	 */
	private JReportViewer findViewer() {
		Container parent = getParent();
		while (!(parent instanceof JReportViewer)) {
			parent = parent.getParent();
		}
		return (JReportViewer) parent;
	}

}
