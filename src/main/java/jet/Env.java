/*
 * All state is static and shared. checkEnv must run before homePath and libPath are set, and
 * getFontPath falls back on homePath, so its answer changes once checkEnv succeeds. Every folder
 * path handed out ends with the platform separator.
 */
package jet;

import java.io.File;

/**
 * The paths the client works in. homePath is the installation folder (with a trailing
 * separator), set by checkEnv; temporaryPath is where temporary files go, the system's temporary
 * folder until a caller sets another.
 */
public class Env {
    public static String homePath;

    public static String libPath;

    /**
     * Computed once when the class loads, with a separator appended.
     */
    public static String temporaryPath = withSeparator(System.getProperty("java.io.tmpdir"));

    /** Set from the licence file by ReportEnv.checkEnv. */
    public static String firstCat;

    private static String fontPath;

    /**
     * Takes appHome (the "reporthome" system property, or the working folder, when null) as the
     * installation folder. Returns an error message when it is not a folder, else null.
     */
    public static String checkEnv(String appHome) {
        if (appHome == null)
            appHome = System.getProperty("reporthome", System.getProperty("user.dir"));
        // On failure, homePath and libPath keep their earlier values.
        File home = new File(appHome);
        if (!home.isDirectory())
            return "The folder " + appHome + " does not exist.";
        homePath = withSeparator(home.getAbsolutePath());
        // E.g. a home of /opt/report gives homePath /opt/report/ and libPath /opt/report/lib/.
        libPath = homePath + "lib" + File.separator;
        return null;
    }

    /**
     * The folder of the user's TrueType fonts: the one set by setFontPath, else "font" under the
     * installation folder, else the Java runtime's font folder.
     */
    public static String getFontPath() {
        if (fontPath != null)
            return fontPath;
        if (homePath != null)
            return homePath + "font" + File.separator;
        return withSeparator(System.getProperty("java.home")) + "lib" + File.separator + "fonts" + File.separator;
    }

    public static void setFontPath(String path) {
        // Passing null clears the override, so the fallbacks apply again.
        fontPath = path == null ? null : withSeparator(path);
    }

    /** The name without a trailing ".xml" (in any case). */
    public static String delXMLExt(String name) {
        // "Report.XML" becomes "Report". Lowercasing is used only for the comparison, so the rest
        // keeps its case.
        if (name != null && name.toLowerCase().endsWith(".xml"))
            return name.substring(0, name.length() - 4);
        return name;
    }

    private static String withSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
