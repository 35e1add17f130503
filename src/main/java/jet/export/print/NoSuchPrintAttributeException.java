/*
 * Carries a print failure either wrapping another exception or as a message made from a numeric
 * code, such as "402701: " followed by the resource text for that code.
 */
package jet.export.print;

import jet.JViewResource;

/**
 * A print request that cannot be met: the printer, the service, a media entry, a tray, a dialog
 * or the runtime is missing or refused. The codes 402701 to 402707 name the cause; their texts
 * are in JViewResource under "PRINT_" and the code.
 */
public class NoSuchPrintAttributeException extends Exception {

    public NoSuchPrintAttributeException(Throwable cause) {
        super(cause);
    }

    public NoSuchPrintAttributeException(int code) {
        super(code + ": " + JViewResource.getMessage("PRINT_" + code));
    }

    /**
     * The argument goes to the resource lookup along with the key, to be placed into the text.
     */
    public NoSuchPrintAttributeException(int code, String arg) {
        super(code + ": " + JViewResource.getMessage("PRINT_" + code, arg));
    }
}
