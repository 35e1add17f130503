package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.cs.CSUtil;

/**
 * Static helpers that send "jrs.cmd" requests to the server at baseUrl and read its plain-text
 * replies. Each request method checks the reply with APIUtil.checkResponseOK before reading or
 * closing the connection.
 */
public class JRClient {
    static JRAuth INFO = new JRAuth();

    /**
     * Sends jrs.del_rpt_ver. A null reportUri is sent as an empty jrs.report value. Only versionId
     * goes through replWithEsc here, and the assembled query is passed on as is, unlike the
     * overload below.
     */
    public static void deleteRptVersion(Frame frame, String baseUrl, String versionId, String reportUri)
        throws MalformedURLException, IOException, JRResponseException {
        if (reportUri == null) {
            reportUri = "";
        }
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.del_rpt_ver");
        paramBuff.append('&'+"jrs.version_id" + '=' + CSUtil.replWithEsc(versionId));
        paramBuff.append('&'+"jrs.report" + '=' + reportUri);
        URLConnection conn = WARNING(frame, baseUrl, paramBuff.toString());
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    /**
     * The whole query, including the already escaped versionId, goes through replWithEsc with the
     * character string given as its second argument. reportUri is added without escaping of its
     * own.
     */
    public static void deleteRptVersion(Frame frame, String baseUrl, String versionId, String reportUri, Properties prop)
        throws MalformedURLException, IOException, JRResponseException {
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
        URLConnection conn = WARNING(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    /**
     * Sends jrs.del_rstdoc_ver. versionId and resultUri are escaped only as part of the whole
     * query. A null resultUri becomes an empty jrs.result value.
     */
    public static void deleteRstDocVersion(Frame frame, String baseUrl, String versionId, String resultUri)
        throws MalformedURLException, IOException, JRResponseException {
        if (resultUri == null) {
            resultUri = "";
        }
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.del_rstdoc_ver");
        paramBuff.append('&'+"jrs.version_id" + '=' + versionId);
        paramBuff.append('&'+"jrs.result" + '=' + resultUri);
        URLConnection conn = WARNING(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    /**
     * Sends jrs.del_cat_ver. A null catUri is sent as an empty jrs.catalog value.
     */
    public static void deleteCatVersion(Frame frame, String baseUrl, String versionId, String catUri, Properties prop)
        throws MalformedURLException, IOException, JRResponseException {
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
        URLConnection conn = WARNING(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    /**
     * Never throws. Any Throwable from building the URL, connecting or checking the reply is
     * passed to JDebug.WARNING. The connection is closed in finally only if it was obtained, and a
     * failure while closing is also only logged.
     */
    public static void deleteTempResult(Frame frame, String baseUrl, String fileName) {
        String getCatalogCmd = "?jrs.cmd"+'='+"jrs.remove_temp_result&"+"jrs.file"+'='+CSUtil.replWithEsc(fileName);
        URLConnection urlConn;
        URLConnection conn = null;
        try {
          urlConn = getConnection(new URL(countTokens(baseUrl, getCatalogCmd)));
          conn = INFO(frame, urlConn, true, true);
          APIUtil.checkResponseOK(conn);
        } catch (Throwable th) {
          JDebug.WARNING(th);
        } finally {
          if (conn != null) {
            try {
              close(conn);
            } catch (Throwable th) {
              JDebug.WARNING(th);
            }
          }
        }

    }

    /**
     * Makes a full request each time. When the servlet path is also needed, call
     * getResourcePathInfo once and read both values from it.
     */
    public static String getCatalogOfReport(Frame frame, String baseUrl) throws MalformedURLException, IOException, JRResponseException {
      ResourcePathInfo resourcePathInfo = getResourcePathInfo(frame, baseUrl);
      return resourcePathInfo.getCatalog();
    }

    /**
     * Makes a full request each time, like getCatalogOfReport.
     */
    public static String getServletPath(Frame frame, String baseUrl) throws MalformedURLException, IOException, JRResponseException {
      ResourcePathInfo resourcePathInfo = getResourcePathInfo(frame, baseUrl);
      return resourcePathInfo.getServletPath();
    }

    /**
     * Sends jrs.get_catalog_of_report and reads "key=value" lines. Only the four jrs.* keys below
     * are used, and other lines are ignored. A key that never appears stays null in the result. If
     * a key appears twice, the later line wins.
     */
    public static ResourcePathInfo getResourcePathInfo(Frame frame, String baseUrl) throws MalformedURLException, IOException, JRResponseException {
      String getCatalogCmd = "?jrs.cmd"+'='+"jrs.get_catalog_of_report";
      URLConnection jrsUrlConn = WARNING(frame, baseUrl, getCatalogCmd);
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
      // The prefix lengths are the offsets where each value starts. For example, "jrs.catalog=" is
      // 12 characters, so the line "jrs.catalog=/a" yields "/a".
      int keyPrefixes[] = { jrservlet_patKey.length(), pathKey.length(), catalogKey.length(), reportKey.length() };

      String jrservlet_path = null;
      String path = null;
      String catalog = null;
      String report = null;
      int contentLength = jrsUrlConn.getContentLength();
      // With a positive Content-Length, the reply is read to the end of the stream.
      if (contentLength > 0) {
          while (null != (line = br.readLine())) {
              // None of the four keys is a prefix of another, so the order of these tests does not
              // change which one matches.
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
               contentRead < contentLength && null != (line = br.readLine());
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
      return new ResourcePathInfo(jrservlet_path, path, catalog, report);
    }

  /**
   * Joins baseUrl and cmd through countTokens and opens the result with parent as the owner frame.
   */
  private static URLConnection WARNING(Frame parent, String baseUrl, String cmd)
                     throws MalformedURLException, IOException {
      URLConnection jrs = null;
      return openConnection(parent, countTokens(baseUrl, cmd));
  }

    /**
     * The query string comes from CSUtil.makeQuery, so any escaping of requestProps values is left
     * to it.
     */
    private static URLConnection add(Frame parent, String baseUrl, Hashtable requestProps)
       throws MalformedURLException, IOException {
       String query = CSUtil.makeQuery(requestProps);
       return WARNING(parent, baseUrl, query);
    }

    /**
     * Sends jrs.delete_resource with the URI as jrs.path. A null URI is sent as empty.
     */
    public static void removeResource(Frame frame, String baseUrl, String resourceUri)
        throws MalformedURLException, IOException, JRResponseException {
        if (resourceUri == null) {
            resourceUri = "";
        }
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.delete_resource");
        paramBuff.append('&'+"jrs.path" + '=' + resourceUri);
        URLConnection conn = WARNING(frame, baseUrl,
                                           CSUtil.replWithEsc(paramBuff.toString(),
                                           ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(conn);
        close(conn);
    }
    /**
     * Sends jrs.get_all_users, with rootFolderURI as jrs.uid. The reply is expected to be one list
     * wrapped in a single leading and trailing character, with entries separated by commas. For
     * example, "[u1, u2]" gives ["u1", "u2"], and "[]" gives an empty Vector.
     */
    public static Vector getAllUsers(Frame frame, String baseUrl, String rootFolderURI)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_all_users");
        paramBuff.append('&'+"jrs.uid" + '=' + rootFolderURI);
        URLConnection conn = WARNING(frame, baseUrl,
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
                // Lines are joined with no separator, so an entry that spans two lines comes out
                // as one token.
                while (null != (line = br.readLine())) {
                    buff.append(line);
                }
            } else {
                while (contentRead < length && null != (line = br.readLine())) {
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

        // Drops the first and last character of the whole body. This needs a body of at least two
        // characters.
        String users = buff.substring(1, buff.length() - 1);
        Vector userList = new Vector();
        if (users == null || 0 >= users.length()) {
            return userList;
        }

        // With returnDelims false, consecutive commas give no empty entries. For example, "a,,b"
        // gives two elements. Each element is trimmed.
        StringTokenizer tokenizer = new StringTokenizer(users, ",", false);
        String token = null;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            userList.addElement(token.trim());
        }
        return userList;
    }

    /**
     * Same request and parsing as getAllUsers, using jrs.get_refer_roles with userName as jrs.uid.
     */
    public static Vector getReferRoles(Frame frame, String baseUrl, String userName)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_refer_roles");
        paramBuff.append('&'+"jrs.uid" + '=' + userName);
        URLConnection conn = WARNING(frame, baseUrl,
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
                while (contentRead < length && null != (line = br.readLine())) {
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

    /**
     * Same request and parsing as getAllUsers, using jrs.get_refer_groups with userName as
     * jrs.uid.
     */
    public static Vector getReferGroups(Frame frame, String baseUrl, String userName)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_refer_groups");
        paramBuff.append('&'+"jrs.uid" + '=' + userName);
        URLConnection conn = WARNING(frame, baseUrl,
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
                while (contentRead < length && null != (line = br.readLine())) {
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

    /**
     * Same request and parsing as getAllUsers, using jrs.get_refer_users with userName as jrs.uid.
     */
    public static Vector getReferUsers(Frame frame, String baseUrl, String userName)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_refer_users");
        paramBuff.append('&'+"jrs.uid" + '=' + userName);
        URLConnection conn = WARNING(frame, baseUrl,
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
                while (contentRead < length && null != (line = br.readLine())) {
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

    /**
     * Same request and parsing as getAllUsers, using jrs.get_all_roles with rootFolderURI as
     * jrs.uid.
     */
    public static Vector getAllRoles(Frame frame, String baseUrl, String rootFolderURI)
        throws MalformedURLException, IOException, JRResponseException {
        StringBuffer paramBuff = new StringBuffer();
        paramBuff.append("?jrs.cmd" + '=' + "jrs.get_all_roles");
        paramBuff.append('&'+"jrs.uid" + '=' + rootFolderURI);
        URLConnection conn = WARNING(frame, baseUrl,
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
                while (contentRead < length && null != (line = br.readLine())) {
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

    /**
     * Changes the caller's table: jrs.cmd is put into requestProps and stays there after the call,
     * replacing any jrs.cmd it held. A null table is replaced by one holding only jrs.cmd.
     */
    public static void saveResourceProp(Frame parent, String baseUrl, Hashtable requestProps)
        throws MalformedURLException, IOException, JRResponseException {
        if (requestProps == null) {
            requestProps = new Hashtable();
        }
        requestProps.put("jrs.cmd", "jrs.save_node_prop");
        URLConnection conn = add(parent, baseUrl, requestProps);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    /**
     * Each shorter overload passes null (or false) for the options it lacks and delegates down the
     * chain to the full form.
     */
    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody)
        throws MalformedURLException, IOException, JRResponseException {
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
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, null, user, password);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, null, null);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String rptLanguage, String rptCountry)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, null, null, rptLanguage, rptCountry);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, String rptLanguage, String rptCountry)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, false, rptLanguage, rptCountry);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo, String rptLanguage, String rptCountry)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, rptCountry, null);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo, String rptLanguage, String rptCountry, String rptEncoding)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, null, rptCountry, rptEncoding);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo, String rptLanguage, String rptCountry, String rptEncoding, String taskListener)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, tbody, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, rptCountry, rptEncoding, null, taskListener);
    }

    /**
     * Works on a shallow clone of tbody, so the caller's table gets no new keys. A null tbody
     * starts from an empty table.
     */
    public static String sendCmdRunAndView(Frame parent, String baseUrl, Hashtable tbody,
        String wp, String namedWp, String wc, String user, String password,
        String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo, String rptLanguage, String rptCountry,
        String rptEncoding, String styleGroup, String taskListener)
        throws MalformedURLException, IOException, JRResponseException {
        Hashtable prop = null;
        if (tbody == null) {
            prop = new Hashtable();
        } else {
            prop = (Hashtable)tbody.clone();
        }
        // jrs.param_file is set only when the caller passed at least one parameter. The test reads
        // tbody, not the copy that addElement fills afterwards.
        if ((tbody != null) && (tbody.size() > 0)) {
            prop.put("jrs.param_file", "true");
        }

        // Must run after the clone. Settings it writes replace parameters of the same key taken
        // from tbody.
        addElement(prop, wp, namedWp, wc, user, password,
                            jdbcUrl, jdbcDriver, jdbcGetSupportInfo,
                            rptLanguage, rptCountry, rptEncoding,
                            styleGroup, taskListener);
        return sendCmdRunAndViewEx(parent, baseUrl, prop);
    }

    /**
     * Writes request settings into tbody, replacing keys already there. wp and namedWp are skipped
     * when null or empty. The other strings are added whenever they are non-null, even if empty.
     */
    private static void addElement(Hashtable tbody, String wp, String namedWp,
                 String wc, String user, String password,
                 String jdbcUrl, String jdbcDriver, boolean jdbcGetSupportInfo,
                 String rptLanguage, String rptCountry, String rptEncoding,
                 String styleGroup, String taskListener)
        throws MalformedURLException, IOException, JRResponseException {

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
        // jrs.jdbc_get_support_info is always sent, as "true" or "false".
        boolean supportInfo = jdbcGetSupportInfo;
        String value = String.valueOf(supportInfo);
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
        // Both task-listener keys are written together, and only for a non-empty class name.
        if (taskListener != null && taskListener.length() != 0) {
            tbody.put("jrs.has_task_listener", String.valueOf(true));
            tbody.put("jrs.task_listener_class", taskListener);
        }
    }

    /**
     * A 201 Created reply is accepted without checkResponseOK, and any other code goes through it.
     * The location comes from the Content-Location header or, failing that, from the body. The
     * method returns null if neither has it.
     */
    private static String addProvider(Frame parent, String baseUrl, Hashtable requestProps)
       throws MalformedURLException, IOException, JRResponseException {
        URLConnection conn = add(parent, baseUrl, requestProps);
        int responseCode = APIUtil.getResponseCode(conn);
        if (responseCode != HttpURLConnection.HTTP_CREATED) {
            APIUtil.checkResponseOK(conn);
        }

        String location = conn.getHeaderField("Content-Location");
        if (location == null) {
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
                    // A negative Content-Length means the length is unknown. In that case the scan
                    // runs until the tag is found or the stream ends.
                    if ((contentLength >= 0) && (contentRead >= contentLength)) {
                      break;
                    }

                    int contentIdx = -1;
                    if (null == (line = br.readLine())) {
                      break;
                    }
                    // Counts two extra characters per line for the CR LF that readLine strips, so
                    // the count tracks bytes against Content-Length.
                    contentRead += (line.length() + 2);
                    if (0 <= (contentIdx = line.indexOf(tag))) {
                      // The value is the rest of the line after the tag, with escapes converted by
                      // CSUtil.convertEscapes.
                      int valuebegin = contentIdx + taglen;
                      location = CSUtil.convertEscapes(
                                      line.substring(valuebegin));
                      // A trailing `">` left from markup around the value is cut off.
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
        return sendCmdRunAndView(parent, baseUrl, wp, namedWp, wc, user, password, jdbcUrl, null, null);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl,
                     String wp, String namedWp, String wc,
                     String user, String password, String jdbcUrl,
                     String country, String encoding)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, wp, namedWp, wc, user, password, jdbcUrl, null, null, country, encoding);
    }

    public static String sendCmdRunAndView(Frame parent, String baseUrl,
                     String wp, String namedWp, String wc,
                     String user, String password, String jdbcUrl,
                     String jdbcDriver, String language, String country, String encoding)
        throws MalformedURLException, IOException, JRResponseException {
        return sendCmdRunAndView(parent, baseUrl, wp, namedWp, wc, user, password, jdbcUrl, jdbcDriver, language, false, country, encoding);
    }

}
