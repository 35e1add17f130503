/*
 * Fetches report parameter descriptions from a report server and manages the server-side parameter
 * engine those requests create. Each request is a Hashtable of jrs.* fields, including jrs.cmd,
 * turned into a query by CSUtil.makeQuery, appended to a server URL and opened through JRClient;
 * APIUtil checks the response before Param parses its body. The static fields are shared state:
 * jrsvrUrl must be set through setServerURL before the catalog-based lookup, the engine lookup or
 * engine removal, and the engineID recorded by fetchParams is what getReportParamsFromEngine and
 * removeParamEngine send back.
 */
package jet.cs.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.ResourcePathInfo;
import jet.cs.CSUtil;
import jet.cs.Param;

public class ParamsTookit {

    /**
     * Engine id from the latest successful parameter fetch; null before any fetch or when the
     * server sends no such header.
     */
    static public String engineID = null;
    static public String jrsvrUrl = null;

    public static void setServerURL(String svrUrl) {
        jrsvrUrl = svrUrl;
    }
    
    /**
     * Re-queries the recorded engine with one changed parameter value; any failure, including the
     * NullPointerException Hashtable throws for a null engineID, name or value, is printed and
     * yields an empty Vector.
     */
    static public Vector getReportParamsFromEngine(String paramName, String paramValue) {
        Vector params = new Vector();
        try{
            URL url = null;
            Hashtable requestParams = createCommandParams(null, "jrs.get_all_rpt_params");
            requestParams.put("jrs.param_engineid", engineID);        
            requestParams.put("jrs.param_name", paramName);
            requestParams.put("jrs.param_value", paramValue);
            URLConnection con = buildConnection(jrsvrUrl, requestParams);
            APIUtil.checkResponseOK(con);
            InputStream is = con.getInputStream();
            if( is != null ) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                params = parseParams(reader, null);
                reader.close();
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * Resolves args as a resource path, copies the recognised jrs.* entries of props into the
     * request and sends it to the URL derived from args rather than to jrsvrUrl; both versions
     * default to -1 when absent.
     */
    public static Vector getReportParams(String args, Hashtable props) throws MalformedURLException, IOException,JRResponseException {
        Vector params = new Vector();
        
        // modify the URL for resource infomation mapping
        String resourcePath = args;
        // Needed because resolveResource reads props and writes the resolved catalog and report
        // back into it.
        if (props == null) {
            props = new Hashtable();
        }
        ResourcePathInfo info = resolveResource(resourcePath, props);
        if(info != null){
            // The request URL keeps args up to the first occurrence of the servlet path, then the
            // servlet path, then the resolved report, so the servlet path must occur in args.
            args = resourcePath.substring(0, resourcePath.indexOf(
                    info.getServletPath())) + info.getServletPath() + props.get("jrs.report");
        }
        
        Hashtable requestParams = createCommandParams(null, "jrs.get_all_rpt_params");
        if (props != null) {
            String value = (String)props.get("jrs.catalog"); 
            if (value != null) {
                requestParams.put("jrs.catalog", value);
            }
            
            value = (String)props.get("jrs.report"); 
            if (value != null) {
                requestParams.put("jrs.report", value);
            }
            
            value = (String)props.get("jrs.cat_version"); 
            if (value == null) {
                value = "-1";
            }
            requestParams.put("jrs.cat_version", value);
            
            value = (String)props.get("jrs.rpt_version");
            if (value == null) {
                value = "-1";
            }
            requestParams.put("jrs.rpt_version", value);
            
            value = (String)props.get("jrs.jdbc_url"); 
            if (value != null) {
                requestParams.put("jrs.jdbc_url", value);
            }
            
            value = (String)props.get("jrs.db_user"); 
            if (value != null) {
                requestParams.put("jrs.db_user", value);
            }
            
            value = (String)props.get("jrs.db_pswd"); 
            if (value != null) {
                requestParams.put("jrs.db_pswd", value);
            }
            
            value = (String)props.get("jrs.jdbc_driver"); 
            if (value != null) {
                requestParams.put("jrs.jdbc_driver", value);
            }
            
            // Every key starting with jrs.report_sheet$ is passed through with its value.
            Iterator it = props.keySet().iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                if (key.startsWith("jrs.report_sheet$")) {
                    requestParams.put(key, props.get(key));
                }
            }
        }
        // fetchParams also records engineID from the response.
        params = fetchParams(args, requestParams);
        return params;
    }
    
    /**
     * Same as the six-argument form with no sheet list.
     */
    static public Vector getReportParams(String catalog, int cat_version, String report,
            int rpt_version, String param_file) throws MalformedURLException, JRResponseException,
            IOException {
        return getReportParams(catalog, cat_version, report, rpt_version, param_file, null);
    }
    
    static public Vector getReportParams(String catalog, int cat_version, String report,
            int rpt_version, String param_file, Vector sheets) throws MalformedURLException, JRResponseException,
            IOException {
        // catalog and report must be non-null because Hashtable rejects null values; the versions
        // are sent as decimal text.
        Hashtable requestParams = createCommandParams(null, "jrs.get_all_rpt_params");
        requestParams.put("jrs.catalog", catalog);
        requestParams.put("jrs.report", report);
        requestParams.put("jrs.cat_version", String.valueOf(cat_version));
        requestParams.put("jrs.rpt_version", String.valueOf(rpt_version));
        if( param_file != null ) {
            requestParams.put("jrs.param_file", param_file);
        }
        // Each sheet name is appended to jrs.report_sheet$ with the value true, so sheet a is sent
        // as jrs.report_sheet$a=true.
        if (sheets != null && sheets.size() > 0) {
            for (int i = 0; i < sheets.size(); i++) {
                requestParams.put("jrs.report_sheet$" + sheets.get(i), "true");
            }
        }
        return fetchParams(jrsvrUrl, requestParams);
    }
    
    /**
     * Declared and unchecked exceptions are passed to the caller; any other is printed, giving an empty Vector.
     * engineID is overwritten only after the response check passes, and becomes null if the header
     * is absent.
     */
    private static Vector fetchParams(String jrsvr, Hashtable requestParams) throws MalformedURLException, JRResponseException, IOException {
        Vector params = new Vector();
        try{
            URL url = null;
            URLConnection con = buildConnection(jrsvr, requestParams);
            APIUtil.checkResponseOK(con);
            engineID = con.getHeaderField("jrs.param_engineid");
            InputStream is = con.getInputStream();
            if( is != null ) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                params = parseParams(reader, null);
                reader.close();
            }
        } catch( Exception e ) {
            if( e instanceof IOException ) {
                throw (IOException)e;
            }
            if( e instanceof JRResponseException ) {
                throw (JRResponseException)e;
            }
            if( e instanceof RuntimeException ) {
                throw (RuntimeException)e;
            }
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * Asks the server to drop the engine named by engineID; nothing is sent when no id has been
     * recorded, and a failed response check reaches the caller.
     */
    public static void removeParamEngine() throws MalformedURLException, JRResponseException, IOException {
        if ( engineID != null) {
            URL url = null;
            Hashtable requestParams = createCommandParams(null, "jrs.remove_param_engine");
            requestParams.put("jrs.param_engineid", engineID);
            URLConnection con = buildConnection(jrsvrUrl, requestParams);
            APIUtil.checkResponseOK(con);
        }
    }
    
    /**
     * Only the first Vector returned by Param.parseParamDescStream is kept.
     */
    private static  Vector parseParams(BufferedReader reader, Hashtable params) throws IOException {
        Vector[] groups = Param.parseParamDescStream(reader, params);
        return groups[0];
    }
    
    /**
     * Adds the jrs.cmd entry to params, or to a new table when params is null; a null cmd adds
     * nothing.
     */
    private static Hashtable createCommandParams(Hashtable params, String cmd) {
        if( params == null ){ 
            params = new Hashtable();
        }
        if( cmd != null ){ 
            params.put("jrs.cmd", cmd);
        }
        return params;
    }
    
    private static URLConnection openConnection(String server, String query) throws MalformedURLException, IOException {
        return JRClient.openConnection(null, concat(server, query));
    }
    
    private static URLConnection buildConnection(String requestURL, Hashtable requestParams)throws MalformedURLException, IOException {
        return openConnection(requestURL, CSUtil.makeQuery(requestParams));
    }
    
    /**
     * The query is appended with no separator, so any separator needed must already be in the
     * server URL or in the query CSUtil.makeQuery builds.
     */
    private static String concat(String url, String query){
        return url + query;
    }
    
    /**
     * Takes catalog and report from props, falling back to the server's ResourcePathInfo when a
     * value is null or blank, and writes the results back into props; returns null with props
     * untouched when the catalog is absent, is a single slash, or does not end in .cat once one
     * trailing slash is removed.
     */
    private static ResourcePathInfo resolveResource(String args, Hashtable props)
	    throws MalformedURLException, IOException, JRResponseException {
        ResourcePathInfo info = null;
        info = JRClient.getResourcePathInfo(null, args);
        String catalog = (String) props.get("jrs.catalog");
        if (catalog == null || catalog.trim().length() == 0) {
            catalog = info.getCatalog();
        }
        String report = (String) props.get("jrs.report");
        if (report == null || report.trim().length() == 0) {
            report = info.getReport();
        }
        if (catalog == null || catalog.equals("/")) {
            return null;
        }
        // Example: a/b.cat/ becomes a/b.cat and passes the next check.
        if (catalog.endsWith("/")) {
            catalog = catalog.substring(0, catalog.length() - 1);
        }
        if (!catalog.endsWith(".cat")) {
            return null;
        }
        if (catalog != null) {
            props.put("jrs.catalog", catalog);
        }
        if (report != null) {
            // A bare report name is placed in the catalog's folder: catalog a/b.cat with report
            // r.cls gives a/r.cls; a catalog without a slash leaves the name unchanged.
            if (report.indexOf("/") < 0) {
                report = catalog.substring(0,
                        catalog.lastIndexOf("/") + 1) + report;
                props.put("jrs.report", report);
            } else {
                props.put("jrs.report", report);
            }
        }
        return info;
    }
}
