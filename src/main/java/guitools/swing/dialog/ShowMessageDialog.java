/*
 * Thin static wrappers pass a frame owner, text and option straight to JOptionPane, so each dialog
 * is modal to that frame.
 */
package guitools.swing.dialog;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Message and confirm dialogs owned by a frame.
 */
public class ShowMessageDialog {

    public static int showConfirmDialog(Frame owner, String message, String title, int option) {
        return JOptionPane.showConfirmDialog(owner, message, title, option);
    }

    public static void showMessageDialog(Frame owner, String message) {
        JOptionPane.showMessageDialog(owner, message);
    }
}
