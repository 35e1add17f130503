package jet;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the bundle jet/JViewResource.properties. A key the bundle lacks gives null.
 */
public class JViewResource {
    private static ResourceBundle bundle;

    private static synchronized ResourceBundle getBundle() {
        if (bundle == null)
            bundle = ResourceBundle.getBundle("jet.JViewResource");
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

    /** The text of an item of a dialog, stored under "dialog.item". */
    public static String getDlgText(String dialog, String item) {
        return getMessage(dialog + "." + item);
    }
}
