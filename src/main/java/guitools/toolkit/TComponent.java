/*
 * Only stores the eraser flag exposed through TransparentPeer; it overrides no painting.
 */
package guitools.toolkit;

import java.awt.Component;

/**
 * A lightweight component, transparent unless its eraser is on.
 */
public class TComponent extends Component implements TransparentPeer {
	private boolean eraser = false;

	public void setEraser(boolean b) {
		eraser = b;
	}

	public boolean hasEraser() {
		return eraser;
	}
}
