package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.Param;
import jet.cs.ParseParamValuesException;

public class JRClient {

	/**
	 * One JRAuth instance is shared by every caller of this class, and getJRAuth returns that same
	 * instance.
	 */
	static JRAuth INFO = new JRAuth(); 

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
		String encodeResultPath = CSUtil.escapeURLPath(resultPath);
		// The escaped path is sent twice, as jrs.path and as jrs.report.
		String query = "?jrs.cmd=jrs.get_rst_vers"
						+ "&jrs.path=" + encodeResultPath
						+ "&" + "jrs.report" + "=" + encodeResultPath;

		BufferedReader	reader = null;
		try{
			// This character list also includes the backslash, which the other version list
			// requests leave out.
			URLConnection	conn = WARNING(frame, jrserver, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"\\"));
			APIUtil.checkResponseOK( conn );
			reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
			String versionCountStr = reader.readLine();
			String versionStr = null;
			// The first line is the record count. A missing or non-numeric line throws
			// NumberFormatException, which is not caught here.
			int versionCount = Integer.parseInt(versionCountStr);
			// The vector can hold fewer than versionCount records. The loop stops at the end of
			// the stream, and lines rejected by convertEscapes are dropped. Lines after the
			// counted ones are never read.
			for (int i = 0; i < versionCount; i++) {
				if( (versionStr=reader.readLine()) == null ){
					break;
				}
				VersionRecord record = convertEscapes(versionStr);				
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
   URLConnection	conn = WARNING(frame, jrserver, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
   APIUtil.checkResponseOK( conn );
   reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
   String versionCountStr = reader.readLine();
   String versionStr = null;
   int versionCount = Integer.parseInt(versionCountStr);
   for (int i = 0; i < versionCount; i++) {
       if( (versionStr=reader.readLine()) == null ){
                  break;
      }
      VersionRecord record = convertEscapes(versionStr);				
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
   // Unlike the other version requests, the path is not passed through escapeURLPath here. It is
   // sent as jrs.result rather than jrs.report.
   String query = "?jrs.cmd=jrs.get_rst_doc_vers"
   			+ "&jrs.path=" + resultPath
   			+ "&" + "jrs.result" + "=" + resultPath;
	BufferedReader	reader = null;
try{
  URLConnection	conn = WARNING(frame, jrserver, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
  APIUtil.checkResponseOK( conn );
  reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
  String versionCountStr = reader.readLine();
  String versionStr = null;
  int versionCount = Integer.parseInt(versionCountStr);
  for (int i = 0; i < versionCount; i++) {
	if( (versionStr=reader.readLine()) == null ){
		   break;
	}
	VersionRecord record = convertEscapes(versionStr);				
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
		catalogPath = CSUtil.escapeURLPath(catalogPath);
		String query = "?jrs.cmd=jrs.get_cat_vers"
						+ "&jrs.catalog=" + catalogPath;
		BufferedReader	reader = null;
		try{
			URLConnection	conn = WARNING(frame, jrserver, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK( conn );
			reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
			String versionCountStr = reader.readLine();
			String versionStr = null;
			int versionCount = Integer.parseInt(versionCountStr);
			for (int i = 0; i < versionCount; i++) {
				if( (versionStr=reader.readLine()) == null ){
					break;
				}
      				VersionRecord record = convertEscapes(versionStr);
      				if(record != null)
				result.addElement(record);
			}
		}catch(Exception ex){
			// Every failure here is logged and not thrown, including a bad response or a bad count
			// line. The caller then gets an empty or partly filled vector.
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
	// The node path is added without escapeURLPath.
	String query = "?jrs.cmd=jrs.get_node_prop"
				+"&jrs.path="+nodePath;
	BufferedReader reader=null;
	try{
URLConnection conn=WARNING(frame,jrserver,CSUtil.replWithEsc(query,".=_-|;&<>$/:?\""));
APIUtil.checkResponseOK(conn);
reader=new BufferedReader(
	new InputStreamReader(conn.getInputStream())); 
// Only the first response line is read. It holds all the properties as one query string.
String str=reader.readLine();
result=addUrlPaths(str);   
}catch(Exception ex){
	// Any failure is logged and null is returned, the same result as an empty response.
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

private static NodeProp addUrlPaths(String queryStr){
NodeProp result=null;
// A null line gives null. Missing keys fall back to false for the flags and to -1 for
// jrs.maxversion.
if(queryStr!=null){
	Hashtable queryTable=CSUtil.parseQuery(queryStr);
	// The three permission entries are nested query strings. Each is unescaped with convertEscapes
	// before it is parsed into its own table.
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
	Hashtable hashtable = currentTimeMillis(null, "jrs.set_jdbc_connection");
	// An empty URL or driver is left out. An empty user or password is still sent; only null
	// leaves those out.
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
	
	URLConnection		conn = add(frame, jrserver, hashtable);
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
		// The default report sheet is the empty string.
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
			ResourcePathInfo info =  addURLPath(null, jrserver, h);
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
		
		// Only the file name is escaped; sheetName is appended exactly as given.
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
		// The sheet name is appended without escaping.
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
		 String url = countTokens(jrserver,
			"?jrs.cmd=jrs.get_ver_param&jrs.version_id=" + CSUtil.replWithEsc(versionFileName));
		 return append(frame,url);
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
		// sheetName is sent as jrs.report without escaping, and the result type is always
		// jrs.result.
		String url = countTokens(jrserver,
			"?jrs.cmd=jrs.get_ver_param&jrs.version_id=" + CSUtil.replWithEsc(versionFileName)
			+ "&" + "jrs.result_type" + "=" + "jrs.result"
			+ "&" + "jrs.report" + "=" + sheetName);
		return append(frame,url);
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
		// This writes into the caller's table and replaces any jrs.cmd already there.
		specs.put("jrs.cmd", "jrs.get_ver_param");
		String url = countTokens(jrserver, CSUtil.makeQuery(specs));
		return append(frame,url);
		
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
		String url = countTokens(jrserver,
			"?jrs.cmd=jrs.get_schd_param&jrs.task_id=" + CSUtil.replWithEsc(scheduleID));
		return append(frame,url);
		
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
            String url = countTokens(jrserver,
                    "?jrs.cmd=jrs.get_active_param&jrs.task_id=" + CSUtil.replWithEsc(taskID)
                    + "&" + "jrs.param_file" + "=" + CSUtil.replWithEsc(paramFileName));
            return append(frame,url);
        }

 private static String append(Frame frame,String url) 
 throws MalformedURLException, IOException, JRResponseException{
	 // Sends the full URL and returns the body as text. Each line is followed by "\n", whatever
	 // line end the server used.
	 StringBuffer sb = new StringBuffer();
	 URLConnection	conn = openConnection(frame, url);
	 APIUtil.checkResponseOK( conn );
	 BufferedReader reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
	 String str=null;
	 int contentCnt = 0;
	 int contentLength = conn.getContentLength();
	 // Each line counts its characters plus 2 for its line end. With Content-Length 10 and lines
	 // "abcd" and "ef", the count goes 6 then 10, and reading stops even if more lines follow. A
	 // length of -1 (unknown) reads until the end of the stream.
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
 private static Vector charAt(Frame frame,
                                                                           String jrserver,
                                                                           int taskType)
        throws MalformedURLException, IOException, JRResponseException
 {
    Vector tasks = new Vector();
    String command = "?" + "jrs.cmd" + "=";
    // Any taskType other than 0, 1 or 2 leaves the command value empty. The request is still sent,
    // and with no matching case below, no line is added.
    switch ( taskType ) {
        case 0: command += "jrs.get_schedules"; break;
        case 1: command += "jrs.get_active"; break;
        case 2: command += "jrs.get_completed";break;
    }
    URLConnection		conn = WARNING(frame, jrserver, command);
	APIUtil.checkResponseOK(conn);
    BufferedReader	reader = new  BufferedReader(new InputStreamReader(conn.getInputStream()));
    String line = null;
    int contentCnt = 0;
    int contentLength = conn.getContentLength();
    // Uses the same length rule as append: the line length plus 2, or read to the end of the
    // stream when the length is unknown.
    while( (contentLength < 0 || contentCnt < contentLength )
			&& null != (line  = reader.readLine()) ){
    	contentCnt += line.length() + 2;	
    	// The element type follows taskType: 0 stores the parsed query table itself, 1 an Active,
    	// and 2 a Completed.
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

 private static void checkEnv(Frame frame, String jrserver, int type, String ID)
        throws MalformedURLException, IOException, JRResponseException
 {
    // Type 0 deletes a schedule and type 1 stops a task, both keyed by jrs.task_id. Type 2 deletes
    // a completed task and is keyed by jrs.id instead. Any other type sends an empty command.
    String command = "?" + "jrs.cmd" + "=";
    switch ( type ) {
        case 0: command += "jrs.del_schedule&jrs.task_id=" + CSUtil.replWithEsc(ID); break;
        case 1: command += "jrs.stop_task" + "&jrs.task_id=" + CSUtil.replWithEsc(ID); break;
        case 2: command += "jrs.del_completed" + "&jrs.id=" + CSUtil.replWithEsc(ID); break;
    }
    // Among these requests, only this one passes the server URL through APIUtil.formatServerURL
    // first.
    URLConnection		conn = WARNING(frame, APIUtil.formatServerURL(jrserver), command);
	APIUtil.checkResponseOK( conn );
	close(conn);
 }

 /**
  * Parse parameter descriptions from the stream into vectors of Param.
 **/
 private static Vector[] checkResponseOK(BufferedReader reader, Hashtable validOps) throws IOException { 			
 	return Param.parseParamDescStream(reader, validOps);
 }

 /**
 * Translate the params query into a table of param values
 *
 * @param query 
 * @param paramDescs
 **/
 private static Hashtable clone(String query, Vector paramDescs)
 throws ParseParamValuesException {
 	return CSUtil.parseParamValues(query, paramDescs);
 }

 /**
  * Translate the JRServer node query table into a NodeInfo object.
  */
 private static NodeInfo close(String name, Hashtable queryTable){ 
 	// The node type is narrowed to a byte, so values outside -128..127 wrap; for example, 200
 	// becomes -56. lastModifiedTime is read as milliseconds since the epoch, and isDynamic
 	// defaults to false when absent.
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
 private static VersionRecord convertEscapes(String str){
	// Parses one line of a version list. A null line, or a line that does not start with
	// "/?vEriD?/", gives null.
	if(str==null){
	return null;	
	}
	VersionRecord result=null;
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
		// The markers must come in this order, and the record id must not be empty. "/?vEriD?/" is
		// 9 characters long, so vERrPtIdx has to be at least 10. Any other line yields null, and
		// the caller drops it.
		if(vERrPtIdx>vEriD_lEn
			&&vERdTIdx>vERrPtIdx
			&&vERtsTrIdx>vERdTIdx
			&&vERpMIdx>vERtsTrIdx
		){
			// A version file list is parsed only when the line has no report result types. When
			// both are present, the next branch is taken and the file list is not parsed
			// separately.
			if (versionFilesIdx>0&&reportResultTypesIdx<0){
				// The file list is everything after "jrs.version_files", read as one query string.
				Properties files=CSUtil.parseQuery(
					str.substring(versionFilesIdx+"jrs.version_files".length()));				
				// The constructor arguments do not follow the marker order. The third argument is
				// the text between "/?vERpM?/" and "jrs.version_number". The fourth and fifth are
				// the two fields that come before "/?vERpM?/" on the line.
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
        			// The report result types take the rest of the line, and the auto-delete
        			// method ends where they begin.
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
				// With neither trailing section present, the auto-delete method runs to the end of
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
 private static String countTokens(String original, String added0){
 	// No separator is added, so added0 must begin with "?" when original has no query part.
 	return new StringBuffer().append(original).append(added0).toString();
 }

 /*
  * Initializes a new java.util.Hashtable with the JRServer command key,
  * or adds the JRServer command key to the specified Hashtable.
  */
 private static Hashtable currentTimeMillis(Hashtable parameterTable, String command) {
 	// When a table is given, it is reused and changed in place. A null command leaves any existing
 	// jrs.cmd as it is.
 	Hashtable commandTable =
 		(parameterTable == null) ? new Hashtable() : parameterTable;
 	if (command != null) {
 		commandTable.put("jrs.cmd", command);
 	}
 	return commandTable;
 }
 
	private static Hashtable decode(Hashtable params) {
		// Changes params in place when it is not null. The task class and a result type of "0"
		// overwrite any values already there.
		Hashtable table = currentTimeMillis(params,"jrs.run_vw");
		table.put("jrs.task_class",
		"jet.server.schedule.jrtasks.ViewRptTask");
		table.put("jrs.result_type", String.valueOf(0));

		return table;
	}

    protected static JRAuth getJRAuth() { return INFO; }
    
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
		
		// Fills the last two options of the full form with false and 20.
		return exportTempResult(jrserver, tmpName, fileName,
						        media, format, postPrfix, ftpAddress, ftpUsername, ftpPassword,
						        useMultiDigit, replaceName, versionType, 
						        isFirst , isTwice, isMerge, folder, 
						        useFront, addTimestampDirectory,
						        average, deleteLessVersion, 
						        needDate, lowDate, highDate, staff, changeResultFileName, autoSelectParameterDynamically, false, 20);
	}
}
