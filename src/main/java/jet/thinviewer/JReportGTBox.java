/*
 * Paints a box or oval result shape. setProperty reads the colours, the border width in pixels and
 * the style. paint fills the interior first and then draws the outline, so the outline lies on top
 * of the fill.
 */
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
	Color lineColor;
	/** fill color, null for none */
	Color fillColor;
	/** line width in pixels */
	int lineWidth;
	/** line style */
	int lineStyle;
	int resolution;
	private boolean oval;

	public void setProperty(PropertySetable property) {
		JRObjectResult shape = (JRObjectResult) property;
		resolution = shape.getResolution();
		// Only type 19 draws as an oval; any other type, such as 23, draws as a rectangle.
		oval = shape.getObjectType() == 19;
		lineColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
		fillColor = CCUtil.getColorPropertyByName(shape, "Background");
		lineWidth = Unit.convertUnitToPixel(getIntPropertyByName(shape, "BorderWidth"), resolution);
		lineStyle = getIntPropertyByName(shape, "BorderStyle");
		setEraser(fillColor != null);
	}

	public void paintShape(Graphics g) {
		// No outline is drawn without a colour, with a width under one pixel, or with style 0.
		if (lineColor == null || lineWidth <= 0 || lineStyle == 0)
			return;
		Dimension d = getSize();
		// The stroke is centred half its width inside the edge so it stays within the component.
		// Width 4 on a 100-pixel box draws at 2 with extent 96, covering 0 to 100.
		float h = lineWidth / 2f;
		if (oval)
			RenderToolkit.drawOval(g, h, h, d.width - lineWidth, d.height - lineWidth, null, lineColor, lineWidth, lineStyle);
		else
			RenderToolkit.drawBox(g, h, h, d.width - lineWidth, d.height - lineWidth, null, lineColor, lineWidth, lineStyle);
	}

	public void paintInterior(Graphics g) {
		if (fillColor == null)
			return;
		Dimension d = getSize();
		g.setColor(fillColor);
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
