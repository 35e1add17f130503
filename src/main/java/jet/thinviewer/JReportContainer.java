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
	boolean J;
	/** border color */
	Color Z;
	/** border width in pixels */
	int C;
	/** border line style */
	int B;
	/** true when the container casts a shadow */
	boolean D;
	/** shadow color */
	Color F;
	/** shadow width in pixels */
	int S;

	public void setProperty(PropertySetable property) {
		JRVisiableResult obj = (JRVisiableResult) property;
		resolution = obj.getResolution();
		Color background = getColorPropertyByName(obj, "Background");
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
		Z = getColorPropertyByName(obj, "BorderColor");
		C = Unit.convertUnitToPixel(getIntPropertyByName(obj, "BorderWidth"), resolution);
		B = getIntPropertyByName(obj, "BorderStyle");
		J = Z != null && C > 0 && B != 0;
		D = getBooleanPropertyByName(obj, "Shadow");
		F = getColorPropertyByName(obj, "ShadowColor");
		S = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
	}

	public void createChildren(DSContainer dsContainer) {
		JRContainerImpl impl = new JRContainerImpl(this);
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
			int s = D ? S : 0;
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
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			Component c = getComponent(i);
			if (c.isVisible())
				ViewerTools.I(c, g);
		}
		if (J || D)
			ViewerTools.I(g, getSize(), null, Z, C, B, J, J, J, J, D ? F : null, S);
	}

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
