/*
 * Converts a typed array between its in-memory form and a flat byte buffer, keyed by the
 * java.sql.Types code of its element type. array2Bytes writes that code as a leading 4-byte int
 * and then the elements; bytes2Array reads the code back and rebuilds a JinfonetArrayBaseObject
 * holding an array of the matching kind. The two methods must agree on the layout case by case.
 * Fixed-width types store no count and let the reader derive it from the buffer length, while
 * decimal and string types store an explicit count and per-element lengths. Binary and unknown
 * types are rejected with UnsupportedOperationException.
 */
package jet.dataengine8.util.dataswap;

import com.jinfonet.api.datatypes.Array;
import com.jinfonet.dataservice.util.Bits;
import com.jinfonet.datatypes.JinfonetArrayBaseObject;
import com.jinfonet.datatypes.JinfonetDate;
import com.jinfonet.datatypes.JinfonetTime;
import com.jinfonet.datatypes.JinfonetTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

import jet.dataengine.api.DSException;

public class ArrayTool {
	
    /**
     * Each case sizes the buffer exactly before writing, then fills it with a running offset that
     * starts at zero; the array returned by getArray must be of the Java type that the base type's
     * case casts it to, or a ClassCastException follows.
     */
    public static byte[] array2Bytes(Array inputarray) throws DSException
    {
      byte[] result = null;
      int baseType = inputarray.getBaseType();
      Object o = inputarray.getArray();
      int offset = 0;
      byte[] array = null;
      switch (baseType)
      {
        // Booleans become one byte each, 1 or 0, after the 4-byte type code.
        case Types.BIT: // -7
          array = new byte[((boolean[]) o).length];
          for (int i = 0; i < array.length; i++) {
            array[i] = (byte) ((((boolean[]) (o))[i]) ? 1 : 0);
          }
          result = new byte[offset + 4 + array.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < array.length; i++) {
            result[offset++] = array[i];
          }
          break;
        case Types.TINYINT: // -6
          array = (byte[]) o;
          result = new byte[offset + 4 + array.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < array.length; i++) {
            result[offset++] = array[i];
          }
          break;
        case Types.SMALLINT: // 5
          short[] shorts = (short[]) o;
          // Two bytes per short: three values give 4 + 6 = 10 bytes.
          result = new byte[offset + 4 + 2 * shorts.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < shorts.length; i++) {
            Bits.putShort(result, offset, shorts[i]);
            offset += 2;
          }
          break;
        case Types.INTEGER: // 4
          int[] ints = (int[]) o;
          // Four bytes per int after the type code: three ints give 4 + 12 = 16 bytes, and the
          // reader recovers the count as (16 - 4) / 4 = 3.
          result = new byte[offset + 4 + 4 * ints.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < ints.length; i++) {
            Bits.putInt(result, offset, ints[i]);
            offset += 4;
          }
          break;
        case Types.BIGINT: // -5
          long[] longs = (long[]) o;
          result = new byte[offset + 4 + 8 * longs.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < longs.length; i++) {
            Bits.putLong(result, offset, longs[i]);
            offset += 8;
          }
          break;
        // FLOAT and REAL share float[] storage and both decode back as float values.
        case Types.FLOAT:
        case Types.REAL: // 6 7
          float[] floats = (float[]) o;
          result = new byte[offset + 4 + 4 * floats.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < floats.length; i++) {
            Bits.putFloat(result, offset, floats[i]);
            offset += 4;
          }
          break;
        case Types.DOUBLE: // 8
          // Doubles are stored as their raw bit patterns in longs, which bytes2Array turns back
          // with longBitsToDouble, so values such as negative zero come back exactly.
          long[] longArray = new long[((double[])o).length];
          for (int i = 0; i < longArray.length; i++)
          {
            longArray[i] = Double.doubleToRawLongBits(((double[])o)[i]);
          }
          result = new byte[offset + 4 + 8 * longArray.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < longArray.length; i++) {
            Bits.putLong(result, offset, longArray[i]);
            offset += 8;
          }
          break;
        case Types.NUMERIC: // 2
        case Types.DECIMAL: // 3
          // type, count, then per value: byte length, scale, unscaled bytes
          BigDecimal[] bigDecimals = (BigDecimal[]) o;
          // Starts at 8 for the type code and count, then adds each value's unscaled
          // two's-complement bytes plus 8 for its length and scale; for 1.5 the unscaled value 15
          // takes one byte, so a one-element array needs 8 + 1 + 8 = 17 bytes.
          int bdBytesLength = 8;
          for (int i = 0; i < bigDecimals.length; i++) {
            bdBytesLength += bigDecimals[i].unscaledValue().toByteArray().length + 8;
          }
          result = new byte[offset + bdBytesLength];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          Bits.putInt(result, offset, bigDecimals.length);
          offset += 4;
          for (int i = 0; i < bigDecimals.length; i++) {
            // The length prefix written before each value is what lets bytes2Array find where each
            // variable-width value ends.
            byte[] bdBytes = bigDecimals[i].unscaledValue().toByteArray();
            Bits.putInt(result, offset, bdBytes.length);
            offset += 4;
            Bits.putInt(result, offset, bigDecimals[i].scale());
            offset += 4;
            System.arraycopy(bdBytes, 0, result, offset, bdBytes.length);
            offset += bdBytes.length;
          }
          break;
        case Types.CHAR: // 1
        case Types.LONGVARCHAR: // -1
        case Types.VARCHAR: // 12
        case Types.CLOB: // 2005
          // type, count, all string lengths, then all chars
          int totalLength = 4;
          String[] tmps = (String[]) o;
          totalLength += (1 + tmps.length) * 4;
          for (int i = 0; i < tmps.length; i++) {
            totalLength += tmps[i].length() * 2;
          }
          result = new byte[offset + totalLength];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          Bits.putInt(result, offset, tmps.length);
          offset += 4;
          // All lengths are written before any chars so the reader can size every string before
          // reading its data.
          for (int i = 0; i < tmps.length; i++) {
            Bits.putInt(result, offset, tmps[i].length());
            offset += 4;
          }
          char[] chars = null;
          for (int i = 0; i < tmps.length; i++) {
            chars = new char[tmps[i].length()];
            tmps[i].getChars(0, tmps[i].length(), chars, 0);
            for (int j = 0; j < tmps[i].length(); j++) {
              Bits.putChar(result, offset, chars[j]);
              offset += 2;
            }
          }
          break;
        case Types.DATE: // 91
          // Dates are stored only as the long from getTime, 8 bytes each, and rebuilt from that
          // long alone.
          long[] tmps1 = new long[((JinfonetDate[]) o).length];
          for (int i = 0; i < tmps1.length; i++) {
            tmps1[i] = ((JinfonetDate[]) o)[i].getTime();
          }
          result = new byte[offset + 4 + 8 * tmps1.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < tmps1.length; i++) {
            Bits.putLong(result, offset, tmps1[i]);
            offset += 8;
          }
          break;
        case Types.TIME: // 92
          long[] times = new long[((JinfonetTime[]) o).length];
          for (int i = 0; i < times.length; i++) {
            times[i] = ((JinfonetTime[]) o)[i].getTime();
          }
          result = new byte[offset + 4 + 8 * times.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < times.length; i++) {
            Bits.putLong(result, offset, times[i]);
            offset += 8;
          }
          break;
        case Types.TIMESTAMP: // 93
          // Each timestamp takes 12 bytes: the 8-byte getTime value followed by the 4-byte nanos,
          // which the reader restores with setNanos.
          long[] timestamps = new long[((JinfonetTimeStamp[]) o).length];
          int[] nanoses = new int[timestamps.length];
          for (int i = 0; i < timestamps.length; i++) {
            timestamps[i] = ((JinfonetTimeStamp[]) o)[i].getTime();
            nanoses[i] = ((JinfonetTimeStamp[]) o)[i].getNanos();
          }
          result = new byte[offset + 4 + 12 * timestamps.length];
          Bits.putInt(result, offset, baseType);
          offset += 4;
          for (int i = 0; i < timestamps.length; i++) {
            Bits.putLong(result, offset, timestamps[i]);
            offset += 8;
            Bits.putInt(result, offset, nanoses[i]);
            offset += 4;
          }
          break;
        // Binary element types fall through to the default case and are rejected like any unknown
        // code.
        case Types.LONGVARBINARY: // -4
        case Types.BINARY: // -2
        case Types.BLOB: // 2004
        default :
          throw new UnsupportedOperationException("unSupported Array's base-dataType:" + baseType);
      }
      return result;
    }

