package jet.export.pdf;

import java.awt.Color;
import java.awt.Font;

/**
 * The style of a simple text in a segment. The text may be a column string, a key string or a
 * simple string in a text box.
 */
class ExportTextStyle
{
	boolean underlined = false;
	boolean strikethrough = false;
	Color color = null;
	Color underlineColor = null;
	Color strikethroughColor = null;
	int underlineWidth = 0;
	int strikethroughWidth = 0;
	Font font;
	boolean enabled = false;
	int alignment;
	
	/**
	 * Underline and strikethrough start off, with width 0 and null colors, until their setters are
	 * called. Alignment stays 0 until setAlignment is called.
	 */
	ExportTextStyle(Color color, Font font, boolean enabled)
	{
		this.color = color;
		this.font = font;
		this.enabled = enabled;
	}
	
	public void setUnderline(boolean underlined, int underlineWidth, Color underlineColor)
	{
		this.underlined = underlined;
		this.underlineWidth = underlineWidth;
		this.underlineColor = underlineColor;
	}
	
	public void setStrikethrough(boolean strikethrough, int strikethroughWidth, Color strikethroughColor)
	{
		this.strikethrough = strikethrough;
		this.strikethroughWidth = strikethroughWidth;
		this.strikethroughColor = strikethroughColor;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}
}
