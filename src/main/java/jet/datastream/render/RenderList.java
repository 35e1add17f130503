/*
 * Turns the field's text into options and the "SelectedValues" property into the selected ones,
 * then paints the options one per line in a bordered box. Selected rows get a blue band and white
 * text. RenderDropDownList reuses these lists and colours.
 */
package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.datastream.DSField;
import jet.util.Propertiable;

/**
 * Renders a list box: the options are the lines of the field's text, the selected ones those
 * named by the "SelectedValues" property (a list, or a text of names one per line). Selected
 * options are drawn highlighted.
 */
public class RenderList extends Render {

	protected List texts = new ArrayList();
	protected List selected = new ArrayList();
	protected Color foreground;
	protected Color background;

	public void updateRender(DSField field) {
		foreground = RenderUtil.getColorPropertyByName(field, "Foreground");
		background = RenderUtil.getColorPropertyByName(field, "Background");
		texts = new ArrayList();
		// The text must have been set before this runs, since the options are made from it.
		String s = text == null ? "" : Painter.adjustString(text);
		// Empty text gives no options; split without a limit drops trailing empty lines, so
		// "a\nb\n" gives two options.
		if (s.length() > 0) {
			String[] lines = s.split("\n");
			for (int i = 0; i < lines.length; i++)
				texts.add(lines[i]);
		}
		selected = new ArrayList();
		Propertiable p = field.getPropertyByName("SelectedValues");
		Object o = p == null ? null : p.getObject();
		if (o instanceof Vector) {
			// A vector's values are taken as they are, so a value that is not a String is never
			// found among the options.
			selected.addAll((Vector) o);
		} else if (o != null) {
			// The tokenizer skips empty lines, so "a\n\nb" selects "a" and "b".
			StringTokenizer st = new StringTokenizer(o.toString(), "\n");
			while (st.hasMoreTokens())
				selected.add(st.nextToken());
		}
	}

	/**
	 * The options.
	 */
	public List getTexts() {
		return texts;
	}

	/**
	 * The selected options.
	 */
	public List getSelectedText() {
		return selected;
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int entryWidth, int entryHeight) {
		Color old = g.getColor();
		g.setColor(background != null ? background : Color.white);
		g.fillRect(x, y, entryWidth, entryHeight);
		g.setColor(Color.gray);
		g.drawRect(x, y, entryWidth - 1, entryHeight - 1);
		if (font != null)
			g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int lh = fm.getHeight();
		Graphics gc = g.create(x + 1, y + 1, Math.max(entryWidth - 2, 0), Math.max(entryHeight - 2, 0));
		for (int i = 0; i < texts.size(); i++) {
			String t = (String) texts.get(i);
			// Options are matched by equals, so every line equal to a selected value is
			// highlighted, duplicates included.
			if (selected.contains(t)) {
				gc.setColor(new Color(0x316ac5));
				// The band is one line high; rows below the box are cut off by the clipped
				// graphics.
				gc.fillRect(0, i * lh, entryWidth, lh);
				gc.setColor(Color.white);
			} else {
				gc.setColor(foreground != null ? foreground : Color.black);
			}
			gc.drawString(t, 2, i * lh + fm.getAscent());
		}
		gc.dispose();
		g.setColor(old);
	}
}
