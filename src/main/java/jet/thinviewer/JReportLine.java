/*
 * Draws a line shape as a diagonal across its component. setProperty records whether the result's
 * width and height have different signs. setBounds turns the signed size into a positive box.
 * paint then runs the line corner to corner, either falling or rising.
 */
package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSShape;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

import util.RenderToolkit;

/**
 * The view of a line shape (22). The shape's width and height keep the sign of the direction the
 * line is drawn in; the view's bounds are the box around it, at least as wide and high as the
 * line.
 */
public class JReportLine extends TComponent implements FigurePeer, JRObjectRender {
	Color lineColor;
	int lineWidth;
	int lineStyle;
	/** true when the line rises from the bottom left to the top right */
	boolean rising;

	public void setProperty(PropertySetable property) {
		DSShape shape = (DSShape) property;
		int resolution = shape.getResolution();
		lineColor = CCUtil.getColorPropertyByName(shape, "LineColor");
		lineWidth = Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(shape, "LineWidth"), resolution);
		lineStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");
		// Width -50 with height 30 has different signs, so the line rises. Two negatives or two
		// positives give a falling line.
		rising = (shape.getWidth() < 0) != (shape.getHeight() < 0);
	}

	/**
	 * A negative width or height (the direction of the line) is turned into the box around it.
	 */
	public void setBounds(int x, int y, int width, int height) {
		if (width < 0) {
			x += width;
			width = -width;
		}
		if (height < 0) {
			y += height;
			height = -height;
		}
		// Bounds never shrink below the line width or one pixel. A line of height 0 and width 3
		// gets a height of 3.
		int w = Math.max(lineWidth, 1);
		super.setBounds(x, y, Math.max(width, w), Math.max(height, w));
	}

	public void paintShape(Graphics g) {
		if (lineColor == null || lineStyle == 0)
			return;
		Dimension d = getSize();
		// The ends are inset by half the stroke and kept at least at that inset, so even a
		// 1-pixel-high box draws inside itself.
		float w = Math.max(lineWidth, 1);
		float h = w / 2f;
		float x2 = Math.max(d.width - h, h);
		float y2 = Math.max(d.height - h, h);
		if (rising)
			RenderToolkit.drawLine(g, h, y2, x2, h, lineColor, w, lineStyle);
		else
			RenderToolkit.drawLine(g, h, h, x2, y2, lineColor, w, lineStyle);
	}

	public void paintInterior(Graphics g) {
	}

	public void paint(Graphics g) {
		paintShape(g);
	}
}
