/*
 * Holds the tray name string unchanged; its category is the same "Media" that CustomMediaPaper
 * reports.
 */
package jet.bean;

/**
 * A paper tray, named as the printer names it (the MediaTray's text, such as "main" or "manual").
 */
public class CustomMediaTray extends CustomMedia {
	private String name;

	public CustomMediaTray(String name) {
		this.name = name;
	}

	public String getAttributeCategory() {
		return "Media";
	}

	public String getName() {
		return name;
	}
}
