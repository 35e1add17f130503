package jet.export.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JFrame;

import guitools.toolkit.Unit;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.thinviewer.JReportContainerable;
import jet.thinviewer.JReportViewer;
import jet.udo.JRObjectRender;

/**
 * A viewer that is never shown: it lays the pages of a result out one after another with the
 * views of jet.thinviewer and paints them on a printer's graphics. The subclasses drive a print
 * path (AWT PrintJob, PrinterJob, PrinterJob with javax.print attributes) in doPrint, which
 * printReport runs on its own thread between printStart and printEnd.
 */
public abstract class JReportSwingPrintViewer extends JReportViewer {
    protected Communicator curComm;
    /** dots per inch of the printer graphics the pages are laid out for */
    protected int res;
    protected boolean doSaveUndoRedoInfo = true;
    /** the scale of the page on the paper */
    protected float scale;

    private DSPage page;
    private Vector listeners = new Vector();
    private boolean stopped = false;

    public JReportSwingPrintViewer(Communicator comm, float scale) {
        super(new DataStream(comm));
        curComm = comm;
        res = comm.getResolution();
        this.scale = scale;
    }

    /**
     * Points (1/72 inch) in dots of the printer resolution.
     */
    protected int I(double points) {
        return (int) Math.round(points * res / 72);
    }

    public int getTotalPageNumber() {
        return curComm.getPageNum();
    }

    /**
     * Reads page pageNum (counted from 1), and lays it out when layout is true. A stopped print
     * raises JRStopEngineException.
     */
    protected void gotoPage(int pageNum, boolean layout) throws JRStopEngineException {
        if (stopped) {
            throw new JRStopEngineException();
        }
        page = curComm.getPage(pageNum);
        if (layout) {
            addChild();
        }
    }

    /**
     * Makes the views of the objects of the current page, at the communicator's resolution.
     */
    protected void addChild() throws JRStopEngineException {
        removeAll();
        if (page == null) {
            throw new JRStopEngineException();
        }
        Rectangle area = page.getPageArea();
        int r = curComm.getResolution();
        setSize(Unit.convertUnitToPixel(area.width, r), Unit.convertUnitToPixel(area.height, r));
        for (int i = 0; i < page.size(); i++) {
            JRObjectResult obj = page.getObject(i);
            JRObjectRender view = JReportViewer.I(obj);
            if (view == null) {
                continue;
            }
            view.setProperty(obj);
            ((Component) view).setBounds(((JRVisiableResult) obj).getBounds());
            if (obj instanceof DSContainer) {
                ((JReportContainerable) view).createChildren((DSContainer) obj);
            }
            add((Component) view);
        }
    }

    /**
     * Paints the views of the page, each clipped to its bounds, scaled by the viewer's scale on a
     * Graphics2D.
     */
    public void paintAll(Graphics g) {
        Graphics g2 = g.create();
        if (scale != 1f && g2 instanceof Graphics2D) {
            ((Graphics2D) g2).scale(scale, scale);
        }
        Component[] views = getComponents();
        for (int i = 0; i < views.length; i++) {
            Rectangle b = views[i].getBounds();
            Graphics cg = g2.create(b.x, b.y, b.width, b.height);
            views[i].paint(cg);
            cg.dispose();
        }
        g2.dispose();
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
            viewer.addPrintListener(cancelDialog);
            Thread printThread = viewer.printReport(wait);
            cancelDialog.setPrintThread(printThread);
            cancelDialog.setPrintViewer(viewer);
            cancelDialog.setVisible(true);
        }
    }

    protected abstract void doPrint();
}
