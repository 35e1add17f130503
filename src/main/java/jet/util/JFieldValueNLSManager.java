/*
 * Looks value texts up in a table; the no-argument constructor starts with an empty table, so
 * every value passes through unchanged.
 */
package jet.util;

import java.util.Hashtable;

/**
 * The translations of field values for the locale a result is shown in: a value text maps to
 * its translated text. Results, communicators and fields hand it on.
 */
public class JFieldValueNLSManager {
    private Hashtable translations;

    public JFieldValueNLSManager() {
        this(new Hashtable());
    }

    /**
     * @param translations value text to translated text
     */
    public JFieldValueNLSManager(Hashtable translations) {
        this.translations = translations;
    }

    /**
     * To translate a value text.
     * @param value the text
     * @return its translation, or the text itself when it has none
     */
    public String getNLSValue(String value) {
        // A null value is not looked up, since Hashtable rejects null keys, and it comes back as
        // null.
        String s = (value == null) ? null : (String) translations.get(value);

        return (s == null) ? value : s;
    }
}
