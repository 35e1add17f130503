/*
 * A database field stored with a DbValue after its inherited properties. On every paint it is
 * drawn as a barcode by a new JReportBarcode configured from this field.
 */
package jet.datastream;

import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.thinviewer.JReportBarcode;

/**
 * A DB field that is painted as a barcode through JReportBarcode.
 */

public class DSBarcode extends DSDBField
{	
	DbValue dbValue;
	JReportBarcode barcode;
	
	public DbValue getValue()
	{
		return dbValue;
	}

	public void setValue(DbValue newValue)
	{
		// Stores a clone rather than the caller's object; null clears the value.
		dbValue = newValue == null?null:(DbValue)newValue.clone();
	}
	
	protected void readProperties(DataInput input, DSDataStreamable dataStream) throws IOException, JRStopEngineException
	{
		super.readProperties(input,dataStream);
        // The DbValue comes last in the stream, after the DSDBField properties, as writeProperties
        // and propLength also assume.
        dbValue = DSOtherField.readDbValue(input);
	}

	protected int propLength()
	{
		int len = super.propLength();		
		len += DSOtherField.dbValueLength(dbValue);
        return len;
	}

	protected void writeProperties(DataOutput output)throws IOException
	{
		super.writeProperties(output);
        DSOtherField.writeDbValue(output, dbValue);
	}

	public Object clone()
	{
		new Exception().printStackTrace();
		return dup(new DSBarcode());
	}

	public DSBarcode dup(DSBarcode other)
	{
		new Exception().printStackTrace();//can not be here
		super.dup(other);
			
		return other;
	}
					
	public void paint(Graphics g)
	{
		barcode = new JReportBarcode();
		barcode.setProperty(this);
		barcode.paint(g);
	}
	
}
