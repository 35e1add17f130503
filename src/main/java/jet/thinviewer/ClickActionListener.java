/*
 * The callback a viewer host implements to receive the link text of a clicked hyperlink.
 */
package jet.thinviewer;

import java.util.EventListener;

/**
 * Told by the viewer of a click on a hyperlink that leads out of the result: the host shows it.
 */
public interface ClickActionListener extends EventListener {

	public void clickActionPerformed(String link);
}
