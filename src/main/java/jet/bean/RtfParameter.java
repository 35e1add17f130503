package jet.bean;

/**
 * The settings of an RTF export.
 */
public class RtfParameter {
	private boolean noMargin;
	private boolean exportFlow;

	public boolean isNoMargin() {
		return noMargin;
	}

	public void setNoMargin(boolean noMargin) {
		this.noMargin = noMargin;
	}

	/** Text that flows instead of objects at their places. */
	public boolean isExportFlow() {
		return exportFlow;
	}

	public void setExportFlow(boolean exportFlow) {
		this.exportFlow = exportFlow;
	}
}
