/*
 * Writes a result from sales.csv with ReportEngine and reads it back through RSTLoadControler,
 * then checks pages, search, table of contents, records, drill-down, the chart, report sets and
 * the refusal of broken input. The inputs are a file, plain and random-access streams, a zip
 * entry, a stream with leading HTML and an HTTP server. result builds the bytes, open keeps the
 * call order every test needs, and customers reads one field per matching section of a page. Each
 * test builds its own loader, so the tests share no state.
 */
package jet.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import engine.ReportEngine;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.ie.io.RAByteArrayInputStream;
import jet.ie.io.RAHTTPInput;
import jet.util.VersionControlable;

/**
 * Result files written by the engine stand-in from the test CSV, read back through the loader.
 */
public class RSTLoadControlerTest
{
	/**
	 * Loads the sales.csv test resource under the name Sales and returns the written bytes. With
	 * reportSet true, the output is a report set; the last find test shows it has two sheets.
	 */
	static byte[] result(boolean reportSet) throws Exception
	{
		ReportEngine engine = new ReportEngine();
		engine.load(new File(RSTLoadControlerTest.class.getResource("/engine/sales.csv").toURI()), "Sales");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		engine.write(bos, reportSet);
		return bos.toByteArray();
	}

	/**
	 * openFile is called before the info map is read. The first key of that map is taken as the
	 * report name, and the first String of the first array in its Vector as the type; with a
	 * single report these are the only choices.
	 */
	static Communicator open(RSTLoadControler loader) throws Exception
	{
		loader.openFile();
		Map infos = loader.getReportInfos();
		String name = (String) infos.keySet().iterator().next();
		String type = ((String[]) ((Vector) infos.get(name)).get(0))[0];
		return loader.getCommunicator(name, type);
	}

