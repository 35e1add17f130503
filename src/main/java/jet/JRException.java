/*
 * Builds its message from the code, then each argument after a colon, then the cause in
 * parentheses.
 */
package jet;

/**
 * An exception with a numeric message code, the arguments of the message and the exception that
 * caused it.
 */
public class JRException extends Exception {
    private int code;
    private Object[] args;

    public JRException(int code) {
        this(code, null, null);
    }

    public JRException(int code, Object[] args, Throwable cause) {
        // A null cause leaves getCause null, so nothing is appended for it.
        super(cause);
        this.code = code;
        this.args = args;
    }

    public String getMessage() {
        // E.g. code 12 with args {"a", 3} and no cause gives "12: a 3".
        StringBuffer sb = new StringBuffer().append(code);
        if (args != null && args.length > 0) {
            sb.append(':');
            for (int i = 0; i < args.length; i++)
                sb.append(' ').append(args[i]);
        }
        if (getCause() != null)
            sb.append(" (").append(getCause()).append(')');
        return sb.toString();
    }
}
