/*
 * Stores a text run's string, its position and height, a tab flag, and a list of words with one
 * offset each, and writes them after the visible result's properties. The words vector and the
 * offsets array are parallel: write pairs entry i of each, and read rebuilds both from the same
 * count.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * A run of text in a paragraph, with the position of its text, and for justified text its words
 * and their offsets.
 * <p>
 * Layout of the properties after JRVisiableResult's: UTF text, int text x, int text y, int text
 * height, boolean tab, int count of words and for each the UTF word and its int offset.
 */
public class DSParagraphText extends JRVisiableResult
{
	protected String text = "";
	protected int textX;
	protected int textY;
	protected int textHeight;
	protected boolean isTab;
	/**
	 * Word i's offset is wordsPosition[i]. The array must be at least as long as the vector, or
	 * write throws.
	 */
	protected Vector words = new Vector();
	protected int[] wordsPosition = new int[0];

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public int getTextX()
	{
		return textX;
	}

	public int getTextY()
	{
		return textY;
	}

	public int getTextHeight()
	{
		return textHeight;
	}

	public void setTextPosition(int x, int y, int height)
	{
		textX = x;
		textY = y;
		textHeight = height;
	}

	public boolean getIsTab()
	{
		return isTab;
	}

	public void setIsTab(boolean isTab)
	{
		this.isTab = isTab;
	}

	public Vector getWords()
	{
		return words;
	}

	public int[] getWordsPosition()
	{
		return wordsPosition;
	}

	/**
	 * Both are stored as given, with no check that their lengths agree.
	 */
	public void setWords(Vector words, int[] positions)
	{
		this.words = words;
		this.wordsPosition = positions;
	}

	public String toString()
	{
		return text;
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		super.readProperties(input, stream);
		text = input.readUTF();
		textX = input.readInt();
		textY = input.readInt();
		textHeight = input.readInt();
		isTab = input.readBoolean();
		// One count covers both words and offsets, so after a read they always have the same
		// length.
		int n = input.readInt();
		words = new Vector(n);
		wordsPosition = new int[n];
		for(int i = 0; i < n; i++) {
			words.addElement(input.readUTF());
			wordsPosition[i] = input.readInt();
		}
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeUTF(text);
		output.writeInt(textX);
		output.writeInt(textY);
		output.writeInt(textHeight);
		output.writeBoolean(isTab);
		output.writeInt(words.size());
		for(int i = 0; i < words.size(); i++) {
			output.writeUTF((String) words.elementAt(i));
			output.writeInt(wordsPosition[i]);
		}
	}

	protected int propLength()
	{
		// The fixed part is 2 bytes plus the text's bytes, 12 for x, y and height, 1 for the tab
		// flag and 4 for the word count. Each word adds 2 bytes, its own bytes and 4 for its
		// offset. Example: if UTFLength gives 2 for "ab", text "ab" with one word "ab" gives
		// 2+2+12+1+4 + 2+2+4 = 29.
		int len = super.propLength() + 2 + UTFLength(text) + 3 * 4 + 1 + 4;
		for(int i = 0; i < words.size(); i++)
			len += 2 + UTFLength((String) words.elementAt(i)) + 4;
		return len;
	}

	public Object clone()
	{
		return dup(new DSParagraphText());
	}

	public DSParagraphText dup(DSParagraphText other)
	{
		super.dup(other);
		other.text = text;
		other.textX = textX;
		other.textY = textY;
		other.textHeight = textHeight;
		other.isTab = isTab;
		// Shared with the copy, not duplicated.
		other.words = words;
		other.wordsPosition = wordsPosition;
		return other;
	}
}
