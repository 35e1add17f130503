/*
 * Answers with the number of processors the Java runtime says this program may use.
 */
package jet.util;

/**
 * Facts of the machine the program runs on.
 */
public class SystemTools {
    public static int getCPUs() {
        return Runtime.getRuntime().availableProcessors();
    }
}
