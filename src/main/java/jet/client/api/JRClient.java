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

public class JRClient {
	
	static JRAuth INFO = new JRAuth();
	
	static{
		Authenticator.setDefault(INFO);
	}
	
	static JRClient P_TASK_DISK = new JRClient();
	
	public static final int vOff = 0;
	public static final int vDebug = 1;
	public static final int vError = 4;
	
	final static Hashtable I = new Hashtable(8);
	
	static String Z = null;
	
	static String C=null;
	
	static String B="";
	static String D="";
	
	static String F="";
	static String J="";
	
	private static boolean P_TASK_MAIL = false;
	private static boolean P_TASK_PRINT = false;
	private static boolean P_TASK_PUBLISH = false;
	private static boolean P_TASK_UPDATE = true;
	private static boolean P_TASK_VALUE_TRIGGER = false;

	static{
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
        JDebug.setDebugLevel(vOff | level);
    }		
    
    /**
     * set log file for console
     *
     * @param file the log file
     */    
    public static boolean setLogFile(String file) 
    {
    	boolean result = true;
    	String tmp = file;
    	if (null == tmp) {
    		JDebug.setLog(tmp);
    		return result;
    	}
        if (tmp.equals("")) {
        	tmp = "JReport.log";
        } else {  
	        int idx = tmp.lastIndexOf("\\");
	        String name = tmp.substring(idx + 1, tmp.length()); 
	        if (name.equals("")) {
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
		return P_TASK_UPDATE;
	}
	
	/**
	 * The KeepAlive value is assigned the input value.
     *
     */
	public static void setKeepAlive(boolean keepAlive) {
		JRClient.P_TASK_UPDATE = keepAlive;
	}
	
	/**
	 * To determine if a POST is used as default method.
	 * 
	 * @return true if use post as default method;else false.
	 */
	public static boolean ifUsePostAsDefaultMethod() {
		return P_TASK_PUBLISH;
	}
	
	/**
	 * To set if a GET will be used as default method.
	 */
	public static void useGetAsDefaultMethod() {
		P_TASK_PUBLISH = false;
	}

	/**
	 * To set if a POST will be used as default method.
	 */	
	public static void usePostAsDefaultMethod() {
		P_TASK_PUBLISH = true;
	}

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
		int paramPos = url.indexOf("?");
		url = CSUtil.replWithEsc(url.substring(0, paramPos), ".=_-|;&<>$/:?\"") + url.substring(paramPos);
    	
		return JRClient.openConnection(frame, new URL(url));
    }
	
	public static URLConnection openConnection(Frame frame, URL url)
        throws IOException
    {
    	URLConnection hc = JRClient.getConnection(url);

    	return JRClient.openConnection(frame, hc);    	
    }	
	
    public static URLConnection openConnection(Frame frame, URLConnection hc) 
    	throws IOException
    {
    	return JRClient.openConnection(frame, hc, true);
    }
    
    public static URLConnection openConnection(Frame frame, URLConnection hc, boolean doSend) 
		throws IOException
	{
    	return JRClient.INFO(frame, hc, doSend, false);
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
	private static URLConnection INFO(Frame frame, URLConnection hc, boolean doSend, boolean useSavedAuthKey) throws IOException {
		URLConnection result = hc;
        String paras = null;
        
        if (P_TASK_PUBLISH && hc instanceof java.net.HttpURLConnection &&
            "POST".equalsIgnoreCase(((java.net.HttpURLConnection)hc).getRequestMethod())) {
            String urlStr = ((java.net.HttpURLConnection)hc).getURL().toString();
            int pos = urlStr.indexOf("?");
            if (pos > 0) {
                URL url = new URL(urlStr.substring(0, pos));
                
                java.net.HttpURLConnection conn = (java.net.HttpURLConnection)(new jet.net2.URL(url)).openConnection();
                conn.setRequestMethod("POST");
                P_TASK_MAIL(conn);
                conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");   
                paras = urlStr.substring(pos + 1);
                
                result = conn;
            }
        }
        
        I.put(result, new AuthInfo(frame, doSend, useSavedAuthKey));
        P_TASK_DISK(result, paras);
        
        I.remove(result);

        if (P_TASK_UPDATE(result) || P_TASK_VALUE_TRIGGER(result)) {
        	String title = null;
        	if (P_TASK_UPDATE(result)) {
        		title = JCliResource.getMessage("CS_MSG_147");
			} else {
				title = JCliResource.getMessage("CS_MSG_148");
			}
            Frame f = null == frame
                ? new Frame()
                : frame;
            int option = ShowMessageDialog.showConfirmDialog(f, JCliResource.getMessage("CS_MSG_158"), title, JOptionPane.YES_NO_OPTION);
            if (null == frame) {
				f.dispose();
            }
            if (option == JOptionPane.YES_OPTION) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(hc.getInputStream()));
                String line = "";
                String linein = "";
                String urlStr = hc.getURL().toString();
                String url = urlStr.substring(0, urlStr.indexOf('?'));
                while (null != (linein = rd.readLine())) {
                	line += linein + "&";
                }
                if (line.indexOf("isWait=true") >=0) {
					line = line.substring(0, line.length() - 1);
                } else {
					line += "isWait=true";
                }
				
                
                URLConnection c = getConnection(new URL(url));
                result = c;
                if (c instanceof java.net.HttpURLConnection) {
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection)c;
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");	
                    result = conn;
                }
                P_TASK_DISK(result, line);                
            } else { //NO_OPTION
            	Frame f2 = null == frame
            		? new Frame()
            		: frame;
				if (P_TASK_UPDATE(result)) {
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
	
	private static void P_TASK_DISK(URLConnection conn, String paras) throws IOException {
		P_TASK_PRINT(conn);
		if (null != paras
			&& 0 < paras.length()) {
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(paras);
			wr.close();	
        }
        conn.getHeaderField(0);
		P_TASK_PUBLISH(conn);		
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
        	int idx = url.indexOf("?");
			if (idx > 0) {
				purl = url.substring(0, idx);
			}
				
			urlc = JRClient.openConnection(frame, purl + "?jrs.cmd=jrs.get_current_user");
			APIUtil.checkResponseOK(urlc);				
			currentUser = urlc.getHeaderField("jrs.currentuser");
		} catch (MalformedURLException e) {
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
		return JRClient.B;
	}
	
	
	/** 
	 * Set the current user that login server. 
	 *
	 * @param user the user
	 */
	
	public static void setUser(String user){
		JRClient.B = user;
		if(user==null) {
			JRClient.B = "";
		}
		P_TASK_PRINT = true;
	}
	
	/**
	 * Set the password for the current user. 
	 * See {@link #getPassword() getPassword()}.
	 *
	 * @param password
	 */
	public static void setPassword(String password){
		JRClient.D = password;
		if(password==null) {
			JRClient.D = "";
		}
		P_TASK_PRINT = true;
	}
	
	/**
	 * Get the password for the current user. 
	 * See {@link #setPassword(String) setPassword(String)}.
	 *
	 * @return the password
	 */
	public static String getPassword(){
		return JRClient.D;
	}
	
	/**
     * Allows the client to set an authenticated proxy user.
     * @param user userName for the proxy.
     */
	public static void setProxyUser(String user) {
	    F = user;
	    if(user==null) {
	        F = "";
        }
	    P_TASK_PRINT = true;
	}
	
	/**
	 * Allows the client to set an authenticated proxy password.
	 * @param password password for the proxy.
	 */   
	public static void setProxyPassword(String password) {
	    J = password;
	    if(password==null) {
			J = "";
		}
	    P_TASK_PRINT = true;
	}	
	
	private static void clear(){
		JRClient.Z = null;
		JRClient.B = "";
		JRClient.D = "";
	}
	
	private static void P_TASK_MAIL(URLConnection conn){
		conn.setRequestProperty("User-Agent", "JRViewer/1.00 JRClient-API/1.11");
	}
	
	private static void P_TASK_PRINT(URLConnection conn){
	}
	
	private static void P_TASK_PUBLISH(URLConnection conn){
	}
    
    private static boolean P_TASK_UPDATE(URLConnection conn) {
     	String msgWait = conn.getHeaderField("wait");
     	if (null == msgWait) {
			return false;
     	}
     	if (msgWait.equals("waituser")) {
			return true;
     	}
     	return false;
    }
    
    private static boolean P_TASK_VALUE_TRIGGER(URLConnection conn) {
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
		jet.net2.URL.setSoTimeout(timeout * 1000);
    }
    
    /**
     * Gets the current setting for the socket timeout.
     * @return integer representing the socket timeout value in seconds
     */
    public static int getSocketTimeout() {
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
        String host = proxyHost == null ? "" : proxyHost.trim();
        String port = proxyPort == null ? "" : proxyPort.trim();

        if (port.length() != 0) 
        {
            try {
                int p = Integer.parseInt(port);
                if (p <= 0 || p > 65535) 
                {
                    throw new Throwable();
                }
            } catch (Throwable t) {
                throw new Exception(JCliResource.getMessage("CLI_ERR_2", proxyPort));
            }
        }    	
        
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
		if(P_TASK_MAIL){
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
		if(P_TASK_MAIL){
			port = System.getProperty("https.proxyPort");
		}else{
			port = System.getProperty("http.proxyPort");
		}

		return port;
	}	
	
    public static URLConnection getConnection(URL url) throws IOException {
        URLConnection urlc = (new jet.net2.URL(url)).openConnection();
        if(urlc != null){
        	P_TASK_MAIL(urlc);
        }
        if (P_TASK_PUBLISH && urlc instanceof java.net.HttpURLConnection) {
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
		if (null != serverURL && 0 < serverURL.trim().length()) {
			purl = APIUtil.formatServerURL(serverURL);
        	int idx = purl.indexOf("?");
			if (idx > 0) {
				purl = purl.substring(0, idx);
			}
		}
		
		urlc = JRClient.openConnection(frame, purl + "?jrs.cmd=jrs.login");
		APIUtil.checkResponseOK(urlc);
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
		if (null != JRClient.B && !JRClient.B.equals("")) {
	    	try{
	    		logout(serverURL);
	    	}catch(Exception e){
	    		JDebug.WARNING(e);
	    	}
		}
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
				urlc =JRClient.INFO(null, JRClient.getConnection(new URL(logoutCmd)), true, true);
				
				APIUtil.checkResponseOK(urlc);			
				if (urlc instanceof HttpURLConnection) {
					((HttpURLConnection)urlc).removeAuthInfoFromCache(Z);
				}
                JRClient.close(urlc);
			} finally {			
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
		    			
		urlc = JRClient.INFO(null, JRClient.getConnection(new URL(purl + "?" + "jrs.cmd" + "=" + "jrs.is_wait_user")), true, true);
		APIUtil.checkResponseOK(urlc);
		rd = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
	    data = rd.readLine();	
	    	
	    if (null == data) {
	    	return false;
	    }
	    if (data.indexOf("isWaitUser=true") >= 0) {
	       return true;
	    } else {
			return false;
		}
	}
	
	public static Vector getScheduleFiles(Frame frame, String currentSvr) throws MalformedURLException, IOException, JRResponseException {
		Vector result = null;
		String fileList = currentSvr + "?jrs.cmd=jrs.get_schedule_files";
		new URL(fileList);
		URLConnection urlc = JRClient.openConnection(frame, fileList);
		APIUtil.checkResponseOK(urlc);		
		BufferedReader rd = null;
		int fileCount = 0;
		try {
			rd = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			fileCount = Integer.parseInt(rd.readLine());
			String next;
			if(fileCount > 0){
	    		result = new Vector(fileCount);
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
		
		urlc = JRClient.INFO(null, JRClient.getConnection(new URL(purl + "?" + "jrs.cmd" + "=" + "jrs.export_schedule_to_file" + "&exportfile=" + fileName + "&d1=" + CSUtil.replWithEsc(tasks))), true, true);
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
		
		urlc = JRClient.INFO(null, JRClient.getConnection(new URL(purl + "?" + "jrs.cmd" + "=" + "jrs.import_schedule_from_file" + "&importfile=" + fileName)), true, true);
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
	
	public static boolean hasPermissionOk(Frame frame, String currentSvr, String resposity, String reportName) throws MalformedURLException, IOException, JRResponseException {
		Hashtable params = null;
		URLConnection urlc = null;
		String key = "jrs.export_permission_is";
		params = currentTimeMillis(params, key);
		params.put("jrs.catalog", resposity);
		params.put("jrs.report", reportName);
		urlc = add(frame, currentSvr, params);

		APIUtil.checkResponseOK(urlc);
		String line = null;
		String lastLine = null;
		BufferedReader br = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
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
		return CSUtil.getBoolean(lastLine, false);
	}
	public static void changePassword(Frame frame, String currentSvr, String userName, String oldPassword, String newPassword, String confirmPassword) throws MalformedURLException, IOException, JRResponseException{
		URLConnection urlc = null;
		if(oldPassword == null){
			oldPassword = "";
		}
		if(newPassword == null){
			newPassword = "";
		}
		if(confirmPassword == null){
			confirmPassword = "";
		}
        login(frame,currentSvr);
		
		StringBuffer buf = new StringBuffer();
		buf.append("jrs.cmd=").append("jrs.change_password");
		buf.append("&jrs.uid=").append(CSUtil.replWithEsc(QOIV(new String(Base64.encode(userName)))));
		buf.append("&jrs.password").append("=").append(oldPassword.length()==0 ? "" : CSUtil.replWithEsc(QOIV(new String(Base64.encode(oldPassword)))));
		buf.append("&jrs.new_password").append("=").append(newPassword.length()==0 ? "" : CSUtil.replWithEsc(QOIV(new String(Base64.encode(newPassword)))));
		buf.append("&jrs.confirm_new_password").append("=").append(confirmPassword.length()==0 ? "" : CSUtil.replWithEsc(QOIV(new String(Base64.encode(confirmPassword)))));
		String params = buf.toString();
		String url = APIUtil.formatServerURL(currentSvr);
		urlc = getConnection(new URL(url));
		if(urlc instanceof java.net.HttpURLConnection){
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection)urlc;
			conn.setRequestMethod("POST");	
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			P_TASK_PRINT(conn);
				
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(params);
			wr.close();			
			
		}else{
			urlc = WARNING(frame, APIUtil.formatServerURL(currentSvr), "?" + params);
		}
		
		urlc.getHeaderField(0);
		P_TASK_PUBLISH(urlc);
		APIUtil.checkResponseOK(urlc);
		JRClient.close(urlc);
		if(userName.equals(getUser())){
			setPassword(newPassword);
		}
	}
	
	// reverses the string, then swaps characters at even positions with their mirrored counterparts
	private static String QOIV(String s){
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
		String cmd = "?jrs.cmd=jrs.del_rst_ver&jrs.version_id=" + CSUtil.replWithEsc(version) + "&" + "jrs.report" +"="+ rept;

		String query =CSUtil. replWithEsc(cmd, ".=_-|;&<>$/:?\"");
		URLConnection conn = WARNING(frame, server, query);

		APIUtil.checkResponseOK(conn);

		JRClient.close(conn);
	}
}
