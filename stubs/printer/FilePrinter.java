package printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.AttributeSetUtilities;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobPriority;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Stands in for a printer (see FilePrinterLookup): a print service named "File Printer" with ISO
 * A4 and US letter paper in the trays "main" and "manual". Each job it is given is printed through
 * the JDK's PostScript stream print service into the file (or the file of a Destination
 * attribute), replacing what the file held, so the file holds one PostScript page ("%%Page:") for
 * each page printed.
 */
public class FilePrinter implements PrintService {
    public static final String NAME = "File Printer";

    private static final DocFlavor[] FLAVORS = {
            DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
    private static final Class[] CATEGORIES = {
            Chromaticity.class, Copies.class, Destination.class, JobName.class,
            JobPriority.class, Media.class, MediaPrintableArea.class, OrientationRequested.class,
            PageRanges.class, RequestingUserName.class, SheetCollate.class, Sides.class};
    private static final Media[] MEDIA = {
            MediaSizeName.ISO_A4, MediaSizeName.NA_LETTER, MediaTray.MAIN, MediaTray.MANUAL};

    private String file;

    public FilePrinter(String file) {
        this.file = file;
    }

    public String getName() {
        return NAME;
    }

    public DocPrintJob createPrintJob() {
        return new FileJob();
    }

    public PrintServiceAttributeSet getAttributes() {
        HashPrintServiceAttributeSet set = new HashPrintServiceAttributeSet(new PrinterName(NAME, null));
        return AttributeSetUtilities.unmodifiableView(set);
    }

    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return category.cast(getAttributes().get(category));
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return (DocFlavor[]) FLAVORS.clone();
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        for (int i = 0; i < FLAVORS.length; i++) {
            if (FLAVORS[i].equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    public Class<?>[] getSupportedAttributeCategories() {
        return (Class[]) CATEGORIES.clone();
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i] == category) {
                return true;
            }
        }
        return false;
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        if (category == Media.class) {
            return MediaSizeName.ISO_A4;
        } else if (category == Copies.class) {
            return new Copies(1);
        } else if (category == OrientationRequested.class) {
            return OrientationRequested.PORTRAIT;
        }
        return null;
    }

    /**
     * The paper sizes and trays for Media, the range of copies for Copies, the default value for
     * the other categories.
     */
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
                                              AttributeSet attributes) {
        if (category == Media.class) {
            return MEDIA.clone();
        } else if (category == Copies.class) {
            return new CopiesSupported(1, 999);
        }
        return getDefaultAttributeValue(category);
    }

    /**
     * The flavor is ignored here and likewise in getSupportedAttributeValues and
     * getUnsupportedAttributes, so any flavor gets an answer, whereas the PrintService contract
     * throws IllegalArgumentException for a non-null flavor the service does not support.
     */
    public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
        if (attrval instanceof Media) {
            for (int i = 0; i < MEDIA.length; i++) {
                if (MEDIA[i].equals(attrval)) {
                    return true;
                }
            }
            return false;
        }
        return isAttributeCategorySupported(attrval.getCategory());
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        HashAttributeSet unsupported = new HashAttributeSet();
        Attribute[] all = attributes.toArray();
        for (int i = 0; i < all.length; i++) {
            if (!isAttributeValueSupported(all[i], flavor, attributes)) {
                unsupported.add(all[i]);
            }
        }
        return unsupported.isEmpty() ? null : unsupported;
    }

    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }

    /**
     * The listener is not kept, so it never gets an event, whereas the PrintService contract
     * registers it for the service's attribute events.
     */
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public boolean equals(Object obj) {
        return obj instanceof FilePrinter && ((FilePrinter) obj).file.equals(file);
    }

    public int hashCode() {
        return file.hashCode();
    }

    public String toString() {
        return NAME;
    }

    /**
     * A job of this printer: the document goes through the PostScript stream service into the file.
     */
    class FileJob implements DocPrintJob {
        public PrintService getPrintService() {
            return FilePrinter.this;
        }

        public PrintJobAttributeSet getAttributes() {
            return null;
        }

        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            StreamPrintServiceFactory[] factories = StreamPrintServiceFactory
                    .lookupStreamPrintServiceFactories(doc.getDocFlavor(), "application/postscript");
            if (factories.length == 0) {
                throw new PrintException("No PostScript stream service for " + doc.getDocFlavor());
            }
            Destination to = attributes == null ? null : (Destination) attributes.get(Destination.class);
            try {
                OutputStream out = new FileOutputStream(to == null ? file : new File(to.getURI()).getPath());
                try {
                    StreamPrintService ps = factories[0].getPrintService(out);
                    ps.createPrintJob().print(doc, attributes);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new PrintException(e);
            }
        }

        /**
         * Job listeners are dropped, so no job event such as printJobCompleted is ever sent,
         * whereas DocPrintJob registers them for the events of the job.
         */
        public void addPrintJobListener(PrintJobListener listener) {
        }

        public void removePrintJobListener(PrintJobListener listener) {
        }

        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }
    }
}
