/*
 * Sends report pages to a printer through the javax.print API, from choosing a print service to
 * painting each page. print_JDK14 is the entry point. It turns attribute keys and media beans into
 * a request attribute set, resolves the named or default service, and drops media the service
 * cannot handle. It then creates a viewer and passes everything to startPrint, which makes the
 * viewer the job's Printable, may show the print dialog, and starts printing through printReport.
 * The PrinterJob then calls print once per page index, and printPage moves the report to that page
 * and paints it at 72 dpi. The Media and MediaTray classes are looked up on first use and cached
 * in static fields that every call shares.
 */
package jet.export.print;

import com.jinfonet.awt.JPrinterGraphics;
import com.jinfonet.util.JRLog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobPriority;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.RequestingUserName;
import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomJobName;
import jet.bean.CustomJobPriority;
import jet.bean.CustomMedia;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.bean.CustomMediaTray;
import jet.bean.CustomPageRanges;
import jet.bean.CustomToFile;
import jet.bean.CustomUserName;
import jet.datastream.Communicator;

public class JReportSwingPrintViewer_JDK14 extends JReportSwingPrintViewer implements Printable {
    private static final long serialVersionUID = 20051212L;
    /**
     * Set by printReport before printing starts; printPage wraps each page's Graphics together
     * with it in a JPrinterGraphics, and doPrint runs it.
     */
    private PrinterJob printerJob;
    /**
     * Read once when the class loads, so changing the trace level later does not switch this
     * class's tracing on or off.
     */
    private static boolean traceEnabled = JRLog.isTrace(5);
    /**
     * Set by startPrint. The print dialog may update it with the user's choices, and doPrint
     * passes it to the job.
     */
    private HashPrintRequestAttributeSet requestAttributes;
    /**
     * Cached on first use by getAvailableMediaTray and used to filter supported media values down
     * to trays.
     */
    static Class mediaTrayClass;
    /**
     * Cached on first use by defaultMediaSize, findMedia or getSupportedMediaNames; it is the
     * category class passed to the service's Media queries.
     */
    static Class mediaClass;

    /**
     * Private, so instances come only from print_JDK14, which builds one viewer per print call at
     * scale 1.
     */
    private JReportSwingPrintViewer_JDK14(Communicator comm, float frameScale) {
        super(comm, frameScale);
        if(traceEnabled) {
            JRLog.indent("Print in JDK1.4");
        }
    }

    /**
     * Printable callback that the PrinterJob invokes with zero-based page indexes. The trace
     * reports the index as one-based, so index 0 logs page 1, and printPage decides whether the
     * page exists.
     */
    public int print(Graphics g, PageFormat pf, int pi) {
        pointsToDots(pf.getWidth());
        pointsToDots(pf.getHeight());

        if(traceEnabled) {
            JRLog.trace(5, 5402701, "" + (pi + 1));
        }

        return printPage(g, pf, pi);
    }

    /**
     * Stores the job before delegating, so that printPage, which runs while the job prints, can
     * build JPrinterGraphics from it. Returns the thread the inherited printReport gives back.
     */
    protected Thread printReport(boolean b, PrinterJob printerJob) {
        this.printerJob = printerJob;
        return super.printReport(b);
    }

    /**
     * Runs the job at 72 dpi, the unit of PageFormat points. The finally block restores the
     * communicator's earlier resolution even when printing fails. A PrinterException is logged and
     * not rethrown, so the caller sees no failure.
     */
    protected void doPrint() {
        int oldRes = curComm.getResolution();

        curComm.setResolution(72);
        res = 72;

        try {
            printerJob.print(requestAttributes);
        } catch (PrinterException error) {
            if(JRLog.isError(2)) {
                JRLog.error(2, error);
            }
            return;
        } finally {
            curComm.setResolution(oldRes);
        }
    }

