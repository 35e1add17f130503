/*
 * Wraps an iText PdfWriter and its direct content. Callers open the document, draw on the current
 * page, start further pages with newPage and end with dispose. Every drawing call turns a top-left
 * y into PDF's bottom-left y using pageHeight, which setPageSize updates for each page: a box at y
 * with height h is placed at pageHeight - y - h. Stroke settings come from setLine, images are
 * cached by id, and a count of saved graphics states lets dispose unwind them.
 */
package jet.export.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.bean.PDFParameter;
import jet.datastream.TOCNode;

/**
 * Draws the pages of a PDF file. Coordinates are in points with the origin at the top left of
 * the page; they are turned to PDF coordinates here. Line styles are PDFConstants' ..._LINE
 * values. A file that asks for a password is encrypted when the writer is made, unless it is to
 * be signed: then signAndEncrypt encrypts it with the signature.
 */
public class PDFWriter implements PDFConstants {
	static Toolkit toolkit = Toolkit.getDefaultToolkit();
	/**
	 * A shared 1x1 offscreen graphics used only to measure fonts. It is created on first use and
	 * is only touched under the class lock.
	 */
	private static Graphics2D metrics;
	/** dash lengths of the line styles, in line widths; null for a solid line */
	private static final float[][] DASHES = { null, null, { 6, 3 }, { 1, 2 }, { 6, 2, 1, 2 }, null, null, { 3, 2 },
		{ 3, 2 }, { 1, 2 }, { 9, 3 }, { 9, 3 }, { 6, 2, 1, 2 }, { 6, 2, 1, 2, 1, 2 }, { 6, 2, 1, 2, 1, 2 },
		{ 2, 2 }, { 2, 2 }, { 2, 2 } };

	/** the document while it is open, else null */
	Document document;
	private PdfWriter pdfWriter;
	private PdfContentByte cb;
	private PdfExt pdfExt;
	/**
	 * The height of the current page in points. Every y flip reads it, so it must be set before
	 * anything is drawn on a page.
	 */
	private float pageHeight;
	private Font font;
	/**
	 * Resolved lazily by drawString and cleared by setFont. The lookup depends on the text, so the
	 * first string drawn after setFont decides the font that later strings reuse.
	 */
	private BaseFont baseFont;
	private boolean embedFont;
	private String encoding;
	/**
	 * Maps ids from getImgID to converted iText images, so a picture drawn several times under one
	 * id is converted and written once.
	 */
	private Hashtable images = new Hashtable();
	/**
	 * The counter behind getImgID: the ids are img1, img2 and so on, in call order.
	 */
	private int imageCount;
	/** graphics states saved and not restored yet */
	private int saved;

	/**
	 * The file is created first, so a bad path fails with IOException before any document exists.
	 */
	public PDFWriter(PdfExt pdfExt, String file, PDFParameter param) throws IOException, DocumentException {
		this(pdfExt, new FileOutputStream(file), param);
	}

	/**
	 * Encryption has to be set before the document opens. Signed files skip it here and are
	 * encrypted later through the stamper by signAndEncrypt.
	 */
	public PDFWriter(PdfExt pdfExt, OutputStream stream, PDFParameter param) throws DocumentException {
		this.pdfExt = pdfExt;
		document = new Document();
		pdfWriter = PdfWriter.getInstance(document, stream);
		if (!param.hasSignature())
			encrypt(pdfWriter, param);
	}

	/**
	 * Measuring with an offscreen graphics means no screen is needed. The class lock serialises
	 * both the creation and the use of that shared graphics.
	 */
	public static FontMetrics getFontMetrics(Font font) {
		synchronized (PDFWriter.class) {
			if (metrics == null)
				metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
			return metrics.getFontMetrics(font);
		}
	}

	/**
	 * Sets the password of the parameter on a writer whose document is not open yet. Without an
	 * owner password the user password is the owner's too.
	 */
	static void encrypt(PdfWriter writer, PDFParameter param) throws DocumentException {
		if (!param.hasEncryption())
			return;
		// Example: user password "a" and no owner password give owner "a" as well. Both are turned
		// into bytes with the platform's default charset.
		String owner = param.getOwnerPassword() != null ? param.getOwnerPassword() : param.getUserPassword();
		// The strength flag chooses 128-bit or 40-bit standard encryption; the permissions are
		// passed on unchanged.
		writer.setEncryption(param.getUserPassword().getBytes(), owner.getBytes(), param.getPermissions(),
			param.isStrength128Bits() ? PdfWriter.STANDARD_ENCRYPTION_128 : PdfWriter.STANDARD_ENCRYPTION_40);
	}

