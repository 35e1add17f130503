package barcode.linearBarcode;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Stand-in for the linear barcode encoder, an outside library that cannot be had here. It hands
 * the encoding to ZXing's one-dimensional writers and paints the bars itself.
 * <p>
 * Symbologies (the numbers a result carries): 0 UPC A, 1 UPC E, 2 EAN 13, 3 EAN 8, 4 Code 39,
 * 5 Code 128, 6 Codabar, 7..9 Code 128 with code set A, B or C. Code 128 takes the code set of
 * its 128 type (0 A, 1 B, 2 C, 3 automatic). Sizes (narrow bar, bar height, quiet zone) are in
 * the units of the scale mode (0 mils, 1 hundredths of a millimetre, 2 points), turned into
 * pixels with the unit (pixels per inch). The wide bars of Code 39 and Codabar are ratio times
 * the narrow one; a check character is added to Code 39 when the check is on. The human readable
 * text goes under the bars; orientation 1 turns the barcode a quarter turn. The barcode is
 * painted centred on the origin. A supplement (the add-on of EAN and UPC) is not drawn.
 */
public class BarcodeConstraints {
	private static final String CODE39 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

	private int orientation;
	private Font hrFont;
	private int bar128Type = 3;
	private boolean checkEnable;
	private short narrowWidth = 10;
	private String message = "";
	private short quietZone;
	private float ratio = 2f;
	private int scaleMode;
	private String supplement;
	private int symbology = 5;
	private short barHeight = 500;
	private boolean hrDisplay;
	private boolean transparent = true;
	private Color background = Color.white;
	private Color foreground = Color.black;
	private float unit = 96f;
	private boolean exportToPDF;

	/** the widths of the bars and spaces in narrow widths, starting with a bar */
	private float[] runs;
	private String text;
	private double barsWidth;
	private Dimension size = new Dimension();

	public void setBarOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setBarHRFont(Font font) {
		hrFont = font;
	}

	public void setBar128Type(int type) {
		bar128Type = type;
	}

	public void setBarCheckEnable(boolean b) {
		checkEnable = b;
	}

	public void setBarNarrowWidth(short w) {
		narrowWidth = w;
	}

	public void setBarMessage(String s) {
		message = s;
	}

	public void setBarQuietZone(short q) {
		quietZone = q;
	}

	public void setBarRatio(float r) {
		ratio = r;
	}

	public void setBarScaleMode(int mode) {
		scaleMode = mode;
	}

	public void setBarSupplement(String s) {
		supplement = s;
	}

	public void setBarSymbology(int s) {
		symbology = s;
	}

	public void setBarHeight(short h) {
		barHeight = h;
	}

	public void setBarHRDisplay(boolean b) {
		hrDisplay = b;
	}

	public void setBarTransparent(boolean b) {
		transparent = b;
	}

	public void setBackground(Color c) {
		background = c;
	}

	public void setForeground(Color c) {
		foreground = c;
	}

	/**
	 * Pixels per inch.
	 */
	public void setUnit(float unit) {
		this.unit = unit;
	}

	/**
	 * For a PDF the bars keep their exact widths; otherwise each is whole pixels, one at least.
	 */
	public void setIsExportToPDF(boolean b) {
		exportToPDF = b;
	}

	private double toPixels(double v) {
		double inches = scaleMode == 1 ? v / 2540 : scaleMode == 2 ? v / 72 : v / 1000;
		return inches * unit;
	}

	private double narrow() {
		double w = toPixels(narrowWidth);
		return exportToPDF ? w : Math.max(1, Math.round(w));
	}

	/**
	 * Encodes the message and works out the size; throws when the message cannot be encoded in
	 * the symbology.
	 */
	public void calculateWidth(Graphics g) throws Exception {
		String msg = message == null ? "" : message;
		OneDimensionalCodeWriter writer;
		Hashtable hints = new Hashtable();
		boolean ratioed = false;
		switch (symbology) {
			case 0 :
				writer = new EAN13Writer();
				break;
			case 1 :
				writer = new UPCEWriter();
				break;
			case 2 :
				writer = new EAN13Writer();
				break;
			case 3 :
				writer = new EAN8Writer();
				break;
			case 4 :
				msg = msg.toUpperCase();
				if (checkEnable)
					msg = msg + code39Check(msg);
				writer = new Code39Writer();
				ratioed = true;
				break;
			case 6 :
				writer = new CodaBarWriter();
				ratioed = true;
				break;
			case 5 :
			case 7 :
			case 8 :
			case 9 :
				int set = symbology == 5 ? bar128Type : symbology - 7;
				if (set >= 0 && set <= 2)
					hints.put(EncodeHintType.FORCE_CODE_SET, "ABC".substring(set, set + 1));
				writer = new Code128Writer();
				break;
			default :
				throw new IllegalArgumentException("Unknown symbology " + symbology);
		}
		// a UPC A is the EAN 13 of a leading 0
		boolean[] modules = writer.encode(symbology == 0 ? "0" + msg : msg, hints);
		// runs of equal modules; in Code 39 and Codabar a run of two is a wide element
		java.util.Vector v = new java.util.Vector();
		int i = 0;
		while (i < modules.length) {
			int j = i;
			while (j < modules.length && modules[j] == modules[i])
				j++;
			int n = j - i;
			v.addElement(new Float(ratioed && n == 2 ? ratio : n));
			i = j;
		}
		runs = new float[v.size()];
		double total = 0;
		for (int k = 0; k < runs.length; k++) {
			runs[k] = ((Float) v.elementAt(k)).floatValue();
			total += runs[k];
		}
		text = msg;
		barsWidth = total * narrow();
		int w = (int) Math.ceil(barsWidth + 2 * toPixels(quietZone));
		int h = (int) Math.ceil(toPixels(barHeight));
		if (hrDisplay && hrFont != null && g != null)
			h += g.getFontMetrics(hrFont).getHeight();
		size = orientation == 1 ? new Dimension(h, w) : new Dimension(w, h);
	}

	private static char code39Check(String msg) {
		int sum = 0;
		for (int i = 0; i < msg.length(); i++)
			sum += Math.max(CODE39.indexOf(msg.charAt(i)), 0);
		return CODE39.charAt(sum % 43);
	}

	public Dimension getPreferredSize() {
		return new Dimension(size);
	}

	/**
	 * Paints the barcode of the last calculateWidth centred on the origin.
	 */
	public void paint(Graphics g) {
		if (runs == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (orientation == 1)
				g2.rotate(Math.PI / 2);
			int w = orientation == 1 ? size.height : size.width;
			int h = orientation == 1 ? size.width : size.height;
			g2.translate(-w / 2.0, -h / 2.0);
			if (!transparent && background != null) {
				g2.setColor(background);
				g2.fillRect(0, 0, w, h);
			}
			double barH = toPixels(barHeight);
			double x = toPixels(quietZone);
			double nw = narrow();
			g2.setColor(foreground);
			for (int k = 0; k < runs.length; k++) {
				double rw = runs[k] * nw;
				if (k % 2 == 0)
					g2.fill(new Rectangle2D.Double(x, 0, rw, barH));
				x += rw;
			}
			if (hrDisplay && hrFont != null) {
				g2.setFont(hrFont);
				FontMetrics fm = g2.getFontMetrics();
				float tx = (float) ((w - fm.stringWidth(text)) / 2.0);
				g2.drawString(text, tx, (float) barH + fm.getAscent());
			}
		} finally {
			g2.dispose();
		}
	}
}
