/*
 * Defers ResourceBundle.getBundle until the first get, then keeps the bundle. get is synchronized,
 * so concurrent first calls load it only once.
 */
package jet;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of one bundle, loaded when first asked for. A key the bundle lacks gives null.
 */
class MessageBundle {
    private String name;
    private ResourceBundle bundle;

    MessageBundle(String name) {
        this.name = name;
    }

    synchronized String get(String key) {
        try {
            if (bundle == null)
                bundle = ResourceBundle.getBundle(name);
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** The message with {0}, {1}, ... replaced by the arguments. */
    String format(String key, Object[] args) {
        String msg = get(key);
        // Formatting happens outside the lock, on the text that get returned.
        return msg == null ? null : MessageFormat.format(msg, args);
    }
}