	/**
	 * Signs with the first key of the key store and its certificate chain (signature method 1:
	 * self signed, 2: VeriSign, else Windows certificate), encrypting as encrypt does.
	 */
	static void signAndEncrypt(KeyStore keyStore, PdfStamper stamper, PDFParameter param) throws Exception {
		// The password rules are the same as in encrypt, but they are set on the stamper, since
		// the signed copy is written through it.
		if (param.hasEncryption()) {
			String owner = param.getOwnerPassword() != null ? param.getOwnerPassword() : param.getUserPassword();
			stamper.setEncryption(param.getUserPassword().getBytes(), owner.getBytes(), param.getPermissions(),
				param.isStrength128Bits() ? PdfWriter.STANDARD_ENCRYPTION_128 : PdfWriter.STANDARD_ENCRYPTION_40);
		}
		// Takes the first alias that holds a key, skipping entries that hold only a certificate.
		// The loop condition stops the scan as soon as one is found.
		String alias = null;
		for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements() && alias == null;) {
			String name = (String) aliases.nextElement();
			if (keyStore.isKeyEntry(name))
				alias = name;
		}
		PrivateKey key = (PrivateKey) keyStore.getKey(alias, param.getDigitalIDFilePassword().toCharArray());
		PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
		int method = param.getSignatureMethod();
		appearance.setCrypto(key, keyStore.getCertificateChain(alias), null, method == 1 ? PdfSignatureAppearance.SELF_SIGNED
			: method == 2 ? PdfSignatureAppearance.VERISIGN_SIGNED : PdfSignatureAppearance.WINCER_SIGNED);
		// Reason, location and contact are stored in the signature as given.
		appearance.setReason(param.getSigningReason());
		appearance.setLocation(param.getSigningLocation());
		appearance.setContact(param.getSigningContact());
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** Opens the document with its first page. */
	public void open(Dimension size, Color background) {
		// The page size must be set before document.open so that the first page takes it. The
		// direct content exists only after open, so no drawing call works before this one.
		setPageSize(size, background);
		document.open();
		cb = pdfWriter.getDirectContent();
	}

	/** Starts a new page. */
	public void newPage(Dimension size, Color background) {
		// The size is set before document.newPage because iText applies it to the page that begins
		// next.
		setPageSize(size, background);
		// Marking the page as not empty makes newPage start a new page even when nothing was
		// drawn, so blank pages are kept.
		pdfWriter.setPageEmpty(false);
		document.newPage();
	}

	private void setPageSize(Dimension size, Color background) {
		// This Rectangle has its lower left corner at the origin, so page coordinates run from 0
		// up to the size in points.
		Rectangle page = new Rectangle(size.width, size.height);
		if (background != null)
			page.setBackgroundColor(background);
		document.setPageSize(page);
		// Recorded here so that every later flip uses this page's height; pages of different
		// heights each flip correctly.
		pageHeight = size.height;
	}

	/**
	 * Closes the document, restoring the graphics states a failed page left saved; nothing
	 * happens when it is closed already.
	 */
	public void dispose() {
		if (document != null) {
			// Pops every state still saved so that the content stream has balanced save and
			// restore operators before it is closed.
			for (; saved > 0; saved--)
				cb.restoreState();
			// Ensures the last page is written even if nothing was drawn on it.
			pdfWriter.setPageEmpty(false);
			document.close();
			document = null;
		}
	}

	/** Saves the graphics state. */
	public void saveState() {
		cb.saveState();
		// saved counts the open states for dispose. Every call must be paired with restoreState,
		// or the count no longer matches.
		saved++;
	}

	/** Restores the graphics state saved last. */
	public void restoreState() {
		cb.restoreState();
		saved--;
	}

	/** Clips to the box. */
	public void clip(float x, float y, float width, float height) {
		// Example: on a page 800 high, a box at y 100 with height 50 gets lower-left y 650 and
		// spans 650 to 700.
		cb.rectangle(x, pageHeight - y - height, width, height);
		cb.clip();
		// newPath ends the clipping path without painting it. The clip then holds until the
		// enclosing restoreState, so callers wrap it in saveState.
		cb.newPath();
	}

	/** Writes the table of contents as bookmarks, the root node on top. */
	public void writeBookmarks(TOCNode root) {
		// Each TOC node becomes one outline entry under the document's root outline, and its
		// children nest beneath it.
		addOutline(cb.getRootOutline(), root);
	}

