/*
 * Prints a report result to the printer named "File Printer", whose output path is given through
 * the printer.file system property set once before any test, and exports the same result to
 * PostScript. Each print test deletes the shared output file, prints, then reads it back with
 * pages(), which splits the file on "%%Page: " and decodes the hex strings of each page into text.
 * assertPrinted compares those texts with the fields expected on each result page, so a count or
 * order mismatch shows. Further tests cancel a print through its dialog, pass translated print
 * attributes and a tray, and check the drawing operators PostScript export writes.
 */
package jet.export.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.Sides;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.ReportEngine;
import jet.bean.CustomMediaTray;
import jet.bean.CustomPageRanges;
import jet.bean.PSParameter;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTemplate;
import jet.export.ExportEngineForViewer;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAByteArrayInputStream;

/**
 * Prints a result the engine stand-in made from print/parts.csv (two group pages, a chart page
 * and a table page) to the file printer stand-in, and exports it to PostScript; the files are
 * read back as PostScript: one "%%Page:" for each page printed, the texts in hex strings.
 */
public class PrintTest {
    /**
     * Shared by all tests; each test deletes it before printing so output left by an earlier test
     * is never counted.
     */
    static File out;

    @BeforeClass
    public static void printer() throws Exception {
        out = File.createTempFile("printer", ".ps");
        out.deleteOnExit();
        System.setProperty("printer.file", out.getPath());
    }

