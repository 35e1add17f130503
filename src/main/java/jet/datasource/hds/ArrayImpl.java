/*
 * Holds a one-dimensional SQL array built from a Vector of strings. setValue sizes a Java array
 * for the current base type through newArray, then parses each string into it, using the optional
 * Format for numbers and dates. The base type must be set before setValue, because it decides both
 * the element class and the parsing. free clears the data but keeps the settings.
 */
package jet.datasource.hds;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

/** ArrayImpl implements Array.
  * It is not a full implementation.
  */

public class ArrayImpl implements Array
{
	/**
	 * JDBC type code from java.sql.Types; it picks the element class in newArray, the parse branch
	 * in setValue and the name returned by getBaseTypeName.
	 */
	int baseType = Types.VARCHAR;	// default base type
	/**
	 * Optional parser; when null, numbers use the wrapper parse methods and dates a default
	 * SimpleDateFormat. For DATE, TIME and TIMESTAMP it must be a SimpleDateFormat, and for
	 * numeric types its parseObject must return a Number.
	 */
	Format format = null;
	/**
	 * Primitive or object array whose element class matches baseType; null until setValue gets a
	 * non-empty Vector, and again after free.
	 */
	Object array = null;
	int length = 0;

	public ArrayImpl()
	{ 
	}

	public ArrayImpl(int baseType, Format format)
	{
		this.baseType = baseType;
		this.format = format;
	}
	
	public void setBaseType(int baseType) throws SQLException 
	{
		this.baseType = baseType;
	}

	public int getLength()
	{
		return length;
	}

	/**
	 * Allocates length elements for baseType, e.g. INTEGER with length 3 gives int[3] of zeros; a
	 * type with no case here, such as ARRAY, gives null.
	 */
	private Object newArray()
	{
		switch(baseType)
		{
			case Types.BIT:
				return new boolean[length];

			case Types.TINYINT:
				return new byte[length];

			case Types.NUMERIC:
			case Types.DECIMAL:
				return new BigDecimal[length];

			case Types.SMALLINT:
				return new short[length];

			case Types.INTEGER:
				return new int[length];
			case Types.BIGINT:
				return new long[length];

			case Types.REAL:
			case Types.FLOAT:
				return new float[length];

			case Types.DOUBLE:
				return new double[length];

			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				return new String[length];

			case Types.DATE:
				return new Date[length];

			case Types.TIME:
				return new Time[length];

			case Types.TIMESTAMP:
				return new Timestamp[length];
		}

		return null;
	}

