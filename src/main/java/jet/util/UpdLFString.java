/*
 * Rewrites backslash escapes in a text into the control characters they name, copying every other
 * character unchanged.
 */
package jet.util;

/**
 * Turns the escapes a property text holds for control characters into the characters: "\n" a
 * line feed, "\r" a carriage return, "\t" a tab and "\\" a backslash.
 */
public class UpdLFString {
    /**
     * To replace the escapes of a text.
     * @param s the text
     * @return the text with the characters, null for null
     */
    public static String getUpdString(String s) {
        // Texts without any backslash are returned as they are, so no buffer is built for them.
        if ((s == null) || (s.indexOf('\\') < 0)) {
            return s;
        }

        StringBuffer buf = new StringBuffer(s.length());

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            // A backslash as the last character has no follower and is copied as is; so is a
            // backslash before any other letter, which falls through the switch, e.g. "\x" stays
            // two characters.
            if ((c == '\\') && (i + 1 < s.length())) {
                char n = s.charAt(i + 1);

                switch (n) {
                case 'n':
                    buf.append('\n');
                    i++;

                    continue;
                case 'r':
                    buf.append('\r');
                    i++;

                    continue;
                case 't':
                    buf.append('\t');
                    i++;

                    continue;
                // The escaped letter is skipped so it is not copied again; a double backslash
                // followed by n gives one backslash and then a plain n, not a line feed.
                case '\\':
                    buf.append('\\');
                    i++;

                    continue;
                default:
                    break;
                }
            }

            buf.append(c);
        }

        return buf.toString();
    }
}