	/** the Customer values of the detail sections of a page, in order */
	static String customers(DSPage page)
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < page.size(); i++) {
			JRObjectResult obj = page.getObject(i);
			// Only objects with type code 519 count. For each one, the object at index 1 is read
			// and its value is appended with a trailing semicolon, so Cobalt Inc and Delta Ltd
			// give Cobalt Inc;Delta Ltd;.
			if(obj.getObjectType() == 519) {
				DSDBField f = (DSDBField) ((DSSection) obj).getObject(1);
				sb.append(f.getValue().toString()).append(';');
			}
		}
		return sb.toString();
	}

	@Test
	public void opensFromFileStreamAndBytesWithPagesInOrder() throws Exception
	{
		byte b[] = result(false);
		File f = File.createTempFile("sales", ".rst");
		f.deleteOnExit();
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(b);
		fo.close();

		// The zip holds the same bytes in one entry, and the HTML copy puts a line of text before
		// them. Only that HTML input is opened with the second constructor argument set to true.
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		ZipOutputStream zo = new ZipOutputStream(zipped);
		zo.putNextEntry(new ZipEntry("sales.rst"));
		zo.write(b);
		zo.close();
		ByteArrayOutputStream html = new ByteArrayOutputStream();
		html.write("<html><body>result follows\n".getBytes());
		html.write(b);

		RSTLoadControler loaders[] = {new RSTLoadControler(f.getPath()),
				new RSTLoadControler(new ByteArrayInputStream(b), false), new RSTLoadControler(new RAByteArrayInputStream(b)),
				new RSTLoadControler(new ByteArrayInputStream(zipped.toByteArray()), false),
				new RSTLoadControler(new ByteArrayInputStream(html.toByteArray()), true)};
		for(int i = 0; i < loaders.length; i++) {
			Communicator comm = open(loaders[i]);
			// Every source must give the same version number, the no-report-set key and a single
			// attached report; the comma in Bolt, Nut & Co shows why customers separates names
			// with semicolons.
			assertEquals(VersionControlable.PJF_VER_NO, loaders[i].readVersionNumber());
			assertTrue(loaders[i].getReportInfos().containsKey(RSTLoadControler.NO_REPORT_SET));
			assertEquals(1, loaders[i].getReportAttachInfo().size());
			// East (3 records), West (2), North (1), the chart, then the table
			assertEquals(5, comm.getPageNum());
			assertEquals("Acme Tools;Bolt, Nut & Co;Frame Works;", customers(comm.getPage(1)));
			assertEquals("Cobalt Inc;Delta Ltd;", customers(comm.getPage(2)));
			assertEquals("Echo Foods;", customers(comm.getPage(3)));
			// no licence here: the result is an evaluation result
			assertEquals(1, ((DataStream) comm.getDataStream(0)).ie());
		}
	}

	/** The chart page shows Amount summed by Region: painted, and one map area per group. */
	@Test
	public void theChartShowsTheSumsByGroup() throws Exception
	{
		Communicator comm = open(new RSTLoadControler(new RAByteArrayInputStream(result(false))));
		DSSection section = (DSSection) comm.getPage(4).getObject(1);
		DSChartPlatform chart = (DSChartPlatform) section.getObject(0);
		java.awt.Rectangle b = chart.getBounds();
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(b.width, b.height,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, b.width, b.height);
		chart.paint(g);
		g.dispose();
		int painted = 0;
		for(int x = 0; x < b.width; x++)
			for(int y = 0; y < b.height; y++)
				if((image.getRGB(x, y) & 0xffffff) != 0xffffff)
					painted++;
		// More than a twentieth of the chart's pixels must differ from white; for a 400 by 250
		// chart, that means more than 5,000 of its 100,000 pixels.
		assertTrue(painted > b.width * b.height / 20);

		String sums = "";
		java.util.List maps = chart.getHtmlDrilldownMap();
		for(int i = 0; i < maps.size(); i++) {
			Map area = (Map) maps.get(i);
			// Only map areas with a title are kept. Each contributes its xValue, which is the
			// group, and its title, which must contain that group's sum; the areas come in group
			// order.
			if(area.get("title") != null)
				sums += area.get("xValue") + "=" + area.get("title") + ";";
		}
		assertTrue(sums, sums.matches("East=[^;]*264\\.5[^;]*;West=[^;]*235\\.25[^;]*;North=[^;]*99\\.75[^;]*;"));
	}

	@Test
	public void findsTextListsGroupsAndGivesEachSheetItsCommunicator() throws Exception
	{
		Communicator comm = open(new RSTLoadControler(new RAByteArrayInputStream(result(false))));
		// The first search finds Delta Ltd on page 2. With the third argument true, the lowercase
		// delta is no longer found; with the fourth true, the partial Delt is not. With both set,
		// Acme, spelled as in the data and a whole word, is still found.
		FindResult r = comm.findNext("delta", 1, false, false);
		assertEquals(2, r.getPageIndex());
		assertEquals("Delta Ltd", r.getObject().toString());
		assertNull(comm.findNext("delta", 1, true, false));
		assertNull(comm.findNext("Delt", 1, false, true));
		// the table on page 4 holds every value too
		assertEquals(1, comm.findPrev("Acme", 3, true, true).getPageIndex());

		// The root of the table of contents has one node per group: East, West and North. West is
		// node 1 and points at page 2.
		DSTOC toc = comm.getDSTOC();
		TOCNode root = toc.getTOCNode();
		assertEquals(3, root.getNodeCount());
		assertEquals("West", root.getNode(1).getNodeDisplayValue());
		assertEquals(2, root.getNode(1).getPage());

		RSTLoadControler set = new RSTLoadControler(new RAByteArrayInputStream(result(true)));
		set.openFile();
		Map sheets = set.getReportAttachInfo();
		assertEquals(2, sheets.size());
		// Each sheet of the set has its own Communicator. The groups sheet has four pages and a
		// table of contents, while the table sheet has one page and no table of contents.
		Communicator groups = set.getCommunicator("Sales Groups", "Page");
		Communicator table = set.getCommunicator("Sales Table", "Page");
		assertEquals(4, groups.getPageNum());
		assertEquals(1, table.getPageNum());
		assertNotNull(groups.getDSTOC());
		assertNull(table.getDSTOC());
		// an unknown sheet name gives the first sheet
		assertTrue(set.getCommunicator("nothing", null) == groups);
	}

	@Test
	public void recordsDrillDownAndGroupBranchesOfAGroup() throws Exception
	{
		Communicator comm = open(new RSTLoadControler(new RAByteArrayInputStream(result(false))));
		// Record buffer 1 is read as a JDBC ResultSet. Row 5 of its six records has an Amount of
		// 35.25.
		ResultSet rs = comm.getDbBuffer(1).getDbBuffer();
		assertTrue(rs.next());
		assertEquals("Acme Tools", rs.getString("Customer"));
		assertTrue(rs.absolute(5));
		assertEquals(35.25, rs.getDouble("Amount"), 0);
		assertEquals(6, comm.sizeOfRecord(0));

		// Object 2 on page 2 is a section with type code 515. Its sub-index, record index and
		// template index request the drill-down page of West, which lists the group's two
		// customers; a record index of 99 gives null instead.
		DSSection gh = (DSSection) comm.getPage(2).getObject(2);
		assertEquals(515, gh.getObjectType());
		DSPage detail = comm.getDrillDownPage(gh.getDataStream().getSubIndex(), 2, gh.getRecordIndex(),
				gh.getTemplateIndex(), -1, gh);
		assertEquals("Cobalt Inc;Delta Ltd;", customers(detail));
		assertNull(comm.getDrillDownPage(-1, 2, 99, gh.getTemplateIndex(), -1));
		assertEquals(1, comm.getAllGroupBranch(2).length);
		assertEquals(gh.getRecordIndex(), comm.getGroupBranch(2, 0).getRecordIndex());
	}

	@Test
	public void readsAResultOverHttpWithTheSessionCookieOnceItIsReady() throws Exception
	{
		final byte b[] = result(false);
		final Vector cookies = new Vector();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jrserver", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException
			{
				cookies.addElement(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
				// the first request finds the result not ready yet
				if(cookies.size() == 1) {
					ex.sendResponseHeaders(202, -1);
				} else {
					ex.sendResponseHeaders(200, b.length);
					ex.getResponseBody().write(b);
				}
				ex.close();
			}
		});
		server.start();
		try {
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort()
					+ "/jrserver?jrs.cmd=jrs.get_temp_result&jrs.file=t1");
			Communicator comm = open(new RSTLoadControler(new RAHTTPInput(url, "JSESSIONID=s1", 50).getRandomInputable()));
			assertEquals(5, comm.getPageNum());
			assertEquals("Echo Foods;", customers(comm.getPage(3)));
			// Two identical cookies show that the session cookie was sent both with the 202
			// request and with the retry.
			assertEquals("[JSESSIONID=s1, JSESSIONID=s1]", cookies.toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void brokenAndTruncatedFilesAreRefused() throws Exception
	{
		byte b[] = result(false);
		byte junk[] = "not a result file at all".getBytes();
		// The cuts keep the first 6 bytes, half the file, and all but the last byte. One more copy
		// flips bit 0x40 of the middle byte and keeps the full length.
		int cuts[] = {6, b.length / 2, b.length - 1};
		Vector inputs = new Vector();
		inputs.addElement(junk);
		for(int i = 0; i < cuts.length; i++) {
			byte t[] = new byte[cuts[i]];
			System.arraycopy(b, 0, t, 0, t.length);
			inputs.addElement(t);
		}
		byte changed[] = (byte[]) b.clone();
		changed[b.length / 2] ^= 0x40;
		inputs.addElement(changed);
		for(int i = 0; i < inputs.size(); i++) {
			RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream((byte[]) inputs.elementAt(i)));
			try {
				open(loader);
				// Each of the five inputs, the junk included, must make open throw a
				// VersionException with a message.
				fail("input " + i + " was accepted");
			} catch(VersionException e) {
				assertNotNull(e.getMessage());
			}
		}
	}
}
