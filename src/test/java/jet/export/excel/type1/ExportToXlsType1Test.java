/*
 * Builds a sample result from a CSV through ReportEngine and reloads it into a Communicator. Each
 * test changes page objects, exports with ExportEngineForViewer and reads the workbook back with
 * POI. The checks cover cells, palette colours, chart links, summary formulas, drawing shapes,
 * sheets and trailing rows. Every test loads a fresh result, so one test's changes never reach
 * another. The dialog test drives the Swing viewer instead, then waits for its export to finish
 * before reading the file.
 */
package jet.export.excel.type1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherProperty;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.hssf.record.LinkedDataRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordInputStream;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.formula.Area3DPtg;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import engine.BoxReportEngine;
import engine.ReportEngine;
import jet.bean.ExcelParameter;
import jet.client.api.misc.ExportingDlg;
import jet.client.api.misc.JReportClientRunner;
import jet.datastream.Communicator;
import jet.connect.DbDouble;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSSection;
import jet.datastream.DSTemplate;
import jet.export.ExportEngineForViewer;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAByteArrayInputStream;
import jet.swingviewer.JReportSwingRunner;
import jet.swingviewer.SwingExportDialog;
import jet.swingviewer.ViewerAppletPanel;
import jet.swingviewer.ViewerWindowTest;

/**
 * The type1 Excel export of a result: field texts in their cells, colors in the palette, the
 * chart's series bound to the cells of its data.
 */
