/*
 * Builds a DSMap that holds a 4 x 4 red PNG and one DSArea filled blue over its right half, then
 * has JReportMap render the map to an image. It checks the image size and the colour painted in
 * each half.
 */
package jet.thinviewer;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import jet.datastream.DSArea;
import jet.datastream.DSMap;
import jet.datastream.DSTemplate;

/**
 * An image map painted into an image, as the exporters ask for it.
 */
public class JReportMapTest
{
	@Test
	public void theMapImageHoldsTheImageAndItsAreas() throws Exception
	{
		BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for(int x = 0; x < 4; x++)
			for(int y = 0; y < 4; y++)
				red.setRGB(x, y, Color.red.getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);

		DSTemplate mt = new DSTemplate(40, "Map1");
		mt.setProperty("RecordLocation", new Integer(0));
		DSMap map = new DSMap();
		map.setTemplate(mt);
		map.setBounds(0, 0, 2400, 1200);
		// The red picture is stretched over the whole map, as the red pixel sampled in the left
		// half shows.
		map.setImage(png.toByteArray(), 1);

		// a blue rectangle over the right half
		DSTemplate at = new DSTemplate(41, "Area1");
		at.setProperty("RecordLocation", new Integer(0));
		at.setProperty("Coordinates", "1200,0,1200,1200");
		DSArea area = new DSArea();
		area.setTemplate(at);
		area.setBounds(1200, 0, 1200, 1200);
		area.setShapeType(1);
		// The fill colour is given as RGB without its alpha byte, yet the pixel painted over the
		// area compares equal to opaque blue.
		area.setFillColor(Color.blue.getRGB() & 0xffffff);
		area.setBoundaryColor(-1);
		map.add(area);

		Image image = new JReportMap().getMapImage(map);
		BufferedImage img = (BufferedImage) image;
		// The map's 2400 x 1200 units become 192 x 96 pixels, 12.5 units per pixel. The area that
		// starts at 1200 therefore starts at pixel 96, and x 40 and x 150 sample well inside each
		// half.
		assertEquals(192, img.getWidth());
		assertEquals(96, img.getHeight());
		assertEquals(Color.red.getRGB(), img.getRGB(40, 48));
		assertEquals(Color.blue.getRGB(), img.getRGB(150, 48));
	}
}
