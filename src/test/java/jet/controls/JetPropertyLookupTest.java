/*
 * Builds a template whose font is a plain property and whose foreground colour and width are
 * changed-by-other properties bound to column names. It attaches the template to a result field
 * and checks what getPropertyByName returns against a two-column record. The second test
 * deep-duplicates a small JetObject and checks that the copied colour keeps its normal value and
 * its column binding, and that its owner is now the copy.
 */
package jet.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.datastream.DSField;
import jet.datastream.DSTemplate;
import jet.util.Propertiable;

import org.junit.Test;

/**
 * A result field reads the control properties of its template: plain ones as they are, those
 * changed by other from the record cell their column names.
 */
public class JetPropertyLookupTest {

	@Test
	public void templateAndChangedByOtherProperties() {
		DSTemplate t = new DSTemplate(257, "label1");
		t.setProperty("FontFace", new JetFont("FontFace", "Serif"));
		JetColor fg = new JetColor("Foreground", Color.black);
		// The column is named in mixed case while the descriptor below is upper case, so the
		// Color.red assertion only holds if the lookup matches the two regardless of case.
		fg.setChangeByObject("colorCol");
		t.setProperty("Foreground", fg);
		JetUnitNumber w = new JetUnitNumber("Width", 600);
		w.setChangeByObject("widthCol");
		t.setProperty("Width", w);
		DSField field = new DSField();
		field.setTemplate(t);

		DbRecordModel model = new DbRecordModel(new DbColDesc[] {
				new DbColDesc("COLORCOL", Types.VARCHAR, 10, 0), new DbColDesc("WIDTHCOL", Types.VARCHAR, 10, 0)});
		// createRecord makes cells typed by the descriptors; both columns are VARCHAR, so each
		// cell is cast to DbChar and given text.
		Record rec = model.createRecord();
		((DbChar) rec.getCell(0)).set("0xff0000");
		((DbChar) rec.getCell(1)).set("2");

		assertEquals("Serif", field.getPropertyByName("FontFace", rec).getObject());

		Propertiable color = field.getPropertyByName("Foreground", rec);
		assertTrue(color instanceof JetColor);
		// The cell text "0xff0000" is turned into a colour, so the field gets Color.red instead of
		// the template's black.
		assertEquals(Color.red, color.getObject());
		// the template's property keeps its column and normal value
		assertEquals("colorCol", fg.getObject());
		assertEquals(Color.black, fg.getNormalObject());

		// a length cell holds inches: 2 inches come back as units
		Propertiable width = field.getPropertyByName("Width", rec);
		// The expected value is derived the same way at whatever resolution is current: 2 inches
		// to pixels, then pixels to units.
		assertEquals(Unit.convertPixelToUnit(Unit.convertInchToPixel(2.0)), ((Integer) width.getObject()).intValue());

		// a null cell gives the normal value
		((DbChar) rec.getCell(0)).set((String) null);
		assertEquals(Color.black, field.getPropertyByName("Foreground", rec).getObject());
	}

	@Test
	public void deepCopyKeepsValuesAndChangeByObject() {
		Root src = new Root();
		JetColor from = (JetColor) src.nameToProperty("Foreground");
		from.set(new Color(0x123456));
		from.setChangeByObject("c");
		Root copy = (Root) src.deepDup();
		JetColor to = (JetColor) copy.nameToProperty("Foreground");
		assertEquals(new Color(0x123456), to.getNormalObject());
		assertEquals("c", to.getChangeByObject());
		// Comparing the owner field with copy shows that deepDup attaches the copied property to
		// the new object.
		assertEquals(copy, to.owner);
	}

	/**
	 * A minimal JetObject with one colour property, white by default, which gives deepDup a
	 * property to copy.
	 */
	public static class Root extends JetObject {
		public Root() {
			add(new JetColor("Foreground", Color.white));
		}
	}
}