	private void addOutline(PdfOutline parent, TOCNode node) {
		// Node coordinates are divided by 80 before the flip: y 8000 becomes 100, so the view
		// opens at pageHeight - 100. The flip uses the height of the current page for every node.
		// Zoom 0 keeps the reader's zoom.
		PdfDestination destination = new PdfDestination(PdfDestination.XYZ, node.getX() / 80f,
			pageHeight - node.getY() / 80f, 0);
		PdfOutline outline = new PdfOutline(parent, PdfAction.gotoLocalPage(node.getPage(), destination, pdfWriter),
			node.getNodeDisplayValue());
		// Recurses depth first, so children appear under the new entry in their node order.
		for (int i = 0; i < node.getNodeCount(); i++)
			addOutline(outline, node.getNode(i));
	}

	/** The font of drawString(String, int, int, Color). */
	public void setFont(Font font, boolean embed) {
		this.font = font;
		this.embedFont = embed;
		// Cleared so that the next drawString resolves a font again for the new font and embed
		// flag.
		this.baseFont = null;
	}

	/** Draws the text with its baseline at y in the font set last. */
	public void drawString(String text, int x, int y, Color color) throws IOException, DocumentException {
		if (baseFont == null)
			baseFont = pdfExt.getBaseFont(text, font, embedFont);
		// Passes the size as a float, so fractional AWT sizes are kept.
		drawString(text, baseFont, font.getSize2D(), x, y, color);
	}

	/** Draws the text with its baseline at y. */
	public void drawString(String text, BaseFont baseFont, float size, float x, float y, Color color) {
		cb.beginText();
		cb.setFontAndSize(baseFont, size);
		cb.setColorFill(color);
		// Each string is its own text block. y is already the baseline, so it is flipped without
		// subtracting any height.
		cb.setTextMatrix(x, pageHeight - y);
		cb.showText(text);
		cb.endText();
	}

	public void fillRect(float x, float y, float width, float height, Color color) {
		cb.setColorFill(color);
		cb.rectangle(x, pageHeight - y - height, width, height);
		cb.fill();
	}

	public void drawRect(float x, float y, float width, float height, float lineWidth, int style, Color color) {
		setLine(lineWidth, style, color);
		cb.rectangle(x, pageHeight - y - height, width, height);
		cb.stroke();
	}

	public void fillRoundRect(float x, float y, float width, float height, float arcWidth, float arcHeight, Color color) {
		cb.setColorFill(color);
		// iText takes a single corner radius, so half the smaller arc size is used: arcs 20 and 10
		// give radius 5.
		cb.roundRectangle(x, pageHeight - y - height, width, height, Math.min(arcWidth, arcHeight) / 2);
		cb.fill();
	}

	public void drawRoundRect(float x, float y, float width, float height, float arcWidth, float arcHeight, float lineWidth,
		int style, Color color) {
		setLine(lineWidth, style, color);
		cb.roundRectangle(x, pageHeight - y - height, width, height, Math.min(arcWidth, arcHeight) / 2);
		cb.stroke();
	}

	public void fillOval(float x, float y, float width, float height, Color color) {
		cb.setColorFill(color);
		// ellipse takes two corners. The box (x, y, w, h) maps to lower left (x, pageHeight - y -
		// h) and upper right (x + w, pageHeight - y).
		cb.ellipse(x, pageHeight - y - height, x + width, pageHeight - y);
		cb.fill();
	}

	public void drawOval(float x, float y, float width, float height, float lineWidth, int style, Color color) {
		setLine(lineWidth, style, color);
		cb.ellipse(x, pageHeight - y - height, x + width, pageHeight - y);
		cb.stroke();
	}

	/** A pie slice; angles in degrees, counter-clockwise from three o'clock. */
	public void fillArc(float x, float y, float width, float height, int start, int extent, Color color) {
		cb.setColorFill(color);
		// bezierArc splits the arc into Bezier segments. Each array holds eight values: a start
		// point, two control points and an end point.
		List curves = PdfContentByte.bezierArc(x, pageHeight - y - height, x + width, pageHeight - y, start, extent);
		// With no segments there is no path to fill, so the method returns before touching the
		// path.
		if (curves.isEmpty())
			return;
		// The path starts at the ellipse centre and runs to the start of the arc, so the fill
		// closes a pie slice rather than a chord.
		cb.moveTo(x + width / 2, pageHeight - y - height / 2);
		float first[] = (float[]) curves.get(0);
		cb.lineTo(first[0], first[1]);
		for (int i = 0; i < curves.size(); i++) {
			float c[] = (float[]) curves.get(i);
			// Only the control points and end point are used, because each segment starts where
			// the one before it ended.
			cb.curveTo(c[2], c[3], c[4], c[5], c[6], c[7]);
		}
		cb.closePath();
		cb.fill();
	}

