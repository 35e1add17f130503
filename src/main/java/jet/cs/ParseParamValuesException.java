/*
 * parseParamValues throws it with the unknown parameter name as message.
 */
package jet.cs;

/**
 * Thrown when a parameter value string does not fit the parameters of a report.
 */
public class ParseParamValuesException extends Exception {
    public ParseParamValuesException(String msg) {
        super(msg);
    }
}