    /**
     * Returns the names of the print services PrinterJob finds, in lookup order. On a runtime
     * older than 1.4 it returns an empty array, so the result is never null.
     */
    public static String[] getAvailablePrinter() {
        String[] printers = null;

        if(JReportSwingPrinter.isJdk14OrLater()) {
            PrintService[] services = PrinterJob.lookupPrintServices();

            printers = new String[services.length];
            for(int i = 0; i < services.length; i++) {
                printers[i] = services[i].getName();
            }
        } else {
            printers = new String[0];
        }

        return printers;
    }

    /**
     * Lists the media tray names the named printer supports. It throws when the runtime is older
     * than 1.4 or when lookupService finds no single matching printer; otherwise the service's
     * supported Media values are filtered down to MediaTray instances.
     */
    public static Vector getAvailableMediaTray(String printerName) throws NoSuchPrintAttributeException {
        checkMediaTraySupport();

        PrintService service = lookupService(printerName);
        if(service == null) {
            if(JRLog.isTrace(5)) {
                JRLog.trace(5, 5402703);
            }
            throw new NoSuchPrintAttributeException(402701, printerName);
        } else {
            if(mediaTrayClass == null) {
                mediaTrayClass = loadClass("javax.print.attribute.standard.MediaTray");
            }
            return getSupportedMediaNames(service, mediaTrayClass);
        }
    }

    /**
     * Builds and starts a print job, using the graphicsConverter string as the job name. Because
     * addMediaAttributes runs after createPrinterJob, a CustomJobName among the medias replaces
     * that name in the set. With no printer name the job's default service is used, and a missing
     * default raises 402702; a name that matches no single service raises 402701.
     */
    public static void print_JDK14(JFrame frame, Communicator comm_load,
                                   boolean thread_persent, boolean cancel_persent,
                                   JReportPrintListener cancel_listener, boolean show_current,
                                   String graphicsConverter, Vector attributes, Vector medias, String printer) throws NoSuchPrintAttributeException {

        HashPrintRequestAttributeSet reqAttrib = new HashPrintRequestAttributeSet();

        translateAttributes(attributes, reqAttrib);

        PrinterJob job = createPrinterJob(null, graphicsConverter, reqAttrib);

        PrintService ps = lookupService(printer);
        if(ps == null) {
            if(printer == null || printer.length() == 0) {
                if(JRLog.isTrace(5)) {
                    JRLog.trace(5, 5402702, printer);
                }
                ps = job.getPrintService();
                if(ps == null) {
                    throw new NoSuchPrintAttributeException(402702);
                }
            } else {
                throw new NoSuchPrintAttributeException(402701, printer);
            }
        }

        // Unsupported entries are removed from the caller's own Vector, so the caller sees the
        // pruned list afterwards.
        if(medias != null) {
            removeUnsupportedMedia(ps, medias);
        }

        // If the job refuses the service, the failure is reported as NoSuchPrintAttributeException
        // carrying the PrinterException message.
        try {
            job.setPrintService(ps);
        } catch (PrinterException error) {
            if(JRLog.isError(2)) {
                JRLog.error(2, 2402701, error);
            }
            throw new NoSuchPrintAttributeException(402704, error.getMessage());
        }
        JReportSwingPrintViewer_JDK14 viewer = new JReportSwingPrintViewer_JDK14(comm_load, 1f);

        // Must run after setPrintService, because addMediaAttributes reads the service back from
        // the job to match trays and find the default paper size.
        addMediaAttributes(reqAttrib, medias, job);

        startPrint(frame, job, reqAttrib, viewer, cancel_listener, thread_persent, cancel_persent, show_current);
    }

    /**
     * Each non-empty key is looked up through one reused translator, and the resulting javax.print
     * value is added. A later key of the same attribute category replaces the earlier one in the
     * set, so "sides_duplex" followed by "sides_one_sided" leaves ONE_SIDED.
     */
    private static void translateAttributes(Vector attributes, HashPrintRequestAttributeSet reqAttrib) {

        if(attributes != null) {
            PrintAttributeTranslate pat = new PrintAttributeTranslate();
            String at = null;
            for(int i = 0; i < attributes.size(); i++) {
                at = (String) attributes.get(i);
                if(at != null && at.length() > 0) {
                    pat.translate(at);
                    reqAttrib.add((Attribute) pat.getAttribute());
                }
            }
        }
    }

