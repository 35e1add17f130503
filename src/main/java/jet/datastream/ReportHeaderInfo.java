/*
 * Holds report-wide result settings and reads and writes them in one fixed order: background flag
 * and colour, rows per sheet, then the embedded font names.
 */
package jet.datastream;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Report-wide settings of a result: the page background, the rows per sheet of an Excel export
 * and the fonts to embed in a PDF export.
 * <p>
 * Layout (read/write): boolean background present and its int RGB, int rows per sheet, UTF
 * embedded font names.
 */
public class ReportHeaderInfo
{
	/** background of the pages, null for none */
	public Color background;

	protected int rowsPerSheet;

	protected String embFonts = "";

	public int getRowsPerSheet()
	{
		return rowsPerSheet;
	}

	public void setRowsPerSheet(int rows)
	{
		rowsPerSheet = rows;
	}

	/**
	 * The names of the fonts to embed, as one string.
	 */
	public String getEmbFonts()
	{
		return embFonts;
	}

	public void setEmbFonts(String fonts)
	{
		// Null is stored as empty text, so after this setter write hands writeUTF a string.
		embFonts = fonts == null ? "" : fonts;
	}

	public void read(DataInput in) throws IOException
	{
		// Alpha is kept, because write stores getRGB and read rebuilds the colour with alpha
		// enabled; a false flag means no colour int follows.
		background = in.readBoolean() ? new Color(in.readInt(), true) : null;
		rowsPerSheet = in.readInt();
		embFonts = in.readUTF();
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeBoolean(background != null);
		if(background != null)
			out.writeInt(background.getRGB());
		out.writeInt(rowsPerSheet);
		out.writeUTF(embFonts);
	}
}
