/*
 * Wraps one mail target's settings in a private Properties and writes them out on request.
 */
package jet.cs;

import java.util.Enumeration;
import java.util.Properties;

/**
 * One mail target of a scheduled task, kept as its "jrs." settings.
 */
public class JRMail {
    private Properties props = new Properties();

    public JRMail(Properties props) {
        if (props != null) {
            // Copies the caller's table rather than keeping it, so later changes to it don't reach
            // this mail.
            this.props.putAll(props);
        }
    }

    /**
     * Puts the settings of this mail into props, or into a new table when it is null.
     */
    public Properties toProperties(Properties props) {
        if (props == null) {
            props = new Properties();
        }
        Enumeration keys = this.props.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            // Keys already in props are overwritten and its other keys stay.
            props.put(key, this.props.get(key));
        }
        return props;
    }
}
