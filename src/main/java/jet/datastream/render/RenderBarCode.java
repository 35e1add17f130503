/*
 * Draws a barcode field by handing the field's own paint a graphics translated and clipped to the
 * content box.
 */
package jet.datastream.render;

import java.awt.Graphics;

/**
 * Renders a barcode field: the field draws its bars itself, over the content box.
 */
public class RenderBarCode extends Render {

	protected void paintConcreteRender(Graphics g, int x, int y, int entryWidth, int entryHeight) {
		// The copy gets the translation and clip, and is disposed, so the caller's graphics is
		// left as it was.
		Graphics gc = g.create(x, y, entryWidth, entryHeight);
		dsField.paint(gc);
		gc.dispose();
	}
}
