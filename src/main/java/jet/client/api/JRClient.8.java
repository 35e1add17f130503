package jet.client.api;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import jet.JCliResource;
import jet.cs.CSUtil;
import jet.util.EncodingSupport;

public class JRClient
{
    /**
     * Holds the SSL state behind getSSL and setSSL.
     */
    private static boolean P_TASK_MAIL = false;

    /**
     * Backs isNoLoginDialog and stays false until set.
     */
    private static boolean P_TASK_VALUE_TRIGGER;

    /**
     * Streams one report result, chosen by report, version and result, from the server into the
     * file at path. A write failure is logged and shown in a dialog instead of thrown.
     */
    private static void deleteRstVersion(Frame frame, String urlString, String report, String versions, String result, String path)
            throws MalformedURLException, IOException, JRResponseException, TimeoutException{
    	URLConnection urlconnection = null;
        Hashtable q = currentTimeMillis(null, "jrs.get_report_any_result");
        q.put("jrs.report", report);
        q.put("jrs.version_number", versions);
        q.put("jrs.result", result);
        urlconnection = add(frame, urlString, q);
        APIUtil.checkResponseOK(urlconnection);
        InputStream is = urlconnection.getInputStream();
        FileOutputStream out = null;
        int bytes = 0;
        try {
	        out = new FileOutputStream(path);
	        byte[] buf = new byte[65535];
	        // read returns -1 at the end; 0 cannot occur with a nonempty buffer.
	        while ((bytes = is.read(buf)) > 0) {
	        	out.write(buf, 0, bytes);
	        }
	        out.flush();
	        out.close();
        } catch(Exception e){
        	JDebug.WARNING(e);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        JRClient.close(urlconnection);
    }

    /**
     * Returns the raw reply stream; the caller must close it.
     */
    public static InputStream getSelectedFolderComment(Frame frame, String urlString) throws IOException, JRResponseException {
    	URLConnection urlconnection = null;
        Hashtable q = currentTimeMillis(null, "jrs.get_folder_files");
        urlconnection = add(frame, urlString, q);
        APIUtil.checkResponseOK(urlconnection);

        return urlconnection.getInputStream();
    }

    public static String[] getSupportedEncodingNames() {
        return EncodingSupport.getSupportedEncodingNames();
    }

    public static boolean getSSL() {
        return P_TASK_MAIL;
    }

    public static boolean setSSL(boolean b) {
        boolean sucess = true;

        // Nothing happens unless the value changes. Turning SSL off only clears the flag and
        // leaves the provider and handler property registered.
        if (P_TASK_MAIL != b) {
            // The flag changes before the provider loads, so getSSL reads true even when this call
            // returns false.
            P_TASK_MAIL = b;
            if (b) {
                try {
                    java.security.Provider provider = (java.security.Provider) Class.forName("com.sun.net.ssl.internal.ssl.Provider").newInstance();
                    java.security.Security.addProvider(provider);
                    Properties props = System.getProperties();
                    // Points URL handlers at the provider's protocol package; connect calls setSSL
                    // before it builds the URL.
                    props.put("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
                    System.setProperties(props);
                } catch (ClassNotFoundException e) {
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
        return P_TASK_VALUE_TRIGGER;
    }

    public static void setNoLoginDialog(boolean value) {
        P_TASK_VALUE_TRIGGER = value;
    }

    // Parses "name=[JPermission[...], ...]]," entries into "target$name.permission" -> "true" flags
    private static Hashtable disconnect(String target, String source) {
        Hashtable result = new Hashtable();
        try {
            if (source == null || source.trim().length() == 0) return result;
            // The appended comma lets the last entry end in "]]," like the others, so one search
            // finds every entry end.
            String p = source + ",";
            int pp = p.indexOf("]],");
            if(pp < 0)
                pp = p.length() > 0 ? p.length() : 0;
            // w points just past "]]", so r keeps the closing brackets and the next substring
            // skips the comma. Example: "alice=[JPermission[read : -1]]," gives r
            // "alice=[JPermission[read : -1]]" and leaves p empty.
            int w = pp > 0 ? pp + 2 : pp;
            String r = p;
            r = p.substring(0, w).trim();
            p = p.substring(w > 0 ? w + 1 : w);
            // Once p is empty, pp and w are 0 and r becomes "", which ends the loop.
            while (r != null && r.length() > 0) {
                int idx = r.indexOf("=");
                String user_name = r.substring(0, idx);
                String s = r.substring(idx + 1).trim();
                // Drops the outer brackets of the list. Splitting on commas then works because
                // each recognised token, such as "JPermission[read : -1]", holds no comma.
                s = s.substring(1, s.length() - 1);
                StringTokenizer st = new StringTokenizer(s, ",");
                while (st.hasMoreTokens()) {
                    String k = st.nextToken().trim();
                    // Only the exact "-1" forms are recognised; any other token sets no flag.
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
            JDebug.WARNING(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads one line of query-style pairs. Each *_PERMISSION key maps to a table of flags, which
     * is empty when the server sent nothing for it. The result is empty when the reply has no
     * line.
     */
    public static Hashtable getVersionProperties(Frame frame, String urlString, Hashtable param) throws IOException, JRResponseException {
        Hashtable result = new Hashtable();
        String cmdId = null;
        int type = CSUtil.parseInt((String) param.get("type"));
        // Node types 0 and 4 share the report command; 2 and 3 share the result-document command.
        if (type == 0 || type == 4) {
            cmdId = "jrs.get_rpt_ver_prop";
        } else if (type == 1) {
            cmdId = "jrs.get_rst_ver_prop";
        } else if (type == 2 || type == 3) {
            cmdId = "jrs.get_rstdoc_ver_prop";
        }
        String query = APIUtil.makeQuery(param);
        URLConnection urlconnection = WARNING(frame, urlString, "?jrs.cmd=" + cmdId + "&" + query);
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String str = null;
        String userPermissionStr = null;
        String rolePermissionStr = null;
        String groupPermissionStr = null;

        try {
            if ((str = br.readLine()) != null) {
                Hashtable resultHash = CSUtil.parseQuery(str);

                // get user permission
                userPermissionStr = (String) resultHash.get("USER_PERMISSION");
                // Strips the surrounding braces before parsing.
                if (userPermissionStr != null && userPermissionStr.startsWith("{") && userPermissionStr.endsWith("}")) {
                    userPermissionStr = userPermissionStr.substring(1, userPermissionStr.length() - 1);
                }
                result.put("USER_PERMISSION", disconnect("jrs.user_permission", userPermissionStr));

                // get role permission
                rolePermissionStr = (String) resultHash.get("ROLE_PERMISSION");
                if (rolePermissionStr != null && rolePermissionStr.startsWith("{") && rolePermissionStr.endsWith("}")) {
                    rolePermissionStr = rolePermissionStr.substring(1, rolePermissionStr.length() - 1);
                }
                result.put("ROLE_PERMISSION", disconnect("jrs.role_permission", rolePermissionStr));

                // get group permission
                groupPermissionStr = (String) resultHash.get("GROUP_PERMISSION");
                if (groupPermissionStr != null && groupPermissionStr.startsWith("{") && groupPermissionStr.endsWith("}")) {
                    groupPermissionStr = groupPermissionStr.substring(1, groupPermissionStr.length() - 1);
                }
                result.put("GROUP_PERMISSION", disconnect("jrs.group_permission", groupPermissionStr));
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

    /**
     * Changes the caller's param in place.
     */
    public static void saveVersionProperties(Frame frame, String urlString, Hashtable param) throws IOException, JRResponseException {
        Hashtable result = new Hashtable();
        String cmdId = null;
        String query = null;
        int type = CSUtil.parseInt((String) param.get("type"));
        // Report versions send the report as jrs.path and drop jrs.result. Result documents (types
        // 2 and 3) send jrs.result as jrs.path and drop jrs.report.
        if (type == 0) {
            cmdId = "jrs.save_rpt_ver_prop";
            param.remove("jrs.result");
            String reportPath = (String) param.get("jrs.report");
            param.put("jrs.path", reportPath);
        } else if (type == 1) {
            cmdId = "jrs.save_rst_ver_prop";
            param.remove("jrs.result");
            String reportPath = (String) param.get("jrs.report");
            // Type 1 adds resultInReportProp=true on top of the report-style path.
            param.put("resultInReportProp", "true");
            param.put("jrs.path", reportPath);
        } else if (type == 2 || type == 3) {
            cmdId = "jrs.save_rstdoc_ver_prop";
            param.remove("jrs.report");
            param.put("jrs.path", (String) param.get("jrs.result"));
        }
        query = APIUtil.makeQuery(param);
        URLConnection urlconnection = WARNING(frame, urlString, "?jrs.cmd=" + cmdId + "&" + query);
        APIUtil.checkResponseOK(urlconnection);
        close(urlconnection);
    }

    /**
     * Reads only the first reply line as a boolean, so no line means false. checkPrivilege,
     * isAdminUser and isEnableDuration follow the same pattern.
     */
    public static boolean checkPermission(Frame frame, String urlString, String user_name, String path, String permission) throws IOException, JRResponseException {
        boolean result = false;
        // The path is escaped first; the whole query then goes through replWithEsc with the listed
        // characters.
        String p = CSUtil.escapeURLPath(path) ;
        URLConnection urlconnection = WARNING(frame, urlString, CSUtil.replWithEsc("?jrs.cmd=jrs.check_permission&jrs.user=" + user_name + "&" + "jrs.path" + "=" + p + "&" + "jrs.permission_values" + "=" + permission,
                ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br = new BufferedReader(
                new InputStreamReader(urlconnection.getInputStream()));
        String str = null;

        try {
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

    public static boolean checkPrivilege(Frame frame, String urlString, String user_name, String permission) throws IOException, JRResponseException {
        boolean result = false;
        URLConnection urlconnection =
                WARNING(frame, urlString, CSUtil.replWithEsc("?jrs.cmd=jrs.check_privilege&jrs.user=" + user_name + "&" +
                        "jrs.permission_values" + "=" + permission, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br =
                new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String str = null;

        try {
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

    public static boolean isAdminUser(Frame frame, String urlString, String user) throws IOException, JRResponseException {
        boolean result = false;
        URLConnection urlconnection =
                WARNING(frame, urlString, CSUtil.replWithEsc("?jrs.cmd=jrs.is_admin_user&jrs.user=" + user,
                        ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br =
                new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String str = null;

        try {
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
                WARNING(frame, urlString, CSUtil.replWithEsc("?jrs.cmd=jrs.is_enable_duration", ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br =
                new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String str = null;

        try {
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

    private static void dispose(Frame frame, String urlString, Hashtable q) throws IOException, JRResponseException {
        boolean isLocalDeploy = CSUtil.getBoolean((String) q.get("jrs.is_deploy_locally"), false);
        String deployFrom = (String) q.get("jrs.deploy_from_file");
        int type = CSUtil.parseInt((String) q.get("jrs.node_type"));
        boolean deployFolderData = CSUtil.getBoolean((String) q.get("jrs.folder_with_contents"), true);
        boolean deployFolderSubFolders = CSUtil.getBoolean((String) q.get("jrs.only_deploy_files_and_subfolders"), false);
        boolean deployFolderFiles = CSUtil.getBoolean((String) q.get("jrs.only_deploy_files"), false);
        // For node types 0 and 2 the given path names a file, so its parent directory is uploaded
        // instead.
        if (type == 0 || type == 2) {
            deployFrom = new File(deployFrom).getParentFile().getPath();
        }
        // Type 3 uploads only when a folder flag is set. jrs.folder_with_contents counts as true
        // when absent, so it must be sent as false to skip the upload.
        if (!isLocalDeploy && deployFrom != null && deployFrom != null && deployFrom.trim().length() > 0 &&
                (type != 3 ||
                        deployFolderData ||
                        deployFolderSubFolders ||
                        deployFolderFiles)) {
            // elementAt returns line 0 of the CreateFolder reply, while the files were uploaded
            // under line 1; line 0 is what the import command receives as jrs.deploy_key.
            Object deployKey = JRClient.elementAt(frame, urlString, deployFrom, q, "", null);
            q.put("jrs.deploy_key", deployKey);
        }
        q.put("FileSeparator", File.separator);
        q.put("jrs.cmd", "jrs.import_resource");
        q.put("jrs.is_plain", "true");

        // deploy and advancedDeploy always set this key before calling.
        if (q.get("jrs.is_advance_deploy") == null) {
            q.put("jrs.is_advance_deploy", "false");
        }
        java.net.HttpURLConnection urlconnection = (java.net.HttpURLConnection)(new jet.net2.URL(new java.net.URL(urlString))).openConnection();
        urlconnection.setRequestMethod("POST");
        JRClient.P_TASK_MAIL(urlconnection);

        // jrs.cmd is sent both as a header and in the form body.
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
        param.put("jrs.is_advance_deploy", "true");
        // Advanced deploys always run as node type 3, so the folder flags in param decide whether
        // files are uploaded first.
        param.put("jrs.node_type", String.valueOf(3));
        JRClient.dispose(frame, urlString, param);
    }

    public static void deploy(Frame frame, String urlString, Hashtable param) throws IOException, JRResponseException {
        param.put("jrs.is_advance_deploy", "false");
        JRClient.dispose(frame, urlString, param);
    }

    /**
     * Joins without doubling the separator: "/" + "a.txt" gives "/a.txt", and "/sub" + "a.txt"
     * gives "/sub/a.txt".
     */
    private static String download(String uriString, String deployfile, String separator) {
        if (uriString.endsWith(separator))
            return uriString + deployfile;
        else
            return uriString + separator + deployfile;
    }

    private static String elementAt(Frame frame, String urlString, String deployfile,
            Hashtable q, String uriString, String deployKey) throws IOException, JRResponseException {
        System.gc();
        Vector response = null;
        // Only the top-level call has no key. It asks the server for a folder and uses line 1 of
        // the reply as the key for every upload. It is also the only call that returns non-null.
        if (deployKey == null || deployKey.trim().length() == 0) {
            response = JRClient.encode("CreateFolder", urlString, null, null, null);
            if (response != null) {
                deployKey = (String) response.get(1);
            }
        }
        if (deployKey != null) {
            String dept = deployKey;
            File mainFile = new File(deployfile);
            if (mainFile != null && mainFile.exists()) {
                File[] files = mainFile.listFiles();
                // Entry names start at the local separator, e.g. "/sub/a.txt" where the separator
                // is "/".
                String encURI = (uriString == null || uriString.trim().length() == 0) ? File.separator : uriString;
                encURI = encURI.trim();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    String newEncURI = download(encURI, f.getName(), File.separator);
                    if (f.isDirectory()) {
                        // Subfolders reuse the key, so no new folder is created for them.
                        JRClient.elementAt(frame, urlString, f.getPath(), q, newEncURI, deployKey);
                    } else {
                        JRClient.encode("ReadFile", urlString, f, newEncURI, dept);
                    }
                }
            }
        }
        if (response == null) {
            return null;
        }
        return (String) response.get(0);
    }

    private static Vector encode(String command, String urlString, File openedFile,
            String m, String dept) throws IOException {
        // A null command returns without any request; ReadFile and unknown commands also return
        // null.
        if (command == null) {
            return null;
        }
        System.gc();
        java.net.HttpURLConnection urlconnection = (java.net.HttpURLConnection)(new jet.net2.URL(new java.net.URL(urlString))).openConnection();
        urlconnection.setRequestMethod("POST");
        JRClient.P_TASK_MAIL(urlconnection);
        String boundary =
                "-----------------------------"+ Long.toHexString(System.currentTimeMillis());
        // The header boundary is the generated string minus its first two dashes.
        String contentType = "multipart/form-data; boundary="+ boundary.substring(2);
        urlconnection.setRequestProperty("Content-Type", contentType);
        urlconnection.setDoOutput(true);

        command = command.trim();
        if (command.equalsIgnoreCase("CreateFolder")) {
            urlconnection.setRequestProperty("DeployUploadCmd", command);
            // For CreateFolder nothing is written. Reading the reply sends the POST, and its first
            // two lines are returned as elements 0 and 1.
            BufferedReader response = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
            Vector s = new Vector();
            s.add(0, response.readLine());
            s.add(1, response.readLine());
            response.close();
            return s;
        } else if (command.equalsIgnoreCase("ReadFile")) {
            if (m == null) m = File.separator;
            // The key follows the command name directly, as "ReadFile" + key.
            urlconnection.setRequestProperty("DeployUploadCmd", command + dept);
            FileInputStream fis = new FileInputStream(openedFile);
            InputStream contentStream = new BufferedInputStream(fis);
            byte[] writeBuffer = new byte[1024];
            int readBytes = 0;
            ZipEntry zipentry = new ZipEntry(m);
            // Each file goes in its own zip with one entry named after its remote path. Closing
            // the zip stream finishes the archive before the connection is closed.
            ZipOutputStream outstream = new ZipOutputStream(urlconnection.getOutputStream());
            outstream.putNextEntry(zipentry);

            // read with a nonzero length returns -1 only at end of file, so >= 0 copies every
            // chunk.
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
            throw new IllegalArgumentException(JCliResource.getMessage("CLI_ERR_100_HOSTISNULL"));
        }
        // SSL is set up before the URL is built, so the https handler is in place.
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
        // A null or empty user logs in without credentials.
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
        URLConnection urlconnection = add(frame, urlString, p);
        APIUtil.checkResponseOK(urlconnection);
        BufferedReader br = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        String response = null;

        // Only the first reply line is returned; it is null if the reply is empty.
        response = br.readLine();
        JRClient.close(urlconnection);
        return response;
    }

	public static int getLatestVersionNumber(Frame frame, String urlString, String path)
			throws MalformedURLException, IOException, JRResponseException {
		// A blank path returns -1 without contacting the server. -1 is also passed to parseInt as
		// the fallback for a missing or unreadable reply.
		if (path == null || path.trim().length()==0) return -1;
		String p = CSUtil.escapeURLPath(path);
		
		StringBuffer query = new StringBuffer();
		query.append("?").append("jrs.cmd").append("=").
			append("jrs.get_latest_version_number");
		query.append("&").append("jrs.path").append("=").append(p);

		URLConnection urlconnection = WARNING(frame, urlString,
				CSUtil.replWithEsc(query.toString(), ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(urlconnection);

		BufferedReader br = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
		String response = br.readLine();
		br.close();
		JRClient.close(urlconnection);
		return CSUtil.parseInt(response, -1);
	}
}
