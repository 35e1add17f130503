/*
 * Filters directory listings: a null prefix or extension matches any name, and directories never
 * pass.
 */
package jet.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose names start with a prefix and end with an extension.
 */
public class FileListFilter implements FileFilter {
    private String prefix;
    private String ext;

    public FileListFilter(String prefix, String ext) {
        this.prefix = prefix;
        this.ext = ext;
    }

    public boolean accept(File file) {
        String name = file.getName();
        // The dot is added here, so ext is given without it: "htm" matches a.htm but not ahtm.
        return file.isFile() && (prefix == null || name.startsWith(prefix))
                && (ext == null || name.endsWith("." + ext));
    }
}
