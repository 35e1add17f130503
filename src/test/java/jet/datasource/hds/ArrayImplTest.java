/*
 * Checks that ArrayImpl, given a base SQL type and an optional format, turns a Vector of strings
 * passed to setValue into a typed array. When a format is given it parses numbers and dates. The
 * values helper builds the Vector, and a text that is not a number makes setValue throw
 * NumberFormatException.
 */
package jet.datasource.hds;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.junit.Test;

public class ArrayImplTest {
    private static Vector values(String[] texts) {
        Vector v = new Vector();
        for (int i = 0; i < texts.length; i++)
            v.addElement(texts[i]);
        return v;
    }

    @Test
    public void stringsBecomeTypedValues() throws Exception {
        // A null format means the texts are parsed by the base type alone.
        ArrayImpl ints = new ArrayImpl(Types.INTEGER, null);
        ints.setValue(values(new String[] { "3", "-7" }));
        assertEquals(Types.INTEGER, ints.getBaseType());
        assertArrayEquals(new int[] { 3, -7 }, (int[]) ints.getArray());

        ArrayImpl decimals = new ArrayImpl(Types.DECIMAL, null);
        decimals.setValue(values(new String[] { "1.25" }));
        assertEquals(new BigDecimal("1.25"), ((Object[]) decimals.getArray())[0]);

        ArrayImpl bits = new ArrayImpl(Types.BIT, null);
        // "TRUE" gives true and "no" gives false, so the parse ignores case and does not require
        // "false".
        bits.setValue(values(new String[] { "TRUE", "no" }));
        assertArrayEquals(new boolean[] { true, false }, (boolean[]) bits.getArray());
    }

    @Test
    public void formatsParseTheTexts() throws Exception {
        // With the grouping pattern, "1,234.5" reads as 1234.5.
        ArrayImpl doubles = new ArrayImpl(Types.DOUBLE, new DecimalFormat("#,##0.0"));
        doubles.setValue(values(new String[] { "1,234.5" }));
        assertEquals(1234.5, ((double[]) doubles.getArray())[0], 0);

        ArrayImpl dates = new ArrayImpl(Types.DATE, new SimpleDateFormat("dd.MM.yyyy"));
        dates.setValue(values(new String[] { "02.01.2007" }));
        // The expected time is parsed in the default time zone, like the dd.MM.yyyy format, so the
        // comparison holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2007-01-02").getTime(),
                ((Date[]) dates.getArray())[0].getTime());
    }

    @Test(expected = NumberFormatException.class)
    public void aBadNumberIsRefused() throws Exception {
        new ArrayImpl(Types.INTEGER, null).setValue(values(new String[] { "x" }));
    }
}
