package jet.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.ie.RSTLoadControler;
import jet.net2.www.http.SSLClient;
import server.ReportServer;

/**
 * The client API against the report-server stand-in, started here on 127.0.0.1 with free ports.
 */
public class JRClientTest
{
	/**
	 * A fresh folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by every test; base is the servlet root, and sales and stock are report URLs under
	 * it.
	 */
	static ReportServer server;
	static String base, sales, stock;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Both ports are 0; a later test passes getHttpsPort as the second argument, so that
		// argument is the HTTPS port.
		server = new ReportServer(0, 0);
		server.addUser("alice", "secret");
		File csv = new File(JRClientTest.class.getResource("/engine/sales.csv").toURI());
		// Parameter specs take the form Name=value|value. Slow.cls gets 5000 in the last argument
		// where the others get 0, and waitingForAResultTimesOut relies on its result not being
		// ready within 300.
		server.addReport("/demo/Sales.cls", csv, new String[] {"Region=East|West|North"}, 0);
		server.setLanguages("/demo/Sales.cls", new String[] {"en_US", "de_DE"});
		server.addReport("/demo/Slow.cls", csv, null, 5000);
		// Both parameters of Stock.cls list * first; the cascading-choice test selects it.
		server.addReport("/demo/Stock.cls", new File(JRClientTest.class.getResource("/jet/client/api/stock.csv").toURI()),
				new String[] {"Region=*|East|West|North", "Item=*|Apples|Pears|Plums|Cherries"}, 0);
		server.start();
		base = "http://127.0.0.1:" + server.getPort() + ReportServer.SERVLET;
		sales = base + "/demo/Sales.cls";
		stock = base + "/demo/Stock.cls";
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Before
	public void login() throws Exception
	{
		// The flag is static, so it is set again before each test; one test turns the dialog on.
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, base, "alice", "secret");
	}

	@After
	public void logout() throws Exception
	{
		// Runs even for tests that already logged out, so a second logout must be harmless.
		JRClient.logout(base);
	}

	/** the Customer values of the detail sections of all pages, in order */
	static String customers(InputStream in) throws Exception
	{
		// Takes the first report name in the result and the first entry of its first String array,
		// then walks pages 1 to getPageNum inclusive. It appends the value of object 1 of each
		// object of type 519, each followed by ';', for example "Cobalt Inc;Delta Ltd;". The
		// stream is closed only when the walk completes.
		RSTLoadControler loader = new RSTLoadControler(in, false);
		loader.openFile();
		Map infos = loader.getReportInfos();
		String name = (String) infos.keySet().iterator().next();
		Communicator comm = loader.getCommunicator(name, ((String[]) ((Vector) infos.get(name)).get(0))[0]);
		StringBuffer sb = new StringBuffer();
		for(int p = 1; p <= comm.getPageNum(); p++) {
			DSPage page = comm.getPage(p);
			for(int i = 0; i < page.size(); i++) {
				JRObjectResult obj = page.getObject(i);
				if(obj.getObjectType() == 519)
					sb.append(((DSDBField) ((DSSection) obj).getObject(1)).getValue()).append(';');
			}
		}
		in.close();
		return sb.toString();
	}

	/** Runs the action on the first showing dialog of the class named, once it shows. */
	static Thread whenShown(final String dialogClass, final DialogAction action)
	{
		// Polls up to 300 times at 50 ms intervals, about 15 seconds in all. If no dialog shows,
		// the thread just ends, and the test's own assertions then fail.
		Thread t = new Thread() {
			public void run()
			{
				for(int i = 0; i < 300; i++) {
					Window ws[] = Window.getWindows();
					for(int w = 0; w < ws.length; w++) {
						// The name is matched by suffix, so a short name such as "Password"
						// matches in any package; the first match in getWindows order wins.
						if(ws[w].isShowing() && ws[w] instanceof JDialog && ws[w].getClass().getName().endsWith(dialogClass)) {
							final JDialog d = (JDialog) ws[w];
							// Swing components are changed on the event thread while the test
							// thread waits inside the JRClient call that showed the dialog.
							SwingUtilities.invokeLater(new Runnable() {
								public void run()
								{
									action.act(d);
								}
							});
							// Acts once; a second dialog needs a new thread, as the certificate
							// test starts one.
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch(InterruptedException e) {
						return;
					}
				}
			}
		};
		t.start();
		return t;
	}

	interface DialogAction
	{
		void act(JDialog d);
	}

	/**
	 * A depth-first search that returns the first component of the type. A non-null text also
	 * requires an AbstractButton with that text; for other types the cast throws.
	 */
	static Component find(Container c, Class type, String text)
	{
		Component cs[] = c.getComponents();
		for(int i = 0; i < cs.length; i++) {
			if(type.isInstance(cs[i]) && (text == null || text.equals(((AbstractButton) cs[i]).getText())))
				return cs[i];
			// Every Swing component is a Container, so the search descends into each one.
			if(cs[i] instanceof Container) {
				Component f = find((Container) cs[i], type, text);
				if(f != null)
					return f;
			}
		}
		return null;
	}

	@Test
	public void sessionKnowsTheUserAndChangesThePassword() throws Exception
	{
		assertEquals("alice", JRClient.getCurrentUser(null, base));
		assertFalse(JRClient.isWaitUser(base));
		// The new password and its confirmation contain a space, a plus and a slash.
		JRClient.changePassword(null, base, "alice", "secret", "new pw+/", "new pw+/");
		assertEquals("new pw+/", JRClient.getPassword());
		JRClient.logout(base);
		// After logout the saved user is the empty string, so the next login has no one to reuse.
		assertEquals("", JRClient.getUser());
		// with no saved user the login dialog asks
		JRClient.setNoLoginDialog(false);
		Thread t = whenShown("Password", new DialogAction() {
			public void act(JDialog d)
			{
				((JTextField) find(d.getContentPane(), JPasswordField.class, null)).setText("new pw+/");
				((JTextField) find(d.getContentPane(), JTextField.class, null)).setText("alice");
				((AbstractButton) find(d.getContentPane(), AbstractButton.class, "OK")).doClick();
			}
		});
		// With no credentials given, this blocks until the "Password" dialog is answered.
		JRClient.login(null, base);
		t.join();
		assertEquals("alice", JRClient.getUser());
		assertEquals("alice", JRClient.getCurrentUser(null, base));
		// Restores "secret", because the server and the other tests' logins are shared.
		JRClient.changePassword(null, base, "alice", "new pw+/", "secret", "secret");
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception
	{
		// Logs out first so the wrong-password attempt starts with no session.
		JRClient.logout(base);
		try {
			JRClient.login(null, base, "alice", "wrong");
			fail();
		} catch(JRResponseException e) {
			assertEquals(401, e.getResponseCode());
		}
		// Logs back in so that @After has a session to end.
		JRClient.login(null, base, "alice", "secret");
	}

	@Test
	public void runsAReportAndViewsItsTemporaryResult() throws Exception
	{
		Hashtable params = new Hashtable();
		params.put("jrs.param$Region", "West");
		// Returns the id of a temporary result; with 0 as the report's last argument it is ready
		// at once.
		String id = JRClient.sendCmdRunAndView(null, sales, params);
		assertTrue(JRClient.isTempResultReady(null, sales, id));
		assertEquals("Cobalt Inc;Delta Ltd;", customers(JRClient.getTempResultInputStream(null, sales, id)));
		// the string form sends catalog and report as such
		id = JRClient.sendCmdRunAndView(null, base, "Region=North", "/demo/demo.cat", "Sales.cls", null, null,
				null, null, null, false, null, null);
		// A result started from base can be read through the Sales report URL using its id.
		assertEquals("Echo Foods;", customers(JRClient.getTempResultInputStream(null, sales, id)));
		JRClient.deleteTempResult(null, sales, id);
	}

	@Test
	public void parametersComeFromTheDialogOrAString() throws Exception
	{
		Thread t = whenShown("ParamsDialog", new DialogAction() {
			public void act(JDialog d)
			{
				((JComboBox) find(d.getContentPane(), JComboBox.class, null)).setSelectedItem("North");
				((AbstractButton) find(d.getContentPane(), AbstractButton.class, "OK")).doClick();
			}
		});
		// Blocks until the parameter dialog's OK is clicked, then returns the chosen values keyed
		// as jrs.param$Name.
		Hashtable values = JRClient.getParamValues(null, sales);
		t.join();
		assertEquals("North", values.get("jrs.param$Region"));
		assertEquals("Echo Foods;", customers(JRClient.getTempResultInputStream(null, sales,
				JRClient.sendCmdRunAndView(null, sales, values))));
		// The string form fills values without a dialog.
		assertEquals("West", JRClient.getParamValues(null, sales, "Region=West").get("jrs.param$Region"));
		// a name in another letter case is sent under the report's spelling
		assertEquals("North", JRClient.getParamValues(null, sales, "region=North").get("jrs.param$Region"));
		// Two, as setLanguages gave the report.
		assertEquals(2, JRClient.getAvailableLanguages(null, sales).size());
	}

	/** the items of a combo box, each followed by ; */
	static String items(JComboBox box)
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < box.getItemCount(); i++)
			sb.append(box.getItemAt(i)).append(';');
		return sb.toString();
	}

	@Test
	public void choosingARegionLeavesItsItemsOnTheItemPage() throws Exception
	{
		// Filled on the event thread before OK is clicked, so both entries are set once
		// getParamValues returns.
		final String offered[] = new String[2];
		Thread t = whenShown("ParamsDialog", new DialogAction() {
			public void act(JDialog d)
			{
				JTabbedPane tabs = (JTabbedPane) find(d.getContentPane(), JTabbedPane.class, null);
				JComboBox region = (JComboBox) find((Container) tabs.getComponentAt(0), JComboBox.class, null);
				JComboBox item = (JComboBox) find((Container) tabs.getComponentAt(1), JComboBox.class, null);
				// East leaves only *, Apples and Pears on the item page, as the first assertion
				// checks.
				region.setSelectedItem("East");
				tabs.setSelectedIndex(1);
				offered[0] = items(item);
				item.setSelectedItem("Pears");
				tabs.setSelectedIndex(0);
				// * offers every item again, and the Pears chosen earlier stays selected.
				region.setSelectedItem("*");
				tabs.setSelectedIndex(1);
				// every item again, the one chosen kept
				offered[1] = items(item) + item.getSelectedItem();
				tabs.setSelectedIndex(0);
				region.setSelectedItem("East");
				tabs.setSelectedIndex(1);
				item.setSelectedItem("Apples");
				((AbstractButton) find(d.getContentPane(), AbstractButton.class, "OK")).doClick();
			}
		});
		Hashtable values = JRClient.getParamValues(null, stock);
		t.join();
		assertEquals("*;Apples;Pears;", offered[0]);
		assertEquals("*;Apples;Pears;Plums;Cherries;Pears", offered[1]);
		assertEquals("East", values.get("jrs.param$Region"));
		assertEquals("Apples", values.get("jrs.param$Item"));
		// The East and Apples run yields two matching rows.
		assertEquals("Apples;Apples;", customers(JRClient.getTempResultInputStream(null, stock,
				JRClient.sendCmdRunAndView(null, stock, values))));
	}

	@Test
	public void aServerErrorReplyThrows() throws Exception
	{
		try {
			// An unknown report comes back as a JRResponseException carrying 500.
			JRClient.sendCmdRunAndView(null, base + "/demo/Missing.cls", new Hashtable());
			fail();
		} catch(JRResponseException e) {
			assertEquals(500, e.getResponseCode());
		}
	}

	@Test(expected = TimeoutException.class)
	public void waitingForAResultTimesOut() throws Exception
	{
		String id = JRClient.sendCmdRunAndView(null, base + "/demo/Slow.cls", new Hashtable());
		// A 300 limit against the Slow report must throw the TimeoutException that the annotation
		// expects.
		JRClient.waitTempResultReady(null, base + "/demo/Slow.cls", id, 300);
	}

	@Test
	public void overHttpsTheTrustManagerIsAskedAboutTheCertificate() throws Exception
	{
		String sbase = "https://127.0.0.1:" + server.getHttpsPort() + ReportServer.SERVLET;
		final boolean asked[] = new boolean[1];
		// The server's certificate is not trusted by default, so the first HTTPS login raises the
		// certificate dialog.
		Thread t = whenShown("CertDlg", new DialogAction() {
			public void act(JDialog d)
			{
				asked[0] = true;
				((AbstractButton) find(d.getContentPane(), AbstractButton.class, "Grant Once")).doClick();
			}
		});
		JRClient.login(null, sbase, "alice", "secret");
		t.join();
		assertTrue(asked[0]);
		assertEquals("alice", JRClient.getCurrentUser(null, sbase));
		Hashtable params = new Hashtable();
		params.put("jrs.param$Region", "West");
		String id = JRClient.sendCmdRunAndView(null, sbase + "/demo/Sales.cls", params);
		assertEquals("Cobalt Inc;Delta Ltd;", customers(JRClient.getTempResultInputStream(null, sbase, id)));
		// an applet asks no one: a certificate the JDK does not trust is refused
		SSLClient.isInApplet = true;
		try {
			assertNull(JRClient.getCurrentUser(null, sbase));
		} finally {
			SSLClient.isInApplet = false;
		}
		JRClient.logout(sbase);
	}

	@Test
	public void aNewCertificateIsAskedAboutAgainAndTheTrustStoreIsKept() throws Exception
	{
		// A separate server whose HTTPS port is reused by a second server with a new certificate.
		ReportServer first = new ReportServer(0, 0);
		first.addUser("alice", "secret");
		first.start();
		int port = first.getHttpsPort();
		String sbase = "https://127.0.0.1:" + port + ReportServer.SERVLET;
		// One-element arrays let the anonymous action read the button to press and count calls.
		final String press[] = {"Grant Once"};
		final int asked[] = new int[1];
		DialogAction grant = new DialogAction() {
			public void act(JDialog d)
			{
				asked[0]++;
				((AbstractButton) find(d.getContentPane(), AbstractButton.class, press[0])).doClick();
			}
		};
		Thread t = whenShown("CertDlg", grant);
		JRClient.login(null, sbase, "alice", "secret");
		t.join();
		// Stopped before the second server binds the same port.
		first.stop();
		// the same address with a new certificate; with no trust store, granting always trusts it for the session
		ReportServer second = new ReportServer(0, port);
		second.addUser("alice", "secret");
		second.start();
		try {
			press[0] = "Grant always";
			t = whenShown("CertDlg", grant);
			assertEquals("alice", JRClient.getCurrentUser(null, sbase));
			t.join();
			// Asked once for each server, so the changed certificate was not taken as already
			// granted.
			assertEquals(2, asked[0]);
			JRClient.logout(sbase);
		} finally {
			second.stop();
		}
		// a trust store that cannot be read with the password given is left as it is
		File store = tmp.newFile("trust.p12");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		FileOutputStream out = new FileOutputStream(store);
		// The store is written with "right" while the system property gives "wrong", so it cannot
		// be opened.
		ks.store(out, "right".toCharArray());
		out.close();
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "wrong");
		try {
			assertNull(JRClient.getCurrentUser(null, "https://127.0.0.1:" + server.getHttpsPort() + ReportServer.SERVLET));
			assertTrue(store.exists());
		} finally {
			// System properties are process-wide, so they are cleared even if an assertion fails.
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
		}
	}

	@Test
	public void repliesWithoutALengthAreReadToTheirEnd() throws Exception
	{
		// Loopback only, with a port picked by the system and a backlog of 5.
		final ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run()
			{
				try {
					// One reply for each connection; closing ss in the finally block makes accept
					// throw, which ends the loop.
					while(true) {
						Socket s = ss.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
						String request = in.readLine();
						// Skips the request headers up to the empty line.
						while(in.readLine().length() > 0)
							;
						String body = request.indexOf("get_all_users") > 0 ? "[alice, bob]"
								: "jrs.jrservlet_path=" + ReportServer.SERVLET + "\njrs.path=/demo/Sales.cls\njrs.catalog=/demo/demo.cat\njrs.report=/demo/Sales.cls";
						// Chunk sizes are hexadecimal: 5 bytes "en_US", then 6 bytes "&de_DE"
						// after a chunk extension, then a zero chunk and a trailer. The client
						// must join the two chunks into [en_US, de_DE].
						if(request.indexOf("get_rpt_languages") > 0) // in chunks, with a trailer
							body = "Transfer-Encoding: chunked\r\n\r\n5\r\nen_US\r\n6;x=1\r\n&de_DE\r\n0\r\nX-Done: 1\r\n\r\n";
						else if(request.indexOf("get_mediatray") > 0) { // a table holding a date
							// A serialized Hashtable holding a Date; the test expects getMediaTray
							// to throw InvalidClassException on it.
							Hashtable trays = new Hashtable();
							trays.put("printer", new java.util.Date(0));
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							new ObjectOutputStream(bos).writeObject(trays);
							// The leading CRLF ends the header block; the chunked body carries its
							// own header line before its blank line.
							body = "\r\n" + new String(bos.toByteArray(), "ISO-8859-1");
						} else
							body = "\r\n" + body + "\n";
						// no Content-Length: the body ends where the connection closes
						s.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + body).getBytes("ISO-8859-1"));
						// Closing the socket marks the end of the body, since no length is sent.
						s.close();
					}
				} catch(IOException e) {
				}
			}
		}.start();
		try {
			String url = "http://127.0.0.1:" + ss.getLocalPort() + ReportServer.SERVLET;
			assertEquals("[alice, bob]", JRClient.getAllUsers(null, url, "root").toString());
			assertEquals("/demo/demo.cat", JRClient.getResourcePathInfo(null, url).getCatalog());
			assertEquals("[en_US, de_DE]", JRClient.getAvailableLanguages(null, url + "/demo/Sales.cls").toString());
			try {
				JRClient.getMediaTray(null, url);
				fail();
			} catch(java.io.InvalidClassException e) {
			}
		} finally {
			ss.close();
		}
	}
	/** the file as text; the hex strings of a PostScript file decoded */
	static String text(File f) throws Exception
	{
		// For a PDF, only page 1's text is returned.
		if(f.getName().endsWith(".pdf")) {
			PdfReader reader = new PdfReader(f.getPath());
			return new PdfTextExtractor(reader).getTextFromPage(1);
		}
		String s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		if(!f.getName().endsWith(".ps"))
			return s;
		StringBuffer sb = new StringBuffer();
		// Each <...> of paired hex digits is decoded two digits per char, so "<4869>" gives 0x48
		// 'H' and 0x69 'i', and the matches are joined. A non-PS file is returned as read.
		Matcher m = Pattern.compile("<((?:[0-9a-fA-F]{2})+)>").matcher(s);
		while(m.find())
			for(int i = 0; i < m.group(1).length(); i += 2)
				sb.append((char) Integer.parseInt(m.group(1).substring(i, i + 2), 16));
		return sb.toString();
	}

	@Test
	public void exportsATemporaryResultToLocalFiles() throws Exception
	{
		Hashtable params = new Hashtable();
		params.put("jrs.param$Region", "West");
		String id = JRClient.sendCmdRunAndView(null, sales, params);
		// keys and names are parallel; each export key maps to a file under the temporary folder.
		String keys[] = {"jrs.rst", "jrs.pdf", "jrs.text", "jrs.ps", "jrs.rtf", "jrs.xml", "jrs.excel", "jrs.html"};
		String names[] = {"r.rst", "r.pdf", "r.txt", "r.ps", "r.rtf", "r.xml", "r.xls", "r.html"};
		Hashtable files = new Hashtable();
		for(int i = 0; i < keys.length; i++)
			files.put(keys[i], new File(tmp.getRoot(), names[i]).getPath());
		// One flag for each export kind, true where that export failed; the order is the client's
		// own, and index 2 is the PDF, as the signed-PDF test checks.
		boolean failed[] = JRClient.exportTempResultEx(sales, id, files, false);
		assertEquals("[false, false, false, false, false, false, false, false]", Arrays.toString(failed));
		assertEquals("Cobalt Inc;Delta Ltd;", customers(new FileInputStream(new File(tmp.getRoot(), "r.rst"))));
		assertTrue(new File(tmp.getRoot(), "r.rtf").length() > 0);
		String withTexts[] = {"r.pdf", "r.txt", "r.ps", "r.xml"};
		for(int i = 0; i < withTexts.length; i++) {
			String text = text(new File(tmp.getRoot(), withTexts[i]));
			assertTrue(withTexts[i] + ": " + text, text.contains("Cobalt Inc") && text.contains("Delta Ltd"));
		}
		String xls = new org.apache.poi.hssf.extractor.ExcelExtractor(new org.apache.poi.hssf.usermodel.HSSFWorkbook(
				new FileInputStream(new File(tmp.getRoot(), "r.xls")))).getText();
		assertTrue(xls, xls.indexOf("Cobalt Inc") >= 0 && xls.indexOf("Delta Ltd") >= 0);
		// one HTML page a result page, beside the name given
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "r_1.html").toPath())).indexOf("Delta Ltd") > 0);
	}

	@Test
	public void exportsASignedEncryptedPdfAndFailsItOnAWrongKeyPassword() throws Exception
	{
		File p12 = new File(tmp.getRoot(), "id.p12");
		// Makes a fresh PKCS12 key pair whose store and key share the password idpass.
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Report Signer",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", "idpass",
				"-keypass", "idpass").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		Hashtable params = new Hashtable();
		params.put("jrs.param$Region", "West");
		String id = JRClient.sendCmdRunAndView(null, sales, params);
		File pdf = new File(tmp.getRoot(), "signed.pdf");
		Hashtable options = new Hashtable();
		options.put("jrs.pdf", pdf.getPath());
		options.put("jrs.pdf_sign", "true");
		options.put("jrs.pdf_sign_method", "1");
		options.put("jrs.pdf_digital_path", p12.getPath());
		options.put("jrs.pdf_user_pasw", "idpass");
		options.put("jrs.pdf_document_reson", "Approved");
		// opened without a password; printing allowed, copying not
		options.put("jrs.pdf_encrypt", "true");
		options.put("jrs.pdf_permis_pasw", "owner");
		options.put("jrs.pdf_printallow", "2");
		// Index 2 false means the PDF export succeeded.
		assertFalse(JRClient.exportTempResultEx(sales, id, options, false)[2]);
		PdfReader reader = new PdfReader(pdf.getPath());
		// Masking to the print and copy bits must leave printing alone, so copying is denied.
		assertEquals(PdfWriter.ALLOW_PRINTING, reader.getPermissions() & (PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY));
		AcroFields fields = reader.getAcroFields();
		String name = (String) fields.getSignatureNames().get(0);
		assertTrue(fields.signatureCoversWholeDocument(name));
		assertEquals(PdfName.ADBE_X509_RSA_SHA1, fields.getSignatureDictionary(name).get(PdfName.SUBFILTER));
		PdfPKCS7 signature = fields.verifySignature(name);
		assertTrue(signature.verify());
		assertEquals("Approved", signature.getReason());
		assertEquals("CN=Report Signer", signature.getSigningCertificate().getSubjectDN().getName());

		// the key cannot be read: the PDF fails and is not written
		File wrong = new File(tmp.getRoot(), "wrong.pdf");
		options.put("jrs.pdf", wrong.getPath());
		// A key password that cannot open the store makes only the PDF fail, and its file is never
		// created.
		options.put("jrs.pdf_user_pasw", "nopass");
		assertEquals("[false, false, true, false, false, false, false, false]",
				Arrays.toString(JRClient.exportTempResultEx(sales, id, options, false)));
		assertFalse(wrong.exists());
	}
}
