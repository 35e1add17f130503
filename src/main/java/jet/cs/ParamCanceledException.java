/*
 * Signals a cancelled parameter dialog and carries that dialog to the catcher.
 */
package jet.cs;

import jet.cs.ui.ParamsDialog;

/**
 * Thrown when the user closes the parameter dialog without giving values.
 */
public class ParamCanceledException extends Exception {
    private ParamsDialog dialog;

    public ParamCanceledException(String msg, ParamsDialog dialog) {
        super(msg);
        // The dialog may be null; nothing here checks it.
        this.dialog = dialog;
    }

    public ParamsDialog getDialog() {
        return dialog;
    }
}
