/*
 * Drives the Swing viewer end to end. Results are written with ReportEngine from fruit.csv into a
 * temporary folder, opened through JReportClientRunner.main, and the windows this shows are
 * operated from the test thread. shown, find and pageLabel poll or walk the AWT component tree.
 * click runs a button on the event thread and waits for it, while clickLater only queues the
 * click, so a modal dialog the click opens cannot block the test. Every window is disposed after
 * each test, and ViewerAppletTest reuses these helpers.
 */
package jet.swingviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import engine.ReportEngine;
import jet.client.api.JRClient;
import jet.client.api.misc.ExportingDlg;
import jet.client.api.misc.JReportClientRunner;
import jet.datastream.Communicator;
import jet.ie.RSTLoadControler;
import jet.thinviewer.JReportPicture;
import server.ReportServer;

/**
 * The viewer window JReportClientRunner.main opens on a result the engine stand-in made from
 * fruit.csv: the groups Apple, Pear and Plum on pages 1-3, the chart with a picture linking to each
 * group's page on 4 and the table on 5.
 */
public class ViewerWindowTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows()
	{
		Window w[] = Window.getWindows();
		for(int i = 0; i < w.length; i++)
			w[i].dispose();
	}

	/**
	 * With set true, the engine writes a report set in place of a single report. The stream is
	 * closed before the file is returned, so every byte is on disk when a reader opens it.
	 */
	static File result(File dir, String name, boolean set) throws Exception
	{
		ReportEngine engine = new ReportEngine();
		engine.load(new File(ViewerWindowTest.class.getResource("/swingviewer/fruit.csv").toURI()), "Fruit");
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		engine.write(out, set);
		out.close();
		return f;
	}

	/**
	 * Keeps the usual order: openFile first, then the first report name and the first type string
	 * of its first info entry.
	 */
	static Communicator load(String file) throws Exception
	{
		RSTLoadControler loader = new RSTLoadControler(file);
		loader.openFile();
		Map infos = loader.getReportInfos();
		String name = (String) infos.keySet().iterator().next();
		return loader.getCommunicator(name, ((String[]) ((Vector) infos.get(name)).get(0))[0]);
	}

	/** the first showing window of the type (and title, when given) */
	public static Window shown(Class type, String title) throws Exception
	{
		// Polls every 50 ms for up to 20 seconds. Window.getWindows also returns hidden windows,
		// hence the isShowing test.
		for(long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			Window w[] = Window.getWindows();
			for(int i = 0; i < w.length; i++)
				if(type.isInstance(w[i]) && w[i].isShowing() && (title == null || title.equals(titleOf(w[i]))))
					return w[i];
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	static String titleOf(Window w)
	{
		// Only frames and dialogs are expected here; any other kind of window would fail the cast.
		return w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : ((java.awt.Dialog) w).getTitle();
	}

	/** the first component of the type under c whose button or label text is text (any when null) */
	static Component find(Container c, Class type, String text)
	{
		for(int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			String t = child instanceof AbstractButton ? ((AbstractButton) child).getText()
					: child instanceof JLabel ? ((JLabel) child).getText() : null;
			if(type.isInstance(child) && (text == null || text.equals(t)))
				return child;
			if(child instanceof Container) {
				// A JMenu keeps its items in its popup menu, not as children, so the search
				// descends there; this is how menu items such as Save As... are found from the
				// menu bar.
				Component found = find(child instanceof JMenu ? ((JMenu) child).getPopupMenu() : (Container) child, type, text);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	static void onEDT(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	public static void click(Container c, String text) throws Exception
	{
		// The click runs on the event thread and the call waits for it to finish, which would hang
		// if the button opened a modal dialog; clickLater is for that case.
		final AbstractButton b = (AbstractButton) find(c, AbstractButton.class, text);
		assertNotNull(text, b);
		onEDT(new Runnable() {
			public void run()
			{
				b.doClick();
			}
		});
	}

	/** clicks later, for a button that opens a modal dialog */
	public static void clickLater(Container c, String text)
	{
		final AbstractButton b = (AbstractButton) find(c, AbstractButton.class, text);
		assertNotNull(text, b);
		// invokeLater returns at once, so the test thread is free to find and answer the dialog
		// the click opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				b.doClick();
			}
		});
	}

	static String pageLabel(Container c)
	{
		for(int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if(child instanceof JLabel && ((JLabel) child).getText().indexOf(" of ") > 0)
				return ((JLabel) child).getText();
			// Returns the first label, depth first, that contains " of " after its first
			// character, such as 3 of 5.
			if(child instanceof Container && pageLabel((Container) child) != null)
				return pageLabel((Container) child);
		}
		return null;
	}

	/** waits for the page label, which a dialog's caller sets once the dialog has closed */
	static void assertPage(String expected, Container c) throws Exception
	{
		// Polls every 20 ms for up to 5 seconds, then asserts, so a failure reports the last label
		// seen.
		for(long end = System.currentTimeMillis() + 5000; !expected.equals(pageLabel(c)) && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertEquals(expected, pageLabel(c));
	}

	public static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField finds only fields declared by the object's own class, not inherited
		// ones. setAccessible lets the test reach a dialog's private components.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void mainOpensTheWindowWhichWalksPagesAndSaves() throws Exception
	{
		File rst = result(tmp.getRoot(), "fruit.rst", false);
		JReportClientRunner.main(new String[] {rst.getPath()});
		JReportSwingRunner w = (JReportSwingRunner) shown(JReportSwingRunner.class, null);
		ViewerAppletPanel p = w.getViewerPanel();
		assertPage("1 of 5", p);
		// Starting from page 1, >> goes to 2, >| to 5, << back to 4 and |< to 1. So >> and << step
		// one page, while >| and |< jump to the ends.
		click(p, ">>");
		assertPage("2 of 5", p);
		click(p, ">|");
		assertPage("5 of 5", p);
		click(p, "<<");
		assertPage("4 of 5", p);
		click(p, "|<");
		assertPage("1 of 5", p);

		clickLater(w.getJMenuBar(), "Go to Page...");
		JDialog ask = (JDialog) shown(JDialog.class, null);
		((JTextField) find(ask, JTextField.class, null)).setText("3");
		// The Go to Page dialog's text field was given 3, so OK must lead to page 3.
		click(ask, "OK");
		assertPage("3 of 5", p);

		File copy = saveAs(w, rst, "copy.rst");
		// Save As must copy the result byte for byte, and the copy must load with five pages.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(rst.toPath()), Files.readAllBytes(copy.toPath())));
		assertEquals(5, load(copy.getPath()).getPageNum());

		// a cancelled Save As writes no file
		clickLater(w.getJMenuBar(), "Save As...");
		FileDialog fd = (FileDialog) shown(FileDialog.class, null);
		// A null file name followed by hiding the dialog acts as Cancel. getFile then returns
		// null, so the path checked ends in the text null; it is watched for 3 seconds and must
		// not exist.
		fd.setFile(null);
		fd.setVisible(false);
		File junk = new File(fd.getDirectory() + fd.getFile());
		for(long end = System.currentTimeMillis() + 3000; !junk.exists() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertFalse(junk.getPath(), junk.delete());
	}

	/** saves the window's result through File, Save As to name in the temporary folder */
	File saveAs(JReportSwingRunner w, File rst, String name) throws Exception
	{
		clickLater(w.getJMenuBar(), "Save As...");
		FileDialog fd = (FileDialog) shown(FileDialog.class, null);
		// Setting the directory and file name and then hiding the FileDialog acts as the user's
		// OK. The copy is polled for up to 10 seconds until it is at least as long as the source.
		fd.setDirectory(tmp.getRoot().getPath() + File.separator);
		fd.setFile(name);
		fd.setVisible(false);
		File copy = new File(tmp.getRoot(), name);
		for(long end = System.currentTimeMillis() + 10000; copy.length() < rst.length() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		return copy;
	}

	/** the pictures under c */
	static void pictures(Container c, Vector found)
	{
		for(int i = 0; i < c.getComponentCount(); i++) {
			// Collects JReportPicture components depth first, in component order, which makes
			// index 1 the second picture found.
			if(c.getComponent(i) instanceof JReportPicture)
				found.addElement(c.getComponent(i));
			else if(c.getComponent(i) instanceof Container)
				pictures((Container) c.getComponent(i), found);
		}
	}

	@Test
	public void aGroupPictureOpensTheDrillDownWindowWhichExportsAndSaves() throws Exception
	{
		File rst = result(tmp.getRoot(), "fruit.rst", false);
		JReportClientRunner.main(new String[] {rst.getPath()});
		ViewerAppletPanel p = ((JReportSwingRunner) shown(JReportSwingRunner.class, null)).getViewerPanel();
		click(p, ">|");
		click(p, "<<");
		assertPage("4 of 5", p);
		// the chart's page has a picture for each group; Pear's leads to its page
		Vector found = new Vector();
		pictures(p, found);
		assertEquals(3, found.size());
		// The second picture, Pear's, gets a single synthetic click at (2, 2), sent on the event
		// thread.
		final Component pear = (Component) found.elementAt(1);
		onEDT(new Runnable() {
			public void run()
			{
				pear.dispatchEvent(new MouseEvent(pear, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false));
			}
		});
		// The drill-down window is recognised by its title, Picture1:2. It opens on Pear's page 2,
		// still one of five pages.
		JReportSwingRunner drill = (JReportSwingRunner) shown(JReportSwingRunner.class, "Picture1:2");
		assertPage("2 of 5", drill.getViewerPanel());
		// its Export and Save As take the main window's result
		export(drill.getViewerPanel(), new String[] {"Pdf"}, new String[] {"pdf"});
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "out.pdf").toPath()), "ISO-8859-1").startsWith("%PDF"));
		assertEquals(5, load(saveAs(drill, rst, "copy.rst").getPath()).getPageNum());
		// Removing all drill-down cards must dispose the drill-down window.
		p.removeAllDrillDownCard();
		assertFalse(drill.isDisplayable());
	}

	/** exports through the panel's Export dialog to out.ext in the temporary folder, for each format */
	void export(ViewerAppletPanel p, final String formats[], final String exts[]) throws Exception
	{
		clickLater(p, "Export");
		final SwingExportDialog d = (SwingExportDialog) shown(SwingExportDialog.class, null);
		// The dialog's private fields are reached by reflection under names built from each
		// format, so Pdf gives toPdfCheckBox and pdfFileField.
		onEDT(new Runnable() {
			public void run()
			{
				try {
					for(int i = 0; i < formats.length; i++) {
						((AbstractButton) field(d, "to" + formats[i] + "CheckBox")).setSelected(true);
						((JTextField) field(d, formats[i].toLowerCase() + "FileField")).setText(
								new File(tmp.getRoot(), "out." + exts[i]).getPath());
					}
				} catch(Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		File first = new File(tmp.getRoot(), "out." + exts[0]);
		click(d, "OK");
		// the progress window goes once the files are copied to their names
		for(long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			Window w[] = Window.getWindows();
			boolean exporting = first.length() == 0;
			for(int i = 0; i < w.length; i++)
				exporting |= w[i] instanceof ExportingDlg && w[i].isDisplayable();
			if(!exporting)
				break;
		}
	}

	@Test
	public void theExportDialogWritesTheChosenFormats() throws Exception
	{
		File rst = result(tmp.getRoot(), "fruit.rst", false);
		JReportClientRunner.main(new String[] {rst.getPath()});
		ViewerAppletPanel p = ((JReportSwingRunner) shown(JReportSwingRunner.class, null)).getViewerPanel();
		// Seven formats go into one export. Each format name pairs with the extension at the same
		// index.
		export(p, new String[] {"Pdf", "Text", "Xml", "Ps", "Rtf", "Html", "Excel"},
				new String[] {"pdf", "txt", "xml", "ps", "rtf", "html", "xls"});
		File pdf = new File(tmp.getRoot(), "out.pdf"), text = new File(tmp.getRoot(), "out.txt"),
				xml = new File(tmp.getRoot(), "out.xml"), ps = new File(tmp.getRoot(), "out.ps"),
				rtf = new File(tmp.getRoot(), "out.rtf");
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		assertTrue(new String(Files.readAllBytes(text.toPath()), "UTF-8").indexOf("Damson") >= 0);
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").indexOf("Damson") >= 0);
		assertEquals(5, pages(ps));
		assertTrue(new String(Files.readAllBytes(rtf.toPath()), "ISO-8859-1").startsWith("{\\rtf"));
		// one HTML page a result page; the workbook through the own BIFF8 writer
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "out_3.html").toPath()), "UTF-8").indexOf("Damson") >= 0);
		// POI's ExcelExtractor returns the workbook's text, so finding Damson shows that the cell
		// text was written.
		assertTrue(new org.apache.poi.hssf.extractor.ExcelExtractor(new org.apache.poi.hssf.usermodel.HSSFWorkbook(
				new java.io.FileInputStream(new File(tmp.getRoot(), "out.xls")))).getText().indexOf("Damson") >= 0);
	}

	/** the arrow keys walk the format list and its panel follows; a typed compression is taken */
	@Test
	public void theExportDialogFollowsTheKeysAndTheTypedCompression() throws Exception
	{
		JReportClientRunner.main(new String[] {result(tmp.getRoot(), "fruit.rst", false).getPath()});
		clickLater(((JReportSwingRunner) shown(JReportSwingRunner.class, null)).getViewerPanel(), "Export");
		final SwingExportDialog d = (SwingExportDialog) shown(SwingExportDialog.class, null);
		final Object seen[] = new Object[3];
		onEDT(new Runnable() {
			public void run()
			{
				try {
					JList list = (JList) field(d, "formatList");
					// Running selectNextRow twice moves the list two rows down, to the third
					// entry. The PDF panel must then be visible.
					Action down = list.getActionMap().get("selectNextRow");
					down.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, null));
					down.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, null));
					seen[0] = Boolean.valueOf(((JPanel) field(d, "pdfPanel")).isVisible());
					((AbstractButton) field(d, "toPdfCheckBox")).setSelected(true);
					// Ticking the PDF check box must also tick the list's third CheckData.
					seen[1] = Boolean.valueOf(((CheckData) list.getModel().getElementAt(2)).isSelected());
					JTextField percent = (JTextField) field(d, "compressValueField");
					// The percent field is cleared, the compression box is ticked, and then 35 is
					// typed; isPdfCompressImage must return the typed 35.
					percent.setText("");
					((AbstractButton) field(d, "compressImageCheckBox")).setSelected(true);
					percent.setText("35");
					seen[2] = Integer.valueOf(d.isPdfCompressImage());
				} catch(Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals(Boolean.TRUE, seen[0]);
		assertEquals(Boolean.TRUE, seen[1]);
		assertEquals(Integer.valueOf(35), seen[2]);
		click(d, "Cancel");
	}

	/** a panel grown near the end of the page: the value gives way, the visible amount follows */
	@Test
	public void theScrollBarsFollowALargerPanel()
	{
		JPanel panel = new JPanel();
		panel.setSize(500, 400);
		// The horizontal bar starts at value 500 with extent 300 in a range of 0 to 800. Once the
		// extent follows the 500-pixel panel width, the value drops to 300, so that 300 + 500
		// stays at the maximum of 800. The vertical extent follows the panel height of 400.
		JScrollBar h = new JScrollBar(JScrollBar.HORIZONTAL, 500, 300, 0, 800);
		JScrollBar v = new JScrollBar(JScrollBar.VERTICAL, 0, 300, 0, 1000);
		ViewerTools.updateScrollBars(panel, h, v);
		assertEquals(300, h.getValue());
		assertEquals(500, h.getVisibleAmount());
		assertEquals(400, v.getVisibleAmount());
	}

	@Test
	public void thePrintButtonPrintsThroughThePrintDialog() throws Exception
	{
		File out = new File(tmp.getRoot(), "printer.ps");
		System.setProperty("printer.file", out.getPath());
		JReportClientRunner.main(new String[] {result(tmp.getRoot(), "fruit.rst", false).getPath()});
		clickLater(((JReportSwingRunner) shown(JReportSwingRunner.class, null)).getViewerPanel(), "Print");
		JDialog d = (JDialog) shown(JDialog.class, "Print");
		// pages 2 to 3: the range typed and entered
		final Container range = find(d, JRadioButton.class, "Pages").getParent();
		onEDT(new Runnable() {
			public void run()
			{
				((AbstractButton) find(range, JRadioButton.class, "Pages")).doClick();
				// The formatted fields are taken in their container's order, and the first two get
				// 2 and 3. postActionEvent on the first then fires its action as Enter would.
				Vector fields = new Vector();
				for(int i = 0; i < range.getComponentCount(); i++)
					if(range.getComponent(i) instanceof JFormattedTextField)
						fields.addElement(range.getComponent(i));
				((JFormattedTextField) fields.elementAt(0)).setText("2");
				((JFormattedTextField) fields.elementAt(1)).setText("3");
				((JFormattedTextField) fields.elementAt(0)).postActionEvent();
			}
		});
		click(d, "Print");
		// Printing ends in the background, so the file is polled every 100 ms for up to 20 seconds
		// until its %%EOF trailer appears.
		for(long end = System.currentTimeMillis() + 20000; !ended(out) && System.currentTimeMillis() < end;)
			Thread.sleep(100);
		assertEquals(2, pages(out));
	}

	/** true once the PostScript file's job has ended */
	static boolean ended(File ps) throws Exception
	{
		// True only when the trimmed text ends with %%EOF, so a file still being written does not
		// count.
		return ps.exists() && new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1").trim().endsWith("%%EOF");
	}

	/** the pages in a PostScript file */
	static int pages(File ps) throws Exception
	{
		// Splitting on the %%Page: marker turns n markers into n + 1 pieces; a missing file counts
		// as 0 pages.
		return ps.exists() ? new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1").split("%%Page: ").length - 1 : 0;
	}

	@Test
	public void mainOpensATemporaryResultOfTheServer() throws Exception
	{
		ReportServer server = new ReportServer(0, 0);
		server.addUser("alice", "secret");
		server.addReport("/demo/Fruit.cls", new File(getClass().getResource("/swingviewer/fruit.csv").toURI()), null, 0);
		server.start();
		String base = "http://127.0.0.1:" + server.getPort() + ReportServer.SERVLET;
		try {
			// With the login dialog turned off, login uses the given name and password.
			// Run-and-view returns the id of a temporary result, and main opens that result's URL
			// the same way it opens a file.
			JRClient.setNoLoginDialog(true);
			JRClient.login(null, base, "alice", "secret");
			String id = JRClient.sendCmdRunAndView(null, base + "/demo/Fruit.cls", new Hashtable());
			JReportClientRunner.main(new String[] {JRClient.makeViewTempResultURL(base, id)});
			ViewerAppletPanel p = ((JReportSwingRunner) shown(JReportSwingRunner.class, null)).getViewerPanel();
			assertPage("1 of 5", p);
			JRClient.logout(base);
		} finally {
			server.stop();
		}
	}

	/** a missing file and a URL nobody answers: a message and exit status 1, no window */
	@Test
	public void mainRefusesAWrongFileOrURL() throws Exception
	{
		// Binds a free port and closes it at once, so the URL points at a port where nothing
		// answers.
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		String url = "http://127.0.0.1:" + s.getLocalPort() + "/jrserver?jrs.cmd=jrs.get_temp_result&jrs.file=x.rst";
		s.close();
		String args[][] = {{new File(tmp.getRoot(), "missing.rst").getPath()}, {url}};
		for(int i = 0; i < args.length; i++) {
			// Each case runs main in a new JVM, because a refusal ends the process with an exit
			// status. The two --add-exports options open JDK-internal packages to the class path,
			// and stderr is merged into stdout.
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"--add-exports", "java.base/sun.security.action=ALL-UNNAMED", "--add-exports",
					"java.base/sun.net.www.protocol.http=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
					JReportClientRunner.class.getName(), args[i][0]);
			pb.redirectErrorStream(true);
			Process p = pb.start();
			StringBuffer out = new StringBuffer();
			InputStreamReader in = new InputStreamReader(p.getInputStream());
			for(int c; (c = in.read()) != -1;)
				out.append((char) c);
			// The exit status must be 1, and the output must contain Cannot open followed by the
			// argument; the output serves as the assertion message.
			assertEquals(out.toString(), 1, p.waitFor());
			assertTrue(out.toString(), out.indexOf("Cannot open " + args[i][0]) >= 0);
		}
	}
}
