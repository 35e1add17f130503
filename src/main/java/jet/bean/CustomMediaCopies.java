/*
 * Holds a copy count fixed at construction; zero or negative values are kept unchanged.
 */
package jet.bean;

/**
 * The number of copies (Copies).
 */
public class CustomMediaCopies extends CustomMedia {
	private int copies;

	public CustomMediaCopies(int copies) {
		this.copies = copies;
	}

	public String getAttributeCategory() {
		return "Copies";
	}

	public int getCopies() {
		return copies;
	}
}
