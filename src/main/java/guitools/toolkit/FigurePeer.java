/*
 * Callers paint the interior before the shape, so the outline stays on top.
 */
package guitools.toolkit;

import java.awt.Graphics;

/**
 * A figure painted in two passes: its interior first, its outline last.
 */
public interface FigurePeer {

	public void paintShape(Graphics g);

	public void paintInterior(Graphics g);
}
