package guitools;

import guitools.toolkit.Unit;

/**
 * Constants shared by the painters of report objects.
 */
public interface PainterConstants {

	/**
	 * Width of an object's shadow, in report units.
	 */
	public final static int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777);
}
