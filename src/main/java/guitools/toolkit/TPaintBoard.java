/*
 * A lock counter suppresses both paint and repaint requests. Nested lockUpdate calls need matching
 * unlockUpdate calls, and only the last one triggers a single repaint. Any added component is
 * placed at the current scroll offset.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

/**
 * A board showing one content component (added as "Center") at a scroll offset. While it is
 * locked, it does not repaint.
 */
public class TPaintBoard extends Container {
	private int locks = 0;
	private int dx = 0, dy = 0;

	public TPaintBoard() {
		setLayout(null);
	}

	public void lockUpdate() {
		locks++;
	}

	/**
	 * The last unlock repaints.
	 */
	public void unlockUpdate() {
		// Extra unlocks at zero are ignored, so the count never goes negative.
		if (locks > 0 && --locks == 0)
			repaint();
	}

	/**
	 * Moves the content to dx, dy (zero or negative: the part scrolled out to the left and top).
	 */
	public void scrolls(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setLocation(dx, dy);
		repaint();
	}

	/**
	 * Positioning on add keeps a component added after scrolling aligned with the rest.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		comp.setLocation(dx, dy);
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		if (locks == 0)
			super.paint(g);
	}

	public void repaint(long tm, int x, int y, int width, int height) {
		if (locks == 0)
			super.repaint(tm, x, y, width, height);
	}
}
