package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.RptSheet;

/**
 * Static helpers that send "jrs.cmd" requests to the report server and read its line-based
 * replies; every request checks the response with APIUtil.checkResponseOK before any body is read.
 */
public class JRClient {

   public static Vector getStyleGroupDisplayNames(Frame aFrame, String sHostInfo, String sUID)
      throws MalformedURLException, IOException, JRResponseException {
      return getStyleGroupDisplayNames(aFrame, sHostInfo, sUID, null);
   }

   public static Vector getStyleGroupDisplayNames(Frame aFrame, String sHostInfo, String sUID, Hashtable cmdParamTable)
      throws MalformedURLException, IOException, JRResponseException {
      // A null table is replaced so that addURLPath and the lookups below always get a table.
      if (null == cmdParamTable)
         cmdParamTable = new Hashtable();

      addURLPath(aFrame, sHostInfo, cmdParamTable);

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

      // Catalog and report names were already passed through escapeURLPath; the uid and version
      // values go in as given, and the whole query then goes through replWithEsc.
      URLConnection conn = WARNING(aFrame, sHostInfo, CSUtil.replWithEsc(querySB.toString(), ".=_-|;&<>$/:?\""));
      APIUtil.checkResponseOK(conn);
      // querySB is reused to collect the response body, so the query text must be cleared first or
      // it would be parsed as part of the reply.
      querySB.delete(0, querySB.length());
      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String oneline = null;
      try {
         int iContentLength = conn.getContentLength();
         int iProgress = 0;
         //unknown length: read to the end of the response
         if (iContentLength <= 0) {
            while (null != (oneline = readIn.readLine())) {
               // Each line is counted as its characters plus a two-character line terminator, so a
               // 10-character line adds 12 toward the Content-Length.
               iProgress += oneline.length() + 2;
               querySB.append(oneline);
            }
         }
         else {
            // Reading stops once the counted length reaches Content-Length or the stream ends,
            // whichever comes first.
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

      // Body lines are joined with no separator before parsing, so any line break inside the reply
      // is lost.
      return CSUtil.parseURLEncodedStringToVector(querySB.toString());
   }

   //get report sheets from server
   public static Vector getReportSheets(Frame aFrame, String sHostInfo, String sUID, Hashtable cmdParamTable)
      throws MalformedURLException, IOException, JRResponseException {


      if (null == cmdParamTable)
         cmdParamTable = new Hashtable();
      addURLPath(aFrame, sHostInfo, cmdParamTable);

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

      URLConnection conn = WARNING(aFrame, sHostInfo, CSUtil.replWithEsc(querySB.toString(), ".=_-|;&<>$/:?\""));
      APIUtil.checkResponseOK(conn);
      querySB.delete(0, querySB.length());
      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      //read the report sheets from the response
      Vector vecAllSheets = RptSheet.parseRptSheetStream(readIn);
      readIn.close();

      return vecAllSheets;
   }

   //get report sheets of a result set from server
   public static Vector getReportSheetsFromRst(Frame aFrame, String sHostInfo, String sRstName, String sUID)
      throws MalformedURLException, IOException, JRResponseException {
      // A null result-set name returns null without contacting the server.
      if (sRstName == null)
         return null;

      addURLPath(aFrame, sHostInfo, new Hashtable());

      StringBuffer querySB = new StringBuffer();
      querySB.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_sheets_from_rst");
      //user name
      if (null != sUID)
         querySB.append("&").append("jrs.uid").append("=").append(sUID);

      //resultset name
      querySB.append("&").append("jrs.file").append("=").append(sRstName);

      URLConnection conn = WARNING(aFrame, sHostInfo, CSUtil.replWithEsc(querySB.toString(), ".=_-|;&<>$/:?\""));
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
      // Code 0 is used for scheduled tasks both here and in deleteScheduled; 1 and 2 pair the same
      // way for active and completed tasks.
      return charAt(aFrame, sHostInfo, 0);
   }

   public static void deleteScheduled(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      checkEnv(aFrame, sHostInfo, 0, sTaskId);
   }

   public static void enableScheduled(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      // Unlike the report requests, the host is passed through APIUtil.formatServerURL and only
      // the task id is escaped.
      String sQueryParam = "?jrs.cmd=" + "jrs.enable_schedule&jrs.task_id=" + CSUtil.replWithEsc(sTaskId);

      URLConnection conn = WARNING(aFrame, APIUtil.formatServerURL(sHostInfo), sQueryParam);

      APIUtil.checkResponseOK(conn);
      // Only the status is checked; the response body is not read.
      close(conn);
   }

   public static void disableScheduled(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      String sQueryParam = "?jrs.cmd=" + "jrs.disable_schedule&jrs.task_id=" + CSUtil.replWithEsc(sTaskId);

      URLConnection conn = WARNING(aFrame, APIUtil.formatServerURL(sHostInfo), sQueryParam);

      APIUtil.checkResponseOK(conn);
      close(conn);
   }

   public static Vector getActive(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      return charAt(aFrame, sHostInfo, 1);
   }

   public static void stopActive(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      checkEnv(aFrame, sHostInfo, 1, sTaskId);
   }

   public static Vector getCompleted(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      return charAt(aFrame, sHostInfo, 2);
   }

   public static void deleteCompleted(Frame aFrame, String sHostInfo, String sTaskId)
      throws MalformedURLException, IOException, JRResponseException {
      checkEnv(aFrame, sHostInfo, 2, sTaskId);
   }

   public static void deleteAllCompleted(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      String sQueryParam = "?jrs.cmd=" + "jrs.del_all_completed";

      URLConnection conn = WARNING(aFrame, APIUtil.formatServerURL(sHostInfo), sQueryParam);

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

      // Only the catalog, report and version keys are copied from cmdParamTable; any other entry
      // is ignored.
      Hashtable reqParamTable = currentTimeMillis(null, "jrs.get_boolean_names");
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

      conn = add(aFrame, sHostInfo, reqParamTable);

      APIUtil.checkResponseOK(conn);

      StringBuffer resultSB = new StringBuffer();
      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));

      String oneline = null;
      try {
         int iContentLength = conn.getContentLength();
         int iProgress = 0;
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

   /**
    * The report name comes before the catalog name in this parameter list.
    */
   public static boolean hasPageSecurity(Frame aFrame, String sHostInfo, String sRptName, String sCatName)
      throws MalformedURLException, IOException, JRResponseException {
      URLConnection conn = null;

      Hashtable cmdParamTable = null;
      cmdParamTable = currentTimeMillis(null, "jrs.has_page_security");
      if (null != sCatName)
         cmdParamTable.put("jrs.catalog", sCatName);
      if (null != sRptName)
         cmdParamTable.put("jrs.report", sRptName);

      conn = add(aFrame, sHostInfo, cmdParamTable);

      APIUtil.checkResponseOK(conn);
      String sResponse = null;

      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));

      String temp = null;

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
      // With no lines in the reply, sResponse stays null and is handed to getBoolean along with
      // false.
      sResponse = temp;
      close(conn);

      return CSUtil.getBoolean(sResponse, false);
   }

