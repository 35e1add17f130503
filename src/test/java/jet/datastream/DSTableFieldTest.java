/*
 * Checks DSTableField.getText for a formatted number, a null value with and without DisplayNull,
 * the format text "null", and an array value. Each case uses a fresh field whose template holds
 * Format, DisplayNull and ValueDelimiter as string PropertyValues.
 */
package jet.datastream;

import static org.junit.Assert.assertEquals;

import jet.connect.DbArray;
import jet.connect.DbDouble;
import jet.connect.DbValue;

import org.junit.Test;

/**
 * DSTableField's text: the value in its Format, DisplayNull (or "NULL") for a null value.
 */
public class DSTableFieldTest
{
	private static DSTableField field(String format, String displayNull)
	{
		DSTemplate t = new DSTemplate(267, "TableField");
		t.setProperty("Format", new PropertyValue(PropertyValue.TYPE_STRING, format));
		t.setProperty("DisplayNull", new PropertyValue(PropertyValue.TYPE_STRING, displayNull));
		t.setProperty("ValueDelimiter", new PropertyValue(PropertyValue.TYPE_STRING, ";"));
		DSTableField f = new DSTableField();
		f.setTemplate(t);
		// The US locale fixes the grouping comma and the decimal point, so the expected texts hold
		// on any machine.
		f.setLocale(java.util.Locale.US);
		return f;
	}

	@Test
	public void formatsTheValueAndShowsDisplayNullForNull()
	{
		DSTableField f = field("#,##0.00", "n/a");
		f.setValue(new DbDouble(1234.5));
		assertEquals("1,234.50", f.getText());

		f = field("#,##0.00", "n/a");
		// A DbDouble made without a value counts as null here, so DisplayNull is shown.
		f.setValue(new DbDouble());
		assertEquals("n/a", f.getText());

		f = field("#,##0.00", null);
		f.setValue(new DbDouble());
		// When DisplayNull is null, the text "NULL" is used instead.
		assertEquals("NULL", f.getText());

		// "null" as format prints the raw value
		f = field("null", "n/a");
		f.setValue(new DbDouble(2.5));
		assertEquals(new DbDouble(2.5).toString(), f.getText());

		// an array value: each element in the Format, joined by the ValueDelimiter
		f = field("#,##0.0", "n/a");
		f.setValue(new DbArray(new DbValue[] {new DbDouble(1000), new DbDouble(2.25)}));
		// 2.25 with one decimal shows as "2.2" because DecimalFormat rounds half to even by
		// default; 1000 shows as "1,000.0".
		assertEquals("1,000.0;2.2", f.getText());
	}
}
