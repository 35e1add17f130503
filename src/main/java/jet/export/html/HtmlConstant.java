package jet.export.html;

import jet.naming.EnumerationConstant;

/**
 * Constants of the HTML exporter.
 */
public class HtmlConstant {

	// height of the navigator bar in pixels
	public static final int NavigatorBarHeight = 30;

	// CSS class of the navigator bar with the links
	public static final String hyperlinkID = "hyperlink";

	// frame targets of links, by the LinkURLTargetFrame property
	public static final String[] LINKTAGET = EnumerationConstant.FORM_TARGET;

	// CSS border names, in the order top, left, bottom, right
	public static final String[] HtmlBorderName = {"border-top", "border-left", "border-bottom", "border-right"};
}