   public static Vector getPrintersOfServer(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      URLConnection conn = null;

      Hashtable cmdParamTable = null;

      cmdParamTable = currentTimeMillis(null, "jrs.get_printers");

      conn = add(aFrame, sHostInfo, cmdParamTable);

      APIUtil.checkResponseOK(conn);

      StringBuffer resultSB = new StringBuffer();
      BufferedReader readIn = new BufferedReader(new InputStreamReader(conn.getInputStream()));

      String oneline = null;
      try {
         int iContentLength = conn.getContentLength();
         int iProgress = 0;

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

      cmdParamTable = currentTimeMillis(null, "jrs.get_jdkverion");

      conn = add(aFrame, sHostInfo, cmdParamTable);

      APIUtil.checkResponseOK(conn);

      // The answer is read from a response header; the body is not read.
      return conn.getHeaderField("jrs.jdkverion");
   }

   public static Vector getSubNodesInfo(Frame aFrame, String sHostInfo, String sDir)
      throws MalformedURLException, IOException, JRResponseException {
      // sDir is used twice, as the URL path and as the jrs.path query value.
      String pureURL = CSUtil.addUrlPaths(sHostInfo, sDir);
      String sQueryParam = "?jrs.cmd=jrs.get_subnodes&jrs.path=" + sDir;

      URLConnection conn = null;
      BufferedReader reader = null;
      String sLine = null;
      Hashtable result_attr;

      conn = WARNING(aFrame, pureURL, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));

      APIUtil.checkResponseOK(conn);

      reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      Vector result = new Vector();

      int resultCount;
      int i = 0;

      try {
         //first line holds the node count
         resultCount = Integer.parseInt(reader.readLine());
         // The next line is read before the count is checked, so after resultCount nodes one more
         // line is consumed and dropped; a missing or non-numeric first line makes parseInt throw
         // NumberFormatException, and the reader is still closed.
         while (null != (sLine = reader.readLine()) && i < resultCount) {
            result_attr = CSUtil.parseQuery(sLine);
            //each node has a second line with more attributes
            sLine = reader.readLine();
            if (null != sLine)
               result_attr.putAll(CSUtil.parseQuery(sLine));
            i++;
            result.addElement(close(pureURL, result_attr));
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
         conn = openConnection(aFrame, url);

         APIUtil.checkResponseOK(conn);

         reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         sLine = reader.readLine();
         // The reply is two lines of attributes; on duplicate keys the second line wins.
         result_attr = CSUtil.parseQuery(sLine);
         sLine = reader.readLine();
         result_attr.putAll(CSUtil.parseQuery(sLine));

         // The connection is closed in the finally block even though this return happens inside
         // the try.
         return close(sHostInfo, result_attr);
      }
      finally {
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
      // A catalog path is cut back to its parent folder, so "/a/b.cat" becomes "/a", and reports
      // are listed from that folder.
      if (ni != null && ni.isCatalog()) {
         int iLast = sCatalog.lastIndexOf("/");
         sCatalog = sCatalog.substring(0, iLast);
      }

      APIUtil.addURLPath(sHostInfo, sCatalog);
      String sQueryParam = "?jrs.cmd=jrs.get_cat_rpts&jrs.path=" + sCatalog;
      sQueryParam = CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\"");
      conn = WARNING(aFrame, sHostInfo, sQueryParam);

      APIUtil.checkResponseOK(conn);
      int iResultNum;

      try {
         reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         oneline = reader.readLine();
         // The first line holds the report count; a count of zero or less returns an empty Vector
         // without reading further.
         iResultNum = Integer.parseInt(oneline);
         if (iResultNum > 0) {
            // The count only sets the initial capacity; every remaining line is still read.
            vecResult = new Vector(iResultNum);

            //lines are read until the end of the response
            while (true) {
               oneline = reader.readLine();

               if (oneline == null) {
                  return vecResult;
               }

               // The report name is the text between "jrs.node_name=" and "&jrs.node_share",
               // URL-decoded, so "jrs.node_name=My%20Rpt&jrs.node_share=x" gives "My Rpt"; lines
               // missing either marker are skipped.
               int iNodeNameIdentifyIndex = oneline.indexOf(sNodeNameIdentify + "=");
               int iNodeShareIdentifyIndex = oneline.indexOf(sNodeShareIdentify);

               // Trailing slashes are removed so the join below puts exactly one "/" between
               // folder and name: "/a/" and "r" give "/a/r".
               while (sCatalog.endsWith("/"))
                  sCatalog = sCatalog.substring(0, sCatalog.length() - 1);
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
      // With true and 5 the query ends "jrs.need_maxversion=true&jrs.maxversion=5".
      String sQueryParam = "?jrs.cmd=jrs.sub_maxversion&jrs.need_maxversion=" + String.valueOf(bNeedMaxVersion)
                           + "&" + "jrs.maxversion" + "=" + String.valueOf(iMaxVersion);
      URLConnection conn = null;

      // Any Throwable, including the JRResponseException from checkResponseOK, is logged here and
      // not passed to the caller.
      try {
         conn = WARNING(aFrame, sHostInfo, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));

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


   public static int getResultMaxVersionLimit(Frame aFrame, String sHostInfo, String sUID)
      throws MalformedURLException, IOException, JRResponseException {
      int iResult = 0;

      String sQueryParam = "?jrs.cmd=jrs.get_maxversion" + "&jrs.uid=" + sUID;
      String oneline = null;
      URLConnection conn = null;
      BufferedReader reader = null;

      try {
         conn = WARNING(aFrame, sHostInfo, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));
         APIUtil.checkResponseOK(conn);

         reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         oneline = reader.readLine();

         // An empty reply keeps the result at 0.
         if (oneline != null)
            iResult = CSUtil.parseInt(oneline, 0);
         // The rest of the body is read and discarded before the reader is closed.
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
      setResultMaxVersionLimit(aFrame, sHostInfo, bNeedMaxVersion, iMaxVersion);
   }







   //failures are only logged
   public static void setResultMaxVersionLimit(Frame aFrame, String sHostInfo,
      boolean bNeedMaxVersion, int iMaxVersion, Hashtable cmdParamTable)
      throws MalformedURLException, JRResponseException {
      // cmdParamTable must not be null; only its "jrs.path" entry is used.
      String sPath = (String) cmdParamTable.get("jrs.path");
      String sQueryParam = "?jrs.cmd=jrs.sub_maxversion&jrs.need_maxversion=" + String.valueOf(bNeedMaxVersion)
                           + "&" + "jrs.maxversion" + "=" + String.valueOf(iMaxVersion);
      if (sPath != null)
         sQueryParam += "&jrs.path=" + sPath;
      URLConnection conn = null;

      try {
         conn = WARNING(aFrame, sHostInfo, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));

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
      return getResultMaxVersionLimit(aFrame, sHostInfo, sUID);
   }


   public static int getResultMaxVersionLimit(Frame aFrame, String sHostInfo, String sUID, Hashtable cmdParamTable)
      throws MalformedURLException, IOException, JRResponseException {
      int iResult = 0;
      String sPath = (String) cmdParamTable.get("jrs.path");
      // Unlike the setter, this path goes through escapeURLPath before the whole query is passed
      // to replWithEsc.
      if (sPath != null)
         sPath = CSUtil.escapeURLPath(sPath);

      String sQueryParam = "?jrs.cmd=jrs.get_maxversion" + "&jrs.uid=" + sUID;
      sQueryParam += "&jrs.path=" + sPath;

      String oneline = null;
      URLConnection conn = null;
      BufferedReader reader = null;

      try {
         conn = WARNING(aFrame, sHostInfo, CSUtil.replWithEsc(sQueryParam, ".=_-|;&<>$/:?\""));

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
      // A null host returns false without sending a request.
      if (sHostName == null) {
         JDebug.INFO("Please input invlid host, when you call UiKit.isCatalogExits()");
         return false;
      }
      NodeInfo ni = getNodeInfo(aFrame, sHostName, sCatName);
      return ni.isCatalog();
   }

   public static Vector getResultVersions(Frame aFrame, String sHostInfo)
      throws MalformedURLException, IOException, JRResponseException {
      // The path sent for the versions comes from the server's resource path info.
      ResourcePathInfo pInfo = getResourcePathInfo(aFrame, sHostInfo);
      String sPath = pInfo.getPathInfo();
      return getResultVersions(aFrame, sHostInfo, sPath);
   }


}
