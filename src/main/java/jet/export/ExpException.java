/*
 * Carries a numeric export error code and an optional cause, and builds its message on every call
 * from the bundle text looked up for that code.
 */
package jet.export;

import jet.JResource;

/**
 * Thrown by an exporter that cannot write its output. The message is the one of the bundle key
 * EXP_code, followed by the cause.
 */
public class ExpException extends Exception {
	private int code;

	public ExpException(int code) {
		this(code, null);
	}

	public ExpException(int code, Exception cause) {
		super(cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		// For example, code 7 with text "Bad" and cause c gives "7: Bad (c)". When the bundle has
		// no text, only "7" comes before the cause.
		String text = JResource.getMessage("EXP_" + code);
		StringBuffer sb = new StringBuffer().append(code);
		if (text != null)
			sb.append(": ").append(text);
		if (getCause() != null)
			sb.append(" (").append(getCause()).append(')');
		return sb.toString();
	}
}
