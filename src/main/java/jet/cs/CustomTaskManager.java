/*
 * One static table, shared by every caller, maps task ids to class names.
 */
package jet.cs;

import java.util.Hashtable;

/**
 * Keeps the task classes known by their task id.
 */
public class CustomTaskManager {
    private static Hashtable tasks = new Hashtable();

    public static void registerCustomTask(String id, String className, Object info) {
        // A second registration under the same id replaces the first class name.
        tasks.put(id, className);
    }
}
