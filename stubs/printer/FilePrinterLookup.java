package printer;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;

/**
 * Stands in for the printers of the machine, so that the print paths run without a real printer.
 * Registered through META-INF/services/javax.print.PrintServiceLookup, it offers one print
 * service, the default one, when the system property "printer.file" names a file: everything
 * printed to it is written to that file as PostScript (see FilePrinter). Without the property it
 * offers none.
 */
public class FilePrinterLookup extends PrintServiceLookup {
    public static final String FILE_PROPERTY = "printer.file";

    public PrintService getDefaultPrintService() {
        String file = System.getProperty(FILE_PROPERTY);
        return file == null || file.length() == 0 ? null : new FilePrinter(file);
    }

    public PrintService[] getPrintServices() {
        PrintService ps = getDefaultPrintService();
        return ps == null ? new PrintService[0] : new PrintService[] {ps};
    }

    /**
     * The service when it prints the flavor and holds every attribute asked for.
     */
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        PrintService ps = getDefaultPrintService();
        if (ps == null || (flavor != null && !ps.isDocFlavorSupported(flavor))) {
            return new PrintService[0];
        }
        Attribute[] asked = attributes == null ? new Attribute[0] : attributes.toArray();
        for (int i = 0; i < asked.length; i++) {
            // An asked attribute must equal one the service holds, and it holds only its
            // PrinterName, so asking for a supported Copies or Media finds nothing, whereas the
            // lookup contract asks only that the service support it.
            if (!asked[i].equals(ps.getAttributes().get(asked[i].getCategory()))) {
                return new PrintService[0];
            }
        }
        return new PrintService[] {ps};
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }
}
