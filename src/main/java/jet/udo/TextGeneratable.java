/*
 * A single call that returns a result object's content as plain text.
 */
package jet.udo;

/**
 * A result object that gives its content as plain text.
 */
public interface TextGeneratable {

	public String toText();
}