    /**
     * Builds the result as the HTML tests do: round-trips the engine's bytes and takes the first
     * report's first type.
     */
    static Communicator result() throws Exception {
        ReportEngine engine = new ReportEngine();
        engine.load(new File(PrintTest.class.getResource("/print/parts.csv").toURI()), "Parts");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        engine.write(bos, false);
        RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream(bos.toByteArray()));
        loader.openFile();
        Map infos = loader.getReportInfos();
        String name = (String) infos.keySet().iterator().next();
        return loader.getCommunicator(name, ((String[]) ((Vector) infos.get(name)).get(0))[0]);
    }

    /** the texts of each page of a PostScript file, decoded from its hex strings */
    static String[] pages(File f) throws Exception {
        // The text before the first "%%Page: " is the document prolog, so there is one page fewer
        // than there are parts.
        String[] parts = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").split("%%Page: ");
        String[] pages = new String[parts.length - 1];
        for (int p = 1; p < parts.length; p++) {
            StringBuffer sb = new StringBuffer();
            // Each '<' to the next '>' is taken as a string; as an example, "<4869>" adds "Hi".
            // Text that is not whole hex pairs, such as a "<<" dictionary opener, adds nothing but
            // a space.
            for (int at = parts[p].indexOf('<'); at >= 0; at = parts[p].indexOf('<', at + 1)) {
                String hex = parts[p].substring(at + 1, parts[p].indexOf('>', at));
                for (int i = 0; hex.matches("([0-9a-fA-F]{2})*") && i < hex.length(); i += 2) {
                    // Each pair becomes one char, so only single-byte characters decode correctly.
                    sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
                }
                sb.append(' ');
            }
            pages[p - 1] = sb.toString();
        }
        return pages;
    }

    /** the printed pages are the result pages from first on, each with its field texts */
    static void assertPrinted(File f, int first, int count) throws Exception {
        // Indexed by result page; printed page i is compared with result page first + i, so first
        // 2 and count 2 checks result pages 2 and 3.
        String[][] texts = {{"Gear Wheel", "Hinge Pin", "Page 1 of 4"}, {"Spring Coil", "Page 2 of 4"},
                {"Count", "Page 3 of 4"}, {"Gear Wheel", "Spring Coil", "Hinge Pin", "Page 4 of 4"}};
        String[] pages = pages(f);
        // On failure the message lists the decoded pages.
        assertEquals(Arrays.toString(pages), count, pages.length);
        for (int i = 0; i < count; i++) {
            for (int t = 0; t < texts[first - 1 + i].length; t++) {
                assertTrue(pages[i], pages[i].indexOf(texts[first - 1 + i][t]) >= 0);
            }
        }
    }

    @Test
    public void jdk11() throws Exception {
        out.delete();
        JReportSwingPrinter.printInSameProcess(new JFrame(), result(), null, false, null, true, null,
                true, true, false, "parts", "File Printer");
        assertPrinted(out, 1, 4);
    }

    /** with the cancel dialog, which closes when the print ends */
    @Test
    public void jdk12() throws Exception {
        out.delete();
        JReportSwingPrinter.printInSameProcess(new JFrame(), result(), null, false, null, false, null,
                false, false, false, "parts", null);
        assertPrinted(out, 1, 4);
    }

    /** Cancel in the print dialog, pressed as the print starts, stops it before the first page */
    @Test
    public void cancel() throws Exception {
        out.delete();
        // printEnd counts the latch down, so the test can wait for the print to finish even when
        // it is cancelled.
        final CountDownLatch ended = new CountDownLatch(1);
        JReportPrintListener canceller = new JReportPrintListener() {
            public void printStart() {
                try {
                    // Polls every 20 ms until a PrintSwingDialog is showing; invokeAndWait cannot
                    // be called on the event thread, so this works only when printStart runs on
                    // another thread.
                    for (;;) {
                        Window[] windows = Window.getWindows();
                        for (int i = 0; i < windows.length; i++) {
                            if (windows[i] instanceof PrintSwingDialog && windows[i].isShowing()) {
                                // The button is found by position: the first child of the content
                                // pane's second component, a JPanel; a change in the dialog's
                                // layout breaks this lookup.
                                final JButton cancel = (JButton) ((JPanel) ((PrintSwingDialog) windows[i])
                                        .getContentPane().getComponent(1)).getComponent(0);
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        cancel.doClick();
                                    }
                                });
                                return;
                            }
                        }
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public void printEnd() {
                ended.countDown();
            }
        };
        JReportSwingPrinter.printInSameProcess(new JFrame(), result(), null, false, null, false, canceller,
                JReportSwingPrinter.JDK12, false, false, "parts", null, null);
        assertTrue(ended.await(20, TimeUnit.SECONDS));
        // Passes when no file was written or the file holds no page.
        assertEquals(0, out.exists() ? pages(out).length : 0);
    }

    /** the whole result by name with a translated attribute; then pages 2 to 3 from a tray */
    @Test
    public void jdk14() throws Exception {
        // The file printer must be among the printers the print service lookup reports.
        assertTrue(Arrays.asList(JReportSwingPrintViewer_JDK14.getAvailablePrinter()).contains("File Printer"));
        out.delete();
        JReportSwingPrinter.printInSameProcess(new JFrame(), result(), null, false, null, true, null,
                JReportSwingPrinter.JDK14, true, false, "parts",
                new Vector(Arrays.asList(new String[] {"sides_duplex"})), "File Printer");
        assertPrinted(out, 1, 4);
        Vector medias = new Vector();
        // The range limits printing to result pages 2 to 3, fed from the manual tray.
        medias.add(new CustomPageRanges("2-3"));
        medias.add(new CustomMediaTray("manual"));
        JReportSwingPrinter.printJDK14(new JFrame(), result(), false, true, null, true, "parts",
                null, medias, null);
        assertPrinted(out, 2, 2);
    }

    /**
     * A filled box, a line and a picture added to the first page are drawn as printing draws
     * them: the fill and line colors set, the picture's samples, beside the texts of each page.
     */
    @Test
    public void postScript() throws Exception {
        Communicator comm = result();
        DSPage page = comm.getPage(1);
        DSShape box = new DSShape();
        box.setTemplate(new DSTemplate(23, "Box1"));
        // The shapes and the picture are added after the result is loaded, so only page 1 carries
        // them.
        box.setBounds(600, 6000, 2400, 1200);
        ((DSTemplate) box.getTemplate()).setProperty("Background", new Color(0x20A050));
        page.add(box);
        DSShape line = new DSShape();
        line.setTemplate(new DSTemplate(22, "Line1"));
        line.setBounds(600, 7800, 4800, 0);
        ((DSTemplate) line.getTemplate()).setProperty("LineColor", new Color(0xC01010));
        ((DSTemplate) line.getTemplate()).setProperty("LineWidth", new Integer(48));
        ((DSTemplate) line.getTemplate()).setProperty("LineStyle", new Integer(1));
        page.add(line);
        DSPicture picture = new DSPicture();
        picture.setTemplate(new DSTemplate(129, "Picture1"));
        picture.setBounds(3600, 0, 600, 600);
        ((DSTemplate) picture.getTemplate()).setProperty("RecordLocation", new Integer(0));
        ((DSTemplate) picture.getTemplate()).setProperty("PictureName", new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB));
        ((DSSection) page.getObject(0)).add(picture);
        File ps = File.createTempFile("export", ".ps");
        ps.deleteOnExit();
        ExportEngineForViewer.exportToPsFile(comm, ps.getPath(), new PSParameter(), null);
        assertPrinted(ps, 1, 4);
        // Index 1 of the split is the first page's part, after the prolog.
        String first = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1").split("%%Page: ")[1];
        int fill = first.indexOf(rgb(new Color(0x20A050)));
        // The fill color must be set before "WF" appears.
        assertTrue(first, fill > 0 && first.indexOf("WF", fill) > 0);
        assertTrue(first, first.indexOf(rgb(new Color(0xC01010))) > 0);
        // Width 8, height 6, 8 bits per sample and the matching image matrix, read by colorimage
        // from one source with 3 color components.
        assertTrue(first, first.indexOf("8 6 8[8 0 0 6 0 0]/imageSrc load false 3 colorimage") > 0);
    }

    /** the PostScript operands that set the color */
    static String rgb(Color c) {
        // Each channel over 255 as a float, printed by Float.toString and followed by a space:
        // 0xC01010 gives 192/255f, 16/255f, 16/255f, about 0.753, 0.063 and 0.063.
        return c.getRed() / 255f + " " + c.getGreen() / 255f + " " + c.getBlue() / 255f + " ";
    }

    @Test
    public void trayMissing() throws Exception {
        Vector medias = new Vector();
        // The print is expected to fail on the tray named "top" with
        // NoSuchPrintAttributeException, whose message must begin with the code checked below.
        medias.add(new CustomMediaTray("top"));
        try {
            JReportSwingPrinter.printJDK14(new JFrame(), result(), false, true, null, true, "parts",
                    null, medias, null);
            fail();
        } catch (NoSuchPrintAttributeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("402705"));
        }
    }

    /** known keys give their attributes; an unknown one stops the print with the exception */
    @Test
    public void attributeTranslation() throws Exception {
        PrintAttributeTranslate pat = new PrintAttributeTranslate();
        // Each call replaces the attribute that getAttribute returns.
        pat.translate("tray_manual");
        assertEquals(MediaTray.MANUAL, pat.getAttribute());
        pat.translate("sides_tumble");
        assertEquals(Sides.TUMBLE, pat.getAttribute());
        pat.translate("tray_large_capacity");
        assertEquals(MediaTray.LARGE_CAPACITY, pat.getAttribute());
        try {
            JReportSwingPrinter.printInSameProcess(new JFrame(), result(), null, false, null, true, null,
                    JReportSwingPrinter.JDK14, true, false, "parts",
                    new Vector(Arrays.asList(new String[] {"tray_main", "tray_large"})), null);
            fail();
        } catch (NoSuchPrintAttributeException e) {
            assertTrue(e.getCause() instanceof NullPointerException);
        }
    }
}
