/*
 * Gives a converter each property's name and its unit-form text.
 */
package jet.convert;

/**
 * A property of a node as a converter sees it: its name and its value in unit form.
 */
public interface PropInfo {

	public String getName();

	public String toUnitString();
}
