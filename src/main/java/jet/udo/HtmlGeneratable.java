package jet.udo;

import java.awt.Rectangle;

/**
 * A result object that writes itself as HTML, or gives the links of the image the HTML exporter
 * makes of it.
 */
public interface HtmlGeneratable {

	/**
	 * The HTML of the object; null when the exporter is to draw it as an image.
	 */
	public String toHTML();

	/**
	 * CSS declarations for the object's box, each ended by ';'.
	 */
	public String getStyle();

	/**
	 * The link areas on the object's image, in pixels.
	 */
	public Rectangle[] getHyperLinkAreas();

	/**
	 * The link of each area.
	 */
	public String[] getHyperLinks();
}
