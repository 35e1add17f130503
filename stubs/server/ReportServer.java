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
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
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

/**
 * Stands for the report server that the client API (jet.client.api.JRClient) talks to: a small
 * HTTP server on 127.0.0.1 under the servlet path /jrserver, with an HTTPS port whose self-signed
 * certificate is made at start. It keeps everything in memory: users with passwords (HTTP Basic,
 * a wrong password is refused with 401; a login sets the session cookie jrs.session, which stands
 * for the credentials until logout), a repository of reports, each a CSV with its parameters,
 * and the temporary results of the runs. A run filters the CSV by the parameters named after its
 * columns and makes the result file through the engine stand-in. It answers the jrs.cmd commands
 * of login and session, run and view, and report parameters, in the reply formats JRClient parses.
 * <p>
 * Usage: ReportServer port [-https port] [-user name:password]... [-report /folder/Name.cls file.csv
 * [Param=default|other...]]... ; port 0 takes any free port.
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

	static class Report
	{
		String path;
		File csv;
		/** name -> default values, first is the default */
		Vector params = new Vector();
		long runMillis;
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
			if("POST".equals(ex.getRequestMethod()))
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
				String id = String.valueOf(++counter);
				engines.put(id, r.path);
				ex.getResponseHeaders().set("jrs.param_engineid", id);
			}
			reply(ex, 200, paramStream(r));
		} else if(cmd.equals("jrs.remove_param_engine")) {
			engines.remove(q.getProperty("jrs.param_engineid", ""));
			reply(ex, 200, "");
		} else if(cmd.equals("jrs.get_rpt_languages")) {
			report(q, path);
			reply(ex, 200, "en_US&de_DE");
		} else if(cmd.equals("jrs.get_rpt_style_groups")) {
			report(q, path);
			reply(ex, 200, "Default&Print");
		} else if(cmd.equals("jrs.get_rpt_sheets")) {
			Report r = report(q, path);
			reply(ex, 200, "name=" + CSUtil.replWithEsc(title(r)) + "&desc=" + CSUtil.replWithEsc(r.path) + "\n");
		} else if(cmd.equals("jrs.run_vw")) {
			final Report r = report(q, path);
			final Hashtable values = new Hashtable();
			Properties pv = CSUtil.parseQuery(q.getProperty("jrs.param_values"));
			for(int i = 0; i < r.params.size(); i++) {
				String p = (String) r.params.elementAt(i);
				String name = p.substring(0, p.indexOf('='));
				String v = q.getProperty("jrs.param$" + name, pv.getProperty(name));
				values.put(name, v != null ? v : defaults(p)[0]);
			}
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
		} else {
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

	Report report(Properties q, String path) throws IOException
	{
		String p = q.getProperty("jrs.report");
		Report r = (Report) reports.get(p != null && p.length() > 0 ? p : path);
		if(r == null)
			throw new IOException("No such report " + (p != null ? p : path));
		return r;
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
			engine.write(bos, false);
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
					+ "[-report /folder/Name.cls file.csv [Param=default|other...]]...");
			System.exit(2);
		}
		int httpsPort = 0;
		Vector users = new Vector();
		Vector reports = new Vector();
		for(int i = 1; i < args.length; i++) {
			if(args[i].equals("-https") && i + 1 < args.length)
				httpsPort = Integer.parseInt(args[++i]);
			else if(args[i].equals("-user") && i + 1 < args.length)
				users.addElement(args[++i]);
			else if(args[i].equals("-report") && i + 2 < args.length) {
				Vector r = new Vector();
				r.addElement(args[++i]);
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
		server.start();
		System.out.println("Report server stand-in: http://127.0.0.1:" + server.getPort() + SERVLET
				+ "  https://127.0.0.1:" + server.getHttpsPort() + SERVLET);
	}
}
