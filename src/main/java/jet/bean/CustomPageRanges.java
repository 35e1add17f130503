/*
 * Keeps the range text as given, unparsed; null and empty strings are stored too.
 */
package jet.bean;

/**
 * The pages to print (PageRanges), as text such as "1-3,5".
 */
public class CustomPageRanges extends CustomMedia {
	private String ranges;

	public CustomPageRanges(String ranges) {
		this.ranges = ranges;
	}

	public String getAttributeCategory() {
		return "PageRanges";
	}

	public String getPageRanges() {
		return ranges;
	}
}
