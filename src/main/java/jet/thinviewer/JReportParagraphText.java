/*
 * Renders one run of paragraph text in the viewer. setProperty reads the resolution and
 * background, then buildTexts turns the run's properties into ExportText entries, each with a
 * pixel position, font, colour and optional underline and strikeout lines. paint sets the
 * fractional-metrics hint, fills the background when an eraser is set, and then draws the entries
 * in list order. buildTexts appends to the existing texts list and returns that same list.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.export.util.CCUtil;
import jet.naming.PropertyNameConstant;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JReportParagraphText extends TComponent implements JRObjectRender, PainterConstants {
	/**
	 * Pixels per report unit, used both for font sizing and for converting every position;
	 * setProperty assigns it before buildTexts reads it.
	 */
	private int resolution;
	private List texts = new ArrayList();

	public void setProperty(PropertySetable setable) {
		DSParagraphText text = (DSParagraphText) setable;
		resolution = text.getResolution();
		// The eraser is switched on only when a Background colour exists, and paintBackground
		// checks both the colour and the eraser before filling.
		Color color = CCUtil.getColorPropertyByName(text, "Background");
		if (color != null) {
			setBackground(color);
			setEraser(true);
		} else {
			setEraser(false);
		}

		texts = buildTexts(text);
	}

	public void paint(Graphics g) {
		if (g instanceof Graphics2D) {
			if (JReportViewer.useFractionalMetrics) {
				((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			} else {
				((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			}
		}

		paintBackground(g);

		for (int i = 0; i < texts.size(); i++) {
			ExportText txt = (ExportText) texts.get(i);
			paintText(g, txt);
		}
	}

	/**
	 * Stored y is the top of the text, so the baseline is y plus the ascent. A missing colour
	 * skips everything, while a missing font or empty text skips drawing after the colour has been
	 * set. Null entries, which createText makes for empty words, are skipped here.
	 */
	private void paintText(Graphics g, ExportText txt) {
		if (txt == null || txt.color == null) {
			return;
		}
		g.setColor(txt.color);

		if (txt.font == null || txt.text == null || txt.text.length() <= 0) {
			return;
		}

		g.setFont(txt.font);
		FontMetrics fm = g.getFontMetrics();
		int fontHeight = fm.getHeight();
		int ascent = fm.getAscent();
		int leading = fm.getLeading();
		int drawX = txt.x, drawY = txt.y + ascent;
		g.drawString(txt.text, drawX, drawY);
		if (txt.underline != null) {
			// The underline runs 2 pixels below the baseline and spans the run's full converted
			// width, not the drawn string's width.
			UnderLinePainter.paint(g, drawX, drawY + 2, drawX + txt.underline.width, drawY + 2, txt.underline.style, txt.underline.color);
		}
		if (txt.strikeout != null) {
			// The strikeout sits near mid-height, nudged down by 1 pixel with leading or by 3
			// without it; for example, a height of 14 with no leading puts it at y+7+3 = y+10.
			int strikeoutY = txt.y + fontHeight / 2 + (leading > 0 ? 1 : 3);
			Painter.drawLine(g, drawX, strikeoutY, drawX + txt.strikeout.width, strikeoutY, txt.strikeout.color, 1, txt.strikeout.style);
		}
	}

	private void paintBackground(Graphics g) {
		Dimension size = getSize();
		Color back = getBackground();
		if (back != null && hasEraser()) {
			g.setColor(back);
			g.fillRect(0, 0, size.width, size.height);
		}
	}

	/**
	 * Empty text adds nothing. With paragraph alignment value 3, each word gets its own entry at
	 * its word offset plus the text X, all on one y; otherwise the whole text becomes a single
	 * entry.
	 */
	private List buildTexts(DSParagraphText paraText) {
		String text = paraText.getText();
		if (text == null || text.length() <= 0) {
			return texts;
		}

		Color color = CCUtil.getColorPropertyByName(paraText, "Foreground");
		String fontFace = CCUtil.getStringPropertyByName(paraText, "FontFace");

		int fontStyle = Font.PLAIN;
		if (CCUtil.getBooleanPropertyByName(paraText, "Bold"))
			fontStyle |= Font.BOLD;
		if (CCUtil.getBooleanPropertyByName(paraText, "Italic"))
			fontStyle |= Font.ITALIC;

		// Any nonzero SupersubScript value shrinks the font to two thirds in float arithmetic, so
		// 12 becomes 8 and 10 becomes about 6.67.
		boolean isSup = (CCUtil.getIntPropertyByName(paraText, "SupersubScript") != 0);
		float fontSize = CCUtil.getIntPropertyByName(paraText, "FontSize");
		if (isSup)
			fontSize = 2 * fontSize / 3;

		Font font = FontSets.getFont(fontFace, fontStyle, fontSize, resolution);
		// The underline and strikeout objects are shared by every word entry, and paintText reads
		// only their width, style and colour.
		ExportLine underline = createUnderline(paraText);
		ExportLine strikeout = createStrikeout(paraText);
		DSParagraph para = (DSParagraph) paraText.getParent();

		int align = CCUtil.getIntPropertyByName(para, PropertyNameConstant.getNameByID(979));

		if (align == 3) //justify
		{
			int wordsCount = paraText.getWords().size();
			// If the word list is empty, a justified run falls through to the single-entry path
			// below.
			if (wordsCount > 0) {
				for (int i = 0; i < wordsCount; i++) {
					String aWord = (String) paraText.getWords().elementAt(i);
					int x = Unit.convertUnitToPixel(paraText.getWordsPosition()[i] + paraText.getTextX(), resolution);
					int y = Unit.convertUnitToPixel(paraText.getTextY(), resolution);
					ExportText txt = createText(aWord, x, y, font, color, underline, strikeout);
					texts.add(txt);
				}
				return texts;
			}
		}
		int x = Unit.convertUnitToPixel(paraText.getTextX(), resolution);
		int y = Unit.convertUnitToPixel(paraText.getTextY(), resolution);
		ExportText txt = createText(text, x, y, font, color, underline, strikeout);
		texts.add(txt);
		return texts;
	}

	private ExportText createText(String text, int x, int y, Font font, Color color, ExportLine underline, ExportLine strikeout) {
		ExportText txt = null;
		if (text != null && text.length() > 0) {
			txt = new ExportText(text);
			txt.color = color;
			txt.font = font;
			txt.x = x;
			txt.y = y;
			txt.strikeout = strikeout;
			txt.underline = underline;
		}
		return txt;
	}

	private ExportLine createUnderline(DSParagraphText paraText) {
		ExportLine line = null;
		if (CCUtil.getBooleanPropertyByName(paraText, "Underline")) {
			line = new ExportLine();
			int underlineStyle = CCUtil.getIntPropertyByName(paraText, "UnderlineStyle");
			line.style = underlineStyle(underlineStyle);
			line.color = CCUtil.getColorPropertyByName(paraText, "UnderlineColor");
			line.x = Unit.convertUnitToPixel(paraText.getX(), resolution);
			line.y = Unit.convertUnitToPixel(paraText.getY(), resolution);
			line.width = Unit.convertUnitToPixel(paraText.getWidth(), resolution);
		}
		return line;
	}

	/**
	 * Values 1 to 16 pass through unchanged, and any other value, such as 0 or 20, becomes 1.
	 */
	private int underlineStyle(int excelUnderlineStyle) {
		int underlineStyle = 1;
		switch (excelUnderlineStyle) {
			case 1 :
				underlineStyle = 1;
				break;
			case 2 :
				underlineStyle = 2;
				break;
			case 3 :
				underlineStyle = 3;
				break;
			case 4 :
				underlineStyle = 4;
				break;
			case 5 :
				underlineStyle = 5;
				break;
			case 6 :
				underlineStyle = 6;
				break;
			case 7 :
				underlineStyle = 7;
				break;
			case 8 :
				underlineStyle = 8;
				break;
			case 9 :
				underlineStyle = 9;
				break;
			case 10 :
				underlineStyle = 10;
				break;
			case 11 :
				underlineStyle = 11;
				break;
			case 12 :
				underlineStyle = 12;
				break;
			case 13 :
				underlineStyle = 13;
				break;
			case 14 :
				underlineStyle = 14;
				break;
			case 15 :
				underlineStyle = 15;
				break;
			case 16 :
				underlineStyle = 16;
				break;

		}

		return underlineStyle;
	}

	private ExportLine createStrikeout(DSParagraphText paraText) {
		ExportLine line = null;
		if (CCUtil.getBooleanPropertyByName(paraText, "StrikeOut")) {
			line = new ExportLine();
			int strikeoutStyle = CCUtil.getIntPropertyByName(paraText, "StrikeoutStyle");
			line.style = strikeoutStyle(strikeoutStyle);
			line.color = CCUtil.getColorPropertyByName(paraText, "StrikeoutlineColor");
			line.x = Unit.convertUnitToPixel(paraText.getX(), resolution);
			line.y = Unit.convertUnitToPixel(paraText.getY(), resolution);
			line.width = Unit.convertUnitToPixel(paraText.getWidth(), resolution);
		}
		return line;
	}

	/**
	 * Maps 0 to 1 and 1 to 5; any other value gives 0.
	 */
	private int strikeoutStyle(int excelStyle) {
		int style = 0;
		switch (excelStyle) {
			case 0 :
				style = 1;
				break;
			case 1 :
				style = 5;
				break;

		}
		return style;
	}

	/**
	 * Holds one drawable piece of text in pixel coordinates, with x and y marking its top-left
	 * corner.
	 */
	class ExportText {
		int x = 0, y = 0;
		Font font = null;
		String text = null;
		Color color;
		ExportLine underline;
		ExportLine strikeout;

		ExportText(String text) {
			this.text = text;
		}

	}

	class ExportLine {
		int x, y, width;
		int style;
		Color color; //underline, strikeout
	}
}
