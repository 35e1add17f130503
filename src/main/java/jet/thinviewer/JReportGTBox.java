package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

import util.RenderToolkit;

/**
 * The view of a box (23) or an oval (19) shape: the interior in its fill color, then the outline.
 */
public class JReportGTBox extends TComponent implements FigurePeer, JRObjectRender {
	/** line color */
	Color Z;
	/** fill color, null for none */
	Color C;
	/** line width in pixels */
	int B;
	/** line style */
	int D;
	int resolution;
	private boolean oval;

	public void setProperty(PropertySetable property) {
		JRObjectResult shape = (JRObjectResult) property;
		resolution = shape.getResolution();
		oval = shape.getObjectType() == 19;
		Z = CCUtil.getColorPropertyByName(shape, "BorderColor");
		C = CCUtil.getColorPropertyByName(shape, "Background");
		B = Unit.convertUnitToPixel(getIntPropertyByName(shape, "BorderWidth"), resolution);
		D = getIntPropertyByName(shape, "BorderStyle");
		setEraser(C != null);
	}

	public void paintShape(Graphics g) {
		if (Z == null || B <= 0 || D == 0)
			return;
		Dimension d = getSize();
		float h = B / 2f;
		if (oval)
			RenderToolkit.drawOval(g, h, h, d.width - B, d.height - B, null, Z, B, D);
		else
			RenderToolkit.drawBox(g, h, h, d.width - B, d.height - B, null, Z, B, D);
	}

	public void paintInterior(Graphics g) {
		if (C == null)
			return;
		Dimension d = getSize();
		g.setColor(C);
		if (oval)
			g.fillOval(0, 0, d.width, d.height);
		else
			g.fillRect(0, 0, d.width, d.height);
	}

	public void paint(Graphics g) {
		paintInterior(g);
		paintShape(g);
	}

	protected int getIntPropertyByName(JRObjectResult dsObject, String name) {
		return CCUtil.getIntPropertyByName(dsObject, name);
	}
}
