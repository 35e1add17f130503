/*
 * Matches names against a pattern of '*' and '?' by recursive backtracking, after accept first
 * filters directory entries by kind; when case is ignored the pattern is lowered once at
 * construction and the name on each accept call.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names that match a pattern where '*' stands for any run of characters and '?'
 * for one character. The match ignores case unless caseSensitive is set. The mode tells which
 * entries count: 0 files and folders, 1 folders only, 2 files only (the default).
 */
public class WildcardMatcher implements FilenameFilter {
    private String pattern;
    private boolean caseSensitive;
    private int mode;

    public WildcardMatcher(String pattern, boolean caseSensitive) {
        this(pattern, caseSensitive, 2);
    }

    public WildcardMatcher(String pattern, boolean caseSensitive, int mode) {
        this.caseSensitive = caseSensitive;
        this.pattern = caseSensitive ? pattern : pattern.toLowerCase();
        this.mode = mode;
    }

    public boolean accept(File dir, String name) {
        File file = new File(dir, name);
        // Each entry is checked on disk: mode 1 drops anything that is not a folder, mode 2 drops
        // folders, and any other mode lets both through.
        if (mode == 1 && !file.isDirectory() || mode == 2 && file.isDirectory())
            return false;
        return matches(caseSensitive ? name : name.toLowerCase());
    }

    /**
     * The name is taken as is, so with case ignored a caller must pass it in lower case, as accept
     * does; e.g. "A.TXT" against "*.txt" fails here.
     */
    public boolean matches(String name) {
        return match(name, 0, 0);
    }

    private boolean match(String s, int si, int pi) {
        while (pi < pattern.length()) {
            char p = pattern.charAt(pi);
            // A star tries every split, first matching nothing, then one more character each round
            // up to the whole rest; e.g. "a*c" on "abbc" tries the rest "c" against "bbc", "bc",
            // then "c", which succeeds.
            if (p == '*') {
                for (int i = si; i <= s.length(); i++)
                    if (match(s, i, pi + 1))
                        return true;
                return false;
            }
            if (si >= s.length() || (p != '?' && p != s.charAt(si)))
                return false;
            si++;
            pi++;
        }
        // The whole name must be used up; an empty pattern matches only an empty name.
        return si == s.length();
    }
}
