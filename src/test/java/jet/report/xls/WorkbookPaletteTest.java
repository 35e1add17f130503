/*
 * Writes one-column workbooks through Workbook and GlobalWorksheet, with one blank cell per
 * colour, each given a fill style of that colour. The files are read back with POI's HSSFWorkbook
 * to check which palette entry each cell's fill uses. write builds the file, colors makes n
 * distinct colours, and assertHues compares each requested hue with the hue of its entry.
 */
package jet.report.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * The palette of a written workbook: colors that fit keep their values in unused entries; more
 * colors than fit share the 56 entries, every one of them with a palette index.
 */
public class WorkbookPaletteTest {

    /**
     * Every cell shares one default font and gets an XF index for its own colour. Row i carries
     * colors[i], and the tests read it back from row i, column 0.
     */
    static HSSFWorkbook write(int[] colors) throws Exception {
        GlobalWorksheet ws = new GlobalWorksheet();
        Workbook book = new Workbook(ws);
        book.openSheet("Sheet1");
        int font = ws.getFontIndex(new BFont(), 0);
        for (int i = 0; i < colors.length; i++)
            book.addCell(new Blank(i, 0, ws.getXFIndex(font, 0, 0, false, colors[i], 0, 0)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.write(out);
        return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
    }

    static int[] colors(int n) {
        int[] colors = new int[n];
        for (int i = 0; i < n; i++)
            colors[i] = (i * 47 % 256) << 16 | (i * 101 % 256) << 8 | (i * 29 % 256 | 1);
        return colors;
    }

    @Test
    public void colorsThatFitKeepTheirValues() throws Exception {
        int[] colors = colors(20);
        HSSFWorkbook wb = write(colors);
        for (int i = 0; i < colors.length; i++) {
            HSSFCellStyle style = wb.getSheetAt(0).getRow(i).getCell((short) 0).getCellStyle();
            assertEquals(HSSFCellStyle.SOLID_FOREGROUND, style.getFillPattern());
            short[] rgb = wb.getCustomPalette().getColor(style.getFillForegroundColor()).getTriplet();
            // POI's triplet holds shorts from 0 to 255, so shifting them back must give exactly
            // the requested colour.
            assertEquals(colors[i], rgb[0] << 16 | rgb[1] << 8 | rgb[2]);
        }
    }

    @Test
    public void moreColorsThanFitShareTheEntries() throws Exception {
        int[] colors = colors(200);
        HSSFWorkbook wb = write(colors);
        Set used = new HashSet();
        for (int i = 0; i < colors.length; i++) {
            short index = wb.getSheetAt(0).getRow(i).getCell((short) 0).getCellStyle().getFillForegroundColor();
            // Indices 8 to 63 are exactly 56 entries. Even with 200 colours, every cell must point
            // into that range.
            assertTrue(index + " of " + Integer.toHexString(colors[i]), index >= 8 && index < 64);
            used.add(new Short(index));
        }
        // More than 40 distinct entries must be in use, so the 200 colours are spread out, not
        // lumped into a few.
        assertTrue(used.size() <= 56 && used.size() > 40);
    }

    /**
     * Colors merged in their cells before all are placed, and colors merged down to a few hues:
     * each one gets a palette entry of about its own hue.
     */
    @Test
    public void mergedColorsKeepAboutTheirHue() throws Exception {
        int[] near = new int[120];
        for (int i = 0; i < 40; i++) {
            // Forty hues at three brightnesses (0.4, 0.65 and 0.9) make the base colours. Each one
            // is written next to two near twins that differ in the lowest bit of blue or of green,
            // giving 120 colours in tight clusters.
            int c = Color.HSBtoRGB(i / 40f, 0.8f, 0.4f + i % 3 * 0.25f) & 0xFFFFFF;
            near[i * 3] = c;
            near[i * 3 + 1] = c ^ 1;
            near[i * 3 + 2] = c ^ 0x100;
        }
        assertHues(near);
        assertHues(colors(200));
    }

    static void assertHues(int[] colors) throws Exception {
        HSSFWorkbook wb = write(colors);
        for (int i = 0; i < colors.length; i++) {
            short index = wb.getSheetAt(0).getRow(i).getCell((short) 0).getCellStyle().getFillForegroundColor();
            assertTrue(index + " of " + Integer.toHexString(colors[i]), index >= 8 && index < 64);
            short[] rgb = wb.getCustomPalette().getColor(index).getTriplet();
            float[] want = Color.RGBtoHSB(colors[i] >> 16 & 0xFF, colors[i] >> 8 & 0xFF, colors[i] & 0xFF, null);
            float[] got = Color.RGBtoHSB(rgb[0], rgb[1], rgb[2], null);
            float dh = Math.abs(want[0] - got[0]);
            // the hue of grey and dark colors says little
            if (want[1] >= 0.3f && want[2] >= 0.3f)
                assertTrue(Integer.toHexString(colors[i]) + " in entry " + index, Math.min(dh, 1 - dh) <= 0.15f);
        }
    }
}
