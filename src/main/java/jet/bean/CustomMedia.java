/*
 * Each subclass names one category, and paper size and tray both answer "Media". Values are set
 * only in constructors.
 */
package jet.bean;

/**
 * A print setting given to the JDK 1.4 print path, which turns it into its javax.print attribute.
 * The category is the simple name of that attribute's category, such as "Media", "Copies" or
 * "MediaPrintableArea", and is matched ignoring case against the categories a printer supports.
 */
public abstract class CustomMedia {
	public abstract String getAttributeCategory();
}
