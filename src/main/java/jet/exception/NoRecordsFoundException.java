/*
 * The SQL exception for a read when all records are added and there are none.
 */
package jet.exception;

import java.sql.SQLException;

/**
 * Thrown by a record buffer read when all records are added and there are none.
 */
public class NoRecordsFoundException extends SQLException {
    public NoRecordsFoundException() {
        super("no records found");
    }
}
