package jet.export.pdf;

import java.awt.Color;
import java.awt.Font;

/**
 * The style of a simple text in a segment. The text may be a column string, a key string or a
 * simple string in a text box.
 */
class ExportTextStyle
{
	boolean I = false;
	boolean Z = false;
	Color C = null;
	Color B = null;
	Color D = null;
	int F = 0;
	int J = 0;
	Font S;
	boolean A = false;
	int E;
	
	/**
	 * Underline and strikethrough start off, with width 0 and null colors, until their setters are
	 * called. Alignment stays 0 until setAlignment is called.
	 */
	ExportTextStyle(Color color, Font font, boolean enabled)
	{
		this.C = color;
		this.S = font;
		this.A = enabled;
	}
	
	public void setUnderline(boolean underlined, int underlineWidth, Color underlineColor)
	{
		this.I = underlined;
		this.F = underlineWidth;
		this.B = underlineColor;
	}
	
	public void setStrikethrough(boolean strikethrough, int strikethroughWidth, Color strikethroughColor)
	{
		this.Z = strikethrough;
		this.J = strikethroughWidth;
		this.D = strikethroughColor;
	}

	public void setAlignment(int alignment)
	{
		this.E = alignment;
	}
}
