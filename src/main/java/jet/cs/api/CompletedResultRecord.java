/*
 * Read-only view of one completed-task result; status is a number, type and detail are text.
 */
package jet.cs.api;

/**
 * One result of a completed task: its type, status and detail message.
 */
public interface CompletedResultRecord {
    public String getType();

    public int getStatus();

    public String getDetail();
}
