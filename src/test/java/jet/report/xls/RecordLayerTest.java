/*
 * Writes a font, a label, a number and a palette record into one RandomAccessStream, copies out
 * the written bytes, and parses them with POI's RecordFactory. Each record must come back in write
 * order with its fields intact, including a non-ASCII character in the label and a colour placed
 * in the palette.
 */
package jet.report.xls;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.poi.hssf.record.FontRecord;
import org.apache.poi.hssf.record.LabelRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.PaletteRecord;
import org.apache.poi.hssf.record.RecordFactory;
import org.junit.Test;

import util.RandomAccessStream;

/**
 * Records written through the record layer are read back by POI's record reader.
 */
public class RecordLayerTest {

    @Test
    public void fontLabelNumberAndPaletteParseBack() throws Exception {
        RandomAccessStream stream = new RandomAccessStream();
        BFont font = new BFont();
        font.setFontName("Courier New");
        font.setFontHeight((short) 240);
        font.setBoldStyle(true);
        font.getLength();
        font.output(stream);
        BLabel label = new BLabel(3, 2, 15, "Acme Tools \u00e9", null);
        label.getLength();
        label.output(stream);
        new BNumber(4, 1, 15, 120.5).output(stream);
        // a colour of its own goes into a free slot, at the index the palette gives for it
        Palette palette = new Palette();
        palette.registerColor(0x123456);
        palette.registerColor(0xFF0000);
        palette.reducePalette();
        palette.output(stream);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        stream.write(stream.getPointer(), bos);

        List records = RecordFactory.createRecords(new ByteArrayInputStream(bos.toByteArray()));
        assertEquals(4, records.size());
        FontRecord f = (FontRecord) records.get(0);
        assertEquals("Courier New", f.getFontName());
        assertEquals(240, f.getFontHeight());
        // A bold font must read back with weight 700.
        assertEquals(700, f.getBoldWeight());
        LabelRecord l = (LabelRecord) records.get(1);
        assertEquals("Acme Tools \u00e9", l.getValue());
        assertEquals(3, l.getRow());
        assertEquals(2, l.getColumn());
        NumberRecord n = (NumberRecord) records.get(2);
        assertEquals(120.5, n.getValue(), 0);
        assertEquals(4, n.getRow());
        PaletteRecord p = (PaletteRecord) records.get(3);
        // The palette is asked where 0x123456 went, and the written record must hold that colour's
        // red, green and blue bytes at that index. The & 0xFF undoes Java's signed bytes, so 0x56
        // compares as 86, not a negative number.
        byte[] rgb = p.getColor((short) palette.indexOf(0x123456));
        assertEquals(0x12, rgb[0] & 0xFF);
        assertEquals(0x34, rgb[1] & 0xFF);
        assertEquals(0x56, rgb[2] & 0xFF);
        assertEquals(10, palette.indexOf(0xFF0000));
    }
}