	public void drawArc(float x, float y, float width, float height, int start, int extent, float lineWidth, int style,
		Color color) {
		setLine(lineWidth, style, color);
		// Stroked as an open arc, with no lines to the centre, unlike fillArc.
		cb.arc(x, pageHeight - y - height, x + width, pageHeight - y, start, extent);
		cb.stroke();
	}

	public void drawLine(float x1, float y1, float x2, float y2, float lineWidth, int style, Color color) {
		setLine(lineWidth, style, color);
		// Each end is flipped on its own; a line needs no height term.
		cb.moveTo(x1, pageHeight - y1);
		cb.lineTo(x2, pageHeight - y2);
		cb.stroke();
	}

	private void setLine(float lineWidth, int style, Color color) {
		// Codes outside the table fall back to a solid line instead of failing on the array index.
		if (style < 0 || style >= DASHES.length)
			style = SOLID_LINE;
		boolean bold = style == BOLD_LINE || style == BOLDSHORT_LINE || style == BOLDDOT_LINE || style == BOLDMID_LINE
			|| style == BOLDDASHDOT_LINE || style == BOLDTDASHDOT_LINE || style == BOLDUNDEE_LINE || style == DOUBLEUNDEE_LINE;
		// Bold styles double the stroke: width 1.5 becomes 3.
		float width = bold ? lineWidth * 2 : lineWidth;
		cb.setLineWidth(width);
		cb.setColorStroke(color);
		float dash[] = DASHES[style];
		if (dash == null) {
			// A dash reset with no array draws solid, clearing any dash left by the previous
			// stroke.
			cb.setLineDash(0);
		} else {
			float scaled[] = new float[dash.length];
			for (int i = 0; i < dash.length; i++)
				scaled[i] = dash[i] * width;
			cb.setLineDash(scaled, 0);
		}
	}

	/**
	 * Draws the image stretched to the box. An image drawn under an id from getImgID is written
	 * once and used again for the same id.
	 */
	public void drawImage(Image image, float x, float y, float width, float height, String id) {
		if (image == null)
			return;
		try {
			// Without an id the image is converted again on every call and is not cached.
			com.lowagie.text.Image pdfImage = id == null ? null : (com.lowagie.text.Image) images.get(id);
			if (pdfImage == null) {
				// The null color keeps transparent pixels transparent. A failed conversion ends in
				// the catch below.
				pdfImage = com.lowagie.text.Image.getInstance(image, null);
				if (id != null)
					images.put(id, pdfImage);
			}
			// The matrix stretches the unit image to width by height and puts its lower left at
			// the flipped bottom of the box: y 100 and height 50 on an 800 page give 650.
			cb.addImage(pdfImage, width, 0, 0, height, x, pageHeight - y - height);
		} catch (Exception e) {
			// Failures are logged and not thrown, so one image that cannot be converted does not
			// stop the page.
			if (com.jinfonet.util.JRLog.isError(2))
				com.jinfonet.util.JRLog.error(2, 2401006, e);
		}
	}

	/** A new id to draw an image under. */
	public String getImgID(Image image) {
		// Each call yields a fresh id. Two calls for the same image give two ids, so a picture is
		// only shared when the caller keeps its id and reuses it.
		return "img" + (++imageCount);
	}

	/**
	 * Graphics of the page for vector drawing, w by h points from its top left corner; the caller
	 * disposes it.
	 */
	public Graphics2D getGraphics(float width, float height) {
		return cb.createGraphics(width, height);
	}

	public void drawURLLink(String url, float x, float y, float width, float height) {
		addLink(new PdfAction(url), x, y, width, height);
	}

	/** A link to a page of this document, counted from 1. */
	public void drawLocalLink(int page, float x, float y, float width, float height) {
		// FIT shows the whole target page in the window.
		addLink(PdfAction.gotoLocalPage(page, new PdfDestination(PdfDestination.FIT), pdfWriter), x, y, width, height);
	}

	/** A link to the first page of another PDF file. */
	public void drawFileLink(String file, float x, float y, float width, float height) {
		addLink(new PdfAction(file, 1), x, y, width, height);
	}

	private void addLink(PdfAction action, float x, float y, float width, float height) {
		// The annotation takes its lower-left and upper-right corners flipped like the drawing
		// calls, so the link covers exactly the drawn box.
		pdfWriter.addAnnotation(new PdfAnnotation(pdfWriter, x, pageHeight - y - height, x + width, pageHeight - y, action));
	}
}
