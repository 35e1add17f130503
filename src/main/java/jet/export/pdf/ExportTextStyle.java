package jet.export.pdf;

import java.awt.Color;
import java.awt.Font;

/**
 * The style of a simple text in a segment. The text may be a column string, a key string or a
 * simple string in a text box.
 */
class ExportTextStyle
{
	boolean underline = false;
	boolean strikethrough = false;
	Color color = null;
	Color underlineColor = null;
	Color strikethroughColor = null;
	int underlineStyle = 0;
	int strikethroughStyle = 0;
	Font font;
	boolean embedded = false;
	int alignment;
	
	/**
	 * Underline and strikethrough start off, with line style 0 and null colors, until their setters
	 * are called. Alignment stays 0 until setAlignment is called. embedded tells whether the font is
	 * embedded in the PDF file.
	 */
	ExportTextStyle(Color color, Font font, boolean embedded)
	{
		this.color = color;
		this.font = font;
		this.embedded = embedded;
	}
	
	public void setUnderline(boolean underlined, int underlineStyle, Color underlineColor)
	{
		this.underline = underlined;
		this.underlineStyle = underlineStyle;
		this.underlineColor = underlineColor;
	}
	
	public void setStrikethrough(boolean strikethrough, int strikethroughStyle, Color strikethroughColor)
	{
		this.strikethrough = strikethrough;
		this.strikethroughStyle = strikethroughStyle;
		this.strikethroughColor = strikethroughColor;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}
}
