/*
 * Offers Record under the data engine's API package, adding nothing of its own.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * A record as the data engine hands it out: the cells of one row and the model describing them.
 */
public class JRecord extends Record {
    /**
     * @param recordModel the model that describes the cells
     * @param cells       the cells, in the model's column order
     */
    public JRecord(DbRecordModel recordModel, DbValue[] cells) {
        // All state lives in Record; this constructor only forwards.
        super(recordModel, cells);
    }
}
