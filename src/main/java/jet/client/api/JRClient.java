/*
 * Sends jrs.cmd commands to a report server over HTTP and turns the replies into strings, vectors,
 * tables, streams and local files. A request goes from getConnection through sendRequest, which
 * can move a query into a POST body, records the caller's frame in authInfos while the request is
 * sent, and asks the user before resending when the reply carries a wait header; openCommand and
 * openQuery build on openConnection and feed that path. The saved user, password and proxy
 * credentials and the SSL, POST and keep-alive flags are static, so all callers share one session
 * state. Run, parameter, language, style-group and sheet calls first resolve catalog and report
 * paths through putResourcePath, which makes its own server request and rewrites the caller's
 * table. Local certificate files, and deploy folders file by file, are uploaded as zip streams
 * before the command that refers to them is sent.
 */
package jet.client.api;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.JDebug;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JOptionPane;
import jet.Env;
import jet.JCliResource;
import jet.client.api.misc.ScriptFileSubmitView;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.util.APIConst;
import jet.net2.Authenticator;
import jet.net2.www.protocol.http.HttpURLConnection;
import jet.util.Base64;
import java.util.StringTokenizer;
import java.io.InputStream;
import java.util.Locale;
import jet.cs.CSMail;
import jet.cs.JRMail;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.cs.ui.ParamsDialog;
import jet.cs.ui.ParamsTookit;
import java.net.URLDecoder;
import jet.cs.RptSheet;
import java.util.Date;
import jet.cs.Param;
import jet.client.api.misc.JReportClientRunner;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import jet.util.EncodingSupport;
import java.io.ObjectInputStream;
import jet.client.api.misc.JCliCompletedPublishRecord;
import jet.client.api.misc.JCliCompletedResultRecord;

/**
 * Static helpers that send "jrs.cmd" requests to the server at baseUrl and read its plain-text
 * replies. Each request method checks the reply with APIUtil.checkResponseOK before reading or
 * closing the connection.
 * <p>
 * Static helpers that send jrs.* commands to a report server over URLConnection, fetch report
 * parameter descriptions, show ParamsDialog and submit or run tasks. Many of them write normalized
 * values back into the Hashtable the caller passes in.
 * <p>
 * Static helpers that send "jrs.cmd" requests to the report server and read its line-based
 * replies; every request checks the response with APIUtil.checkResponseOK before any body is read.
 * <p>
 * Static entry points for exporting a server-side result into the requested formats. The shorter
 * exportTempResult overloads only fill in fixed values and forward. The forms that take isDhtml
 * before udcharWidth and udcharHeight do the work through JReportClientRunner. Java picks an
 * overload by argument count and types alone, so a literal placed in the wrong boolean slot still
 * compiles and sets a different option. Count arguments against the target signature when editing
 * a forwarding call.
 */
public class JRClient {
	
	/**
	 * The one JRAuth instance this class uses. The static block below installs it through
	 * jet.net2.Authenticator.setDefault, and getJRAuth returns the same object. Field initializers
	 * and static blocks run in textual order, so auth is already assigned when setDefault runs.
	 */
	static JRAuth auth = new JRAuth();
	
	static{
		// Runs once, at class initialization, so this default is in place before any request
		// method of this class can run.
		Authenticator.setDefault(auth);
	}
	
	/**
	 * Created while the class is still initializing. It is built after auth is installed but
	 * before the static block that registers the custom tasks and checks the environment.
	 */
	static JRClient P_TASK_DISK = new JRClient();
	
	/**
	 * Levels for setShowInfoLevel. vOff is 0, so OR-ing it with a level leaves that level
	 * unchanged; vDebug and vError are distinct bits, so vDebug | vError gives 5.
	 */
	public static final int vOff = 0;
	public static final int vDebug = 1;
	public static final int vError = 4;
	
	/**
	 * Maps a connection that is being sent to the AuthInfo built from the caller's frame and
	 * flags. sendRequest adds the entry just before sendParams and removes it right after, so an
	 * entry lasts for one request. Hashtable methods are synchronized, so requests on different
	 * threads can add and remove their own keys.
	 */
	final static Hashtable authInfos = new Hashtable(8);

	/** the classes a reply read as objects may hold: tables and lists of strings */
	static final java.io.ObjectInputFilter REPLY_CLASSES = java.io.ObjectInputFilter.Config.createFilter(
		"java.util.Hashtable;java.util.Map$Entry;java.util.Vector;java.lang.String;java.lang.Object;!*");
	
	/**
	 * Key passed to removeAuthInfoFromCache during logout; clear resets it to null.
	 */
	static String authKey = null;
	
	static String C=null;
	
	/**
	 * Saved login name. setUser and clear store "" in place of null, so reads through getUser see
	 * an empty name rather than null after either call.
	 */
	static String user="";
	/**
	 * Saved password, kept non-null the same way by setPassword and clear. changePassword replaces
	 * it after a successful change for the saved user.
	 */
	static String password="";
	
	/**
	 * Proxy credentials. setProxyUser and setProxyPassword store "" for null and raise
	 * credentialsChanged.
	 */
	static String proxyUser="";
	static String proxyPassword="";
	
	/**
	 * Picks which proxy system properties getProxyHost and getProxyPort read. setSSL changes it
	 * only when the new value differs from the current one.
	 */
	private static boolean ssl = false;
	/**
	 * Written only by the four credential setters, and always with true.
	 */
	private static boolean credentialsChanged = false;
	/**
	 * When true, getConnection makes new HTTP connections POST, and sendRequest then moves their
	 * query string into the request body.
	 */
	private static boolean usePost = false;
	/**
	 * Read and written only through getKeepAlive and setKeepAlive.
	 */
	private static boolean keepAlive = true;
	/**
	 * Read by isNoLoginDialog and written by setNoLoginDialog.
	 */
	private static boolean noLoginDialog = false;

