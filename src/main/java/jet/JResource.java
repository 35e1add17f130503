/*
 * Forwards lookups to one shared MessageBundle. The single-argument form wraps its argument in a
 * one-element array, so getMessage(key, arg) and getMessage(key, new Object[] { arg }) give the
 * same text.
 */
package jet;

/**
 * Messages of the bundle jet/JResource.properties. A key the bundle lacks gives null.
 */
public class JResource {
    private static MessageBundle bundle = new MessageBundle("jet.JResource");

    public static String getMessage(String key) {
        return bundle.get(key);
    }

    /** The message with {0} replaced by the argument. */
    public static String getMessage(String key, Object arg) {
        return bundle.format(key, new Object[] { arg });
    }

    /** The message with {0}, {1}, ... replaced by the arguments. */
    public static String getMessage(String key, Object[] args) {
        return bundle.format(key, args);
    }
}
