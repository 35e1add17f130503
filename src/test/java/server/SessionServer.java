package server;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

/**
 * The report-server stand-in with one session that a Cookie header carries, as a browser page
 * hands it to the viewer applet, and results put straight into its temporary results.
 */
public class SessionServer extends ReportServer
{
	public static final String SESSION = "JSESSIONID=s42";

	public SessionServer() throws Exception
	{
		super(0, 0);
	}

	String authenticate(HttpExchange ex) throws IOException
	{
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		return cookie != null && cookie.indexOf(SESSION) >= 0 ? "viewer" : super.authenticate(ex);
	}

	public synchronized void putResult(String id, byte rst[])
	{
		results.put(id, rst);
	}

	public synchronized boolean hasResult(String id)
	{
		return results.containsKey(id);
	}
}
