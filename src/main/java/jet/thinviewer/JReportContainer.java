/*
 * Turns a result container into a component. setProperty reads colors, border and shadow from the
 * result and converts sizes to pixels at the result's resolution. createChildren and
 * createComponent hand the children to a JRContainerImpl offset by startY, and paint draws the
 * background, the children, then the border and shadow. setProperty must run before the others,
 * since startY, resolution and the border fields come from it.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.TContainer;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * The view of a result container: its background, border and shadow, and the views of its
 * children, laid out by JRContainerImpl.
 */
public class JReportContainer extends TContainer implements JRObjectRender, JReportContainerable, TransparentPeer {
	protected int resolution;
	/** the part of the container shown on earlier pages, in pixels */
	protected int startY = 0;
	/** true when a border is drawn */
	boolean bordered;
	/** border color */
	Color borderLineColor;
	/** border width in pixels */
	int borderLineWidth;
	/** border line style */
	int borderLineStyle;
	/** true when the container casts a shadow */
	boolean shadowed;
	/** shadow color */
	Color shadowColor;
	/** shadow width in pixels */
	int shadowWidth;

	public void setProperty(PropertySetable property) {
		JRVisiableResult obj = (JRVisiableResult) property;
		// Read first, because every unit conversion below uses it.
		resolution = obj.getResolution();
		Color background = getColorPropertyByName(obj, "Background");
		// A background turns the eraser on so drawBackGround fills it; without one, nothing is
		// filled.
		if (background != null) {
			setBackground(background);
			setEraser(true);
		} else {
			setEraser(false);
		}
		Color foreground = getColorPropertyByName(obj, "Foreground");
		if (foreground != null)
			setForeground(foreground);
		startY = Unit.convertUnitToPixel(obj.getStartYPos(), resolution);
		borderLineColor = getColorPropertyByName(obj, "BorderColor");
		borderLineWidth = Unit.convertUnitToPixel(getIntPropertyByName(obj, "BorderWidth"), resolution);
		borderLineStyle = getIntPropertyByName(obj, "BorderStyle");
		// A border is drawn only when a color, a width of at least one pixel and a nonzero style
		// are all present; a width that converts to 0 pixels drops it.
		bordered = borderLineColor != null && borderLineWidth > 0 && borderLineStyle != 0;
		shadowed = getBooleanPropertyByName(obj, "Shadow");
		shadowColor = getColorPropertyByName(obj, "ShadowColor");
		// The shadow width is the fixed default, not a value read from the result.
		shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
	}

	public void createChildren(DSContainer dsContainer) {
		JRContainerImpl impl = new JRContainerImpl(this);
		// Children are placed with the same startY offset, the part already shown on earlier
		// pages.
		impl.offsetY = startY;
		impl.createChildren(dsContainer);
	}

	protected JRObjectRender createComponent(JRObjectResult dsObject) {
		JRContainerImpl impl = new JRContainerImpl(this);
		impl.offsetY = startY;
		return impl.createComponent(dsObject);
	}

	/**
	 * Fills the background, short of the shadow.
	 */
	public void drawBackGround(Graphics g) {
		if (hasEraser()) {
			Dimension size = getSize();
			// The shadow strip along the right and bottom edges stays unfilled: a 100 by 50
			// container with a 4-pixel shadow fills only 96 by 46.
			int s = shadowed ? shadowWidth : 0;
			g.setColor(getBackground());
			g.fillRect(0, 0, size.width - s, size.height - s);
		}
	}

	/**
	 * The background, the children from the last to the first (the first ends on top), then the
	 * border and shadow.
	 */
	public void paint(Graphics g) {
		drawBackGround(g);
		// Invisible children are skipped.
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			Component c = getComponent(i);
			if (c.isVisible())
				ViewerTools.paintChild(c, g);
		}
		// All four sides get the border when bordered; the shadow color is passed only when
		// shadowed, and null otherwise.
		if (bordered || shadowed)
			ViewerTools.drawBorder(g, getSize(), null, borderLineColor, borderLineWidth, borderLineStyle, bordered, bordered, bordered, bordered, shadowed ? shadowColor : null, shadowWidth);
	}

	/**
	 * The property helpers delegate to CCUtil; being protected, they can be overridden by
	 * subclasses to read properties differently.
	 */
	protected Color getColorPropertyByName(JRObjectResult dsObject, String name) {
		return CCUtil.getColorPropertyByName(dsObject, name);
	}

	protected boolean getBooleanPropertyByName(JRObjectResult dsObject, String name) {
		return CCUtil.getBooleanPropertyByName(dsObject, name);
	}

	protected int getIntPropertyByName(JRObjectResult dsObject, String name) {
		return CCUtil.getIntPropertyByName(dsObject, name);
	}
}
