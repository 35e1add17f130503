/*
 * startPrint either calls printReport directly or first wires a cancel dialog to it. printReport
 * starts a thread that calls printStart on every listener, runs the subclass's doPrint, and calls
 * printEnd in a finally block. Pages are reached through gotoPage, which checks the flag set by
 * stopPrint, so a cancel takes effect at the next page turn. paintAll applies the scale before
 * painting, and pointsToDots converts with the res that each subclass sets for its printer.
 */
package jet.export.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.thinviewer.JReportViewer;

/**
 * A report viewer that is never shown: it lays the pages of a result out one after another and
 * paints them on a printer's graphics. The subclasses drive a print path (AWT PrintJob,
 * PrinterJob, PrinterJob with javax.print attributes) in doPrint, which printReport runs on a
 * thread of its own between printStart and printEnd.
 */
public abstract class JReportSwingPrintViewer extends JReportViewer {
    /** the scale of the page on the paper */
    protected float scale;

    /**
     * Listeners are called in the order they were added.
     */
    private Vector listeners = new Vector();
    /**
     * Set by stopPrint from another thread and read on the print thread. Nothing here resets it,
     * so after a stop this viewer prints no further pages.
     */
    private boolean stopped = false;

    public JReportSwingPrintViewer(Communicator comm, float scale) {
        super(comm);
        this.scale = scale;
    }

    /**
     * Points (1/72 inch) in dots of the resolution the pages are laid out at.
     */
    protected int pointsToDots(double points) {
        // Example: 36 points at res 300 give 150 dots, rounded to the nearest dot.
        return (int) Math.round(points * res / 72);
    }

    /**
     * As the viewer's, but a stopped print raises JRStopEngineException.
     */
    protected void gotoPage(int n, boolean show) throws JRStopEngineException {
        // The exception lets doPrint leave its page loop through a catch while its finally block
        // still releases the job.
        if (stopped) {
            throw new JRStopEngineException();
        }
        super.gotoPage(n, show);
    }

    /**
     * Paints the page, scaled by the viewer's scale on a Graphics2D.
     */
    public void paintAll(Graphics g) {
        if (scale != 1f && g instanceof Graphics2D) {
            // A copy is scaled so that the caller's graphics keeps its own transform. Scale 1, or
            // a plain Graphics, paints unscaled.
            g = g.create();
            ((Graphics2D) g).scale(scale, scale);
        }
        super.paintAll(g);
    }

    public void addPrintListener(JReportPrintListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Stops the print at the next page.
     */
    public void stopPrint() {
        stopped = true;
    }

    /**
     * Starts the thread that prints; with wait the call returns when it has ended.
     */
    protected Thread printReport(boolean wait) {
        // printEnd runs in finally, so listeners hear the end even when doPrint throws.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    ((JReportPrintListener) listeners.elementAt(i)).printStart();
                }
                try {
                    doPrint();
                } finally {
                    for (int i = 0; i < listeners.size(); i++) {
                        ((JReportPrintListener) listeners.elementAt(i)).printEnd();
                    }
                }
            }
        }, "Print");
        thread.start();
        // An interrupt ends the wait early and returns the thread while it may still be running.
        if (wait) {
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }
        return thread;
    }

    /**
     * Prints on the viewer's thread; unless background, a modal PrintSwingDialog shows meanwhile
     * and can cancel the print.
     */
    static void startPrint(JFrame frame, JReportSwingPrintViewer viewer, boolean background, boolean wait) {
        if (background) {
            viewer.printReport(wait);
        } else {
            PrintSwingDialog cancelDialog = new PrintSwingDialog(frame);
            // Registered before the thread starts, so the dialog also receives printStart.
            viewer.addPrintListener(cancelDialog);
            Thread printThread = viewer.printReport(wait);
            cancelDialog.setPrintThread(printThread);
            cancelDialog.setPrintViewer(viewer);
            // Printing runs while this modal call blocks. With wait set, printing has already
            // ended by the time the dialog is shown.
            cancelDialog.setVisible(true);
        }
    }

    /**
     * Called once per printReport, on the print thread. Both subclasses restore the communicator's
     * resolution in finally.
     */
    protected abstract void doPrint();
}
