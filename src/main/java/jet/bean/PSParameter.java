package jet.bean;

/**
 * The settings of a PostScript export.
 */
public class PSParameter {
	private boolean noMargin;

	public boolean isNoMargin() {
		return noMargin;
	}

	public void setNoMargin(boolean noMargin) {
		this.noMargin = noMargin;
	}
}
