/*
 * Forwards to one shared MessageBundle loaded on first use. A missing bundle or key makes every
 * method return null, including the formatted ones, rather than throw.
 */
package jet;

/**
 * Messages of the bundle jet/JViewResource.properties. A key the bundle lacks gives null.
 */
public class JViewResource {
    private static MessageBundle bundle = new MessageBundle("jet.JViewResource");

    public static String getMessage(String key) {
        return bundle.get(key);
    }

    /** The message with {0} replaced by the argument. */
    public static String getMessage(String key, Object arg) {
        return bundle.format(key, new Object[] { arg });
    }

    /** The text of an item of a dialog, stored under "dialog.item". */
    public static String getDlgText(String dialog, String item) {
        // E.g. "Print" and "Title" look up "Print.Title".
        return bundle.get(dialog + "." + item);
    }
}
