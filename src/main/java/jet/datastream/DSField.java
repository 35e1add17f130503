/*
 * Holds a field's text, the lines of it shown on the page, and its locale and time zone, and hands
 * sizing and painting to a Render that RenderCreator makes on demand. readProperties,
 * writeProperties and propLength share one layout. Locale and time zone are not part of it; they
 * come from the reading stream's communicator, or else the JVM defaults.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCreator;
import jet.util.JFieldValueNLSManager;

/**
 * A field: a label (its text from the template's "Text" property, or the text the engine gave
 * it), a special field or the base of the value fields. Its content is sized, placed and drawn by
 * its Render.
 * <p>
 * Layout of the properties after JRVisiableResult's: boolean text present and the UTF text; int
 * start line, int end line; int count of line break positions (-1 for none) and for each an int
 * start and an int length.
 */
public class DSField extends JRVisiableResult
{
	/** the text given by the engine, null to use the "Text" property */
	protected String text;

	/** first and last line of the text shown on this page, -1 for all */
	protected int startLine = -1;
	protected int endLine = -1;

	/** start index and length of each line of the text */
	protected int[][] lineBreakPos;

	protected Locale locale = Locale.getDefault();
	protected TimeZone timezone = TimeZone.getDefault();

	protected transient JFieldValueNLSManager nlsManager;

	protected transient Render render;

	public String getText()
	{
		if(text != null)
			return text;
		// With neither an engine text nor a Text property, the text is empty, never null.
		Object t = getPropertyByName("Text") == null ? null : getPropertyByName("Text").getObject();
		return t == null ? "" : t.toString();
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String toString()
	{
		return getText();
	}

	public int getStartLine()
	{
		return startLine;
	}

	public void setStartLine(int startLine)
	{
		this.startLine = startLine;
	}

	public int getEndLine()
	{
		return endLine;
	}

	public void setEndLine(int endLine)
	{
		this.endLine = endLine;
	}

	public int[][] getLineBreakPos()
	{
		return lineBreakPos;
	}

	public void setLineBreakPos(int[][] lineBreakPos)
	{
		this.lineBreakPos = lineBreakPos;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public TimeZone getTimeZone()
	{
		return timezone;
	}

	public void setTimeZone(TimeZone timezone)
	{
		this.timezone = timezone;
	}

	public void setNLSManager(JFieldValueNLSManager mgr)
	{
		nlsManager = mgr;
	}

	/**
	 * A field inside a text object is laid out as part of its text.
	 */
	public boolean isTextobjFieldable()
	{
		return parent instanceof DSTextObj;
	}

	/**
	 * The render of this field, made on first use by RenderCreator and located; joined to this
	 * field again, since an exporter's clearCacheRender lets go of it.
	 */
	public Render getRender()
	{
		if(render == null) {
			render = RenderCreator.createRender(this);
		} else {
			render.setField(this);
		}
		return render;
	}

	/**
	 * The render, drawing images for observer.
	 */
	public Render getRender(ImageObserver observer)
	{
		Render r = getRender();
		if(r != null)
			r.setImageObserver(observer);
		return r;
	}

	public void setRender(Render render)
	{
		this.render = render;
	}

	/**
	 * Drops the cached section, so the record that properties changed by other read from is
	 * looked up again. The render is kept: building it again would enlarge a rotated field again.
	 */
	public void clearCacheRecord()
	{
		section = null;
	}

	/**
	 * Paints the background, the content at the field's place and the border.
	 */
	public void paint(Graphics g)
	{
		Render r = getRender();
		if(r != null) {
			// Background first, then the content, then the border, so the border lies on top.
			r.setPaintCalledByField(true);
			r.paintFieldBackground(g);
			r.paint(g);
			r.paintFieldBorder(g);
		}
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		super.readProperties(input, stream);
		// Taken from the communicator before the text is read. A null stream or a null
		// communicator value keeps the current setting.
		Communicator comm = stream == null ? null : stream.getCommunicator();
		if(comm != null) {
			if(comm.getLocale() != null)
				locale = comm.getLocale();
			if(comm.getTimeZone() != null)
				timezone = comm.getTimeZone();
		}
		text = input.readBoolean() ? input.readUTF() : null;
		startLine = input.readInt();
		endLine = input.readInt();
		int n = input.readInt();
		// -1 gives null line breaks and 0 gives an empty array; writeProperties keeps that
		// difference.
		if(n < 0) {
			lineBreakPos = null;
		} else {
			lineBreakPos = new int[n][2];
			for(int i = 0; i < n; i++) {
				lineBreakPos[i][0] = input.readInt();
				lineBreakPos[i][1] = input.readInt();
			}
		}
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeBoolean(text != null);
		if(text != null)
			output.writeUTF(text);
		output.writeInt(startLine);
		output.writeInt(endLine);
		if(lineBreakPos == null) {
			output.writeInt(-1);
		} else {
			output.writeInt(lineBreakPos.length);
			for(int i = 0; i < lineBreakPos.length; i++) {
				output.writeInt(lineBreakPos[i][0]);
				output.writeInt(lineBreakPos[i][1]);
			}
		}
	}

	protected int propLength()
	{
		int len = super.propLength();
		// 1 for the flag, plus the 2-byte length prefix and the encoded text when present; then 12
		// for start, end and count, and 8 per line. A 3-byte text in two lines adds 1 + 5 + 12 +
		// 16 = 34.
		len += 1 + (text == null ? 0 : 2 + UTFLength(text));
		len += 3 * 4;
		if(lineBreakPos != null)
			len += lineBreakPos.length * 8;
		return len;
	}

	public Object clone()
	{
		return dup(new DSField());
	}

	public DSField dup(DSField other)
	{
		super.dup(other);
		other.text = text;
		other.startLine = startLine;
		other.endLine = endLine;
		// The line array is shared. The render is not copied, so the copy makes its own on first
		// use.
		other.lineBreakPos = lineBreakPos;
		other.locale = locale;
		other.timezone = timezone;
		other.nlsManager = nlsManager;
		return other;
	}
}
