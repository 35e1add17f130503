/*
 * Supplies the value and display text of a data field. getValue prefers the value stored with the
 * field, then the cell of the field's record. getText formats that value for the field's locale
 * and time zone. toString lets the communicator's DirtyFieldInParagraphManager give a paragraph
 * split field its part of the text.
 */
package jet.datastream;

import com.jinfonet.datatypes.DataTypeUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueFormat;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

/**
 * A field showing a value: the value the engine stored in it, else the cell of its record named
 * by the "ColumnName" property. The text is the value in the field's Format, DisplayNull for a
 * null value.
 * <p>
 * Layout of the properties after DSField's: the value in DSOtherField's DbValue format.
 */
public class DSDBField extends DSField
{
	protected DbValue value;

	public DbValue getValue()
	{
		// The record is looked up on every call while no value is stored. Without a ColumnName or
		// a record, the result is null.
		if(value == null) {
			Propertiable p = getPropertyByName("ColumnName");
			Object column = p == null ? null : p.getObject();
			if(column != null) {
				Record record = getSynRecord();
				if(record != null)
					return record.getCell(column.toString());
			}
		}
		return value;
	}

	public void setValue(DbValue value)
	{
		this.value = value;
	}

	/**
	 * The value in the Format property; a binary value shows as "DbBinary", a null value as the
	 * DisplayNull property ("NULL" when unset).
	 */
	public String getText()
	{
		// Text given by the engine wins over any formatting.
		if(text != null)
			return text;
		DbValue v = getValue();
		if(v == null || v.isNull()) {
			Propertiable p = getPropertyByName("DisplayNull");
			Object o = p == null ? null : p.getObject();
			return o == null ? "NULL" : o.toString();
		}
		if(v instanceof DbBinary)
			return "DbBinary";
		Propertiable fp = getPropertyByName("Format");
		String format = fp == null || fp.getObject() == null ? "" : fp.getObject().toString();
		// An empty Format takes the default for the value's SQL type. If the format is then still
		// empty, null, or the word null in any case, the plain toString is shown.
		if(format.equals(""))
			format = DataTypeUtils.getDefaultFormat(v.getSqlType());
		if(format == null || format.equals("") || format.equalsIgnoreCase("null"))
			return v.toString();
		DbValueFormat df = ReportFormat.getOneFormat(v.getSqlType(), format, locale, timezone);
		// When there is no formatter for the type and pattern, the text also falls back to
		// toString.
		if(df == null)
			return v.toString();
		if(v instanceof DbArray) {
			Propertiable dp = getPropertyByName("ValueDelimiter");
			// Array elements are joined with ValueDelimiter, or "," when unset, after it passes
			// through UpdLFString.getUpdString.
			String delimiter = UpdLFString.getUpdString(dp == null || dp.getObject() == null ? "," : dp.getObject().toString());
			return df.format(v, delimiter);
		}
		return df.format(v);
	}

	/**
	 * A field of a paragraph that shows its part of a long value split over several fields gets
	 * its part from the communicator's DirtyFieldInParagraphManager.
	 */
	public String toString()
	{
		if(isParagraphSplitField()) {
			DirtyFieldInParagraphManager mgr = getDirtyFieldManager();
			return mgr.getTrueText(this);
		}
		return getText();
	}

	/**
	 * The whole text of the value, of which a paragraph split field shows a part.
	 */
	public String getDirtyTextInParagraph()
	{
		return getText();
	}

	public boolean isParagraphSplitField()
	{
		// Only fields whose parent is a paragraph can be split fields.
		if(!(parent instanceof DSParagraph))
			return false;
		DirtyFieldInParagraphManager mgr = getDirtyFieldManager();
		return mgr != null && mgr.isDirtyFInP(this);
	}

	private DirtyFieldInParagraphManager getDirtyFieldManager()
	{
		Communicator comm = null;
		try {
			comm = getCommunicator();
		} catch(RuntimeException e) {
			comm = null;
		}
		if(comm == null)
			return null;
		DirtyFieldInParagraphManager mgr = comm.getDirtyFieldInParagraphLayoutManager();
		// Made once and stored on the communicator, so all fields reached through it share one
		// manager.
		if(mgr == null) {
			mgr = new DirtyFieldInParagraphManager();
			comm.setDirtyFieldInParagraphLayoutManager(mgr);
		}
		return mgr;
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		super.readProperties(input, stream);
		// Read after DSField's part, matching writeProperties and propLength.
		value = DSOtherField.readDbValue(input);
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		DSOtherField.writeDbValue(output, value);
	}

	protected int propLength()
	{
		return super.propLength() + DSOtherField.dbValueLength(value);
	}

	public Object clone()
	{
		return dup(new DSDBField());
	}

	public DSDBField dup(DSDBField other)
	{
		super.dup(other);
		// The value object is shared, not copied.
		other.value = value;
		return other;
	}
}
