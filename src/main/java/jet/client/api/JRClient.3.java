package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import jet.JCliResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.cs.ui.ParamsDialog;
import jet.cs.ui.ParamsTookit;

/**
 * Static helpers that send jrs.* commands to a report server over URLConnection, fetch report
 * parameter descriptions, show ParamsDialog and submit or run tasks. Many of them write normalized
 * values back into the Hashtable the caller passes in.
 */
public class JRClient {

	public static String sendCmdRunAndView(final Frame parent, final String url,
			final String paramValues, final String catalogResource, final String rptName,
			final String catVers, final String rptVers, final String jdbcUrl,
			final String user, final String pwd, final boolean newRegLoad, final String exportFmt,
			final String type)
	throws MalformedURLException, IOException, JRResponseException {
		return sendCmdRunAndView(parent, url, paramValues, catalogResource, rptName, catVers, rptVers,
				jdbcUrl, user, pwd, false, exportFmt, type, null);
	}

	public static String sendCmdRunAndView(final Frame parent, final String url,
			final String paramValues, final String catalogResource, final String rptName,
			final String catVers, final String rptVers, final String jdbcUrl,
			final String user, final String pwd, final boolean newRegLoad,
			final String exportFmt, final String type, final String serverDateFormat)
	throws MalformedURLException, IOException, JRResponseException
	{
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
		Hashtable parms = new Hashtable();

		// An empty string is left out rather than sent as an empty value.
		if (paramValues != null && paramValues.length() > 0) {
			parms.put("jrs.param_values", paramValues);
		}

		addElement(parms, catalogResource, rptName, catVers, rptVers, jdbcUrl, user, pwd, newRegLoad, exportFmt, pdfAtta, type, ecodeKey, serverDateFormat);
		return sendCmdRunAndViewEx(parent, url, parms);
	}

	public static String sendCmdRunAndViewEx(final Frame parent, final String url,
			Hashtable parms)
	throws MalformedURLException, IOException, JRResponseException
	{
		// A null table is replaced with a new one, so the normalized catalog and report reach the
		// caller only when it passes its own table.
		if (parms == null) parms = new Hashtable();

		String targetURL = url;

		ResourcePathInfo info = addURLPath(parent, targetURL, parms);
		if(info!=null)
		{
			String fristPart = targetURL.substring(0, targetURL.indexOf(info.getServletPath()));
			Object lastPart = parms.get("jrs.report");

			targetURL = fristPart + info.getServletPath() + lastPart;
		}

		return addProvider(parent, targetURL, decode(parms));
	}

	/**
	 * Writes the normalized catalog and report back into parms. A second call on the same table
	 * gives the same values, because the catalog already ends in ".cat" and the report already
	 * contains "/".
	 */
	private static ResourcePathInfo addURLPath(Frame parent, String url,
			Hashtable parms) throws MalformedURLException, IOException,
			JRResponseException {
		ResourcePathInfo currentResourcePath = getResourcePathInfo(parent, url);
		String current_catalog = (String) parms.get("jrs.catalog");
		if(current_catalog==null || current_catalog.trim().length()==0)
			current_catalog = currentResourcePath.getCatalog();
		String report = (String) parms.get("jrs.report");
		if(report==null || report.trim().length()==0)
			report = currentResourcePath.getReport();
		// Values from parms take precedence over those parsed from the URL; the URL value is used
		// only when the key is missing or blank. Nothing is rewritten, and null is returned,
		// unless the catalog ends in ".cat" after one trailing slash is dropped, e.g.
		// "/rpt/sales.cat/" becomes "/rpt/sales.cat".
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
			// A bare report name is placed in the catalog's directory, so catalog "/rpt/sales.cat"
			// with report "q1.cls" gives "/rpt/q1.cls". A catalog without "/" leaves the name
			// unchanged, because lastIndexOf gives -1 and the prefix is empty.
			if(report.indexOf("/") < 0)
				parms.put("jrs.report", current_catalog.substring(0, current_catalog.lastIndexOf("/")+1) + report);
			else
				parms.put("jrs.report", report);
		}

