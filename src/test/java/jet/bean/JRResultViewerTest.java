package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.ReportEngine;

/**
 * The viewer bean on a result the engine stand-in writes from fruit.csv: the groups Harbour and
 * Market on pages 1 and 2, the chart on page 3 and the table on page 4.
 */
public class JRResultViewerTest
{
	static File rst;

	@BeforeClass
	public static void result() throws Exception
	{
		ReportEngine engine = new ReportEngine();
		engine.load(new File(JRResultViewerTest.class.getResource("/jet/bean/fruit.csv").toURI()), "Fruit");
		rst = File.createTempFile("fruit", ".rst");
		rst.deleteOnExit();
		FileOutputStream out = new FileOutputStream(rst);
		engine.write(out, false);
		out.close();
	}

	static JRResultViewer shown(JFrame frame) throws Exception
	{
		JRResultViewer viewer = new JRResultViewer(true);
		frame.getContentPane().add(viewer);
		frame.setSize(700, 500);
		frame.setVisible(true);
		viewer.setReportName(rst.getPath());
		viewer.runReport();
		assertEquals("OK", viewer.getStatus());
		return viewer;
	}

	/** the pixels of the viewer's page, below its buttons, as drawn now */
	static int[] drawn(JRResultViewer viewer) throws Exception
	{
		final java.awt.Component page = viewer.getComponent(3);
		final BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
		// on the event thread, after the events the last step queued
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				page.paint(image.getGraphics());
			}
		});
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	public void loadAndNavigate() throws Exception
	{
		JFrame frame = new JFrame();
		try {
			JRResultViewer viewer = shown(frame);
			assertEquals(1, viewer.getCurrentPageNumber());
			assertEquals(4, viewer.getTotalPageNumber());
			assertEquals(JRResultViewer.PORTRAIT, viewer.getPageOrientation());
			int[] first = drawn(viewer);
			// the buttons |< << >> >| of the panel on top
			JPanel buttons = (JPanel) viewer.getComponent(2);
			((JButton) buttons.getComponent(2)).doClick();
			assertEquals(2, viewer.getCurrentPageNumber());
			assertFalse(Arrays.equals(first, drawn(viewer)));
			((JButton) buttons.getComponent(3)).doClick();
			assertEquals(4, viewer.getCurrentPageNumber());
			assertFalse(buttons.getComponent(3).isEnabled());
			assertEquals(1, viewer.gotoPage(1));
			assertTrue(Arrays.equals(first, drawn(viewer)));
			// zoomed, the page is laid out again and the bars keep their place on it
			JScrollBar bar = (JScrollBar) viewer.getComponent(1);
			bar.setValue(100);
			viewer.zoom(200);
			assertFalse(Arrays.equals(first, drawn(viewer)));
			assertEquals(200, bar.getValue());
			// grown at the end of the page, the bar gives way and shows the whole new height
			bar.setValue(bar.getMaximum());
			viewer.setSize(viewer.getWidth(), viewer.getHeight() + 100);
			viewer.dispatchEvent(new ComponentEvent(viewer, ComponentEvent.COMPONENT_RESIZED));
			assertEquals(viewer.getHeight(), bar.getVisibleAmount());
			assertEquals(bar.getMaximum() - viewer.getHeight(), bar.getValue());
		} finally {
			frame.dispose();
		}
	}

	static String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(name).toPath()), "ISO-8859-1");
	}

	/**
	 * Each export writes its files from the shown result, the DHTML one a frame set with a table
	 * of contents, and the print lands in the printer stand-in.
	 */
	@Test
	public void exports() throws Exception
	{
		File dir = Files.createTempDirectory("bean").toFile();
		File printed = new File(dir, "printer.ps");
		System.setProperty("printer.file", printed.getPath());
		JFrame frame = new JFrame();
		try {
			JRResultViewer viewer = shown(frame);
			String base = new File(dir, "fruit").getPath();
			assertTrue(viewer.exportToPdf(base + ".pdf"));
			assertTrue(read(base + ".pdf").startsWith("%PDF"));
			viewer.printReport(null, null, false, false, false);
			assertEquals(5, read(printed.getPath()).split("%%Page: ").length);
			assertTrue(viewer.exportToPS(base + ".ps"));
			assertEquals(5, read(base + ".ps").split("%%Page: ").length);
			assertTrue(viewer.exportToText(base + ".txt", true));
			assertTrue(read(base + ".txt").indexOf("Cherries") > 0);
			assertTrue(viewer.exportToRtf(base + ".rtf"));
			assertEquals(base + ".rtf", viewer.getAllRtfFile().get(0));
			assertTrue(read(base + ".rtf").startsWith("{\\rtf"));
			assertTrue(viewer.exportToXML(base + ".xml", false));
			assertTrue(read((String) viewer.getAllXMLFile().get(0)).indexOf("Cherries") > 0);
			assertTrue(viewer.exportToXls(base + ".xls"));
			assertTrue(read((String) viewer.getAllXlsFile().get(0)).startsWith("\u00d0\u00cf\u0011\u00e0"));
			assertTrue(viewer.exportToHtml(base + ".html"));
			assertTrue(read((String) viewer.getAllHtmlFile().get(0)).indexOf("Apples") > 0);
			assertTrue(viewer.exportToDhtml(new File(dir, "d.html").getPath()));
			assertTrue(read((String) viewer.getAllHtmlFile().get(0)).indexOf("<FRAMESET") > 0);
		} finally {
			frame.dispose();
		}
	}

	/** a file that is not there is told in the status; nothing is shown and nothing exported */
	@Test
	public void missingFile() throws Exception
	{
		JRResultViewer viewer = new JRResultViewer(true);
		viewer.setReportName(new File(rst.getParentFile(), "none.rst").getPath());
		viewer.runReport();
		assertTrue(viewer.getStatus().startsWith("Cannot open the report result file"));
		assertEquals(-1, viewer.getTotalPageNumber());
		assertEquals("No report load", viewer.nextPage());
		assertFalse(viewer.exportToPdf("none.pdf"));
	}

	/** a file that is no result exports to HTML and DHTML nothing, and says so */
	@Test
	public void noResultFile() throws Exception
	{
		File junk = File.createTempFile("junk", ".rst");
		junk.deleteOnExit();
		Files.write(junk.toPath(), "no result".getBytes());
		String html = new File(junk.getParentFile(), "junk.html").getPath();
		JRResultViewer viewer = new JRResultViewer(true);
		assertFalse(viewer.exportToHtml(junk.getPath(), html, false, false, false, false, false, false, 0, false, false));
		assertEquals("can not get communicator from rst file", viewer.getStatus());
		assertFalse(viewer.exportToDhtml(junk.getPath(), html, false, false, false, false, false, false, 0, false, false));
		// nor keeps it open (the descriptors of this process, where the system lists them)
		File open[] = new File("/proc/self/fd").listFiles();
		for(int i = 0; open != null && i < open.length; i++)
			assertFalse(junk.getCanonicalPath().equals(open[i].getCanonicalPath()));
	}
}
