/*
 * print builds or takes an AWT PrintJob, then passes a viewer at scale 1 to startPrint. doPrint
 * switches the communicator to the job's page resolution so that pages are laid out in printer
 * dots. It walks every page, asking the job for a fresh graphics each time. In finally it restores
 * the old resolution and ends the job, including when the print is stopped.
 */
package jet.export.print;

import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.datastream.Communicator;

/**
 * Prints report pages through an AWT PrintJob: one page graphics for each result page.
 */
public class JReportSwingPrintViewer_JDK11 extends JReportSwingPrintViewer {
    /**
     * Set by print before startPrint; doPrint reads it on the print thread.
     */
    private PrintJob printJob;

    private JReportSwingPrintViewer_JDK11(Communicator comm, float frameScale) {
        super(comm, frameScale);
    }

    /**
     * A null job is asked of the toolkit for the printer named (the default one when null), on
     * both sides with duplex, named jobName; interactive shows the print dialog, whose cancel
     * prints nothing. background prints without the cancel dialog; wait returns when printing
     * has ended.
     */
    public static void print(JFrame frame, Communicator comm, PrintJob job, boolean background,
                             boolean interactive, boolean wait, boolean duplex, String jobName,
                             String printer) {
        // A supplied job is used as it is, so duplex, printer, jobName and interactive only affect
        // a job made here.
        if (job == null) {
            JobAttributes ja = new JobAttributes();
            ja.setDialog(interactive ? JobAttributes.DialogType.NATIVE : JobAttributes.DialogType.NONE);
            ja.setSides(duplex ? JobAttributes.SidesType.TWO_SIDED_LONG_EDGE : JobAttributes.SidesType.ONE_SIDED);
            if (printer != null && printer.length() > 0) {
                ja.setPrinter(printer);
            }
            if (jobName == null || jobName.length() == 0) {
                jobName = "Report";
            }
            job = Toolkit.getDefaultToolkit().getPrintJob(frame, jobName, ja, new PageAttributes());
            // getPrintJob returns null when the user cancels the dialog, so nothing is printed and
            // no thread starts.
            if (job == null) {
                return;
            }
        }
        JReportSwingPrintViewer_JDK11 viewer = new JReportSwingPrintViewer_JDK11(comm, 1f);
        viewer.printJob = job;
        startPrint(frame, viewer, background, wait);
    }

    /**
     * Each page is laid out at the job's page resolution and painted on a page graphics of its own.
     */
    protected void doPrint() {
        int oldRes = curComm.getResolution();
        // Layout and painting both read this resolution; with a 300 dpi job, pointsToDots(72)
        // gives 300.
        res = printJob.getPageResolution();
        curComm.setResolution(res);
        try {
            for (int i = 1; i <= getTotalPageNumber(); i++) {
                gotoPage(i, true);
                // Each getGraphics call starts a new printer page, and disposing the graphics
                // sends that page.
                Graphics g = printJob.getGraphics();
                paintAll(g);
                g.dispose();
            }
        } catch (JRStopEngineException stop) {
        } finally {
            curComm.setResolution(oldRes);
            // Reached on every path, whether the print stops, fails or completes, so the job is
            // always ended.
            printJob.end();
        }
    }
}
