/*
 * Exports the orders result to PDF through ExportToPDF or ExportEngineForViewer and reads the
 * files back with the PDF library's reader, text extractor and bookmark reader. The export writes
 * into a new temporary directory kept in the static dir, which each test reads only after its
 * export has set it. Further tests cover page choices, drill-down files, size-limited splitting,
 * encryption, and copying page ranges with PDFImporter, which takes the same parameters and so the
 * same password.
 */
package jet.export.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.datastream.Communicator;
import jet.export.ExportEngineForViewer;
import jet.export.ExportTestSupport;

/**
 * PDF exports of the orders result (Red on page 1, Blue on page 2, the chart on 3, the table on
 * 4), read back with the PDF library.
 */
public class ExportToPDFTest
{
	/**
	 * Points at the directory of the most recent export; each export() call replaces it with a new
	 * temporary directory.
	 */
	static File dir;

	static List export(PDFParameter param) throws Exception
	{
		dir = Files.createTempDirectory("pdf").toFile();
		// The path has no extension; the exporter adds ".pdf", as the assertions on the returned
		// names show.
		return new ExportToPDF(ExportTestSupport.orders(), param).exportToFile(new File(dir, "orders").getPath());
	}

	static String text(PdfReader reader, int page) throws Exception
	{
		// Page numbers start at 1.
		return new PdfTextExtractor(reader).getTextFromPage(page);
	}

	@Test
	public void writesThePagesTheirTextsBookmarksAndTheEvaluationMark() throws Exception
	{
		PDFParameter param = new PDFParameter();
		// With the table of contents on, the file gets bookmarks: a root for the report and one
		// child per group.
		param.setToc(true);
		dir = Files.createTempDirectory("pdf").toFile();
		List files = ExportEngineForViewer.exportToPDFFile(ExportTestSupport.orders(), new File(dir, "orders").getPath(), param, null);
		assertEquals(1, files.size());
		assertEquals(new File(dir, "orders.pdf").getPath(), files.get(0));
		PdfReader reader = new PdfReader((String) files.get(0));
		assertEquals(4, reader.getNumberOfPages());
		// letter size: 8.5 by 11 inches
		assertEquals(612, reader.getPageSize(1).getWidth(), 0.5);
		assertEquals(792, reader.getPageSize(1).getHeight(), 0.5);
		String page1 = text(reader, 1);
		assertTrue(page1, page1.contains("Anna Berg") && page1.contains("Carl Dunn") && page1.contains("Page 1 of 4"));
		assertTrue(text(reader, 2).contains("Gus Hale"));
		// no licence: every page carries the evaluation mark
		assertTrue(page1.contains("Evaluation Copy"));
		assertTrue(text(reader, 4).contains("Evaluation Copy"));

		List bookmarks = SimpleBookmark.getBookmark(reader);
		HashMap root = (HashMap) bookmarks.get(0);
		assertEquals("Orders", root.get("Title"));
		List groups = (List) root.get("Kids");
		assertEquals("Red", ((HashMap) groups.get(0)).get("Title"));
		assertEquals("Blue", ((HashMap) groups.get(1)).get("Title"));
		// A bookmark's "Page" entry is a destination string that begins with the page number and a
		// space, so Blue must lead to page 2.
		assertTrue(((String) ((HashMap) groups.get(1)).get("Page")).startsWith("2 "));
	}

	/** A result without records: its chart has no category and draws nothing, the pages are written. */
	@Test
	public void writesAResultWhoseChartHasNoCategory() throws Exception
	{
		dir = Files.createTempDirectory("pdf").toFile();
		// The empty CSV gives two pages; with no records the chart has no category, yet the export
		// must not fail.
		List files = ExportEngineForViewer.exportToPDFFile(ExportTestSupport.result("/export/empty.csv", "Empty"),
				new File(dir, "empty").getPath(), new PDFParameter(), null);
		PdfReader reader = new PdfReader((String) files.get(0));
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(text(reader, 1).contains("Page 1 of 2"));
	}

	/** A runtime whose version string is a bare feature number, as "21", still gets the bookmarks. */
	@Test
	public void writesTheTocOnATwoCharacterJavaVersion() throws Exception
	{
		String version = System.getProperty("java.version");
		// The property is changed for the whole JVM, so the finally block restores it for the
		// tests that follow.
		System.setProperty("java.version", "21");
		try {
			PDFParameter param = new PDFParameter();
			param.setToc(true);
			PdfReader reader = new PdfReader((String) export(param).get(0));
			assertEquals("Orders", ((HashMap) SimpleBookmark.getBookmark(reader).get(0)).get("Title"));
		} finally {
			System.setProperty("java.version", version);
		}
	}

	@Test
	public void writesADrillDownFileForEachGroup() throws Exception
	{
		PDFParameter param = new PDFParameter();
		param.setDrill(true);
		List files = export(param);
		// The main file comes first, then one file per group named orders_<group>.pdf, in group
		// order.
		assertEquals(3, files.size());
		assertEquals(new File(dir, "orders_Red.pdf").getPath(), files.get(1));
		assertEquals(new File(dir, "orders_Blue.pdf").getPath(), files.get(2));
		assertTrue(text(new PdfReader((String) files.get(1)), 1).contains("Anna Berg"));
	}

