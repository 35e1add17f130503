package jet.client.api;

/**
 * Thrown when the server answers a command with a status that is not success.
 */
public class JRResponseException extends Exception {
    private int code;

    public JRResponseException(int code, String msg) {
        super(code + " " + msg);
        this.code = code;
    }

    public int getResponseCode() {
        return code;
    }
}
