package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.client.api.misc.JCliCompletedPublishRecord;
import jet.client.api.misc.JCliCompletedResultRecord;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;

public class JRClient
{
	public static boolean canExportDhtmlResult(Frame parent, String url, Hashtable query) throws MalformedURLException, IOException, JRResponseException
	{
		if (query == null)
			return false;
		Object report = query.get("jrs.report");
		Object catalog = query.get("jrs.catalog");
		Object rpt_ver = query.get("jrs.rpt_version");
		Object cat_ver = query.get("jrs.cat_version");
		if (report == null)
			return false;
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		sb.append("?").append("jrs.cmd").append("=").append("jrs.can_export_dhtml_result");
		if (report != null)
			sb.append("&").append("jrs.report").append("=").append((String) report);
		if (catalog != null)
			sb.append("&").append("jrs.catalog").append("=").append((String) catalog);
		if (rpt_ver != null)
			sb.append("&").append("jrs.rpt_version").append("=").append((String) rpt_ver);
		if (cat_ver != null)
			sb.append("&").append("jrs.cat_version").append("=").append((String) cat_ver);
		URLConnection conn = WARNING(parent, url, CSUtil.replWithEsc(sb.toString(), ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();
		reader.close();
		close(conn);
		return CSUtil.getBoolean(line, false);
	}

	public static Hashtable getCompletedPublishRecords(Frame parent, String url, String id) throws MalformedURLException, IOException, JRResponseException
	{
		if (id == null)
			return null;
		StringBuffer sb = new StringBuffer();
		sb.append("?").append("jrs.cmd").append("=").append("jrs.get_succ_info");
		sb.append("&").append("jrs.id").append("=").append(id);
		URLConnection conn = WARNING(parent, url, CSUtil.replWithEsc(sb.toString(), ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		final BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();
		Hashtable ret = new Hashtable();
		while (line != null)
		{
			Vector results = new Vector();
			String record_type = null;
			Hashtable query = CSUtil.parseQuery(line);
			String report_sheet = (String) query.get("jrs.report_sheet");
			String base_key = "type";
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
		Hashtable query = JRClient.currentTimeMillis(null, "jrs.enable_display_permissions");
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = reader.readLine();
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
		Hashtable query = currentTimeMillis(null, "jrs.get_inherit_permission");
		query.put("jrs.path", resourceRes);
		query.put("jrs.version_number", String.valueOf(queryType));
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		ObjectInputStream reader = new ObjectInputStream(conn.getInputStream());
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

	public static Hashtable[] getPermissions(Frame parent, String url, String resourceRes, int queryType) throws MalformedURLException,
		IOException, JRResponseException, ClassNotFoundException
	{
		Hashtable ht = null;
		Hashtable query = currentTimeMillis(null, "jrs.get_permission");
		query.put("jrs.path", resourceRes);
		query.put("jrs.version_number", String.valueOf(queryType));
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		ObjectInputStream reader = new ObjectInputStream(conn.getInputStream());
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
		Hashtable query = currentTimeMillis(null, "jrs.export_schedule_to_script_file");
		int length = job_names.length;
		query.put("COUNT", String.valueOf(length));
		for (int i = 0; i < length; i++)
		{
			query.put(String.valueOf(i), String.valueOf(job_names[i]));
		}
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		// the first line of the response is skipped
		reader.readLine();
		int responseLength = conn.getContentLength();
		int haveRead = 0;
		line = reader.readLine();
		String str = line;
		while (haveRead < responseLength && null != (line = reader.readLine()))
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
		Hashtable query = currentTimeMillis(null, "jrs.import_schedule_from_script_file");
		query.put("jrs.import_schedule_scripts", scripts);
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		ObjectInputStream reader = new ObjectInputStream(conn.getInputStream());
		ht = (Hashtable) reader.readObject();
		Properties[] p_Array = null;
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
		Hashtable query = currentTimeMillis(null, "jrs.import_schedule_from_script_file_submit");
		int length = tasks.length;
		query.put("COUNT", String.valueOf(length));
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
						encode("ReadFile", url, f, fileId, null);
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
						encode("ReadFile", url, f, fileId, null);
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
							String path = (String) task.get("jrs.mail_pdf_digital_path");
							if (path != null)
							{
								File f = new File(path);
								if (f.exists() && !f.isDirectory())
								{
									String fileId = System.currentTimeMillis() + ".pfx";
									encode("ReadFile", url, f, fileId, null);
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
									encode("ReadFile", url, f, fileId, null);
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
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();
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
		Hashtable query = JRClient.currentTimeMillis(null, "jrs.adaptor_edit_permissions");
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = reader.readLine();
		boolean[] permissions = new boolean[3];
		for (int i = 0; i < permissions.length; ++i)
		{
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
		Hashtable query = JRClient.currentTimeMillis(null, "jrs.get_all_conditon_triggers_name");
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();
		if (line != null)
		{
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
		Hashtable query = JRClient.currentTimeMillis(null, "jrs.create_condition_trigger");
		if (triggerName != null)
			query.put("TriggerName", triggerName);
		if (triggerDescription != null)
			query.put("TriggerDescription", triggerDescription);
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}

	public static boolean IsEnableDynamicResource(Frame parent, String url) throws MalformedURLException, IOException, JRResponseException
	{
		Hashtable query = JRClient.currentTimeMillis(null, "jrs.admin_enable_dynamic_resource");
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = reader.readLine();
		boolean ret = CSUtil.getBoolean(line.trim());
		close(conn);
		return ret;
	}

	public static Hashtable getMediaTray(Frame parent, String url) throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		Hashtable ht = null;
		Hashtable query = currentTimeMillis(null, "jrs.get_mediatray");
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		ObjectInputStream reader = new ObjectInputStream(conn.getInputStream());
		ht = (Hashtable) reader.readObject();
		reader.close();
		close(conn);
		return ht;

	}

	public static String[] getPaperList(Frame parent, String url) throws MalformedURLException, IOException, JRResponseException
	{
		String[] paperNameArray = null;
		BufferedReader reader = null;
		Hashtable query = currentTimeMillis(null, "jrs.get_paperlist");
		URLConnection conn = add(parent, url, query);
		APIUtil.checkResponseOK(conn);
		StringBuffer sb = new StringBuffer();
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();
		if (line != null)
		{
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
		conn = WARNING(parent, url, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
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
