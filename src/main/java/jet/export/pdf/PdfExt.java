/*
 * getBaseFont first tries a standard font picked from the family and style. Only when embedding is
 * asked for, or when that font lacks a character, does it search the TrueType fonts, and it falls
 * back to the standard font when none fits. Both kinds are cached in one table per instance:
 * TrueType entries sit under a "tt:" key, with misses stored as FALSE. Font directories are
 * registered once for all instances.
 */
package jet.export.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Font;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Chooses the PDF font of an AWT font for a text: one of the standard PDF fonts of the font's
 * family and style, or, when the font is to be embedded or the standard font lacks a character of
 * the text (CJK, Arabic, ...), a TrueType font of the system embedded with Unicode encoding: the
 * one of the font's own name if the system has it and it shows the text, else the first one that
 * shows the text.
 */
class PdfExt {
	/**
	 * Shared by all instances and set under the class lock, so the font directories are registered
	 * only once.
	 */
	private static boolean fontsRegistered;
	private Hashtable fonts = new Hashtable();

	BaseFont getBaseFont(String text, Font font, boolean embedded) throws DocumentException, IOException {
		BaseFont standard = getStandardFont(font);
		// With embedding off and every non-blank character present, the unembedded standard font
		// is used.
		if (!embedded && canShow(standard, text))
			return standard;
		BaseFont trueType = getTrueTypeFont(font, text);
		return trueType != null ? trueType : standard;
	}

	private BaseFont getStandardFont(Font font) throws DocumentException, IOException {
		String family = font.getFamily().toLowerCase();
		String name;
		// A family that starts with "serif" maps to Times, while "sansserif" contains "serif"
		// later and falls through to Helvetica. "monospaced" matches "mono" and gets Courier.
		if (family.indexOf("times") != -1 || family.indexOf("serif") == 0)
			name = font.isBold() ? (font.isItalic() ? BaseFont.TIMES_BOLDITALIC : BaseFont.TIMES_BOLD)
				: (font.isItalic() ? BaseFont.TIMES_ITALIC : BaseFont.TIMES_ROMAN);
		else if (family.indexOf("courier") != -1 || family.indexOf("mono") != -1)
			name = font.isBold() ? (font.isItalic() ? BaseFont.COURIER_BOLDOBLIQUE : BaseFont.COURIER_BOLD)
				: (font.isItalic() ? BaseFont.COURIER_OBLIQUE : BaseFont.COURIER);
		else
			name = font.isBold() ? (font.isItalic() ? BaseFont.HELVETICA_BOLDOBLIQUE : BaseFont.HELVETICA_BOLD)
				: (font.isItalic() ? BaseFont.HELVETICA_OBLIQUE : BaseFont.HELVETICA);
		BaseFont baseFont = (BaseFont) fonts.get(name);
		if (baseFont == null) {
			// CP1252 covers only Western characters, so canShow sends other text on to the
			// TrueType search.
			baseFont = BaseFont.createFont(name, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
			fonts.put(name, baseFont);
		}
		return baseFont;
	}

	private BaseFont getTrueTypeFont(Font font, String text) {
		synchronized (PdfExt.class) {
			if (!fontsRegistered) {
				FontFactory.registerDirectories();
				fontsRegistered = true;
			}
		}
		// Tries the face name first, then the family, before scanning all registered fonts.
		BaseFont baseFont = getRegisteredFont(font.getFontName());
		if (baseFont == null)
			baseFont = getRegisteredFont(font.getFamily());
		// A named font that misses a character does not end the search; the loop below looks for
		// any registered font that has them all.
		if (canShow(baseFont, text))
			return baseFont;
		// The candidates are tried in the order the factory returns them, so which font wins for a
		// given text depends on the fonts installed.
		for (Iterator names = FontFactory.getRegisteredFonts().iterator(); names.hasNext();) {
			baseFont = getRegisteredFont((String) names.next());
			if (canShow(baseFont, text))
				return baseFont;
		}
		return null;
	}

	private BaseFont getRegisteredFont(String name) {
		// Lower-casing the name makes "Serif" and "serif" share one cache entry.
		String key = "tt:" + name.toLowerCase();
		Object cached = fonts.get(key);
		if (cached == null) {
			com.lowagie.text.Font pdfFont = FontFactory.getFont(name, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			// A name the factory cannot turn into a font is cached as FALSE, so it is not tried
			// again. The instanceof test below turns that entry back into null.
			cached = pdfFont.getBaseFont() == null ? (Object) Boolean.FALSE : pdfFont.getBaseFont();
			fonts.put(key, cached);
		}
		return cached instanceof BaseFont ? (BaseFont) cached : null;
	}

	private static boolean canShow(BaseFont baseFont, String text) {
		if (baseFont == null)
			return false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Whitespace is not checked, so empty text, or text of spaces alone, passes with any
			// font.
			if (!Character.isWhitespace(c) && !baseFont.charExists(c))
				return false;
		}
		return true;
	}
}