	@Test
	public void leavesTheResultPaintableForTheNextExport() throws Exception
	{
		Communicator comm = ExportTestSupport.orders();
		dir = Files.createTempDirectory("pdf").toFile();
		// The same result object is exported twice; the PostScript export afterwards must still
		// reach all four pages, which "%%Page: 4" shows.
		new ExportToPDF(comm, new PDFParameter()).exportToFile(new File(dir, "orders").getPath());
		String ps = new File(dir, "orders.ps").getPath();
		ExportEngineForViewer.exportToPsFile(comm, ps, new PSParameter(), null);
		assertTrue(new String(Files.readAllBytes(new File(ps).toPath()), "ISO-8859-1").contains("%%Page: 4"));
	}

	static void assertRefused(String file, String password) throws Exception
	{
		try {
			// A null password opens the file with no password; the test passes only when the
			// reader throws BadPasswordException.
			new PdfReader(file, password == null ? null : password.getBytes());
			fail("opened with " + password);
		} catch(BadPasswordException e) {
		}
	}

	/** The export and a copy of some of its pages open only with the password. */
	@Test
	public void anEncryptedFileOpensOnlyWithItsPassword() throws Exception
	{
		PDFParameter param = new PDFParameter();
		param.setPassword("secret");
		String file = (String) export(param).get(0);
		assertRefused(file, "wrong");
		assertRefused(file, null);
		PdfReader reader = new PdfReader(file, "secret".getBytes());
		assertTrue(reader.isEncrypted());
		assertTrue(text(reader, 1).contains("Anna Berg"));

		PDFImporter importer = new PDFImporter(param);
		importer.openSourcePDFFile(file);
		String copy = new File(dir, "copy.pdf").getPath();
		// Copies pages 2 to 3 inclusive, so the copy has 2 pages and its first is result page 2,
		// which holds "Gus Hale".
		importer.importPDFFile(copy, 2, 3);
		importer.closeSourcePDFFile();
		assertRefused(copy, "wrong");
		reader = new PdfReader(copy, "secret".getBytes());
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(text(reader, 1).contains("Gus Hale"));
	}

	/** Every part stays under the size unless it holds a single page; the parts keep the page order. */
	@Test
	public void splitsIntoPartsUnderTheSize() throws Exception
	{
		PDFParameter param = new PDFParameter();
		// The check below reads this limit as 6000 bytes; a part may go over it only when it holds
		// a single page.
		param.setMaxSizeOfOneFile(6);
		List files = export(param);
		assertTrue(files.size() > 1);
		int page = 0;
		for(int i = 0; i < files.size(); i++) {
			File part = new File((String) files.get(i));
			// Parts are named by position and total, as orders_1of3.pdf for the first of three.
			assertEquals("orders_" + (i + 1) + "of" + files.size() + ".pdf", part.getName());
			PdfReader reader = new PdfReader(part.getPath());
			assertTrue(part.length() <= 6000 || reader.getNumberOfPages() == 1);
			for(int p = 1; p <= reader.getNumberOfPages(); p++)
				assertTrue(text(reader, p).contains("Page " + (++page) + " of 4"));
		}
		assertEquals(4, page);
		// only the parts are left
		assertEquals(files.size(), dir.list().length);
	}

	/** With a size limit and no page chosen in the result, nothing is written and nothing is split. */
	@Test
	public void aSizeLimitWithNoChosenPageWritesNothing() throws Exception
	{
		PDFParameter param = new PDFParameter();
		param.setMaxSizeOfOneFile(6);
		// The result has only 4 pages, so page 9 chooses nothing.
		param.setExportPages(new int[] {9});
		List files = export(param);
		assertEquals(1, files.size());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void exportsTheChosenPagesAndCopiesPageRanges() throws Exception
	{
		PDFParameter param = new PDFParameter();
		// The chosen page comes first, then the range 4 to 4, giving a 2-page file in that order.
		param.setExportPages(new int[] {2});
		param.setExportPageRange(new int[][] {{4, 4}});
		PdfReader reader = new PdfReader((String) export(param).get(0));
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(text(reader, 1).contains("Page 2 of 4"));
		assertTrue(text(reader, 2).contains("Page 4 of 4"));

		String whole = (String) export(new PDFParameter()).get(0);
		PDFImporter importer = new PDFImporter(new PDFParameter());
		importer.openSourcePDFFile(whole);
		assertEquals(4, importer.getTotalPagesNumberOfSourcePDF());
		String copy = new File(dir, "copy.pdf").getPath();
		importer.importPDFFile(copy, 3, 4);
		// a range past the last page writes nothing
		importer.importPDFFile(new File(dir, "none.pdf").getPath(), 3, 5);
		importer.closeSourcePDFFile();
		reader = new PdfReader(copy);
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(text(reader, 2).contains("Page 4 of 4"));
		assertTrue(!new File(dir, "none.pdf").exists());
	}
}