    /**
     * Uses pj when given, else the platform's default job. A JobName is always added to the
     * request set, and a null or empty name falls back to a fixed default.
     */
    private static PrinterJob createPrinterJob(PrinterJob pj, String task_name, HashPrintRequestAttributeSet reqAttrib) {
        PrinterJob printerJob = null;

        if(pj != null) {
            printerJob = pj;
        } else {
            printerJob = PrinterJob.getPrinterJob();
        }

        if(task_name == null || task_name.length() == 0) {
            task_name = "JReport";
        }

        reqAttrib.add(new JobName(task_name, null));

        return printerJob;
    }

    /**
     * Asks for services that support pageable output and match the PrinterName. Only a single hit
     * counts: zero or several matches, like a null or empty name, give null and an error log line.
     */
    private static PrintService lookupService(String printer_name) {
        PrintService ps = null;

        if(printer_name != null && printer_name.length() != 0) {
            HashPrintServiceAttributeSet pas = new HashPrintServiceAttributeSet(new PrinterName(printer_name, null));
            PrintService[] pss = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, pas);

            if(pss != null && pss.length == 1) {
                ps = pss[0];
            }
        }

        if(ps == null && JRLog.isError(2)) {
            JRLog.error(2, 2402702, printer_name);
        }

        return ps;
    }

    /**
     * Checks each media bean's category string against the simple names of the service's supported
     * categories, ignoring case. For example, "Copies" matches
     * javax.print.attribute.standard.Copies because only the text after the last dot is compared.
     * Unmatched beans are collected and removed after the loop, so indexes do not shift during
     * iteration. Null entries are skipped, and an entry that is not a CustomMedia raises 402703.
     */
    private static void removeUnsupportedMedia(PrintService ps, Vector medias) throws NoSuchPrintAttributeException {
        int size = medias.size();
        boolean foundIt = false;
        CustomMedia mc = null;
        String category = null;
        ArrayList categorys = new ArrayList();
        ArrayList removes = new ArrayList(3);

        for(int i = 0; i < size; i++) {
            foundIt = false;
            try {
                if(medias.get(i) == null) {
                    continue;
                }
                mc = (CustomMedia) medias.get(i);
            } catch (ClassCastException e) {
                throw new NoSuchPrintAttributeException(402703, medias.get(i).toString());
            }
            category = mc.getAttributeCategory();

            // A repeated category is only traced; both beans stay in the list and are checked.
            if(categorys.contains(category)) {
                if(traceEnabled) {
                    JRLog.trace(5, 5402704, category);
                }
            } else {
                categorys.add(category);
            }

            Class[] supportedAttributeCategories = ps.getSupportedAttributeCategories();

            for(int j = 0; j < supportedAttributeCategories.length; j++) {
                foundIt = category.equalsIgnoreCase(supportedAttributeCategories[j].getName().substring(supportedAttributeCategories[j].getName().lastIndexOf(".") + 1));
                if(foundIt) break;
            }

            if(!foundIt) {
                if(JRLog.isError(2)) {
                    JRLog.error(2, 2402704, mc.toString());
                }
                removes.add(mc);
            }
        }

        for(int i = 0; i < removes.size(); i++) {
            medias.remove(removes.get(i));
        }
        categorys.clear();
        categorys = null;
        removes.clear();
        removes = null;
    }

    /**
     * Adds each media bean's javax.print attribute to the set in list order. Margin and paper
     * beans are not added directly: the last of each wins, and after the loop they are combined
     * into a printable area. A tray name the service does not offer raises 402705.
     */
    private static void addMediaAttributes(HashPrintRequestAttributeSet attrib, Vector medias, PrinterJob job) throws NoSuchPrintAttributeException {
        PrintService ps = job.getPrintService();

        CustomMediaMargin mm = null;
        CustomMediaPaper mp = null;
        Object ca;
        int size = medias == null ? 0 : medias.size();

        for(int i = 0; i < size; i++) {
            ca = medias.get(i);
            if(ca == null) {
                continue;
            } else if(ca instanceof CustomMediaTray) {
                Media mt = findMedia(ps, ((CustomMediaTray) ca).getName());
                if(mt == null) {
                    throw new NoSuchPrintAttributeException(402705, ps.getName());
                } else {
                    attrib.add(mt);
                }
            } else if(ca instanceof CustomMediaCopies) {
                attrib.add(new Copies(((CustomMediaCopies) ca).getCopies()));
            } else if(ca instanceof CustomMediaMargin) {
                mm = (CustomMediaMargin) ca;
            } else if(ca instanceof CustomMediaPaper) {
                mp = (CustomMediaPaper) ca;
            } else if(ca instanceof CustomJobPriority) {
                attrib.add(new JobPriority(((CustomJobPriority) ca).getPriority()));
            } else if(ca instanceof CustomPageRanges) {
                attrib.add(new PageRanges(((CustomPageRanges) ca).getPageRanges()));
            } else if(ca instanceof CustomToFile) {
                attrib.add(new Destination(((CustomToFile) ca).getFileURI()));
            } else if(ca instanceof CustomUserName) {
                attrib.add(new RequestingUserName(((CustomUserName) ca).getuserName(),
                        Locale.getDefault()));
            } else if(ca instanceof CustomJobName) {
                attrib.add(new JobName(((CustomJobName) ca).getJobName(), Locale.getDefault()));
            }
        }
        // If a paper names a size, the printable area is computed against that size and the size
        // name is added as well; otherwise the area uses the printer's default size. A missing
        // margin falls back to 7 on every side, with the same unit argument as the dispatcher's
        // default margin.
        if(mp != null) {
            if(mm == null) {
                mm = new CustomMediaMargin(7f, 7f, 7f, 7f, 1000);
            }
            MediaSizeName msn = mp.getMediaSizeName();
            if(msn != null) {
                attrib.add(mm.getPrintableArea(MediaSize.getMediaSizeForName(msn)));
                attrib.add(msn);
            } else {
                attrib.add(mm
                        .getPrintableArea(defaultMediaSize(ps)));
            }
        } else {
            if(mm == null) {
                mm = new CustomMediaMargin(7f, 7f, 7f, 7f, 1000);
            }
            attrib.add(mm.getPrintableArea(defaultMediaSize(ps)));
        }
    }

    /**
     * Returns the MediaSize for the service's default Media when that default is a MediaSizeName.
     * A tray or other Media, or a null service, gives null.
     */
    private static MediaSize defaultMediaSize(PrintService ps) {
        MediaSize ret = null;
        if(ps != null) {
            if(mediaClass == null) {
                mediaClass = loadClass("javax.print.attribute.standard.Media");
            }
            Object min = ps.getDefaultAttributeValue(mediaClass);
            if(min instanceof MediaSizeName) {
                ret = MediaSize.getMediaSizeForName((MediaSizeName) min);
            } else {
                if(traceEnabled) {
                    JRLog.trace(5, 5402705);
                }
            }
        }

        return ret;
    }

    /**
     * Compares the tray name, ignoring case, with the string form of each supported Media value
     * and returns the first hit. A null or empty name, a null service or no match gives null,
     * which addMediaAttributes turns into 402705.
     */
    private static Media findMedia(PrintService ps, String tray_name) {
        Media mt = null;
        if(tray_name == null || tray_name.length() == 0 || ps == null) {
            return mt;
        }
        if(mediaClass == null) {
            mediaClass = loadClass("javax.print.attribute.standard.Media");
        }
        Media mts[] = (Media[]) ps.getSupportedAttributeValues(mediaClass, null, null);
        for(int i = 0; i < mts.length; i++) {
            if(mts[i].toString().equalsIgnoreCase(tray_name)) {
                return mts[i];
            }
        }
        return mt;
    }

    /**
     * thread_persent decides whether the print dialog appears; if the user dismisses it, nothing
     * prints. When cancel_persent is true, printing starts without a cancel dialog. Otherwise a
     * PrintSwingDialog is registered as a listener before printReport is called, then receives the
     * print thread and the viewer and is shown.
     */
    private static void startPrint(JFrame frame, PrinterJob printerJob, HashPrintRequestAttributeSet reqAttribs, JReportSwingPrintViewer_JDK14 viewer, JReportPrintListener cancel_listener, boolean thread_persent, boolean cancel_persent, boolean show_current) throws NoSuchPrintAttributeException {
        if(reqAttribs != null) {
            viewer.requestAttributes = reqAttribs;
        }

        boolean doIt = true;

        printerJob.setPrintable(viewer);

        if(cancel_listener != null) {
            viewer.addPrintListener(cancel_listener);
        }

        if(thread_persent) {
            try {
                // Without a display the dialog raises HeadlessException, which is logged and
                // rethrown as 402706.
                doIt = printerJob.printDialog(viewer.requestAttributes);
            } catch (HeadlessException error) {
                if(JRLog.isError(2)) {
                    JRLog.error(2, 2402703, error);
                }
                throw new NoSuchPrintAttributeException(402706, error.getMessage());
            }
        }

        Thread printThread = null;

        if(doIt) {
            if(cancel_persent) {
                viewer.printReport(show_current, printerJob);
            } else {
                PrintSwingDialog cancelDialog = new PrintSwingDialog(frame);

                viewer.addPrintListener(cancelDialog);

                printThread = viewer.printReport(show_current, printerJob);
                cancelDialog.setPrintThread(printThread);
                cancelDialog.setPrintViewer(viewer);
                cancelDialog.setVisible(true);
            }
        }
    }

    /**
     * Queries the Media category and keeps the string form of only those values that are instances
     * of mtClass.
     */
    private static Vector getSupportedMediaNames(PrintService ps, Class mtClass) {
        Vector mediaNames = new Vector();
        if(mediaClass == null) {
            mediaClass = loadClass("javax.print.attribute.standard.Media");
        }
        Media[] mediaNamesA = (Media[]) ps.getSupportedAttributeValues(mediaClass, null, null);
        for(int i = 0; i < mediaNamesA.length; i++) {
            if(mtClass.isInstance(mediaNamesA[i])) {
                mediaNames.add(mediaNamesA[i].toString());
            }
        }
        return mediaNames;
    }

    /**
     * Throws 402707 with the running java.version when the runtime is older than 1.4.
     */
    private static void checkMediaTraySupport() throws NoSuchPrintAttributeException {
        if(!JReportSwingPrinter.isJdk14OrLater()) {
            throw new NoSuchPrintAttributeException(402707, System.getProperty("java.version"));
        }
    }

    /**
     * Page index pageNumber maps to report page pageNumber + 1, so index 0 is page 1. An index at
     * or past the total page count returns NO_SUCH_PAGE, which tells the PrinterJob the document
     * has ended, and a JRStopEngineException also returns NO_SUCH_PAGE. Undo/redo recording is off
     * while the page changes, and the communicator runs at 72 dpi while painting, after which its
     * earlier resolution is restored.
     */
    private int printPage(Graphics g2, PageFormat pf, int pageNumber) {
        int savedRes;
        int ret = NO_SUCH_PAGE;
        if(pageNumber < getTotalPageNumber()) {
            doSaveUndoRedoInfo = false;
            try {
                gotoPage(pageNumber + 1, false);
                doSaveUndoRedoInfo = true;

                savedRes = curComm.getResolution();
                curComm.setResolution(72);

                addChild();
            } catch (JRStopEngineException stop) {
                return ret;
            }
            paintAll(new JPrinterGraphics((Graphics2D) g2, printerJob));
            curComm.setResolution(savedRes);
            ret = PAGE_EXISTS;
        }

        if(traceEnabled) {
            JRLog.deIndent("Print in JDK1.4");
        }

        return ret;
    }

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, so callers need not catch a checked
     * exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ce) {
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }
}
