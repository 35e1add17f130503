/*
 * Offers a fixed set of shared instances, each wrapping one javax.print MediaSizeName. The private
 * constructor means no other paper sizes can be made, so callers pick a constant and may compare
 * them by identity. DEFAULT wraps null instead of a size.
 */
package jet.bean;

import javax.print.attribute.standard.MediaSizeName;

/**
 * A paper size, one of the constants; DEFAULT keeps the printer's own paper.
 */
public class CustomMediaPaper extends CustomMedia {
	/**
	 * The only instance whose getMediaSizeName returns null; code that turns papers into print
	 * attributes has to check for it first.
	 */
	public static final CustomMediaPaper DEFAULT = new CustomMediaPaper(null);
	/**
	 * North American sizes come first: Letter and Legal (8.5 x 11 and 8.5 x 14 inches), then
	 * Executive and Ledger.
	 */
	public static final CustomMediaPaper NA_LETTER = new CustomMediaPaper(MediaSizeName.NA_LETTER);
	public static final CustomMediaPaper NA_LEGAL = new CustomMediaPaper(MediaSizeName.NA_LEGAL);
	public static final CustomMediaPaper EXECUTIVE = new CustomMediaPaper(MediaSizeName.EXECUTIVE);
	public static final CustomMediaPaper LEDGER = new CustomMediaPaper(MediaSizeName.LEDGER);
	/**
	 * ISO A series, A0 down to A10, each half the area of the one before.
	 */
	public static final CustomMediaPaper ISO_A0 = new CustomMediaPaper(MediaSizeName.ISO_A0);
	public static final CustomMediaPaper ISO_A1 = new CustomMediaPaper(MediaSizeName.ISO_A1);
	public static final CustomMediaPaper ISO_A2 = new CustomMediaPaper(MediaSizeName.ISO_A2);
	public static final CustomMediaPaper ISO_A3 = new CustomMediaPaper(MediaSizeName.ISO_A3);
	public static final CustomMediaPaper ISO_A4 = new CustomMediaPaper(MediaSizeName.ISO_A4);
	public static final CustomMediaPaper ISO_A5 = new CustomMediaPaper(MediaSizeName.ISO_A5);
	public static final CustomMediaPaper ISO_A6 = new CustomMediaPaper(MediaSizeName.ISO_A6);
	public static final CustomMediaPaper ISO_A7 = new CustomMediaPaper(MediaSizeName.ISO_A7);
	public static final CustomMediaPaper ISO_A8 = new CustomMediaPaper(MediaSizeName.ISO_A8);
	public static final CustomMediaPaper ISO_A9 = new CustomMediaPaper(MediaSizeName.ISO_A9);
	public static final CustomMediaPaper ISO_A10 = new CustomMediaPaper(MediaSizeName.ISO_A10);
	/**
	 * ISO B series, B0 to B10; each B size lies between neighbouring A sizes.
	 */
	public static final CustomMediaPaper ISO_B0 = new CustomMediaPaper(MediaSizeName.ISO_B0);
	public static final CustomMediaPaper ISO_B1 = new CustomMediaPaper(MediaSizeName.ISO_B1);
	public static final CustomMediaPaper ISO_B2 = new CustomMediaPaper(MediaSizeName.ISO_B2);
	public static final CustomMediaPaper ISO_B3 = new CustomMediaPaper(MediaSizeName.ISO_B3);
	public static final CustomMediaPaper ISO_B4 = new CustomMediaPaper(MediaSizeName.ISO_B4);
	public static final CustomMediaPaper ISO_B5 = new CustomMediaPaper(MediaSizeName.ISO_B5);
	public static final CustomMediaPaper ISO_B6 = new CustomMediaPaper(MediaSizeName.ISO_B6);
	public static final CustomMediaPaper ISO_B7 = new CustomMediaPaper(MediaSizeName.ISO_B7);
	public static final CustomMediaPaper ISO_B8 = new CustomMediaPaper(MediaSizeName.ISO_B8);
	public static final CustomMediaPaper ISO_B9 = new CustomMediaPaper(MediaSizeName.ISO_B9);
	public static final CustomMediaPaper ISO_B10 = new CustomMediaPaper(MediaSizeName.ISO_B10);
	/**
	 * ISO C series, C0 to C6, the envelope sizes that match the A sheets.
	 */
	public static final CustomMediaPaper ISO_C0 = new CustomMediaPaper(MediaSizeName.ISO_C0);
	public static final CustomMediaPaper ISO_C1 = new CustomMediaPaper(MediaSizeName.ISO_C1);
	public static final CustomMediaPaper ISO_C2 = new CustomMediaPaper(MediaSizeName.ISO_C2);
	public static final CustomMediaPaper ISO_C3 = new CustomMediaPaper(MediaSizeName.ISO_C3);
	public static final CustomMediaPaper ISO_C4 = new CustomMediaPaper(MediaSizeName.ISO_C4);
	public static final CustomMediaPaper ISO_C5 = new CustomMediaPaper(MediaSizeName.ISO_C5);
	public static final CustomMediaPaper ISO_C6 = new CustomMediaPaper(MediaSizeName.ISO_C6);

	/**
	 * The MediaSizeName this instance wraps; only the constructor sets it.
	 */
	private MediaSizeName name;

	/**
	 * Private, so the constants above are the only instances and comparing by reference is enough.
	 */
	private CustomMediaPaper(MediaSizeName name) {
		this.name = name;
	}

	/**
	 * Shares "Media" with CustomMediaTray, so a paper and a tray fall under one printer attribute
	 * category.
	 */
	public String getAttributeCategory() {
		return "Media";
	}

	/**
	 * null for DEFAULT.
	 */
	public MediaSizeName getMediaSizeName() {
		return name;
	}
}