		return currentResourcePath;
	}

	public static String submitTask(final Frame parent, final String url, final Hashtable params)
	throws MalformedURLException, IOException, JRResponseException
	{

		// Signing a versioned PDF is on by default once versioning and PDF output are set, while
		// mail and FTP signing default to off. When the certificate path names an existing regular
		// file, the file is uploaded and the key is replaced with the server-side name, so the
		// local path is not sent. A missing file or a directory leaves the value as given.
		if(CSUtil.getBoolean((String)params.get("jrs.to_version"), false)
				&& CSUtil.getBoolean((String)params.get("jrs.to_version_pdf"), false)
				&& CSUtil.getBoolean((String)params.get("jrs.version_pdf_sign"), true)){

			// local certificate path -> generated server file name
			String certPath= (String)params.get("jrs.version_pdf_digital_path");

			if(certPath!=null){

				File certFile = new File(certPath);

				if(certFile.exists() && !certFile.isDirectory()){
					final String dp = String.valueOf(System.currentTimeMillis()) + ".pfx";
					encode("ReadFile", url, certFile, dp, null);
					params.put("jrs.version_pdf_digital_path", dp);
				}
			}
		}
		if(CSUtil.getBoolean((String)params.get("jrs.to_disk"), false)
				&& CSUtil.getBoolean((String)params.get("jrs.to_pdf"), false)
				&& CSUtil.getBoolean((String)params.get("jrs.disk_pdf_sign"), true)){

			// local certificate path -> generated server file name
			String certPath= (String)params.get("jrs.pdf_digital_path");

			if(certPath!=null){

				File certFile = new File(certPath);

				if(certFile.exists() && !certFile.isDirectory()){
					final String dp = String.valueOf(System.currentTimeMillis()) + ".pfx";
					encode("ReadFile", url, certFile, dp, null);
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
				// Every mail is converted to Properties and rebuilt as a JRMail, whether or not it
				// signs. The rebuilt list is then flattened back into params.
				for(int i = 0 ; i < mails.size() ; i ++){
					jrMail = (JRMail)mails.elementAt(i);
					pros = jrMail.toProperties(null);

					if(CSUtil.getBoolean(pros.getProperty("jrs.to_mail_pdf"), false)
							&& CSUtil.getBoolean(pros.getProperty("jrs.mail_pdf_sign"), false)){

						// local certificate path -> generated server file name
						String certPath= (String)params.get("jrs.mail_pdf_digital_path");

						if(certPath!=null){

							File certFile = new File(certPath);

							if(certFile.exists() && !certFile.isDirectory()){
								final String dp = String.valueOf(System.currentTimeMillis()) + ".pfx";
								encode("ReadFile", url, certFile, dp, null);
								params.put("jrs.pdf_digital_path", dp);
							}
						}
					}
					new_mails.add(new JRMail(pros));
				}
				Properties new_pros = CSMail.toProperties(new_mails, null);

				// putAll overwrites existing keys, so the mail settings sent to the server are the
				// rebuilt ones.
				params.putAll(new_pros);

			}
		}
		if(CSUtil.getBoolean((String)params.get("jrs.to_FTP"), false)){
			Vector pros = CSUtil.getFTPs(params);
			if(pros.size()>0){
				Hashtable pro;
				Vector pros_new = new Vector();
				int size = pros.size();
				// Each FTP entry is a Hashtable changed in place. Only entries with both PDF
				// output and signing set get their certificate uploaded; the rest pass through
				// unchanged.
				for(int i = 0; i < size; i++){
					pro = (Hashtable)pros.elementAt(i);
					if(CSUtil.getBoolean((String)pro.get("jrs.ftpPdf"), false)
						&& CSUtil.getBoolean((String)pro.get("jrs.ftpPdfSgn"), false)){

						// local certificate path -> generated server file name
						String certPath= (String)pro.get("jrs.ftpPdfDP");

						if(certPath!=null){

							File certFile = new File(certPath);

							if(certFile.exists() && !certFile.isDirectory()){
								final String dp = String.valueOf(System.currentTimeMillis()) + ".pfx";
								encode("ReadFile", url, certFile, dp, null);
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

		URLConnection uc = WARNING(parent,url,"?jrs.cmd=jrs.submit_schedule&"+CSUtil.makeNoHeadQuery(params));
		APIUtil.checkResponseOK(uc);

		BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
		String retStr = null;
		int contentLength = uc.getContentLength();
		String line;
		// only the first line of the response is returned
		if ((contentLength < 0 || 0 < contentLength) && null != (line = br.readLine())) {
			retStr = line;
		}

		close(uc);

		return retStr;
	}

	public static String runTask(final Frame parent, final String url, final Hashtable params)
		throws MalformedURLException, IOException, JRResponseException
	{
		// Unlike submitTask, the URL is first normalized with APIUtil.formatServerURL, and params
		// is sent as given with no certificate upload.
		URLConnection uc = WARNING(parent,APIUtil.formatServerURL(url),"?jrs.cmd=jrs.run_task&"+CSUtil.makeNoHeadQuery(params));
		APIUtil.checkResponseOK(uc);

		BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
		String retStr = null;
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
		Vector[] res = null;
		Hashtable parms = null;
		if (params == null)
			parms = new Hashtable();
		else
			parms = params;

		String targetURL = url;

		ResourcePathInfo info = addURLPath(parent, targetURL, parms);
		if(info!=null)
		{
			String fristPart = targetURL.substring(0, targetURL.indexOf(info.getServletPath()));
			Object lastPart = parms.get("jrs.report");

			targetURL = fristPart + info.getServletPath() + lastPart;
		}
		InputStream is = getParamDescStream(parent, targetURL, parms);
		if (is != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// Index 0 holds the parameter descriptions, and index 2 is what callers pass to
			// ParamsDialog as pvtyps. The reader is closed once the response is parsed.
			res = checkResponseOK(br, null);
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

		// getParamDescAndGrpCols normalizes parms again; this second pass leaves the values
		// unchanged.
		addURLPath(parent, targetURL, parms);
		Vector res = null;
		Vector[] tmp = getParamDescAndGrpCols(parent, targetURL, parms);
		if (tmp != null)
			res = tmp[0];
		// Never returns null; an empty Vector means the report has no parameters.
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

		addURLPath(parent, targetURL, parms);
		Vector[] tmp = getParamDescAndGrpCols(parent, targetURL, parms);
		if (tmp != null) {
			descs = tmp[0];
			pvtyps = tmp[2];
		}
		// With no parameter descriptions, null is returned whether or not pvStr was given.
		int psize = descs == null ? 0 : descs.size();
		if (psize > 0) {
			if (pvStr == null) {
				String report = (String) parms.get("jrs.report");
				// The server URL is set before report parameters are read, and the parameter
				// engine is removed once the dialog has been built.
				ParamsTookit.setServerURL(targetURL);
				Vector moreInfo = ParamsTookit.getReportParams(targetURL, parms);

				// Without a parent, a temporary Frame owns the dialog and is disposed after the
				// dialog is built. A supplied parent is left open.
				Frame pfrm = parent == null ? new Frame() : parent;
				dlg = new ParamsDialog(pfrm, report == null ? "" : report,
						moreInfo, pvtyps,
						true, loc == null ? Locale.getDefault() : loc);
				ParamsTookit.removeParamEngine();
				if (parent == null)
					pfrm.dispose();
				// Cancel is reported by an exception that carries the dialog, not by a null
				// result.
				if (dlg.isCanceled())
					throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), dlg);
				pv = dlg.getParamValuesInHashtable();
			} else {
				// When pvStr is given, no dialog is shown and the string is parsed against the
				// descriptions from the server.
				pv = clone(pvStr, descs);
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

		addURLPath(parent, targetURL, parms);
		Vector[] tmp = getParamDescAndGrpCols(parent, targetURL, parms);
		if (tmp != null) {
			descs = tmp[0];
			pvtyps = tmp[2];
		}
		int psize = descs == null ? 0 : descs.size();
		if (psize > 0) {
			if (pvStr == null) {
				String report = null;

				// The report name is used only as the dialog title, so a URL that cannot be parsed
				// is logged and the title falls back to "".
				try {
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
				pv = CSUtil.parseParamValuesToVector(pvStr, descs);
			}
		}
		// Never returns null; no descriptions or no values give an empty Vector.
		return pv==null?new Vector(1):pv;
	}

	public static Vector getParamVector(final Frame parent,
			final String url) throws ParamCanceledException,
			MalformedURLException, IOException, JRResponseException {
		return getParamVector(parent, url, (Locale) null);
	}

	/**
	 * Uses url as given. The catalog and report are not normalized, and report parameters are
	 * fetched with no extra params.
	 */
	public static Vector getParamVector(final Frame parent,
			final String url, final Locale loc)
			throws ParamCanceledException, MalformedURLException, IOException,
			JRResponseException
	{
		Vector pv = null;
		Vector descs = null;
		Vector pvtyps = null;
		ParamsDialog dlg = null;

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

	public static InputStream getParamDescStream(final Frame parent,
			final String url) throws MalformedURLException, IOException,
			JRResponseException {
		return getParamDescStream(parent, url, null);
	}

	/**
	 * The response status is checked before the stream is returned, and the caller owns the stream
	 * and must close it.
	 */
	public static InputStream getParamDescStream(final Frame parent,
			final String url, final Hashtable params)
			throws MalformedURLException, IOException, JRResponseException {
		URLConnection uc = null;
		Hashtable param = null;
		InputStream is = null;

		// Only the listed catalog, report, version and database keys are copied from params into
		// the request; any other entry is not sent.
		param = currentTimeMillis(null, "jrs.get_rpt_params");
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

		uc = add(parent, url, param);
		APIUtil.checkResponseOK(uc);

		is = uc.getInputStream();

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

		addURLPath(parent, targetURL, parms);

		sb = new StringBuffer();

		// parms is never null here, because a null argument was replaced by an empty table above.
		if (parms != null)
		{
			sb.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_languages");
			if (user != null) {
				sb.append("&").append("jrs.uid").append("=").append(user);
			}
			if ((catalog = (String)parms.get("jrs.catalog")) != null) {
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

		// Catalog and report are path-escaped when appended, and the whole query is escaped again
		// with replWithEsc over the listed characters. User and version values get only this
		// second step.
		uc = WARNING(parent, targetURL, CSUtil.replWithEsc(sb.toString(),".=_-|;&<>$/:?\""));
		// The buffer is emptied so it can collect the response body.
		sb.delete(0, sb.length());
		APIUtil.checkResponseOK(uc);

		bis = new BufferedReader(new InputStreamReader(uc.getInputStream()));
		String line = null;

		try
		{
			int contentLength = uc.getContentLength();
			int totlen = 0;

			// With a known positive length, all lines are read and joined without separators
			// before parsing.
			if (contentLength > 0)
				while((line = bis.readLine()) != null)
					sb.append(line);
			else
				while (totlen < contentLength && null != (line = bis.readLine()))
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

}
