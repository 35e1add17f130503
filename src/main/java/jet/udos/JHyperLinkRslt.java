/*
 * Holds a hyperlink object's result and derives from its properties what the views and the HTML
 * exporter need. getFont and getLines give the font and the text broken into lines, with positions
 * in units, which JHyperLinkRender paints. toHTML and getStyle give an anchor and inline CSS. The
 * link-area methods give one area covering the object.
 */
package jet.udos;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.export.util.CCUtil;
import jet.udo.HtmlGeneratable;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/**
 * The result of a hyperlink object: a text ("displayValue") or a picture ("displayImage") that
 * links to "url". Its text properties have lowercase names (fontFace, fontSize, fontBold,
 * fontItalic, foreground, background, wordWrap); "target", "hreflang" and "accesskey" go into
 * the link.
 */
public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable {

	/**
	 * A missing property reads as null; stringProperty turns any other value into its toString.
	 */
	private Object property(String name) {
		Propertiable p = getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	private String stringProperty(String name) {
		Object o = property(name);
		return o == null ? null : o.toString();
	}

	/**
	 * The font at the given resolution (its size is in units).
	 */
	public Font getFont(int resolution) {
		String face = stringProperty("fontFace");
		int style = Font.PLAIN;
		// Boolean.TRUE.equals makes a missing or non-Boolean value count as false.
		if (Boolean.TRUE.equals(property("fontBold")))
			style |= Font.BOLD;
		if (Boolean.TRUE.equals(property("fontItalic")))
			style |= Font.ITALIC;
		Object size = property("fontSize");
		// A size that is not a Number counts as 0 units, and any result under one pixel is raised
		// to 1.
		int px = Unit.convertUnitToPixel(size instanceof Number ? ((Number) size).intValue() : 0, resolution);
		return FontSets.getFont(face == null ? "Dialog" : face, style, px > 0 ? px : 1);
	}

	/**
	 * The lines of the display value, broken at line ends and (with wordWrap) at the width, placed
	 * by HorizontalAlignment and VerticalAlignment.
	 */
	public List getLines() {
		List ret = new ArrayList();
		String text = stringProperty("displayValue");
		if (text == null)
			return ret;
		int res = getResolution();
		Font font = getFont(res);
		FontMetrics fm = RenderGraphicsToolkit.getFontMetrics(font);
		int widthPx = Unit.convertUnitToPixel(width, res);
		boolean wrap = Boolean.TRUE.equals(property("wordWrap"));
		Vector lines = new Vector();
		// split with -1 keeps empty pieces. So "a\n" gives the line a plus an empty one, and blank
		// lines between paragraphs are kept.
		String[] paragraphs = Painter.adjustString(text).split("\n", -1);
		for (int i = 0; i < paragraphs.length; i++) {
			// Empty paragraphs, and objects without a positive width, are never wrapped.
			if (wrap && widthPx > 0 && paragraphs[i].length() > 0)
				lines.addAll(new TextBreaker(paragraphs[i], font, widthPx).process(false));
			else
				lines.addElement(paragraphs[i]);
		}
		// Heights and widths are measured in pixels and converted back to units, because width,
		// height and the returned positions are all in units.
		int lineHeight = Unit.convertPixelToUnit(fm.getHeight(), res);
		int textHeight = lineHeight * lines.size();
		int top = 0;
		switch (CCUtil.getIntPropertyByName(this, "VerticalAlignment")) {
			case 0:
				// Value 0 centres: height 300 with two lines of 100 gives top 50. Value 2 aligns
				// at the bottom and anything else at the top. Text taller than the box gets a
				// negative top.
				top = (height - textHeight) / 2;
				break;
			case 2:
				top = height - textHeight;
				break;
		}
		int hAlign = CCUtil.getIntPropertyByName(this, "HorizontalAlignment");
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int lineWidth = Unit.convertPixelToUnit(fm.stringWidth(line), res);
			// Here 1 is right and 2 is centre. Width 500 with a line of 200 gives left 300 or 150;
			// any other value is left.
			int left = hAlign == 1 ? width - lineWidth : hAlign == 2 ? (width - lineWidth) / 2 : 0;
			ret.add(new JHyperlinkLineInfo(line, left, top + i * lineHeight));
		}
		return ret;
	}

	public String[] getHreflangs() {
		// The array always has one element, which is null when hreflang is missing.
		return new String[] {stringProperty("hreflang")};
	}

	public String[] getAccesskeys() {
		return new String[] {stringProperty("accesskey")};
	}

	/**
	 * A text link as an anchor; null for a picture link, which the exporter draws as an image
	 * with the link area.
	 */
	public String toHTML() {
		if (property("displayImage") instanceof Image)
			return null;
		StringBuffer sb = new StringBuffer();
		// A missing url gives an empty href through escape.
		sb.append("<a href=\"").append(escape(stringProperty("url"))).append('"');
		String target = stringProperty("target");
		if (target != null && target.length() > 0)
			sb.append(" target=\"_").append(escape(target)).append('"');
		String lang = stringProperty("hreflang");
		if (lang != null && lang.length() > 0)
			sb.append(" hreflang=\"").append(escape(lang)).append('"');
		String key = stringProperty("accesskey");
		if (key != null && key.length() > 0)
			sb.append(" accesskey=\"").append(escape(key)).append('"');
		sb.append('>');
		String text = stringProperty("displayValue");
		// Escaping comes first so the inserted br tags stay markup. Both \n and \r\n become a
		// break.
		sb.append(escape(text).replaceAll("\r?\n", "<br>"));
		sb.append("</a>");
		return sb.toString();
	}

	public String getStyle() {
		StringBuffer sb = new StringBuffer();
		Object fg = property("foreground");
		if (fg instanceof Color)
			sb.append("color:").append(cssColor((Color) fg)).append(';');
		Object bg = property("background");
		if (bg instanceof Color)
			sb.append("background-color:").append(cssColor((Color) bg)).append(';');
		String face = stringProperty("fontFace");
		if (face != null)
			sb.append("font-family:").append(face).append(';');
		if (Boolean.TRUE.equals(property("fontBold")))
			sb.append("font-weight:bold;");
		if (Boolean.TRUE.equals(property("fontItalic")))
			sb.append("font-style:italic;");
		return sb.toString();
	}

	/**
	 * The whole object is one link area.
	 */
	public Rectangle[] getHyperLinkAreas() {
		// The area is relative to the object: at 0,0 with the object's size.
		Rectangle b = getBounds();
		return new Rectangle[] {new Rectangle(0, 0, b.width, b.height)};
	}

	public String[] getHyperLinks() {
		String url = stringProperty("url");
		return new String[] {url == null ? "" : url};
	}

	private static String cssColor(Color c) {
		// The mask drops alpha, and zeros pad the result to six digits. Color(0, 0, 255) gives ff
		// and then #0000ff.
		String hex = Integer.toHexString(c.getRGB() & 0xffffff);
		while (hex.length() < 6)
			hex = "0" + hex;
		return "#" + hex;
	}

	private static String escape(String s) {
		// null escapes to the empty string, so toHTML never writes the word null.
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	public Object clone() {
		return dup(new JHyperLinkRslt());
	}
}
