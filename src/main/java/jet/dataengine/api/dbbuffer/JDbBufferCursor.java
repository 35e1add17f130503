/*
 * Wraps a DbBuffer so a caller can take it out through getDbBuffer.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbBuffer;

/**
 * The record buffer of a result as a communicator hands it out; the records are read through
 * the buffer (nextRecord, or its java.sql.ResultSet view).
 */
public class JDbBufferCursor {
    private DbBuffer buffer;

    /**
     * @param buffer the buffer holding the records
     */
    public JDbBufferCursor(DbBuffer buffer) {
        // Keeps the reference itself; no records are read or copied here.
        this.buffer = buffer;
    }

    public DbBuffer getDbBuffer() {
        return buffer;
    }
}
