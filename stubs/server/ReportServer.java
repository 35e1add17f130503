package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipInputStream;
import java.io.ObjectOutputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import engine.ReportEngine;
import jet.cs.CSUtil;
import jet.ie.RSTLoadControler;

/**
 * Stands for the report server that the client API (jet.client.api.JRClient) talks to: a small
 * HTTP server on 127.0.0.1 under the servlet path /jrserver, with an HTTPS port whose self-signed
 * certificate is made at start. It keeps everything in memory: users with passwords (HTTP Basic,
 * a wrong password is refused with 401; a login sets the session cookie jrs.session, which stands
 * for the credentials until logout), a repository of reports, each a CSV with its parameters,
 * and the temporary results of the runs. A run filters the CSV by the parameters named after its
 * columns and makes the result file through the engine stand-in. It answers the jrs.cmd commands
 * of login and session, run and view, and report parameters, in the reply formats JRClient parses.
 * It also holds the repository's nodes (reports, catalogs and other files under folders) with their
 * versions and version limits, roles, groups and node permissions (a node without permissions of its
 * own takes those of the nearest folder above that has some; with none at all everyone may do all;
 * members of the role Administrators always may), the scheduled, active and completed tasks (a task
 * runs its report into a new result version; a stopped one leaves the active list without a result)
 * and the uploads of a deploy. Versions keep the parameter values of their run and the permissions saved
 * as their properties. A report's languages and style groups are those given with it, none by default;
 * its sheets are read from the result the engine stand-in makes. Server settings (the booleans the client
 * asks for, boolean names) are those given at start, the JDBC connection and condition triggers those set
 * by a command; the Java version, printers, trays and papers are those of this JVM (javax.print). An
 * unknown node is answered 404, a refused permission 403.
 * <p>
 * Usage: ReportServer port [-https port] [-user name:password]... [-report /folder/Name.cls file.csv
 * [Param=default|other...]]... [-reportset /folder/Name.cls file.csv]... [-setting name=value]...;
 * -languages a,b, -stylegroups a,b and -runmillis ms after a report give its languages, style groups and
 * the least time a run of it takes; port 0 takes any free port; a report set's result has two sheets.
 */
public class ReportServer implements HttpHandler
{
	public static final String SERVLET = "/jrserver";
	static final String REALM = "Report Server";
	/** name of the session cookie a login sets */
	public static final String SESSION = "jrs.session";

	Hashtable users = new Hashtable();
	/** session id -> user */
	Hashtable sessions = new Hashtable();
	/** report path -> Report */
	Hashtable reports = new Hashtable();
	/** temporary result id -> byte[] when made, an Exception when failed, null key while running */
	Hashtable results = new Hashtable();
	Vector running = new Vector();
	Hashtable engines = new Hashtable();
	int counter;
	HttpServer http;
	HttpsServer https;
	ExecutorService pool = Executors.newCachedThreadPool();
	X509Certificate certificate;

	/** role whose members may do all */
	public static final String ADMIN = "Administrators";
	static final int REPORT = 0, FILE = 1, CATALOG = 2, FOLDER = 3;
	static final String PERMS[] = {"jrs.user_permission", "jrs.role_permission", "jrs.group_permission"};
	static final String PERM_KEYS[] = {"USER_PERMISSION", "ROLE_PERMISSION", "GROUP_PERMISSION"};

	/** user -> Vector of roles, user -> Vector of groups */
	Hashtable roles = new Hashtable(), groups = new Hashtable();
	/** path -> Hashtable of PERMS -> Hashtable name -> Vector of permissions */
	Hashtable perms = new Hashtable();
	/** task id -> Properties of a scheduled task */
	Hashtable scheduled = new Hashtable();
	Vector active = new Vector(), completed = new Vector();
	/** schedule file name -> task script */
	Hashtable scheduleFiles = new Hashtable();
	/** deploy or upload key -> Hashtable remote name -> byte[] */
	Hashtable uploads = new Hashtable();
	/** version limit of nodes without their own; 0 for none */
	int maxVersion;
	/** name -> value of the server's settings, e.g. is_enable_duration=true, enable_display_permissions=true,false,true */
	Properties settings = new Properties();
	/** condition trigger name -> description */
	Hashtable triggers = new Hashtable();

	/** a node of the repository: a report (a CSV with its parameters), a catalog or another file */
	static class Report
	{
		String path;
		File csv;
		/** name -> default values, first is the default */
		Vector params = new Vector();
		long runMillis;
		int type = REPORT;
		String desc = "";
		long modified = System.currentTimeMillis();
		Vector versions = new Vector();
		/** -1: the server's limit */
		int maxVersion = -1;
		/** true: its result is a report set of two sheets */
		boolean set;
		Vector languages = new Vector(), styleGroups = new Vector();
	}

	static class Version
	{
		int number;
		/** true for a result version, false for a version of the report itself */
		boolean result;
		long date = System.currentTimeMillis();
		/** file name -> byte[] */
		Hashtable files = new Hashtable();
		/** parameter name -> value of the run that made it */
		Hashtable values = new Hashtable();
		/** the properties last saved, e.g. jrs.user_permission$alice.read=true */
		Properties props = new Properties();
	}

	static class Refused extends IOException
	{
		int code;

		Refused(int code, String msg)
		{
			super(msg);
			this.code = code;
		}
	}

