package jet.cs.util;

/**
 * Constants shared by the client API and the export dialog.
 */
public class APIConst {
    /** Task id of the publish task. */
    public static final String P_TASK_PUBLISH = "5";

    /** Word wrap choices of the Excel export, in the order of their indexes. */
    public static final String[] WordWrapID = {"None", "Wrap", "Shrink"};
}
