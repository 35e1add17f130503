/*
 * Checks that ParamDesc turns typed text into a value of its parameter's type, and that it refuses
 * text that is no value of that type. Every descriptor comes from param, which fixes everything
 * but the type code and the display format. The US locale is passed throughout, so grouping commas
 * such as the one in 1,234 are read the same way on every run.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.exception.InvalidParameterException;

import org.junit.Test;

public class ParamDescTest
{
    /**
     * Builds a descriptor of the given type code and format whose only default is the text
     * 2024-01-15; the other constructor arguments are the same for every test.
     */
    private static ParamDesc param(int type, String format)
    {
        Vector defaults = new Vector();
        defaults.addElement("2024-01-15");
        return new ParamDesc("P", type, "Value", format, defaults, null, 0, false, false);
    }

    @Test
    public void checksAndConvertsEachType() throws Exception
    {
        Locale us = Locale.US;
        // The casts show which value class each type code gives: 1 to 8 give DbBigInt, DbDouble,
        // fCurrency, DbBit, DbChar, DbDate, DbTime and DbTimestamp. With the US locale, 1,234
        // reads as 1234.
        assertEquals(1234, ((DbBigInt) param(1, null).check("1,234", us)).value);
        assertEquals(2.5, ((DbDouble) param(2, null).check("2.5", us)).value, 0);
        assertEquals(new BigDecimal("1234.56"),
                ((fCurrency) param(3, null).check("1,234.56", us)).value);
        assertTrue(((DbBit) param(4, null).check("TRUE", us)).value);
        assertEquals("a b", ((DbChar) param(5, null).check("a b", us)).value);
        assertEquals(java.sql.Date.valueOf("2024-12-31"),
                ((DbDate) param(6, "dd/MM/yyyy").check("31/12/2024", us)).getDate());
        assertEquals(Time.valueOf("12:30:00"),
                ((DbTime) param(7, "HH:mm").check("12:30", us)).getTime());
        assertEquals(Timestamp.valueOf("2024-12-31 23:59:00"),
                ((DbTimestamp) param(8, null).check("2024-12-31 23:59:00", us)).getTimestamp());
        // Empty text gives a null value, not an error.
        assertTrue(param(1, null).check("", us).isNull());

        // the value is kept in the locale-independent form and shown in the format
        ParamDesc date = param(6, "dd/MM/yyyy");
        assertEquals("15/01/2024", date.getDisplayValues(us).elementAt(0));
        date.setValue("31/12/2024", us);
        assertEquals("2024-12-31", date.value);
        assertEquals("31/12/2024", date.getDisplayValue(date.getValue(), us));
    }

    @Test
    public void refusesTextsThatAreNoValueOfTheType()
    {
        // Each pair is a type code and a text. 12x and 1.5 are no integers, and 31/02/2024 names a
        // day February lacks, so each of these must fail.
        String[][] bad = { { "1", "12x" }, { "1", "1.5" }, { "2", "abc" }, { "4", "maybe" },
                { "6", "31/02/2024" }, { "8", "2024-13-01 00:00:00" } };
        for (int i = 0; i < bad.length; i++)
        {
            ParamDesc p = param(Integer.parseInt(bad[i][0]), "6".equals(bad[i][0]) ? "dd/MM/yyyy" : null);
            try
            {
                p.setValue(bad[i][1], Locale.US);
                fail(bad[i][1]);
            }
            catch (InvalidParameterException e)
            {
                // The refusal's message must contain the refused text itself.
                assertTrue(e.getMessage().indexOf(bad[i][1]) >= 0);
            }
        }
    }
}
