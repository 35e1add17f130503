/*
 * Exports the orders result from ExportTestSupport to a text file through ExportEngineForViewer
 * and checks its lines. The two-argument export runs any result into a new temporary folder under
 * the base name orders. It then reads back, as UTF-8, the orders.txt it expects as the first file
 * returned. The tests cover the fixed grid layout, leaving out headers and footers, Windows line
 * ends, and the delimited format with its quoting and repeated values.
 */
package jet.export.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.export.ExportEngineForViewer;
import jet.export.ExportTestSupport;

/**
 * Text exports of the orders result, as the viewer bean asks for them.
 */
public class ExportToTextTest
{
	static String export(TextParameter param) throws Exception
	{
		return export(ExportTestSupport.orders(), param);
	}

	static String export(Communicator comm, TextParameter param) throws Exception
	{
		File dir = Files.createTempDirectory("text").toFile();
		List files = ExportEngineForViewer.exportToTextFile(comm,
				new File(dir, "orders").getPath(), param, null);
		assertEquals(new File(dir, "orders.txt").getPath(), files.get(0));
		return new String(Files.readAllBytes(new File((String) files.get(0)).toPath()), "UTF-8");
	}

	@Test
	public void writesThePageTextsOnTheirGrid() throws Exception
	{
		TextParameter param = new TextParameter();
		param.setCompress(true);
		String text = export(param);
		// UTF-8 results start with a byte order mark
		assertTrue(text.startsWith("\ufeff"));
		// With the mark cut off, lines[0] is the title, lines[1] the column headings, lines[2] the
		// group and lines[3] and lines[4] the records.
		String lines[] = text.substring(1).split("\n");
		assertEquals("Orders", lines[0].trim());
		assertEquals("Red", lines[2].trim());
		assertTrue(lines[3].trim().matches("Red +Anna Berg +12"));
		// Values are placed at the columns of their headings, so Player in lines[1] and Anna Berg
		// in lines[3] start at the same index.
		assertEquals(lines[1].indexOf("Player"), lines[3].indexOf("Anna Berg"));
		assertEquals(lines[1].indexOf("Score"), lines[4].indexOf("7"));
		assertEquals("Page 1 of 4", lines[5].trim());
		assertTrue(lines[10].trim().matches("Blue +Gus Hale +3"));
		assertTrue(text.trim().endsWith("Page 4 of 4"));
	}

	@Test
	public void leavesOutHeadersAndFootersAndEndsLinesForWindows() throws Exception
	{
		TextParameter param = new TextParameter();
		param.setCompress(true);
		param.setHasHeadFoot(false);
		param.setForWinExport(true);
		String text = export(param);
		assertFalse(text.contains("Orders"));
		assertFalse(text.contains("Page 1"));
		assertTrue(text.contains("Anna Berg"));
		// split drops trailing empty strings, and equal counts for \n and \r\n mean every line
		// feed follows a carriage return.
		assertEquals(text.split("\n").length, text.split("\r\n").length);
	}

	@Test
	public void delimitedFormatWritesARowOfValuesALine() throws Exception
	{
		TextParameter param = new TextParameter();
		param.setNormalTextFile(false);
		param.setDelimiter(';');
		// The limit -1 keeps the trailing empty string, so an empty last element shows the file
		// ends with a line break.
		String lines[] = export(param).substring(1).split("\n", -1);
		assertEquals("Orders", lines[0]);
		assertEquals("Team;Player;Score", lines[1]);
		assertEquals("Red", lines[2]);
		assertEquals("Red;Anna Berg;12", lines[3]);
		assertEquals("Red;Carl Dunn;7", lines[4]);
		assertEquals("Page 1 of 4", lines[5]);
		// Each page repeats its title, and the delimited format writes it as a line of its own.
		assertEquals("Orders", lines[6]);
		// the table page: its header row, then the records
		assertEquals("Blue;Gus Hale;3", lines[lines.length - 3]);
		assertEquals("Page 4 of 4", lines[lines.length - 2]);
		assertEquals("", lines[lines.length - 1]);
	}

	/**
	 * quoted.csv: Anna's name holds quotes, Carl (Red) and Eva (Blue, on the next page) have no
	 * score.
	 */
	@Test
	public void delimitedFormatQuotesValuesAndRepeatsAColumnDownItsPage() throws Exception
	{
		TextParameter param = new TextParameter();
		param.setNormalTextFile(false);
		param.setUseQuoteMark(true);
		param.setRepeat(true);
		param.setHasHeadFoot(false);
		param.setForWinExport(true);
		// The result comes from quoted.csv under the report name Scores; substring(1) drops the
		// byte order mark.
		String text = export(ExportTestSupport.result("/export/quoted.csv", "Scores"), param).substring(1);
		String lines[] = text.split("\r\n");
		assertEquals(text.split("\n").length, lines.length);
		// With quote marks on, every value is quoted and a quote inside a value is doubled.
		assertEquals("\"Red\",\"Anna \"\"Ace\"\" Berg\",\"12\"", lines[0]);
		// Carl has no score, so with repeat on, the 12 from Anna's row above is written in its
		// place.
		assertEquals("\"Red\",\"Carl Dunn\",\"12\"", lines[1]);
		// a new page starts with no values above; the comma is the delimiter when none is set
		assertEquals("\"Blue\",\"Eva Frost\"", lines[2]);
		assertFalse(text.contains("Scores"));
	}
}