public class ExportToXlsType1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes the engine's result to memory and opens it with RSTLoadControler. It returns the
     * Communicator for the first report name and the first string of the first array listed under
     * that name.
     */
    static Communicator load() throws Exception {
        ReportEngine engine = new ReportEngine();
        engine.load(new File(ExportToXlsType1Test.class.getResource("/excel/regions.csv").toURI()), "Regions");
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        engine.write(result, false);
        RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream(result.toByteArray()));
        loader.openFile();
        Map infos = loader.getReportInfos();
        String name = (String) infos.keySet().iterator().next();
        return loader.getCommunicator(name, ((String[]) ((Vector) infos.get(name)).get(0))[0]);
    }

    File export(Communicator comm) throws Exception {
        ExcelParameter param = new ExcelParameter();
        // The list must hold exactly one file name. The base path is given without an extension,
        // and the returned name is used as it stands.
        List files = ExportEngineForViewer.exportToExcelFile(comm, new File(dir.getRoot(), "regions").getPath(), param, null);
        assertEquals(1, files.size());
        return new File((String) files.get(0));
    }

    /**
     * Returns the first string cell, in row and cell order, whose text matches, or null if none
     * does. Non-string cells are skipped, so their rich string value is never read.
     */
    static HSSFCell find(HSSFSheet sheet, String text) {
        for (Iterator rows = sheet.rowIterator(); rows.hasNext();) {
            HSSFRow row = (HSSFRow) rows.next();
            for (Iterator cells = row.cellIterator(); cells.hasNext();) {
                HSSFCell cell = (HSSFCell) cells.next();
                if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING && text.equals(cell.getRichStringCellValue().getString()))
                    return cell;
            }
        }
        return null;
    }

    static HSSFCell cell(HSSFSheet sheet, int row, int col) {
        // POI's getRow returns null for a row that holds nothing, and this method then throws
        // NullPointerException.
        return sheet.getRow(row).getCell((short) col);
    }

    @Test
    public void exportWritesCellsPaletteAndChartBoundToCells() throws Exception {
        Communicator comm = load();
        // the title label gets a fill no default palette entry has
        DSField title = (DSField) ((DSSection) comm.getPage(1).getObject(0)).getObject(0);
        ((DSTemplate) title.getTemplate()).setProperty("Background", new Color(0x3A6B9C));
        File file = export(comm);

        FileInputStream in = new FileInputStream(file);
        HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(in));
        in.close();
        HSSFSheet sheet = wb.getSheetAt(0);
        HSSFCell cell = find(sheet, "Regions");
        assertNotNull(cell);
        // The style's fill index is looked up in the workbook's own palette. The check passes only
        // if the export wrote 0x3A6B9C into a palette slot.
        HSSFColor fill = wb.getCustomPalette().getColor(cell.getCellStyle().getFillForegroundColor());
        short[] rgb = fill.getTriplet();
        assertEquals(0x3A, rgb[0]);
        assertEquals(0x6B, rgb[1]);
        assertEquals(0x9C, rgb[2]);
        assertNotNull(find(sheet, "Cy Dahl"));

        // the chart's categories and values are read from the table's cells
        in = new FileInputStream(file);
        // Reads the raw records of the Workbook stream to reach the chart's link records.
        List records = RecordFactory.createRecords(new POIFSFileSystem(in).createDocumentInputStream("Workbook"));
        in.close();
        Area3DPtg cats = null;
        Area3DPtg values = null;
        for (int i = 0; i < records.size(); i++) {
            // POI's record factory leaves chart records unknown: the AI records are read here
            Record r = (Record) records.get(i);
            // Only records carrying the LinkedDataRecord sid are rebuilt. All others are skipped.
            if (r.getSid() != LinkedDataRecord.sid)
                continue;
            // The record is serialized back to bytes, and nextRecord places the input stream on
            // it, so the LinkedDataRecord constructor can parse it.
            RecordInputStream ris = new RecordInputStream(new ByteArrayInputStream(r.serialize()));
            ris.nextRecord();
            LinkedDataRecord link = new LinkedDataRecord(ris);
            if (link.getReferenceType() != LinkedDataRecord.REFERENCE_TYPE_WORKSHEET)
                continue;
            // The first formula token is cast to Area3DPtg. Any other token type fails the test
            // with ClassCastException.
            Area3DPtg area = (Area3DPtg) link.getFormulaOfLink().getFormulaTokens().get(0);
            if (link.getLinkType() == LinkedDataRecord.LINK_TYPE_CATEGORIES)
                cats = area;
            else if (link.getLinkType() == LinkedDataRecord.LINK_TYPE_VALUES)
                values = area;
        }
        assertNotNull(cats);
        assertNotNull(values);
        // Categories must refer to Sheet1 with absolute references. Three categories put the last
        // row two past the first, and the values must start on the same row.
        assertTrue(cats.toFormulaString(wb).startsWith("Sheet1!$"));
        assertEquals(cats.getFirstRow() + 2, cats.getLastRow());
        assertEquals(cats.getFirstRow(), values.getFirstRow());
        String[] regions = {"East", "West", "North"};
        double[] sales = {120.5, 80.25, 99.75};
        // Row i of each area must hold the matching region text and sales number; numbers are
        // compared within 1e-9.
        for (int i = 0; i < 3; i++) {
            assertEquals(regions[i], cell(sheet, cats.getFirstRow() + i, cats.getFirstColumn()).getRichStringCellValue().getString());
            assertEquals(sales[i], cell(sheet, values.getFirstRow() + i, values.getFirstColumn()).getNumericCellValue(), 1e-9);
        }
    }

    @Test
    public void summaryFieldBecomesFormulaOverTheCellsItSums() throws Exception {
        final Communicator comm = load();
        // a report total of Sales under the last group's details; the stand-in writes no summary
        DSPage page = comm.getPage(3);
        // The loop keeps the last section on page 3 with exactly three objects, and its third
        // object is taken as the Sales field. If no section matches, the next line throws
        // NullPointerException.
        DSSection detail = null;
        for (int i = 0; i < page.size(); i++)
            if (page.getObject(i) instanceof DSSection && ((DSSection) page.getObject(i)).size() == 3)
                detail = (DSSection) page.getObject(i);
        DSField sales = (DSField) detail.getObject(2);
        DSField title = (DSField) ((DSSection) page.getObject(0)).getObject(0);
        // The footer copies the detail's template and size and sits directly below it, at the
        // detail's y plus its height.
        DSSection footer = new DSSection();
        footer.setTemplate(detail.getTemplate());
        footer.setTemplateIndex(detail.getTemplateIndex());
        footer.setBounds(detail.getX(), detail.getY() + detail.getHeight(), detail.getWidth(), detail.getHeight());
        DSDBField total = new DSDBField();
        total.setTemplate(title.getTemplate());
        total.setTemplateIndex(title.getTemplateIndex());
        // The total takes the title's template and the Sales field's x and width, at the top of
        // the footer.
        total.setBounds(sales.getX(), 0, sales.getWidth(), sales.getHeight());
        total.setStartLine(0);
        // 300.5 is the sum of the three Sales values the formula must refer to.
        total.setValue(new DbDouble(300.5));
        footer.add(total);
        page.add(footer);
        // The summary lookup matches on this template index, so only fields using the title's
        // template are reported as summaries.
        final short summaryTemplate = title.getTemplateIndex();
        final Hashtable info = new Hashtable();
        info.put(new Integer(0), "Sum");
        info.put(new Integer(1), "");
        info.put(new Integer(2), "Sales");
        // A dynamic proxy forwards every Communicator call to the loaded result except
        // getFldSummaryInfo. That call answers with the table above when its second argument
        // equals the title's template index, and null otherwise.
        Communicator withSummary = (Communicator) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {Communicator.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                    if (m.getName().equals("getFldSummaryInfo"))
                        return ((Integer) args[1]).intValue() == summaryTemplate ? info : null;
                    return m.invoke(comm, args);
                }
            });

        FileInputStream in = new FileInputStream(export(withSummary));
        HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(in));
        in.close();
        HSSFSheet sheet = wb.getSheetAt(0);
        HSSFCell formula = null;
        double sum = 0;
        // Every formula cell on the sheet is visited, and the last one in row and cell order is
        // kept.
        for (Iterator rows = sheet.rowIterator(); rows.hasNext();) {
            for (Iterator cells = ((HSSFRow) rows.next()).cellIterator(); cells.hasNext();) {
                HSSFCell cell = (HSSFCell) cells.next();
                if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
                    formula = cell;
            }
        }
        assertNotNull(formula);
        // The formula cell's cached value must equal the total.
        assertEquals(300.5, formula.getNumericCellValue(), 1e-9);
        String text = formula.getCellFormula();
        assertTrue(text, text.startsWith("SUM("));
        // the cells it names hold the three Sales values of the group pages
        String[] refs = text.substring(4, text.length() - 1).split(",");
        assertEquals(3, refs.length);
        for (int i = 0; i < refs.length; i++) {
            CellReference ref = new CellReference(refs[i]);
            sum += cell(sheet, ref.getRow(), ref.getCol()).getNumericCellValue();
        }
        // The referenced cells must add back up to the total. This proves the formula names the
        // right cells, not just any three numbers.
        assertEquals(300.5, sum, 1e-9);
    }

    @Test
    public void picturesAndShapesAreDrawnOverTheirCells() throws Exception {
        Communicator comm = load();
        DSPage page = comm.getPage(2);
        DSShape rect = new DSShape();
        rect.setTemplate(new DSTemplate(23, "Rect1"));
        rect.setBounds(600, 1800, 1200, 600);
        ((DSTemplate) rect.getTemplate()).setProperty("Background", new Color(0x20A050));
        page.add(rect);
        // An 8 by 6 image, so the stored picture can be recognised by its size after export.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        DSPicture picture = new DSPicture();
        picture.setTemplate(new DSTemplate(129, "Picture1"));
        picture.setBounds(2400, 0, 600, 600);
        ((DSTemplate) picture.getTemplate()).setProperty("PictureName", image);
        // pictures are placed in sections
        ((DSSection) page.getObject(2)).add(picture);

        FileInputStream in = new FileInputStream(export(comm));
        HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(in));
        in.close();
        List pictures = wb.getAllPictures();
        // and the image of the group pictures on the chart's page
        assertEquals(2, pictures.size());
        // The first stored picture must decode back to 8 by 6, so the added image is stored first
        // and at its own size.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(((HSSFPictureData) pictures.get(0)).getData()));
        assertEquals(8, png.getWidth());
        assertEquals(6, png.getHeight());
        // the sheet's drawing holds the group, the rectangle filled with its color, the picture, the
        // three group pictures and the chart
        List shapes = new ArrayList();
        // collect walks the whole drawing tree, recording each shape's instance and checking every
        // fill property it meets.
        collect(wb.getSheetAt(0).getDrawingEscherAggregate().getEscherRecords(), shapes);
        // Sorting makes the check independent of the order in which shapes are written.
        assertEquals("[0, 1, 75, 75, 75, 75, 201]", sort(shapes).toString());
    }

    /**
     * The viewer window on a result with a box on its first page exports it through the dialog
     * with "Include Shapes in Export" unticked, then ticked.
     */
    @Test
    public void theExportDialogDrawsShapesOnlyWhenAsked() throws Exception {
        // BoxReportEngine's result is saved to a file so the viewer can open it by path.
        ReportEngine engine = new BoxReportEngine();
        engine.load(new File(getClass().getResource("/excel/regions.csv").toURI()), "Regions");
        File rst = new File(dir.getRoot(), "regions.rst");
        FileOutputStream out = new FileOutputStream(rst);
        engine.write(out, false);
        out.close();
        // Starts the viewer on that file. Its window is found afterwards through
        // ViewerWindowTest.shown.
        JReportClientRunner.main(new String[] {rst.getPath()});
        try {
            ViewerAppletPanel p = ((JReportSwingRunner) ViewerWindowTest.shown(JReportSwingRunner.class, null)).getViewerPanel();
            // the group, the three group pictures, the chart and, ticked, the rectangle
            String[] expected = {"[0, 75, 75, 75, 201]", "[0, 1, 75, 75, 75, 201]"};
            for (int i = 0; i < 2; i++) {
                // Each round writes its own file, so the second round never reads the first
                // round's output.
                final File xls = new File(dir.getRoot(), "shapes" + i + ".xls");
                final boolean ticked = i == 1;
                ViewerWindowTest.clickLater(p, "Export");
                final SwingExportDialog d = (SwingExportDialog) ViewerWindowTest.shown(SwingExportDialog.class, null);
                // The dialog's fields are set on the event thread. invokeAndWait returns only once
                // they are set, so OK is clicked on a filled dialog. Checked exceptions from the
                // field lookup are rethrown unchecked.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            ((AbstractButton) ViewerWindowTest.field(d, "toExcelCheckBox")).setSelected(true);
                            ((JTextField) ViewerWindowTest.field(d, "excelFileField")).setText(xls.getPath());
                            ((AbstractButton) ViewerWindowTest.field(d, "includeShapesCheckBox")).setSelected(ticked);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                ViewerWindowTest.click(d, "OK");
                // the progress window goes once the file is copied to its name
                for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                    // File.length returns 0 for a file that is absent or not yet written, and that
                    // counts as still exporting.
                    boolean exporting = xls.length() == 0;
                    Window[] w = Window.getWindows();
                    for (int j = 0; j < w.length; j++)
                        exporting |= w[j] instanceof ExportingDlg && w[j].isDisplayable();
                    if (!exporting)
                        break;
                }
                FileInputStream in = new FileInputStream(xls);
                HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(in));
                in.close();
                List shapes = new ArrayList();
                collect(wb.getSheetAt(0).getDrawingEscherAggregate().getEscherRecords(), shapes);
                assertEquals(expected[i], sort(shapes).toString());
            }
        } finally {
            // Disposes every window, including the viewer and any dialog left open by a failure,
            // so later tests start without them.
            Window[] w = Window.getWindows();
            for (int i = 0; i < w.length; i++)
                w[i].dispose();
        }
    }

    /**
     * Recurses depth first through escher records, and every EscherSpRecord adds its instance
     * number. Any option property numbered 0x181 must hold 0x50A020, which is the rectangle's
     * 0x20A050 with its red and blue bytes swapped.
     */
    static void collect(List records, List shapes) {
        for (int i = 0; i < records.size(); i++) {
            EscherRecord r = (EscherRecord) records.get(i);
            if (r instanceof EscherSpRecord)
                shapes.add(new Integer(r.getInstance()));
            else if (r instanceof EscherOptRecord) {
                List props = ((EscherOptRecord) r).getEscherProperties();
                for (int j = 0; j < props.size(); j++) {
                    EscherProperty p = (EscherProperty) props.get(j);
                    if (p.getPropertyNumber() == 0x181)
                        assertEquals(0x50A020, ((EscherSimpleProperty) p).getPropertyValue());
                }
            }
            // Children are visited for every record, shapes included, so shapes nested in groups
            // are counted too.
            collect(r.getChildRecords(), shapes);
        }
    }

    /**
     * Sorts in place and returns the same list, so the result can be printed in one expression.
     */
    static List sort(List list) {
        Collections.sort(list);
        return list;
    }

    @Test
    public void subreportOnNewSheetGoesToASheetOfItsOwn() throws Exception {
        Communicator comm = load();
        DSPage page = comm.getPage(1);
        DSField title = (DSField) ((DSSection) page.getObject(0)).getObject(0);
        // A subreport flagged OnNewSheet, holding one section with one label, is added to the last
        // object of page 1.
        DSSubReport sub = new DSSubReport();
        sub.setTemplate(new DSTemplate(33, "SubReport1"));
        ((DSTemplate) sub.getTemplate()).setProperty("OnNewSheet", Boolean.TRUE);
        sub.setBounds(0, 0, 3000, 600);
        DSSection section = new DSSection();
        section.setTemplate(((DSSection) page.getObject(0)).getTemplate());
        section.setBounds(0, 0, 3000, 600);
        DSField label = new DSField();
        label.setTemplate(title.getTemplate());
        label.setTemplateIndex(title.getTemplateIndex());
        label.setBounds(0, 100, 2000, 300);
        label.setStartLine(0);
        label.setText("In a subreport");
        section.add(label);
        sub.add(section);
        // The page's last object is taken as its footer section; the cast fails if that object is
        // not a section.
        DSSection footer = (DSSection) page.getObject(page.size() - 1);
        footer.add(sub);

        FileInputStream in = new FileInputStream(export(comm));
        HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(in));
        in.close();
        // The subreport's label must land on a second sheet named Sheet2, while the rest stays on
        // the first.
        assertEquals(2, wb.getNumberOfSheets());
        assertEquals("Sheet2", wb.getSheetName(1));
        assertNotNull(find(wb.getSheetAt(1), "In a subreport"));
    }

    @Test
    public void anEmptyLastPageAddsNoRows() throws Exception {
        Communicator comm = load();
        // Removes every object from page 5 but keeps the page itself.
        comm.getPage(5).getChildren().removeAllElements();

        FileInputStream in = new FileInputStream(export(comm));
        HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(in));
        in.close();
        // the sheet ends with the footer of page 4
        HSSFSheet sheet = wb.getSheetAt(0);
        // getLastRowNum gives the last row holding data, and its first cell must hold the footer
        // text of page 4. A missing cell becomes null, so the assertion reports it instead of
        // throwing.
        HSSFCell last = cell(sheet, sheet.getLastRowNum(), 0);
        assertEquals("Page 4 of 5", last == null ? null : last.getRichStringCellValue().getString());
    }
}
