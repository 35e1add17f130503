package jet.client.api;

/**
 * Thrown when a wait for the server ends by its time limit; the code tells which wait.
 */
public class TimeoutException extends Exception {
    private int code;

    public TimeoutException(int code) {
        super("Timeout " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
