/*
 * Chooses which print viewer renders a report, based on the JDK level and on whether the old
 * PrintJob or the PrinterJob API is used, and offers the table of paper names users can pick from.
 * The boolean overload of printInSameProcess routes either to the PrintJob viewer or to the int
 * overload with JDK12, and falls back to a direct JDK12 call on any exception. The int overload
 * switches on jdkNumber and, for JDK14 on a new enough runtime, goes through printJDK14 with a
 * default margin. Both the int overload and printJDK14 rethrow RuntimeExceptions as
 * NoSuchPrintAttributeException.
 */
package jet.export.print;

import com.jinfonet.util.JRLog;

import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.datastream.Communicator;

public class JReportSwingPrinter {
    public static final int JDK11 = 0;
    public static final int JDK12 = 1;
    public static final int JDK14 = 2;

    /**
     * Row order is the order getPaperList returns; getCustomMediaPaper matches the names
     * case-sensitively.
     */
    private static final Object[][] DEFAULT = {
            {"default", CustomMediaPaper.DEFAULT},
            {"Letter", CustomMediaPaper.NA_LETTER},
            {"Legal", CustomMediaPaper.NA_LEGAL},
            {"Executive", CustomMediaPaper.EXECUTIVE},
            {"Ledger", CustomMediaPaper.LEDGER},
            {"A4(ISO/DIN & JIS)", CustomMediaPaper.ISO_A4},
            {"A3(ISO/DIN & JIS)", CustomMediaPaper.ISO_A3},
            {"A2(ISO/DIN & JIS)", CustomMediaPaper.ISO_A2},
            {"A5(ISO/DIN & JIS)", CustomMediaPaper.ISO_A5},
            {"A6(ISO/DIN & JIS)", CustomMediaPaper.ISO_A6},
            {"A7(ISO/DIN & JIS)", CustomMediaPaper.ISO_A7},
            {"A8(ISO/DIN & JIS)", CustomMediaPaper.ISO_A8},
            {"A9(ISO/DIN & JIS)", CustomMediaPaper.ISO_A9},
            {"A10(ISO/DIN & JIS)", CustomMediaPaper.ISO_A10},
            {"A1(ISO/DIN & JIS)", CustomMediaPaper.ISO_A1},
            {"A0(ISO/DIN & JIS)", CustomMediaPaper.ISO_A0},
            {"B0(ISO/DIN)", CustomMediaPaper.ISO_B0},
            {"B1(ISO/DIN)", CustomMediaPaper.ISO_B1},
            {"B2(ISO/DIN)", CustomMediaPaper.ISO_B2},
            {"B3(ISO/DIN)", CustomMediaPaper.ISO_B3},
            {"B4(ISO/DIN)", CustomMediaPaper.ISO_B4},
            {"B5(ISO/DIN)", CustomMediaPaper.ISO_B5},
            {"B6(ISO/DIN)", CustomMediaPaper.ISO_B6},
            {"B7(ISO/DIN)", CustomMediaPaper.ISO_B7},
            {"B8(ISO/DIN)", CustomMediaPaper.ISO_B8},
            {"B9(ISO/DIN)", CustomMediaPaper.ISO_B9},
            {"B10(ISO/DIN)", CustomMediaPaper.ISO_B10},
            {"C0(ISO/DIN)", CustomMediaPaper.ISO_C0},
            {"C1(ISO/DIN)", CustomMediaPaper.ISO_C1},
            {"C2(ISO/DIN)", CustomMediaPaper.ISO_C2},
            {"C3(ISO/DIN)", CustomMediaPaper.ISO_C3},
            {"C4(ISO/DIN)", CustomMediaPaper.ISO_C4},
            {"C5(ISO/DIN)", CustomMediaPaper.ISO_C5},
            {"C6(ISO/DIN)", CustomMediaPaper.ISO_C6}
    };


    /**
     * When show_current is true, printerJob is cast to java.awt.PrintJob; otherwise it must be a
     * PrinterJob and pf a PageFormat. The non-current path first tries the int overload with
     * JDK12, a null converter and an empty attribute vector. Any exception from it leads to a
     * second attempt directly on the JDK12 viewer with the real graphicsConverter, and the first
     * failure is only traced.
     */
    public static void printInSameProcess(JFrame frame,
                                          Communicator comm,
                                          Object printerJob, // PrintJob or PrinterJob
                                          boolean thread_persent,
                                          Object pf, // PageFormat
                                          boolean cancel_persent,
                                          JReportPrintListener cancel_listener,
                                          boolean show_current,
                                          boolean aclolor,
                                          boolean aDuplex,
                                          String graphicsConverter,
                                          String printerName) throws JRStopEngineException {
        if(show_current) {
            JReportSwingPrintViewer_JDK11.print(frame, comm,
                    (PrintJob) printerJob,
                    cancel_persent,
                    thread_persent,
                    aclolor,
                    aDuplex,
                    graphicsConverter,
                    printerName);
        } else {
            try {
                printInSameProcess(frame, comm, printerJob, thread_persent, pf,
                        cancel_persent, cancel_listener, JDK12,
                        aclolor, aDuplex, null, new Vector(), null);
            } catch (Exception namee) {
                JReportSwingPrintViewer_JDK12.print(frame, comm,
                        (PrinterJob) printerJob,
                        thread_persent,
                        (PageFormat) pf,
                        cancel_persent,
                        cancel_listener,
                        aclolor,
                        aDuplex,
                        graphicsConverter);
                if(JRLog.isTrace(5)) {
                    JRLog.trace(5, namee);
                }
            }
        }
    }

