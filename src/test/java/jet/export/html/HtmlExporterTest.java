/*
 * Builds a report result by loading a CSV into the engine, writing it to bytes and reading it back
 * through the loader, then exports it to HTML in several modes. The output is parsed with Swing's
 * HTML parser through Page, which collects the decoded text, the src/href links and the anchor
 * names. linksResolve checks that each local link names an existing file, and an anchor in it if
 * the link has one. Each test exports into its own new folder from the TemporaryFolder rule, and
 * most call result() afresh, so a change one test makes to a result never reaches another.
 */
package jet.export.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import engine.ReportEngine;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.export.ExportEngineForViewer;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAByteArrayInputStream;

/**
 * HTML exports of a result the engine stand-in makes from parts.csv: groups "A & B" (page 1),
 * "C" (page 2) and "D" (page 3), the chart (page 4) and the table of all records (page 5).
 */
public class HtmlExporterTest {

	/**
	 * Round-trips the engine's output through a byte stream, so the result is read the way a
	 * stored result file is read. The first key of the report infos names the report; its value is
	 * a Vector whose first element is a String[], and the first entry of that array is passed as
	 * the type.
	 */
	static Communicator result() throws Exception {
		ReportEngine engine = new ReportEngine();
		engine.load(new File(HtmlExporterTest.class.getResource("/html/parts.csv").toURI()), "Parts");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		engine.write(bos, false);
		RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream(bos.toByteArray()));
		loader.openFile();
		Map infos = loader.getReportInfos();
		// Takes whichever key the map's iteration gives first; with only one report in the result
		// that is the only choice.
		String name = (String) infos.keySet().iterator().next();
		String type = ((String[]) ((Vector) infos.get(name)).get(0))[0];
		return loader.getCommunicator(name, type);
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call makes a new empty folder, which the rule deletes after the test, so the files
	 * counted by a test are only its own.
	 */
	File dir() throws Exception {
		return tmp.newFolder();
	}

	/** A page parsed: its text (entities decoded), its src/href links and its anchor names. */
	static class Page extends HTMLEditorKit.ParserCallback {
		/**
		 * Kept raw so tests can match markup the parser does not expose, such as usemap and map
		 * attributes.
		 */
		String html;
		StringBuffer text = new StringBuffer();
		/**
		 * Holds every src and href value in document order, with entities already decoded by the
		 * parser.
		 */
		List links = new ArrayList();
		List names = new ArrayList();

		Page(String html) throws Exception {
			this.html = html;
			// Field initializers run before this call, so the callbacks below can append to the
			// buffers while the constructor parses; true makes the parser ignore any charset
			// declaration in the page.
			new ParserDelegator().parse(new StringReader(html), this, true);
		}

		public void handleText(char[] data, int pos) {
			// The newline keeps runs from neighbouring elements apart, so has() cannot match a
			// string made of two runs joined together.
			text.append(data).append('\n');
		}

		public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
			// Start tags go through the same code as empty tags, so both a and img links are
			// collected.
			handleSimpleTag(t, a, pos);
		}

