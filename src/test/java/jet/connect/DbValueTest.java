/*
 * Tests the value types that hold cell contents: conversions between them through set, their null
 * state, cloning, and formatting through ReportFormat.getOneFormat by pattern, locale and time
 * zone.
 */
package jet.connect;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Locale;
import java.util.TimeZone;

import jet.util.ReportFormat;

import org.junit.Test;

public class DbValueTest {
    /** The conversions set(DbValue) makes between the value types, and their null handling. */
    @Test
    public void convertsBetweenTypesAndKeepsNull() {
        DbInteger i = new DbInteger();
        assertTrue(i.isNull());
        // A new value is null and prints as the empty string.
        assertEquals("", i.toString());
        // The text is trimmed and parsed; a null string makes the integer null again.
        i.set(new DbChar(" 42 "));
        assertEquals(42, i.value);
        assertFalse(i.isNull());
        i.set(new DbChar((String) null));
        assertTrue(i.isNull());

        DbDecimal d = new DbDecimal();
        d.set(new DbDouble(0.1));
        // The result equals BigDecimal "0.1", so the decimal comes from the double's short text
        // and not from its exact binary value.
        assertEquals(new BigDecimal("0.1"), d.get());
        // toString prints plain digits, not exponent form.
        assertEquals("1000", new DbDecimal(new BigDecimal("1E+3")).toString());

        DbBit b = new DbBit();
        // Any nonzero integer, here 2, sets the bit to true.
        b.set(new DbInteger(2));
        assertTrue(b.value);
        b.set(new DbChar("false"));
        assertFalse(b.value);

        DbTimestamp ts = new DbTimestamp();
        ts.set(new DbChar("2021-03-04 05:06:07.123456789"));
        assertEquals(Timestamp.valueOf("2021-03-04 05:06:07.123456789"), ts.getTimestamp());
        DbTimestamp copy = new DbTimestamp();
        copy.set(ts);
        // Copying keeps all nine digits of the nanoseconds.
        assertEquals(123456789, copy.getNanos());
        DbDate day = new DbDate();
        day.set(ts);
        assertEquals(ts.get(), day.get());

        DbBigInt l = new DbBigInt(5);
        l.setfoo(null);
        assertTrue(l.isNull());

        DbArray a = new DbArray(new DbValue[] { new DbInteger(1), new DbInteger(2) });
        // clone copies the elements too, so changing the clone's first element leaves the
        // original's at 1.
        DbArray c = (DbArray) a.clone();
        ((DbInteger) c.get()[0]).set(9);
        assertEquals(1, ((DbInteger) a.get()[0]).value);
        assertEquals("1,2", a.toString());
    }

    /** ReportFormat formats numbers by locale, dates by time zone and arrays by delimiter. */
    @Test
    public void formatsByTypePatternLocaleAndZone() {
        // In the German locale the group separator is a dot and the decimal mark is a comma.
        assertEquals("1.234,50", ReportFormat.getOneFormat(Types.DOUBLE, "#,##0.00", Locale.GERMANY, null).format(new DbDouble(1234.5)));
        DbTimestamp ts = new DbTimestamp(new Timestamp(0));
        // Timestamp zero shown in GMT+1 reads one hour later.
        assertEquals("1970-01-01 01:00", ReportFormat.getOneFormat(Types.TIMESTAMP, "yyyy-MM-dd HH:mm", Locale.US, TimeZone.getTimeZone("GMT+1")).format(ts));
        DbArray a = new DbArray(new DbValue[] { new DbInteger(1000), new DbInteger(2) });
        // Each element is formatted by the pattern and joined with the given delimiter.
        assertEquals("1,000|2", ReportFormat.getOneFormat(Types.INTEGER, "#,##0", Locale.US, null).format(a, "|"));
        assertEquals("Yes", ReportFormat.getOneFormat(Types.BIT, "Yes;No", Locale.US, null).format(new DbBit(true)));
        // For this date pattern the lookup returns null rather than a format.
        assertNull(ReportFormat.getOneFormat(Types.DATE, "yyyy-qq", Locale.US, null));
        // A null double formats to the empty string.
        assertEquals("", ReportFormat.getOneFormat(Types.DOUBLE, "0", Locale.US, null).format(new DbDouble()));
    }
}