	public void setValue(Vector values) throws ParseException, NumberFormatException
	{
		// length follows the Vector size even when no new array is made.
		length = values.size();
		if(length > 0)
		{
			array = newArray();
		}

		for(int i = 0; i < values.size(); i++)
		{
			// Each element must be a String, otherwise a ClassCastException ends the loop; a parse
			// failure also stops here, leaving earlier elements converted. If no case matches
			// baseType, nothing is stored.
			String oneValue = (String)values.elementAt(i);
			switch(baseType)
			{
			case Types.BIT:
				boolean[] barray = (boolean[])array;
				// Only a case-insensitive "true" gives true; any other text, including null, gives
				// false.
				barray[i] = new Boolean(oneValue).booleanValue();
				break;

			case Types.TINYINT:
				byte[] oarray = (byte[])array;
				oarray[i] = Byte.parseByte(oneValue);
				break;
			case Types.SMALLINT:
				short[] sarray = (short[])array;
				// With a format, the parsed Number is narrowed, so 70000 becomes 4464 (70000 minus
				// 65536); without one, Short.parseShort rejects it with NumberFormatException.
				sarray[i] = (short)(format == null? Short.parseShort(oneValue): ((Number)format.parseObject(oneValue)).shortValue());
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				BigDecimal[] darray = (BigDecimal[])array;
				// With a format the value passes through a double, so the digits kept are those of
				// the nearest double rather than of the text.
				darray[i] = format == null? new BigDecimal(oneValue): new BigDecimal(((Number)format.parseObject(oneValue)).doubleValue());
				break;
			case Types.INTEGER:
				int[] iarray = (int[])array;
				iarray[i] = format == null? Integer.parseInt(oneValue): ((Number)format.parseObject(oneValue)).intValue();
				break;

			case Types.BIGINT:
				long[] larray = (long[])array;
				larray[i] = format == null? Long.parseLong(oneValue): ((Number)format.parseObject(oneValue)).longValue();
				break;

			case Types.FLOAT:
			case Types.REAL:
				float[] farray = (float[])array;
				farray[i] = (format == null? Float.valueOf(oneValue): (Number)format.parseObject(oneValue)).floatValue();
				break;

			case Types.DOUBLE:
				double[] doarray = (double[])array;
				doarray[i] = (format == null? Double.valueOf(oneValue): (Number)format.parseObject(oneValue)).doubleValue();
				break;

			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				String[] sArray = (String[])array;
				sArray[i] = oneValue;
				break;

			case Types.DATE:
				Date[] dtarray = (Date[])array;
				// The default SimpleDateFormat parses with the default locale's short date and
				// time pattern.
				java.util.Date d = format == null ? new SimpleDateFormat().parse(oneValue): ((SimpleDateFormat)format).parse(oneValue);
				dtarray[i] = new Date(d.getTime());
				break;

			case Types.TIME:
				Time[] tarray = (Time[])array;
				d = format == null ? new SimpleDateFormat().parse(oneValue): ((SimpleDateFormat)format).parse(oneValue);
				tarray[i] = new Time(d.getTime());
				break;

			case Types.TIMESTAMP:
				Timestamp[] tsarray = (Timestamp[])array;
				d = format == null ? new SimpleDateFormat().parse(oneValue): ((SimpleDateFormat)format).parse(oneValue);
				tsarray[i] = new Timestamp(d.getTime());
				break;
			}
		}
	}

	public String getBaseTypeName() throws SQLException
	{
		// Any code without a case here is reported as VARCHAR.
		switch(baseType)
		{
		case Types.ARRAY:
			return "ARRAY";
		case Types.BIGINT:
			return "BIGINT";
		case Types.BIT:
			return "BIT";
		case Types.CHAR:
			return "CHAR";

		case Types.DATE:
			return "DATE";
		case Types.DECIMAL:
			return "DECIMAL";
		case Types.DOUBLE:
			return "DOUBLE";
		case Types.FLOAT:
			return "FLOAT";
		case Types.INTEGER:
			return "INTEGER";
		case Types.LONGVARCHAR:
			return "LONGVARCHAR";
		case Types.NUMERIC:
			return "NUMERIC";
		case Types.REAL:
			return "REAL";
		case Types.SMALLINT:
			return "SMALLINT";
		case Types.TIME:
			return "TIME";
		case Types.TIMESTAMP:
			return "TIMESTAMP";

		case Types.TINYINT:
			return "TINYINT";

		case Types.VARCHAR:
		default:
			return "VARCHAR";
		}
	}

	public int getBaseType() throws SQLException
	{
		return baseType;
	}

	public Object getArray() throws SQLException
	{
		return array;
	}

	public Object getArray(java.util.Map map) throws SQLException
	{
		return null;
	}
	
	public Object getArray(long index, int count) throws SQLException
	{
		return null;
	}

	public Object getArray(long index, int count, java.util.Map map) throws SQLException
	{
		return null;
	}
	
	public ResultSet getResultSet() throws SQLException
	{
		return null;
	}
	
	public ResultSet getResultSet(java.util.Map map) throws SQLException
	{
		return null;
	}
	
	public ResultSet getResultSet(long index, int count) throws SQLException
	{
		return null;
	}
	
	public ResultSet getResultSet(long index, int count, java.util.Map map) throws SQLException
	{
		return null;
	}

	public void free() throws SQLException
	{
		// Only the data is released; baseType and format stay, so setValue can be called again
		// with the same settings.
		array = null;
		length = 0;
	}
}
