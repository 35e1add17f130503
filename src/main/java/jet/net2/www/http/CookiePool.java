/*
 * Stores cookies in one static list of four-string entries (cookie text, host, port as text,
 * path), guarded by the class lock. addCookie replaces an entry with the same host, port, path and
 * cookie name, or else appends a new one; getCookies joins every entry that matches a request.
 */
package jet.net2.www.http;

import java.util.Vector;

/**
 * Cookies sent with every request to their host, port and path.
 */
public class CookiePool {
    private static Vector cookies = new Vector();

    public static synchronized void addCookie(String cookie, String host, int port, String path) {
        // A null path becomes "/", which every request path starts with.
        String[] c = {cookie, host, String.valueOf(port), path == null ? "/" : path};
        for (int i = 0; i < cookies.size(); i++) {
            String[] o = (String[]) cookies.elementAt(i);
            if (o[1].equalsIgnoreCase(host) && o[2].equals(c[2]) && o[3].equals(c[3])
                    && name(o[0]).equals(name(cookie))) {
                cookies.setElementAt(c, i);
                return;
            }
        }
        cookies.addElement(c);
    }

    /**
     * The Cookie header value for a request, null when no cookie fits.
     */
    public static synchronized String getCookies(String host, int port, String path) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            String[] o = (String[]) cookies.elementAt(i);
            // The host matches ignoring case, the port as text and the path by prefix, so an entry
            // for /app is sent with /app/list; path must not be null.
            if (o[1].equalsIgnoreCase(host) && o[2].equals(String.valueOf(port)) && path.startsWith(o[3])) {
                buf.append(buf.length() > 0 ? "; " : "").append(o[0]);
            }
        }
        return buf.length() == 0 ? null : buf.toString();
    }

    private static String name(String cookie) {
        int eq = cookie.indexOf('=');
        return eq < 0 ? cookie : cookie.substring(0, eq);
    }
}