	public ReportServer(int port, int httpsPort) throws Exception
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.setExecutor(pool);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		https.createContext("/", this);
		https.setExecutor(pool);
	}

	/** A key and a certificate for 127.0.0.1, made now and signed by themselves. */
	SSLContext selfSigned() throws Exception
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair kp = gen.generateKeyPair();
		X500Name name = new X500Name("CN=127.0.0.1, O=Report Server Stand-in");
		long now = System.currentTimeMillis();
		certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L * 365), name, kp.getPublic())
				.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		char pw[] = "changeit".toCharArray();
		ks.setKeyEntry("server", kp.getPrivate(), pw, new X509Certificate[] {certificate});
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	public X509Certificate getCertificate()
	{
		return certificate;
	}

	public void addUser(String name, String password)
	{
		users.put(name, password);
	}

	/**
	 * @param params "Name=default|other|..." per parameter
	 * @param runMillis how long a run of it takes at least
	 */
	public void addReport(String path, File csv, String params[], long runMillis)
	{
		Report r = new Report();
		r.path = path;
		r.csv = csv;
		r.runMillis = runMillis;
		for(int i = 0; params != null && i < params.length; i++)
			r.params.addElement(params[i]);
		reports.put(path, r);
	}

	/** a report whose result is a report set of two sheets */
	public void addReportSet(String path, File csv)
	{
		addReport(path, csv, null, 0);
		((Report) reports.get(path)).set = true;
	}

	public void setLanguages(String path, String languages[])
	{
		((Report) reports.get(path)).languages = new Vector(java.util.Arrays.asList(languages));
	}

	public void setStyleGroups(String path, String groups[])
	{
		((Report) reports.get(path)).styleGroups = new Vector(java.util.Arrays.asList(groups));
	}

	/** a server setting, see settings */
	public void setting(String name, String value)
	{
		settings.put(name, value);
	}

	public void addRole(String user, String role)
	{
		member(roles, user).addElement(role);
	}

	public void addGroup(String user, String group)
	{
		member(groups, user).addElement(group);
	}

	static Vector member(Hashtable t, String key)
	{
		if(t.get(key) == null)
			t.put(key, new Vector());
		return (Vector) t.get(key);
	}

	/**
	 * Gives a user, role or group permissions on a node or folder.
	 * @param kind 0 user, 1 role, 2 group
	 * @param permissions e.g. "visible,read,execute,schedule,delete"
	 */
	public void grant(String path, int kind, String name, String permissions)
	{
		if(perms.get(path) == null) {
			Hashtable h = new Hashtable();
			for(int i = 0; i < PERMS.length; i++)
				h.put(PERMS[i], new Hashtable());
			perms.put(path, h);
		}
		Vector v = member((Hashtable) ((Hashtable) perms.get(path)).get(PERMS[kind]), name);
		v.addAll(java.util.Arrays.asList(permissions.split(",")));
	}

	public void start()
	{
		http.start();
		https.start();
	}

	public void stop()
	{
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public int getHttpsPort()
	{
		return https.getAddress().getPort();
	}

	public void handle(HttpExchange ex) throws IOException
	{
		try {
			Properties q = CSUtil.parseQuery(ex.getRequestURI().getRawQuery());
			String upload = ex.getRequestHeaders().getFirst("DeployUploadCmd");
			if(upload != null)
				q.put("jrs.cmd", "DeployUploadCmd");
			else if("POST".equals(ex.getRequestMethod()))
				q.putAll(CSUtil.parseQuery(new String(readAll(ex.getRequestBody()), "ISO-8859-1").trim()));
			String user = authenticate(ex);
			if(user == null) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + REALM + "\"");
				reply(ex, 401, "Unauthorized");
				return;
			}
			String path = CSUtil.convertEscapes(ex.getRequestURI().getRawPath());
			path = path.startsWith(SERVLET) ? path.substring(SERVLET.length()) : path;
			command(ex, q.getProperty("jrs.cmd", ""), q, user, path);
		} catch(Refused r) {
			reply(ex, r.code, r.getMessage());
		} catch(Throwable t) {
			reply(ex, 500, t.toString());
		} finally {
			ex.close();
		}
	}

	/**
	 * The user of the session cookie the request carries, else of its Basic credentials.
	 */
	String authenticate(HttpExchange ex) throws IOException
	{
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		for(int i = 0; cookie != null && i < cookie.split(";").length; i++) {
			String c = cookie.split(";")[i].trim();
			if(c.startsWith(SESSION + "=") && sessions.get(c.substring(SESSION.length() + 1)) != null)
				return (String) sessions.get(c.substring(SESSION.length() + 1));
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if(auth == null || !auth.startsWith("Basic "))
			return null;
		String up = new String(java.util.Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8");
		int colon = up.indexOf(':');
		String user = colon < 0 ? up : up.substring(0, colon);
		Object pw = users.get(user);
		return pw != null && pw.equals(up.substring(colon + 1)) ? user : null;
	}

	void command(HttpExchange ex, String cmd, Properties q, String user, String path) throws Exception
	{
		if(cmd.equals("jrs.login")) {
			String id = Long.toHexString(Double.doubleToLongBits(Math.random()));
			sessions.put(id, user);
			ex.getResponseHeaders().set("Set-Cookie", SESSION + "=" + id + "; Path=/");
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.logout")) {
			sessions.values().removeAll(java.util.Collections.singleton(user));
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_current_user")) {
			ex.getResponseHeaders().set("jrs.currentuser", user);
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.is_wait_user")) {
			reply(ex, 200, "isWaitUser=false\n");
		} else if(cmd.equals("jrs.change_password")) {
			String uid = decode(q.getProperty("jrs.uid"));
			String newPw = decode(q.getProperty("jrs.new_password"));
			if(!uid.equals(user) || !decode(q.getProperty("jrs.password")).equals(users.get(user)))
				reply(ex, 403, "Wrong password");
			else if(!newPw.equals(decode(q.getProperty("jrs.confirm_new_password"))))
				reply(ex, 400, "The new passwords differ");
			else {
				users.put(user, newPw);
				reply(ex, 200, "");
			}
		} else if(cmd.equals("jrs.get_catalog_of_report")) {
			Report r = (Report) reports.get(path);
			String cat = path.substring(0, path.lastIndexOf('/') + 1);
			reply(ex, 200, "jrs.jrservlet_path=" + SERVLET + "\njrs.path=" + path + "\n" + (r == null ? ""
					: "jrs.catalog=" + cat + folder(cat) + ".cat\njrs.report=" + r.path + "\n"));
		} else if(cmd.equals("jrs.get_rpt_params") || cmd.equals("jrs.get_all_rpt_params")) {
			Report r = report(q, path);
			if(cmd.equals("jrs.get_all_rpt_params")) {
				String id = q.getProperty("jrs.param_engineid", String.valueOf(++counter));
				engines.put(id, r.path);
				ex.getResponseHeaders().set("jrs.param_engineid", id);
			}
			reply(ex, 200, paramStream(narrowed(r, q)));
		} else if(cmd.equals("jrs.remove_param_engine")) {
			engines.remove(q.getProperty("jrs.param_engineid", ""));
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_rpt_languages") || cmd.equals("jrs.get_rpt_style_groups")) {
			Report r = report(q, path);
			reply(ex, 200, list(cmd.equals("jrs.get_rpt_languages") ? r.languages : r.styleGroups, "&"));
		} else if(cmd.equals("jrs.get_rpt_sheets")) {
			Report r = report(q, path);
			reply(ex, 200, sheets(make(r, values(r, new Properties()))));
		} else if(cmd.equals("jrs.get_rpt_sheets_from_rst")) {
			reply(ex, 200, sheets(resultFile(q.getProperty("jrs.file", ""), user)));
		} else if(cmd.equals("jrs.run_vw")) {
			final Report r = report(q, path);
			allow(user, r.path, "execute");
			final Hashtable values = values(r, q);
			final String id;
			synchronized(this) {
				id = "jrtmp" + (++counter) + ".rst";
				running.addElement(id);
			}
			pool.execute(new Runnable() {
				public void run()
				{
					Object res;
					try {
						Thread.sleep(r.runMillis);
						res = make(r, values);
					} catch(Exception e) {
						res = e;
					}
					synchronized(ReportServer.this) {
						results.put(id, res);
						running.removeElement(id);
						ReportServer.this.notifyAll();
					}
				}
			});
			if(r.runMillis == 0)
				result(id, 60000);
			ex.getResponseHeaders().set("Content-Location", id);
			reply(ex, 201, "");
		} else if(cmd.equals("jrs.is_temp_result_ready")) {
			String id = q.getProperty("jrs.file", "");
			synchronized(this) {
				reply(ex, running.contains(id) ? 202 : results.containsKey(id) ? 200 : 404, "");
			}
		} else if(cmd.equals("jrs.wait_temp_result") || cmd.equals("jrs.get_temp_result")) {
			Object res = result(q.getProperty("jrs.file", ""), cmd.equals("jrs.get_temp_result") ? 0 : 60000);
			if(res instanceof byte[])
				reply(ex, 200, (byte[]) res, "application/octet-stream");
			else
				reply(ex, res == null ? 404 : 500, res == null ? "No such result" : res.toString());
		} else if(cmd.equals("jrs.remove_temp_result")) {
			synchronized(this) {
				results.remove(q.getProperty("jrs.file", ""));
			}
			reply(ex, 200, "");
		} else if(!repository(ex, cmd, q, user, path) && !scheduler(ex, cmd, q, user) && !users(ex, cmd, q, user)
				&& !serverInfo(ex, cmd, q, path)) {
			reply(ex, 400, "Unknown command " + cmd);
		}
	}

	/** the result of a run, waiting up to wait ms while it runs; null when there is none */
	synchronized Object result(String id, long wait) throws InterruptedException
	{
		long end = System.currentTimeMillis() + wait;
		while(running.contains(id) && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return results.get(id);
	}

	/** a password field of change_password: Base64 under the mirror swap of the client */
	static String decode(String v) throws IOException
	{
		if(v == null || v.length() == 0)
			return "";
		StringBuffer buf = new StringBuffer(v);
		for(int i = 0, len = buf.length() - 1; i < len; i++, len--) {
			if(i % 2 == 0) {
				char tmp = buf.charAt(i);
				buf.setCharAt(i, buf.charAt(len));
				buf.setCharAt(len, tmp);
			}
		}
		return new String(java.util.Base64.getDecoder().decode(buf.reverse().toString()), "UTF-8");
	}

	/** the report named by jrs.report, relative to the folder of jrs.catalog, else by the path */
	Report report(Properties q, String path) throws IOException
	{
		String p = q.getProperty("jrs.report");
		String cat = q.getProperty("jrs.catalog", "");
		if(p != null && p.length() > 0 && !p.startsWith("/"))
			p = cat.substring(0, cat.lastIndexOf('/') + 1) + p;
		Report r = (Report) reports.get(p != null && p.length() > 0 ? p : path);
		if(r == null)
			throw new IOException("No such report " + (p != null ? p : path));
		return r;
	}

	/** the parameter values of a run: jrs.param$Name, else Name in jrs.param_values, else the default */
	static Hashtable values(Report r, Properties q)
	{
		Hashtable values = new Hashtable();
		Properties pv = CSUtil.parseQuery(q.getProperty("jrs.param_values"));
		for(int i = 0; i < r.params.size(); i++) {
			String p = (String) r.params.elementAt(i);
			String name = p.substring(0, p.indexOf('='));
			String v = q.getProperty("jrs.param$" + name, pv.getProperty(name));
			values.put(name, v != null ? v : defaults(p)[0]);
		}
		return values;
	}

	static String norm(String path)
	{
		path = path == null || path.equals("null") ? "/" : path.startsWith("/") ? path : "/" + path;
		return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	static String parent(String path)
	{
		int i = path.lastIndexOf('/');
		return i <= 0 ? "/" : path.substring(0, i);
	}

	static String name(String path)
	{
		return path.equals("/") ? "/" : path.substring(path.lastIndexOf('/') + 1);
	}

	/** the nodes and folders right under the folder: path -> type */
	Hashtable children(String dir)
	{
		String d = dir.equals("/") ? "/" : dir + "/";
		Hashtable h = new Hashtable();
		for(Enumeration e = reports.keys(); e.hasMoreElements();) {
			String p = (String) e.nextElement();
			int slash = p.indexOf('/', d.length());
			if(p.startsWith(d))
				h.put(slash < 0 ? p : p.substring(0, slash), Integer.valueOf(slash < 0 ? ((Report) reports.get(p)).type : FOLDER));
		}
		return h;
	}

	/** the type of the node or folder the user may see; 404 when there is none, 403 when hidden */
	int type(String path, String user) throws Refused
	{
		Report r = (Report) reports.get(path);
		if(r == null && !path.equals("/") && children(path).isEmpty())
			throw new Refused(404, "No such node " + path);
		allow(user, path, "visible");
		return r == null ? FOLDER : r.type;
	}

	Report node(String path, String user, String permission) throws Refused
	{
		Report r = (Report) reports.get(norm(path));
		if(r == null)
			throw new Refused(404, "No such node " + path);
		allow(user, r.path, permission);
		return r;
	}

	/** the permissions of the path, or else of the nearest folder above that has some; null if none has */
	Hashtable defined(String path, boolean inherited)
	{
		for(String p = inherited ? parent(path) : path;; p = parent(p)) {
			if(perms.get(p) != null)
				return (Hashtable) perms.get(p);
			if(p.equals("/"))
				return null;
		}
	}

	boolean allowed(String user, String path, String permission)
	{
		Hashtable d = defined(norm(path), false);
		if(d == null || member(roles, user).contains(ADMIN))
			return true;
		Vector names[] = {new Vector(java.util.Collections.singleton(user)), member(roles, user), member(groups, user)};
		for(int k = 0; k < PERMS.length; k++)
			for(int i = 0; i < names[k].size(); i++) {
				Vector v = (Vector) ((Hashtable) d.get(PERMS[k])).get(names[k].elementAt(i));
				if(v != null && v.contains(permission))
					return true;
			}
		return false;
	}

	void allow(String user, String path, String permission) throws Refused
	{
		if(!allowed(user, path, permission))
			throw new Refused(403, user + " may not " + permission + " " + path);
	}

	String nodeLines(String path, int type)
	{
		Report r = (Report) reports.get(path);
		return "jrs.node_name=" + CSUtil.replWithEsc(name(path)) + "&jrs.node_desc=" + CSUtil.replWithEsc(r == null ? "" : r.desc)
				+ "&jrs.node_share=false&jrs.node_type=" + type + "\nisSelf=false&hasSubnodes="
				+ (type == FOLDER && !children(path).isEmpty()) + "&lastModifiedTime=" + (r == null ? 0 : r.modified) + "&isDynamic=false\n";
	}

	/** Answers the commands of repository nodes, versions and deploy; false for others. */
	boolean repository(HttpExchange ex, String cmd, Properties q, String user, String path) throws Exception
	{
		String p = norm(q.getProperty("jrs.path", path));
		if(cmd.equals("jrs.get_node_info")) {
			reply(ex, 200, nodeLines(norm(path), type(norm(path), user)));
		} else if(cmd.equals("jrs.get_subnodes") || cmd.equals("jrs.get_cat_rpts")) {
			type(p, user);
			Hashtable c = children(p);
			StringBuffer b = new StringBuffer();
			int n = 0;
			for(java.util.Iterator i = new java.util.TreeSet(c.keySet()).iterator(); i.hasNext();) {
				String k = (String) i.next();
				int t = ((Integer) c.get(k)).intValue();
				if(allowed(user, k, "visible") && (t == REPORT || cmd.equals("jrs.get_subnodes"))) {
					n++;
					b.append(cmd.equals("jrs.get_subnodes") ? nodeLines(k, t) : "jrs.node_name=" + CSUtil.replWithEsc(name(k)) + "&jrs.node_share=false\n");
				}
			}
			reply(ex, 200, n + "\n" + b);
		} else if(cmd.equals("jrs.get_node_prop")) {
			Report r = node(p, user, "visible");
			Hashtable own = (Hashtable) perms.get(r.path);
			StringBuffer b = new StringBuffer("jrs.report=" + CSUtil.replWithEsc(r.path) + "&jrs.node_type=" + r.type + "&jrs.node_desc="
					+ CSUtil.replWithEsc(r.desc) + "&jrs.node_real_path=" + CSUtil.replWithEsc(r.path) + "&jrs.maxversion=" + r.maxVersion
					+ "&jrs.define_permission=" + (own != null) + "&jrs.node_share=false");
			String keys[] = PERM_KEYS;
			for(int k = 0; own != null && k < keys.length; k++) {
				Hashtable h = (Hashtable) own.get(PERMS[k]);
				StringBuffer inner = new StringBuffer();
				for(Enumeration e = h.keys(); e.hasMoreElements();) {
					Object name = e.nextElement();
					inner.append(inner.length() > 0 ? "&" : "").append(CSUtil.replWithEsc(name.toString())).append('=')
							.append(CSUtil.replWithEsc(String.join(";", (Vector) h.get(name))));
				}
				b.append('&').append(keys[k]).append('=').append(CSUtil.replWithEsc(inner.toString()));
			}
			reply(ex, 200, b + "\n");
		} else if(cmd.equals("jrs.save_node_prop")) {
			Report r = node(p, user, "write");
			r.desc = q.getProperty("jrs.node_desc", r.desc);
			r.maxVersion = CSUtil.parseInt(q.getProperty("jrs.maxversion"), r.maxVersion);
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.delete_resource")) {
			type(p, user);
			allow(user, p, "delete");
			for(Enumeration e = reports.keys(); e.hasMoreElements();) {
				String k = (String) e.nextElement();
				if(k.equals(p) || k.startsWith(p.equals("/") ? "/" : p + "/"))
					reports.remove(k);
			}
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_rst_vers") || cmd.equals("jrs.get_rpt_vers") || cmd.equals("jrs.get_cat_vers") || cmd.equals("jrs.get_rst_doc_vers")) {
			// a catalog's versions are those of a catalog node, a result document's those of another file
			int kind = cmd.equals("jrs.get_cat_vers") ? CATALOG : cmd.equals("jrs.get_rst_doc_vers") ? FILE : REPORT;
			Report r = node(q.getProperty(kind == CATALOG ? "jrs.catalog" : kind == FILE ? "jrs.result" : "jrs.report", p), user, "read");
			StringBuffer b = new StringBuffer();
			int n = 0;
			for(int i = 0; i < r.versions.size(); i++) {
				Version v = (Version) r.versions.elementAt(i);
				if(v.result == cmd.equals("jrs.get_rst_vers") && (kind == REPORT || r.type == kind)) {
					n++;
					b.append("/?vEriD?/").append(r.path).append('#').append(v.number).append("/?vERrT?/").append(r.path)
							.append("/?vERdT?/").append(v.date).append("/?vERdTsTr?/").append(new Date(v.date)).append("/?vERpM?/")
							.append("jrs.version_number").append(v.number).append("jrs.expired_time0jrs.auto_delete_method0jrs.version_files");
					for(Enumeration e = v.files.keys(); e.hasMoreElements();) {
						String f = (String) e.nextElement();
						b.append(CSUtil.replWithEsc(f)).append('=').append(f.substring(f.lastIndexOf('.') + 1)).append(e.hasMoreElements() ? "&" : "");
					}
					b.append('\n');
				}
			}
			reply(ex, 200, n + "\n" + b);
		} else if(cmd.equals("jrs.del_rst_ver") || cmd.equals("jrs.del_rpt_ver") || cmd.equals("jrs.del_cat_ver") || cmd.equals("jrs.del_rstdoc_ver")) {
			String id = q.getProperty("jrs.version_id", "");
			Report r = node(id.substring(0, Math.max(0, id.lastIndexOf('#'))), user, "delete");
			if(!r.versions.remove(version(r, id.substring(id.lastIndexOf('#') + 1))))
				throw new Refused(404, "No such version " + id);
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_rpt_ver_prop") || cmd.equals("jrs.get_rst_ver_prop") || cmd.equals("jrs.get_rstdoc_ver_prop")) {
			Version v = version(versionId(q), user, "read");
			StringBuffer b = new StringBuffer();
			for(int k = 0; k < PERMS.length; k++) {
				// name -> [JPermission[read : -1], ...] of the flags saved as PERMS[k]$name.permission=true
				Hashtable h = new Hashtable();
				for(Enumeration e = v.props.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					if(key.startsWith(PERMS[k] + "$") && CSUtil.getBoolean(v.props.getProperty(key))) {
						String np = key.substring(PERMS[k].length() + 1);
						member(h, np.substring(0, np.lastIndexOf('.'))).addElement("JPermission[" + np.substring(np.lastIndexOf('.') + 1) + " : -1]");
					}
				}
				b.append(k > 0 ? "&" : "").append(PERM_KEYS[k]).append('=').append(CSUtil.replWithEsc(h.toString()));
			}
			reply(ex, 200, b + "\n");
		} else if(cmd.equals("jrs.save_rpt_ver_prop") || cmd.equals("jrs.save_rst_ver_prop") || cmd.equals("jrs.save_rstdoc_ver_prop")) {
			version(versionId(q), user, "write").props = q;
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_ver_rst")) {
			reply(ex, 200, resultFile(q.getProperty("jrs.file", ""), user), "application/octet-stream");
		} else if(cmd.equals("jrs.get_ver_param")) {
			reply(ex, 200, CSUtil.makeNoHeadQuery(version(q.getProperty("jrs.version_id", ""), user, "read").values) + "\n");
		} else if(cmd.equals("jrs.get_latest_version_number")) {
			Report r = node(p, user, "read");
			int n = 0;
			for(int i = 0; i < r.versions.size(); i++)
				n = Math.max(n, ((Version) r.versions.elementAt(i)).number);
			reply(ex, 200, n + "\n");
		} else if(cmd.equals("jrs.get_real_path")) {
			// a node's own content is at its path; a version's where get_ver_rst and del_*_ver find it
			Report r = node(q.getProperty("jrs.node_name", ""), user, "read");
			String number = q.getProperty("jrs.version_number", "0");
			reply(ex, 200, (CSUtil.parseInt(number) > 0 ? r.path + "#" + version(r, number).number : r.path) + "\n");
		} else if(cmd.equals("jrs.refresh_folders")) {
			// the folders of the repository, one path a line
			java.util.TreeSet dirs = new java.util.TreeSet();
			for(Enumeration e = reports.keys(); e.hasMoreElements();)
				for(String d = parent((String) e.nextElement()); !d.equals("/"); d = parent(d))
					dirs.add(d);
			reply(ex, 200, dirs.isEmpty() ? "" : String.join("\n", dirs) + "\n");
		} else if(cmd.equals("jrs.get_folder_files")) {
			// the files right under the folder with their descriptions, one query line each
			if(type(p, user) != FOLDER)
				throw new Refused(404, "No such folder " + p);
			StringBuffer b = new StringBuffer();
			Hashtable c = children(p);
			for(java.util.Iterator i = new java.util.TreeSet(c.keySet()).iterator(); i.hasNext();) {
				String k = (String) i.next();
				if(((Integer) c.get(k)).intValue() != FOLDER && allowed(user, k, "visible"))
					b.append("jrs.node_name=").append(CSUtil.replWithEsc(name(k))).append("&jrs.node_desc=")
							.append(CSUtil.replWithEsc(((Report) reports.get(k)).desc)).append('\n');
			}
			reply(ex, 200, b.toString());
		} else if(cmd.equals("jrs.sub_maxversion")) {
			int max = CSUtil.getBoolean(q.getProperty("jrs.need_maxversion")) ? CSUtil.parseInt(q.getProperty("jrs.maxversion")) : 0;
			if(q.getProperty("jrs.path") != null)
				node(p, user, "write").maxVersion = max;
			else
				maxVersion = max;
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_maxversion")) {
			Report r = (Report) reports.get(p);
			reply(ex, 200, (r == null || r.maxVersion < 0 ? maxVersion : r.maxVersion) + "\n");
		} else if(cmd.equals("jrs.get_file_list_of_this_type")) {
			Version v = version(node(q.getProperty("jrs.report"), user, "read"), q.getProperty("jrs.version_number"));
			StringBuffer b = new StringBuffer();
			int n = 0;
			for(Enumeration e = v.files.keys(); e.hasMoreElements();) {
				String f = (String) e.nextElement();
				if(f.toLowerCase().endsWith("." + q.getProperty("jrs.result_type", "").toLowerCase())) {
					n++;
					b.append(f).append('\n');
				}
			}
			reply(ex, 200, n + "\n" + b);
		} else if(cmd.equals("jrs.get_report_any_result")) {
			Version v = version(node(q.getProperty("jrs.report"), user, "read"), q.getProperty("jrs.version_number"));
			byte data[] = (byte[]) v.files.get(q.getProperty("jrs.result", ""));
			if(data == null)
				throw new Refused(404, "No such result " + q.getProperty("jrs.result"));
			reply(ex, 200, data, "application/octet-stream");
		} else if(cmd.equals("DeployUploadCmd")) {
			String up = ex.getRequestHeaders().getFirst("DeployUploadCmd");
			if(up.equals("CreateFolder")) {
				Hashtable files = new Hashtable();
				String id = String.valueOf(++counter);
				uploads.put("d" + id, files);
				uploads.put("u" + id, files);
				reply(ex, 200, "d" + id + "\nu" + id + "\n");
			} else {
				ZipInputStream zin = new ZipInputStream(ex.getRequestBody());
				String key = up.substring("ReadFile".length());
				if(uploads.get(key) == null)
					uploads.put(key, new Hashtable());
				((Hashtable) uploads.get(key)).put(zin.getNextEntry().getName(), readAll(zin));
				reply(ex, 200, "");
			}
		} else if(cmd.equals("jrs.import_resource")) {
			Hashtable files = (Hashtable) uploads.get(q.getProperty("jrs.deploy_key", ""));
			if(files == null)
				throw new Refused(404, "No such deploy " + q.getProperty("jrs.deploy_key"));
			uploads.values().removeAll(java.util.Collections.singleton(files));
			allow(user, p, "write");
			for(Enumeration e = files.keys(); e.hasMoreElements();) {
				String f = (String) e.nextElement();
				String rel = f.replace(q.getProperty("FileSeparator", "/"), "/");
				deploy((p.equals("/") ? "" : p) + (rel.startsWith("/") ? rel : "/" + rel), (byte[]) files.get(f));
			}
			reply(ex, 200, "");
		} else
			return false;
		return true;
	}

	/** Answers the commands of the scheduler; false for others. */
	boolean scheduler(HttpExchange ex, String cmd, Properties q, String user) throws Exception
	{
		Properties t = (Properties) scheduled.get(q.getProperty("jrs.task_id", ""));
		if(cmd.equals("jrs.submit_schedule")) {
			reply(ex, 200, submit(q, user) + "\n");
		} else if(cmd.equals("jrs.run_task")) {
			if(t == null)
				t = task(q, user);
			else if(!CSUtil.getBoolean(t.getProperty("jrs.enabled")))
				throw new Refused(409, "Task " + t.getProperty("jrs.task_id") + " is disabled");
			run(t, report(t, ""));
			reply(ex, 200, t.getProperty("jrs.task_id") + "\n");
		} else if(cmd.equals("jrs.get_schedules") || cmd.equals("jrs.get_active") || cmd.equals("jrs.get_completed")) {
			StringBuffer b = new StringBuffer();
			synchronized(this) {
				Vector v = new Vector(cmd.equals("jrs.get_schedules") ? scheduled.values() : cmd.equals("jrs.get_active") ? active : completed);
				for(int i = 0; i < v.size(); i++)
					b.append(CSUtil.makeNoHeadQuery((Hashtable) v.elementAt(i))).append('\n');
			}
			reply(ex, 200, b.toString());
		} else if(cmd.equals("jrs.enable_schedule") || cmd.equals("jrs.disable_schedule") || cmd.equals("jrs.del_schedule")) {
			if(t == null)
				throw new Refused(404, "No such task " + q.getProperty("jrs.task_id"));
			allow(user, report(t, "").path, "schedule");
			t.put("jrs.enabled", String.valueOf(cmd.equals("jrs.enable_schedule")));
			if(cmd.equals("jrs.del_schedule"))
				scheduled.remove(t.getProperty("jrs.task_id"));
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.stop_task")) {
			Properties a = active(q.getProperty("jrs.task_id", ""));
			allow(user, report(a, "").path, "schedule");
			active.removeElement(a);
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_schd_param") || cmd.equals("jrs.get_active_param")) {
			if(cmd.equals("jrs.get_active_param"))
				t = active(q.getProperty("jrs.task_id", ""));
			else if(t == null)
				throw new Refused(404, "No such task " + q.getProperty("jrs.task_id"));
			reply(ex, 200, CSUtil.makeNoHeadQuery(values(report(t, ""), t)) + "\n");
		} else if(cmd.equals("jrs.del_completed") || cmd.equals("jrs.del_all_completed") || cmd.equals("jrs.get_succ_info")) {
			synchronized(this) {
				for(int i = completed.size() - 1; i >= 0; i--) {
					Properties c = (Properties) completed.elementAt(i);
					if(cmd.equals("jrs.del_all_completed") || c.getProperty("jrs.id").equals(q.getProperty("jrs.id")))
						if(!cmd.equals("jrs.get_succ_info"))
							completed.removeElementAt(i);
						else {
							String ok = c.getProperty("jrs.status").equals("Success") ? "0" : "1";
							reply(ex, 200, "jrs.report_sheet=" + CSUtil.replWithEsc(c.getProperty("jrs.report")) + "&count=1&type0=version"
									+ "&rCounts0=1&rType_0_0=rst&rStatus_0_0=" + ok + "&rDetail_0_0=" + CSUtil.replWithEsc(c.getProperty("jrs.result")) + "\n");
							return true;
						}
				}
			}
			if(cmd.equals("jrs.get_succ_info"))
				throw new Refused(404, "No such completed task " + q.getProperty("jrs.id"));
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.export_permission_is")) {
			reply(ex, 200, allowed(user, report(q, "").path, "schedule") + "\n");
		} else if(cmd.equals("jrs.export_schedule_to_script_file")) {
			String ids[] = new String[CSUtil.parseInt(q.getProperty("COUNT"))];
			for(int i = 0; i < ids.length; i++)
				ids[i] = q.getProperty(String.valueOf(i), "");
			reply(ex, 200, ids.length + "\n" + script(ids));
		} else if(cmd.equals("jrs.export_schedule_to_file")) {
			// d1: the ids of the tasks, separated by commas
			scheduleFiles.put(q.getProperty("exportfile", ""), script(q.getProperty("d1", "").split(",")));
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.import_schedule_from_file")) {
			Object script = scheduleFiles.get(q.getProperty("importfile", ""));
			if(script == null)
				throw new Refused(404, "No such schedule file " + q.getProperty("importfile"));
			Hashtable h = tasks((String) script);
			for(int i = 0; i < CSUtil.parseInt((String) h.get("COUNT")); i++)
				submit(CSUtil.parseQuery((String) h.get(String.valueOf(i))), user);
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_schedule_files")) {
			java.util.TreeSet names = new java.util.TreeSet(scheduleFiles.keySet());
			StringBuffer b = new StringBuffer(names.size() + "\n");
			for(java.util.Iterator i = names.iterator(); i.hasNext();)
				b.append(i.next()).append('\n');
			reply(ex, 200, b.toString());
		} else if(cmd.equals("jrs.import_schedule_from_script_file")) {
			Hashtable h = tasks(q.getProperty("jrs.import_schedule_scripts", ""));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			new ObjectOutputStream(bos).writeObject(h);
			reply(ex, 200, bos.toByteArray(), "application/octet-stream");
		} else if(cmd.equals("jrs.import_schedule_from_script_file_submit")) {
			StringBuffer b = new StringBuffer();
			for(int i = 0; i < CSUtil.parseInt(q.getProperty("COUNT")); i++)
				b.append(submit(CSUtil.parseQuery(q.getProperty(String.valueOf(i))), user)).append('\n');
			reply(ex, 200, b.toString());
		} else
			return false;
		return true;
	}

	/** the script of the scheduled tasks: per task its properties, one a line, between <task> and </task> */
	String script(String ids[]) throws Refused
	{
		StringBuffer b = new StringBuffer();
		for(int i = 0; i < ids.length; i++) {
			Properties task = (Properties) scheduled.get(ids[i].trim());
			if(task == null)
				throw new Refused(404, "No such task " + ids[i]);
			b.append("<task>\n");
			for(Enumeration e = task.keys(); e.hasMoreElements();) {
				String k = (String) e.nextElement();
				b.append(k).append('=').append(CSUtil.replWithEsc(task.getProperty(k))).append('\n');
			}
			b.append("</task>\n");
		}
		return b.toString();
	}

	/** the tasks of a script: COUNT and "0".."n-1", each a query */
	static Hashtable tasks(String script)
	{
		String parts[] = script.split("<task>");
		Hashtable h = new Hashtable();
		for(int i = 1; i < parts.length; i++)
			h.put(String.valueOf(i - 1), CSUtil.makeQuery(CSUtil.parseQueryWithTag(parts[i].substring(0, parts[i].indexOf("</task>")), CSUtil.LINE)));
		h.put("COUNT", String.valueOf(parts.length - 1));
		return h;
	}

	/** a task of the properties given, for a report the user may schedule */
	synchronized Properties task(Properties q, String user) throws IOException
	{
		Properties t = new Properties();
		t.putAll(q);
		t.remove("jrs.cmd");
		Report r = report(t, "");
		allow(user, r.path, "schedule");
		t.put("jrs.report", t.getProperty("jrs.report", r.path));
		t.put("jrs.task_id", String.valueOf(++counter));
		t.put("jrs.enabled", "true");
		t.put("jrs.uid", user);
		return t;
	}

	/** Keeps the task scheduled, or runs it when it launches at once (jrs.launch_type 0). */
	String submit(Properties q, String user) throws IOException
	{
		Properties t = task(q, user);
		if("0".equals(t.getProperty("jrs.launch_type")))
			run(t, report(t, ""));
		else
			scheduled.put(t.getProperty("jrs.task_id"), t);
		return t.getProperty("jrs.task_id");
	}

	/** Runs the task while it is listed active; its result becomes a result version of the report and its record is completed. */
	void run(final Properties t, final Report r)
	{
		final Properties c = new Properties();
		c.putAll(t);
		synchronized(this) {
			c.put("jrs.id", "c" + (++counter));
			active.addElement(c);
		}
		pool.execute(new Runnable() {
			public void run()
			{
				try {
					Thread.sleep(r.runMillis);
					synchronized(ReportServer.this) {
						if(!active.contains(c))
							return; // stopped
					}
					Hashtable values = values(r, t);
					Version v = addVersion(r, true, title(r) + "_#.rst", make(r, values));
					v.values = values;
					c.put("jrs.result", v.files.keys().nextElement());
					c.put("jrs.version_number", String.valueOf(v.number));
					c.put("jrs.status", "Success");
				} catch(Exception e) {
					c.put("jrs.result", e.toString());
					c.put("jrs.status", "Failed");
				}
				synchronized(ReportServer.this) {
					active.removeElement(c);
					completed.addElement(c);
				}
			}
		});
	}

	/** the first active run of the task; 404 when none */
	synchronized Properties active(String taskId) throws Refused
	{
		for(int i = 0; i < active.size(); i++)
			if(taskId.equals(((Properties) active.elementAt(i)).getProperty("jrs.task_id")))
				return (Properties) active.elementAt(i);
		throw new Refused(404, "No such active task " + taskId);
	}

	/** Answers the commands of users, roles and permissions; false for others. */
	boolean users(HttpExchange ex, String cmd, Properties q, String user) throws Exception
	{
		String uid = q.getProperty("jrs.uid", ""), u = q.getProperty("jrs.user", user), p = norm(q.getProperty("jrs.path"));
		java.util.TreeSet names = new java.util.TreeSet();
		for(Enumeration e = users.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if(cmd.equals("jrs.get_all_users") || member(roles, name).contains(uid) || member(groups, name).contains(uid))
				names.add(name);
			if(cmd.equals("jrs.get_all_roles"))
				names.addAll(member(roles, name));
		}
		if(cmd.equals("jrs.get_refer_roles") || cmd.equals("jrs.get_refer_groups"))
			names = new java.util.TreeSet(member(cmd.equals("jrs.get_refer_roles") ? roles : groups, uid));
		if(cmd.equals("jrs.get_all_users") || cmd.equals("jrs.get_all_roles") || cmd.equals("jrs.get_refer_users")
				|| cmd.equals("jrs.get_refer_roles") || cmd.equals("jrs.get_refer_groups")) {
			reply(ex, 200, names.toString());
		} else if(cmd.equals("jrs.check_permission") || cmd.equals("jrs.check_privilege")) {
			// a privilege is a permission on the root folder
			String asked[] = q.getProperty("jrs.permission_values", "").split(",");
			boolean ok = true;
			for(int i = 0; i < asked.length; i++)
				ok &= allowed(u, cmd.equals("jrs.check_privilege") ? "/" : p, asked[i].trim());
			reply(ex, 200, ok + "\n");
		} else if(cmd.equals("jrs.is_admin_user")) {
			reply(ex, 200, member(roles, u).contains(ADMIN) + "\n");
		} else if(cmd.equals("jrs.get_permission") || cmd.equals("jrs.get_inherit_permission")) {
			type(p, user);
			Hashtable h = cmd.equals("jrs.get_permission") ? (Hashtable) perms.get(p) : defined(p, true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			new ObjectOutputStream(bos).writeObject(h == null ? new Hashtable() : h);
			reply(ex, 200, bos.toByteArray(), "application/octet-stream");
		} else
			return false;
		return true;
	}

	/** Answers the commands of server settings, triggers, the Java version and printers; false for others. */
	boolean serverInfo(HttpExchange ex, String cmd, Properties q, String path) throws Exception
	{
		String flags[] = {"can_export_dhtml_result", "is_enable_duration", "admin_enable_dynamic_resource", "has_page_security",
				"enable_display_permissions", "adaptor_edit_permissions"};
		int flag = java.util.Arrays.asList(flags).indexOf(cmd.startsWith("jrs.") ? cmd.substring(4) : "");
		if(flag >= 0) {
			if(flag == 0 || (flag == 3 && q.getProperty("jrs.report") != null))
				report(q, path);
			// one boolean a line; the permissions are three
			reply(ex, 200, settings.getProperty(flags[flag], flag < 4 ? "false" : "false,false,false").replace(',', '\n') + "\n");
		} else if(cmd.equals("jrs.get_boolean_names")) {
			reply(ex, 200, list(new Vector(java.util.Arrays.asList(settings.getProperty("boolean_names", "").split(","))), "&"));
		} else if(cmd.equals("jrs.set_jdbc_connection")) {
			String keys[] = {"jrs.jdbc_url", "jrs.jdbc_driver", "jrs.db_user", "jrs.db_pswd"};
			for(int i = 0; i < keys.length; i++)
				if(q.getProperty(keys[i]) != null)
					settings.put(keys[i].substring(4), q.getProperty(keys[i]));
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.create_condition_trigger")) {
			triggers.put(q.getProperty("TriggerName", ""), q.getProperty("TriggerDescription", ""));
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_all_conditon_triggers_name")) {
			reply(ex, 200, list(new Vector(new java.util.TreeSet(triggers.keySet())), ";") + "\n");
		} else if(cmd.equals("jrs.get_jdkverion")) {
			ex.getResponseHeaders().set("jrs.jdkverion", System.getProperty("java.version"));
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_printers")) {
			reply(ex, 200, list(new Vector(media(true).keySet()), "&"));
		} else if(cmd.equals("jrs.get_mediatray")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			new ObjectOutputStream(bos).writeObject(media(true));
			reply(ex, 200, bos.toByteArray(), "application/octet-stream");
		} else if(cmd.equals("jrs.get_paperlist")) {
			Vector papers = new Vector();
			for(Enumeration e = media(false).elements(); e.hasMoreElements();)
				for(Enumeration p = ((Vector) e.nextElement()).elements(); p.hasMoreElements();) {
					Object paper = p.nextElement();
					if(!papers.contains(paper))
						papers.addElement(paper);
				}
			reply(ex, 200, list(papers, ";") + "\n");
		} else
			return false;
		return true;
	}

	/** printer name -> Vector of the names of its trays, or else of its paper sizes, for the printers of this JVM */
	static Hashtable media(boolean trays)
	{
		PrintService ps[] = PrintServiceLookup.lookupPrintServices(null, null);
		Hashtable h = new Hashtable();
		for(int i = 0; i < ps.length; i++) {
			Vector v = new Vector();
			Object m = ps[i].getSupportedAttributeValues(Media.class, null, null);
			for(int j = 0; m instanceof Media[] && j < ((Media[]) m).length; j++)
				if(trays ? ((Media[]) m)[j] instanceof MediaTray : ((Media[]) m)[j] instanceof MediaSizeName)
					v.addElement(((Media[]) m)[j].toString());
			h.put(ps[i].getName(), v);
		}
		return h;
	}

	/** the items that are not empty separated by sep; escaped when separated by & as in a query */
	static String list(Vector items, String sep)
	{
		StringBuffer b = new StringBuffer();
		for(int i = 0; i < items.size(); i++) {
			String item = items.elementAt(i).toString();
			if(item.length() > 0)
				b.append(b.length() > 0 ? sep : "").append(sep.equals("&") ? CSUtil.replWithEsc(item) : item);
		}
		return b.toString();
	}

	/** one line a sheet of the result file, as the result loader reads it: its name and type */
	static String sheets(byte data[]) throws Exception
	{
		RSTLoadControler loader = new RSTLoadControler(new java.io.ByteArrayInputStream(data), false);
		loader.openFile();
		Map m = loader.getReportAttachInfo();
		StringBuffer b = new StringBuffer();
		for(java.util.Iterator i = m.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			b.append("name=").append(CSUtil.replWithEsc(name)).append("&desc=")
					.append(CSUtil.replWithEsc(((String[]) ((Vector) m.get(name)).elementAt(0))[0])).append('\n');
		}
		return b.toString();
	}

	/** the version id (path#number) of jrs.version_id, else of the node's path and jrs.version_number */
	static String versionId(Properties q)
	{
		return q.getProperty("jrs.version_id", q.getProperty("jrs.path", q.getProperty("jrs.report", q.getProperty("jrs.result", "")))
				+ "#" + q.getProperty("jrs.version_number"));
	}

	/** the version of the id path#number; 404 when there is none */
	Version version(String id, String user, String permission) throws Refused
	{
		return version(node(id.substring(0, Math.max(0, id.lastIndexOf('#'))), user, permission), id.substring(id.lastIndexOf('#') + 1));
	}

	/** a temporary result, else the result file of the version of that id; 404 when there is none */
	byte[] resultFile(String file, String user) throws Refused
	{
		Object res = results.get(file);
		if(res instanceof byte[])
			return (byte[]) res;
		Version v = version(file, user, "read");
		for(Enumeration e = v.files.keys(); e.hasMoreElements();) {
			String f = (String) e.nextElement();
			if(f.endsWith(".rst"))
				return (byte[]) v.files.get(f);
		}
		throw new Refused(404, "No result in version " + file);
	}

	Version version(Report r, String number) throws Refused
	{
		for(int i = 0; i < r.versions.size(); i++)
			if(String.valueOf(((Version) r.versions.elementAt(i)).number).equals(number))
				return (Version) r.versions.elementAt(i);
		throw new Refused(404, "No such version " + number + " of " + r.path);
	}

	/** Adds the version, dropping the oldest of its kind beyond the node's limit. */
	synchronized Version addVersion(Report r, boolean result, String file, byte data[])
	{
		Version v = new Version();
		v.result = result;
		for(int i = 0; i < r.versions.size(); i++)
			v.number = Math.max(v.number, ((Version) r.versions.elementAt(i)).number);
		v.number++;
		v.files.put(file.replace("#", String.valueOf(v.number)), data);
		r.versions.addElement(v);
		int max = r.maxVersion < 0 ? maxVersion : r.maxVersion, n = 0;
		for(int i = r.versions.size() - 1; i >= 0; i--)
			if(((Version) r.versions.elementAt(i)).result == result && ++n > max && max > 0)
				r.versions.removeElementAt(i);
		return v;
	}

	/** A deployed file becomes a node; a report (.cls, a CSV) or catalog (.cat) that is there keeps its old content as a version. */
	synchronized void deploy(String path, byte data[]) throws IOException
	{
		Report r = (Report) reports.get(path);
		if(r == null) {
			r = new Report();
			r.path = path;
			r.type = path.endsWith(".cls") ? REPORT : path.endsWith(".cat") ? CATALOG : FILE;
			reports.put(path, r);
		} else
			addVersion(r, false, name(path), java.nio.file.Files.readAllBytes(r.csv.toPath()));
		r.csv = File.createTempFile("node", ".csv");
		r.csv.deleteOnExit();
		java.nio.file.Files.write(r.csv.toPath(), data);
		r.modified = System.currentTimeMillis();
	}

	static String folder(String dir)
	{
		String d = dir.substring(0, dir.length() - 1);
		return d.substring(d.lastIndexOf('/') + 1);
	}

	static String title(Report r)
	{
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		return name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
	}

	static String[] defaults(String param)
	{
		return param.substring(param.indexOf('=') + 1).split("\\|");
	}

	/** one query line per parameter, as jet.cs.Param reads them */
	static String paramStream(Report r)
	{
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < r.params.size(); i++) {
			String p = (String) r.params.elementAt(i);
			String name = p.substring(0, p.indexOf('='));
			String d[] = defaults(p);
			StringBuffer list = new StringBuffer();
			for(int j = 0; j < d.length; j++)
				list.append(j > 0 ? "|" : "").append(CSUtil.replWithEsc(d[j]));
			buf.append("name=").append(CSUtil.replWithEsc(name)).append("&type=5&prompt=")
					.append(CSUtil.replWithEsc("Choose " + name)).append("&defaults=")
					.append(CSUtil.replWithEsc(list.toString())).append("&required=true\n");
		}
		return buf.toString();
	}

	/**
	 * the report with the values of its other parameters narrowed to those in the records whose
	 * column jrs.param_name holds jrs.param_value; no such column, no value or * narrows nothing
	 */
	static Report narrowed(Report r, Properties q) throws IOException
	{
		String name = q.getProperty("jrs.param_name"), value = q.getProperty("jrs.param_value", "");
		if(name == null || value.equals("") || value.equals("*"))
			return r;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(r.csv), "UTF-8"));
		/* column -> the values it holds in the records kept */
		Hashtable offered = new Hashtable();
		try {
			String columns[] = cells(in.readLine());
			int col = java.util.Arrays.asList(columns).indexOf(name);
			if(col < 0)
				return r;
			for(int c = 0; c < columns.length; c++)
				offered.put(columns[c], new Vector());
			String line;
			while((line = in.readLine()) != null) {
				String cells[] = cells(line);
				if(col < cells.length && cells[col].equals(value))
					for(int c = 0; c < columns.length && c < cells.length; c++)
						((Vector) offered.get(columns[c])).addElement(cells[c]);
			}
		} finally {
			in.close();
		}
		Report n = new Report();
		n.path = r.path;
		for(int i = 0; i < r.params.size(); i++) {
			String p = (String) r.params.elementAt(i);
			String pname = p.substring(0, p.indexOf('='));
			Vector values = (Vector) offered.get(pname);
			if(pname.equals(name) || values == null) {
				n.params.addElement(p);
				continue;
			}
			String d[] = defaults(p);
			StringBuffer buf = new StringBuffer();
			for(int j = 0; j < d.length; j++)
				if(d[j].equals("*") || values.contains(d[j]))
					buf.append(buf.length() > 0 ? "|" : "").append(d[j]);
			n.params.addElement(pname + "=" + buf);
		}
		return n;
	}

	/** the result file of the report for the rows whose columns match the parameter values */
	byte[] make(Report r, Hashtable values) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(r.csv), "UTF-8"));
		File csv = File.createTempFile("run", ".csv");
		Writer out = new OutputStreamWriter(new FileOutputStream(csv), "UTF-8");
		try {
			String header = in.readLine();
			String columns[] = cells(header);
			out.write(header + "\n");
			String line;
			while((line = in.readLine()) != null) {
				String cells[] = cells(line);
				boolean keep = true;
				for(int c = 0; c < columns.length && c < cells.length; c++) {
					Object v = values.get(columns[c]);
					keep &= v == null || v.equals("") || v.equals("*") || v.equals(cells[c]);
				}
				if(keep)
					out.write(line + "\n");
			}
		} finally {
			in.close();
			out.close();
		}
		try {
			ReportEngine engine = new ReportEngine();
			engine.load(csv, title(r));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			engine.write(bos, r.set);
			return bos.toByteArray();
		} finally {
			csv.delete();
		}
	}

	/** the cells of a CSV line; quotes hold commas and doubled quotes */
	static String[] cells(String line)
	{
		Vector v = new Vector();
		StringBuffer cur = new StringBuffer();
		boolean quoted = false;
		for(int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if(c == '"') {
				if(quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cur.append('"');
					i++;
				} else
					quoted = !quoted;
			} else if(c == ',' && !quoted) {
				v.addElement(cur.toString());
				cur.setLength(0);
			} else
				cur.append(c);
		}
		v.addElement(cur.toString());
		return (String[]) v.toArray(new String[v.size()]);
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte buf[] = new byte[8192];
		int n;
		while((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	static void reply(HttpExchange ex, int code, String body) throws IOException
	{
		reply(ex, code, body.getBytes("UTF-8"), "text/plain; charset=UTF-8");
	}

	/** every reply carries its Content-Length */
	static void reply(HttpExchange ex, int code, byte body[], String type) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if(body.length > 0)
			ex.getResponseBody().write(body);
	}

	public static void main(String args[]) throws Exception
	{
		if(args.length < 1) {
			System.err.println("Usage: ReportServer port [-https port] [-user name:password]... "
					+ "[-report /folder/Name.cls file.csv [Param=default|other...]]... [-reportset /folder/Name.cls file.csv]... "
					+ "[-languages a,b] [-stylegroups a,b] [-runmillis ms] (after a report) [-setting name=value]...");
			System.exit(2);
		}
		int httpsPort = 0;
		Vector users = new Vector();
		Vector reports = new Vector();
		Vector sets = new Vector();
		Vector settings = new Vector(), names = new Vector();
		String last = null;
		for(int i = 1; i < args.length; i++) {
			if(args[i].equals("-setting") && i + 1 < args.length)
				settings.addElement(args[++i]);
			else if((args[i].equals("-languages") || args[i].equals("-stylegroups") || args[i].equals("-runmillis")) && i + 1 < args.length && last != null)
				names.addElement(new String[] {last, args[i], args[++i]});
			else if(args[i].equals("-reportset") && i + 2 < args.length) {
				sets.addElement(last = args[++i]);
				sets.addElement(args[++i]);
			} else if(args[i].equals("-https") && i + 1 < args.length)
				httpsPort = Integer.parseInt(args[++i]);
			else if(args[i].equals("-user") && i + 1 < args.length)
				users.addElement(args[++i]);
			else if(args[i].equals("-report") && i + 2 < args.length) {
				Vector r = new Vector();
				r.addElement(last = args[++i]);
				r.addElement(args[++i]);
				while(i + 1 < args.length && !args[i + 1].startsWith("-"))
					r.addElement(args[++i]);
				reports.addElement(r);
			}
		}
		ReportServer server = new ReportServer(Integer.parseInt(args[0]), httpsPort);
		if(users.isEmpty())
			users.addElement("admin:admin");
		for(Enumeration e = users.elements(); e.hasMoreElements();) {
			String u = (String) e.nextElement();
			server.addUser(u.substring(0, u.indexOf(':')), u.substring(u.indexOf(':') + 1));
		}
		for(Enumeration e = reports.elements(); e.hasMoreElements();) {
			Vector r = (Vector) e.nextElement();
			String params[] = new String[r.size() - 2];
			for(int i = 2; i < r.size(); i++)
				params[i - 2] = (String) r.elementAt(i);
			server.addReport((String) r.elementAt(0), new File((String) r.elementAt(1)), params, 0);
		}
		for(int i = 0; i < sets.size(); i += 2)
			server.addReportSet((String) sets.elementAt(i), new File((String) sets.elementAt(i + 1)));
		for(int i = 0; i < settings.size(); i++) {
			String s = (String) settings.elementAt(i);
			server.setting(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		}
		for(int i = 0; i < names.size(); i++) {
			String n[] = (String[]) names.elementAt(i);
			if(n[1].equals("-languages"))
				server.setLanguages(n[0], n[2].split(","));
			else if(n[1].equals("-stylegroups"))
				server.setStyleGroups(n[0], n[2].split(","));
			else
				((Report) server.reports.get(n[0])).runMillis = Long.parseLong(n[2]);
		}
		server.start();
		System.out.println("Report server stand-in: http://127.0.0.1:" + server.getPort() + SERVLET
				+ "  https://127.0.0.1:" + server.getHttpsPort() + SERVLET);
	}
}
