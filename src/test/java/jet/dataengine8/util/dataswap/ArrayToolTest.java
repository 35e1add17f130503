/*
 * Checks that ArrayTool turns an array wrapper into bytes and back without losing its base SQL
 * type or its elements, for each base type it handles, and that it refuses binary arrays with
 * UnsupportedOperationException. One test runs ArrayTool.main with standard output captured and
 * looks for text it prints. The roundTrip helper already checks the base type, so each per-type
 * assertion only compares elements.
 */
package jet.dataengine8.util.dataswap;

import static org.junit.Assert.*;

import com.jinfonet.api.datatypes.Array;
import com.jinfonet.datatypes.JinfonetArrayBaseObject;
import com.jinfonet.datatypes.JinfonetDate;
import com.jinfonet.datatypes.JinfonetTime;
import com.jinfonet.datatypes.JinfonetTimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Types;

import org.junit.Test;

public class ArrayToolTest {
    /**
     * Wraps the values with their type, serializes them with array2Bytes and parses them with
     * bytes2Array. The callers' casts show the Java class it returns: primitive arrays for BIT
     * through DOUBLE, object arrays for the rest.
     */
    private static Object roundTrip(int type, Object values) throws Exception {
        Array out = ArrayTool.bytes2Array(ArrayTool.array2Bytes(new JinfonetArrayBaseObject(type, values)));
        assertEquals(type, out.getBaseType());
        return out.getArray();
    }

    @Test
    public void mainPrintsTheRoundTrip() throws Exception {
        // System.out is global, so it is restored in finally; a failing main then cannot leave
        // later tests printing into buf.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on so that everything main prints is in buf before buf is read.
        System.setOut(new PrintStream(buf, true));
        try {
            ArrayTool.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String text = buf.toString();
        // Passing the captured text as the message shows the whole output when the check fails.
        assertTrue(text, text.contains("testStringArray8"));
        assertTrue(text, text.contains("tjkerlktjertlkjejkwrtkjlert0-3457890235-"));
    }

    @Test
    public void everyBaseTypeSurvives() throws Exception {
        assertArrayEquals(new boolean[] { true, false, true }, (boolean[]) roundTrip(Types.BIT, new boolean[] { true, false, true }));
        assertArrayEquals(new byte[] { -1, 0, 7 }, (byte[]) roundTrip(Types.TINYINT, new byte[] { -1, 0, 7 }));
        assertArrayEquals(new short[] { -300, 5 }, (short[]) roundTrip(Types.SMALLINT, new short[] { -300, 5 }));
        // Integer.MIN_VALUE and Long.MAX_VALUE check that no high bits are lost on the way.
        assertArrayEquals(new int[] { Integer.MIN_VALUE, 42 }, (int[]) roundTrip(Types.INTEGER, new int[] { Integer.MIN_VALUE, 42 }));
        assertArrayEquals(new long[] { Long.MAX_VALUE, -2 }, (long[]) roundTrip(Types.BIGINT, new long[] { Long.MAX_VALUE, -2 }));
        // A delta of zero demands that the floats and doubles come back exactly equal.
        assertArrayEquals(new float[] { 1.5f, -0.25f }, (float[]) roundTrip(Types.REAL, new float[] { 1.5f, -0.25f }), 0f);
        assertArrayEquals(new double[] { Math.PI, -1e300 }, (double[]) roundTrip(Types.DOUBLE, new double[] { Math.PI, -1e300 }), 0d);
        // The first decimal has more digits than a long can hold, so the encoding must keep the
        // full value and its scale.
        BigDecimal[] decimals = { new BigDecimal("-12345678901234567890.123"), new BigDecimal("0.5") };
        assertArrayEquals(decimals, (Object[]) roundTrip(Types.DECIMAL, decimals));
        // An empty string and non-ASCII characters exercise length handling and character
        // encoding.
        String[] strings = { "a", "", "\u00e9\u4e2d" };
        assertArrayEquals(strings, (Object[]) roundTrip(Types.VARCHAR, strings));
        // 86400000 ms is one day after the epoch, and 3723000 ms is 1 hour, 2 minutes and 3
        // seconds.
        assertEquals(86400000L, ((JinfonetDate[]) roundTrip(Types.DATE, new JinfonetDate[] { new JinfonetDate(86400000L) }))[0].getTime());
        assertEquals(3723000L, ((JinfonetTime[]) roundTrip(Types.TIME, new JinfonetTime[] { new JinfonetTime(3723000L) }))[0].getTime());
        JinfonetTimeStamp ts = new JinfonetTimeStamp(1000L);
        ts.setNanos(123456789);
        JinfonetTimeStamp back = ((JinfonetTimeStamp[]) roundTrip(Types.TIMESTAMP, new JinfonetTimeStamp[] { ts }))[0];
        // The nanos are set apart from the milliseconds, so this equality also checks the
        // sub-millisecond part.
        assertEquals(ts, back);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void binaryArraysAreRefused() throws Exception {
        // An empty array is enough to get the refusal.
        ArrayTool.array2Bytes(new JinfonetArrayBaseObject(Types.BINARY, new byte[0][]));
    }
}
