package jet.export;

/**
 * Told by an exporter about a failure it passes over while it goes on exporting.
 */
public interface ExportListener {

	/**
	 * @param thread the exporting thread
	 * @param e what went wrong
	 * @param code 0 for text, 1 for an image
	 * @param message more words on it, or ""
	 */
	public void noteError(Thread thread, Exception e, int code, String message);
}
