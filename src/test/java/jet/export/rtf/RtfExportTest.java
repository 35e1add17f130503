/*
 * Exports a report result to RTF in positioned and flow modes and checks the written file. teams
 * builds a Communicator by having ReportEngine write a result to memory and loading it back
 * through RSTLoadControler. export writes the RTF through ExportEngineForViewer and checks its
 * brace structure, and text strips the RTF down to its visible characters. fields and
 * holdsEveryPage then require every non-blank field text of every page to appear in that text.
 */
package jet.export.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import engine.ReportEngine;
import jet.bean.RtfParameter;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSTableCell;
import jet.datastream.JRObjectResult;
import jet.export.ExportEngineForViewer;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAByteArrayInputStream;
import jet.util.Containable;

/**
 * Both RTF modes written through the viewer's export engine from a result the engine stand-in
 * makes of export/teams.csv (two groups, a chart page and a table page; no licence, so an
 * evaluation result).
 */
public class RtfExportTest
{
	static Communicator teams() throws Exception
	{
		ReportEngine engine = new ReportEngine();
		engine.load(new File(RtfExportTest.class.getResource("/export/teams.csv").toURI()), "Teams");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		engine.write(bos, false);
		RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream(bos.toByteArray()));
		loader.openFile();
		Map infos = loader.getReportInfos();
		String name = (String) infos.keySet().iterator().next();
		// The report infos map each report name to a Vector of String arrays; the first element of
		// its first array is passed to getCommunicator together with the first report name.
		return loader.getCommunicator(name, ((String[]) ((Vector) infos.get(name)).get(0))[0]);
	}

	/** Writes the RTF and returns its source; checks it is one balanced group. */
	static String export(Communicator comm, boolean flow) throws Exception
	{
		RtfParameter param = new RtfParameter();
		param.setExportFlow(flow);
		// The temporary file only reserves a unique path; deleting it leaves the name as the base
		// the exporter extends.
		File base = File.createTempFile("teams", "");
		base.delete();
		String name = base.getPath();
		List files = ExportEngineForViewer.exportToRtfFile(comm, name, param, null);
		assertEquals(1, files.size());
		File f = new File((String) files.get(0));
		f.deleteOnExit();
		byte b[] = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		in.read(b);
		in.close();
		// ISO-8859-1 maps every byte to one char, so RTF escapes and positions are kept one to
		// one.
		String rtf = new String(b, "ISO-8859-1");
		assertTrue(rtf.startsWith("{\\rtf1"));
		// A backslash skips the character after it, so the escaped braces \{ and \} are not
		// counted. Once depth returns to 0 the outer group is closed, and only whitespace may
		// follow it.
		int depth = 0;
		for(int i = 0; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if(c == '\\')
				i++;
			else if(c == '{')
				depth++;
			else if(c == '}' && --depth == 0)
				assertEquals("text after the document group", "", rtf.substring(i + 1).trim());
		}
		assertEquals(0, depth);
		return rtf;
	}

	/** The text of an RTF source: \\uN gives the character, the N fallback bytes after it are skipped. */
	static String text(String rtf)
	{
		StringBuffer sb = new StringBuffer();
		int uc = 1;
		for(int i = 0; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if(c == '{' || c == '}' || c == '\r' || c == '\n')
				continue;
			if(c != '\\') {
				sb.append(c);
				continue;
			}
			int j = ++i;
			while(j < rtf.length() && Character.isLetter(rtf.charAt(j)))
				j++;
			// This is a control symbol. A \' is followed by two hex digits, which are skipped, so
			// that character is dropped from the text; any other symbol, such as \{ or \\, stands
			// for its own character.
			if(j == i) {
				if(rtf.charAt(i) == '\'')
					i += 2;
				else
					sb.append(rtf.charAt(i));
				continue;
			}
			String word = rtf.substring(i, j);
			int k = j;
			while(k < rtf.length() && (Character.isDigit(rtf.charAt(k)) || rtf.charAt(k) == '-'))
				k++;
			int n = k > j ? Integer.parseInt(rtf.substring(j, k)) : 0;
			// A space after a control word is its delimiter and is consumed; otherwise i stops on
			// the word's last character so the loop moves on to the next.
			i = k < rtf.length() && rtf.charAt(k) == ' ' ? k : k - 1;
			if(word.equals("uc"))
				uc = n;
			else if(word.equals("u")) {
				// The cast keeps the low 16 bits, so a negative parameter such as -4 gives char
				// 65532.
				sb.append((char) n);
				for(int s = 0; s < uc; s++)
					i += rtf.charAt(i + 1) == '\\' ? 4 : 1;
			}
		}
		return sb.toString();
	}

	/** the texts of the fields of a page or container, table cells counted */
	static void fields(Containable c, List texts, int[] cells)
	{
		// cells is a one-element array, so the count of DSTableCell objects adds up across the
		// recursion and across all pages.
		for(int i = 0; i < c.getChildren().size(); i++) {
			JRObjectResult o = (JRObjectResult) c.getChildren().get(i);
			if(o instanceof DSTableCell)
				cells[0]++;
			if(o instanceof DSField && o.toString().trim().length() > 0)
				texts.add(o.toString().trim());
			if(o instanceof Containable)
				fields((Containable) o, texts, cells);
		}
	}

	static void holdsEveryPage(Communicator comm, String text) throws Exception
	{
		int cells[] = {0};
		// Page numbers run from 1 to getPageNum inclusive.
		for(int p = 1; p <= comm.getPageNum(); p++) {
			List texts = new Vector();
			fields(comm.getPage(p), texts, cells);
			for(int i = 0; i < texts.size(); i++)
				assertTrue("page " + p + ": " + texts.get(i), text.indexOf((String) texts.get(i)) >= 0);
		}
		// the table page: a header row and one row per record, three cells each
		assertEquals(15, cells[0]);
	}

	@Test
	public void positionedRtfPlacesEveryPageTheTableAndTheMark() throws Exception
	{
		Communicator comm = teams();
		String rtf = export(comm, false);
		String text = text(rtf);
		holdsEveryPage(comm, text);
		assertTrue(text, text.indexOf("Kühn {Jr}") >= 0);
		assertTrue(text.indexOf(ExportToRtf.EVAL) >= 0);
		// Positioned mode places objects as shapes measured from the margins and writes no header
		// group.
		assertTrue(rtf.indexOf("\\shpbxmargin\\shpbymargin") > 0);
		assertTrue(rtf.indexOf("\\header") < 0);
		assertTrue(rtf.indexOf("\\cell") > 0);
	}

	@Test
	public void flowRtfHasHeaderFooterAndTheBodyAsRows() throws Exception
	{
		Communicator comm = teams();
		String rtf = export(comm, true);
		String text = text(rtf);
		holdsEveryPage(comm, text);
		assertTrue(text.indexOf(ExportToRtfFlow.EVAL) >= 0);
		// In flow mode the page header and footer are groups of their own, the header first. The
		// title Teams must lie between them, and the body rows must come after the footer.
		int header = rtf.indexOf("{\\header"), footer = rtf.indexOf("{\\footer");
		assertTrue(header > 0 && footer > header);
		assertTrue(text(rtf.substring(header, footer)).indexOf("Teams") >= 0);
		assertTrue(rtf.indexOf("\\row", footer) > 0);
	}
}
