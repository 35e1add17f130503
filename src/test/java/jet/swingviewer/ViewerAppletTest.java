/*
 * Runs the viewer applet in AppletHost against a ReportServer that is started once for the class.
 * The admin login's session cookie is kept in a static field. run asks the server to run a report
 * and builds the reportName parameter for its temporary result. start runs the host on its own
 * thread, so the test thread can wait for windows and answer dialogs with ViewerWindowTest's
 * helpers. Every window is disposed after each test.
 */
package jet.swingviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jet.swingviewer.ViewerWindowTest.*;

import java.awt.Window;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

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
import server.ReportServer;

/**
 * The viewer applet in the applet-host stand-in, loading results of the report-server stand-in
 * with the session cookie.
 */
public class ViewerAppletTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	static ReportServer server;
	/** the session cookie of a login, as the page hands it to the applet */
	static String session;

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
		server = new ReportServer(0, 0);
		File csv = new File(ViewerAppletTest.class.getResource("/swingviewer/fruit.csv").toURI());
		server.addUser("admin", "admin");
		server.addReport("/demo/Fruit.cls", csv, null, 0);
		server.addReportSet("/demo/FruitSet.cls", csv);
		server.start();
		// Logs in with Basic authentication. Only the name=value part of Set-Cookie, before its
		// first semicolon, is kept as the session.
		HttpURLConnection login = connect("?jrs.cmd=jrs.login");
		login.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes()));
		assertEquals(200, login.getResponseCode());
		session = login.getHeaderField("Set-Cookie").split(";")[0];
	}

	static HttpURLConnection connect(String query) throws Exception
	{
		return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + ReportServer.SERVLET + query).openConnection();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	/** the applet's reportName of a run's temporary result, the run asked for with the session */
	static String run(String report) throws Exception
	{
		HttpURLConnection run = connect("/demo/" + report + "?jrs.cmd=jrs.run_vw");
		run.setRequestProperty("Cookie", session);
		// The run must answer 201 and name the temporary result in Content-Location. The returned
		// parameter ends with an empty jrs.report_sheet value.
		assertEquals(201, run.getResponseCode());
		return "reportName=http://127.0.0.1:" + server.getPort() + ReportServer.SERVLET
				+ "?jrs.cmd=jrs.wait_temp_result&jrs.file=" + run.getHeaderField("Content-Location") + "&jrs.report_sheet=";
	}

	static AppletHost start(String args[]) throws Exception
	{
		final AppletHost host = new AppletHost(args);
		// host.run gets a thread of its own, so the caller can go on to find and answer the
		// dialogs it opens.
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
		// The combo box must list both sheets. The selection is made on the event thread before OK
		// is pressed.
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
		String args[] = {run("FruitSet.cls"), "sessionId=" + session, "width=700", "height=500"};
		AppletHost host = start(args);
		chooseSecondSheet();
		// Polls for up to 20 seconds until the viewer panel appears inside the applet.
		for(long end = System.currentTimeMillis() + 20000; find(host.getApplet(), ViewerAppletPanel.class, null) == null
				&& System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertPage("1 of 1", host.getApplet());

		// The same arguments plus PopFrame=true show the sheet in a separate JReportSwingRunner
		// window and leave no panel in the applet.
		String pop[] = {args[0], args[1], args[2], args[3], "PopFrame=true"};
		host = start(pop);
		chooseSecondSheet();
		JReportSwingRunner w = (JReportSwingRunner) shown(JReportSwingRunner.class, null);
		assertPage("1 of 1", w.getViewerPanel());
		assertNull(find(host.getApplet(), ViewerAppletPanel.class, null));
	}

	/** a name absolute on the server, from a page at the server's root */
	@Test
	public void anAbsoluteNameIsReadFromThePagesServer() throws Exception
	{
		String name = run("Fruit.cls");
		// The reportName keeps only the part from the servlet path on, and documentBase is the
		// server's root, so the applet has to join the two to reach the result.
		AppletHost host = start(new String[] {"reportName=" + name.substring(name.indexOf(ReportServer.SERVLET)),
				"documentBase=http://127.0.0.1:" + server.getPort() + "/", "sessionId=" + session, "width=700", "height=500"});
		for(long end = System.currentTimeMillis() + 20000; find(host.getApplet(), ViewerAppletPanel.class, null) == null
				&& System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertPage("1 of 5", host.getApplet());
	}

	@Test
	public void printModePrintsRemovesTheResultAndSaysSo() throws Exception
	{
		File out = new File(dir.getRoot(), "printer.ps");
		// printer.file sends the printed output to a PostScript file in the temporary folder,
		// where its pages are counted.
		System.setProperty("printer.file", out.getPath());
		String name = run("Fruit.cls");
		AppletHost host = start(new String[] {name, "sessionId=" + session, "action=print", "printer=File Printer"});
		JDialog done = (JDialog) shown(JDialog.class, null);
		assertEquals("Print Completed", ((JOptionPane) find(done, JOptionPane.class, null)).getMessage());
		assertEquals(5, pages(out));
		// Asking for the result with get_temp in place of wait_temp must give 404, which shows
		// that printing removed it.
		HttpURLConnection get = connect(name.substring(name.indexOf('?')).replace("wait_temp", "get_temp"));
		get.setRequestProperty("Cookie", session);
		assertEquals(404, get.getResponseCode());
		assertNull(find(host.getApplet(), ViewerAppletPanel.class, null));
		Window w[] = Window.getWindows();
		for(int i = 0; i < w.length; i++)
			assertFalse(w[i] instanceof JReportSwingRunner && w[i].isShowing());
		done.dispose();
	}
}
