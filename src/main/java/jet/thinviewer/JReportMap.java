/*
 * Shows an image map. The container paints its background, the map image is stretched over the
 * whole view, and the child views come on top. getMapImage renders the same view off screen.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import jet.datastream.DSMap;
import jet.export.util.ExportUtil;
import jet.util.PropertySetable;

/**
 * The view of an image map: the map's image stretched over the view, its areas (JReportArea)
 * on top.
 */
public class JReportMap extends JReportContainer {
	Image image;

	public void setProperty(PropertySetable property) {
		super.setProperty(property);
		image = ((DSMap) property).getMapImage();
		ExportUtil.waitImage(image);
	}

	/**
	 * The background, then the image under the areas.
	 */
	public void drawBackGround(Graphics g) {
		super.drawBackGround(g);
		if (image != null) {
			Dimension size = getSize();
			g.drawImage(image, 0, 0, size.width, size.height, this);
		}
	}

	/**
	 * The map painted into an image of its size in pixels; null when it has no size.
	 */
	public Image getMapImage(DSMap map) {
		// The order matters. Properties and the image come first, then the bounds the children are
		// placed in, then the children, and only then painting.
		setProperty(map);
		Rectangle bounds = map.getBounds();
		if (bounds.width <= 0 || bounds.height <= 0)
			return null;
		setBounds(bounds);
		createChildren(map);
		// A new ARGB image starts fully transparent, so pixels that nothing paints stay clear.
		BufferedImage img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		try {
			g.setClip(0, 0, bounds.width, bounds.height);
			paint(g);
		} finally {
			g.dispose();
		}
		return img;
	}
}
