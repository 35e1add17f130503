/*
 * A checked exception carrying a message about a text that is no valid parameter value.
 */
package jet.exception;

/**
 * Thrown when a text is no valid value of a report parameter.
 */
public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
