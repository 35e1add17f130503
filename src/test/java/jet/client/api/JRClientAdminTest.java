/*
 * Starts one report server on free ports for the whole class, with an admin, a second user in a
 * role and group, four reports over sales.csv and a grant on /demo. It logs in as admin before
 * each test and logs out after. Tests cover scheduling with script and schedule-file export and
 * import, version limits and download, user, role and permission queries, HTTP error codes, folder
 * deployment, stopping a running task, version properties with PDF export, and the server's
 * printers. The helpers task, completed and scheduled build publish tasks and poll the server's
 * lists.
 */
package jet.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jet.client.api.misc.JCliCompletedPublishRecord;
import jet.client.api.misc.JCliCompletedResultRecord;
import server.ReportServer;

/**
 * The scheduler, repository and versions, permissions, deploy and printers of the client API against
 * the report-server stand-in, started here on 127.0.0.1 with free ports.
 */
public class JRClientAdminTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The server and its state live for the whole class; tests keep apart by using their own
	 * report folders (/demo, /ver, /prop, /slow).
	 */
	static ReportServer server;
	static String base;
	static File csv;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// The port arguments 0 let the server pick free ports, and base is built from the HTTP
		// port it reports.
		server = new ReportServer(0, 0);
		server.addUser("admin", "admin");
		server.addRole("admin", ReportServer.ADMIN);
		server.addUser("bob", "pw");
		server.addRole("bob", "Sales");
		server.addGroup("bob", "East");
		csv = new File(JRClientAdminTest.class.getResource("/engine/sales.csv").toURI());
		// Each report gets the parameter Region with three choices; the last argument delays the
		// run, and only Slow.cls sets it, so it is still active when stopped.
		server.addReport("/demo/Sales.cls", csv, new String[] {"Region=East|West|North"}, 0);
		server.addReport("/ver/Sales.cls", csv, new String[] {"Region=East|West|North"}, 0);
		server.addReport("/prop/Sales.cls", csv, new String[] {"Region=East|West|North"}, 0);
		server.addReport("/slow/Slow.cls", csv, null, 1000);
		// The grant is placed on the folder, not on the report; the permission tests read it back
		// as inherited on /demo/Sales.cls.
		server.grant("/demo", 1, "Sales", "visible,read,execute");
		server.start();
		base = "http://127.0.0.1:" + server.getPort() + ReportServer.SERVLET;
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Before
	public void login() throws Exception
	{
		// The login dialog is turned off so a failed login throws instead of waiting for input.
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, base, "admin", "admin");
	}

	@After
	public void logout() throws Exception
	{
		JRClient.logout(base);
	}

	/**
	 * As the tests use it, launch type "1" leaves the task on the scheduled list, while "0" runs
	 * it at once to completion.
	 */
	static Hashtable task(String launchType)
	{
		Hashtable t = new Hashtable();
		t.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		t.put("jrs.catalog", "/demo/demo.cat");
		t.put("jrs.report", "Sales.cls");
		t.put("jrs.launch_type", launchType);
		// Region West limits the result to the two West customers that the version tests expect.
		t.put("jrs.param$Region", "West");
		return t;
	}

	/** the completed record of the task, once the server lists it */
	static Completed completed(String taskId) throws Exception
	{
		// Polls every 50 ms, up to 200 times or about ten seconds, before giving up with an
		// AssertionError.
		for(int i = 0; i < 200; i++) {
			Vector v = JRClient.getCompleted(null, base);
			for(int j = 0; j < v.size(); j++)
				if(taskId.equals(((Completed) v.elementAt(j)).getTaskId()))
					return (Completed) v.elementAt(j);
			Thread.sleep(50);
		}
		throw new AssertionError("task " + taskId + " did not complete");
	}

	/** whether the scheduled task is enabled; fails when it is not scheduled */
	static boolean scheduled(String taskId) throws Exception
	{
		Vector v = JRClient.getScheduled(null, base);
		for(int i = 0; i < v.size(); i++)
			if(taskId.equals(((Hashtable) v.elementAt(i)).get("jrs.task_id")))
				return "true".equals(((Hashtable) v.elementAt(i)).get("jrs.enabled"));
		fail("task " + taskId + " is not scheduled");
		return false;
	}

	@Test
	public void aScheduledTaskIsListedRunsAndGoesWithItsScript() throws Exception
	{
		String id = JRClient.submitTask(null, base + "/demo/Sales.cls", task("1"));
		assertTrue(scheduled(id));
		JRClient.disableScheduled(null, base, id);
		// A disabled task stays listed, and running it by id is refused with 409.
		assertFalse(scheduled(id));
		Hashtable run = new Hashtable();
		run.put("jrs.task_id", id);
		try {
			JRClient.runTask(null, base, run);
			fail();
		} catch(JRResponseException e) {
			assertEquals(409, e.getResponseCode());
		}
		JRClient.enableScheduled(null, base, id);
		// Once enabled again, runTask starts the same task and returns its id.
		assertEquals(id, JRClient.runTask(null, base, run));
		Completed done = completed(id);
		assertEquals("Success", done.getProperty("jrs.status"));
		Hashtable records = JRClient.getCompletedPublishRecords(null, base, done.getProperty("jrs.id"));
		// Publish records are keyed by report name, and the first result record's detail must
		// equal the completed task's result.
		JCliCompletedPublishRecord rec = (JCliCompletedPublishRecord) ((Vector) records.get("Sales.cls")).elementAt(0);
		assertEquals(done.getProperty("jrs.result"), ((JCliCompletedResultRecord) rec.getResultRecords().elementAt(0)).getDetail());
		// its script exported and imported again is one more scheduled task of the same report
		File script = tmp.newFile("tasks.txt");
		FileWriter w = new FileWriter(script);
		w.write(JRClient.getExportScripts(null, base, new String[] {id}));
		w.close();
		String out = JRClient.importScriptTask(script, base);
		// The new id is cut from the first line of the import output, from after "Task ID:" (8
		// characters) up to the first newline.
		String copy = out.substring(out.indexOf("Task ID:") + 8, out.indexOf('\n'));
		assertTrue(out, out.indexOf("loaded successful") > 0 && scheduled(copy));
		// and so is a schedule file kept on the server
		JRClient.exportTasks(base, "weekly", id);
		assertEquals("[weekly]", JRClient.getScheduleFiles(null, base).toString());
		JRClient.importTasks(base, "weekly");
		Vector all = JRClient.getScheduled(null, base);
		// Three tasks in all: the original, the copy from the script and the copy from the weekly
		// schedule file.
		assertEquals(3, all.size());
		// All scheduled tasks are deleted, so none are left for other tests on the shared server.
		for(int i = 0; i < all.size(); i++)
			JRClient.deleteScheduled(null, base, (String) ((Hashtable) all.elementAt(i)).get("jrs.task_id"));
		assertEquals(0, JRClient.getScheduled(null, base).size());
		JRClient.deleteCompleted(null, base, done.getProperty("jrs.id"));
	}

	@Test
	public void versionsOfARunResultKeepTheirLimitAndDownload() throws Exception
	{
		Hashtable path = new Hashtable();
		path.put("jrs.path", "/ver/Sales.cls");
		JRClient.setResultMaxVersionLimit(null, base, true, 1, path);
		// The limit of 1 is set for the /ver report and read back for the admin user.
		assertEquals(1, JRClient.getResultMaxVersionLimit(null, base, "admin", path));
		Hashtable t = task("0");
		t.put("jrs.catalog", "/ver/ver.cat");
		completed(JRClient.submitTask(null, base + "/ver/Sales.cls", t));
		completed(JRClient.runTask(null, base, t));
		Vector versions = JRClient.getResultVersions(null, base, "/ver/Sales.cls");
		// Two runs under a limit of one leave a single version, numbered "2", because the first
		// run's version is dropped.
		assertEquals(1, versions.size());
		VersionRecord v = (VersionRecord) versions.elementAt(0);
		assertEquals("2", v.getVersionNumber());
		// The target folder is given with a trailing separator, and the call returns the full path
		// of the file it wrote.
		String file = JRClient.downloadResultFiles(null, base, "/ver/Sales.cls", "2", "rst", tmp.getRoot().getPath() + "/");
		assertEquals("Cobalt Inc;Delta Ltd;", JRClientTest.customers(new FileInputStream(file)));
		// Type 0 is what the server reports for a report node.
		assertEquals(0, JRClient.getNodeInfo(null, base, "/ver/Sales.cls").getType());
		assertEquals("[Sales.cls]", names(JRClient.getSubNodesInfo(null, base, "/ver")));
		// Deleting the only version leaves the list empty.
		JRClient.deleteVersion(null, base, v.getId(), null);
		assertEquals(0, JRClient.getResultVersions(null, base, "/ver/Sales.cls").size());
	}

	static String names(Vector nodes)
	{
		Vector v = new Vector();
		for(int i = 0; i < nodes.size(); i++)
			v.addElement(((NodeInfo) nodes.elementAt(i)).getName());
		return v.toString();
	}

	@Test
	public void usersRolesAndPermissions() throws Exception
	{
		assertEquals("[admin, bob]", JRClient.getAllUsers(null, base, "root").toString());
		assertEquals("[Administrators, Sales]", JRClient.getAllRoles(null, base, "root").toString());
		assertEquals("[Sales]", JRClient.getReferRoles(null, base, "bob").toString());
		assertEquals("[East]", JRClient.getReferGroups(null, base, "bob").toString());
		assertEquals("[bob]", JRClient.getReferUsers(null, base, "Sales").toString());
		// Element 0 of the permissions array maps each role to its granted rights; the report has
		// none of its own (null) and shows the folder's grant only as inherited.
		assertEquals("{Sales=[visible, read, execute]}", JRClient.getPermissions(null, base, "/demo", 0)[0].toString());
		assertNull(JRClient.getPermissions(null, base, "/demo/Sales.cls", 0)[0]);
		assertEquals("{Sales=[visible, read, execute]}", JRClient.getInheritedPermissions(null, base, "/demo/Sales.cls", 0)[0].toString());
		assertTrue(JRClient.checkPermission(null, base, "bob", "/demo/Sales.cls", "read"));
		// The granted rights do not include schedule, so the non-admin user is allowed read but
		// not schedule.
		assertFalse(JRClient.checkPermission(null, base, "bob", "/demo/Sales.cls", "schedule"));
		assertTrue(JRClient.isAdminUser(null, base, "admin"));
		assertFalse(JRClient.isAdminUser(null, base, "bob"));
	}

	@Test
	public void anUnknownNodeAndARefusedPermissionAreErrors() throws Exception
	{
		try {
			JRClient.getNodeInfo(null, base, "/nowhere/x.cls");
			fail();
		} catch(JRResponseException e) {
			assertEquals(404, e.getResponseCode());
		}
		JRClient.logout(base);
		// The second user holds only the folder grant, which does not include removing resources.
		JRClient.login(null, base, "bob", "pw");
		try {
			JRClient.removeResource(null, base, "/demo/Sales.cls");
			fail();
		} catch(JRResponseException e) {
			assertEquals(403, e.getResponseCode());
		}
		File script = tmp.newFile("tasks.txt");
		// A script holds one block per task between task tags, with one key=value line per
		// property.
		Files.write(script.toPath(), ("<task>\njrs.task_class=jet.server.schedule.jrtasks.PublishRptTask\njrs.catalog=/demo/demo.cat\n"
				+ "jrs.report=Sales.cls\njrs.launch_type=1\n</task>\n").getBytes("UTF-8"));
		// A refused import reports the refusal in its returned text rather than throwing.
		assertTrue(JRClient.importScriptTask(script, base).indexOf("no permission") > 0);
	}

	@Test
	public void aDeployedFolderBecomesNodesThatRun() throws Exception
	{
		File dir = tmp.newFolder("shop");
		Files.copy(csv.toPath(), new File(dir, "Orders.cls").toPath());
		Files.write(new File(dir, "shop.cat").toPath(), "catalog".getBytes());
		new File(dir, "img").mkdir();
		Files.write(new File(dir, "img/logo.txt").toPath(), "logo".getBytes());
		Hashtable d = new Hashtable();
		d.put("jrs.deploy_from_file", dir.getPath());
		d.put("jrs.node_type", "3");
		d.put("jrs.path", "/shop");
		JRClient.deploy(null, base, d);
		// The deployed folder's files and subfolder each become nodes under /shop, and the .cat
		// file becomes a catalog listing the report beside it.
		assertEquals("[Orders.cls, img, shop.cat]", names(JRClient.getSubNodesInfo(null, base, "/shop")));
		assertTrue(JRClient.getNodeInfo(null, base, "/shop/shop.cat").isCatalog());
		assertEquals("[/shop/Orders.cls]", JRClient.getReports(null, base, "/shop/shop.cat").toString());
		String id = JRClient.sendCmdRunAndView(null, base + "/shop/Orders.cls", new Hashtable());
		// Run without parameters, the deployed report shows all six customers of sales.csv.
		assertEquals("Acme Tools;Bolt, Nut & Co;Frame Works;Cobalt Inc;Delta Ltd;Echo Foods;",
				JRClientTest.customers(JRClient.getTempResultInputStream(null, base, id)));
		// deployed again, the report keeps its former content as a version
		JRClient.deploy(null, base, d);
		// Deploying the same folder again keeps the earlier report as one version.
		assertEquals(1, JRClient.getReportVersions(null, base, "/shop/Orders.cls").size());
	}

	@Test
	public void aStoppedTaskLeavesTheActiveListWithoutAResult() throws Exception
	{
		Hashtable t = task("0");
		t.put("jrs.catalog", "/slow/slow.cat");
		t.put("jrs.report", "Slow.cls");
		String id = JRClient.runTask(null, base, t);
		// The delayed report is still running, so it is the first entry on the active list.
		assertEquals(id, ((Active) JRClient.getActive(null, base).elementAt(0)).getTaskId());
		JRClient.stopActive(null, base, id);
		assertEquals(0, JRClient.getActive(null, base).size());
		try {
			// Once stopped, the task is no longer active, and stopping it again gives 404.
			JRClient.stopActive(null, base, id);
			fail();
		} catch(JRResponseException e) {
			assertEquals(404, e.getResponseCode());
		}
		// The wait of 1500 ms is longer than the 1000 ms delay, so a run that went on would have
		// left a version by now.
		Thread.sleep(1500);
		assertEquals(0, JRClient.getResultVersions(null, base, "/slow/Slow.cls").size());
	}

	@Test
	public void aVersionKeepsItsPropertiesAndExportsItsResult() throws Exception
	{
		Hashtable t = task("0");
		t.put("jrs.catalog", "/prop/prop.cat");
		completed(JRClient.submitTask(null, base + "/prop/Sales.cls", t));
		VersionRecord v = (VersionRecord) JRClient.getResultVersions(null, base, "/prop/Sales.cls").elementAt(0);
		Hashtable prop = new Hashtable();
		prop.put("type", "1");
		prop.put("jrs.report", "/prop/Sales.cls");
		prop.put("jrs.version_id", v.getId());
		// A fresh version has an empty user permission map.
		assertEquals("{}", JRClient.getVersionProperties(null, base, prop).get("USER_PERMISSION").toString());
		Hashtable save = new Hashtable(prop);
		save.put("jrs.user_permission$bob.read", "true");
		save.put("jrs.role_permission$Sales.write", "true");
		JRClient.saveVersionProperties(null, base, save);
		Hashtable read = JRClient.getVersionProperties(null, base, prop);
		// Saved keys are split by prefix into the USER_PERMISSION and ROLE_PERMISSION maps.
		assertEquals("{jrs.user_permission$bob.read=true}", read.get("USER_PERMISSION").toString());
		assertEquals("{jrs.role_permission$Sales.write=true}", read.get("ROLE_PERMISSION").toString());
		// No version #99 exists, so reading its properties gives 404.
		prop.put("jrs.version_id", "/prop/Sales.cls#99");
		try {
			JRClient.getVersionProperties(null, base, prop);
			fail();
		} catch(JRResponseException e) {
			assertEquals(404, e.getResponseCode());
		}
		// its result, fetched by its id, exported to PDF here
		File pdf = new File(tmp.getRoot(), "v.pdf");
		// Element 2 of the returned array flags a failed PDF.
		boolean failed[] = JRClient.exportVersionResult(base, v.getId(), null, null, pdf.getPath(), null, null, null, false, false, ',', false, false, false, false);
		assertFalse(failed[2]);
		String text = JRClientTest.text(pdf);
		// The version came from a West run, so its PDF holds a West customer and no customer from
		// another region.
		assertTrue(text, text.contains("Cobalt Inc") && !text.contains("Acme Tools"));
		// For a version that does not exist, the PDF flag is set.
		assertTrue(JRClient.exportVersionResult(base, "/prop/Sales.cls#99", null, null, pdf.getPath(), null, null, null, false, false, ',', false, false, false, false)[2]);
	}

	@Test
	public void theServerListsThePrintersOfItsJava() throws Exception
	{
		// The old value is restored afterwards so other tests keep their printer file.
		String was = System.getProperty("printer.file");
		System.setProperty("printer.file", new File(tmp.getRoot(), "printed.ps").getPath());
		try {
			assertTrue(JRClient.getPrintersOfServer(null, base).contains("File Printer"));
			// The printer's trays are read from the map under its name.
			assertEquals("[main, manual]", JRClient.getMediaTray(null, base).get("File Printer").toString());
			assertTrue(java.util.Arrays.asList(JRClient.getPaperList(null, base)).contains("iso-a4"));
		} finally {
			if(was == null)
				System.clearProperty("printer.file");
			else
				System.setProperty("printer.file", was);
		}
	}
}
