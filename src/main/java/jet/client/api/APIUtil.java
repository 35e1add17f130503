package jet.client.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Hashtable;

import jet.cs.CSUtil;

/**
 * Helpers of the client API for server URLs and replies.
 */
public class APIUtil {

    /**
     * @throws JRResponseException unless the server answered 200
     */
    public static void checkResponseOK(URLConnection conn) throws IOException, JRResponseException {
        int code = getResponseCode(conn);
        if (code != HttpURLConnection.HTTP_OK) {
            String msg = conn instanceof HttpURLConnection ? ((HttpURLConnection) conn).getResponseMessage() : null;
            throw new JRResponseException(code, msg == null ? "" : msg);
        }
    }

    /**
     * The status of an http reply; 200 for other connections.
     */
    public static int getResponseCode(URLConnection conn) throws IOException {
        if (conn instanceof HttpURLConnection) {
            return ((HttpURLConnection) conn).getResponseCode();
        }
        return HttpURLConnection.HTTP_OK;
    }

    /**
     * Trims the URL and gives it "http://" when it names no protocol.
     */
    public static String formatServerURL(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (url.indexOf("://") < 0) {
            url = "http://" + url;
        }
        return url;
    }

    public static String addURLPath(String url, String path) {
        return CSUtil.addUrlPaths(url, CSUtil.escapeURLPath(path));
    }

    public static String makeQuery(Hashtable table) {
        return CSUtil.makeNoHeadQuery(table);
    }

    /**
     * Splits a report URL into the part before the report's path and the report's name.
     */
    public static String[] parseReportURL(String url) {
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        int slash = path.lastIndexOf('/');
        return new String[] {path.substring(0, slash + 1), CSUtil.convertEscapes(path.substring(slash + 1))};
    }

    public static String escapeURLPath(String path) {
        return CSUtil.escapeURLPath(path);
    }

    /**
     * Escapes the path of the URL unless it is escaped already.
     */
    public static String escapeURLPathWhenNeed(String url) {
        return url.indexOf('%') >= 0 ? url : CSUtil.escapeURLPath(url);
    }
}
