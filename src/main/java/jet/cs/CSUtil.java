/*
 * Builds and parses query strings and small value formats for client and server. replWithEsc
 * writes UTF-8 bytes as %XX and convertEscapes turns %XX back into bytes, re-encoding every other
 * character as UTF-8 so the whole decodes at once. makeQuery and parseQuery sit on these two;
 * parseParamValues matches query names to parameter descriptions; getList and toProperties flatten
 * numbered sub-tables into one task table and back.
 */
package jet.cs;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Query strings, escaping and value parsing shared by the client API and the report server.
 * Escapes are %XX of the UTF-8 bytes; an escape already in a string is kept, so a value escaped
 * once and then again as part of the whole query is still decoded once.
 */
public class CSUtil {

    /** Line separator of the replies that carry several queries on one line. */
    public static final String LINE = "\n";

    /** Task ids. */
    public static final String P_TASK_UPDATE = "1";
    public static final String P_TASK_DISK = "2";
    public static final String P_TASK_MAIL = "3";
    public static final String P_TASK_PRINT = "4";
    /**
     * Id 5 is not here; APIConst holds the publish task id.
     */
    public static final String P_TASK_VALUE_TRIGGER = "6";

    /** Image formats of charts in an export, in the order of their indexes. */
    public static final String[] CHART_FORMAT_TYPE = {"GIF", "JPEG", "PNG"};

    /**
     * Upper-case digits indexed by nibble value; isHex upper-cases its argument, so lower-case
     * escapes are recognized too.
     */
    private static final String HEX = "0123456789ABCDEF";

    public static String replWithEsc(String s) {
        // Keeps letters, digits and ".", "_", "-"; a space becomes "%20".
        return replWithEsc(s, "._-");
    }

    /**
     * Escapes every character of s that is no letter or digit and not in keep.
     */
    public static String replWithEsc(String s, String keep) {
        // Null gives an empty string, not "null".
        if (s == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Only ASCII letters and digits stay; non-ASCII letters are escaped as their UTF-8
            // bytes, e.g. "é" as "%C3%A9".
            if ((c < 128 && Character.isLetterOrDigit(c)) || keep.indexOf(c) >= 0) {
                buf.append(c);
            } else if (c == '%' && i + 2 < len && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                buf.append(c);
            } else {
                byte[] b;
                try {
                    b = String.valueOf(c).getBytes("UTF-8");
                    // A surrogate pair is encoded together, giving the four UTF-8 bytes of its
                    // code point, and the low half is skipped.
                    if (Character.isHighSurrogate(c) && i + 1 < len) {
                        b = s.substring(i, i + 2).getBytes("UTF-8");
                        i++;
                    }
                } catch (UnsupportedEncodingException e) {
                    b = String.valueOf(c).getBytes();
                }
                for (int j = 0; j < b.length; j++) {
                    // Masking with 15 after the shift handles negative bytes: -61 (0xC3) yields
                    // "C" then "3".
                    buf.append('%').append(HEX.charAt((b[j] >> 4) & 15)).append(HEX.charAt(b[j] & 15));
                }
            }
        }
        return buf.toString();
    }

    private static boolean isHex(char c) {
        return HEX.indexOf(Character.toUpperCase(c)) >= 0;
    }

    public static String escapeURLPath(String path) {
        // Also keeps "/" and ":", so the separators of a path survive.
        return replWithEsc(path, "._-/:");
    }

