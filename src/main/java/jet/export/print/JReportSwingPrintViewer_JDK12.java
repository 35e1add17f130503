/*
 * print prepares a PrinterJob with this viewer as its Printable and a sides attribute, optionally
 * shows the dialog, then starts printing. doPrint sets resolution 72 and calls printerJob.print.
 * The job then calls print(Graphics, PageFormat, int) for each page index until it gets
 * NO_SUCH_PAGE, and each call lays out its page and paints it through a graphics that wraps the
 * job. A stop turns into NO_SUCH_PAGE, which ends the job after the pages already printed.
 */
package jet.export.print;

import com.jinfonet.awt.JPrinterGraphics;
import com.jinfonet.util.JRLog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Sides;
import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.datastream.Communicator;

/**
 * Prints report pages through a java.awt.print.PrinterJob, one Printable page for each result
 * page, on the job's printer (the default one for a new job).
 */
public class JReportSwingPrintViewer_JDK12 extends JReportSwingPrintViewer implements Printable {
    /**
     * Kept for doPrint and for wrapping the graphics of each page.
     */
    private PrinterJob printerJob;
    /** the attributes the print dialog shows and changes (page range, copies...), then printed with */
    private HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();

    private JReportSwingPrintViewer_JDK12(Communicator comm, float frameScale) {
        super(comm, frameScale);
    }

    /**
     * A null job is a new default job, a null page format its default page. interactive shows
     * the print dialog first, and its cancel prints nothing. background prints without the
     * cancel dialog; wait returns when printing has ended; duplex prints on both sides; jobName,
     * when given, names the job.
     */
    public static void print(JFrame frame, Communicator comm, PrinterJob job, boolean interactive,
                             PageFormat pf, boolean background, JReportPrintListener listener,
                             boolean wait, boolean duplex, String jobName) {
        if (job == null) {
            job = PrinterJob.getPrinterJob();
        }
        if (pf == null) {
            pf = job.defaultPage();
        }
        if (jobName != null && jobName.length() > 0) {
            job.setJobName(jobName);
        }
        JReportSwingPrintViewer_JDK12 viewer = new JReportSwingPrintViewer_JDK12(comm, 1f);
        viewer.printerJob = job;
        // Added before the dialog opens, so the dialog starts with this setting and the user can
        // change it there.
        viewer.attributes.add(duplex ? Sides.DUPLEX : Sides.ONE_SIDED);
        job.setPrintable(viewer, pf);
        // Registered before any thread starts, so this listener hears printStart.
        if (listener != null) {
            viewer.addPrintListener(listener);
        }
        // printDialog returns false on cancel; nothing starts and no listener is called.
        if (interactive && !job.printDialog(viewer.attributes)) {
            return;
        }
        startPrint(frame, viewer, background, wait);
    }

    /**
     * Lays out and paints page pi + 1 at 72 dots per inch, the unit of the printer graphics.
     */
    public int print(Graphics g, PageFormat pf, int pi) {
        // Indexes start at 0 while pages start at 1: index 0 is page 1, and an index equal to the
        // page count ends the job.
        if (pi >= getTotalPageNumber()) {
            return NO_SUCH_PAGE;
        }
        // doSaveUndoRedoInfo is false only while gotoPage runs, and finally sets it back, also
        // after a stop.
        doSaveUndoRedoInfo = false;
        try {
            gotoPage(pi + 1, true);
        } catch (JRStopEngineException stop) {
            // The printer job may call the same index more than once; each call lays out the page
            // again.
            return NO_SUCH_PAGE;
        } finally {
            doSaveUndoRedoInfo = true;
        }
        paintAll(new JPrinterGraphics((Graphics2D) g, printerJob));
        return PAGE_EXISTS;
    }

    protected void doPrint() {
        int oldRes = curComm.getResolution();
        // 72 dots per inch matches the default space of the printer graphics, so one laid-out dot
        // is one point.
        curComm.setResolution(72);
        res = 72;
        try {
            printerJob.print(attributes);
        } catch (PrinterException error) {
            if (JRLog.isError(2)) {
                JRLog.error(2, error);
            }
        } finally {
            curComm.setResolution(oldRes);
        }
    }
}
