/*
 * Gives a container one entry point for receiving a child component.
 */
package guitools;

import java.awt.Component;

/**
 * A container that takes its children through addSpecial instead of add.
 */
public interface SpecialAWT {

	public void addSpecial(Component c);
}
