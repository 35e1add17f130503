/*
 * Both methods are called on the printing thread. printEnd always follows printStart, even when
 * printing throws.
 */
package jet.export.print;

/**
 * Told when a print job starts and when it ends, ended normally or cancelled.
 */
public interface JReportPrintListener {
    public void printStart();

    public void printEnd();
}
