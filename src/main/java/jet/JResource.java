package jet;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the bundle jet/JResource.properties. A key the bundle lacks gives null.
 */
public class JResource {
    private static ResourceBundle bundle;

    private static synchronized ResourceBundle getBundle() {
        if (bundle == null)
            bundle = ResourceBundle.getBundle("jet.JResource");
        return bundle;
    }

    public static String getMessage(String key) {
        try {
            return getBundle().getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** The message with {0} replaced by the argument. */
    public static String getMessage(String key, Object arg) {
        String msg = getMessage(key);
        return msg == null ? null : MessageFormat.format(msg, new Object[] { arg });
    }

    /** The message with {0}, {1}, ... replaced by the arguments. */
    public static String getMessage(String key, Object[] args) {
        String msg = getMessage(key);
        return msg == null ? null : MessageFormat.format(msg, args);
    }
}
