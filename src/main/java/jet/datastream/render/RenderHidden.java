/*
 * Paints nothing for a hidden field; it is set up and placed like any other render.
 */
package jet.datastream.render;

import java.awt.Graphics;

/**
 * The render of a hidden field: it holds the value but draws nothing.
 */
public class RenderHidden extends Render {

	protected void paintConcreteRender(Graphics g, int x, int y, int entryWidth, int entryHeight) {
	}
}
