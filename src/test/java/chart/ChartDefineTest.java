/*
 * Checks the text form of ChartDefine: six fields joined by the \007 character, in the order
 * xGroup, b3D, x, y, zGroup, z, which parse reads and toString and dup write back unchanged.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jet.report.ChartDefine;

import org.junit.Test;

public class ChartDefineTest {

    @Test
    public void parsesAndWritesBackItsBindingString() {
        String s = "false\007true\007Region\007Amount\007true\007Year";
        ChartDefine cd = ChartDefine.parse(s);
        assertFalse(cd.xGroup);
        assertTrue(cd.b3D);
        assertEquals("Region", cd.x);
        assertEquals("Amount", cd.y);
        assertTrue(cd.zGroup);
        assertEquals("Year", cd.z);
        assertEquals(s, cd.toString());
        // dup is checked through its text, so the copy must carry every field.
        assertEquals(s, cd.dup().toString());
    }

    @Test
    public void without3DTheZFieldIsNeitherReadNorWritten() {
        // With b3D false only the first four fields count: the trailing zGroup and z are ignored
        // and dropped on writing.
        ChartDefine cd = ChartDefine.parse("true\007false\007Region\007Amount\007true\007Year");
        assertNull(cd.z);
        assertEquals("true\007false\007Region\007Amount", cd.toString());
        // Fewer than four fields, or an empty text, give null instead of a ChartDefine.
        assertNull(ChartDefine.parse("true\007false\007Region"));
        assertNull(ChartDefine.parse(""));
    }

    @Test
    public void anEmptyFieldKeepsTheOthersInPlace() {
        // The null and empty text fields are written as empty fields and read back as empty
        // strings, so Amount still lands in y.
        ChartDefine cd = ChartDefine.parse(new ChartDefine(null, "Amount", "", true, false, true, null).toString());
        assertEquals("", cd.x);
        assertEquals("Amount", cd.y);
        assertFalse(cd.zGroup);
        assertEquals("", cd.z);
    }
}
