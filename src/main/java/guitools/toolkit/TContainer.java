/*
 * Uses no layout manager, so children keep the bounds callers set. It paints them directly,
 * honouring the eraser flag.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A lightweight container, transparent unless its eraser is on. It paints its children itself,
 * so it paints into any graphics, shown on screen or not.
 */
public class TContainer extends Container implements TransparentPeer {
	private boolean eraser = false;

	public TContainer() {
		setLayout(null);
	}

	public void setEraser(boolean b) {
		eraser = b;
	}

	public boolean hasEraser() {
		return eraser;
	}

	/**
	 * The background when the eraser is on, then the visible children from the last to the first,
	 * so the first child ends on top; each in its own graphics clipped to its bounds.
	 */
	public void paint(Graphics g) {
		if (eraser) {
			Dimension d = getSize();
			g.setColor(getBackground());
			g.fillRect(0, 0, d.width, d.height);
		}
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			Component c = getComponent(i);
			if (!c.isVisible())
				continue;
			Rectangle r = c.getBounds();
			// Each child gets a graphics translated to its origin and clipped to its size, so it
			// paints in its own coordinates. Disposing it in finally frees it even if painting
			// throws.
			Graphics cg = g.create(r.x, r.y, r.width, r.height);
			try {
				c.paint(cg);
			} finally {
				cg.dispose();
			}
		}
	}

	public void update(Graphics g) {
		paint(g);
	}
}
