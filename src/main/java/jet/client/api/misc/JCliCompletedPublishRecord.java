package jet.client.api.misc;

import java.util.Vector;

/**
 * One publish target of a completed task with the result records it made.
 */
public class JCliCompletedPublishRecord {
    private String type;
    private Vector results;
    private String detail;

    public JCliCompletedPublishRecord(String type, Vector results, String detail) {
        this.type = type;
        this.results = results;
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    public Vector getResultRecords() {
        return results;
    }

    public String getDetail() {
        return detail;
    }
}
