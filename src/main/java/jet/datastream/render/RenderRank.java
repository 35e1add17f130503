/*
 * Reads a number and a mark type, then in calculateCoordinate draws the marks into an offscreen
 * picture sized to them and passed on to the image engine. Marks are drawn in the foreground
 * colour, or black without one.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import jet.datastream.DSField;
import jet.export.util.ImageEngine;

/**
 * Renders a number as a row of marks ("rankType": 1 stars, 2 circles, 3 squares) in the
 * foreground colour, one per whole unit of the value and a part of one for a fraction, each as
 * high as the content box. Marks beyond the box width are not made.
 */
public class RenderRank extends Render {

	private double value;
	private int rankType;
	private Color foreground;
	private Image image;
	private Dimension drawSize = new Dimension(0, 0);

	public void updateRender(DSField field) {
		rankType = RenderUtil.getIntPropertyByName(field, "rankType");
		foreground = RenderUtil.getColorPropertyByName(field, "Foreground");
		try {
			// Text that is not a number gives 0, and then no picture is made.
			value = Double.parseDouble(field.toString().trim());
		} catch (NumberFormatException e) {
			value = 0;
		}
	}

	protected void calculateCoordinate(Box b) {
		// The side of each mark is the box height in pixels.
		int size = Unit.convertUnitToPixel(b.height, resolution);
		int boxWidth = Unit.convertUnitToPixel(b.width, resolution);
		// The picture is cleared first, so a value of 0 or less, or an empty box, leaves none from
		// an earlier placement.
		image = null;
		if (size > 0 && value > 0 && boxWidth > 0) {
			// The count is capped by how many marks fit; with a value of 3.5, 20 pixel marks and a
			// 100 pixel box, the count is 3.5 and the picture 70 pixels wide, and a value of 10
			// gives a count of 5 and a 100 pixel picture.
			double count = Math.min(value, (double) boxWidth / size);
			int w = (int) Math.ceil(count * size);
			BufferedImage img = new BufferedImage(w, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(foreground != null ? foreground : Color.black);
			// The loop also draws the partial mark, which the picture's edge cuts; with a count of
			// 3.5 the fourth mark at x=60 shows only its left half.
			for (int i = 0; i < count; i++)
				drawMark(g, i * size, size);
			g.dispose();
			image = img;
			// The width is turned back into units while the height keeps the box height, and the
			// render takes this size for placement.
			drawSize = new Dimension(Unit.convertPixelToUnit(w, resolution), b.height);
			width = drawSize.width;
			height = drawSize.height;
		}
		super.calculateCoordinate(b);
	}

	private void drawMark(Graphics2D g, int x, int size) {
		// Each mark keeps a margin of a tenth of its side on every edge.
		int m = size / 10;
		switch (rankType) {
			case 2:
				g.fillOval(x + m, m, size - 2 * m, size - 2 * m);
				break;
			case 3:
				g.fillRect(x + m, m, size - 2 * m, size - 2 * m);
				break;
			default:
				Polygon star = new Polygon();
				double r = size / 2.0 - m;
				double cx = x + size / 2.0;
				double cy = size / 2.0;
				// A star has ten points, alternating between the outer radius and 0.4 of it, 36
				// degrees apart and starting straight up; y is subtracted because screen y grows
				// downward.
				for (int k = 0; k < 10; k++) {
					double rr = (k % 2 == 0) ? r : r * 0.4;
					double a = Math.PI / 2 + k * Math.PI / 5;
					star.addPoint((int) Math.round(cx + rr * Math.cos(a)), (int) Math.round(cy - rr * Math.sin(a)));
				}
				g.fillPolygon(star);
		}
	}

	public Image getImage() {
		return image;
	}

	public Dimension getdrawSize() {
		return drawSize;
	}

	public int getImageType() {
		// The picture is always reported as PNG, or as an error type when there is none.
		return image == null ? ImageEngine.IMAGETYPE_ERROR : ImageEngine.IMAGETYPE_PNG;
	}

	/**
	 * The value the marks stand for.
	 */
	public String getImageRankTitle() {
		return dsField == null ? null : dsField.toString();
	}

	public String getAlt() {
		return getImageRankTitle();
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int entryWidth, int entryHeight) {
		if (image != null)
			imageEngine.drawImage(imageObserver);
	}
}
