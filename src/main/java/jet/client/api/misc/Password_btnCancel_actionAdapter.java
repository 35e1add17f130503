/*
 * Forwards Cancel action events to the Password given at construction, calling its
 * btnCancel_actionPerformed with the same event.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnCancel_actionAdapter implements ActionListener {
    private Password adaptee;

    Password_btnCancel_actionAdapter(Password adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
