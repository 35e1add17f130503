/*
 * Forwards OK action events to the Password given at construction, calling its
 * btnOK_actionPerformed with the same event.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnOK_actionAdapter implements ActionListener {
    private Password adaptee;

    Password_btnOK_actionAdapter(Password adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnOK_actionPerformed(e);
    }
}
