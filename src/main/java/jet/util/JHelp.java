/*
 * Builds the page path from the home path, a help folder and the topic number, then asks the
 * desktop to open the page, or logs that it is missing.
 */
package jet.util;

import java.awt.Desktop;
import java.io.File;

import jet.Env;

import com.jinfonet.util.JRLog;

/**
 * Opens the help page of a topic: help/&lt;topic&gt;.htm under the installation folder, in the
 * desktop's browser.
 */
public class JHelp {
    public static void helpLink(int topic) {
        // With no home path, the help folder is taken relative to the current directory.
        File page = new File((Env.homePath == null ? "" : Env.homePath) + "help" + File.separator + topic + ".htm");
        try {
            if (page.exists() && Desktop.isDesktopSupported())
                Desktop.getDesktop().browse(page.toURI());
            else
                JRLog.print("No help page " + page);
        } catch (Exception e) {
            // Failures to open the browser are logged at error level 2 and are not thrown.
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
    }
}