    /**
     * jdkNumber takes JDK11, JDK12 or JDK14; any other value prints nothing. RuntimeExceptions
     * from the viewers, such as a failed cast of printerJob or pf, are rethrown as
     * NoSuchPrintAttributeException.
     */
    public static void printInSameProcess(JFrame frame,
                                          Communicator comm,
                                          Object printerJob, // PrintJob or PrinterJob
                                          boolean thread_persent,
                                          Object pf, // PageFormat
                                          boolean cancel_persent,
                                          JReportPrintListener cancel_listener,
                                          int jdkNumber,
                                          boolean aColor,
                                          boolean aDuplex,
                                          String graphicsConverter,
                                          Vector printAttributes,
                                          String printerName) throws NoSuchPrintAttributeException, JRStopEngineException {
        try {
            switch(jdkNumber) {
                case JDK11:
                    JReportSwingPrintViewer_JDK11.print(frame, comm,
                            (PrintJob) printerJob,
                            cancel_persent, thread_persent,
                            aColor, aDuplex, graphicsConverter, printerName);
                    break;
                case JDK12:
                    JReportSwingPrintViewer_JDK12.print(frame, comm,
                            (PrinterJob) printerJob,
                            thread_persent,
                            (PageFormat) pf,
                            cancel_persent,
                            cancel_listener,
                            aColor, aDuplex, graphicsConverter);
                    break;
                // printerJob and pf are used here only when the runtime is older than 1.4, in
                // which case the JDK12 viewer takes them. On newer runtimes the medias vector
                // holds a single margin of 7 on every side, which addMediaAttributes turns into a
                // printable area against the printer's default size.
                case JDK14:
                    if(JReportSwingPrinter.isJdk14OrLater()) {
                        Vector margins = new Vector();
                        margins.add(new CustomMediaMargin(7f, 7f, 7f, 7f, 1000));
                        printJDK14(frame, comm, thread_persent, cancel_persent, cancel_listener,
                                aColor,
                                graphicsConverter,
                                printAttributes,
                                margins,
                                printerName);
                    } else {
                        JReportSwingPrintViewer_JDK12.print(frame, comm,
                                (PrinterJob) printerJob,
                                thread_persent,
                                (PageFormat) pf,
                                cancel_persent,
                                cancel_listener,
                                aColor, aDuplex, graphicsConverter);
                    }
                    break;
            }
        } catch (RuntimeException e) {
            throw new NoSuchPrintAttributeException(e);
        }
    }

    /**
     * Rethrows RuntimeExceptions from print_JDK14 as NoSuchPrintAttributeException, so callers
     * handle one checked type.
     */
    public static void printJDK14(JFrame frame, Communicator comm, boolean thread_persent,
                                  boolean cancel_persent, JReportPrintListener cancel_listener,
                                  boolean aColor, String graphicsConverter,
                                  Vector printAttributes, Vector medias,
                                  String printerName) throws NoSuchPrintAttributeException {
        try {
            JReportSwingPrintViewer_JDK14.print_JDK14(frame, comm, thread_persent, cancel_persent,
                    cancel_listener, aColor, graphicsConverter, printAttributes, medias, printerName);
        } catch (RuntimeException e) {
            throw new NoSuchPrintAttributeException(e);
        }
    }

    /**
     * Compares the version text with "1.4.0" as strings, one character at a time. For example,
     * "1.6.0_45" counts as later because '6' follows '4', and "1.3.1" counts as earlier. If the
     * property contains "version", only the text from that word on is compared.
     */
    static boolean isJdk14OrLater() {
        String v = System.getProperty("java.version");
        int i = v.indexOf("version");
        if(i != -1) {
            v = v.substring(i);
        }
        int vi = v.compareTo("1.4.0");
        return vi >= 0;
    }

    /**
     * True whenever "1.3" occurs anywhere in the version string.
     */
    static boolean isJava13() {
        return System.getProperty("java.version").indexOf("1.3") != -1;
    }

    static boolean isJava12() {
        return System.getProperty("java.version").indexOf("1.2") != -1;
    }

    /**
     * Returns the display names from DEFAULT in table order, in a new array on each call.
     */
    public static String[] getPaperList() {
        int cnt = DEFAULT.length;
        String[] papers = new String[cnt];
        for(int i = 0; i < cnt; i++) {
            papers[i] = (String) DEFAULT[i][0];
        }
        return papers;
    }

    /**
     * Returns the paper for the first row whose name equals the argument exactly, case included.
     * It returns null when nothing matches, which includes a null name.
     */
    public static CustomMediaPaper getCustomMediaPaper(String name) {
        CustomMediaPaper cmp = null;
        int idx = -1;
        for(int i = 0; i < DEFAULT.length; i++) {
            if(DEFAULT[i][0].equals(name)) {
                idx = i;
                break;
            }
        }
        if(idx != -1) {
            cmp = (CustomMediaPaper) DEFAULT[idx][1];
        }
        return cmp;
    }
}
