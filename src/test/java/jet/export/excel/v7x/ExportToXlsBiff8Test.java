/*
 * Exports a stock result with the Biff8 option and each word-wrap type, then reads the workbook
 * back with POI. The checks cover cell texts, wrap flags, sheet names and how a rows-per-sheet
 * limit splits pages into sheets. stock builds a fresh Communicator from a CSV, export writes and
 * reopens one workbook, and texts and cell read cells back. Template changes made before the first
 * export stay in place for the later exports of the same Communicator.
 */
package jet.export.excel.v7x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import engine.ReportEngine;
import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTemplate;
import jet.export.ExportEngineForViewer;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAByteArrayInputStream;

/**
 * The Excel export through POI, run the way the viewer bean runs it.
 */
public class ExportToXlsBiff8Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    static Communicator stock() throws Exception {
        ReportEngine engine = new ReportEngine();
        engine.load(new File(ExportToXlsBiff8Test.class.getResource("/excel/stock.csv").toURI()), "Stock");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        engine.write(bos, false);
        RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream(bos.toByteArray()));
        loader.openFile();
        Map infos = loader.getReportInfos();
        String name = (String) infos.keySet().iterator().next();
        return loader.getCommunicator(name, ((String[]) ((Vector) infos.get(name)).get(0))[0]);
    }

    /**
     * Each wrap type gets its own base name, so exports within one test never overwrite each
     * other. The single file returned must end in .xls, and it is closed once POI has read it.
     */
    HSSFWorkbook export(Communicator comm, int wordWrap) throws Exception {
        ExcelParameter param = new ExcelParameter();
        param.setBiff8(true);
        param.setWordWrapType(wordWrap);
        List files = ExportEngineForViewer.exportToExcelFile(comm, new File(dir.getRoot(), "stock" + wordWrap).getPath(), param, null);
        assertEquals(1, files.size());
        assertTrue(files.get(0).toString().endsWith(".xls"));
        FileInputStream in = new FileInputStream(files.get(0).toString());
        try {
            return new HSSFWorkbook(in);
        } finally {
            in.close();
        }
    }

    /** the texts of the cells of a sheet, row by row */
    static String texts(HSSFSheet sheet) {
        // Appends each cell's text followed by a semicolon, row by row, so a prefix check also
        // fixes the order of the cells.
        StringBuffer sb = new StringBuffer();
        for (Iterator rows = sheet.rowIterator(); rows.hasNext();) {
            for (Iterator cells = ((HSSFRow) rows.next()).cellIterator(); cells.hasNext();)
                sb.append(((HSSFCell) cells.next()).getRichStringCellValue().getString()).append(';');
        }
        return sb.toString();
    }

    /**
     * Returns the first cell with exactly this text, and fails the test with AssertionError when
     * no cell has it.
     */
    static HSSFCell cell(HSSFSheet sheet, String text) {
        for (Iterator rows = sheet.rowIterator(); rows.hasNext();) {
            for (Iterator cells = ((HSSFRow) rows.next()).cellIterator(); cells.hasNext();) {
                HSSFCell c = (HSSFCell) cells.next();
                if (text.equals(c.getRichStringCellValue().getString()))
                    return c;
            }
        }
        throw new AssertionError(text + " not found");
    }

    @Test
    public void writesTheFieldTextsOnSheetsSplitAtTheRowsPerSheet() throws Exception {
        Communicator comm = stock();
        // the Item field wraps its words, the group header field does not
        DSPage page = comm.getPage(1);
        for (int i = 0; i < page.size(); i++) {
            // In each section of object type 519, the second object, the Item field, is set to
            // wrap its words.
            if (page.getObject(i).getObjectType() == 519) {
                DSDBField item = (DSDBField) ((DSSection) page.getObject(i)).getObject(1);
                ((DSTemplate) item.getTemplate()).setProperty("WordWrap", Boolean.TRUE);
            }
        }

        // Wrap type 0 keeps each field's own setting, so Buoy wraps and the Oslo header does not.
        // Types 1 and 2 override it: off for Buoy, on for Oslo.
        HSSFWorkbook wb = export(comm, 0);
        assertEquals(1, wb.getNumberOfSheets());
        assertEquals("1", wb.getSheetName(0));
        String all = texts(wb.getSheetAt(0));
        String[] items = {"Anchor chain", "Rope, 20 m", "Buoy", "Lantern", "Tarpaulin", "Compass", "Oslo", "Bergen", "Tromso"};
        for (int i = 0; i < items.length; i++)
            assertTrue(all, all.indexOf(items[i] + ";") >= 0);
        // Fixes the start of the sheet: title, column headers, the first group header and its two
        // items, then the footer of page 1.
        assertTrue(all.startsWith("Stock;Depot;Item;Count;Oslo;Oslo;Anchor chain;12;Oslo;Rope, 20 m;5;Page 1 of 5;"));
        assertTrue(cell(wb.getSheetAt(0), "Buoy").getCellStyle().getWrapText());
        assertTrue(!cell(wb.getSheetAt(0), "Oslo").getCellStyle().getWrapText());

        assertTrue(!cell(export(comm, 1).getSheetAt(0), "Buoy").getCellStyle().getWrapText());
        assertTrue(cell(export(comm, 2).getSheetAt(0), "Oslo").getCellStyle().getWrapText());

        // a small rows-per-sheet setting: each page starts a new sheet and stays whole, the table
        // of page 5 too
        comm.getHeaderInfo(0).setRowsPerSheet(2);
        wb = export(comm, 0);
        assertEquals(5, wb.getNumberOfSheets());
        // Sheets are named by number from 1, and each ends with the footer of its own page.
        for (int i = 0; i < 5; i++) {
            assertEquals("" + (i + 1), wb.getSheetName(i));
            assertTrue(texts(wb.getSheetAt(i)).endsWith("Page " + (i + 1) + " of 5;"));
        }
        // Sheet 2 holds only Bergen rows. Sheet 5 keeps its whole table, Oslo into Bergen, on one
        // sheet although it is longer than two rows.
        assertTrue(texts(wb.getSheetAt(1)).indexOf("Bergen;Buoy;7;Bergen;Lantern;3;Bergen;Tarpaulin;9;") >= 0);
        assertTrue(texts(wb.getSheetAt(1)).indexOf("Oslo") < 0);
        assertTrue(texts(wb.getSheetAt(4)).indexOf("Oslo;Anchor chain;12;Oslo;Rope, 20 m;5;Bergen;Buoy;7;") >= 0);
    }
}
