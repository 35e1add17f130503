/*
 * The SQL exception for a read past the last record once all records are added.
 */
package jet.exception;

import java.sql.SQLException;

/**
 * Thrown by a record buffer read past its last record once all records are added.
 */
public class EndOfRecordsException extends SQLException {
    public EndOfRecordsException() {
        super("end of records");
    }
}
