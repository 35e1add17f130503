package jet.swingviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jet.swingviewer.ViewerWindowTest.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import applethost.AppletHost;
import engine.ReportEngine;
import server.SessionServer;

/**
 * The viewer applet in the applet-host stand-in, loading results of the report-server stand-in
 * with the session cookie.
 */
public class ViewerAppletTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	static SessionServer server;

	@After
	public void closeWindows()
	{
		Window w[] = Window.getWindows();
		for(int i = 0; i < w.length; i++)
			w[i].dispose();
	}

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new SessionServer();
		server.start();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	static String put(String id, boolean set) throws Exception
	{
		ReportEngine engine = new ReportEngine();
		engine.load(new File(ViewerAppletTest.class.getResource("/swingviewer/fruit.csv").toURI()), "Fruit");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		engine.write(bos, set);
		server.putResult(id, bos.toByteArray());
		return "reportName=http://127.0.0.1:" + server.getPort() + SessionServer.SERVLET
				+ "?jrs.cmd=jrs.wait_temp_result&jrs.file=" + id + "&jrs.report_sheet=";
	}

	static AppletHost start(String args[]) throws Exception
	{
		final AppletHost host = new AppletHost(args);
		new Thread(new Runnable() {
			public void run()
			{
				host.run();
			}
		}).start();
		return host;
	}

	/** answers the report set's question with its second sheet */
	static void chooseSecondSheet() throws Exception
	{
		final JDialog ask = (JDialog) shown(JDialog.class, "Report Set");
		final JComboBox sheets = (JComboBox) find(ask, JComboBox.class, null);
		assertEquals(2, sheets.getItemCount());
		onEDT(new Runnable() {
			public void run()
			{
				sheets.setSelectedIndex(1);
			}
		});
		click(ask, "OK");
	}

	@Test
	public void aChosenSheetShowsEmbeddedOrInItsOwnWindow() throws Exception
	{
		String args[] = {put("set.rst", true), "sessionId=" + SessionServer.SESSION, "width=700", "height=500"};
		AppletHost host = start(args);
		chooseSecondSheet();
		for(long end = System.currentTimeMillis() + 20000; find(host.getApplet(), ViewerAppletPanel.class, null) == null
				&& System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertPage("1 of 1", host.getApplet());

		String pop[] = {args[0], args[1], args[2], args[3], "PopFrame=true"};
		host = start(pop);
		chooseSecondSheet();
		JReportSwingRunner w = (JReportSwingRunner) shown(JReportSwingRunner.class, null);
		assertPage("1 of 1", w.getViewerPanel());
		assertNull(find(host.getApplet(), ViewerAppletPanel.class, null));
	}

	@Test
	public void printModePrintsRemovesTheResultAndSaysSo() throws Exception
	{
		File out = new File(dir.getRoot(), "printer.ps");
		System.setProperty("printer.file", out.getPath());
		AppletHost host = start(new String[] {put("p.rst", false), "sessionId=" + SessionServer.SESSION,
				"action=print", "printer=File Printer"});
		JDialog done = (JDialog) shown(JDialog.class, null);
		assertEquals("Print Completed", ((JOptionPane) find(done, JOptionPane.class, null)).getMessage());
		assertEquals(5, pages(out));
		assertFalse(server.hasResult("p.rst"));
		assertNull(find(host.getApplet(), ViewerAppletPanel.class, null));
		Window w[] = Window.getWindows();
		for(int i = 0; i < w.length; i++)
			assertFalse(w[i] instanceof JReportSwingRunner && w[i].isShowing());
		done.dispose();
	}
}
