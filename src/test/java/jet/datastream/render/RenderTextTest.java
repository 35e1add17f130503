/*
 * Builds labels with a fixed font, a two-pixel border on the left and top only, and a size of 3 by
 * 1 inch. It reads the lines and line positions that the text render computes and compares them
 * with font metrics. Other tests check that wrapped lines fit the width and paint dark pixels,
 * that a rotated field grows once rather than on every paint, and that a field narrower than its
 * border has no image.
 */
package jet.datastream.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import jet.datastream.DSField;
import jet.datastream.DSTemplate;

import org.junit.Test;

/**
 * A label's render places its lines in the field by the field's alignment, inside its borders.
 */
public class RenderTextTest {

	private static DSField label(String text, int hAlign, int vAlign, boolean wrap) {
		DSTemplate t = new DSTemplate(257, "label1");
		t.setProperty("Text", text);
		t.setProperty("FontFace", "Dialog");
		// 12/72 inch is 12 points, given in units.
		t.setProperty("FontSize", new Integer(Unit.convertInchToUnit(12 / 72.0)));
		t.setProperty("HorizontalAlignment", new Integer(hAlign));
		t.setProperty("VerticalAlignment", new Integer(vAlign));
		t.setProperty("WordWrap", Boolean.valueOf(wrap));
		// Only the left and top lines are on, so the border is taken off the width and height
		// once, as in box below.
		t.setProperty("LeftLine", new Integer(1));
		t.setProperty("TopLine", new Integer(1));
		t.setProperty("BorderWidth", new Integer(Unit.convertPixelToUnit(2)));
		DSField field = new DSField();
		field.setTemplate(t);
		field.setBounds(0, 0, Unit.convertInchToUnit(3), Unit.convertInchToUnit(1));
		return field;
	}

	@Test
	public void placesLinesByAlignment() {
		int res = Unit.getResolution();
		int border = Unit.convertPixelToUnit(2);

		// right and bottom: the line ends at the field's right edge, the text at its bottom
		DSField field = label("ab", 1, 2, false);
		RenderText r = (RenderText) field.getRender();
		Font font = r.getFont();
		FontMetrics fm = RenderGraphicsToolkit.getFontMetrics(font);
		// Pixel sizes from the font metrics are converted to units at the resolution so they
		// compare with the positions, which are in units.
		int lineWidth = Unit.convertPixelToUnit(fm.stringWidth("ab"), res);
		int lineHeight = Unit.convertPixelToUnit(fm.getHeight(), res);
		assertEquals(1, r.getVLines().size());
		// Positions are indexed [line][x, y] and y is the top of the line: for right and bottom, x
		// plus the line width reaches the right edge and y plus the line height reaches the
		// bottom.
		assertEquals(field.getWidth(), r.getEveryLinePos()[0][0] + lineWidth);
		assertEquals(field.getHeight(), r.getEveryLinePos()[0][1] + lineHeight);

		// left and top: inside the left and top borders
		r = (RenderText) label("ab", 0, 1, false).getRender();
		// For left and top, both coordinates equal the border width.
		assertEquals(border, r.getEveryLinePos()[0][0]);
		assertEquals(border, r.getEveryLinePos()[0][1]);

		// centered, two lines from a line end
		field = label("ab\nab", 2, 0, false);
		r = (RenderText) field.getRender();
		assertEquals(2, r.getVLines().size());
		// The inner width is the field width less only the left border.
		int box = field.getWidth() - border;
		// The second line's x is the border plus half the free space, with integer division; the
		// same holds for the first line.
		assertEquals(border + (box - lineWidth) / 2, r.getEveryLinePos()[1][0]);
		int boxHeight = field.getHeight() - border;
		// The two-line block is centred in the inner height, and the second line starts one line
		// height below the first.
		assertEquals(border + (boxHeight - 2 * lineHeight) / 2 + lineHeight, r.getEveryLinePos()[1][1]);
	}

	@Test
	public void wrapsAtTheWidthAndPaints() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 30; i++)
			sb.append("word ");
		DSField field = label(sb.toString(), 0, 1, true);
		RenderText r = (RenderText) field.getRender();
		assertTrue(r.getVLines().size() > 1);
		FontMetrics fm = RenderGraphicsToolkit.getFontMetrics(r.getFont());
		// The inner width in pixels: the field width less the border, converted back at the
		// resolution; each trimmed line must fit inside it.
		int box = Unit.convertUnitToPixel(field.getWidth() - Unit.convertPixelToUnit(2), Unit.getResolution());
		for (int i = 0; i < r.getVLines().size(); i++)
			assertTrue(fm.stringWidth(((String) r.getVLines().get(i)).trim()) <= box);

		BufferedImage img = (BufferedImage) r.getImage();
		boolean dark = false;
		for (int x = 0; x < img.getWidth() && !dark; x++)
			for (int y = 0; y < img.getHeight() && !dark; y++)
				dark = (img.getRGB(x, y) & 0xff) < 128;
		assertTrue(dark);
	}

	/** A rotated field is enlarged to hold its turned text once, not again on each paint. */
	@Test
	public void aRotatedFieldKeepsItsSizeOverRepaints() {
		DSField field = label("ab", 0, 1, false);
		((DSTemplate) field.getTemplate()).setProperty("Rotation", new Integer(30));
		java.awt.Graphics g = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics();
		// The first paint widens the field beyond 3 inches to hold the turned text.
		field.paint(g);
		int width = field.getWidth();
		assertTrue(width > Unit.convertInchToUnit(3));
		field.paint(g);
		field.paint(g);
		// Later paints must leave the width as the first paint set it.
		assertEquals(width, field.getWidth());
	}

	/** A field narrower than its borders has no image, and getImage says so instead of throwing. */
	@Test
	public void noImageForAFieldNarrowerThanItsBorders() {
		DSField field = label("ab", 0, 1, false);
		// One pixel wide is less than the two-pixel border, so no space is left for text.
		field.setBounds(0, 0, Unit.convertPixelToUnit(1), Unit.convertInchToUnit(1));
		assertNull(field.getRender().getImage());
	}
}