		public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
			// A tag carrying both src and href adds both values.
			for (Object k : new Object[] {HTML.Attribute.SRC, HTML.Attribute.HREF})
				if (a.getAttribute(k) != null)
					links.add(a.getAttribute(k).toString());
			if (a.getAttribute(HTML.Attribute.NAME) != null)
				names.add(a.getAttribute(HTML.Attribute.NAME).toString());
		}

		/**
		 * Searches the decoded text, so "&amp;" in the markup is matched as "&".
		 */
		boolean has(String s) {
			return text.indexOf(s) != -1;
		}
	}

	static Page page(File f) throws Exception {
		return new Page(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}

	/** Every local src/href of the page names a file of the directory and an anchor in it. */
	static void linksResolve(File dir, String fileName) throws Exception {
		// Example: "parts_12_2.html#a2_48x120" gives file "parts_12_2.html" and anchor
		// "a2_48x120"; "#page_2" gives an empty file part, which means the page itself.
		Page p = page(new File(dir, fileName));
		for (int i = 0; i < p.links.size(); i++) {
			String link = (String) p.links.get(i);
			// Links starting with "http:" point outside the export directory and are not checked.
			if (link.startsWith("http:"))
				continue;
			int hash = link.indexOf('#');
			String file = hash < 0 ? link : link.substring(0, hash);
			File target = file.length() == 0 ? new File(dir, fileName) : new File(dir, file);
			assertTrue(fileName + " links " + link, target.isFile());
			// Only name attributes are collected, so the anchor must be an element with that name;
			// an id alone does not satisfy the check.
			if (hash >= 0)
				assertTrue(fileName + " links " + link, page(target).names.contains(link.substring(hash + 1)));
		}
	}

	static List export(File d, HtmlParameter p) throws Exception {
		// Every export writes "parts.html" into the given folder; the returned list holds the
		// paths of the files written.
		return ExportEngineForViewer.exportToHtmlFile(result(), new File(d, "parts.html").getPath(), p, null);
	}

	@Test
	public void pagesWithNavigatorCssAndChartImage() throws Exception {
		File d = dir();
		HtmlParameter p = new HtmlParameter();
		// In multi-file mode the pages become parts_1.html to parts_5.html, numbered by result
		// page.
		p.setIsExportToMultiFiles(true);
		List files = export(d, p);
		for (int i = 1; i <= 5; i++) {
			assertTrue(files.contains(new File(d, "parts_" + i + ".html").getPath()));
			linksResolve(d, "parts_" + i + ".html");
		}
		assertTrue(files.contains(new File(d, "parts.css").getPath()));
		// five pages, the chart's image, the group pictures' image and the CSS
		assertEquals(8, files.size());

		Page p1 = page(new File(d, "parts_1.html"));
		// Page 1 links the stylesheet, the next page and the last page through the navigator.
		assertTrue(p1.links.containsAll(java.util.Arrays.asList("parts.css", "parts_2.html", "parts_5.html")));
		// Finding "Nuts & <Bolts>" in the decoded text shows the data's ampersand and angle
		// brackets were written as entities, not as tags.
		assertTrue(p1.has("Nuts & <Bolts>") && p1.has("Washers") && p1.has("Page 1 of 5"));
		Page p2 = page(new File(d, "parts_2.html"));
		assertTrue(p2.has("Hinges \"brass\"") && !p2.has("Washers") && !p2.has("Springs"));
		assertTrue(p2.links.containsAll(java.util.Arrays.asList("parts_1.html", "parts_3.html")));
		Page p3 = page(new File(d, "parts_3.html"));
		assertTrue(p3.has("Springs") && !p3.has("Hinges"));

		// the chart: its image file and the map the image uses, one area per bar at least
		String chart = page(new File(d, "parts_4.html")).html;
		// Relies on the chart's image being the fourth path in the returned list, after the first
		// three pages.
		String image = (String) files.get(3);
		assertTrue(image.matches(".*parts_4_\\d+\\.jpg"));
		// The map name is the digits of the image name: "parts_4_123.jpg" gives "123", which must
		// appear both in usemap and as the map's name.
		String map = new File(image).getName().replaceAll("parts_4_(\\d+)\\.jpg", "$1");
		assertTrue(chart.contains("usemap=\"#" + map + "\"") && chart.contains("<map name=\"" + map + "\">"));
		// Splitting on "<area " gives one piece more than the number of areas, so more than 3
		// pieces means at least 3 areas.
		assertTrue(chart.split("<area ").length > 3);
		String css = new String(Files.readAllBytes(new File(d, "parts.css").toPath()));
		assertTrue(css.contains(".pagenum{") && css.contains(".c0{"));
	}

	@Test
	public void singleFile() throws Exception {
		File d = dir();
		// Without multi-file mode all five pages go into parts.html, separated by anchors page_1
		// to page_5.
		List files = export(d, new HtmlParameter());
		assertEquals(3, files.size());
		Page p = page(new File(d, "parts.html"));
		for (int i = 1; i <= 5; i++)
			assertTrue(p.names.contains("page_" + i));
		assertTrue(p.links.contains("#page_2") && p.links.contains("#page_5"));
		assertTrue(p.has("Nuts & <Bolts>") && p.has("Hinges \"brass\"") && p.has("Springs"));
		linksResolve(d, "parts.html");
	}

	@Test
	public void dhtmlFramesetWithToc() throws Exception {
		File d = dir();
		HtmlParameter p = new HtmlParameter();
		p.setDhtml(true);
		p.setIsExportToMultiFiles(true);
		List files = export(d, p);
		Page frames = page(new File(d, "parts_1.html"));
		// parts_1.html is a frameset whose frames load the contents page parts_11.html and the
		// first content page parts_12_1.html; content pages are parts_12_1 to parts_12_5.
		assertTrue(frames.links.containsAll(java.util.Arrays.asList("parts_11.html", "parts_12_1.html")));
		linksResolve(d, "parts_1.html");
		// the parser gives the no-frames part as text: its link leads to the first page too
		assertEquals(java.util.Arrays.asList("parts_12_1.html"), new Page(frames.text.toString()).links);
		Page toc = page(new File(d, "parts_11.html"));
		assertTrue(toc.has("A & B") && toc.has("C") && toc.has("D"));
		// The contents tree's icon is written as label.gif beside the pages and is listed among
		// the exported files.
		assertTrue(toc.links.contains("label.gif") && files.contains(new File(d, "label.gif").getPath()));
		assertTrue(toc.links.contains("parts_12_2.html#a2_48x120"));
		// the root node has the template's font size
		java.util.regex.Matcher size = java.util.regex.Pattern.compile("tocNode\"style=\"font-size:([0-9.]+)").matcher(toc.html);
		assertTrue(size.find() && Double.parseDouble(size.group(1)) > 0);
		linksResolve(d, "parts_11.html");
		for (int i = 1; i <= 5; i++)
			linksResolve(d, "parts_12_" + i + ".html");
		assertTrue(page(new File(d, "parts_12_3.html")).has("Springs"));
	}

	@Test
	public void bodyAndCssToStreams() throws Exception {
		File d = dir();
		ByteArrayOutputStream body = new ByteArrayOutputStream(), css = new ByteArrayOutputStream();
		// Writes only the page markup to one stream and the CSS to the other; images go into the
		// given directory and their paths are returned.
		List files = new HtmlExporter(result(), new HtmlParameter()).exportHtmlBodyToStream(body, css, d.getPath());
		String html = body.toString();
		// Without head or body tags the markup can be embedded in another page.
		assertFalse(html.contains("<head>") || html.contains("<body>"));
		Page p = new Page(html);
		assertTrue(p.has("Nuts & <Bolts>") && p.has("Page 5 of 5"));
		// the chart's image and the group pictures' one, in the image directory
		assertEquals(2, files.size());
		String image = new File((String) files.get(0)).getName();
		assertTrue(new File(d, image).isFile() && p.links.contains(image));
		// the CSS holds the navigator's rules and the style of the field's class
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("class=\"(c\\d+)\"[^>]*>\\s*Nuts &amp;").matcher(html);
		assertTrue(m.find());
		assertTrue(css.toString().contains(".pagenum{") && css.toString().contains("." + m.group(1) + "{font-family:"));
	}

	@Test
	public void drillDownPagesOfTheGroups() throws Exception {
		File d = dir();
		HtmlParameter p = new HtmlParameter();
		p.setIsExportToMultiFiles(true);
		// With drill-down each group value gets a detail page named parts_<value>.html, here
		// parts_C.html for group C.
		p.setIsIncludeDrillDownFile(true);
		List files = export(d, p);
		assertTrue(files.contains(new File(d, "parts_2.html").getPath()) && files.contains(new File(d, "parts_C.html").getPath()));
		// the group value links to its detail page, which links back to the group on its page
		Page p2 = page(new File(d, "parts_2.html"));
		assertTrue(p2.links.contains("parts_C.html") && p2.html.contains("<a href=\"parts_C.html\" >C</a>"));
		Page detail = page(new File(d, "parts_C.html"));
		assertTrue(detail.has("Hinges \"brass\"") && !detail.has("Washers") && detail.has("Back"));
		// The detail page's link back carries the anchor parts_C, which must exist on page 2.
		assertTrue(detail.links.contains("parts_2.html#parts_C"));
		// Checks the links of every HTML file written, detail pages included.
		for (int i = 0; i < files.size(); i++)
			if (files.get(i).toString().endsWith(".html"))
				linksResolve(d, new File(files.get(i).toString()).getName());
	}

	@Test
	public void dhtmlOfASheetWithoutToc() throws Exception {
		ReportEngine engine = new ReportEngine();
		engine.load(new File(HtmlExporterTest.class.getResource("/html/parts.csv").toURI()), "Parts");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Written with true, the report set holds a "Parts Table" sheet, loaded directly by name
		// with type "Page".
		engine.write(bos, true);
		RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream(bos.toByteArray()));
		loader.openFile();
		// the table sheet of the report set has no table of contents
		Communicator table = loader.getCommunicator("Parts Table", "Page");
		File d = dir();
		HtmlParameter p = new HtmlParameter();
		p.setDhtml(true);
		p.setIsExportToMultiFiles(true);
		ExportEngineForViewer.exportToHtmlFile(table, new File(d, "parts.html").getPath(), p, null);
		// The contents page file is still written for a sheet that has no table of contents.
		assertTrue(new File(d, "parts_11.html").isFile());
		assertTrue(page(new File(d, "parts_12_1.html")).has("Hinges \"brass\""));
	}

	@Test
	public void attributeValuesFromPropertiesAreEscaped() throws Exception {
		Communicator comm = result();
		jet.datastream.DSPage page = comm.getPage(1);
		jet.datastream.JRObjectResult field = null;
		// Looks only one level deep: among the children of the containers on page 1, the DSField
		// whose text is "Washers"; if none is found, field stays null and the next setProperty
		// fails.
		for (int i = 0; field == null && i < page.size(); i++)
			if (page.getObject(i) instanceof jet.util.Containable) {
				Vector c = ((jet.util.Containable) page.getObject(i)).getChildren();
				for (int j = 0; field == null && c != null && j < c.size(); j++)
					if (c.get(j) instanceof jet.datastream.DSField && c.get(j).toString().equals("Washers"))
						field = (jet.datastream.JRObjectResult) c.get(j);
			}
		// Holds a double quote, an ampersand and angle brackets, the four characters that must be
		// escaped inside an attribute value.
		String title = "say \"hi\" & <b>";
		((jet.datastream.DSTemplate) field.getTemplate()).setProperty("ExternalTitle", title);
		File d = dir();
		ExportEngineForViewer.exportToHtmlFile(comm, new File(d, "parts.html").getPath(), new HtmlParameter(), null);
		String html = page(new File(d, "parts.html")).html;
		assertTrue(html.contains(" title=\"say &quot;hi&quot; &amp; &lt;b&gt;\""));
		// The raw text must appear nowhere, not just be absent from the title attribute.
		assertFalse(html.contains(title));
	}

	@Test
	public void encodesTextsAndNamesFiles() throws Exception {
		// The four characters are replaced and a null text gives an empty string.
		assertEquals("a &amp; &lt;b&gt; &quot;c&quot;", HtmlUtil.HTMLEncode("a & <b> \"c\""));
		assertEquals("", HtmlUtil.HTMLEncode(null));
		// A space becomes %20 and a non-ASCII character its UTF-8 bytes percent-encoded, while the
		// scheme, slashes, ? and = stay as they are.
		assertEquals("http://h/a%20b?x=%C3%A9", HtmlUtil.encodeURL("http://h/a b?x=\u00e9"));
		// Each of /, : and ? becomes an underscore; spaces are kept.
		assertEquals("A _ B_C_", HtmlUtil.escapeFileName("A / B:C?"));
		// Returns the file's name without its directory and extension.
		assertEquals("parts", HtmlUtil.getHtmlFileNameHeader(new File("/x/parts.html")));
	}
}
