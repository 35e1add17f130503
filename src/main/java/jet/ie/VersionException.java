/*
 * Signals that a result file cannot be read; the two-argument form keeps the underlying exception
 * as its cause.
 */
package jet.ie;

/**
 * Thrown when a result file cannot be read: it is not a result file, its version is not one this
 * loader reads, or it is broken or cut short.
 */
public class VersionException extends Exception
{
	public VersionException(String msg)
	{
		super(msg);
	}

	public VersionException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
