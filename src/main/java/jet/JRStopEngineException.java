/*
 * Carries no message or cause; only its type signals the stop.
 */
package jet;

/**
 * Thrown when a running job (viewing, exporting, printing) is stopped by the user before it ends.
 */
public class JRStopEngineException extends Exception {
    public JRStopEngineException() {
        super();
    }
}