    /**
     * Decodes the %XX escapes of s.
     */
    public static String convertEscapes(String s) {
        // A string without "%" is returned as the same object.
        if (s == null || s.indexOf('%') < 0) {
            return s;
        }
        // Each char gives at most three UTF-8 bytes and each escape three chars give one byte, so
        // this buffer is always large enough.
        byte[] out = new byte[s.length() * 3];
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A "%" not followed by two hex digits is copied as itself; "+" is never turned into a
            // space.
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out[n++] = (byte) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                i += 2;
            } else {
                byte[] b;
                try {
                    b = String.valueOf(c).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    b = String.valueOf(c).getBytes();
                }
                for (int j = 0; j < b.length; j++) {
                    out[n++] = b[j];
                }
            }
        }
        try {
            // Decoding all bytes at once lets a multi-byte character spread over several escapes,
            // like "%C3%A9", come out as one character.
            return new String(out, 0, n, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(out, 0, n);
        }
    }

    public static String makeQuery(Hashtable table) {
        // A null or empty table gives just "?".
        return "?" + makeNoHeadQuery(table);
    }

    public static String makeNoHeadQuery(Hashtable table) {
        StringBuffer buf = new StringBuffer();
        if (table == null) {
            return "";
        }
        // Pairs follow the Hashtable's enumeration order, not insertion order.
        Enumeration keys = table.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (buf.length() > 0) {
                buf.append('&');
            }
            // Keys also keep "$" so names like "jrs.param$x" stay readable; values use the default
            // escape set.
            buf.append(replWithEsc(key.toString(), "._-$")).append('=').append(replWithEsc(String.valueOf(table.get(key))));
        }
        return buf.toString();
    }

    public static Properties parseQuery(String query) {
        return parseQueryWithTag(query, "&");
    }

    /**
     * Parses k=v pairs separated by any character of tag; a leading "?" is skipped.
     */
    public static Properties parseQueryWithTag(String query, String tag) {
        Properties props = new Properties();
        if (query == null) {
            return props;
        }
        if (query.startsWith("?")) {
            query = query.substring(1);
        }
        // StringTokenizer skips empty tokens, so "a=1&&b=2" gives two pairs; a repeated key keeps
        // its last value.
        StringTokenizer st = new StringTokenizer(query, tag);
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            // Only the first "=" splits, so "a=b=c" gives a -> "b=c"; a pair starting with "="
            // falls to the branch below and becomes a key with an empty value.
            if (eq > 0) {
                props.put(convertEscapes(pair.substring(0, eq)), convertEscapes(pair.substring(eq + 1)));
            } else if (pair.length() > 0) {
                props.put(convertEscapes(pair), "");
            }
        }
        return props;
    }

    public static boolean getBoolean(String s) {
        return getBoolean(s, false);
    }

    public static boolean getBoolean(String s, boolean def) {
        if (s == null) {
            return def;
        }
        // Case and surrounding blanks are ignored; anything other than true or false, such as
        // "yes", gives def.
        s = s.trim();
        if (s.equalsIgnoreCase("true")) {
            return true;
        }
        if (s.equalsIgnoreCase("false")) {
            return false;
        }
        return def;
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        try {
            // Null and text that is no integer, such as "1.5", are caught and give def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String s) {
        try {
            // Null or text that is no long gives 0.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Parses "name=value&..." into a table keyed "jrs.param$name"; each name must be one of the
     * parameter descriptions.
     */
    public static Hashtable parseParamValues(String query, Vector descs) throws ParseParamValuesException {
        // An empty or null query gives an empty table.
        Hashtable values = new Hashtable();
        Properties props = parseQuery(query);
        Enumeration names = props.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // Names match case-insensitively, so "x=5" against a description named "X" is stored
            // as "jrs.param$X".
            Param desc = findParam(descs, name);
            if (desc == null) {
                // The unknown name is the message; a null descs rejects every name.
                throw new ParseParamValuesException(name);
            }
            values.put("jrs.param$" + desc.getName(), props.getProperty(name));
        }
        return values;
    }

    /**
     * Parses "name=value&..." into Params taken from the descriptions with the values set; the
     * parameters not named keep their values.
     */
    public static Vector parseParamValuesToVector(String query, Vector descs) throws ParseParamValuesException {
        Hashtable values = parseParamValues(query, descs);
        Vector params = new Vector();
        for (int i = 0; i < descs.size(); i++) {
            // Every element of descs must be a Param here; the clone shares its settings but gets
            // its own value.
            Param p = (Param) ((Param) descs.elementAt(i)).clone();
            String v = (String) values.get("jrs.param$" + p.getName());
            if (v != null) {
                p.setValue(v);
            }
            params.addElement(p);
        }
        return params;
    }

    private static Param findParam(Vector descs, String name) {
        // Elements may be Param or ParamDesc; the first whose name matches case-insensitively
        // wins.
        for (int i = 0; descs != null && i < descs.size(); i++) {
            Object o = descs.elementAt(i);
            String n = o instanceof Param ? ((Param) o).getName() : ((ParamDesc) o).getName();
            if (n.equalsIgnoreCase(name)) {
                // For a ParamDesc only the name matters to the caller, so type 0 and a null value
                // fill the rest.
                return o instanceof Param ? (Param) o : new Param(n, 0, null);
            }
        }
        return null;
    }

    /**
     * Splits "a&b&c" into its unescaped items.
     */
    public static Vector parseURLEncodedStringToVector(String s) {
        Vector v = new Vector();
        // Null gives an empty Vector; empty items between "&"s are dropped.
        StringTokenizer st = new StringTokenizer(s == null ? "" : s, "&");
        while (st.hasMoreTokens()) {
            v.addElement(convertEscapes(st.nextToken()));
        }
        return v;
    }

    /**
     * Joins a URL and a path with one "/" between them.
     */
    public static String addUrlPaths(String url, String path) {
        if (path == null || path.length() == 0) {
            return url;
        }
        // Examples: "/r/" with "/x" gives "/r/x"; "/r" with "x" gives "/r/x"; "/r" with "?a=1"
        // gives "/r?a=1". A null url throws when path is non-empty.
        if (url.endsWith("/") && path.startsWith("/")) {
            return url + path.substring(1);
        }
        if (!url.endsWith("/") && !path.startsWith("/") && !path.startsWith("?")) {
            return url + "/" + path;
        }
        return url + path;
    }

    public static String replaceSubstrings(String s, String from, String to) {
        if (s == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        int start = 0;
        int pos;
        // from must be non-empty: an empty match would leave start where it is.
        while ((pos = s.indexOf(from, start)) >= 0) {
            buf.append(s.substring(start, pos)).append(to);
            start = pos + from.length();
        }
        return buf.append(s.substring(start)).toString();
    }

    /**
     * The FTP targets of a task, each a table of its own "jrs.ftp..." keys; they are kept in the
     * task as "key#i" with their count in "jrs.ftp_count".
     */
    public static Vector getFTPs(Hashtable task) {
        return getList(task, "jrs.ftp_count");
    }

    public static Properties toProperties(Vector ftps, Properties props) {
        return toProperties(ftps, props, "jrs.ftp_count");
    }

    static Vector getList(Hashtable task, String countKey) {
        Vector list = new Vector();
        // A missing or unreadable count gives 0 and so an empty list; the tables exist before any
        // key is read, so an index never seen still gets an empty table.
        int count = parseInt((String) task.get(countKey), 0);
        for (int i = 0; i < count; i++) {
            list.addElement(new Hashtable());
        }
        Enumeration keys = task.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement().toString();
            // The last "#" splits, so "jrs.ftp_host#1" puts "jrs.ftp_host" into table 1; keys
            // starting with "#", without "#" (the count key among them) or with an index outside
            // 0..count-1 are ignored.
            int pos = key.lastIndexOf('#');
            if (pos > 0) {
                int i = parseInt(key.substring(pos + 1), -1);
                if (i >= 0 && i < count) {
                    ((Hashtable) list.elementAt(i)).put(key.substring(0, pos), task.get(key));
                }
            }
        }
        return list;
    }

    static Properties toProperties(Vector list, Properties props, String countKey) {
        if (props == null) {
            props = new Properties();
        }
        for (int i = 0; i < list.size(); i++) {
            Hashtable t = (Hashtable) list.elementAt(i);
            Enumeration keys = t.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                // Table i's key k becomes "k#i", the form getList reads back.
                props.put(key + "#" + i, t.get(key));
            }
        }
        // The count is written as text, as getList parses it.
        props.put(countKey, String.valueOf(list.size()));
        return props;
    }

    /**
     * Gives name with the extension ext, adding it when the name has none.
     */
    public static String checkExt(String name, String ext) {
        if (name == null || name.length() == 0) {
            return name;
        }
        // Only the name is lower-cased for the test, so ext must be given in lower case: "a.PDF"
        // with "pdf" stays, "a" becomes "a.pdf".
        return name.toLowerCase().endsWith("." + ext) ? name : name + "." + ext;
    }
}
