/*
 * Serializes DbValue instances for the result objects. kindOf maps a value's class to a one-byte
 * code, writeDbValue writes the code, a null flag and the payload, and readDbValue rebuilds a
 * value of the matching class from the same layout. dbValueLength measures a value by writing it
 * into a memory buffer, so its sizes follow writeDbValue exactly. The field class itself only adds
 * a clone of its own type.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * A field (262) holding a value the engine computed for it. It also defines the wire format of a
 * DbValue that the result objects use:
 * <p>
 * byte kind (0: no value, then nothing more; else one of the K_ codes for the value's class),
 * boolean null, and for a non-null value: K_CHAR UTF text; K_INTEGER int; K_BIGINT long;
 * K_DOUBLE double; K_DECIMAL UTF of the decimal; K_BIT boolean; K_DATE, K_TIME long
 * milliseconds; K_TIMESTAMP long milliseconds and int nanoseconds; K_BINARY int length and the
 * bytes; K_OTHER UTF of the value's text, read back as a DbChar.
 */
public class DSOtherField extends DSDBField
{
	/**
	 * These codes are the first byte on the wire. Changing any value makes streams written with
	 * the old codes read back wrongly.
	 */
	static final int K_NONE = 0;
	static final int K_CHAR = 1;
	static final int K_INTEGER = 2;
	static final int K_BIGINT = 3;
	static final int K_DOUBLE = 4;
	static final int K_DECIMAL = 5;
	static final int K_BIT = 6;
	static final int K_DATE = 7;
	static final int K_TIME = 8;
	static final int K_TIMESTAMP = 9;
	static final int K_BINARY = 10;
	static final int K_OTHER = 11;

	public Object clone()
	{
		return dup(new DSOtherField());
	}

	static int kindOf(DbValue v)
	{
		if(v == null)
			return K_NONE;
		if(v instanceof DbChar)
			return K_CHAR;
		if(v instanceof DbInteger)
			return K_INTEGER;
		if(v instanceof DbBigInt)
			return K_BIGINT;
		if(v instanceof DbDouble)
			return K_DOUBLE;
		if(v instanceof DbDecimal)
			return K_DECIMAL;
		if(v instanceof DbBit)
			return K_BIT;
		// The first matching test wins, so the order decides the kind for a value that is an
		// instance of several of these classes. Timestamp is tested before date and time.
		if(v instanceof DbTimestamp)
			return K_TIMESTAMP;
		if(v instanceof DbDate)
			return K_DATE;
		if(v instanceof DbTime)
			return K_TIME;
		if(v instanceof DbBinary)
			return K_BINARY;
		// Any class not listed is written as its text and comes back as a DbChar, so its type is
		// lost.
		return K_OTHER;
	}

	/**
	 * Reads a DbValue; null when none was written.
	 */
	public static DbValue readDbValue(DataInput in) throws IOException
	{
		// readByte is signed, but all codes from 0 to 11 fit in it.
		int kind = in.readByte();
		if(kind == K_NONE)
			return null;
		// A null value still carries its kind, so a null integer comes back as an empty DbInteger,
		// not as Java null.
		boolean isNull = in.readBoolean();
		switch(kind) {
			case K_CHAR:
				return new DbChar(isNull ? null : in.readUTF());
			case K_INTEGER:
				return isNull ? new DbInteger() : new DbInteger(in.readInt());
			case K_BIGINT:
				return isNull ? new DbBigInt() : new DbBigInt(in.readLong());
			case K_DOUBLE:
				return isNull ? new DbDouble() : new DbDouble(in.readDouble());
			case K_DECIMAL:
				return new DbDecimal(isNull ? null : new BigDecimal(in.readUTF()));
			case K_BIT:
				return isNull ? new DbBit() : new DbBit(in.readBoolean());
			case K_DATE:
				return new DbDate(isNull ? null : new Date(in.readLong()));
			case K_TIME:
				return new DbTime(isNull ? null : new Time(in.readLong()));
			case K_TIMESTAMP:
				if(isNull)
					return new DbTimestamp((Timestamp) null);
				Timestamp ts = new Timestamp(in.readLong());
				// Timestamp(long) already holds the millisecond fraction, and setNanos replaces it
				// with the written nanoseconds, which restores the sub-millisecond precision.
				ts.setNanos(in.readInt());
				return new DbTimestamp(ts);
			case K_BINARY:
				if(isNull)
					return new DbBinary(null);
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				return new DbBinary(b);
			// Unknown codes are read the same way as K_OTHER, as a UTF string wrapped in a DbChar.
			default:
				return new DbChar(isNull ? null : in.readUTF());
		}
	}

	/**
	 * Writes v, which may be null.
	 */
	public static void writeDbValue(DataOutput out, DbValue v) throws IOException
	{
		int kind = kindOf(v);
		out.writeByte(kind);
		if(kind == K_NONE)
			return;
		// A value that is present but null writes only two bytes: its kind and true.
		boolean isNull = v.isNull();
		out.writeBoolean(isNull);
		if(isNull)
			return;
		switch(kind) {
			case K_CHAR:
				out.writeUTF(((DbChar) v).get());
				break;
			case K_INTEGER:
				out.writeInt(((DbInteger) v).value);
				break;
			case K_BIGINT:
				out.writeLong(((DbBigInt) v).longValue());
				break;
			case K_DOUBLE:
				out.writeDouble(((DbDouble) v).doubleValue());
				break;
			case K_DECIMAL:
				out.writeUTF(((DbDecimal) v).get().toString());
				break;
			case K_BIT:
				out.writeBoolean(((DbBit) v).get());
				break;
			case K_DATE:
				out.writeLong(((DbDate) v).toSqlDate().getTime());
				break;
			case K_TIME:
				out.writeLong(((DbTime) v).getTime().getTime());
				break;
			case K_TIMESTAMP:
				Timestamp ts = ((DbTimestamp) v).getTimestamp();
				out.writeLong(ts.getTime());
				out.writeInt(ts.getNanos());
				break;
			case K_BINARY:
				byte[] b = ((DbBinary) v).get();
				out.writeInt(b.length);
				out.write(b);
				break;
			default:
				out.writeUTF(v.toString());
		}
	}

	/**
	 * The number of bytes writeDbValue(DataOutput, DbValue) writes for v.
	 */
	public static int dbValueLength(DbValue v)
	{
		// For a non-null DbInteger this gives 1 + 1 + 4 = 6 bytes, for a null one 2, and for a
		// missing value (v null) 1.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			writeDbValue(new DataOutputStream(bos), v);
			return bos.size();
		} catch(IOException e) {
			// writeUTF throws for text over 65535 encoded bytes. The reported length is then 0.
			return 0;
		}
	}
}