    /**
     * Reads the type code at offset 0 and runs the inverse of the matching array2Bytes case; each
     * case leaves the labelled switch with break o. The buffer must come from array2Bytes, since
     * counts for fixed-width types are inferred from its length, and the integer division drops
     * any trailing partial element.
     */
    public static Array bytes2Array(byte[] value)
    {
      int offset = 0;
      Array result = null;
      int baseType = Bits.getInt(value, offset);
      o:
        switch (baseType)
        {
          case Types.BIT: // -7
            // Everything after the 4-byte code is element data; only a byte equal to 1 reads back
            // as true, matching the 1/0 encoding. The array variable is reused by the TINYINT case
            // below.
            byte[] array = new byte[value.length - 4];
            for (int i = 0; i < array.length; i++) {
              array[i] = value[offset + 4 + i];
            }
            boolean[] barray = new boolean[array.length];
            for (int i = 0; i < barray.length; i++) {
              barray[i] = (array[i] == 1) ? true : false;
            }
            result = new JinfonetArrayBaseObject(baseType, barray);
            break o;
          case Types.TINYINT: // -6
            array = new byte[value.length - 4];
            for (int i = 0; i < array.length; i++) {
              array[i] = value[offset + 4 + i];
            }
            result = new JinfonetArrayBaseObject(baseType, array);
            break o;
          case Types.INTEGER: // 4
            int[] iarray = new int[(value.length - 4) / 4];
            for (int i = 0; i < iarray.length; i++) {
              iarray[i] = Bits.getInt(value, offset + 4 + 4 * i);
            }
            result = new JinfonetArrayBaseObject(baseType, iarray);
            break o;
          case Types.SMALLINT: // 5
            short[] sarray = new short[(value.length - 4) / 2];
            for (int i = 0; i < sarray.length; i++) {
              sarray[i] = Bits.getShort(value, offset + 4 + 2 * i);
            }
            result = new JinfonetArrayBaseObject(baseType, sarray);
            break o;
          case Types.BIGINT: // -5
            long[] larray = new long[(value.length - 4) / 8];
            for (int i = 0; i < larray.length; i++) {
              larray[i] = Bits.getLong(value, offset + 4 + 8 * i);
            }
            result = new JinfonetArrayBaseObject(baseType, larray);
            break o;
          case Types.FLOAT:
          case Types.REAL: // 6, 7
            float[] farray = new float[(value.length - 4) / 4];
            for (int i = 0; i < farray.length; i++) {
              farray[i] = Bits.getFloat(value, offset + 4 + 4 * i);
            }
            result = new JinfonetArrayBaseObject(baseType, farray);
            break o;
          case Types.DOUBLE: // 8
            long[] la = new long[(value.length - 4) / 8];
            for (int i = 0; i < la.length; i++) {
              la[i] = Bits.getLong(value, offset + 4 + 8 * i);
            }
            double[] da = new double[la.length];
            for (int i = 0; i < da.length; i++) {
              da[i] = Double.longBitsToDouble(la[i]);
            }
            result = new JinfonetArrayBaseObject(baseType, da);
            break o;
          case Types.NUMERIC: // 2
          case Types.DECIMAL: // 3
            // The count is the int after the type code; each element then supplies its own length
            // and scale before its bytes, so offset1 advances by 8 plus that length per value.
            int arraySize = Bits.getInt(value, offset + 4);
            BigDecimal[] bdArray = new BigDecimal[arraySize];
            int offset1 = offset + 8;
            for (int i = 0; i < bdArray.length; i++) {
              int bigDecimalLength = Bits.getInt(value, offset1);
              offset1 += 4;
              int scale = Bits.getInt(value, offset1);
              offset1 += 4;
              byte[] tmpBigIntegerByte = new byte[bigDecimalLength];
              System.arraycopy(value, offset1, tmpBigIntegerByte, 0, bigDecimalLength);
              offset1 += bigDecimalLength;
              BigInteger bi = new BigInteger(tmpBigIntegerByte);
              // Rebuilding from the unscaled value and scale restores the exact decimal: the bytes
              // of 15 with scale 1 give 1.5.
              BigDecimal bd = new BigDecimal(bi, scale);
              bdArray[i] = bd;
            }
            result = new JinfonetArrayBaseObject(baseType, bdArray);
            break o;
          case Types.CHAR: // 1
          case Types.LONGVARCHAR: // -1
          case Types.VARCHAR: // 12
          case Types.CLOB: // 2005
            // arraySize and offset1 are reused from the decimal case, since all cases of the
            // switch share one scope.
            arraySize = Bits.getInt(value, offset + 4);
            String[] asArray = new String[arraySize];
            int[] stringLength = new int[asArray.length];
            offset1 = offset + 8;
            for (int i = 0; i < stringLength.length; i++) {
              stringLength[i] = Bits.getInt(value, offset1);
              offset1 = offset1 + 4;
            }

            // offset1 now points just past the length table, at the first char of the first
            // string; an empty string reads no chars and becomes "".
            for (int i = 0; i < asArray.length; i++) {
              char[] tmp = new char[stringLength[i]];
              for (int j = 0; j < tmp.length; j++) {
                tmp[j] = Bits.getChar(value, offset1);
                offset1 += 2;
              }
              asArray[i] = new String(tmp);
            }
            result = new JinfonetArrayBaseObject(baseType, asArray);
            break o;
          case Types.DATE: // 91
            long[] ldArray = new long[(value.length - 4) / 8];
            for (int i = 0; i < ldArray.length; i++) {
              ldArray[i] = Bits.getLong(value, offset + 4 + 8 * i);
            }
            JinfonetDate[] dates = new JinfonetDate[ldArray.length];
            for (int i = 0; i < dates.length; i++) {
              dates[i] = new JinfonetDate(ldArray[i]);
            }
            result = new JinfonetArrayBaseObject(baseType, dates);
            break o;
          case Types.TIME: // 92
            long[] itArray = new long[(value.length - 4) / 8];
            for (int i = 0; i < itArray.length; i++) {
              itArray[i] = Bits.getLong(value, offset + 4 + 8 * i);
            }
            JinfonetTime[] times = new JinfonetTime[itArray.length];
            for (int i = 0; i < times.length; i++) {
              times[i] = new JinfonetTime(itArray[i]);
            }
            result = new JinfonetArrayBaseObject(baseType, times);
            break o;
          case Types.TIMESTAMP: // 93
            // Twelve bytes per element: two timestamps in a 28-byte buffer give (28 - 4) / 12 = 2,
            // with the nanos read 8 bytes into each slot.
            long[] ls = new long[(value.length - 4) / 12];
            int[] ns = new int[ls.length];
            for (int i = 0; i < ls.length; i++) {
              ls[i] = Bits.getLong(value, offset + 4 + 12 * i);
              ns[i] = Bits.getInt(value, offset + 4 + 12 * i + 8);
            }
            JinfonetTimeStamp[] timestamps = new JinfonetTimeStamp[ls.length];
            for (int i = 0; i < timestamps.length; i++) {
              timestamps[i] = new JinfonetTimeStamp(ls[i]);
              timestamps[i].setNanos(ns[i]);
            }
            result = new JinfonetArrayBaseObject(baseType, timestamps);
            break o;
          default :
            throw new UnsupportedOperationException("unSupported Array's base-dataType:" + baseType);
        }
      return result;
    }

    /**
     * Round-trips nine strings, including an empty one, through array2Bytes and bytes2Array as the
     * CHAR type and prints both results.
     */
    public static void main(String[] args) throws DSException
    {
    	String[] sa = new String[9];
    	for (int i = 0; i < sa.length; i++)
    		sa[i] = "testStringArray" + i;
    	sa[5] = "";
    	sa[6] = "tjkerlktjertlkjejkwrtkjlert0-3457890235-";
    	Object stringArray = sa;
    	byte[] strAsByte = ArrayTool.array2Bytes(new JinfonetArrayBaseObject(Types.CHAR, stringArray));
    	System.out.println(strAsByte);
    	Array out = ArrayTool.bytes2Array(strAsByte);
    	System.out.println(out);
    }
}
