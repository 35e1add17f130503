/*
 * Parses the server's parameter stream into Params and converts them to and from ParamDesc. Each
 * stream line is read as a query; toParamDesc wraps a Param in Desc, which expands its settings
 * into ParamDesc fields and keeps the Param, so parseFromParamDescToParam can get type and
 * settings back. Clones share the settings table and differ only in value.
 */
package jet.cs;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * A report parameter as the server sends it. The parameter stream has one query line per
 * parameter (name, type, prompt, format, defaults and show values as "|"-separated escaped lists,
 * bind, required, columnCal, value) and may end with a line "jrs.grp_cols=a|b".
 */
public class Param implements Cloneable {
    private String name;
    private int type;
    private String value;
    /**
     * The whole parsed line of the parameter; the public constructor gives an empty table.
     */
    private Properties props;

    public Param(String name, int type, String value) {
        this(name, type, value, new Properties());
    }

    private Param(String name, int type, String value, Properties props) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.props = props;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Object clone() {
        // props is shared, not copied; name, type and value are the copy's own, so setValue on it
        // leaves this one unchanged.
        return new Param(name, type, value, props);
    }

    /**
     * Reads a parameter stream: [0] the parameters, [1] the group columns, [2] the names in the
     * order the dialog shows them. Each parameter is also put in params by name when it is given.
     */
    public static Vector[] parseParamDescStream(BufferedReader reader, Hashtable params) throws IOException {
        Vector[] groups = {new Vector(), new Vector(), new Vector()};
        String line;
        while ((line = reader.readLine()) != null) {
            Properties p = CSUtil.parseQuery(line);
            // A group-column line replaces groups[1], so the last such line wins.
            if (p.getProperty("jrs.grp_cols") != null) {
                groups[1] = split(p.getProperty("jrs.grp_cols"));
            } else if (p.getProperty("name") != null) {
                // A missing or unreadable type gives 5; a line with neither key is skipped.
                Param param = new Param(p.getProperty("name"), CSUtil.parseInt(p.getProperty("type"), 5),
                    p.getProperty("value"), p);
                groups[0].addElement(param);
                groups[2].addElement(param.name);
                if (params != null) {
                    // A later parameter with the same name replaces the earlier one in params
                    // while both stay in the Vectors.
                    params.put(param.name, param);
                }
            }
        }
        return groups;
    }

    private static Vector split(String s) {
        Vector v = new Vector();
        // Null gives an empty Vector; items are unescaped after the split, so an escaped "|"
        // survives inside an item.
        StringTokenizer st = new StringTokenizer(s == null ? "" : s, "|");
        while (st.hasMoreTokens()) {
            v.addElement(CSUtil.convertEscapes(st.nextToken()));
        }
        return v;
    }

    public static ParamDesc toParamDesc(Param p, Locale locale) {
        Desc d = new Desc(p);
        // A null value leaves what the ParamDesc constructor set.
        if (p.value != null) {
            d.value = p.value;
        }
        return d;
    }

    public static Param parseFromParamDescToParam(ParamDesc desc) {
        // A Desc gives back a clone of its own Param with type and settings; any other ParamDesc
        // gives type 5 and empty settings. The value always comes from desc, null included.
        Param p = desc instanceof Desc ? (Param) ((Desc) desc).param.clone() : new Param(desc.getName(), 5, null);
        p.value = desc.value;
        return p;
    }

    /** A ParamDesc that remembers the Param it was made from. */
    static class Desc extends ParamDesc {
        Param param;

        /**
         * defaults and show are split on "|" and unescaped, empty when absent; bind defaults to 0,
         * required and columnCal to false.
         */
        Desc(Param p) {
            super(p.name, p.type, p.props.getProperty("prompt"), p.props.getProperty("format"),
                split(p.props.getProperty("defaults")), split(p.props.getProperty("show")),
                CSUtil.parseInt(p.props.getProperty("bind"), 0),
                CSUtil.getBoolean(p.props.getProperty("required"), false),
                CSUtil.getBoolean(p.props.getProperty("columnCal"), false));
            this.param = p;
        }
    }
}