	static{
		// Binds six task type constants to server-side task class names. Any Throwable is logged
		// and does not stop class initialization, so the environment check below still runs.
		try{
			// register JRTask
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_UPDATE, "jet.server.schedule.jrtasks.UpdateRptTask" , null);
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_DISK, "jet.server.schedule.jrtasks.PublishToDiskTask" , null);
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_MAIL, "jet.server.schedule.jrtasks.SendJRMailTask" , null);
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_PRINT, "jet.server.schedule.jrtasks.PrintRptTask" , null);
			CustomTaskManager.registerCustomTask(APIConst.P_TASK_PUBLISH, "jet.server.schedule.jrtasks.PublishRptTask" , null);
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_VALUE_TRIGGER, "jet.server.schedule.jrtasks.ValueTriggerTask" , null);
		}catch(Throwable t){
			JDebug.WARNING(t);
		}	
		
		try{
			// Called with null. Any Throwable, including errors, is logged, so loading JRClient
			// does not fail at this step.
			Env.checkEnv(null);
		}catch(Throwable t){
			JDebug.WARNING(t);
		}
	}
	
    /**
     * set show information level
     *
     * @param level the vOff,vDebug or vError
     */    
    public static void setShowInfoLevel(int level)
    {
        // vOff is 0, so this passes level through unchanged: setShowInfoLevel(vError) sets debug
        // level 4.
        JDebug.setDebugLevel(vOff | level);
    }		
    
    /**
     * set log file for console
     *
     * @param file the log file
     */    
    public static boolean setLogFile(String file) 
    {
    	// The method returns true on every path; no branch changes result.
    	boolean result = true;
    	String tmp = file;
    	// A null file is passed straight to JDebug.setLog and nothing else is checked.
    	if (null == tmp) {
    		JDebug.setLog(tmp);
    		return result;
    	}
        // An empty string becomes the default log file name, a relative name resolved against the
        // working directory.
        if (tmp.equals("")) {
        	tmp = "JReport.log";
        } else {  
	        // Only a backslash counts as a separator here. A path ending in one, such as C:\logs\,
	        // has an empty name after it and gets the default file name. A forward-slash path like
	        // logs/ gives idx -1, its whole text counts as the name, and it is kept unchanged.
	        int idx = tmp.lastIndexOf("\\");
	        String name = tmp.substring(idx + 1, tmp.length()); 
	        if (name.equals("")) {
	        	// substring(0, idx) drops the trailing backslash, which is then added back in
	        	// front of the default file name.
	        	tmp = tmp.substring(0, idx) + "\\" + "JReport.log";
	        }
        }    	
		JDebug.setLog(tmp);

        return result;
    }
	
    /**
     * Returns the KeepAlive value.
     *
     */
	public static boolean getKeepAlive() {
		return keepAlive;
	}
	
	/**
	 * The KeepAlive value is assigned the input value.
     *
     */
	public static void setKeepAlive(boolean keepAlive) {
		JRClient.keepAlive = keepAlive;
	}
	
	/**
	 * To determine if a POST is used as default method.
	 * 
	 * @return true if use post as default method;else false.
	 */
	public static boolean ifUsePostAsDefaultMethod() {
		return usePost;
	}
	
	/**
	 * To set if a GET will be used as default method.
	 */
	public static void useGetAsDefaultMethod() {
		// Takes effect for connections created afterwards; a connection already returned by
		// getConnection keeps the method it was given.
		usePost = false;
	}

	/**
	 * To set if a POST will be used as default method.
	 */	
	public static void usePostAsDefaultMethod() {
		// Affects getConnection, which sets POST on new HTTP connections, and sendRequest, which
		// then rewrites their query into a form body.
		usePost = true;
	}

	/**
	 * Ends a connection after its reply has been used. A jet.net2 HttpURLConnection is tested
	 * first and has its input stream closed; a plain java.net HttpURLConnection is disconnected;
	 * any other kind is left alone. Errors, including one raised by getInputStream on a failed
	 * reply, are logged and not rethrown, so close can be called from cleanup code.
	 */
	public static void close(URLConnection c){
		try{
			if(c instanceof HttpURLConnection){
				c.getInputStream().close();
			}else if(c instanceof java.net.HttpURLConnection){
				((java.net.HttpURLConnection)c).disconnect();
			}
		}catch(Throwable t){
			JDebug.WARNING(t);
		}
	}
	
	
	/**
	 * Open a HttpURLConnection to the url
	 * 
	 * @param frame the just call frame.
	 * @param url the url address connect to formated.
	 * @return HttpURLConnection
	 * @throws MalformedURLException
	 * @throws IOException
	 */	
	public static URLConnection openConnection(Frame frame, String url)
        throws MalformedURLException, IOException
    {
		// url must contain '?': without one, indexOf gives -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException. Only the part before '?' goes through
		// CSUtil.replWithEsc, with the listed characters as its second argument; the query part
		// from '?' on is appended as given.
		int paramPos = url.indexOf("?");
		url = CSUtil.replWithEsc(url.substring(0, paramPos), ".=_-|;&<>$/:?\"") + url.substring(paramPos);
    	
		// new URL checks the syntax here, so a malformed result throws MalformedURLException
		// before any connection is opened.
		return JRClient.openConnection(frame, new URL(url));
    }
	
	public static URLConnection openConnection(Frame frame, URL url)
        throws IOException
    {
    	// getConnection sets the User-Agent and, while usePost is on, the POST method before the
    	// request is sent.
    	URLConnection hc = JRClient.getConnection(url);

    	return JRClient.openConnection(frame, hc);    	
    }	
	
    public static URLConnection openConnection(Frame frame, URLConnection hc) 
    	throws IOException
    {
    	// doSend defaults to true on this path.
    	return JRClient.openConnection(frame, hc, true);
    }
    
    public static URLConnection openConnection(Frame frame, URLConnection hc, boolean doSend) 
		throws IOException
	{
    	// useSavedAuthKey is false on every openConnection path. Only logout, isWaitUser,
    	// exportTasks, importTasks and deleteTempResult call sendRequest directly, and all of them
    	// pass true.
    	return JRClient.sendRequest(frame, hc, doSend, false);
	}
   
	/**
	 * Sends the request of the connection and, when the server answers with a wait
	 * response, asks the user whether to resend it with isWait=true.
	 * 
	 * @param frame the just call frame.
	 * @param hc the connection to send.
	 * @return the connection holding the response
	 * @throws IOException
	 */    
	private static URLConnection sendRequest(Frame frame, URLConnection hc, boolean doSend, boolean useSavedAuthKey) throws IOException {
		// result starts as the caller's connection and is replaced when the request is rewritten
		// as a POST or resent after a wait prompt; the caller must use the returned connection,
		// not hc.
		URLConnection result = hc;
        String paras = null;
        
        if (usePost && hc instanceof java.net.HttpURLConnection &&
            "POST".equalsIgnoreCase(((java.net.HttpURLConnection)hc).getRequestMethod())) {
            String urlStr = ((java.net.HttpURLConnection)hc).getURL().toString();
            int pos = urlStr.indexOf("?");
            if (pos > 0) {
                URL url = new URL(urlStr.substring(0, pos));
                
                // A new connection is opened because the target URL changes; it is opened through
                // jet.net2.URL like the connections from getConnection.
                java.net.HttpURLConnection conn = (java.net.HttpURLConnection)(new jet.net2.URL(url)).openConnection();
                conn.setRequestMethod("POST");
                setUserAgent(conn);
                conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");   
                // paras keeps everything after the first '?', so any further '?' characters stay
                // in the body.
                paras = urlStr.substring(pos + 1);
                
                result = conn;
            }
        }
        
        // The AuthInfo entry is keyed by the connection actually sent, which after the POST
        // rewrite is the new one, and it is removed right after sendParams returns.
        authInfos.put(result, new AuthInfo(frame, doSend, useSavedAuthKey));
        // paras is null unless the POST rewrite above happened, and sendParams then writes no
        // body.
        sendParams(result, paras);
        
        authInfos.remove(result);

        // The server marks a reply that needs the user's decision with a wait header whose value
        // is waituser or waitreport; any other value, or no header, returns the reply as it is.
        if (isWaitingForUser(result) || isWaitingForReport(result)) {
        	String title = null;
        	if (isWaitingForUser(result)) {
        		// The title tells the user which of the two kinds of wait the server reported.
        		title = JCliResource.getMessage("CS_MSG_147");
			} else {
				title = JCliResource.getMessage("CS_MSG_148");
			}
            // With no owner frame a temporary Frame parents the confirm dialog and is disposed
            // after the answer, so no window is left open.
            Frame f = null == frame
                ? new Frame()
                : frame;
            int option = ShowMessageDialog.showConfirmDialog(f, JCliResource.getMessage("CS_MSG_158"), title, JOptionPane.YES_NO_OPTION);
            if (null == frame) {
				f.dispose();
            }
            // On yes, the first reply's body is read as lines and joined with '&' to form the new
            // form body. Example: lines a=1 and b=2 give a=1&b=2&, which has no isWait=true, so
            // the flag is appended to give a=1&b=2&isWait=true. When the body already holds
            // isWait=true, only the trailing '&' is removed.
            if (option == JOptionPane.YES_OPTION) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(result.getInputStream()));
                String line = "";
                String linein = "";
                String urlStr = hc.getURL().toString();
                // The resend goes to the URL of the caller's hc, not of result, cut at its first
                // '?'; that URL must contain '?' or substring throws.
                String url = urlStr.substring(0, urlStr.indexOf('?'));
                while (null != (linein = rd.readLine())) {
                	line += linein + "&";
                }
                if (line.indexOf("isWait=true") >=0) {
					line = line.substring(0, line.length() - 1);
                } else {
					line += "isWait=true";
                }
				
                
                // For an HTTP connection the resend is always a POST with a form body, whatever
                // usePost says. It is sent without an authInfos entry.
                URLConnection c = getConnection(new URL(url));
                result = c;
                if (c instanceof java.net.HttpURLConnection) {
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection)c;
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");	
                    result = conn;
                }
                sendParams(result, line);                
            } else { //NO_OPTION
            	// On no, the first reply is returned unchanged after a message naming the kind of
            	// wait; a temporary Frame is used and disposed when no owner frame was given.
            	Frame f2 = null == frame
            		? new Frame()
            		: frame;
				if (isWaitingForUser(result)) {
					ShowMessageDialog.showMessageDialog(f2, JCliResource.getMessage("CS_MSG_149"));
				} else {
					ShowMessageDialog.showMessageDialog(f2, JCliResource.getMessage("CS_MSG_150"));
				}
                if (null == frame) {
					f2.dispose();
                }

            }
        }
	    return result;
    }
	
	private static void sendParams(URLConnection conn, String paras) throws IOException {
		// beforeSend and afterSend are empty methods called around every send made here.
		beforeSend(conn);
		if (null != paras
			&& 0 < paras.length()) {
			// Output is enabled only when there is a body, because a java.net.HttpURLConnection
			// with output enabled sends a GET as a POST.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(paras);
			// Closing the writer flushes the body to the connection.
			wr.close();	
        }
        // Reading header field 0 makes the connection send the request and read the status line
        // and headers, so the reply is available when sendRequest tests its wait header.
        conn.getHeaderField(0);
		afterSend(conn);		
	}

	/**
	 * To get the current user from server. 
	 * 
	 * @param frame the frame brought up to display login dialog.
	 * @param url the server url.
	 * @return the current user.
	 */
	
	public static String getCurrentUser(Frame frame, String url){
		URLConnection urlc = null;
		String currentUser = null;
        // ask the JReport server who is this
        try {
        	String purl = url;
        	// Any query already on url is dropped so exactly one jrs.cmd is sent.
        	int idx = url.indexOf("?");
			if (idx > 0) {
				purl = url.substring(0, idx);
			}
				
			urlc = JRClient.openConnection(frame, purl + "?jrs.cmd=jrs.get_current_user");
			APIUtil.checkResponseOK(urlc);				
			// The name comes from the jrs.currentuser response header; the body is not read.
			currentUser = urlc.getHeaderField("jrs.currentuser");
		} catch (MalformedURLException e) {
			// Every failure is printed and null is returned, so a caller cannot tell a network
			// error from a reply without the header.
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JRResponseException e) {
			e.printStackTrace();
		}
			
        return currentUser;
	}
	
	/**
	 * Get the current user that login server. 
	 * See {@link #setUser(String) setUser(String)}.
	 *
	 * @return the User
	 */
	
	public static String getUser(){
		return JRClient.user;
	}
	
	
	/** 
	 * Set the current user that login server. 
	 *
	 * @param user the user
	 */
	
	public static void setUser(String user){
		// null is stored as "", and credentialsChanged is raised even when the value equals the
		// current one.
		JRClient.user = user;
		if(user==null) {
			JRClient.user = "";
		}
		credentialsChanged = true;
	}
	
	/**
	 * Set the password for the current user. 
	 * See {@link #getPassword() getPassword()}.
	 *
	 * @param password
	 */
	public static void setPassword(String password){
		// Same null rule as setUser; the password is kept in memory as given.
		JRClient.password = password;
		if(password==null) {
			JRClient.password = "";
		}
		credentialsChanged = true;
	}
	
	/**
	 * Get the password for the current user. 
	 * See {@link #setPassword(String) setPassword(String)}.
	 *
	 * @return the password
	 */
	public static String getPassword(){
		return JRClient.password;
	}
	
	/**
     * Allows the client to set an authenticated proxy user.
     * @param user userName for the proxy.
     */
	public static void setProxyUser(String user) {
	    // null becomes "" so the proxy user is never null after this call.
	    proxyUser = user;
	    if(user==null) {
	        proxyUser = "";
        }
	    credentialsChanged = true;
	}
	
	/**
	 * Allows the client to set an authenticated proxy password.
	 * @param password password for the proxy.
	 */   
	public static void setProxyPassword(String password) {
	    // Same null rule as setProxyUser.
	    proxyPassword = password;
	    if(password==null) {
			proxyPassword = "";
		}
	    credentialsChanged = true;
	}	
	
	/**
	 * Forgets the saved login: authKey, user and password. Proxy credentials and
	 * credentialsChanged are kept.
	 */
	private static void clear(){
		JRClient.authKey = null;
		JRClient.user = "";
		JRClient.password = "";
	}
	
	private static void setUserAgent(URLConnection conn){
		// Connections from getConnection, the POST rewrite in sendRequest, doDeploy and
		// sendDeployCommand all carry this fixed User-Agent.
		conn.setRequestProperty("User-Agent", "JRViewer/1.00 JRClient-API/1.11");
	}
	
	/**
	 * Empty; sendParams and changePassword call it before writing a request.
	 */
	private static void beforeSend(URLConnection conn){
	}
	
	/**
	 * Empty; sendParams and changePassword call it after the reply headers are read.
	 */
	private static void afterSend(URLConnection conn){
	}
    
    private static boolean isWaitingForUser(URLConnection conn) {
     	// Only the exact value waituser counts; a missing header or any other text gives false.
     	// Each call reads the header again from the connection.
     	String msgWait = conn.getHeaderField("wait");
     	if (null == msgWait) {
			return false;
     	}
     	if (msgWait.equals("waituser")) {
			return true;
     	}
     	return false;
    }
    
    private static boolean isWaitingForReport(URLConnection conn) {
     	// Same test as isWaitingForUser with the value waitreport; the two are kept apart so
     	// sendRequest can pick the dialog title and message.
     	String msgWait = conn.getHeaderField("wait");
     	if (null == msgWait) {
			return false;
     	}
     	if (msgWait.equals("waitreport")) {
			return true; 
     	}
     	return false;
    }
    
    /**
     * Sets the default value of the socket timeout.
     * @param timeout specifies how long an InputStream.read will block, in seconds. A timeout of zero is the same as an infinite timeout.  
     */
    public static void setSocketTimeout(int timeout) {
		// Takes seconds and stores milliseconds on jet.net2.URL: setSocketTimeout(30) stores
		// 30000. The product overflows int above 2147483 seconds, where the stored value wraps.
		jet.net2.URL.setSoTimeout(timeout * 1000);
    }
    
    /**
     * Gets the current setting for the socket timeout.
     * @return integer representing the socket timeout value in seconds
     */
    public static int getSocketTimeout() {
		// Integer division drops the remainder: a stored 1500 ms reads back as 1 second, and any
		// value under 1000 ms reads back as 0.
		return jet.net2.URL.getSoTimeout() / 1000;
    }
    
    /**
     * Set proxy service(http, https) for the current Java VM
     *
     * @param proxyHost the host name.
     * @param proxyPort the port.
     */
    public static void setProxy( String proxyHost, String proxyPort )
        throws Exception
    {
        // null and blank inputs become "", and surrounding spaces are trimmed before storing.
        String host = proxyHost == null ? "" : proxyHost.trim();
        String port = proxyPort == null ? "" : proxyPort.trim();

        // An empty port skips validation, so setProxy(host, null) stores an empty port for both
        // schemes.
        if (port.length() != 0) 
        {
            try {
                int p = Integer.parseInt(port);
                if (p <= 0 || p > 65535) 
                {
                    // The Throwable only routes an out-of-range port to the same catch as a
                    // NumberFormatException, so 0, 70000 and abc all end in the CLI_ERR_2 message,
                    // which receives the untrimmed proxyPort.
                    throw new Throwable();
                }
            } catch (Throwable t) {
                throw new Exception(JCliResource.getMessage("CLI_ERR_2", proxyPort));
            }
        }    	
        
        // The http and https proxies are both set to the same host and port for the whole JVM, and
        // they are written even when host is empty.
        Properties props = System.getProperties();
        props.put("http.proxyHost", host);
        props.put("http.proxyPort", port);              
        props.put("https.proxyHost", host);
        props.put("https.proxyPort", port);              
        System.setProperties( props );
    }

    /**
     * get proxy server address for the current Java VM
     *
     * @return the proxy host.
     */    
	public static String getProxyHost(){
		String host = null;
		// The ssl flag picks which scheme's property is read; a property that was never set gives
		// null.
		if(ssl){
			host = System.getProperty("https.proxyHost");
		}else{
			host = System.getProperty("http.proxyHost");
		}
		return host;
	}

    /**
     * get proxy server port for the current Java VM
     *
     * @return the proxy  port.
     */    
	public static String getProxyPort(){
		String port = null;
		if(ssl){
			port = System.getProperty("https.proxyPort");
		}else{
			port = System.getProperty("http.proxyPort");
		}

		return port;
	}	
	
    /**
     * Creates a connection without sending anything; the caller or sendRequest sends it later.
     */
    public static URLConnection getConnection(URL url) throws IOException {
        // Connections are opened through jet.net2.URL around the given java.net.URL.
        URLConnection urlc = (new jet.net2.URL(url)).openConnection();
        if(urlc != null){
        	setUserAgent(urlc);
        }
        // POST is set only on java.net HttpURLConnection objects while usePost is on.
        if (usePost && urlc instanceof java.net.HttpURLConnection) {
            ((java.net.HttpURLConnection)urlc).setRequestMethod("POST");
        }
        return urlc;		
    }
	
	/** 
     * Logs in to the server.
     *
     * @param  frame the just call frame.
     * @param  serverURL the server url.
     */
	public static void login(Frame frame, String serverURL) throws MalformedURLException, IOException, JRResponseException {
		URLConnection urlc = null;
		String purl = null;
		// formatServerURL and the query cut run only for a non-blank serverURL.
		if (null != serverURL && 0 < serverURL.trim().length()) {
			purl = APIUtil.formatServerURL(serverURL);
        	int idx = purl.indexOf("?");
			if (idx > 0) {
				purl = purl.substring(0, idx);
			}
		}
		
		// Goes through openConnection(Frame, String), so the base part is escaped and the request
		// can be resent after a wait prompt.
		urlc = JRClient.openConnection(frame, purl + "?jrs.cmd=jrs.login");
		APIUtil.checkResponseOK(urlc);
		// The reply body is not read; passing checkResponseOK is the whole result of the login.
		JRClient.close(urlc);
	}
    
    /** 
     * Performs login action
     * @param  frame the just call frame.
     * @param  serverURL the server url.
     * @param  user the username.
     * @param  password password.

     */	    
	public static void login(Frame frame, String serverURL, String user, String password) throws MalformedURLException, IOException, JRResponseException {
		// When a user is already saved, that session is ended first; a failed logout is only
		// logged, so the new login still goes ahead.
		if (null != JRClient.user && !JRClient.user.equals("")) {
	    	try{
	    		logout(serverURL);
	    	}catch(Exception e){
	    		JDebug.WARNING(e);
	    	}
		}
		// The new credentials are stored before the request is made, so the login call runs with
		// them.
		JRClient.setUser(user);
		JRClient.setPassword(password);
		login(frame, serverURL);	
	}
    
	/** 
     * Logs out from the server and clears the saved user and password.
     */	
	public static void logout(String serverURL) throws MalformedURLException, IOException, JRResponseException {
			String purl = serverURL;		
			purl = APIUtil.formatServerURL(purl);
        	int idx = purl.indexOf("?");
			if (idx > 0) {
				purl = purl.substring(0, idx);
			}
			
			String logoutCmd = purl + "?jrs.cmd=jrs.logout";
			URLConnection urlc = null;
			try {
				// Sent without a frame and with useSavedAuthKey true.
				urlc =JRClient.sendRequest(null, JRClient.getConnection(new URL(logoutCmd)), true, true);
				
				APIUtil.checkResponseOK(urlc);			
				// Only a jet.net2 HttpURLConnection has a cache entry that is dropped here, looked
				// up by authKey.
				if (urlc instanceof HttpURLConnection) {
					((HttpURLConnection)urlc).removeAuthInfoFromCache(authKey);
				}
                JRClient.close(urlc);
			} finally {			
	    		// clear runs in finally, so the saved user, password and key are forgotten even
	    		// when the request or the response check throws.
	    		JRClient.clear();
			}
	}
	
	/** 
     * To detect if the server is waiting for the current user.
     */	
      	
	public static boolean isWaitUser(String currentSvr) throws MalformedURLException, IOException, JRResponseException {
		URLConnection urlc = null;
		BufferedReader rd =null;
		String data = null;
		String purl = currentSvr;	
		
		purl = APIUtil.formatServerURL(purl);
    	int idx = purl.indexOf("?");
		if (idx > 0) {
			purl = purl.substring(0, idx);
		}
		    			
		// Sent without a frame and with useSavedAuthKey true; the server URL is formatted and
		// stripped of any query first.
		urlc = JRClient.sendRequest(null, JRClient.getConnection(new URL(purl + "?" + "jrs.cmd" + "=" + "jrs.is_wait_user")), true, true);
		APIUtil.checkResponseOK(urlc);
		rd = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
	    data = rd.readLine();	
	    	
	    if (null == data) {
	    	return false;
	    }
	    // Only the first line is read; the answer is true when it contains isWaitUser=true
	    // anywhere, and false for an empty reply.
	    if (data.indexOf("isWaitUser=true") >= 0) {
	       return true;
	    } else {
			return false;
		}
	}
	
	/**
	 * Returns the schedule file names the server lists, or null when it lists none.
	 */
	public static Vector getScheduleFiles(Frame frame, String currentSvr) throws MalformedURLException, IOException, JRResponseException {
		Vector result = null;
		// currentSvr is used as given; unlike logout and isWaitUser, it is not passed through
		// formatServerURL.
		String fileList = currentSvr + "?jrs.cmd=jrs.get_schedule_files";
		// Building the URL only checks its syntax; the object is dropped, and a
		// MalformedURLException stops the call before any request.
		new URL(fileList);
		URLConnection urlc = JRClient.openConnection(frame, fileList);
		APIUtil.checkResponseOK(urlc);		
		BufferedReader rd = null;
		int fileCount = 0;
		try {
			rd = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			// The first line is the file count; a missing or non-numeric line throws
			// NumberFormatException. A count of 0 or less returns null rather than an empty
			// vector.
			fileCount = Integer.parseInt(rd.readLine());
			String next;
			if(fileCount > 0){
	    		result = new Vector(fileCount);
				// Stops early when the reply has fewer names than announced, so the vector can
				// hold fewer than fileCount entries.
				for(int i = 0; i < fileCount; ++i){
					next = rd.readLine();
					if(next != null){
						result.addElement(next);
					}else{
						break;
					}
				}
		    }
		} finally {
			if (null != rd) {
				try {
					rd.close();
				} catch (Exception ex) {
					JDebug.WARNING(ex);
				}
			}
		}
		return result;
	}
	
	public static void exportTasks(String currentSvr, String fileName, String tasks) throws MalformedURLException, IOException, JRResponseException {
		URLConnection urlc =null;
		String purl = currentSvr;
		
		purl = APIUtil.formatServerURL(purl);
    	int idx = purl.indexOf("?");
		if (idx > 0) {
			purl = purl.substring(0, idx);
		}
		
		// tasks is escaped with CSUtil.replWithEsc, while fileName goes into the query as given.
		urlc = JRClient.sendRequest(null, JRClient.getConnection(new URL(purl + "?" + "jrs.cmd" + "=" + "jrs.export_schedule_to_file" + "&exportfile=" + fileName + "&d1=" + CSUtil.replWithEsc(tasks))), true, true);
		APIUtil.checkResponseOK(urlc);
		
		JRClient.close(urlc);
	}
	
	public static void importTasks(String currentSvr, String fileName) throws MalformedURLException, IOException, JRResponseException {

		URLConnection urlc =null;
		String purl = currentSvr;

		purl = APIUtil.formatServerURL(purl);
    	int idx = purl.indexOf("?");
		if (idx > 0) {
			purl = purl.substring(0, idx);
		}		
		
		// fileName goes into the query unescaped, as in exportTasks.
		urlc = JRClient.sendRequest(null, JRClient.getConnection(new URL(purl + "?" + "jrs.cmd" + "=" + "jrs.import_schedule_from_file" + "&importfile=" + fileName)), true, true);
		APIUtil.checkResponseOK(urlc);
		JRClient.close(urlc);
	}

	
	/**
	 * Import the tasks from a file
	 *
	 * @param  scriptFile the script file to be imported
	 * @param  currentSvr current server
	 * @return the output message of the import
	 * @exception MalformedURLException
	 * @exception IOException
	 */
	
	public static String importScriptTask(final File scriptFile,final String currentSvr)
		throws MalformedURLException, IOException, JRResponseException {

		String outMessage = null;

		// The submission happens inside the ScriptFileSubmitView constructor with the saved user
		// name; only its output message is returned. A path that is not a regular file gets a
		// fixed message and nothing is sent.
		if(scriptFile.isFile())
		{
			ScriptFileSubmitView test = new ScriptFileSubmitView(scriptFile,getUser(),currentSvr);
			outMessage = test.getOutMessage();
		}
		else
		{
			outMessage = "no this file: " + scriptFile.toString();
		}
		return outMessage;
	}
	
	/**
	 * Asks whether the current session may export the given report of the given catalog, answering
	 * from the last reply line.
	 */
	public static boolean hasPermissionOk(Frame frame, String currentSvr, String resposity, String reportName) throws MalformedURLException, IOException, JRResponseException {
		Hashtable params = null;
		URLConnection urlc = null;
		String key = "jrs.export_permission_is";
		// putCommand with null creates the table, so params is never null below.
		params = putCommand(params, key);
		params.put("jrs.catalog", resposity);
		params.put("jrs.report", reportName);
		urlc = openQuery(frame, currentSvr, params);

		APIUtil.checkResponseOK(urlc);
		String line = null;
		String lastLine = null;
		BufferedReader br = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
		// The reply is read to its end and only the last line is kept. The count adds two per line
		// for a CR LF ending; with an unknown length of -1 reading stops at end of stream.
		int length = urlc.getContentLength();
		int count = 0;
		while (true) {
			if(length >= 0 && count >= length){
				break;
			}
			line = br.readLine();
			if(line == null){
				break;
			}
			count += line.length() + 1 + 1;//'\r\n'
			lastLine = line;
		}
		JRClient.close(urlc);
		// A missing or unparsable last line gives false.
		return CSUtil.getBoolean(lastLine, false);
	}
	/**
	 * Changes a user's password on the server; the three passwords travel encoded in one form
	 * body.
	 */
	public static void changePassword(Frame frame, String currentSvr, String userName, String oldPassword, String newPassword, String confirmPassword) throws MalformedURLException, IOException, JRResponseException{
		URLConnection urlc = null;
		// null passwords become "", and an empty password is sent as an empty value rather than
		// encoded.
		if(oldPassword == null){
			oldPassword = "";
		}
		if(newPassword == null){
			newPassword = "";
		}
		if(confirmPassword == null){
			confirmPassword = "";
		}
        // Logs in with the saved credentials first; a failed login throws before any change is
        // requested.
        login(frame,currentSvr);
		
		StringBuffer buf = new StringBuffer();
		buf.append("jrs.cmd=").append("jrs.change_password");
		// Each credential is Base64-encoded, passed through scramble, then escaped for the form
		// body. userName is always encoded, so it must not be null.
		buf.append("&jrs.uid=").append(CSUtil.replWithEsc(scramble(new String(Base64.encode(userName)))));
		buf.append("&jrs.password").append("=").append(oldPassword.length()==0 ? "" : CSUtil.replWithEsc(scramble(new String(Base64.encode(oldPassword)))));
		buf.append("&jrs.new_password").append("=").append(newPassword.length()==0 ? "" : CSUtil.replWithEsc(scramble(new String(Base64.encode(newPassword)))));
		buf.append("&jrs.confirm_new_password").append("=").append(confirmPassword.length()==0 ? "" : CSUtil.replWithEsc(scramble(new String(Base64.encode(confirmPassword)))));
		String params = buf.toString();
		String url = APIUtil.formatServerURL(currentSvr);
		urlc = getConnection(new URL(url));
		// For HTTP the parameters are written as a POST body and so are not part of the URL; any
		// other connection kind falls back to a GET query through openCommand.
		if(urlc instanceof java.net.HttpURLConnection){
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection)urlc;
			conn.setRequestMethod("POST");	
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			beforeSend(conn);
				
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(params);
			wr.close();			
			
		}else{
			// openCommand sends the request itself, so on this path the getHeaderField(0) below
			// reads a reply already received.
			urlc = openCommand(frame, APIUtil.formatServerURL(currentSvr), "?" + params);
		}
		
		// On the POST path this read is what sends the body and reads the status line and headers.
		urlc.getHeaderField(0);
		afterSend(urlc);
		APIUtil.checkResponseOK(urlc);
		JRClient.close(urlc);
		// When the changed account is the saved one, the saved password follows the change, so
		// later logins use the new value.
		if(userName.equals(getUser())){
			setPassword(newPassword);
		}
	}
	
	// reverses the string, then swaps characters at even positions with their mirrored counterparts
	private static String scramble(String s){
		// Example: abcd reverses to dcba; at i=0, len=3 the ends swap to give acbd; at i=1, len=2
		// the odd index is skipped; the loop then stops and acbd is returned. Strings of length 0
		// or 1 come back unchanged.
		StringBuffer buf = new StringBuffer(s).reverse();
		for(int i = 0, len = buf.length() -1; i < len; i++, len--){
			if(i % 2 == 0){
				char tmp = buf.charAt(i);
				buf.setCharAt(i, buf.charAt(len));
				buf.setCharAt(len, tmp);
			}
		}
		return buf.toString();
	}
	
	public static void deleteVersion(Frame frame, String currentSvr, String versionId, Properties props) throws MalformedURLException, IOException, JRResponseException {
		// Passes null as the report, which deleteRstVersion sends as an empty jrs.report value.
		deleteRstVersion(frame, currentSvr, versionId, null, props);
	}
	
    /**
     * to delete a restricted version.
     */
	public static void deleteRstVersion(Frame frame, String server, String version, String rept, Properties props) throws MalformedURLException, IOException, JRResponseException {
		if(props == null){
			new Properties();
		}
		if(rept == null){
			rept = "";
		}
		// version is escaped on its own first, then the whole command goes through replWithEsc
		// again with the listed characters as its second argument; rept is covered only by that
		// second pass.
		String cmd = "?jrs.cmd=jrs.del_rst_ver&jrs.version_id=" + CSUtil.replWithEsc(version) + "&" + "jrs.report" +"="+ rept;

		String query =CSUtil. replWithEsc(cmd, ".=_-|;&<>$/:?\"");
		URLConnection conn = openCommand(frame, server, query);

		APIUtil.checkResponseOK(conn);

		JRClient.close(conn);
	}



    public static void deleteRptVersion(Frame frame, String baseUrl, String versionId, String reportUri)
        throws MalformedURLException, IOException, JRResponseException {
        // A null reportUri is sent as an empty jrs.report value.
        if (reportUri == null) {
            reportUri = "";
        }
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.del_rpt_ver");
        paramBuff.append('&'+"jrs.version_id" + '=' + CSUtil.replWithEsc(versionId));
        paramBuff.append('&'+"jrs.report" + '=' + reportUri);
        // This form hands the query to openCommand without the extra whole-query replWithEsc pass
        // that the form taking Properties applies.
        URLConnection conn = openCommand(frame, baseUrl, paramBuff.toString());
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    public static void deleteRptVersion(Frame frame, String baseUrl, String versionId, String reportUri, Properties prop)
        throws MalformedURLException, IOException, JRResponseException {
        // prop is only defaulted; no value from it is sent.
        if (prop == null) {
            prop = new Properties();
        }
        if (reportUri == null) {
            reportUri = "";
        }
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.del_rpt_ver");
        paramBuff.append('&'+"jrs.version_id" + '=' + CSUtil.replWithEsc(versionId));
        paramBuff.append('&'+"jrs.report" + '=' + reportUri);
        URLConnection conn = openCommand(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    public static void deleteRstDocVersion(Frame frame, String baseUrl, String versionId, String resultUri)
        throws MalformedURLException, IOException, JRResponseException {
        if (resultUri == null) {
            resultUri = "";
        }
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.del_rstdoc_ver");
        // versionId is not escaped on its own here; only the whole-query replWithEsc pass covers
        // it.
        paramBuff.append('&'+"jrs.version_id" + '=' + versionId);
        paramBuff.append('&'+"jrs.result" + '=' + resultUri);
        URLConnection conn = openCommand(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    public static void deleteCatVersion(Frame frame, String baseUrl, String versionId, String catUri, Properties prop)
        throws MalformedURLException, IOException, JRResponseException {
        // prop is only defaulted; nothing from it goes into the query.
        if (prop == null) {
            prop = new Properties();
        }
        if (catUri == null) {
            catUri = "";
        }
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.del_cat_ver");
        paramBuff.append('&'+"jrs.version_id" + '=' + CSUtil.replWithEsc(versionId));
        paramBuff.append('&'+"jrs.catalog" + '=' + catUri);
        URLConnection conn = openCommand(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    /**
     * Asks the server to remove a temporary result file and reports nothing back.
     */
    public static void deleteTempResult(Frame frame, String baseUrl, String fileName) {
        // The file name is escaped, and the request goes through sendRequest with useSavedAuthKey
        // true.
        String getCatalogCmd = "?jrs.cmd"+'='+"jrs.remove_temp_result&"+"jrs.file"+'='+CSUtil.replWithEsc(fileName);
        URLConnection urlConn;
        URLConnection conn = null;
        try {
          urlConn = getConnection(new URL(concat(baseUrl, getCatalogCmd)));
          conn = sendRequest(frame, urlConn, true, true);
          APIUtil.checkResponseOK(conn);
        } catch (Throwable th) {
          // Every failure, including a rejected reply, is logged and swallowed, so the caller
          // cannot tell whether the file was removed.
          JDebug.WARNING(th);
        } finally {
          // close runs only when sendRequest returned a connection, and its own errors are logged
          // too.
          if (conn != null) {
            try {
              close(conn);
            } catch (Throwable th) {
              JDebug.WARNING(th);
            }
          }
        }

    }

    public static String getCatalogOfReport(Frame frame, String baseUrl) throws MalformedURLException, IOException, JRResponseException {
      // Each call asks the server again; no path info is cached between calls.
      ResourcePathInfo resourcePathInfo = getResourcePathInfo(frame, baseUrl);
      return resourcePathInfo.getCatalog();
    }

    public static String getServletPath(Frame frame, String baseUrl) throws MalformedURLException, IOException, JRResponseException {
      ResourcePathInfo resourcePathInfo = getResourcePathInfo(frame, baseUrl);
      return resourcePathInfo.getServletPath();
    }

    /**
     * Asks the server which servlet path, resource path, catalog and report the given URL resolves
     * to.
     */
    public static ResourcePathInfo getResourcePathInfo(Frame frame, String baseUrl) throws MalformedURLException, IOException, JRResponseException {
      // The reply is key=value lines with four known prefixes; other lines are ignored, and a key
      // that appears twice keeps its last value.
      String getCatalogCmd = "?jrs.cmd"+'='+"jrs.get_catalog_of_report";
      URLConnection jrsUrlConn = openCommand(frame, baseUrl, getCatalogCmd);
      APIUtil.checkResponseOK(jrsUrlConn);
      BufferedReader br = new BufferedReader(new InputStreamReader(jrsUrlConn.getInputStream()));
      String line;
      String prefix = "jrs.jrservlet_path=";
      String jrservlet_patKey = prefix;
      prefix = "jrs.path=";
      String pathKey = prefix;
      prefix = "jrs.catalog=";
      String catalogKey = prefix;
      prefix = "jrs.report=";
      String reportKey = prefix;
      // Prefix lengths, so substring drops exactly the key and keeps everything after '='.
      // Example: jrs.catalog=/f/a.cat yields /f/a.cat.
      int keyPrefixes[] = { jrservlet_patKey.length(), pathKey.length(), catalogKey.length(), reportKey.length() };

      String jrservlet_path = null;
      String path = null;
      String catalog = null;
      String report = null;
      int contentLength = jrsUrlConn.getContentLength();
      // A known positive length reads to end of stream. Otherwise -1 also reads to the end, while
      // a length of exactly 0 stops before the first line and leaves every field null.
      if (contentLength > 0) {
          while (null != (line = br.readLine())) {
              if (line.startsWith(jrservlet_patKey)) {
                  jrservlet_path = line.substring(keyPrefixes[0]);
              } else if (line.startsWith(pathKey)) {
                  path = line.substring(keyPrefixes[1]);
              } else if (line.startsWith(catalogKey)) {
                  catalog = line.substring(keyPrefixes[2]);
              } else if (line.startsWith(reportKey)) {
                  report = line.substring(keyPrefixes[3]);
              }
          }
      } else {
          for (int contentRead = 0;
               (contentLength < 0 || contentRead < contentLength) && null != (line = br.readLine());
               contentRead += line.length() + 2) {
              if (line.startsWith(jrservlet_patKey)) {
                  jrservlet_path = line.substring(keyPrefixes[0]);
              } else if (line.startsWith(pathKey)) {
                  path = line.substring(keyPrefixes[1]);
              } else if (line.startsWith(catalogKey)) {
                  catalog = line.substring(keyPrefixes[2]);
              } else if (line.startsWith(reportKey)) {
                  report = line.substring(keyPrefixes[3]);
              }
          }
      }
      close(jrsUrlConn);
      // Any key missing from the reply is passed to ResourcePathInfo as null.
      return new ResourcePathInfo(jrservlet_path, path, catalog, report);
    }

  /**
   * Joins baseUrl and cmd through concat and opens the result with parent as the owner frame.
   */
  private static URLConnection openCommand(Frame parent, String baseUrl, String cmd)
                     throws MalformedURLException, IOException {
      URLConnection jrs = null;
      // No escaping happens in this method; callers pass an already built cmd, and
      // openConnection(Frame, String) escapes the part before '?', so baseUrl plus cmd must
      // contain '?'.
      return openConnection(parent, concat(baseUrl, cmd));
  }

    private static URLConnection openQuery(Frame parent, String baseUrl, Hashtable requestProps)
       throws MalformedURLException, IOException {
       // CSUtil.makeQuery turns the whole table into the query joined to baseUrl, so every entry
       // in requestProps is sent.
       String query = CSUtil.makeQuery(requestProps);
       return openCommand(parent, baseUrl, query);
    }

    /**
     * Deletes the resource at resourceUri from the server repository.
     */
    public static void removeResource(Frame frame, String baseUrl, String resourceUri)
        throws MalformedURLException, IOException, JRResponseException {
        // A null resourceUri is sent as an empty jrs.path value.
        if (resourceUri == null) {
            resourceUri = "";
        }
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.delete_resource");
        paramBuff.append('&'+"jrs.path" + '=' + resourceUri);
        URLConnection conn = openCommand(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        close(conn);
    }
    /**
     * Lists user names under rootFolderURI as trimmed strings.
     */
    public static Vector getAllUsers(Frame frame, String baseUrl, String rootFolderURI)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        // rootFolderURI is sent under the jrs.uid key.
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_all_users");
        paramBuff.append('&'+"jrs.uid" + '=' + rootFolderURI);
        URLConnection conn = openCommand(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        // Reply lines are joined with no separator between them.
        StringBuffer buff = new StringBuffer();
        BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
        String line = null;
        try {
            int length = conn.getContentLength();
            int contentRead = 0;
            line = null;
            // A positive length reads to end of stream; -1 also reads to the end through the
            // counting loop, and 0 reads nothing.
            if (length > 0) {
                while (null != (line = br.readLine())) {
                    buff.append(line);
                }
            } else {
                while ((length < 0 || contentRead < length) && null != (line = br.readLine())) {
                    contentRead += line.length() + 2;
                    buff.append(line);
                }
            }
        } finally {
            if (br != null) {
              try {
                br.close();
              } catch (Exception e) {
                JDebug.WARNING(e);
              }
            }
        }

        // The first and last characters of the joined reply are dropped and the rest is split on
        // commas, each name trimmed. Example: [a, b] gives a and b. An empty reply makes
        // substring(1, -1) throw StringIndexOutOfBoundsException.
        String users = buff.substring(1, buff.length() - 1);
        Vector userList = new Vector();
        // users is never null here; the length test returns an empty vector for a two-character
        // reply such as [].
        if (users == null || 0 >= users.length()) {
            return userList;
        }

        // StringTokenizer skips empty tokens, so a,,b gives two names.
        StringTokenizer tokenizer = new StringTokenizer(users, ",", false);
        String token = null;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            userList.addElement(token.trim());
        }
        return userList;
    }

    public static Vector getReferRoles(Frame frame, String baseUrl, String userName)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_refer_roles");
        // userName goes into the query as given; the whole query then goes through replWithEsc.
        paramBuff.append('&'+"jrs.uid" + '=' + userName);
        URLConnection conn = openCommand(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        StringBuffer buff = new StringBuffer();
        BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
        String line = null;
        try {
            // Same reading rule as getAllUsers: positive length to the end, -1 to the end with
            // counting, 0 nothing.
            int length = conn.getContentLength();
            int contentRead = 0;
            line = null;
            if (length > 0) {
                while (null != (line = br.readLine())) {
                    buff.append(line);
                }
            } else {
                while ((length < 0 || contentRead < length) && null != (line = br.readLine())) {
                    contentRead += line.length() + 2;
                    buff.append(line);
                }
            }
        } finally {
            if (br != null) {
              try {
                br.close();
              } catch (Exception e) {
                JDebug.WARNING(e);
              }
            }
        }

        // Same unwrapping as getAllUsers: the outer characters are dropped and the rest is split
        // on commas and trimmed.
        String roles = buff.substring(1, buff.length() - 1);
        Vector roleList = new Vector();
        if (roles == null || 0 >= roles.length()) {
            return roleList;
        }

        StringTokenizer tokenizer = new StringTokenizer(roles, ",", false);
        String token = null;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            roleList.addElement(token.trim());
        }
        return roleList;
    }

    public static Vector getReferGroups(Frame frame, String baseUrl, String userName)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_refer_groups");
        // userName is sent as jrs.uid, unescaped until the whole-query pass.
        paramBuff.append('&'+"jrs.uid" + '=' + userName);
        URLConnection conn = openCommand(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        StringBuffer buff = new StringBuffer();
        BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
        String line = null;
        try {
            int length = conn.getContentLength();
            int contentRead = 0;
            line = null;
            if (length > 0) {
                while (null != (line = br.readLine())) {
                    buff.append(line);
                }
            } else {
                while ((length < 0 || contentRead < length) && null != (line = br.readLine())) {
                    contentRead += line.length() + 2;
                    buff.append(line);
                }
            }
        } finally {
            if (br != null) {
              try {
                br.close();
              } catch (Exception e) {
                JDebug.WARNING(e);
              }
            }
        }

        // Groups are unwrapped and split exactly like the user list.
        String groups = buff.substring(1, buff.length() - 1);
        Vector groupList = new Vector();
        if (groups == null || 0 >= groups.length()) {
            return groupList;
        }

        StringTokenizer tokenizer = new StringTokenizer(groups, ",", false);
        String token = null;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            groupList.addElement(token.trim());
        }
        return groupList;
    }

    public static Vector getReferUsers(Frame frame, String baseUrl, String userName)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_refer_users");
        // Same query shape as getReferRoles with the jrs.get_refer_users command.
        paramBuff.append('&'+"jrs.uid" + '=' + userName);
        URLConnection conn = openCommand(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        StringBuffer buff = new StringBuffer();
        BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
        String line = null;
        try {
            int length = conn.getContentLength();
            int contentRead = 0;
            line = null;
            if (length > 0) {
                while (null != (line = br.readLine())) {
                    buff.append(line);
                }
            } else {
                while ((length < 0 || contentRead < length) && null != (line = br.readLine())) {
                    contentRead += line.length() + 2;
                    buff.append(line);
                }
            }
        } finally {
            if (br != null) {
              try {
                br.close();
              } catch (Exception e) {
                JDebug.WARNING(e);
              }
            }
        }

        // Users are unwrapped and split exactly like getAllUsers.
        String users = buff.substring(1, buff.length() - 1);
        Vector userList = new Vector();
        if (users == null || 0 >= users.length()) {
            return userList;
        }

        StringTokenizer tokenizer = new StringTokenizer(users, ",", false);
        String token = null;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            userList.addElement(token.trim());
        }
        return userList;
    }

    public static Vector getAllRoles(Frame frame, String baseUrl, String rootFolderURI)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_all_roles");
        // rootFolderURI is sent under jrs.uid, as in getAllUsers.
        paramBuff.append('&'+"jrs.uid" + '=' + rootFolderURI);
        URLConnection conn = openCommand(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        StringBuffer buff = new StringBuffer();
        BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
        String line = null;
        try {
            int length = conn.getContentLength();
            int contentRead = 0;
            line = null;
            if (length > 0) {
                while (null != (line = br.readLine())) {
                    buff.append(line);
                }
            } else {
                while ((length < 0 || contentRead < length) && null != (line = br.readLine())) {
                    contentRead += line.length() + 2;
                    buff.append(line);
                }
            }
        } finally {
            if (br != null) {
              try {
                br.close();
              } catch (Exception e) {
                JDebug.WARNING(e);
              }
            }
        }

        // Roles are unwrapped and split on commas like the other lists.
        String roles = buff.substring(1, buff.length() - 1);
        Vector roleList = new Vector();
        if (roles == null || 0 >= roles.length()) {
            return roleList;
        }

        StringTokenizer tokenizer = new StringTokenizer(roles, ",", false);
        String token = null;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            roleList.addElement(token.trim());
        }
        return roleList;
    }

    public static void saveResourceProp(Frame parent, String baseUrl, Hashtable requestProps)
        throws MalformedURLException, IOException, JRResponseException {
        if (requestProps == null) {
            requestProps = new Hashtable();
        }
        // The command key is written into the caller's table, a null table is replaced by a new
        // one, and openQuery sends every entry.
        requestProps.put("jrs.cmd", "jrs.save_node_prop");
        URLConnection conn = openQuery(parent, baseUrl, requestProps);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody)
        throws MalformedURLException, IOException, JRResponseException {
        // Each shorter form fills the missing settings with null, and jdbcGetSupportInfo with
        // false, then calls the next longer form.
        return sendCmdRunAndView(parent, baseUrl, tbody, null, null);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, null, null);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String user, String password)
        throws MalformedURLException, IOException, JRResponseException {
        // wc is passed as null.
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, null, user, password);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password)
        throws MalformedURLException, IOException, JRResponseException {
        // jdbcUrl and jdbcDriver are not in this form's parameters; the two nulls here fill
        // rptLanguage and rptCountry.
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, null, null);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String rptLanguage, String rptCountry)
        throws MalformedURLException, IOException, JRResponseException {
        // jdbcUrl and jdbcDriver are passed as null.
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, null, null, rptLanguage, rptCountry);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, String rptLanguage, String rptCountry)
        throws MalformedURLException, IOException, JRResponseException {
        // jdbcGetSupportInfo is false; putRequestSettings still sends it, as the text false.
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, false, rptLanguage, rptCountry);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo, String rptLanguage, String rptCountry)
        throws MalformedURLException, IOException, JRResponseException {
        // rptEncoding is passed as null.
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, rptCountry, null);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo, String rptLanguage, String rptCountry, String rptEncoding)
        throws MalformedURLException, IOException, JRResponseException {
        // taskListener is placed after a null styleGroup in the next form.
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, rptCountry, rptEncoding, null);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo, String rptLanguage, String rptCountry, String rptEncoding, String taskListener)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, rptCountry, rptEncoding, null, taskListener);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo, String rptLanguage, String rptCountry,
        String rptEncoding, String styleGroup, String taskListener)
        throws MalformedURLException, IOException, JRResponseException {
        Hashtable prop = null;
        if (tbody == null) {
            prop = new Hashtable();
        } else {
            // clone is shallow: the copy has its own key table, so the settings added below never
            // reach the caller's tbody, while the values themselves are shared.
            prop = (Hashtable)tbody.clone();
        }
        // jrs.param_file is set only when the caller passed at least one parameter. The test reads
        // tbody, not the copy that putRequestSettings fills afterwards.
        if ((tbody != null) && (tbody.size() > 0)) {
            prop.put("jrs.param_file", "true");
        }

        putRequestSettings(prop, wp, namedWp, wc, user, password,
                            jdbcUrl, jdbcDriver, jdbcGetSupportInfo,
                            rptLanguage, rptCountry, rptEncoding,
                            styleGroup, taskListener);
        // The copy, not tbody, goes on to path resolution and the run command.
        return sendCmdRunAndViewEx(parent, baseUrl, prop);
    }

    private static void putRequestSettings(Hashtable tbody, String wp, String namedWp,
                 String wc, String user, String password,
                 String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo,
                 String rptLanguage, String rptCountry, String rptEncoding,
                 String styleGroup, String taskListener)
        throws MalformedURLException, IOException, JRResponseException {

        // wp and namedWp are skipped when empty; the other strings are sent whenever they are
        // non-null, even if empty.
        if (wp != null && wp.length() > 0) {
            tbody.put("jrs.wp", wp);
        }
        if (namedWp != null && namedWp.length() > 0) {
            tbody.put("jrs.named_wp", namedWp);
        }
        if (wc != null) {
            tbody.put("jrs.wc", wc);
        }
        if (user != null) {
            tbody.put("jrs.db_user", user);
        }
        if (password != null) {
            tbody.put("jrs.db_pswd", password);
        }
        if (jdbcUrl != null) {
            tbody.put("jrs.jdbc_url", jdbcUrl);
        }
        if (jdbcDriver != null) {
            tbody.put("jrs.jdbc_driver", jdbcDriver);
        }
        boolean supportInfo = jdbcGetSupportInfo;
        String value = String.valueOf(supportInfo);
        // Always sent, as true or false.
        tbody.put("jrs.jdbc_get_support_info", value);
        if (rptLanguage != null) {
            tbody.put("jrs.rpt_language", rptLanguage);
        }
        if (rptCountry != null) {
            tbody.put("jrs.rpt_country", rptCountry);
        }
        if (rptEncoding != null) {
            tbody.put("jrs.rpt_encoding", rptEncoding);
        }
        if (styleGroup != null) {
            tbody.put("jrs.style_group", styleGroup);
        }
        // A listener class adds two keys: a has-listener flag set to true and the class name.
        if (taskListener != null && taskListener.length() != 0) {
            tbody.put("jrs.has_task_listener", String.valueOf(true));
            tbody.put("jrs.task_listener_class", taskListener);
        }
    }

    /**
     * Sends the query and returns the location of the created view, or null when the reply names
     * none.
     */
    private static String getCreatedLocation(Frame parent, String baseUrl, Hashtable requestProps)
       throws MalformedURLException, IOException, JRResponseException {
        URLConnection conn = openQuery(parent, baseUrl, requestProps);
        // 201 Created is taken as success without checkResponseOK; any other code must pass that
        // check.
        int responseCode = APIUtil.getResponseCode(conn);
        if (responseCode != java.net.HttpURLConnection.HTTP_CREATED) {
            APIUtil.checkResponseOK(conn);
        }

        // The location comes from the Content-Location header when the reply has one.
        String location = conn.getHeaderField("Content-Location");
        if (location == null) {
            // getContent is used to learn whether there is a body at all; the body is then read as
            // text from getInputStream.
            Object res = conn.getContent();
            if (res != null) {
                // no header: look for a Content-Location tag in the response body
                BufferedReader br = new BufferedReader(
                                        new InputStreamReader(conn.getInputStream()));
                String line = null;
                int contentRead = 0;
                String tag = "Content-Location";
                int taglen = tag.length();
                final int contentLength = conn.getContentLength();

                while (true) {
                    // With a known length the scan stops once the counted characters reach it; -1
                    // scans to end of stream.
                    if ((contentLength >= 0) && (contentRead >= contentLength)) {
                      break;
                    }

                    int contentIdx = -1;
                    if (null == (line = br.readLine())) {
                      break;
                    }
                    contentRead += (line.length() + 2);
                    // Only the first line holding the tag is used. The value is everything after
                    // the tag on that line, unescaped by CSUtil.convertEscapes, with a trailing ">
                    // removed. A body without the tag leaves location null.
                    if (0 <= (contentIdx = line.indexOf(tag))) {
                      int valuebegin = contentIdx + taglen;
                      location = CSUtil.convertEscapes(
                                      line.substring(valuebegin));
                      if (location.endsWith("\">")) {
                        location =
                        location.substring(0, location.length() - 2);
                      }
                      break;
                    }
                }
            }
        }
        close(conn);
        return location;
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl,
                     String wp, String namedWp, String wc,
                     String user, String password, String jdbcUrl)
        throws MalformedURLException, IOException, JRResponseException {
        // country and encoding are passed as null.
        return sendCmdRunAndView(parent, baseUrl, wp, namedWp, wc, user, password, jdbcUrl, null, null);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl,
                     String wp, String namedWp, String wc,
                     String user, String password, String jdbcUrl,
                     String country, String encoding)
        throws MalformedURLException, IOException, JRResponseException {
        // jdbcDriver and language are passed as null.
        return sendCmdRunAndView(parent, baseUrl, wp, namedWp, wc, user, password, jdbcUrl, null, null, country, encoding);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl,
                     String wp, String namedWp, String wc,
                     String user, String password, String jdbcUrl,
                     String jdbcDriver, String language, String country, String encoding)
        throws MalformedURLException, IOException, JRResponseException {
        // Binds to the 13-argument form whose boolean is newRegLoad: wp goes to paramValues,
        // namedWp to catalogResource, wc to rptName, user to catVers, password to rptVers, jdbcUrl
        // to jdbcUrl, jdbcDriver to user, language to pwd, country to exportFmt and encoding to
        // type.
        return sendCmdRunAndView(parent, baseUrl, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, language, false, country, encoding);
    }



	public static String sendCmdRunAndView(final Frame parent, final String url,
			final String paramValues, final String catalogResource, final String rptName,
			final String catVers, final String rptVers, final String jdbcUrl,
			final String user, final String pwd, final boolean newRegLoad, final String exportFmt,
			final String type)
	throws MalformedURLException, IOException, JRResponseException {
		// serverDateFormat is passed as null.
		return sendCmdRunAndView(parent, url, paramValues, catalogResource, rptName, catVers, rptVers,
				jdbcUrl, user, pwd, newRegLoad, exportFmt, type, null);
	}

	public static String sendCmdRunAndView(final Frame parent, final String url,
			final String paramValues, final String catalogResource, final String rptName,
			final String catVers, final String rptVers, final String jdbcUrl,
			final String user, final String pwd, final boolean newRegLoad,
			final String exportFmt, final String type, final String serverDateFormat)
	throws MalformedURLException, IOException, JRResponseException
	{
		// pdfAtta is passed as null; the other arguments keep their order.
		return sendCmdRunAndView(parent, url, paramValues, catalogResource, rptName, catVers, rptVers,
				jdbcUrl, user, pwd, newRegLoad, exportFmt, null, type, serverDateFormat);
	}

	public static String sendCmdRunAndView(final Frame parent, final String url,
			final String paramValues, final String catalogResource, final String rptName,
			final String catVers, final String rptVers, final String jdbcUrl,
			final String user, final String pwd, final boolean newRegLoad,
			final String exportFmt, final String pdfAtta, final String type,
			final String serverDateFormat)
	throws MalformedURLException, IOException, JRResponseException
	{
		// ecodeKey is passed as null.
		return sendCmdRunAndView(parent, url, paramValues, catalogResource, rptName, catVers, rptVers,
				jdbcUrl, user, pwd, newRegLoad, exportFmt, pdfAtta, type, null,
				serverDateFormat);
	}

	public static String sendCmdRunAndView(final Frame parent, final String url,
			final String paramValues, final String catalogResource, final String rptName,
			final String catVers, final String rptVers, final String jdbcUrl,
			final String user, final String pwd, final boolean newRegLoad,
			final String exportFmt, final String pdfAtta, final String type, final String ecodeKey,
			final String serverDateFormat)
	throws MalformedURLException, IOException, JRResponseException
	{
		// A new table per call, so nothing the caller owns is changed.
		Hashtable parms = new Hashtable();

		// paramValues is sent only when non-empty, as one jrs.param_values entry.
		if (paramValues != null && paramValues.length() > 0) {
			parms.put("jrs.param_values", paramValues);
		}

		putRunSettings(parms, catalogResource, rptName, catVers, rptVers, jdbcUrl, user, pwd, newRegLoad, exportFmt, pdfAtta, type, ecodeKey, serverDateFormat);
		return sendCmdRunAndViewEx(parent, url, parms);
	}

	/**
	 * Writes the run settings of the string forms into parms. Null or empty values are left out;
	 * jrs.result_type is not written here, makeRunAndViewTable() sets it.
	 */
	private static void putRunSettings(Hashtable parms, String catalogResource, String rptName,
			String catVers, String rptVers, String jdbcUrl, String user, String pwd,
			boolean newRegLoad, String exportFmt, String pdfAtta, String type, String ecodeKey,
			String serverDateFormat)
	{
		// Each row is a key and its value; a row whose value is null or empty is skipped, so an
		// empty catalog lets putResourcePath fall back to the server's catalog.
		String[][] pairs = {{"jrs.catalog", catalogResource}, {"jrs.report", rptName},
			{"jrs.cat_version", catVers}, {"jrs.rpt_version", rptVers}, {"jrs.jdbc_url", jdbcUrl},
			{"jrs.db_user", user}, {"jrs.db_pswd", pwd}, {"jrs.export_format", exportFmt},
			{"jrs.pdf_attachment", pdfAtta}, {"jrs.type", type}, {"jrs.encode_key", ecodeKey},
			{"jrs.server_date_format", serverDateFormat}};
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i][1] != null && pairs[i][1].length() > 0) {
				parms.put(pairs[i][0], pairs[i][1]);
			}
		}
		// Only a true newRegLoad is sent; false sends no key at all.
		if (newRegLoad) {
			parms.put("jrs.new_reg_load", "true");
		}
	}

	public static String sendCmdRunAndViewEx(final Frame parent, final String url,
			Hashtable parms)
	throws MalformedURLException, IOException, JRResponseException
	{
		// A null table is replaced; a non-null one is changed in place by putResourcePath and
		// makeRunAndViewTable.
		if (parms == null) parms = new Hashtable();

		String targetURL = url;

		// putResourcePath asks the server for the path info of url before the run command is sent,
		// so this is two requests.
		ResourcePathInfo info = putResourcePath(parent, targetURL, parms);
		if(info!=null)
		{
			String fristPart = targetURL.substring(0, targetURL.indexOf(info.getServletPath()));
			Object lastPart = parms.get("jrs.report");

			targetURL = fristPart + info.getServletPath() + lastPart;
		}

		// makeRunAndViewTable writes the run command, the view task class and result type 0 into
		// the same table before it is sent.
		return getCreatedLocation(parent, targetURL, makeRunAndViewTable(parms));
	}

	/**
	 * Fills in and normalizes jrs.catalog and jrs.report in parms and returns the server's path
	 * info, or null when the catalog is not a .cat file.
	 */
	private static ResourcePathInfo putResourcePath(Frame parent, String url,
			Hashtable parms) throws MalformedURLException, IOException,
			JRResponseException {
		// Asks the server for the path info of url on every call.
		ResourcePathInfo currentResourcePath = getResourcePathInfo(parent, url);
		// A caller value wins; a missing or blank catalog or report falls back to the server's.
		String current_catalog = (String) parms.get("jrs.catalog");
		if(current_catalog==null || current_catalog.trim().length()==0)
			current_catalog = currentResourcePath.getCatalog();
		String report = (String) parms.get("jrs.report");
		if(report==null || report.trim().length()==0)
			report = currentResourcePath.getReport();
		// Returns null with the table untouched when there is no catalog, the catalog is /, or it
		// does not end in .cat after one trailing slash is dropped.
		if(current_catalog==null||current_catalog.equals("/"))
			return null;
		if(current_catalog.endsWith("/"))
			current_catalog = current_catalog.substring(0,current_catalog.length()-1);
		if(!current_catalog.endsWith(".cat"))
			return null;

		if(current_catalog!=null)
			parms.put("jrs.catalog", current_catalog);
		if(report!=null)
		{
			// A report without '/' is taken as relative to the catalog's folder. Example: catalog
			// /f/a.cat/ becomes /f/a.cat, and report r.cls becomes /f/r.cls; a report that already
			// holds '/' is stored as given.
			if(report.indexOf("/") < 0)
				parms.put("jrs.report", current_catalog.substring(0, current_catalog.lastIndexOf("/")+1) + report);
			else
				parms.put("jrs.report", report);
		}

		return currentResourcePath;
	}

	/**
	 * Submits a scheduled task; local certificate files named in params are uploaded first and
	 * params is changed in place to name the uploads.
	 */
	public static String submitTask(final Frame parent, final String url, final Hashtable params)
	throws MalformedURLException, IOException, JRResponseException
	{

		// Version PDF signing defaults to on when jrs.version_pdf_sign is absent, so only an
		// explicit false skips the upload.
		if(CSUtil.getBoolean((String)params.get("jrs.to_version"), false)
				&& CSUtil.getBoolean((String)params.get("jrs.to_version_pdf"), false)
				&& CSUtil.getBoolean((String)params.get("jrs.version_pdf_sign"), true)){

			// local certificate path -> generated server file name
			String certPath= (String)params.get("jrs.version_pdf_digital_path");

			if(certPath!=null){

				// A certificate path that does not exist or names a folder is left in params and
				// sent as it is.
				File certFile = new File(certPath);

				if(certFile.exists() && !certFile.isDirectory()){
					// The upload is stored under the current time in milliseconds plus .pfx, and
					// params then carries that name in place of the local path.
					final String dp = String.valueOf(System.currentTimeMillis()) + ".pfx";
					sendDeployCommand("ReadFile", url, certFile, dp, null);
					params.put("jrs.version_pdf_digital_path", dp);
				}
			}
		}
		// Disk PDF signing follows the same default-on rule with its own three keys.
		if(CSUtil.getBoolean((String)params.get("jrs.to_disk"), false)
				&& CSUtil.getBoolean((String)params.get("jrs.to_pdf"), false)
				&& CSUtil.getBoolean((String)params.get("jrs.disk_pdf_sign"), true)){

			// local certificate path -> generated server file name
			String certPath= (String)params.get("jrs.pdf_digital_path");

			if(certPath!=null){

				File certFile = new File(certPath);

				if(certFile.exists() && !certFile.isDirectory()){
					final String dp = String.valueOf(System.currentTimeMillis()) + ".pfx";
					sendDeployCommand("ReadFile", url, certFile, dp, null);
					params.put("jrs.pdf_digital_path", dp);
				}
			}
		}
		if(CSUtil.getBoolean((String)params.get("jrs.to_mail"), false)){
			Vector mails = CSMail.getMails(params);
			if(mails.size()>0){
				Vector new_mails = new Vector();
				Properties pros = null;
				JRMail jrMail = null;
				for(int i = 0 ; i < mails.size() ; i ++){
					jrMail = (JRMail)mails.elementAt(i);
					pros = jrMail.toProperties(null);

					// For mail, signing must be switched on in the mail's own properties, but the
					// certificate path is read from and written back to the task-level params, so
					// all mails of the task share that one key.
					if(CSUtil.getBoolean(pros.getProperty("jrs.to_mail_pdf"), false)
							&& CSUtil.getBoolean(pros.getProperty("jrs.mail_pdf_sign"), false)){

						// local certificate path -> generated server file name
						String certPath= (String)params.get("jrs.mail_pdf_digital_path");

						if(certPath!=null){

							File certFile = new File(certPath);

							if(certFile.exists() && !certFile.isDirectory()){
								final String dp = String.valueOf(System.currentTimeMillis()) + ".pfx";
								sendDeployCommand("ReadFile", url, certFile, dp, null);
								params.put("jrs.mail_pdf_digital_path", dp);
							}
						}
					}
					// Each mail is rebuilt from its properties, and putAll writes the whole list
					// back over the mail keys in params.
					new_mails.add(new JRMail(pros));
				}
				Properties new_pros = CSMail.toProperties(new_mails, null);

				params.putAll(new_pros);

			}
		}
		if(CSUtil.getBoolean((String)params.get("jrs.to_FTP"), false)){
			Vector pros = CSUtil.getFTPs(params);
			if(pros.size()>0){
				Hashtable pro;
				Vector pros_new = new Vector();
				int size = pros.size();
				for(int i = 0; i < size; i++){
					pro = (Hashtable)pros.elementAt(i);
					// Each FTP entry carries its own signing flags and certificate key, and the
					// server name is written into that entry before the list is turned back into
					// properties.
					if(CSUtil.getBoolean((String)pro.get("jrs.ftpPdf"), false)
						&& CSUtil.getBoolean((String)pro.get("jrs.ftpPdfSgn"), false)){

						// local certificate path -> generated server file name
						String certPath= (String)pro.get("jrs.ftpPdfDP");

						if(certPath!=null){

							File certFile = new File(certPath);

							if(certFile.exists() && !certFile.isDirectory()){
								final String dp = String.valueOf(System.currentTimeMillis()) + ".pfx";
								sendDeployCommand("ReadFile", url, certFile, dp, null);
								pro.put("jrs.ftpPdfDP", dp);
							}
						}
					}
					pros_new.add(pro);
				}

				Properties new_pros = CSUtil.toProperties(pros_new, null);
				params.putAll(new_pros);

			}
		}

		// All of params, with uploads already replaced by server names, goes into the query of the
		// submit command through makeNoHeadQuery.
		URLConnection uc = openCommand(parent,url,"?jrs.cmd=jrs.submit_schedule&"+CSUtil.makeNoHeadQuery(params));
		APIUtil.checkResponseOK(uc);

		BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
		String retStr = null;
		// A known length of 0 returns null without reading; -1 still reads the first line.
		int contentLength = uc.getContentLength();
		String line;
		// only the first line of the response is returned
		if ((contentLength < 0 || 0 < contentLength) && null != (line = br.readLine())) {
			retStr = line;
		}

		close(uc);

		return retStr;
	}

	/**
	 * Runs a task immediately and returns the first line of the reply.
	 */
	public static String runTask(final Frame parent, final String url, final Hashtable params)
		throws MalformedURLException, IOException, JRResponseException
	{
		// url goes through formatServerURL here, unlike submitTask.
		URLConnection uc = openCommand(parent,APIUtil.formatServerURL(url),"?jrs.cmd=jrs.run_task&"+CSUtil.makeNoHeadQuery(params));
		APIUtil.checkResponseOK(uc);

		BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
		String retStr = null;
		// Same first-line rule as submitTask: length 0 gives null.
		int contentLength = uc.getContentLength();
		String line;
		// only the first line of the response is returned
		if ((contentLength < 0 || 0 < contentLength) && null != (line = br.readLine())) {
			retStr = line;
		}

		close(uc);

		return retStr;
	}


	public static Vector[] getParamDescAndGrpCols(final Frame parent,
			final String url) throws MalformedURLException, IOException,
			JRResponseException {
		return getParamDescAndGrpCols(parent, url, null);
	}

	public static Vector[] getParamDescAndGrpCols(final Frame parent,
			final String url, final Hashtable params)
			throws MalformedURLException, IOException, JRResponseException {
		// res stays null when no stream is returned. Otherwise the array from parseParamDescs is
		// returned as is; callers in this class read index 0 for descriptions and index 2 for
		// value types.
		Vector[] res = null;
		Hashtable parms = null;
		if (params == null)
			parms = new Hashtable();
		else
			parms = params;

		String targetURL = url;

		// The caller's table is normalized in place and the URL rebuilt around the report path, as
		// in sendCmdRunAndViewEx.
		ResourcePathInfo info = putResourcePath(parent, targetURL, parms);
		if(info!=null)
		{
			String fristPart = targetURL.substring(0, targetURL.indexOf(info.getServletPath()));
			Object lastPart = parms.get("jrs.report");

			targetURL = fristPart + info.getServletPath() + lastPart;
		}
		// Only catalog, report, versions and JDBC settings from parms reach the request.
		InputStream is = getParamDescStream(parent, targetURL, parms);
		if (is != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			res = parseParamDescs(br, null);
			// Closing the reader also closes the stream from the server.
			br.close();
		}
		return res;
	}

	public static Vector getParamDescVct(final Frame parent, final String url)
			throws MalformedURLException, IOException, JRResponseException {
		return getParamDescVct(parent, url, null);
	}

	public static Vector getParamDescVct(final Frame parent, final String url,
			final Hashtable params) throws MalformedURLException, IOException,
			JRResponseException {

		Hashtable parms = null;
		if (params == null)
			parms = new Hashtable();
		else
			parms = params;


		String targetURL = url;

		// getParamDescAndGrpCols runs putResourcePath again on the already normalized table, so
		// one call makes two path-info requests.
		putResourcePath(parent, targetURL, parms);
		Vector res = null;
		Vector[] tmp = getParamDescAndGrpCols(parent, targetURL, parms);
		if (tmp != null)
			res = tmp[0];
		// Never returns null: a missing description vector becomes an empty one.
		if (res == null)
			 res = new Vector();

		return res;
	}

	public static Hashtable getParamValues(final Frame parent, final String url)
			throws ParseParamValuesException, ParamCanceledException,
			MalformedURLException, IOException, JRResponseException {
		return getParamValues(parent, url, null);
	}

	public static Hashtable getParamValues(final Frame parent,
			final String url, final String pvStr)
			throws ParseParamValuesException, ParamCanceledException,
			MalformedURLException, IOException, JRResponseException {

		return getParamValues(parent, url, pvStr, null);
	}

	public static Hashtable getParamValues(final Frame parent,
			final String url, final String pvStr, final Locale loc)
			throws ParseParamValuesException, ParamCanceledException,
			MalformedURLException, IOException, JRResponseException {
		return getParamValues(parent, url, pvStr, loc,
				null);
	}

	public static Hashtable getParamValues(final Frame parent,
			final String url, final String pvStr, final Locale loc,
			final Hashtable params) throws ParseParamValuesException,
			ParamCanceledException, MalformedURLException, IOException,
			JRResponseException {
		Hashtable pv = null;
		Vector descs = null;
		Vector pvtyps = null;
		ParamsDialog dlg = null;
		Hashtable parms = null;

		if (params == null)
			parms = new Hashtable();
		else
			parms = params;


		String targetURL = url;

		putResourcePath(parent, targetURL, parms);
		Vector[] tmp = getParamDescAndGrpCols(parent, targetURL, parms);
		if (tmp != null) {
			descs = tmp[0];
			pvtyps = tmp[2];
		}
		// With no parameter descriptions the method returns null without showing a dialog or
		// parsing pvStr.
		int psize = descs == null ? 0 : descs.size();
		if (psize > 0) {
			// A null pvStr asks the user through ParamsDialog; a non-null pvStr is parsed against
			// the descriptions with no dialog.
			if (pvStr == null) {
				String report = (String) parms.get("jrs.report");
				// The server URL is set on ParamsTookit before getReportParams, and the engine is
				// removed once the dialog constructor returns, so the dialog is built while that
				// state is set.
				ParamsTookit.setServerURL(targetURL);
				Vector moreInfo = ParamsTookit.getReportParams(targetURL, parms);

				Frame pfrm = parent == null ? new Frame() : parent;
				dlg = new ParamsDialog(pfrm, report == null ? "" : report,
						moreInfo, pvtyps,
						true, loc == null ? Locale.getDefault() : loc);
				ParamsTookit.removeParamEngine();
				if (parent == null)
					pfrm.dispose();
				// Cancel raises ParamCanceledException carrying the dialog, so the caller can
				// still read it.
				if (dlg.isCanceled())
					throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), dlg);
				pv = dlg.getParamValuesInHashtable();
			} else {
				// A pvStr that does not match the descriptions throws ParseParamValuesException.
				pv = parseParamValues(pvStr, descs);
			}
		}
		return pv;
	}

	public static Vector getParamVector(final Frame parent,
			final String url, final String pvStr)
			throws ParseParamValuesException, ParamCanceledException,
			MalformedURLException, IOException, JRResponseException {
		return getParamVector(parent, url, pvStr, null);
	}

	public static Vector getParamVector(final Frame parent,
			final String url, final String pvStr, final Locale loc)
			throws ParseParamValuesException, ParamCanceledException,
			MalformedURLException, IOException, JRResponseException {
		return getParamVector(parent, url, pvStr, loc,
				null);
	}

	public static Vector getParamVector(final Frame parent,
			final String url, final String pvStr, final Locale loc,
			final Hashtable params) throws ParseParamValuesException,
			ParamCanceledException, MalformedURLException, IOException,
			JRResponseException {
		Vector pv = null;
		Vector descs = null;
		Vector pvtyps = null;
		ParamsDialog dlg = null;
		Hashtable parms = null;

		if (params == null)
			parms = new Hashtable();
		else
			parms = params;


		String targetURL = url;

		putResourcePath(parent, targetURL, parms);
		Vector[] tmp = getParamDescAndGrpCols(parent, targetURL, parms);
		if (tmp != null) {
			descs = tmp[0];
			pvtyps = tmp[2];
		}
		int psize = descs == null ? 0 : descs.size();
		if (psize > 0) {
			if (pvStr == null) {
				String report = null;

				try {
					// The dialog title comes from parsing targetURL; a failure only leaves the
					// title empty.
					String[] reNames = APIUtil.parseReportURL(targetURL);
					report = reNames[1];
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
				ParamsTookit.setServerURL(targetURL);
				Vector moreInfo = ParamsTookit.getReportParams(targetURL, parms);

				Frame pfrm = parent == null ? new Frame() : parent;
				dlg = new ParamsDialog(pfrm, report == null ? "" : report,
						moreInfo, pvtyps,
						true, loc == null ? Locale.getDefault() : loc);
				ParamsTookit.removeParamEngine();
				if (parent == null)
					pfrm.dispose();
				if (dlg.isCanceled())
					throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), dlg);
				pv = dlg.getParamsVector();
			} else {
				// The string form is parsed by CSUtil straight into a vector.
				pv = CSUtil.parseParamValuesToVector(pvStr, descs);
			}
		}
		// Returns an empty vector rather than null when there are no parameters.
		return pv==null?new Vector(1):pv;
	}

	public static Vector getParamVector(final Frame parent,
			final String url) throws ParamCanceledException,
			MalformedURLException, IOException, JRResponseException {
		return getParamVector(parent, url, (Locale) null);
	}

	public static Vector getParamVector(final Frame parent,
			final String url, final Locale loc)
			throws ParamCanceledException, MalformedURLException, IOException,
			JRResponseException
	{
		Vector pv = null;
		Vector descs = null;
		Vector pvtyps = null;
		ParamsDialog dlg = null;

		// No table is passed, so getParamDescAndGrpCols works on a fresh empty one.
		Vector[] tmp = getParamDescAndGrpCols(parent, url);

		if (tmp != null) {
			descs = tmp[0];
			pvtyps = tmp[2];
		}

		int psize = descs == null ? 0 : descs.size();
		if (psize > 0) {
			String report = null;
			try {
				String[] reNames = APIUtil.parseReportURL(url);
				report = reNames[1];
			} catch (Exception e) {
				JDebug.WARNING(e);
			}
			// ParamInfo 情報取り込み
			ParamsTookit.setServerURL(url);
			// No table is given to getReportParams here.
			Vector moreInfo = ParamsTookit.getReportParams(url,null);

			Frame pfrm = parent == null ? new Frame() : parent;
			dlg = new ParamsDialog(pfrm, report == null ? "" : report,
					moreInfo, pvtyps, true, loc == null ? Locale
							.getDefault() : loc);
			ParamsTookit.removeParamEngine();
			if (parent == null)
				pfrm.dispose();
			if (dlg.isCanceled())
				throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), dlg);
			pv = dlg.getParamsVector();
		}

		return pv==null?new Vector(1):pv;
	}

	/**
	 * Returns the raw stream of parameter descriptions for url.
	 */
	public static InputStream getParamDescStream(final Frame parent,
			final String url) throws MalformedURLException, IOException,
			JRResponseException {
		return getParamDescStream(parent, url, null);
	}

	public static InputStream getParamDescStream(final Frame parent,
			final String url, final Hashtable params)
			throws MalformedURLException, IOException, JRResponseException {
		URLConnection uc = null;
		Hashtable param = null;
		InputStream is = null;

		// Only these eight keys are copied from params; anything else the caller put there is not
		// sent.
		param = putCommand(null, "jrs.get_rpt_params");
		if (params != null) {
			String val = null;
			if ((val = (String) params.get("jrs.catalog")) != null)
				param.put("jrs.catalog", val);
			if ((val = (String) params.get("jrs.report")) != null)
				param.put("jrs.report", val);
			if ((val = (String) params.get("jrs.cat_version")) != null)
				param.put("jrs.cat_version", val);
			if ((val = (String) params.get("jrs.rpt_version")) != null)
				param.put("jrs.rpt_version", val);
			if ((val = (String) params.get("jrs.jdbc_url")) != null)
				param.put("jrs.jdbc_url", val);
			if ((val = (String) params.get("jrs.db_user")) != null)
				param.put("jrs.db_user", val);
			if ((val = (String) params.get("jrs.db_pswd")) != null)
				param.put("jrs.db_pswd", val);
			if ((val = (String) params.get("jrs.jdbc_driver")) != null)
				param.put("jrs.jdbc_driver", val);
		}

		uc = openQuery(parent, url, param);
		APIUtil.checkResponseOK(uc);

		is = uc.getInputStream();

		// The stream is returned open and its connection is not closed here; the caller must close
		// the stream.
		return is;
	}

	public static Vector getAvailableLanguages(Frame parent, String url)
	throws MalformedURLException, IOException, JRResponseException
	{
		return getAvailableLanguages(parent, url, null);
	}

	public static Vector getAvailableLanguages(Frame parent, String url, String user)
	throws MalformedURLException, IOException, JRResponseException
	{
		return getAvailableLanguages(parent, url, user, null);
	}

	public static Vector getAvailableLanguages(Frame parent, String url, String user, final Hashtable params)
	throws MalformedURLException, IOException, JRResponseException
	{
		String catalog = null;
		String report = null;
		String catVersion = null;
		String rptVersion = null;
		URLConnection uc = null;
		BufferedReader bis = null;
		StringBuffer sb = null;
		Hashtable parms = null;

		if (params == null)
			parms = new Hashtable();
		else
			parms = params;

		String targetURL = url;

		putResourcePath(parent, targetURL, parms);

		sb = new StringBuffer();

		// parms is never null at this point, so the command is always built.
		if (parms != null)
		{
			sb.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_languages");
			if (user != null) {
				sb.append("&").append("jrs.uid").append("=").append(user);
			}
			if ((catalog = (String)parms.get("jrs.catalog")) != null) {
				// Catalog and report go through escapeURLPath, while uid and versions are appended
				// as given; the whole query then goes through replWithEsc.
				sb.append("&").append("jrs.catalog").append("=").append(CSUtil.escapeURLPath(catalog));
			}
			if ((report = (String)parms.get("jrs.report")) != null) {
				sb.append("&").append("jrs.report").append("=").append(CSUtil.escapeURLPath(report));
			}
			if ((catVersion = (String)parms.get("jrs.cat_version")) != null) {
				sb.append("&").append("jrs.cat_version").append("=").append(catVersion);
			}
			if ((rptVersion = (String)parms.get("jrs.rpt_version")) != null) {
				sb.append("&").append("jrs.rpt_version").append("=").append(rptVersion);
			}
		}

		uc = openCommand(parent, targetURL, CSUtil.replWithEsc(sb.toString(),".=_-|;&<>$/:?\""));
		// The same buffer is emptied and reused to collect the reply.
		sb.delete(0, sb.length());
		APIUtil.checkResponseOK(uc);

		bis = new BufferedReader(new InputStreamReader(uc.getInputStream()));
		String line = null;

		try
		{
			int contentLength = uc.getContentLength();
			int totlen = 0;

			// Lines are joined without separators before CSUtil.parseURLEncodedStringToVector
			// splits them.
			if (contentLength > 0)
				while((line = bis.readLine()) != null)
					sb.append(line);
			else
				while ((contentLength < 0 || totlen < contentLength) && null != (line = bis.readLine()))
				{
					sb.append(line);
					totlen = totlen + line.length() + 2;
				}
		}
		finally
		{
			if (bis != null)
				try{ bis.close(); }catch(Exception e){ JDebug.WARNING(e); }
		}

		return CSUtil.parseURLEncodedStringToVector(sb.toString());
	}



   public static Vector getStyleGroupDisplayNames(Frame aFrame, String sHostInfo, String sUID)
      throws MalformedURLException, IOException, JRResponseException {
      return getStyleGroupDisplayNames(aFrame, sHostInfo, sUID, null);
   }

   public static Vector getStyleGroupDisplayNames(Frame aFrame, String sHostInfo, String sUID, Hashtable cmdParamTable)
      throws MalformedURLException, IOException, JRResponseException {
      // A null table is replaced so that putResourcePath and the lookups below always get a table.
      if (null == cmdParamTable)
         cmdParamTable = new Hashtable();

      // The caller's table is normalized in place, which needs one server request.
      putResourcePath(aFrame, sHostInfo, cmdParamTable);

      StringBuffer querySB = new StringBuffer();
      if (null != cmdParamTable) {
         String sCatName = null;       //jrs.catalog
         String sReportName = null;    //jrs.report
         String sCatVer = null;        //jrs.cat_version
         String sRptVer = null;        //jrs.rpt_version

         querySB.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_style_groups");
         //uid
         if (null != sUID)
            querySB.append("&").append("jrs.uid").append("=").append(sUID);
         //catalog
         sCatName = (String) cmdParamTable.get("jrs.catalog");
         if (null != sCatName)
            querySB.append("&").append("jrs.catalog").append("=").append(CSUtil.escapeURLPath(sCatName));
         //report
         sReportName = (String) cmdParamTable.get("jrs.report");
         if (null != sReportName)
            querySB.append("&").append("jrs.report").append("=").append(CSUtil.escapeURLPath(sReportName));
         //catalog version 
         sCatVer = (String) cmdParamTable.get("jrs.cat_version");
         if (null != sCatVer)
            querySB.append("&").append("jrs.cat_version").append("=").append(sCatVer);

         //report version
         sRptVer = (String) cmdParamTable.get("jrs.rpt_version");
         if (null != sRptVer)
            querySB.append("&").append("jrs.rpt_version").append("=").append(sRptVer);

      }

      URLConnection conn = openCommand(aFrame, sHostInfo, CSUtil.replWithEsc(querySB.toString(), ".=_-|;&<>$/:?\""));
      APIUtil.checkResponseOK(conn);
      querySB.delete(0, querySB.length());
      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String oneline = null;
      try {
         // Unlike the other readers here, a length of 0 also reads to end of stream.
         int iContentLength = conn.getContentLength();
         int iProgress = 0;
         //unknown length: read to the end of the response
         if (iContentLength <= 0) {
            while (null != (oneline = readIn.readLine())) {
               iProgress += oneline.length() + 2;
               querySB.append(oneline);
            }
         }
         else {
            // With a known length, reading stops once the counted characters, at two extra per
            // line, reach it.
            while (iProgress < iContentLength && null != (oneline = readIn.readLine())) {
               iProgress += oneline.length() + 2;
               querySB.append(oneline);
            }
         }
      }
      finally {
         if (null != readIn) {
            try {
               readIn.close();
            }
            catch (Exception e) {
               JDebug.WARNING(e);
            }
         }
      }

      return CSUtil.parseURLEncodedStringToVector(querySB.toString());
   }

   //get report sheets from server
   public static Vector getReportSheets(Frame aFrame, String sHostInfo, String sUID, Hashtable cmdParamTable)
      throws MalformedURLException, IOException, JRResponseException {


      if (null == cmdParamTable)
         cmdParamTable = new Hashtable();
      // A null table is replaced so putResourcePath always has one to fill.
      putResourcePath(aFrame, sHostInfo, cmdParamTable);

      StringBuffer querySB = new StringBuffer();
      if (null != cmdParamTable) {
         String sCatName = null;       //jrs.catalog
         String sReportName = null;    //jrs.report
         String sCatVer = null;        //jrs.cat_version
         String sRptVer = null;        //jrs.rpt_version

         querySB.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_sheets");
         //user name
         if (null != sUID)
            querySB.append("&").append("jrs.uid").append("=").append(sUID);

         //catalog name
         sCatName = (String) cmdParamTable.get("jrs.catalog");
         if (null != sCatName)
            querySB.append("&").append("jrs.catalog").append("=").append(CSUtil.escapeURLPath(sCatName));

         //report name
         sReportName = (String) cmdParamTable.get("jrs.report");
         if (null != sReportName)
            querySB.append("&").append("jrs.report").append("=").append(CSUtil.escapeURLPath(sReportName));

         //cat version
         sCatVer = (String) cmdParamTable.get("jrs.cat_version");
         if (null != sCatVer)
            querySB.append("&").append("jrs.cat_version").append("=").append(sCatVer);

         //report version
         sRptVer = (String) cmdParamTable.get("jrs.rpt_version");
         if (null != sRptVer)
            querySB.append("&").append("jrs.rpt_version").append("=").append(sRptVer);
      }

      URLConnection conn = openCommand(aFrame, sHostInfo, CSUtil.replWithEsc(querySB.toString(), ".=_-|;&<>$/:?\""));
      APIUtil.checkResponseOK(conn);
      querySB.delete(0, querySB.length());
      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      //read the report sheets from the response
      Vector vecAllSheets = RptSheet.parseRptSheetStream(readIn);
      // The reader is closed; the connection is not passed to close.
      readIn.close();

      return vecAllSheets;
   }

   //get report sheets of a result set from server
   public static Vector getReportSheetsFromRst(Frame aFrame, String sHostInfo, String sRstName, String sUID)
      throws MalformedURLException, IOException, JRResponseException {
      // A null result name returns null without contacting the server.
      if (sRstName == null)
         return null;

      putResourcePath(aFrame, sHostInfo, new Hashtable());

      StringBuffer querySB = new StringBuffer();
      querySB.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_sheets_from_rst");
      //user name
      if (null != sUID)
         querySB.append("&").append("jrs.uid").append("=").append(sUID);

      //resultset name
      querySB.append("&").append("jrs.file").append("=").append(sRstName);

      // The result set name is appended unescaped before the whole-query replWithEsc pass.
      URLConnection conn = openCommand(aFrame, sHostInfo, CSUtil.replWithEsc(querySB.toString(), ".=_-|;&<>$/:?\""));
      APIUtil.checkResponseOK(conn);
      querySB.delete(0, querySB.length());
      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      //read the report sheets from the response
      Vector vecAllSheets = RptSheet.parseRptSheetStream(readIn);
      readIn.close();

      return vecAllSheets;



   }


   // Scheduler API

   public static Vector getScheduled(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      // Task type 0 lists scheduled tasks, each returned as its parsed query table.
      return listTasks(aFrame, sHostInfo, 0);
   }

   public static void deleteScheduled(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      // Type 0 sends jrs.del_schedule with the escaped task id.
      sendTaskCommand(aFrame, sHostInfo, 0, sTaskId);
   }

   public static void enableScheduled(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      // The task id is escaped and the server URL formatted before the command is sent.
      String sQueryParam = "?jrs.cmd=" + "jrs.enable_schedule&jrs.task_id=" + CSUtil.replWithEsc(sTaskId);

      URLConnection conn = openCommand(aFrame, APIUtil.formatServerURL(sHostInfo), sQueryParam);

      APIUtil.checkResponseOK(conn);
      close(conn);
   }

   public static void disableScheduled(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      // Same shape as enableScheduled with the disable command.
      String sQueryParam = "?jrs.cmd=" + "jrs.disable_schedule&jrs.task_id=" + CSUtil.replWithEsc(sTaskId);

      URLConnection conn = openCommand(aFrame, APIUtil.formatServerURL(sHostInfo), sQueryParam);

      APIUtil.checkResponseOK(conn);
      close(conn);
   }

   public static Vector getActive(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      // Type 1 lists active tasks, each wrapped in an Active object.
      return listTasks(aFrame, sHostInfo, 1);
   }

   public static void stopActive(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      // Type 1 sends jrs.stop_task for the id.
      sendTaskCommand(aFrame, sHostInfo, 1, sTaskId);
   }

   public static Vector getCompleted(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      // Type 2 lists completed tasks, each wrapped in a Completed object.
      return listTasks(aFrame, sHostInfo, 2);
   }

   public static void deleteCompleted(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      // Type 2 deletes a completed record; that command names the id jrs.id rather than
      // jrs.task_id.
      sendTaskCommand(aFrame, sHostInfo, 2, sTaskId);
   }

   public static void deleteAllCompleted(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      // No id is sent: the server removes all completed records.
      String sQueryParam = "?jrs.cmd=" + "jrs.del_all_completed";

      URLConnection conn = openCommand(aFrame, APIUtil.formatServerURL(sHostInfo), sQueryParam);

      APIUtil.checkResponseOK(conn);
      close(conn);
   }

   public static Vector getBooleanNames(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      return getBooleanNames(aFrame, sHostInfo, null);
   }

   public static Vector getBooleanNames(Frame aFrame, String sHostInfo, Hashtable cmdParamTable)
      throws MalformedURLException, IOException, JRResponseException {

      URLConnection conn = null;

      // Only catalog, report and their versions are copied from cmdParamTable.
      Hashtable reqParamTable = putCommand(null, "jrs.get_boolean_names");
      if (cmdParamTable != null) {
         //catalog
         String sCatName = (String) cmdParamTable.get("jrs.catalog");
         if (null != sCatName)
            reqParamTable.put("jrs.catalog", sCatName);

         //report
         String sReportName = (String) cmdParamTable.get("jrs.report");
         if (null != sReportName)
            reqParamTable.put("jrs.report", sReportName);
         //catalog version
         String sCatVer = (String) cmdParamTable.get("jrs.cat_version");
         if (null != sCatVer)
            reqParamTable.put("jrs.cat_version", sCatVer);
         //report version
         String sRptVer = (String) cmdParamTable.get("jrs.rpt_version");
         if (null != sRptVer)
            reqParamTable.put("jrs.rpt_version", sRptVer);

      }

      conn = openQuery(aFrame, sHostInfo, reqParamTable);

      APIUtil.checkResponseOK(conn);

      StringBuffer resultSB = new StringBuffer();
      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));

      String oneline = null;
      try {
         int iContentLength = conn.getContentLength();
         int iProgress = 0;
         // A -1 length reads to end of stream; a known length stops once the counted characters,
         // at two extra per line, reach it.
         while (iContentLength < 0 || iProgress < iContentLength) {
            if (null != (oneline = readIn.readLine())) {
               iProgress += oneline.length() + 2;
               resultSB.append(oneline);
            }
            else {
               break;
            }
         }
      }
      finally {
         if (null != readIn) {
            try {
               readIn.close();
            }
            catch (Exception e) {
               JDebug.WARNING(e);
            }
         }

      }

      return CSUtil.parseURLEncodedStringToVector(resultSB.toString());
   }


   public static boolean hasPageSecurity(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      return hasPageSecurity(aFrame, sHostInfo, null, null);
   }

   public static boolean hasPageSecurity(Frame aFrame, String sHostInfo, String sRptName, String sCatName)
      throws MalformedURLException, IOException, JRResponseException {
      URLConnection conn = null;

      Hashtable cmdParamTable = null;
      cmdParamTable = putCommand(null, "jrs.has_page_security");
      // Catalog and report are optional; the two-argument form sends neither.
      if (null != sCatName)
         cmdParamTable.put("jrs.catalog", sCatName);
      if (null != sRptName)
         cmdParamTable.put("jrs.report", sRptName);

      conn = openQuery(aFrame, sHostInfo, cmdParamTable);

      APIUtil.checkResponseOK(conn);
      String sResponse = null;

      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));

      String temp = null;

      // The last line read holds the answer; the length is counted as in getBooleanNames.
      int iContentLength = conn.getContentLength();

      int iProgress = 0;
      String oneline;
      //the last line read holds the answer
      while (iContentLength < 0 || iProgress < iContentLength) {

         if (null != (oneline = readIn.readLine())) {
            iProgress += oneline.length() + 2;
            temp = oneline;
         }
         else
            break;
      }
      sResponse = temp;
      close(conn);

      // A missing or unparsable answer gives false.
      return CSUtil.getBoolean(sResponse, false);
   }

   public static Vector getPrintersOfServer(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      URLConnection conn = null;

      Hashtable cmdParamTable = null;

      cmdParamTable = putCommand(null, "jrs.get_printers");

      conn = openQuery(aFrame, sHostInfo, cmdParamTable);

      APIUtil.checkResponseOK(conn);

      StringBuffer resultSB = new StringBuffer();
      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));

      String oneline = null;
      try {
         int iContentLength = conn.getContentLength();
         int iProgress = 0;

         // Same counting loop as getBooleanNames; the joined reply is split by
         // parseURLEncodedStringToVector.
         while (iContentLength < 0 || iProgress < iContentLength) {
            if (null != (oneline = readIn.readLine())) {
               iProgress += oneline.length() + 2;
               resultSB.append(oneline);
            }
            else {
               break;
            }
         }
      }
      finally {
         if (null != readIn) {
            try {
               readIn.close();
            }
            catch (Exception e) {
               JDebug.WARNING(e);
            }
         }
      }
      return CSUtil.parseURLEncodedStringToVector(resultSB.toString());
   }

   public static String getJDKVersionOfServer(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      URLConnection conn = null;

      Hashtable cmdParamTable = null;

      cmdParamTable = putCommand(null, "jrs.get_jdkverion");

      conn = openQuery(aFrame, sHostInfo, cmdParamTable);

      APIUtil.checkResponseOK(conn);

      // The version comes from the jrs.jdkverion header, spelled as the command is; the body is
      // not read and the connection is not closed.
      return conn.getHeaderField("jrs.jdkverion");
   }

   public static Vector getSubNodesInfo(Frame aFrame, String sHostInfo, String sDir)
      throws MalformedURLException, IOException, JRResponseException {
      // The folder path is added to the URL and is also sent as jrs.path.
      String pureURL = CSUtil.addUrlPaths(sHostInfo, sDir);
      String sQueryParam = "?jrs.cmd=jrs.get_subnodes&jrs.path=" + sDir;

      URLConnection conn = null;
      BufferedReader reader = null;
      String sLine = null;
      Hashtable result_attr;

      conn = openCommand(aFrame, pureURL, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));

      APIUtil.checkResponseOK(conn);

      reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      Vector result = new Vector();

      int resultCount;
      int i = 0;

      try {
         //first line holds the node count
         resultCount = Integer.parseInt(reader.readLine());
         // The read happens before the count test, so once resultCount nodes are read one more
         // line is consumed and dropped. Each node is two lines whose query tables are merged, the
         // second overriding the first on shared keys.
         while (null != (sLine = reader.readLine()) && i < resultCount) {
            result_attr = CSUtil.parseQuery(sLine);
            //each node has a second line with more attributes
            sLine = reader.readLine();
            if (null != sLine)
               result_attr.putAll(CSUtil.parseQuery(sLine));
            i++;
            // Each node is named with pureURL, the URL with the folder path added.
            result.addElement(toNodeInfo(pureURL, result_attr));
         }
      }
      finally {
         if (null != reader) {
            try {
               reader.close();
            }
            catch (Exception e) {
               JDebug.WARNING(e);
            }
         }
      }

      return result;

   }

   /**
    * Same as getSubNodesInfo.
    */
   public static Vector getSubFileDirInfo(Frame aFrame, String sHostInfo, String sDir)
      throws MalformedURLException, IOException, JRResponseException {
      return getSubNodesInfo(aFrame, sHostInfo, sDir);
   }

   public static NodeInfo getNodeInfo(Frame aFrame, String sHostInfo, String sPath)
      throws MalformedURLException, IOException, JRResponseException {
      //the path is part of the URL, the command follows as the query
      String baseURL = APIUtil.addURLPath(sHostInfo, sPath);
      String sQueryParam = "?jrs.cmd=jrs.get_node_info";
      baseURL = baseURL + sQueryParam;
      URL url = new URL(baseURL);


      URLConnection conn = null;
      BufferedReader reader = null;
      String sLine = null;
      Hashtable result_attr;
      try {
         // openConnection(Frame, URL) skips the escaping done by the string form.
         conn = openConnection(aFrame, url);

         APIUtil.checkResponseOK(conn);

         reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         sLine = reader.readLine();
         // The reply is two query lines merged into one table, the second overriding the first.
         result_attr = CSUtil.parseQuery(sLine);
         sLine = reader.readLine();
         result_attr.putAll(CSUtil.parseQuery(sLine));

         // The node is named with sHostInfo, not with the URL that includes sPath.
         return toNodeInfo(sHostInfo, result_attr);
      }
      finally {
         // close runs even when reading or parsing throws.
         if (null != conn) {
            try {
               close(conn);
            }
            catch (Throwable e) {
               JDebug.WARNING(e);
            }
         }
      }
   }

   /**
    * Same as getNodeInfo.
    */
   public static NodeInfo getNodeReferInfo(Frame aFrame, String sHostInfo, String sPath)
      throws MalformedURLException, IOException, JRResponseException {
      return getNodeInfo(aFrame, sHostInfo, sPath);
   }

   public static Vector getReports(Frame aFrame, String sHostInfo, String sCatalog)
      throws MalformedURLException, IOException, JRResponseException {

      String oneline = null;
      URLConnection conn = null;
      BufferedReader reader = null;
      final String sNodeNameIdentify = "jrs.node_name";
      final String sNodeShareIdentify = "&jrs.node_share";
      Vector vecResult = new Vector();

      //check if sCatalog is a catalog
      NodeInfo ni = getNodeInfo(aFrame, sHostInfo, sCatalog);
      // For a catalog node the last path segment is dropped so reports are listed from its folder:
      // /f/a.cat becomes /f. This costs a node-info request first.
      if (ni != null && ni.isCatalog()) {
         int iLast = sCatalog.lastIndexOf("/");
         sCatalog = sCatalog.substring(0, iLast);
      }

      // The returned URL is not kept; the command goes to sHostInfo with the folder in jrs.path.
      APIUtil.addURLPath(sHostInfo, sCatalog);
      String sQueryParam = "?jrs.cmd=jrs.get_cat_rpts&jrs.path=" + sCatalog;
      sQueryParam = CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\"");
      conn = openCommand(aFrame, sHostInfo, sQueryParam);

      APIUtil.checkResponseOK(conn);
      int iResultNum;

      try {
         reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         oneline = reader.readLine();
         // The first line is a count, but it only decides whether anything is read: when positive,
         // lines are read to end of stream whatever the count, and a count of 0 or less returns an
         // empty vector.
         iResultNum = Integer.parseInt(oneline);
         if (iResultNum > 0) {
            vecResult = new Vector(iResultNum);

            //lines are read until the end of the response
            while (true) {
               oneline = reader.readLine();

               if (oneline == null) {
                  return vecResult;
               }

               int iNodeNameIdentifyIndex = oneline.indexOf(sNodeNameIdentify + "=");
               int iNodeShareIdentifyIndex = oneline.indexOf(sNodeShareIdentify);

               // Trailing slashes are removed so the joined name has exactly one slash between
               // folder and report.
               while (sCatalog.endsWith("/"))
                  sCatalog = sCatalog.substring(0, sCatalog.length() - 1);
               // Only lines holding both markers name a report. The name is the text between
               // jrs.node_name= and &jrs.node_share, URL-decoded with the platform default
               // charset: jrs.node_name=a%20b.cls&jrs.node_share=true under /f gives /f/a b.cls.
               if (iNodeNameIdentifyIndex != -1 && iNodeShareIdentifyIndex != -1) {
                  String sNodeName = URLDecoder.decode(oneline.substring(iNodeNameIdentifyIndex + sNodeNameIdentify.length() + 1,
                     iNodeShareIdentifyIndex));
                  vecResult.addElement(sCatalog + "/" + sNodeName);

               }

            }
         }
      }
      finally {
         if (null != reader) {
            try {
               reader.close();
            }
            catch (Exception e) {
               JDebug.WARNING(e);
            }
         }
      }

      return vecResult;

   }








   //failures are only logged
   public static void setResultMaxVersionLimit(Frame aFrame, String sHostInfo,
      boolean bNeedMaxVersion, int iMaxVersion)
      throws MalformedURLException, JRResponseException {
      // Both values travel as text: true and 5 give jrs.need_maxversion=true&jrs.maxversion=5.
      String sQueryParam = "?jrs.cmd=jrs.sub_maxversion&jrs.need_maxversion=" + String.valueOf(bNeedMaxVersion)
                           + "&" + "jrs.maxversion" + "=" + String.valueOf(iMaxVersion);
      URLConnection conn = null;

      try {
         conn = openCommand(aFrame, sHostInfo, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));

         APIUtil.checkResponseOK(conn);
      }
      catch (Throwable e) {
         // Every failure is logged and swallowed, so the caller gets no sign that the limit was
         // not stored.
         JDebug.WARNING(e);
      }
      finally {
         if (conn != null) {
            try {
               close(conn);
            }
            catch (Throwable e) {
               JDebug.WARNING(e);
            }
         }
      }
   }


   public static int getResultMaxVersionLimit(Frame aFrame, String sHostInfo, String sUID)
      throws MalformedURLException, IOException, JRResponseException {
      int iResult = 0;

      String sQueryParam = "?jrs.cmd=jrs.get_maxversion" + "&jrs.uid=" + sUID;
      String oneline = null;
      URLConnection conn = null;
      BufferedReader reader = null;

      try {
         conn = openCommand(aFrame, sHostInfo, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));
         APIUtil.checkResponseOK(conn);

         reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         oneline = reader.readLine();

         // Only the first line counts; an unparsable one gives 0.
         if (oneline != null)
            iResult = CSUtil.parseInt(oneline, 0);
         // The rest of the reply is read and dropped before the reader is closed.
         while (reader.readLine() != null) {
            ;
         }
      }
      finally {
         if (null != reader) {
            try {
               reader.close();
            }
            catch (Exception e) {
               JDebug.WARNING(e);
            }
         }
      }
      return iResult;

   }

   public static void setMaxVersionLimit(Frame aFrame, String sHostInfo, boolean bNeedMaxVersion, int iMaxVersion)
      throws MalformedURLException, JRResponseException {
      // Same as the four-argument setResultMaxVersionLimit, including its silent failures.
      setResultMaxVersionLimit(aFrame, sHostInfo, bNeedMaxVersion, iMaxVersion);
   }







   //failures are only logged
   public static void setResultMaxVersionLimit(Frame aFrame, String sHostInfo,
      boolean bNeedMaxVersion, int iMaxVersion, Hashtable cmdParamTable)
      throws MalformedURLException, JRResponseException {
      // cmdParamTable must not be null; jrs.path is appended as given when present.
      String sPath = (String) cmdParamTable.get("jrs.path");
      String sQueryParam = "?jrs.cmd=jrs.sub_maxversion&jrs.need_maxversion=" + String.valueOf(bNeedMaxVersion)
                           + "&" + "jrs.maxversion" + "=" + String.valueOf(iMaxVersion);
      if (sPath != null)
         sQueryParam += "&jrs.path=" + sPath;
      URLConnection conn = null;

      try {
         conn = openCommand(aFrame, sHostInfo, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));

         APIUtil.checkResponseOK(conn);
      }
      catch (Throwable e) {
         JDebug.WARNING(e);
      }
      finally {
         if (conn != null) {
            try {
               close(conn);
            }
            catch (Throwable e) {
               JDebug.WARNING(e);
            }
         }
      }
   }


   public static int getMaxVersionLimit(Frame aFrame, String sHostInfo, String sUID)
      throws MalformedURLException, IOException, JRResponseException {
      // Same as getResultMaxVersionLimit with the same three arguments.
      return getResultMaxVersionLimit(aFrame, sHostInfo, sUID);
   }


   public static int getResultMaxVersionLimit(Frame aFrame, String sHostInfo, String sUID, Hashtable cmdParamTable)
      throws MalformedURLException, IOException, JRResponseException {
      int iResult = 0;
      String sPath = (String) cmdParamTable.get("jrs.path");
      // jrs.path is escaped with escapeURLPath before the whole query goes through replWithEsc.
      if (sPath != null)
         sPath = CSUtil.escapeURLPath(sPath);

      String sQueryParam = "?jrs.cmd=jrs.get_maxversion" + "&jrs.uid=" + sUID;
      sQueryParam += "&jrs.path=" + sPath;

      String oneline = null;
      URLConnection conn = null;
      BufferedReader reader = null;

      try {
         conn = openCommand(aFrame, sHostInfo, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));

         APIUtil.checkResponseOK(conn);

         reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         oneline = reader.readLine();

         if (oneline != null)
            iResult = CSUtil.parseInt(oneline, 0);
         while (reader.readLine() != null) {
            ;
         }
      }
      finally {
         if (null != reader) {
            try {
               reader.close();
            }
            catch (Exception e) {
               JDebug.WARNING(e);
            }
         }
      }
      return iResult;

   }

   public static boolean isCatalogExits(Frame aFrame, String sHostName, String sCatName)
      throws MalformedURLException, IOException, JRResponseException {
      // A null host logs a message and returns false without a request.
      if (sHostName == null) {
         JDebug.INFO("Please input invlid host, when you call UiKit.isCatalogExits()");
         return false;
      }
      NodeInfo ni = getNodeInfo(aFrame, sHostName, sCatName);
      // The answer is the node's catalog flag; when getNodeInfo throws, the exception reaches the
      // caller.
      return ni.isCatalog();
   }

   public static Vector getResultVersions(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      // The result path comes from the server's path info for sHostInfo, so this makes two
      // requests.
      ResourcePathInfo pInfo = getResourcePathInfo(aFrame, sHostInfo);
      String sPath = pInfo.getPathInfo();
      return getResultVersions(aFrame, sHostInfo, sPath);
   }




	/**
	 * This method asks jrserver for the list of the report result version
	 * info specified by resultPath from server repository.
	 * 
     * @param frame a java.awt.Frame object used with the login dialog 
     * @param jrserver The url of the jrserver to connect, specify the url 
     * without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
     * @param resultPath specifies the absolute path of that report result in 
     * server repository. A null path is treated as "".
	 * @return this method returns a vector of VersionRecord. If no version
	 * exists, it will return an empty vector.
	 * @throws java.net.MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException	 
	 */
	public static Vector	getResultVersions(Frame frame,
								 				 String jrserver,
								 				 String resultPath)
	throws MalformedURLException, IOException, JRResponseException
	{	
		Vector			result = new Vector();
		if(resultPath == null){
			resultPath = "";
		}
		// The same escaped path is sent both as jrs.path and as jrs.report.
		String encodeResultPath = CSUtil.escapeURLPath(resultPath);
		String query = "?jrs.cmd=jrs.get_rst_vers"
						+ "&jrs.path=" + encodeResultPath
						+ "&" + "jrs.report" + "=" + encodeResultPath;

		BufferedReader	reader = null;
		try{
			// This query passes a backslash in the second argument to replWithEsc; the other
			// version queries do not.
			URLConnection	conn = openCommand(frame, jrserver, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"\\"));
			APIUtil.checkResponseOK( conn );
			reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
			String versionCountStr = reader.readLine();
			String versionStr = null;
			// The first line is the record count; a missing or non-numeric line throws
			// NumberFormatException.
			int versionCount = Integer.parseInt(versionCountStr);
			// The vector can hold fewer than versionCount records. The loop stops at the end of
			// the stream, and lines rejected by parseVersionRecord are dropped. Lines after the
			// counted ones are never read.
			for (int i = 0; i < versionCount; i++) {
				if( (versionStr=reader.readLine()) == null ){
					break;
				}
				VersionRecord record = parseVersionRecord(versionStr);				
				if(record != null){
					result.addElement(record);
				}
			}
		}finally{
			if( reader != null){
				try{
					reader.close();
				}catch(Exception ex){
					JDebug.WARNING(ex);
				}
			}
		}
		return result;
	}

	/**
	 * This method asks jrserver for the list of the report version
	 * info specified by reportPath from server repository.
	 * 
     * @param frame a java.awt.Frame object used with the login dialog 
     * @param jrserver The url of the jrserver to connect, specify the url 
     * without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
     * @param reportPath specifies the absolute path of that report in 
     * server repository. A null path is treated as "".
	 * @return this method returns a vector of VersionRecord. If no version
	 * exists, it will return an empty vector.
	 * @throws java.net.MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException	 
	 */
	public static Vector getReportVersions(Frame frame,
			 				 String jrserver,
			 				 String reportPath)
    throws MalformedURLException, IOException, JRResponseException
    {		
    Vector			result = new Vector();
    if(reportPath == null){
  	reportPath = "";
    }
    String encodeReportPath = CSUtil.escapeURLPath(reportPath);
    String query = "?jrs.cmd=jrs.get_rpt_vers"
    + "&jrs.path=" + encodeReportPath
    + "&" + "jrs.report" + "=" + encodeReportPath;

    BufferedReader	reader = null;
try{
   URLConnection	conn = openCommand(frame, jrserver, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
   APIUtil.checkResponseOK( conn );
   reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
   String versionCountStr = reader.readLine();
   String versionStr = null;
   // Same count-then-records reading as getResultVersions; lines the parser rejects are skipped.
   int versionCount = Integer.parseInt(versionCountStr);
   for (int i = 0; i < versionCount; i++) {
       if( (versionStr=reader.readLine()) == null ){
                  break;
      }
      VersionRecord record = parseVersionRecord(versionStr);				
      if(record != null){
                          result.addElement(record);
      }
    }
}finally{
		if( reader != null){
		    try{
			reader.close();
		    }catch(Exception ex){
			JDebug.WARNING(ex);
		    }
		}
	}
    return result;
}

	/**
	 * This method asks jrserver for the list of the report result document
	 * versions by resultPath.
	 * 
     * @param frame a java.awt.Frame object used with the login dialog 
     * @param jrserver The url of the jrserver to connect, specify the url 
     * without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
     * @param resultPath specifies the absolute path of that report result in 
     * server repository. A null path is treated as "".
   * @return this method returns a vector of VersionRecord. If no version
   * exists, it will return an empty vector.
   * @throws java.net.MalformedURLException
   * @throws IOException
   * @throws JRResponseException	 
   */
static public Vector getResultDocVersions(Frame frame,
			 				 String jrserver,
			 				 String resultPath)
	 throws MalformedURLException, IOException, JRResponseException
   {	
   Vector			result = new Vector();
   if(resultPath == null){
	 resultPath = "";
   }
   // resultPath is not passed through escapeURLPath here, unlike the report and result version
   // lists; only the whole-query replWithEsc pass covers it.
   String query = "?jrs.cmd=jrs.get_rst_doc_vers"
   			+ "&jrs.path=" + resultPath
   			+ "&" + "jrs.result" + "=" + resultPath;
	BufferedReader	reader = null;
try{
  URLConnection	conn = openCommand(frame, jrserver, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
  APIUtil.checkResponseOK( conn );
  reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
  String versionCountStr = reader.readLine();
  String versionStr = null;
  int versionCount = Integer.parseInt(versionCountStr);
  for (int i = 0; i < versionCount; i++) {
	if( (versionStr=reader.readLine()) == null ){
		   break;
	}
	VersionRecord record = parseVersionRecord(versionStr);				
	if(record != null){
		result.addElement(record);
	}
  }
}finally{
		 if( reader != null){
			 try{
				 reader.close();
			 }catch(Exception ex){
				 JDebug.WARNING(ex);
			 }
		 }
		}
	 return result;
 }

	/**
	 * This method asks JR Server for the list of catalog versions 
	 * specified by catalogPath from the server version repository. 
     * @param frame a java.awt.Frame object used with the login dialog  
     * @param jrserver The url of the jrserver to connect, specify the url 
     * without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
   * @param catalogPath is a String object to specify the catalog path. A
   * null path is treated as "".
   * 
   * @return returns a vector of VersionRecord. If no version exists or the
   * request fails, it will return an empty vector.
   * @throws java.net.MalformedURLException
   * @throws IOException
   * @throws JRResponseException	 
	 */
	static public Vector	getCatalogVersions(Frame frame,
								 				   String jrserver,
								 				   String catalogPath)
	throws MalformedURLException, IOException, JRResponseException
	{		
		Vector			result = new Vector();
		if(catalogPath == null){
			catalogPath = "";
		}
		// The catalog path is escaped before it is sent as jrs.catalog.
		catalogPath = CSUtil.escapeURLPath(catalogPath);
		String query = "?jrs.cmd=jrs.get_cat_vers"
						+ "&jrs.catalog=" + catalogPath;
		BufferedReader	reader = null;
		try{
			URLConnection	conn = openCommand(frame, jrserver, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK( conn );
			reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
			String versionCountStr = reader.readLine();
			String versionStr = null;
			int versionCount = Integer.parseInt(versionCountStr);
			for (int i = 0; i < versionCount; i++) {
				if( (versionStr=reader.readLine()) == null ){
					break;
				}
      				VersionRecord record = parseVersionRecord(versionStr);
      				if(record != null)
				result.addElement(record);
			}
		}catch(Exception ex){
			// Any failure, including a rejected reply, is logged, and the records read so far are
			// returned.
			JDebug.WARNING(ex);
		}finally{
			if( reader != null){
				try{
					reader.close();
				}catch(Exception ex){
					JDebug.WARNING(ex);
				}
			}
		}
		return result;
	}

	/**
	 * This method asks jrserver for the properties of the selected node.
	 * 
     * @param frame a java.awt.Frame object used with the login dialog 
     * @param jrserver The url of the jrserver to connect, specify the url 
     * without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
     * @param nodePath specifies the absolute path of that node in 
     * server repository. A null path is treated as "".
   * @return this method returns the properties of a node, or null if the
   * request fails.
   * @throws java.net.MalformedURLException
   * @throws IOException
   * @throws JRResponseException	 
   */
public static NodeProp getNodeProperties(
		Frame frame,
		String jrserver,
		String nodePath)
throws MalformedURLException, IOException, JRResponseException
{	
	NodeProp	result = null;
	Vector			vec  =  new Vector();
	if(nodePath ==null){
		nodePath=""; 
	}
	// nodePath is appended without escapeURLPath.
	String query = "?jrs.cmd=jrs.get_node_prop"
				+"&jrs.path="+nodePath;
	BufferedReader reader=null;
	try{
URLConnection conn=openCommand(frame,jrserver,CSUtil.replWithEsc(query,".=_-|;&<>$/:?\""));
APIUtil.checkResponseOK(conn);
reader=new BufferedReader(
	new InputStreamReader(conn.getInputStream())); 
String str=reader.readLine();
// Only the first line is parsed; a missing line gives null.
result=parseNodeProp(str);   
}catch(Exception ex){
	// Any failure is printed, logged and turned into a null result.
	ex.printStackTrace();
	JDebug.WARNING(ex);
}finally{
		if( reader != null){
			try{
				reader.close();
			}catch(Exception ex){
				JDebug.WARNING(ex);
			}
		}
}
return result;
}

private static NodeProp parseNodeProp(String queryStr){
NodeProp result=null;
if(queryStr!=null){
	// Missing keys give null strings, false flags and -1 for maxversion; the three permission
	// values are unescaped and then parsed as nested query strings.
	Hashtable queryTable=CSUtil.parseQuery(queryStr);
	result=new NodeProp(
		(String)queryTable.get("jrs.report"),
		(String)queryTable.get("jrs.node_type"),
		(String)queryTable.get("jrs.node_desc"),
		(String)queryTable.get("jrs.node_real_path"),
		CSUtil.getBoolean(
			(String)queryTable.get("jrs.enable_archive_policy"),
			false),
		CSUtil.getBoolean(
			(String)queryTable.get("jrs.archive_new_version"),
			false),
		CSUtil.parseInt(
			(String)queryTable.get("jrs.maxversion"),
			-1),
			CSUtil.getBoolean(
				(String)queryTable.get("jrs.define_permission"),
				false),
			CSUtil.parseQuery( CSUtil.convertEscapes(
				(String)queryTable.get("USER_PERMISSION"))),
				CSUtil.parseQuery(CSUtil.convertEscapes(
				(String)queryTable.get("ROLE_PERMISSION"))),
				CSUtil.parseQuery(CSUtil.convertEscapes(
				(String)queryTable.get("GROUP_PERMISSION"))),
				CSUtil.getBoolean(
					(String)queryTable.get("jrs.node_share"),
					false),
				CSUtil.getBoolean(
					(String)queryTable.get("jrs.enable_dynamic_resource"), 
					false),
					CSUtil.getBoolean(
						(String)queryTable.get("jrs.enable.linked.catalog"),
						false),
						CSUtil.getBoolean(
							(String)queryTable.get("jrs.is.use.inherited"),
							false),
							(String)queryTable.get("jrs.linked.catalog"),
							(String)queryTable.get("jrs.inherited.linked.catalog")
	);
}
return result;}

/**
* This method modifies the JDBC connection's url or other properties.
 * @param frame a java.awt.Frame object used with the login dialog 
 * @param jrserver The url of the jrserver to connect, specify the url 
 * without the command. jrserver looks like
 * "http://localhost:8080/jqserver"
 * @param jdbcURL the JDBC connection URL. It is not sent when null or empty.
 * @param dbUser the username to the target database. It is not sent when null.
 * @param dbPass the password to the target database. It is not sent when null.
 * @param driver the JDBC driver class name. It is not sent when null or empty.
 * @throws java.net.MalformedURLException
 * @throws IOException
 * @throws JRResponseException	
 */
static public void setJDBCConnection
		(Frame frame, 
		 String jrserver, 
		 String jdbcURL, 
		 String dbUser, 
		 String dbPass, 
		 String driver)
throws MalformedURLException, IOException, JRResponseException
{
	// Only the JDBC settings that are given are sent, with the command key from putCommand.
	Hashtable hashtable = putCommand(null, "jrs.set_jdbc_connection");
	if(jdbcURL!=null && jdbcURL.length()>0){
		hashtable.put("jrs.jdbc_url", jdbcURL);
	}
	if(driver!=null && driver.length()>0){
		hashtable.put("jrs.jdbc_driver", driver);
	}
	if(dbUser!=null){
		hashtable.put("jrs.db_user", dbUser);	
	}
	if(dbPass!=null){
		hashtable.put("jrs.db_pswd", dbPass);	
	}
	
	URLConnection		conn = openQuery(frame, jrserver, hashtable);
	APIUtil.checkResponseOK( conn );
	close(conn);
}

	/**
      * return a URL string to get temporary report result file by 
	 * tempResultFileName for the default report sheet, which is "".
     * 
	 * @param jrserver The url of the jrserver to 
	 * connect, specify the url without the command. jrserver looks like
          * "http://localhost:8080/jqserver"
	 * @param tempResultFileName the temporary report result file name.
	 * @return a string of URL
	 **/
	public static String makeViewTempResultURL(String jrserver, String tempResultFileName){
		// Uses an empty sheet name, so the URL ends with jrs.report_sheet=.
		return makeViewTempResultURL(jrserver, "", tempResultFileName);
	}
	
      /**
	 * return a URL string to get temporary report result file by 
	 * tempResultFileName for the specified report sheet.
     * 
	 * @param jrserver The url of the jrserver to 
     * connect, specify the url without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
	 * @param sheetName the report sheet name
	 * @param tempResultFileName the temporary report result file name.
	 * @return a string of URL
	 **/
	public static String makeViewTempResultURL(String jrserver, String sheetName, String tempResultFileName){
		// rebuild the server url from the servlet path and the report path when it can be resolved
		try{
			Hashtable h = new Hashtable();
			// A null frame and a fresh table: putResourcePath asks the server for path info, so
			// building this URL makes a request. When the catalog resolves, jrserver is rebuilt
			// from its text before the servlet path, the servlet path and the report path; any
			// failure keeps jrserver as given.
			ResourcePathInfo info =  putResourcePath(null, jrserver, h);
			if(info != null){
				StringBuffer buf = new StringBuffer();
				buf.append(jrserver.substring(0, jrserver.indexOf(info.getServletPath() )))
					  .append(info.getServletPath());
				Object obj = h.get("jrs.report");
				if(obj != null){
					buf.append(obj.toString());
				}
				jrserver = buf.toString();
			}
		}catch(Exception e){
			JDebug.WARNING(e);
		}
		
		// The result is jrserver, then ?jrs.cmd=jrs.wait_temp_result, then &jrs.file= with the
		// escaped name, then &jrs.report_sheet= with sheetName appended unescaped.
		return new StringBuffer()
		.append(jrserver).append("?")
		.append("jrs.cmd").append("=").append("jrs.wait_temp_result")
		.append("&").append("jrs.file").append("=")
		.append(CSUtil.replWithEsc(tempResultFileName))
		.append("&").append("jrs.report_sheet").append("=").append(sheetName)
		.toString();
	}

	
	/**
	 * return a URL string to get a report result file by versionFileName 
	 * from the version server to the client.
	 * @param jrserver The url of the jrserver to 
     * connect, specify the url without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
	 * @param versionFileName the version report result file name.
	 * @return a string of URL
	 **/
	public static String	makeViewVersionURL(String jrserver, String versionFileName)
	{
		// Builds the URL only; no request is made and no path info is looked up, unlike
		// makeViewTempResultURL.
		return new StringBuffer()
		.append(jrserver).append("?")
		.append("jrs.cmd").append("=").append("jrs.get_ver_rst")
		.append("&").append("jrs.file").append("=")
		.append(CSUtil.replWithEsc(versionFileName))
		.toString();
	}

	/**
	 * return a URL string to get a report result file by versionFileName from
	 * the version server to the client for the report sheet specified by
	 * sheetName.
	 * @param jrserver The url of the jrserver to 
     * connect, specify the url without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
	 * @param versionFileName the version report result file name.
	 * @param sheetName the report sheet name
	 * @return a string of URL
	 **/
	public static String	makeViewVersionURL(String jrserver, 
										   String versionFileName, 
										   String sheetName)
	{
		// Same as the two-argument form with the sheet name appended unescaped.
		return new StringBuffer()
		.append(jrserver).append("?")
		.append("jrs.cmd").append("=").append("jrs.get_ver_rst")
		.append("&").append("jrs.file").append("=")
		.append(CSUtil.replWithEsc(versionFileName))
		.append("&").append("jrs.report_sheet").append("=").append(sheetName)
		.toString();
	}

	/**
	 * This method asks jrserver for the parameter values of the specified version.
	 * @param jrserver The url of the jrserver to connect, specify the url 
     * without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
	 * @param versionFileName a version id.
	 * @return the response text of the server.
	 * @exception IOException	 
	 * @exception JRResponseException 
	 **/
	protected static String	getVersionParamValuesString(Frame frame,
																									String jrserver,
																									String versionFileName)
	throws MalformedURLException, IOException, JRResponseException
	{
		 String url = concat(jrserver,
			"?jrs.cmd=jrs.get_ver_param&jrs.version_id=" + CSUtil.replWithEsc(versionFileName));
		 // getText returns the whole reply body, one "\n" after each line.
		 return getText(frame,url);
	}


	/**
	 * This method asks jrserver for the parameter values of the report 
	 * result of the specified version and report. 
	 * @param jrserver The url of the jrserver to 
	* connect, specify the url without the command. jrserver looks like
	  * "http://localhost:8080/jqserver"
	 * @param versionFileName a version id.
	 * @param sheetName the value sent as the report.
	 * @return the response text of the server.
	 * @exception IOException     
	 * @exception JRResponseException 
	 **/
	protected static String	getVersionParamValuesString(Frame frame,
																									String jrserver,
																									String versionFileName,
																									String sheetName)
	throws MalformedURLException, IOException, JRResponseException
	{
		// sheetName is sent as jrs.report, unescaped, with jrs.result_type fixed to jrs.result.
		String url = concat(jrserver,
			"?jrs.cmd=jrs.get_ver_param&jrs.version_id=" + CSUtil.replWithEsc(versionFileName)
			+ "&" + "jrs.result_type" + "=" + "jrs.result"
			+ "&" + "jrs.report" + "=" + sheetName);
		return getText(frame,url);
	}

	/**
	 * This method asks jrserver for the parameter values for the specified 
	 * version using the query table as a list of specifications.
	 * @param jrserver the url of the jrserver to 
     * connect, specify the url without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
	 * @param specs A list of specifications for which parameter is needed.
	 * @return the response text of the server, or null if specs is null.
	 * @exception IOException
	 * @exception JRResponseException 
	 **/
	protected static String	getVersionParamValuesString(Frame frame,
																									String jrserver,
																									Hashtable specs)
	throws MalformedURLException, IOException, JRResponseException
	{
		if( specs == null){
			return null;
		}
		// The command is written into the caller's table, so specs keeps jrs.cmd afterwards.
		specs.put("jrs.cmd", "jrs.get_ver_param");
		String url = concat(jrserver, CSUtil.makeQuery(specs));
		return getText(frame,url);
		
	}
	
	/**
	 * This method asks jrserver for the parameter values of the specified schedule.
	 * @param jrserver the url of the jrserver to 
     * connect, specify the url without the command. jrserver looks like
     * "http://localhost:8080/jqserver"
	 * @param scheduleID a schedule id.
	 * @return the response text of the server.
	 * @exception IOException
	 * @exception JRResponseException 
	 **/
	protected static String	getScheduleParamValuesString(Frame frame,
																									String jrserver,
																									String scheduleID)
	throws MalformedURLException, IOException, JRResponseException
	{
		// The schedule id is escaped and sent as jrs.task_id.
		String url = concat(jrserver,
			"?jrs.cmd=jrs.get_schd_param&jrs.task_id=" + CSUtil.replWithEsc(scheduleID));
		return getText(frame,url);
		
	}


    /**
    * This method asks jrserver for the parameter values of the
    * specified active task by the task id.
    * @param frame a java.awt.Frame object used with the login dialog 
	 * @param jrserver The url of the jrserver to 
	 * connect, specify the url without the command.
	 * jrserver looks like "http://localhost:8080/jqserver"
    * @param paramFileName the parameter file name.
    * @param taskID  the id of the active task.
    * @return the response text of the server.
	 * @exception IOException
	 * @exception JRResponseException 
    **/
	protected static String getActiveParamValuesString(Frame frame,
                                                                                                      String jrserver,
                                                                                                      String paramFileName,
                                                                                                      String taskID) 
	throws MalformedURLException, IOException, JRResponseException
        {
            // Both the task id and the parameter file name are escaped.
            String url = concat(jrserver,
                    "?jrs.cmd=jrs.get_active_param&jrs.task_id=" + CSUtil.replWithEsc(taskID)
                    + "&" + "jrs.param_file" + "=" + CSUtil.replWithEsc(paramFileName));
            return getText(frame,url);
        }

 private static String getText(Frame frame,String url) 
 throws MalformedURLException, IOException, JRResponseException{
	 StringBuffer sb = new StringBuffer();
	 // The url goes through openConnection(Frame, String), which escapes the part before '?'.
	 URLConnection	conn = openConnection(frame, url);
	 APIUtil.checkResponseOK( conn );
	 BufferedReader reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
	 String str=null;
	 int contentCnt = 0;
	 int contentLength = conn.getContentLength();
	 // Each line counts as its length plus 2 and is returned with a "\n" after it, so reply lines
	 // a and b come back as a\nb\n; -1 reads to end of stream.
	 while((contentLength < 0 || contentCnt < contentLength )
				&&	null != (str = reader.readLine())){
		 	contentCnt += str.length() + 2;
		 	sb.append(str).append("\n");
	 }
	 reader.close();
	 return sb.toString();
 }



 /**
 * This method asks jrserver for a list of certain type of tasks
  * @param frame a java.awt.Frame object used with the login dialog 
  * @param jrserver The url of the jrserver to 
  * connect, specify the url without the command.  
  * jrserver looks like "http://localhost:8080/jqserver"
  * @param taskType  0 for scheduled, 1 for active 
  * or 2 for completed tasks.
  * @return this method returns a vector of the listed tasks.
  * @exception java.net.MalformedURLException
 * @exception IOException
 * @exception JRResponseException 
 **/
 private static Vector listTasks(Frame frame,
                                                                           String jrserver,
                                                                           int taskType)
        throws MalformedURLException, IOException, JRResponseException
 {
    Vector tasks = new Vector();
    // An unknown taskType leaves the command as ?jrs.cmd= with no value.
    String command = "?" + "jrs.cmd" + "=";
    switch ( taskType ) {
        case 0: command += "jrs.get_schedules"; break;
        case 1: command += "jrs.get_active"; break;
        case 2: command += "jrs.get_completed";break;
    }
    URLConnection		conn = openCommand(frame, jrserver, command);
	APIUtil.checkResponseOK(conn);
    BufferedReader	reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
    String line = null;
    int contentCnt = 0;
    int contentLength = conn.getContentLength();
    // Uses the same length rule as getText: the line length plus 2, or read to the end of the
    // stream when the length is unknown.
    while( (contentLength < 0 || contentCnt < contentLength )
			&& null != (line  = reader.readLine()) ){
    	contentCnt += line.length() + 2;	
    	// Each reply line is one task in query form: type 0 keeps the parsed table, 1 wraps it in
    	// Active, 2 in Completed; other types add nothing.
    	switch (taskType){
			case 0:
				tasks.addElement(CSUtil.parseQuery(line));
				break;
			case 1:
				tasks.addElement(new Active(CSUtil.parseQuery(line)));
				break;
			case 2:
				tasks.addElement(new Completed(CSUtil.parseQuery(line)));
				break;
			default:
		}
    }
	close(conn);
    return tasks;
 }

 private static void sendTaskCommand(Frame frame, String jrserver, int type, String ID)
        throws MalformedURLException, IOException, JRResponseException
 {
    // An unknown type sends ?jrs.cmd= with no value and no id.
    String command = "?" + "jrs.cmd" + "=";
    switch ( type ) {
        case 0: command += "jrs.del_schedule&jrs.task_id=" + CSUtil.replWithEsc(ID); break;
        case 1: command += "jrs.stop_task" + "&jrs.task_id=" + CSUtil.replWithEsc(ID); break;
        case 2: command += "jrs.del_completed" + "&jrs.id=" + CSUtil.replWithEsc(ID); break;
    }
    URLConnection		conn = openCommand(frame, APIUtil.formatServerURL(jrserver), command);
	APIUtil.checkResponseOK( conn );
	close(conn);
 }

 /**
  * Parse parameter descriptions from the stream into vectors of Param.
 **/
 private static Vector[] parseParamDescs(BufferedReader reader, Hashtable validOps) throws IOException { 			
 	// validOps is passed through unchanged; this class always passes null.
 	return Param.parseParamDescStream(reader, validOps);
 }

 /**
 * Translate the params query into a table of param values
 *
 * @param query 
 * @param paramDescs
 **/
 private static Hashtable parseParamValues(String query, Vector paramDescs)
 throws ParseParamValuesException {
 	// Parsing rules and errors come from CSUtil.parseParamValues.
 	return CSUtil.parseParamValues(query, paramDescs);
 }

 /**
  * Translate the JRServer node query table into a NodeInfo object.
  */
 private static NodeInfo toNodeInfo(String name, Hashtable queryTable){ 
 	// name is the base URL the caller used; the node name is unescaped, the other keys go through
 	// CSUtil helpers, and isDynamic defaults to false. jrs.node_type is cast to byte, so values
 	// above 127 wrap.
 	NodeInfo info = new NodeInfo(name,
 		//jrs.node_name
 		CSUtil.convertEscapes((String)queryTable.get("jrs.node_name")),
 		//jrs.node_desc
 		(String)queryTable.get("jrs.node_desc"),		
 		
 		//jrs.node_share
 		CSUtil.getBoolean((String)queryTable.get("jrs.node_share")),
 		//jrs.node_type
 		(byte)CSUtil.parseInt((String)queryTable.get("jrs.node_type")), 		
 		
 		//isSelf
 		CSUtil.getBoolean((String)queryTable.get("isSelf")),
 		//hasSubnodes
 		CSUtil.getBoolean((String)queryTable.get("hasSubnodes")),
 		//lastModifiedTime
 		new Date(CSUtil.parseLong((String)queryTable.get("lastModifiedTime"))),
 		CSUtil.getBoolean((String)queryTable.get("isDynamic"), false)
 		);
		return info;
 }


 /**
  * Parse record from version list request.
  */
 private static VersionRecord parseVersionRecord(String str){
	// A null line gives null.
	if(str==null){
	return null;	
	}
	VersionRecord result=null;
	// Only lines starting with the id marker are parsed; any other line gives null.
	if(str.startsWith("/?vEriD?/")){
		int  vERrPtIdx=str.indexOf("/?vERrT?/");
		int  vERdTIdx=str.indexOf("/?vERdT?/");
		int  vERtsTrIdx=str.indexOf("/?vERdTsTr?/");
		int vERpMIdx=str.indexOf("/?vERpM?/");
		int versionNumberIdx=str.indexOf("jrs.version_number");
		int expiredTimeIdx=str.indexOf("jrs.expired_time");
		int autoDeleteMethodIdx=str.indexOf("jrs.auto_delete_method");
		int reportResultTypesIdx=str.indexOf("jrs.report_result_types");
                // -1 when the record has no version file list
		int versionFilesIdx=str.indexOf("jrs.version_files"); 
		int vEriD_lEn="/?vEriD?/".length();
		// The four markers must appear in this order, and the id must have at least one character,
		// because the first test needs vERrPtIdx greater than the marker length of 9. A line that
		// fails gives null.
		if(vERrPtIdx>vEriD_lEn
			&&vERdTIdx>vERrPtIdx
			&&vERtsTrIdx>vERdTIdx
			&&vERpMIdx>vERtsTrIdx
		){
			// Three shapes: a file list with no result types, a result-type list, or neither, in
			// which case the auto-delete value runs to the end of the line.
			if (versionFilesIdx>0&&reportResultTypesIdx<0){
				Properties files=CSUtil.parseQuery(
					str.substring(versionFilesIdx+"jrs.version_files".length()));				
				// The file list is everything after jrs.version_files, parsed as a query and
				// passed as the last argument.
				result=new VersionRecord(
					str.substring(vEriD_lEn,vERrPtIdx),
					str.substring(vERrPtIdx+"/?vERrT?/".length(),vERdTIdx),
					str.substring(vERpMIdx+"/?vERpM?/".length(),versionNumberIdx),
					str.substring(vERdTIdx+"/?vERdT?/".length(),vERtsTrIdx),
					str.substring(vERtsTrIdx+"/?vERdTsTr?/".length(),
						vERpMIdx),
					str.substring(versionNumberIdx+"jrs.version_number".length(),
						expiredTimeIdx),
				    str.substring(expiredTimeIdx+"jrs.expired_time".length(),
						autoDeleteMethodIdx),
					str.substring(autoDeleteMethodIdx+"jrs.auto_delete_method".length(),versionFilesIdx),
				     null,
				     files
				);				
			}
        	else if(reportResultTypesIdx>0){			
        			// The result-type text runs from after jrs.report_result_types to the end of
        			// the line.
        			result=new VersionRecord(
					str.substring(vEriD_lEn,vERrPtIdx),
					str.substring(vERrPtIdx+"/?vERrT?/".length(),vERdTIdx),
					str.substring(vERpMIdx+"/?vERpM?/".length(),versionNumberIdx),
					str.substring(vERdTIdx+"/?vERdT?/".length(),vERtsTrIdx),
					str.substring(vERtsTrIdx+"/?vERdTsTr?/".length(),
						vERpMIdx),
					str.substring(versionNumberIdx+"jrs.version_number".length(),
						expiredTimeIdx),
				    str.substring(expiredTimeIdx+"jrs.expired_time".length(),
						autoDeleteMethodIdx),
					str.substring(autoDeleteMethodIdx+"jrs.auto_delete_method".length(),reportResultTypesIdx),
				     str.substring(reportResultTypesIdx+"jrs.report_result_types".length())								
			);
        	}			
			else{				
				// Example:
				// /?vEriD?/7/?vERrT?/R/?vERdT?/D/?vERdTsTr?/S/?vERpM?/Pjrs.version_number3jrs.expired_timeEjrs.auto_delete_methodA
				// falls to this shape and yields 7, R, P, D, S, 3, E, A and null, in constructor
				// order.
				result=new VersionRecord(
				str.substring(vEriD_lEn,vERrPtIdx),
				str.substring(vERrPtIdx+"/?vERrT?/".length(),vERdTIdx),
				str.substring(vERpMIdx+"/?vERpM?/".length(),versionNumberIdx),
				str.substring(vERdTIdx+"/?vERdT?/".length(),vERtsTrIdx),
				str.substring(vERtsTrIdx+"/?vERdTsTr?/".length(),
					vERpMIdx),
				str.substring(versionNumberIdx+"jrs.version_number".length(),
					expiredTimeIdx),
			    str.substring(expiredTimeIdx+"jrs.expired_time".length(),
					autoDeleteMethodIdx),
				str.substring(autoDeleteMethodIdx+"jrs.auto_delete_method".length()),
				 null				
				);
			}
		}
	}
	return result;
 }

 /*
  * Concatenates two Strings (original and added0).
  */
 private static String concat(String original, String added0){
 	// StringBuffer appends a null part as the text null.
 	return new StringBuffer().append(original).append(added0).toString();
 }

 /*
  * Initializes a new java.util.Hashtable with the JRServer command key,
  * or adds the JRServer command key to the specified Hashtable.
  */
 private static Hashtable putCommand(Hashtable parameterTable, String command) {
 	// When a table is given it is changed in place and returned, so callers that pass their own
 	// table see jrs.cmd added. A null command leaves the table without one.
 	Hashtable commandTable =
 		(parameterTable == null) ? new Hashtable() : parameterTable;
 	if (command != null) {
 		commandTable.put("jrs.cmd", command);
 	}
 	return commandTable;
 }
 
	private static Hashtable makeRunAndViewTable(Hashtable params) {
		// params is changed in place: jrs.cmd becomes jrs.run_vw, the task class is set and
		// jrs.result_type is 0.
		Hashtable table = putCommand(params,"jrs.run_vw");
		table.put("jrs.task_class",
		"jet.server.schedule.jrtasks.ViewRptTask");
		table.put("jrs.result_type", String.valueOf(0));

		return table;
	}

    protected static JRAuth getJRAuth() { return auth; }
    
    /**
	 * Exports a temporary report result, passing false and 20 for the
	 * two remaining options of the full form.
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 */
	static public boolean[] exportTempResult(String jrserver, String tmpName, String fileName,
	        String media, String format, String postPrfix, String ftpAddress, String ftpUsername, String ftpPassword,
	        boolean useMultiDigit, boolean replaceName, char versionType, 
	        boolean isFirst , boolean isTwice, boolean isMerge, boolean folder, 
	        boolean useFront, boolean addTimestampDirectory,
	        int average, boolean deleteLessVersion, 
	        boolean needDate, int lowDate, int highDate, boolean staff, boolean changeResultFileName, boolean autoSelectParameterDynamically)
	throws MalformedURLException, IOException, JRResponseException
	{
		
		// Binds by position to the 28-parameter form ending in compressImagePdf: tmpName goes to
		// resultId, fileName to rstFormat, media to htmlFormat, format to pdfFormat, postPrfix to
		// textFormat, ftpAddress to excelFormat, ftpUsername to psFormat, ftpPassword to
		// rtfFormat, the booleans and ints follow slot by slot, and the trailing false and 20 fill
		// noMarginRtf and compressImagePdf.
		return exportTempResult(jrserver, tmpName, fileName,
						        media, format, postPrfix, ftpAddress, ftpUsername, ftpPassword,
						        useMultiDigit, replaceName, versionType, 
						        isFirst , isTwice, isMerge, folder, 
						        useFront, addTimestampDirectory,
						        average, deleteLessVersion, 
						        needDate, lowDate, highDate, staff, changeResultFileName, autoSelectParameterDynamically, false, 20);
	}


	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, boolean isNormText,
			boolean isRepeat, char delimiter, boolean isMultiFiles,
			boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber,
			boolean useTable, boolean relativeFontSize, int webBrowser,
			boolean drilldown, boolean noMarginHtml, int udcharWidth,
			int udcharHeight, boolean isDhtml, boolean noMarginPdf,
			boolean noMarginPs, boolean noMarginRtf, int compressImagePdf)
			throws MalformedURLException, IOException, JRResponseException {
		// xmlFormat is passed as null, and isOnlyData, isQuotemark, hasHeadFoot and
		// gifTransparentPdf as false, false, true and false.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat, null,
				isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart,
				hasHyperlink, hasPageNumber, useTable, relativeFontSize,
				webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight,
				isDhtml, noMarginPdf, noMarginPs, noMarginRtf, compressImagePdf, false, false, true, false);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, boolean isNormText,
			boolean isRepeat, char delimiter, boolean isMultiFiles,
			boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber,
			boolean useTable, boolean relativeFontSize, int webBrowser,
			boolean drilldown) throws MalformedURLException, IOException,
			JRResponseException {
		// Adds noMarginHtml false, udcharWidth and udcharHeight -1, isDhtml and the three
		// no-margin flags false, and compressImagePdf -1.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart,
				hasHyperlink, hasPageNumber, useTable, relativeFontSize,
				webBrowser, drilldown, false, -1, -1, false, false, false,
				false, -1);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, boolean isNormText, boolean isRepeat,
			char delimiter, boolean isMultiFiles, boolean isAppletChart,
			boolean hasHyperlink, boolean hasPageNumber)
			throws MalformedURLException, IOException, JRResponseException {
		// rtfFormat is null, useTable and relativeFontSize are false, webBrowser is 0 and
		// drilldown is false.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, null, isNormText,
				isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, false, false, 0, false);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf) throws MalformedURLException, IOException,
			JRResponseException {
		// Binds to the 33-parameter form: after noMarginPs the slots receive false for noMarginRtf
		// and -1 for compressImagePdf, then noMarginRtf goes to isOnlyData, printModePdf to
		// isQuotemark, and true to hasHeadFoot and gifTransparentPdf.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, noMarginRtf, printModePdf, true, true);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf)
			throws MalformedURLException, IOException, JRResponseException {
		// Binds to the 32-parameter form: false goes to noMarginRtf, -1 to compressImagePdf,
		// noMarginRtf to isOnlyData, and true to isQuotemark and hasHeadFoot.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, noMarginRtf, true, true);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf)
			throws MalformedURLException, IOException, JRResponseException {
		// Adds isTxtCompress false.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				noMarginRtf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf, false);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot)
			throws MalformedURLException, IOException, JRResponseException {
		// Adds gifTransparentPdf false.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				noMarginRtf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, false);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,
			boolean isTxtCompress) throws MalformedURLException,
			IOException, JRResponseException {
		// printModePdf and keepFiles are passed as false
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf,
				false, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf, isTxtCompress,
				false);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,
			boolean isTxtCompress, boolean keepFiles)
			throws MalformedURLException, IOException, JRResponseException {
		// getExportList receives the wait-temp-result URL for resultId, so building it asks the
		// server for path info first; the char delimiter is passed as a one-character string.
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, keepFiles);
		// The failure flags are taken from the list before download runs, then the list is
		// removed; those flags are the return value.
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,
			boolean isTxtCompress)
			throws MalformedURLException, IOException, JRResponseException {
		// Same export, download and removal steps without keepFiles.
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress);
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isXmlMultiFiles,
			boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot,
			boolean gifTransparentPdf, boolean isTxtCompress, boolean keepFiles,
			int wordWrapMode, String schemaFilesPath, boolean isExcel2000)
			throws MalformedURLException, IOException, JRResponseException {
		// isXmlMultiFiles is not passed on
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, keepFiles, wordWrapMode, schemaFilesPath, isExcel2000);
		// Same three steps; wordWrapMode, schemaFilesPath and isExcel2000 go straight to
		// getExportList.
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isXmlMultiFiles,
			boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot,
			boolean gifTransparentPdf, boolean isTxtCompress, boolean keepFiles,
			int wordWrapMode, String schemaFilesPath, boolean isExcel2000,
			boolean isTocPdf, boolean drilldownPdf, int htmlResolution)
			throws MalformedURLException, IOException, JRResponseException {
		// Adds the PDF table of contents, PDF drill-down and HTML resolution settings to the same
		// export sequence.
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, keepFiles, wordWrapMode, schemaFilesPath, isExcel2000,
				isTocPdf, drilldownPdf, htmlResolution);
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isXmlMultiFiles,
			boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot,
			boolean gifTransparentPdf, boolean isTxtCompress, boolean keepFiles,
			int wordWrapMode, String schemaFilesPath, boolean isExcel2000,
			boolean isTocPdf, boolean drilldownPdf, int htmlResolution,
			boolean txtWindows, int textOverflow, boolean hasShapes, boolean isCsv, boolean isTab)
			throws MalformedURLException, IOException, JRResponseException {
		// A final null follows isTab in the call to getExportList.
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, keepFiles, wordWrapMode, schemaFilesPath, isExcel2000,
				isTocPdf, drilldownPdf, htmlResolution, txtWindows, textOverflow, hasShapes, isCsv, isTab,
				null);
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	public static boolean[] exportTempResultEx(String serverUrl,
			String resultId, Hashtable para, boolean keepFiles)
			throws MalformedURLException, IOException, JRResponseException {
		// Every setting is read as a string from para by its jrs key; a missing key falls back to
		// the default written beside it.
		String url = makeViewTempResultURL(serverUrl, resultId);
		String rst = null, html = null, pdf = null, text = null;
		String excel = null, ps = null, rtf = null, xml = null;
		String delimiter = null;
		// Format entries are passed as read; a missing one is null.
		rst = (String) para.get("jrs.rst");
		html = (String) para.get("jrs.html");
		pdf = (String) para.get("jrs.pdf");
		text = (String) para.get("jrs.text");
		excel = (String) para.get("jrs.excel");
		ps = (String) para.get("jrs.ps");
		rtf = (String) para.get("jrs.rtf");
		xml = (String) para.get("jrs.xml");

		boolean isNormText = CSUtil.getBoolean((String) para
				.get("jrs.is_norm_txt"), true);
		boolean isRepeat = CSUtil.getBoolean((String) para
				.get("jrs.is_repeat"), false);
		// The delimiter string is passed as read, so a missing one reaches getExportList as null.
		delimiter = (String) para.get("jrs.delimiter");

		boolean isMultiFiles = CSUtil.getBoolean((String) para
				.get("jrs.is_multi_files"), true);
		boolean isAppletChart = CSUtil.getBoolean((String) para
				.get("jrs.is_applet_chart"), false);
		boolean hasHyperlink = CSUtil.getBoolean((String) para
				.get("jrs.has_hyperlink"), true);
		boolean hasPageNumber = CSUtil.getBoolean((String) para
				.get("jrs.has_page_number"), true);
		boolean useTable = CSUtil.getBoolean((String) para
				.get("jrs.use_table"), false);
		boolean relativeFontSize = CSUtil.getBoolean((String) para
				.get("jrs.relative_font_size"), false);
		int webBrowser = CSUtil.parseInt((String) para
				.get("jrs.web_browser"), 0);
		boolean drilldown = CSUtil.getBoolean((String) para
				.get("jrs.drilldown"), false);
		boolean noMarginHtml = CSUtil.getBoolean((String) para
				.get("jrs.no_margin_html"), false);
		boolean isDhtml = CSUtil.getBoolean((String) para
				.get("jrs.is_dhtml"), false);
		int udcharWidth = CSUtil.parseInt((String) para
				.get("jrs.udchar_width"), -1);
		int udcharHeight = CSUtil.parseInt((String) para
				.get("jrs.udchar_height"), -1);

		boolean noMarginPdf = CSUtil.getBoolean((String) para
				.get("jrs.no_margin_pdf"), false);
		boolean noMarginPs = CSUtil.getBoolean((String) para
				.get("jrs.no_margin_ps"), false);
		boolean noMarginRtf = CSUtil.getBoolean((String) para
				.get("jrs.no_margin_rtf"), false);
		boolean printModePdf = CSUtil.getBoolean((String) para
				.get("jrs.print_mode_pdf"), false);
		// A missing jrs.compress_image_pdf gives 20, and missing widths, heights and resolution
		// give -1.
		int compressImagePdf = CSUtil.parseInt((String) para
				.get("jrs.compress_image_pdf"), 20);
		boolean isOnlyData = CSUtil.getBoolean((String) para
				.get("jrs.is_only_data"), true);
		boolean isQuotemark = CSUtil.getBoolean((String) para
				.get("jrs.is_quotemark"), false);
		boolean hasHeadFoot = CSUtil.getBoolean((String) para
				.get("jrs.hasHeadFoot"), false);
		boolean gifTransPdf = CSUtil.getBoolean((String) para
				.get("jrs.gif_transparent_pdf"), false);

		boolean isTxtCompress = CSUtil.getBoolean((String) para
				.get("jrs.txt_compress"), false);
		// read but not passed on
		boolean isXmlMultiFiles = CSUtil.getBoolean((String) para
				.get("jrs.is_xml_multi_files"), false);
		int wordWrapMode = CSUtil.parseInt((String) para
				.get("jrs.is_wordwrap"), 0);
		String schemaFilesPath = (String) para
				.get("jrs.xsdfile");

		boolean isExcel2000 = CSUtil.getBoolean((String) para
				.get("jrs.excel2000"), false);
		boolean isTocPdf = CSUtil.getBoolean((String) para
				.get("jrs.toc_pdf"), false);	
		boolean drilldownPdf = CSUtil.getBoolean((String) para
				.get("jrs.drilldown_pdf"), false);

		int htmlResolution = CSUtil.parseInt((String) para
				.get("jrs.html_resolution"), -1);

		boolean txtWindows = CSUtil.getBoolean((String) para
				.get("jrs.txt_windows"), true);
		int textOverflow = CSUtil.parseInt((String) para
				.get("jrs.text_overflow"), 0);

		boolean hasShapes = CSUtil.getBoolean((String) para
				.get("jrs.has_shapes"), false);
		boolean isCsv = CSUtil.getBoolean((String) para
				.get("jrs.is_csv"), false);
		boolean isTab = CSUtil.getBoolean((String) para
				.get("jrs.is_tab"), false);
		
		// The PDF password, encryption, permission and signing settings are only read here and go
		// to getExportList after the layout options.
		String pdfPassWord = (String) para.get("jrs.password_pdf");
		boolean encrypt = CSUtil.getBoolean((String) para.get("jrs.pdf_encrypt"), false);
		boolean digitalsign = CSUtil.getBoolean((String) para.get("jrs.pdf_sign"), false);
		boolean compatibitly = CSUtil.getBoolean((String) para.get("jrs.pdf_compatibitly"), false);
		
		String oldpermisspassword = (String) para.get("jrs.pdf_permis_pasw");
		boolean check_enablecopy = CSUtil.getBoolean((String) para.get("jrs.pdf_check_enablecopy"), false);
		boolean check_enableaccess = CSUtil.getBoolean((String) para.get("jrs.pdf_check_enableaccess"), false);
		
		int printallow = CSUtil.parseInt((String) para.get("jrs.pdf_printallow"), 0);
		int changallow = CSUtil.parseInt((String) para.get("jrs.pdf_changallow"), 0);
		
		int digitalsign_method    = CSUtil.parseInt((String) para.get("jrs.pdf_sign_method"), 0);
		String digitalsign_path   = (String) para.get("jrs.pdf_digital_path");
		String digitalsign_password   = (String) para.get("jrs.pdf_user_pasw");
		String digitalsign_reason = (String) para.get("jrs.pdf_document_reson");
		String digitalsign_location = (String) para.get("jrs.pdf_location");
		String digitalsign_contact   = (String) para.get("jrs.pdf_contact_inf");
		
		int formatChart     = CSUtil.parseInt((String) para.get("jrs.format_chart"), -1);

		// keepFiles comes from the caller, not from para.
		Vector exportList = JReportClientRunner.getExportList(url, rst, html,
				pdf, text, excel, ps, rtf, xml, isNormText, isRepeat,
				delimiter, isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser,
				drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight,
				noMarginPdf, noMarginPs, noMarginRtf, printModePdf,
				compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot,
				gifTransPdf, isTxtCompress, keepFiles,
				wordWrapMode, schemaFilesPath, isExcel2000, isTocPdf,
				drilldownPdf, htmlResolution, txtWindows, textOverflow, hasShapes, isCsv, isTab, 
				
				pdfPassWord, encrypt, digitalsign,compatibitly,
				
				oldpermisspassword, printallow, changallow, check_enablecopy, check_enableaccess, 
				digitalsign_method, digitalsign_path, digitalsign_password, digitalsign_reason, digitalsign_location, 
				digitalsign_contact, formatChart);

		boolean[] arrayCheckArray = JReportClientRunner
				.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}
	
	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf) throws MalformedURLException, IOException,
			JRResponseException {
		// Binds to the 33-parameter version form: false goes to noMarginRtf, -1 to
		// compressImagePdf, noMarginRtf to isOnlyData, printModePdf to isQuotemark, and true to
		// hasHeadFoot and gifTransparentPdf.
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, noMarginRtf, printModePdf, true, true);
	}

	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf)
			throws MalformedURLException, IOException, JRResponseException {
		// Binds to the 32-parameter version form: false goes to noMarginRtf, -1 to
		// compressImagePdf, noMarginRtf to isOnlyData, and true to isQuotemark and hasHeadFoot.
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, noMarginRtf, true, true);
	}

	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf)
			throws MalformedURLException, IOException, JRResponseException {
		// Adds isTxtCompress false.
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				noMarginRtf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf,
				false);
	}

	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot)
			throws MalformedURLException, IOException, JRResponseException {
		// Adds gifTransparentPdf false.
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				noMarginRtf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, false);
	}

	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,
			boolean isTxtCompress) throws MalformedURLException, IOException,
			JRResponseException {
		// isDhtml moves ahead of the character sizes, printModePdf is false, and the final false
		// fills isAppendMode of the form that takes it.
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf,
				false, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, false);
	}


	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
            , boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress, boolean isAppendMode
			)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		// The version view URL is built without any server request.
		String sviewURL = makeViewVersionURL(svURL, sName);

        // The char delimiter becomes a one-character string through "" + ch_delim.
        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode); // $NON-NLS-1$
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
            , boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress
			)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		String sviewURL = makeViewVersionURL(svURL, sName);

        // Same steps as the form with isAppendMode, which this form does not pass.
        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress); // $NON-NLS-1$
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		// The caller's sXML is not passed on: null fills the sXML slot of the 28-argument form,
		// and the remaining options take false, -1 or 0.
		return exportVersionResult(svURL, sName, sRST, sHTM, sPDF, sTXT, sXLS, sPS, null, isNormTxt, isRepeat, ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, false, -1, -1, false, false, false, false, -1);
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown, boolean noMargin, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		// printModePdf is false and compressImagePdf is -1.
		return exportVersionResult(svURL, sName, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sXML, isNormTxt, isRepeat, ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, false, -1);
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown, boolean noMargin, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		// Binds to the 33-parameter form, which has an rtfFormat slot: sXML goes to rtfFormat,
		// null to xmlFormat, noMarMain to isDhtml, noMarMainPs to noMarginPdf, noMarMainRtf to
		// noMarginPs, printModePdf to noMarginRtf, and false, false, true, true to isOnlyData,
		// isQuotemark, hasHeadFoot and gifTransparentPdf.
		return exportVersionResult(svURL, sName, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sXML, null, isNormTxt, isRepeat, ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, false, false, true, true);
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
	{
		// sXML is null, and the remaining options default to false, 0 or -1.
		return exportVersionResult(svURL, sName, sRST, sHTM, sPDF, sTXT, sXLS, sPS
				, null, isNormTxt, isRepeat, ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum
				, false, false, 0
				, false, false, -1, -1, false, false, false, false, -1);
    }

	public static boolean[] exportVersionResult(String    svURL
					, String sName
					, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
					, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
					, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
					, boolean use_table, boolean relativeFontSize, int web_browser
					, boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
					, boolean isXmlMultiFile, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress
					, boolean isAppendMode, int wordWrap, java.lang.String xsdfile, boolean isExcel2000
					)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		String sviewURL = makeViewVersionURL(svURL, sName);

		// isXmlMultiFile is not passed on
        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode, wordWrap, xsdfile, isExcel2000); // $NON-NLS-1$
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }

	public static boolean[] exportVersionResult(String    svURL
					, String sName
					, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
					, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
					, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
					, boolean use_table, boolean relativeFontSize, int web_browser
					, boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
					, boolean isXmlMultiFile, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress
					, boolean isAppendMode, int wordWrap, java.lang.String xsdfile, boolean isExcel2000
					, boolean isTocPdf, boolean isDrilldownPdf, int htmlResolution
					)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		String sviewURL = makeViewVersionURL(svURL, sName);

		// isXmlMultiFile is not passed on
        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode, wordWrap, xsdfile, isExcel2000, isTocPdf, isDrilldownPdf, htmlResolution); // $NON-NLS-1$
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }

    public static boolean[] exportVersionResult(String    svURL
                    , String sName
                    , String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
                    , boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
                    , boolean isAppletChart, boolean isHyperlin, boolean isPageNum
                    , boolean use_table, boolean relativeFontSize, int web_browser
                    , boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
                    , boolean isXmlMultiFile, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress
                    , boolean isAppendMode, int wordWrap, java.lang.String xsdfile, boolean isExcel2000
                    , boolean isTocPdf, boolean isDrilldownPdf, int htmlResolution
                    , boolean isTxtWindows, int wordWrapText, boolean hasShapes, boolean isCsv, boolean isTab
                    )
    throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
        // A final null follows isTab, as in the temporary-result form.
        String sviewURL = makeViewVersionURL(svURL, sName);

        // isXmlMultiFile is not passed on
        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode, wordWrap, xsdfile, isExcel2000, isTocPdf, isDrilldownPdf, htmlResolution, isTxtWindows, wordWrapText, hasShapes, isCsv, isTab, null); // $NON-NLS-1$
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }
    public static boolean[] exportVersionResultEx(String serverUrl, String name, Hashtable args, boolean isAppendMode) throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
        // The version view URL is built without a request; every option is then read from args by
        // its jrs key.
        String url = makeViewVersionURL(serverUrl, name);
        //report result type
        String sRST    = (String)args.get("jrs.rst");
        String sHTM    = (String)args.get("jrs.html");
        String sPDF    = (String)args.get("jrs.pdf");
        String sTXT    = (String)args.get("jrs.text");
        String sXLS    = (String)args.get("jrs.excel");
        String sPS     = (String)args.get("jrs.ps");
        String sRTF    = (String)args.get("jrs.rtf");
        String sXML    = (String)args.get("jrs.xml");

        //text parms
        boolean isNormTxt     = CSUtil.getBoolean((String)args.get("jrs.is_norm_txt"), true);
        boolean isRepeat      = CSUtil.getBoolean((String)args.get("jrs.is_repeat"), false);
        // The delimiter is joined as "" + ch_delim below, so a missing one becomes the four
        // characters null.
        String  ch_delim      = (String)args.get("jrs.delimiter");

        //html and multi file chart.
        boolean isMultiFile   = CSUtil.getBoolean((String)args.get("jrs.is_multi_files"), true);
        boolean isAppletChart = CSUtil.getBoolean((String)args.get("jrs.is_applet_chart"), false);
        boolean isHyperlin    = CSUtil.getBoolean((String)args.get("jrs.has_hyperlink"), true);

        //pdf and html specification
        boolean isPageNum      = CSUtil.getBoolean((String)args.get("jrs.has_page_number"), true);
        boolean use_table      = CSUtil.getBoolean((String)args.get("jrs.use_table"), false);
        boolean relativeFontSize = CSUtil.getBoolean((String)args.get("jrs.relative_font_size"), false);
        int web_browser        = CSUtil.parseInt((String)args.get("jrs.web_browser"), 0);
        boolean drilldown      = CSUtil.getBoolean((String)args.get("jrs.drilldown"), false);

        boolean noMargin       = CSUtil.getBoolean((String)args.get("jrs.no_margin_html"), false); //$NON-NLS-1$
        boolean isDhtmlTable   = CSUtil.getBoolean((String)args.get("jrs.is_dhtml"), false);
        int udcharWidth        = CSUtil.parseInt((String)args.get("jrs.udchar_width"), -1);
        int udcharHeight       = CSUtil.parseInt((String)args.get("jrs.udchar_height"), -1);
        boolean noMarMain      = CSUtil.getBoolean((String)args.get("jrs.no_margin_pdf"), false);
        boolean noMarMainPs    = CSUtil.getBoolean((String)args.get("jrs.no_margin_ps"), false); //$NON-NLS-1$
        boolean noMarMainRtf   = CSUtil.getBoolean((String)args.get("jrs.no_margin_rtf"), false); //$NON-NLS-1$
        boolean printModePdf   = CSUtil.getBoolean((String)args.get("jrs.print_mode_pdf"), false); //$NON-NLS-1$
        // A missing jrs.compress_image_pdf gives 20, the same default as exportTempResultEx.
        int compressImagePdf   = CSUtil.parseInt((String)args.get("jrs.compress_image_pdf"), 20);

        //xml multi-file flag, read but not passed on
        CSUtil.getBoolean((String)args.get("jrs.is_xml_multi_files"), false);
        boolean isOnlyData       = CSUtil.getBoolean((String)args.get("jrs.is_only_data"), true); //$NON-NLS-1$
        boolean isQuotemark       = CSUtil.getBoolean((String)args.get("jrs.is_quotemark"), false); //$NON-NLS-1$
        boolean hasHeadFoot    = CSUtil.getBoolean((String)args.get("jrs.hasHeadFoot"), false); //$NON-NLS-1$
        boolean gifTransparentPdf = CSUtil.getBoolean((String)args.get("jrs.gif_transparent_pdf"), false);
        boolean txtCompress       = CSUtil.getBoolean((String)args.get("jrs.txt_compress"), false);

        int wordWrap = CSUtil.parseInt((String)args.get("jrs.is_wordwrap"), 0);

        String xsdfile = (String)args.get("jrs.xsdfile"); // $NON-NLS-1$
        boolean isExcel2000 = CSUtil.getBoolean((String)args.get("jrs.excel2000"), false); // $NON-NLS-1$

        boolean isTocPdf = CSUtil.getBoolean((String)args.get("jrs.toc_pdf"), false); // $NON-NLS-1$
        boolean isDrilldownPdf = CSUtil.getBoolean((String)args.get("jrs.drilldown_pdf"), false); // $NON-NLS-1$
        int htmlResolution = CSUtil.parseInt((String)args.get("jrs.html_resolution"), -1);

        boolean isTxtWindows = CSUtil.getBoolean((String)args.get("jrs.txt_windows"), true); // $NON-NLS-1$
        int wordWrapText = CSUtil.parseInt((String)args.get("jrs.text_overflow"), 0);

        boolean hasShapes = CSUtil.getBoolean((String)args.get("jrs.has_shapes"), false); // $NON-NLS-1$
        boolean isCsv = CSUtil.getBoolean((String)args.get("jrs.is_csv"), false); // $NON-NLS-1$
        boolean isTab = CSUtil.getBoolean((String)args.get("jrs.is_tab"), false); // $NON-NLS-1$

        // The PDF security and signing settings are read as in exportTempResultEx and passed after
        // isTab.
        String password = (String)args.get("jrs.password_pdf");
        boolean isEncryPdf = CSUtil.getBoolean((String)args.get("jrs.pdf_encrypt"), false);
        boolean isSignPdf = CSUtil.getBoolean((String)args.get("jrs.pdf_sign"), false);
        boolean isCompatibilityPdf = CSUtil.getBoolean((String)args.get("jrs.pdf_compatibitly"), false);
        String permisPassword = (String)args.get("jrs.pdf_permis_pasw");
        int printallowPdf   = CSUtil.parseInt((String)args.get("jrs.pdf_printallow"), 0);
        int changallowPdf   = CSUtil.parseInt((String)args.get("jrs.pdf_changallow"), 0);
        boolean checkenablecopyPdf   = CSUtil.getBoolean((String)args.get("jrs.pdf_check_enablecopy"), false);
        boolean checkenableaccessPdf   = CSUtil.getBoolean((String)args.get("jrs.pdf_check_enableaccess"), false);
        int encryptMethodPdf   = CSUtil.parseInt((String)args.get("jrs.pdf_sign_method"), 0);
        String certificatePdf = (String)args.get("jrs.pdf_digital_path");
        String userPassword = (String)args.get("jrs.pdf_user_pasw");

        String reason = (String)args.get("jrs.pdf_document_reson");
        String locationPdf = (String)args.get("jrs.pdf_location");
        String contactInfoPdf = (String)args.get("jrs.pdf_contact_inf");

        int formatChart = CSUtil.parseInt((String)args.get("jrs.format_chart"), -1);

        java.util.Vector vList = JReportClientRunner.getExportList(url, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode, wordWrap, xsdfile, isExcel2000, isTocPdf, isDrilldownPdf, htmlResolution, isTxtWindows, wordWrapText, hasShapes, isCsv, isTab, password, isEncryPdf, isSignPdf, isCompatibilityPdf, permisPassword, printallowPdf, changallowPdf, checkenablecopyPdf, checkenableaccessPdf, encryptMethodPdf, certificatePdf, userPassword, reason, locationPdf, contactInfoPdf, formatChart); // $NON-NLS-1$
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;

    }

	/**
	whether the temp. result is ready.
	*/
	public static boolean isTempResultReady(Frame frame, String svURL, String sFile)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		java.net.URLConnection conn = null;
		// The request table comes back from putCommand, and the file name is added under
		// "jrs.file".
		java.util.Hashtable ht = putCommand(null, "jrs.is_temp_result_ready");
		// The file name is sent under jrs.file.
		ht.put("jrs.file", sFile);

		conn = openQuery(frame, svURL, ht);
		int code = APIUtil.getResponseCode(conn);
		// 202 Accepted means the result is still being built: the connection is closed and false
		// returned. Any other code must pass checkResponseOK.
		if(code == 202)//accepted, not ready yet
		{
			close(conn);
			return false;
		}

		APIUtil.checkResponseOK(conn);
		close(conn);
		return true;
    }

	/**
	wait until the temp. result is ready.
	*/
	public static void waitTempResultReady(Frame frame, String svURL, String sTempFileID)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		// A timeout of 0 waits without limit.
		waitTempResultReady(frame, svURL, sTempFileID, 0);
    }

	/**
	wait until the temp. result is ready.
	@param timeOut maximum waiting time (ms), 0 or less waits forever
	*/
	public static void waitTempResultReady(Frame frame, String svURL, String sTempFileID, int timeOut)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		long startm = System.currentTimeMillis();
		// Polls every 500 ms. The elapsed time is tested after each sleep and must be strictly
		// greater than timeOut: with 1000, polls run at about 0, 500 and 1000 ms before the
		// exception, leaving request time aside.
		for(;;)
		{
			if(isTempResultReady(frame, svURL, sTempFileID))
			{
				return;
			}

			try
			{
				Thread.sleep(500L);
			}
			catch(Throwable e)
			{
				// An interrupted sleep is printed and polling goes on.
				e.printStackTrace();
			}

			if(timeOut > 0 && (System.currentTimeMillis() - startm) > timeOut)
			{
				throw new TimeoutException(810001);
			}
		}
    }

	/**
		return temp. result InputStream.
	*/
	public static InputStream getTempResultInputStream(Frame frame, String svURL, String sTempFileID)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		return getTempResultInputStream(frame, svURL, sTempFileID, 0);
    }

	/**
		return temp. result InputStream.
	*/
	public static InputStream getTempResultInputStream(Frame frame, String svURL, String sTempFileID, int timeOut)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		// Blocks until the result is ready or the wait times out.
		waitTempResultReady(frame, svURL, sTempFileID, timeOut);
		java.net.URLConnection conn = null;
		java.util.Hashtable ht = putCommand(null, "jrs.get_temp_result");
		ht.put("jrs.file", sTempFileID);

		conn = openQuery(frame, svURL, ht);
		APIUtil.checkResponseOK(conn);
		// The stream is returned open and the connection is not closed; the caller must close the
		// stream.
		return conn.getInputStream();
    }

	/**
		return folders InputStream.
	*/
	public static InputStream getFoldersInputStream(Frame frame, String svURL)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		java.net.URLConnection conn = null;
		java.util.Hashtable ht = putCommand(null, "jrs.refresh_folders");
		conn = openQuery(frame, svURL, ht);
		APIUtil.checkResponseOK(conn);
		// Same as getTempResultInputStream: the caller owns the open stream.
		return conn.getInputStream();
    }

	/**
		download the html or other images.
		@return the first file name, sOutPath+first file, or null if there is none
	*/
	public static String downloadResultFiles(Frame frame, String svURL
					, String sName, String sVersion, String sResultType, String sOutPath)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		String[] arFile = getResultFileList(frame, svURL, sName, sVersion, sResultType, null);

		int nLen = arFile == null ? 0 : arFile.length;
		for(int i=0; i<nLen; i++)
		{
			// Each name is checked before its file is written; a bad name stops the loop with
			// IOException, and files written before it stay on disk.
			checkResultFileName(arFile[i]);
			downloadResult(frame, svURL, sName, sVersion, arFile[i], sOutPath+arFile[i]);
		}
		if(nLen < 1)
		{
			return null;
		}
		// Returns the full path of the first file, or null when the list is empty or null.
		return sOutPath+arFile[0];
    }

	public static String downloadResultFiles(Frame frame, String svURL
					, String sName, String sVersion, String sResultType, String sOutPath, String sReportSheet)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		String[] arFile = getResultFileList(frame, svURL, sName, sVersion, sResultType, sReportSheet);

		int nLen = arFile == null ? 0 : arFile.length;
		for(int i=0; i<nLen; i++)
		{
			checkResultFileName(arFile[i]);
			downloadResult(frame, svURL, sName, sVersion, arFile[i], sOutPath+arFile[i]);
		}
		if(nLen < 1)
		{
			return null;
		}
		return sOutPath+arFile[0];
    }

	/**
		a result file name must be relative and stay below the output path.
	*/
	private static void checkResultFileName(String sFile) throws java.io.IOException
	{
		if(sFile == null)
		{
			return;
		}
		// Backslashes count as separators too, so ..\x is caught as a parent step.
		String s = sFile.replace('\\', '/');
		// Rejects names starting with a slash, holding a colon anywhere, or absolute on this
		// platform.
		if(s.startsWith("/") || s.indexOf(':') >= 0 || new java.io.File(sFile).isAbsolute())
		{
			throw new java.io.IOException("Invalid result file name: " + sFile);
		}
		String[] parts = s.split("/");
		// Any .. segment is rejected: a/../b throws, while a..b passes.
		for(int i=0; i<parts.length; i++)
		{
			if(parts[i].equals(".."))
			{
				throw new java.io.IOException("Invalid result file name: " + sFile);
			}
		}
	}

	/**
		whether has result file.
	*/
	public static boolean hasResultFiles(Frame frame, String svURL
					, String sName, String sVersion, String sResultType, String sOutPath)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		String[] arFile = getResultFileList(frame, svURL, sName, sVersion, sResultType, null);
		// This only tests for null. So the answer depends on the null versus empty-array rule in
		// getResultFileList, and sOutPath plays no part.
		return arFile != null;
    }

	private static String[] getResultFileList(Frame frame, String svURL
		, String sName, String sVersion, String sResultType, String sReportSheet)
	throws java.io.IOException, JRResponseException
    {
		String[] arFile = null;

		//get the file list of this type.
		java.net.URLConnection conn   = null;
		java.io.BufferedReader buffIn = null;
		// Sheet name is added only when given.
		java.util.Hashtable ht = putCommand(null, "jrs.get_file_list_of_this_type");
		ht.put("jrs.report",         sName   );
		ht.put("jrs.version_number", sVersion);
		ht.put("jrs.result_type",    sResultType);
		if(sReportSheet != null)
		{
			ht.put("jrs.report_sheet",    sReportSheet);
		}
		conn = openQuery(frame, svURL, ht);
		APIUtil.checkResponseOK(conn);

		// sResultType must not be null.
		boolean isHtml   = sResultType.equalsIgnoreCase("html"); // $NON-NLS-1$
		boolean isGif    = sResultType.equalsIgnoreCase("gif"); // $NON-NLS-1$
		boolean isJpg    = sResultType.equalsIgnoreCase("jpg"); // $NON-NLS-1$
        boolean isJar    = sResultType.equalsIgnoreCase("jar"); // $NON-NLS-1$
        boolean isPng    = sResultType.equalsIgnoreCase("png"); // $NON-NLS-1$

		buffIn = new java.io.BufferedReader(new java.io.InputStreamReader(conn.getInputStream()));
		String sFileNum = null;
		try
		{
			sFileNum = buffIn.readLine();
		}
		catch(java.io.IOException ex)
		{
			JDebug.WARNING(ex);
			javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); // $NON-NLS-1$
		}
		// The first line is the file count; if it cannot be read, parseInt receives null and
		// throws NumberFormatException.
		int    nFileNum = Integer.parseInt(sFileNum);

		// HTML, image and jar types always get an array of the announced size, even for 0; other
		// types get an array only for a count of 1 or more and null for 0. Example: pdf with count
		// 0 gives null, html with count 0 gives an empty array.
		if(nFileNum > 1 || isHtml || isJpg || isJar || isGif || isPng)
		{//several files, or a type whose list is always read in full
			arFile = new String[nFileNum];
			for(int i=0; i<nFileNum; i++)
			{
				try
				{
					// A failed read is shown and logged and leaves that slot null.
					arFile[i] = buffIn.readLine();
				}
				catch(java.io.IOException ex)
				{
					JDebug.WARNING(ex);
					javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); // $NON-NLS-1$
				}
			}
		}
		else
		{
			if(nFileNum == 1)
			{
				arFile = new String[1];
				arFile[0] = buffIn.readLine();
			}
		}
		close(conn);

		return arFile;
    }




    private static void downloadResult(Frame frame, String urlString, String report, String versions, String result, String path)
            throws MalformedURLException, IOException, JRResponseException, TimeoutException{
    	URLConnection urlconnection = null;
        // The command names the report, the version and the single result file to fetch.
        Hashtable q = putCommand(null, "jrs.get_report_any_result");
        q.put("jrs.report", report);
        q.put("jrs.version_number", versions);
        q.put("jrs.result", result);
        urlconnection = openQuery(frame, urlString, q);
        APIUtil.checkResponseOK(urlconnection);
        InputStream is = urlconnection.getInputStream();
        FileOutputStream out = null;
        int bytes = 0;
        try {
	        out = new FileOutputStream(path);
	        // Copies the reply into path in 65535-byte chunks until read returns 0 or -1.
	        byte[] buf = new byte[65535];
	        while ((bytes = is.read(buf)) > 0) {
	        	out.write(buf, 0, bytes);
	        }
	        out.flush();
	        out.close();
        } catch(Exception e){
        	// Write errors are logged and shown in a dialog rather than thrown, and the connection
        	// is still closed.
        	JDebug.WARNING(e);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        JRClient.close(urlconnection);
    }

    public static InputStream getSelectedFolderComment(Frame frame, String urlString) throws IOException, JRResponseException {
    	URLConnection urlconnection = null;
        Hashtable q = putCommand(null, "jrs.get_folder_files");
        urlconnection = openQuery(frame, urlString, q);
        APIUtil.checkResponseOK(urlconnection);

        // The stream is returned open with its connection.
        return urlconnection.getInputStream();
    }

    public static String[] getSupportedEncodingNames() {
        return EncodingSupport.getSupportedEncodingNames();
    }

    public static boolean getSSL() {
        return ssl;
    }

    public static boolean setSSL(boolean b) {
        boolean sucess = true;

        // Only a change of value does anything; turning SSL off clears the flag and leaves the
        // provider and the handler property in place.
        if (ssl != b) {
            ssl = b;
            if (b) {
                try {
                    // Loads the provider class named in the string by reflection, adds it to
                    // java.security.Security, and sets the protocol handler package property for
                    // the whole JVM.
                    java.security.Provider provider = (java.security.Provider) Class.forName("com.sun.net.ssl.internal.ssl.Provider").newInstance();
                    java.security.Security.addProvider(provider);
                    Properties props = System.getProperties();
                    props.put("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
                    System.setProperties(props);
                } catch (ClassNotFoundException e) {
                    // A missing class shows a message and gives false; the two other reflection
                    // failures are printed and also give false.
                    ShowMessageDialog.showMessageDialog(new Frame(), JCliResource.getMessage("CS_MSG_182"));
                    sucess = false;
                } catch (InstantiationException e) {
                    System.out.println(e.getMessage());
                    sucess = false;
                } catch (IllegalAccessException e) {
                    System.out.println(e.getMessage());
                    sucess = false;
                }
            }
        }

        return sucess;
    }

    public static boolean isNoLoginDialog() {
        return noLoginDialog;
    }

    public static void setNoLoginDialog(boolean value) {
        noLoginDialog = value;
    }

    // Parses "name=[JPermission[...], ...]]," entries into "target$name.permission" -> "true" flags
    private static Hashtable parsePermissions(String target, String source) {
        Hashtable result = new Hashtable();
        try {
            if (source == null || source.trim().length() == 0) return result;
            // A comma is appended so the last entry also ends in ]],. Example: target t and source
            // u=[JPermission[read : -1], JPermission[write : -1]] yield t$u.read and t$u.write,
            // both true.
            String p = source + ",";
            int pp = p.indexOf("]],");
            if(pp < 0)
                pp = p.length() > 0 ? p.length() : 0;
            // w covers the closing ]] and the next cut skips the comma after it; when no ]], is
            // left and p is empty, w is 0 and the loop ends on an empty r.
            int w = pp > 0 ? pp + 2 : pp;
            String r = p;
            r = p.substring(0, w).trim();
            p = p.substring(w > 0 ? w + 1 : w);
            while (r != null && r.length() > 0) {
                int idx = r.indexOf("=");
                String user_name = r.substring(0, idx);
                String s = r.substring(idx + 1).trim();
                // Drops the outer brackets of the list before splitting on commas; tokens that
                // match none of the seven permissions are ignored.
                s = s.substring(1, s.length() - 1);
                StringTokenizer st = new StringTokenizer(s, ",");
                while (st.hasMoreTokens()) {
                    String k = st.nextToken().trim();
                    if (k.equals("JPermission[read : -1]")) {
                        result.put(target + "$" + user_name + "." + "read", "true");
                    } else if (k.equals("JPermission[write : -1]")) {
                        result.put(target + "$" + user_name + "." + "write", "true");
                    } else if (k.equals("JPermission[delete : -1]")) {
                        result.put(target + "$" + user_name + "." + "delete", "true");
                    } else if (k.equals("JPermission[visible : -1]")) {
                        result.put(target + "$" + user_name + "." + "visible", "true");
                    } else if (k.equals("JPermission[execute : -1]")) {
                        result.put(target + "$" + user_name + "." + "execute", "true");
                    } else if (k.equals("JPermission[schedule : -1]")) {
                        result.put(target + "$" + user_name + "." + "schedule", "true");
                    } else if (k.equals("JPermission[grant : -1]")) {
                        result.put(target + "$" + user_name + "." + "grant", "true");
                    }
                }

                pp = p.indexOf("]],");
                if(pp < 0)
                    pp = p.length() > 0 ? p.length() : 0;
                w = pp > 0 ? pp + 2 : pp;
                r = p.substring(0, w).trim();
                p = p.substring(w > 0 ? w + 1 : w);
            }
        } catch (Exception e) {
            // A malformed entry is logged and the permissions parsed before it are returned.
            JDebug.WARNING(e);
            e.printStackTrace();
        }
        return result;
    }

    public static Hashtable getVersionProperties(Frame frame, String urlString, Hashtable param) throws IOException, JRResponseException {
        Hashtable result = new Hashtable();
        String cmdId = null;
        int type = CSUtil.parseInt((String) param.get("type"));
        // The node type picks the command: 0 and 4 read report versions, 1 result versions, 2 and
        // 3 result document versions.
        if (type == 0 || type == 4) {
            cmdId = "jrs.get_rpt_ver_prop";
        } else if (type == 1) {
            cmdId = "jrs.get_rst_ver_prop";
        } else if (type == 2 || type == 3) {
            cmdId = "jrs.get_rstdoc_ver_prop";
        }
        // APIUtil.makeQuery builds the rest of the query from all of param, including the type
        // key.
        String query = APIUtil.makeQuery(param);
        URLConnection urlconnection = openCommand(frame, urlString, "?jrs.cmd=" + cmdId + "&" + query);
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String str = null;
        String userPermissionStr = null;
        String rolePermissionStr = null;
        String groupPermissionStr = null;

        try {
            // Only the first line is read; an empty reply gives an empty table.
            if ((str = br.readLine()) != null) {
                Hashtable resultHash = CSUtil.parseQuery(str);

                // get user permission
                userPermissionStr = (String) resultHash.get("USER_PERMISSION");
                // Braces around the list are removed before parsePermissions; a value without them
                // is passed as it is.
                if (userPermissionStr != null && userPermissionStr.startsWith("{") && userPermissionStr.endsWith("}")) {
                    userPermissionStr = userPermissionStr.substring(1, userPermissionStr.length() - 1);
                }
                // Each entry of the result is itself a table of flag keys such as
                // jrs.user_permission$name.read mapped to true.
                result.put("USER_PERMISSION", parsePermissions("jrs.user_permission", userPermissionStr));

                // get role permission
                rolePermissionStr = (String) resultHash.get("ROLE_PERMISSION");
                if (rolePermissionStr != null && rolePermissionStr.startsWith("{") && rolePermissionStr.endsWith("}")) {
                    rolePermissionStr = rolePermissionStr.substring(1, rolePermissionStr.length() - 1);
                }
                result.put("ROLE_PERMISSION", parsePermissions("jrs.role_permission", rolePermissionStr));

                // get group permission
                groupPermissionStr = (String) resultHash.get("GROUP_PERMISSION");
                if (groupPermissionStr != null && groupPermissionStr.startsWith("{") && groupPermissionStr.endsWith("}")) {
                    groupPermissionStr = groupPermissionStr.substring(1, groupPermissionStr.length() - 1);
                }
                result.put("GROUP_PERMISSION", parsePermissions("jrs.group_permission", groupPermissionStr));
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }
        return result;
    }

    public static void saveVersionProperties(Frame frame, String urlString, Hashtable param) throws IOException, JRResponseException {
        Hashtable result = new Hashtable();
        String cmdId = null;
        String query = null;
        int type = CSUtil.parseInt((String) param.get("type"));
        // param is changed in place for the type: types 0 and 1 drop jrs.result and use the report
        // as jrs.path, type 1 also adds resultInReportProp, and types 2 and 3 drop jrs.report and
        // use the result as jrs.path.
        if (type == 0) {
            cmdId = "jrs.save_rpt_ver_prop";
            param.remove("jrs.result");
            String reportPath = (String) param.get("jrs.report");
            param.put("jrs.path", reportPath);
        } else if (type == 1) {
            cmdId = "jrs.save_rst_ver_prop";
            param.remove("jrs.result");
            String reportPath = (String) param.get("jrs.report");
            param.put("resultInReportProp", "true");
            param.put("jrs.path", reportPath);
        } else if (type == 2 || type == 3) {
            cmdId = "jrs.save_rstdoc_ver_prop";
            param.remove("jrs.report");
            param.put("jrs.path", (String) param.get("jrs.result"));
        }
        // The whole changed table, including the type key, is sent after the command.
        query = APIUtil.makeQuery(param);
        URLConnection urlconnection = openCommand(frame, urlString, "?jrs.cmd=" + cmdId + "&" + query);
        APIUtil.checkResponseOK(urlconnection);
        close(urlconnection);
    }

    public static boolean checkPermission(Frame frame, String urlString, String user_name, String path, String permission) throws IOException, JRResponseException {
        boolean result = false;
        // Only the path is escaped with escapeURLPath; the user and permission are appended as
        // given before the whole query goes through replWithEsc.
        String p = CSUtil.escapeURLPath(path) ;
        URLConnection urlconnection = openCommand(frame, urlString, CSUtil.replWithEsc("?jrs.cmd=jrs.check_permission&jrs.user=" + user_name + "&" + "jrs.path" + "=" + p + "&" + "jrs.permission_values" + "=" + permission,
                ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br = new BufferedReader(
                new InputStreamReader(urlconnection.getInputStream()));
        String str = null;

        try {
            if ((str = br.readLine()) != null) {
                // Only the first line counts; no line gives false.
                result = CSUtil.getBoolean(str);
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }

    public static boolean checkPrivilege(Frame frame, String urlString, String user_name, String permission) throws IOException, JRResponseException {
        boolean result = false;
        URLConnection urlconnection =
                openCommand(frame, urlString, CSUtil.replWithEsc("?jrs.cmd=jrs.check_privilege&jrs.user=" + user_name + "&" +
                        "jrs.permission_values" + "=" + permission, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br =
                new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String str = null;

        try {
            if ((str = br.readLine()) != null) {
                // Same first-line boolean rule as checkPermission.
                result = CSUtil.getBoolean(str);
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }
        return result;
    }

    public static boolean isAdminUser(Frame frame, String urlString, String user) throws IOException, JRResponseException {
        boolean result = false;
        URLConnection urlconnection =
                openCommand(frame, urlString, CSUtil.replWithEsc("?jrs.cmd=jrs.is_admin_user&jrs.user=" + user,
                        ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br =
                new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String str = null;

        try {
            // Same first-line boolean rule; no line gives false.
            if ((str = br.readLine()) != null) {
                result = CSUtil.getBoolean(str);
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }
        return result;
    }

    public static boolean isEnableDuration(Frame frame, String urlString) throws IOException, JRResponseException {
        boolean result = false;
        URLConnection urlconnection =
                openCommand(frame, urlString, CSUtil.replWithEsc("?jrs.cmd=jrs.is_enable_duration", ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br =
                new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String str = null;

        try {
            // Same first-line boolean rule; no line gives false.
            if ((str = br.readLine()) != null) {
                result = CSUtil.getBoolean(str);
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }

    private static void doDeploy(Frame frame, String urlString, Hashtable q) throws IOException, JRResponseException {
        // Deploy settings come from q; folder-with-contents defaults to true, the two only-flags
        // to false.
        boolean isLocalDeploy = CSUtil.getBoolean((String) q.get("jrs.is_deploy_locally"), false);
        String deployFrom = (String) q.get("jrs.deploy_from_file");
        int type = CSUtil.parseInt((String) q.get("jrs.node_type"));
        boolean deployFolderData = CSUtil.getBoolean((String) q.get("jrs.folder_with_contents"), true);
        boolean deployFolderSubFolders = CSUtil.getBoolean((String) q.get("jrs.only_deploy_files_and_subfolders"), false);
        boolean deployFolderFiles = CSUtil.getBoolean((String) q.get("jrs.only_deploy_files"), false);
        // For node types 0 and 2 the upload source is the parent folder of the named file, so
        // every file in that folder is uploaded.
        if (type == 0 || type == 2) {
            deployFrom = new File(deployFrom).getParentFile().getPath();
        }
        // Uploads run only for a remote deploy with a source path, and for node type 3 only when
        // one of the three folder options is on.
        if (!isLocalDeploy && deployFrom != null && deployFrom != null && deployFrom.trim().length() > 0 &&
                (type != 3 ||
                        deployFolderData ||
                        deployFolderSubFolders ||
                        deployFolderFiles)) {
            // uploadForDeploy returns line 0 of the CreateFolder reply, while the files were uploaded
            // under line 1; line 0 is what the import command receives as jrs.deploy_key.
            Object deployKey = JRClient.uploadForDeploy(frame, urlString, deployFrom, q, "", null);
            // The key returned by uploadForDeploy travels in the import request as jrs.deploy_key.
            q.put("jrs.deploy_key", deployKey);
        }
        // The client's file separator is sent along with the relative upload paths, which are
        // built with it.
        q.put("FileSeparator", File.separator);
        q.put("jrs.cmd", "jrs.import_resource");
        q.put("jrs.is_plain", "true");

        // An absent flag is sent as false.
        if (q.get("jrs.is_advance_deploy") == null) {
            q.put("jrs.is_advance_deploy", "false");
        }
        // The import is a POST whose body is the whole of q; jrs.cmd is also sent as a request
        // header.
        java.net.HttpURLConnection urlconnection = (java.net.HttpURLConnection)(new jet.net2.URL(new java.net.URL(urlString))).openConnection();
        urlconnection.setRequestMethod("POST");
        JRClient.setUserAgent(urlconnection);

        urlconnection.setRequestProperty("jrs.cmd", "jrs.import_resource");
        urlconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlconnection.setDoOutput(true);
        java.io.BufferedWriter bw =
                new java.io.BufferedWriter(
                new java.io.OutputStreamWriter(urlconnection.getOutputStream()));
        String query = CSUtil.makeNoHeadQuery(q);
        bw.write(query);
        bw.close();
        APIUtil.checkResponseOK(urlconnection);
        JRClient.close(urlconnection);
    }

    public static void advancedDeploy(Frame frame, String urlString, Hashtable param) throws IOException, JRResponseException {
        // Forces advanced mode and node type 3, writing both into the caller's table.
        param.put("jrs.is_advance_deploy", "true");
        param.put("jrs.node_type", String.valueOf(3));
        JRClient.doDeploy(frame, urlString, param);
    }

    public static void deploy(Frame frame, String urlString, Hashtable param) throws IOException, JRResponseException {
        // Forces advanced mode off in the caller's table; the node type stays as given.
        param.put("jrs.is_advance_deploy", "false");
        JRClient.doDeploy(frame, urlString, param);
    }

    private static String joinPath(String uriString, String deployfile, String separator) {
        // Adds the separator only when uriString does not already end with it: /a and b, or /a/
        // and b, both give /a/b.
        if (uriString.endsWith(separator))
            return uriString + deployfile;
        else
            return uriString + separator + deployfile;
    }

    private static String uploadForDeploy(Frame frame, String urlString, String deployfile,
            Hashtable q, String uriString, String deployKey) throws IOException, JRResponseException {
        System.gc();
        Vector response = null;
        if (deployKey == null || deployKey.trim().length() == 0) {
            response = JRClient.sendDeployCommand("CreateFolder", urlString, null, null, null);
            if (response != null) {
                deployKey = (String) response.get(1);
            }
        }
        if (deployKey != null) {
            String dept = deployKey;
            File mainFile = new File(deployfile);
            if (mainFile != null && mainFile.exists()) {
                // deployfile must name a folder, because listFiles returns null for a plain file.
                File[] files = mainFile.listFiles();
                // Paths are built relative to the upload root with File.separator: on a system
                // using '/', files x.cls and sub/y.cls are sent as /x.cls and /sub/y.cls.
                String encURI = (uriString == null || uriString.trim().length() == 0) ? File.separator : uriString;
                encURI = encURI.trim();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    String newEncURI = joinPath(encURI, f.getName(), File.separator);
                    if (f.isDirectory()) {
                        // Subfolders recurse with the same key and a longer relative path; those
                        // calls create no folder and return null.
                        JRClient.uploadForDeploy(frame, urlString, f.getPath(), q, newEncURI, deployKey);
                    } else {
                        JRClient.sendDeployCommand("ReadFile", urlString, f, newEncURI, dept);
                    }
                }
            }
        }
        // Only the top call, which made the folder request, returns a value.
        if (response == null) {
            return null;
        }
        return (String) response.get(0);
    }

    private static Vector sendDeployCommand(String command, String urlString, File openedFile,
            String m, String dept) throws IOException {
        if (command == null) {
            return null;
        }
        System.gc();
        java.net.HttpURLConnection urlconnection = (java.net.HttpURLConnection)(new jet.net2.URL(new java.net.URL(urlString))).openConnection();
        urlconnection.setRequestMethod("POST");
        JRClient.setUserAgent(urlconnection);
        // The boundary text is a run of dashes followed by the current time in hex; the
        // Content-Type header carries it without its first two characters.
        String boundary =
                "-----------------------------"+ Long.toHexString(System.currentTimeMillis());
        String contentType = "multipart/form-data; boundary="+ boundary.substring(2);
        urlconnection.setRequestProperty("Content-Type", contentType);
        urlconnection.setDoOutput(true);

        command = command.trim();
        // CreateFolder sends no body: the command travels in the DeployUploadCmd header and the
        // first two reply lines are returned. This branch returns before close is called.
        if (command.equalsIgnoreCase("CreateFolder")) {
            urlconnection.setRequestProperty("DeployUploadCmd", command);
            BufferedReader response = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
            Vector s = new Vector();
            s.add(0, response.readLine());
            s.add(1, response.readLine());
            response.close();
            return s;
        } else if (command.equalsIgnoreCase("ReadFile")) {
            // The zip entry name defaults to the separator when none is given, and the header
            // value is the command with dept appended.
            if (m == null) m = File.separator;
            urlconnection.setRequestProperty("DeployUploadCmd", command + dept);
            FileInputStream fis = new FileInputStream(openedFile);
            InputStream contentStream = new BufferedInputStream(fis);
            byte[] writeBuffer = new byte[1024];
            int readBytes = 0;
            ZipEntry zipentry = new ZipEntry(m);
            // The file goes out as a single zip entry named m, streamed in 1024-byte chunks;
            // closing the zip stream finishes the entry and the body.
            ZipOutputStream outstream = new ZipOutputStream(urlconnection.getOutputStream());
            outstream.putNextEntry(zipentry);

            while ((readBytes = contentStream.read(writeBuffer, 0, 1024)) >= 0) {
                outstream.write(writeBuffer, 0, readBytes);
            }
            outstream.close();
            contentStream.close();
            fis.close();
        }
        JRClient.close(urlconnection);
        return null;
    }

    public static void connect(Frame frame, String host, int port, String path, boolean isSSL, String user, String password) throws MalformedURLException, IOException, JRResponseException {
        if (host == null || host.trim().length() == 0) {
            // A blank host is rejected before any state changes.
            throw new IllegalArgumentException(JCliResource.getMessage("CLI_ERR_100_HOSTISNULL"));
        }
        // The SSL setting changes before the URL is built and stays changed if the login below
        // fails.
        JRClient.setSSL(isSSL);
        String protocol = "http";
        if (isSSL) {
            protocol = "https";
        }
        if (path == null) {
            path = "";
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        URL url = new URL(protocol, host, port, path);
        // A non-empty user logs in with new credentials, ending any saved session first; otherwise
        // the saved credentials are used.
        if (user != null && !user.equals("")) {
            JRClient.login(frame, url.toString(), user, password);
        } else {
            JRClient.login(frame, url.toString());
        }
    }

    public static String getRealPath(Frame frame, String urlString, String nodename, int versionNumber, int nodeType) throws IOException, JRResponseException {
        Hashtable p = new Hashtable();
        p.put("jrs.cmd", "jrs.get_real_path");
        p.put("jrs.node_name", nodename);
        p.put("jrs.version_number", String.valueOf(versionNumber));
        p.put("jrs.node_type", String.valueOf(nodeType));
        // All four values are sent through openQuery.
        URLConnection urlconnection = openQuery(frame, urlString, p);
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String response = null;

        // Only the first line is returned; null for an empty reply.
        response = br.readLine();
        JRClient.close(urlconnection);
        return response;
    }

	public static int getLatestVersionNumber(Frame frame, String urlString, String path)
			throws MalformedURLException, IOException, JRResponseException {
		// A blank path returns -1 without a request.
		if (path == null || path.trim().length()==0) return -1;
		String p = CSUtil.escapeURLPath(path);
		
		StringBuffer query = new StringBuffer();
		query.append("?").append("jrs.cmd").append("=").
			append("jrs.get_latest_version_number");
		query.append("&").append("jrs.path").append("=").append(p);

		URLConnection urlconnection = openCommand(frame, urlString,
				CSUtil.replWithEsc(query.toString(), ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(urlconnection);

		BufferedReader br = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
		String response = br.readLine();
		br.close();
		JRClient.close(urlconnection);
		// An empty or unparsable reply also gives -1.
		return CSUtil.parseInt(response, -1);
	}


	public static boolean canExportDhtmlResult(Frame parent, String url, Hashtable query) throws MalformedURLException, IOException, JRResponseException
	{
		if (query == null)
			return false;
		Object report = query.get("jrs.report");
		Object catalog = query.get("jrs.catalog");
		Object rpt_ver = query.get("jrs.rpt_version");
		Object cat_ver = query.get("jrs.cat_version");
		// A table without a report gives false without a request.
		if (report == null)
			return false;
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		sb.append("?").append("jrs.cmd").append("=").append("jrs.can_export_dhtml_result");
		// Values are appended without escapeURLPath; only the whole-query replWithEsc pass covers
		// them.
		if (report != null)
			sb.append("&").append("jrs.report").append("=").append((String) report);
		if (catalog != null)
			sb.append("&").append("jrs.catalog").append("=").append((String) catalog);
		if (rpt_ver != null)
			sb.append("&").append("jrs.rpt_version").append("=").append((String) rpt_ver);
		if (cat_ver != null)
			sb.append("&").append("jrs.cat_version").append("=").append((String) cat_ver);
		URLConnection conn = openCommand(parent, url, CSUtil.replWithEsc(sb.toString(), ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();
		reader.close();
		close(conn);
		// The first line is read as a boolean, false when missing.
		return CSUtil.getBoolean(line, false);
	}

	public static Hashtable getCompletedPublishRecords(Frame parent, String url, String id) throws MalformedURLException, IOException, JRResponseException
	{
		// A null id returns null; otherwise the result is a table, possibly empty.
		if (id == null)
			return null;
		StringBuffer sb = new StringBuffer();
		sb.append("?").append("jrs.cmd").append("=").append("jrs.get_succ_info");
		sb.append("&").append("jrs.id").append("=").append(id);
		URLConnection conn = openCommand(parent, url, CSUtil.replWithEsc(sb.toString(), ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		final BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		// Each reply line describes one report sheet in query form.
		line = reader.readLine();
		Hashtable ret = new Hashtable();
		while (line != null)
		{
			Vector results = new Vector();
			String record_type = null;
			Hashtable query = CSUtil.parseQuery(line);
			String report_sheet = (String) query.get("jrs.report_sheet");
			String base_key = "type";
			// count gives the number of publish records. Record i has its type under type{i} and
			// rCounts{i} results, each read from rType_i_j, rStatus_i_j with 2 when absent, and
			// rDetail_i_j. Example: count=1, type0=T, rCounts0=1, rType_0_0=pdf gives one record T
			// with one pdf result of status 2.
			int counts = CSUtil.parseInt((String) query.get("count"), 0);
			for (int i = 0; i < counts; ++i)
			{
				Vector r = new Vector();
				String key = base_key + i;
				record_type = (String) query.get(key);
				key = "rCounts" + i;
				int c = CSUtil.parseInt((String) query.get(key), 0);
				for (int j = 0; j < c; ++j)
				{
					String r_key = "rType_" + i + "_" + j;
					String record_r_type = (String) query.get(r_key);
					r_key = "rStatus_" + i + "_" + j;
					int r_status = CSUtil.parseInt((String) query.get(r_key), 2);
					r_key = "rDetail_" + i + "_" + j;
					String r_detail = (String) query.get(r_key);
					JCliCompletedResultRecord result_record = new JCliCompletedResultRecord(record_r_type, r_status, r_detail);
					r.add(result_record);
				}
				JCliCompletedPublishRecord publish_record = new JCliCompletedPublishRecord(record_type, r, null);
				results.add(publish_record);
			}
			// A line without jrs.report_sheet is dropped; a repeated sheet keeps its last line.
			if (report_sheet != null)
				ret.put(report_sheet, results);
			line = reader.readLine();
		}
		reader.close();
		close(conn);
		return ret;
	}

	public static boolean[] getEnableDisplayPermissions(Frame parent, String url) throws MalformedURLException, IOException, JRResponseException
	{
		BufferedReader reader = null;
		Hashtable query = JRClient.putCommand(null, "jrs.enable_display_permissions");
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = reader.readLine();
		// Three lines are read in reply order, one per flag, each trimmed and parsed as a boolean.
		boolean[] permissions = new boolean[3];
		for (int i = 0; i < permissions.length; ++i)
		{
			permissions[i] = CSUtil.getBoolean(line.trim());
			line = reader.readLine();
		}
		close(conn);
		return permissions;
	}

	public static Hashtable[] getInheritedPermissions(Frame parent, String url, String resourceRes, int queryType) throws MalformedURLException,
		IOException, JRResponseException, ClassNotFoundException
	{
		Hashtable ht = null;
		Hashtable query = putCommand(null, "jrs.get_inherit_permission");
		query.put("jrs.path", resourceRes);
		// queryType travels under the jrs.version_number key.
		query.put("jrs.version_number", String.valueOf(queryType));
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		ObjectInputStream reader = new ObjectInputStream(conn.getInputStream());
		// The reply body is a serialized object read through REPLY_CLASSES, so a class outside
		// that list is rejected by the stream.
		reader.setObjectInputFilter(REPLY_CLASSES);
		ht = (Hashtable) reader.readObject();
		Hashtable permissions[] = new Hashtable[3];
		if (ht != null)
		{
			// The order is role, user, group; a null table leaves all three slots null.
			permissions[0] = (Hashtable) ht.get("jrs.role_permission");
			permissions[1] = (Hashtable) ht.get("jrs.user_permission");
			permissions[2] = (Hashtable) ht.get("jrs.group_permission");
		}
		reader.close();
		close(conn);
		return permissions;
	}

	public static Hashtable[] getPermissions(Frame parent, String url, String resourceRes, int queryType) throws MalformedURLException,
		IOException, JRResponseException, ClassNotFoundException
	{
		Hashtable ht = null;
		Hashtable query = putCommand(null, "jrs.get_permission");
		query.put("jrs.path", resourceRes);
		query.put("jrs.version_number", String.valueOf(queryType));
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		ObjectInputStream reader = new ObjectInputStream(conn.getInputStream());
		// Same filtered read and role, user, group order as getInheritedPermissions.
		reader.setObjectInputFilter(REPLY_CLASSES);
		ht = (Hashtable) reader.readObject();
		Hashtable permissions[] = new Hashtable[3];
		if (ht != null)
		{
			permissions[0] = (Hashtable) ht.get("jrs.role_permission");
			permissions[1] = (Hashtable) ht.get("jrs.user_permission");
			permissions[2] = (Hashtable) ht.get("jrs.group_permission");
		}
		reader.close();
		close(conn);
		return permissions;
	}

	public static String getExportScripts(Frame parent, String url, String[] job_names) throws MalformedURLException, IOException, JRResponseException
	{
		BufferedReader reader = null;
		Hashtable query = putCommand(null, "jrs.export_schedule_to_script_file");
		// Job names are sent as COUNT plus one entry per index: 0, 1 and so on.
		int length = job_names.length;
		query.put("COUNT", String.valueOf(length));
		for (int i = 0; i < length; i++)
		{
			query.put(String.valueOf(i), String.valueOf(job_names[i]));
		}
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		// the first line of the response is skipped
		reader.readLine();
		int responseLength = conn.getContentLength();
		int haveRead = 0;
		// The second line starts the result and later lines are joined with "\n". haveRead counts
		// lines, not characters, when it is compared with the content length.
		line = reader.readLine();
		String str = line;
		while ((responseLength < 0 || haveRead < responseLength) && null != (line = reader.readLine()))
		{
			haveRead++;
			str = str + "\n" + line;
		}
		reader.close();
		close(conn);
		return str;
	}

	public static Properties[] getParseScrips(Frame parent, String url, String scripts) throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		Hashtable ht = null;
		Hashtable query = putCommand(null, "jrs.import_schedule_from_script_file");
		query.put("jrs.import_schedule_scripts", scripts);
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		ObjectInputStream reader = new ObjectInputStream(conn.getInputStream());
		reader.setObjectInputFilter(REPLY_CLASSES);
		ht = (Hashtable) reader.readObject();
		Properties[] p_Array = null;
		// COUNT gives the number of scripts; each index key holds one task in query form, parsed
		// into Properties.
		int length = CSUtil.parseInt((String) ht.get("COUNT"));
		p_Array = new Properties[length];
		if (ht != null)
		{
			for (int i = 0; i < length; i++)
			{
				p_Array[i] = CSUtil.parseQuery((String) ht.get(String.valueOf(i)));
			}
		}
		reader.close();
		close(conn);
		return p_Array;
	}

	public static String[] submitTasks(Frame parent, String url, Properties[] tasks) throws MalformedURLException, IOException, JRResponseException
	{
		BufferedReader reader = null;
		Hashtable query = putCommand(null, "jrs.import_schedule_from_script_file_submit");
		int length = tasks.length;
		query.put("COUNT", String.valueOf(length));
		// Each task is changed in place: certificate paths are uploaded and replaced by server
		// names as in submitTask, then the task is sent as one query string under its index.
		for (int i = 0; i < length; i++)
		{
			Properties task = tasks[i];
			if (CSUtil.getBoolean((String) task.get("jrs.to_version"), false) && CSUtil.getBoolean((String) task.get("jrs.to_version_pdf"), false)
				&& CSUtil.getBoolean((String) task.get("jrs.version_pdf_sign"), true))
			{
				String path = (String) task.get("jrs.version_pdf_digital_path");
				if (path != null)
				{
					File f = new File(path);
					if (f.exists() && !f.isDirectory())
					{
						String fileId = System.currentTimeMillis() + ".pfx";
						sendDeployCommand("ReadFile", url, f, fileId, null);
						task.put("jrs.version_pdf_digital_path", fileId);
					}

				}
			}
			if (CSUtil.getBoolean((String) task.get("jrs.to_disk"), false) && CSUtil.getBoolean((String) task.get("jrs.to_pdf"), false)
				&& CSUtil.getBoolean((String) task.get("jrs.disk_pdf_sign"), true))
			{
				String path = (String) task.get("jrs.pdf_digital_path");
				if (path != null)
				{
					File f = new File(path);
					if (f.exists() && !f.isDirectory())
					{
						String fileId = System.currentTimeMillis() + ".pfx";
						sendDeployCommand("ReadFile", url, f, fileId, null);
						task.put("jrs.pdf_digital_path", fileId);
					}

				}
			}
			if (CSUtil.getBoolean((String) task.get("jrs.to_mail"), false))
			{
				Vector mails = CSMail.getMails(task);
				if (mails.size() > 0)
				{
					Vector jrMails = new Vector();
					int numberOfMails = mails.size();
					for (int j = 0; j < numberOfMails; j++)
					{
						JRMail mail = (JRMail) mails.elementAt(j);// 邮件信息
						Properties mailProperties = mail.toProperties(null);
						if (CSUtil.getBoolean(mailProperties.getProperty("jrs.to_mail_pdf"), false)
							&& CSUtil.getBoolean(mailProperties.getProperty("jrs.mail_pdf_sign"), false))
						{
							// Mail signing reads and writes the task-level mail certificate key,
							// as in submitTask.
							String path = (String) task.get("jrs.mail_pdf_digital_path");
							if (path != null)
							{
								File f = new File(path);
								if (f.exists() && !f.isDirectory())
								{
									String fileId = System.currentTimeMillis() + ".pfx";
									sendDeployCommand("ReadFile", url, f, fileId, null);
									task.put("jrs.mail_pdf_digital_path", fileId);
								}

							}
						}
						jrMails.add(new JRMail(mailProperties));
					}
					task.putAll(CSMail.toProperties(jrMails, null));
				}
			}
			if (CSUtil.getBoolean((String) task.get("jrs.to_FTP"), false))
			{
				Vector ftps = CSUtil.getFTPs(task);//ftps列表
				if (ftps.size() > 0)
				{
					Vector vs = new Vector();
					int sftpsize = ftps.size();
					for (int s = 0; s < sftpsize; s++)
					{
						Hashtable ftp = (Hashtable) ftps.elementAt(s);
						if (CSUtil.getBoolean((String) ftp.get("jrs.ftpPdf"), false) && CSUtil.getBoolean((String) ftp.get("jrs.ftpPdfSgn"), false))
						{
							String path = (String) ftp.get("jrs.ftpPdfDP");
							if (path != null)
							{
								File f = new File(path);
								if (f.exists() && !f.isDirectory())
								{
									String fileId = System.currentTimeMillis() + ".pfx";
									sendDeployCommand("ReadFile", url, f, fileId, null);
									ftp.put("jrs.ftpPdfDP", fileId);
								}

							}
						}
						vs.add(ftp);
					}
					Hashtable hs = CSUtil.toProperties(vs, null);
					task.putAll(hs);
				}
			}
			String key = String.valueOf(i);
			String value = CSUtil.makeQuery(task);
			query.put(key, value);
		}
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();
		// The reply lines become job ids in order; the array has one slot per submitted task.
		String[] jobId_Array = new String[length];
		int j = 0;
		while (line != null)
		{
			jobId_Array[j] = line;
			line = reader.readLine();
			j++;
		}
		reader.close();
		close(conn);
		return jobId_Array;
	}

	public static boolean[] getActionEditPermissions(Frame parent, String url) throws MalformedURLException, IOException, JRResponseException
	{
		BufferedReader reader = null;
		Hashtable query = JRClient.putCommand(null, "jrs.adaptor_edit_permissions");
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = reader.readLine();
		boolean[] permissions = new boolean[3];
		for (int i = 0; i < permissions.length; ++i)
		{
			// Same three-line boolean reading as getEnableDisplayPermissions.
			permissions[i] = CSUtil.getBoolean(line.trim());
			line = reader.readLine();
		}
		close(conn);
		return permissions;
	}

	public static String[] getAllCoditionTrggersName(Frame parent, String url) throws MalformedURLException, IOException, JRResponseException
	{
		String[] coditionTrggersName = null;
		BufferedReader reader = null;
		Hashtable query = JRClient.putCommand(null, "jrs.get_all_conditon_triggers_name");
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();
		if (line != null)
		{
			// The first line holds the names separated by semicolons; StringTokenizer skips empty
			// names. No line gives null rather than an empty array.
			StringTokenizer st = new StringTokenizer(line, ";");
			int triggersNumber = st.countTokens();
			coditionTrggersName = new String[triggersNumber];
			int i = 0;
			while (st.hasMoreTokens())
				coditionTrggersName[i++] = st.nextToken();
		}
		close(conn);
		return coditionTrggersName;
	}

	public static void createConditionTrigger(Frame parent, String url, String triggerName, String triggerDescription) throws MalformedURLException, IOException,
		JRResponseException
	{
		Hashtable query = JRClient.putCommand(null, "jrs.create_condition_trigger");
		// Name and description are sent only when non-null.
		if (triggerName != null)
			query.put("TriggerName", triggerName);
		if (triggerDescription != null)
			query.put("TriggerDescription", triggerDescription);
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}

	public static boolean IsEnableDynamicResource(Frame parent, String url) throws MalformedURLException, IOException, JRResponseException
	{
		Hashtable query = JRClient.putCommand(null, "jrs.admin_enable_dynamic_resource");
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = reader.readLine();
		// Only the first line counts, trimmed and parsed as a boolean.
		boolean ret = CSUtil.getBoolean(line.trim());
		close(conn);
		return ret;
	}

	public static Hashtable getMediaTray(Frame parent, String url) throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		Hashtable ht = null;
		Hashtable query = putCommand(null, "jrs.get_mediatray");
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		ObjectInputStream reader = new ObjectInputStream(conn.getInputStream());
		// Read through the same REPLY_CLASSES filter as the permission tables.
		reader.setObjectInputFilter(REPLY_CLASSES);
		ht = (Hashtable) reader.readObject();
		reader.close();
		close(conn);
		return ht;

	}

	public static String[] getPaperList(Frame parent, String url) throws MalformedURLException, IOException, JRResponseException
	{
		String[] paperNameArray = null;
		BufferedReader reader = null;
		Hashtable query = putCommand(null, "jrs.get_paperlist");
		URLConnection conn = openQuery(parent, url, query);
		APIUtil.checkResponseOK(conn);
		StringBuffer sb = new StringBuffer();
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();
		if (line != null)
		{
			// Paper names come from the first line, split on semicolons; no line gives null.
			StringTokenizer st = new StringTokenizer(line, ";");
			int paperNumber = st.countTokens();
			paperNameArray = new String[paperNumber];
			int i = 0;
			while (st.hasMoreTokens())
				paperNameArray[i++] = st.nextToken();
		}
		reader.close();
		close(conn);
		return paperNameArray;
	}

	public static int checkValidation(Frame parent, String url, String query) throws IOException, JRResponseException
	{
		URLConnection conn = null;
		// query is the caller's complete command string, including its leading '?', and is escaped
		// as a whole.
		conn = openCommand(parent, url, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		BufferedReader reader = null;
		String line = null;
		int ret = -1;
		try
		{
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			if ((line = reader.readLine()) != null)
			{
				try
				{
					// The first line is the result code; a missing or non-numeric line gives -1.
					ret = Integer.parseInt(line);
				}
				catch (NumberFormatException e1)
				{
					ret = -1;
				}
			}
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception eXp)
				{
					JDebug.WARNING(eXp);
				}
			}
		}
		return ret;
	}
}
