/*
 * Holds a result type, a status code and a detail text, all set by the constructor and read back
 * through the CompletedResultRecord getters; the field default of 2 is always replaced by the
 * constructor's value.
 */
package jet.client.api.misc;

import jet.cs.api.CompletedResultRecord;

public class JCliCompletedResultRecord implements CompletedResultRecord {

    private String type = null;
    private int status = 2;
    private String detail = null;

    public JCliCompletedResultRecord(String type, int status, String detail) {
        this.type = type;
        this.status = status;
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }
}
