/*
 * Paints the JHyperLinkRslt given by setProperty. A display image wins and is drawn alone.
 * Otherwise the background is filled, and each line from the result is drawn and underlined.
 */
package jet.udos;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.List;

import jet.udo.JRObjectRender;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * The view of a hyperlink result: its picture scaled to the component, or its text lines
 * underlined in the foreground colour over the background.
 */
public class JHyperLinkRender extends Component implements JRObjectRender {

	private JHyperLinkRslt link;

	public void setProperty(PropertySetable property) {
		link = (JHyperLinkRslt) property;
	}

	/**
	 * A missing property reads as null.
	 */
	private Object property(String name) {
		Propertiable p = link.getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	public void paint(Graphics g) {
		if (link == null)
			return;
		Dimension size = getSize();
		Object image = property("displayImage");
		if (image instanceof Image) {
			g.drawImage((Image) image, 0, 0, size.width, size.height, this);
			return;
		}
		Object bg = property("background");
		if (bg instanceof Color) {
			g.setColor((Color) bg);
			g.fillRect(0, 0, size.width, size.height);
		}
		int res = link.getResolution();
		Font font = link.getFont(res);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics(font);
		Object fg = property("foreground");
		g.setColor(fg instanceof Color ? (Color) fg : Color.blue);
		List lines = link.getLines();
		for (int i = 0; i < lines.size(); i++) {
			JHyperlinkLineInfo info = (JHyperlinkLineInfo) lines.get(i);
			int x = Unit.convertUnitToPixel(info.getX(), res);
			// Line positions are in units. A line's y is its top, so the ascent moves it to the
			// baseline.
			int y = Unit.convertUnitToPixel(info.getY(), res) + fm.getAscent();
			g.drawString(info.getLine(), x, y);
			// The underline sits one pixel below the baseline and is as long as the drawn text.
			g.drawLine(x, y + 1, x + fm.stringWidth(info.getLine()), y + 1);
		}
	}
}
