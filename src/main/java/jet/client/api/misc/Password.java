/*
 * Modal dialog that asks for a user name and a password under a realm label. The constructor
 * builds a fixed-pixel layout and then fills in whichever of realm, user, password and title are
 * non-null. Clicking OK, or pressing Enter in the password field, runs verifyInput, which closes
 * the dialog only when the user name is non-empty and records that in okPressed. The constructor
 * does not show the dialog; once the shown modal dialog returns, the caller reads isOK, getUser
 * and getPswd.
 */
package jet.client.api.misc;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.ui.JRButton;

public class Password extends JDialog {



    JLabel promptLabel = new JLabel();
    JLabel realmLabel = new JLabel();
    JLabel realmValueLabel = new JLabel();
    JLabel nameLabel = new JLabel();
    JLabel pswdLabel = new JLabel();
    JTextField userField = new JTextField();
    JRButton okButton = new JRButton();
    JRButton cancelButton = new JRButton();
    JPasswordField pswdField = new JPasswordField();
    /**
     * Kept so layoutComponents can position the dialog relative to its owner frame.
     */
    private Frame owner = null;
    /**
     * Becomes true only in verifyInput, just before dispose, when a user name was given; Cancel
     * and closing the window leave it false.
     */
    private boolean okPressed = false;

    public Password(Frame owner, String realm, String user, String pswd, String title) {
        super(owner);
        this.owner = owner;
        // Any exception during layout or prefill is printed and swallowed, so the constructor can
        // return a partly built dialog.
        try {
            layoutComponents();
            // Prefill must run after layoutComponents, because layout clears both text fields to
            // "" and would overwrite these values.
            if (realm != null) {
                realmValueLabel.setText(realm);
            }
            if (user != null) {
                userField.setText(user);
            }
            if (pswd != null) {
                pswdField.setText(pswd);
            }
            if (title != null) {
                this.setTitle(title);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void layoutComponents() throws Exception {
        // The 290x185 size matters here; the 300,200 position is replaced on the next line by
        // centering over owner.
        this.setBounds(300,200,290,185);
        this.setLocationRelativeTo(owner);
        promptLabel.setRequestFocusEnabled(true);
        promptLabel.setText(JCliResource.getDlgText("Password", "labPrompt"));
        promptLabel.setBounds(new Rectangle(20, 17, 270, 20));
        // With a null layout manager, each setBounds rectangle below is the component's exact
        // pixel position in the content pane.
        this.getContentPane().setLayout(null);
        realmLabel.setText(JCliResource.getDlgText("Password", "labRealm"));
        realmLabel.setBounds(new Rectangle(20, 39, 44, 21));
        realmValueLabel.setBounds(new Rectangle(89, 40, 181, 19));
        nameLabel.setText(JCliResource.getDlgText("Password", "labName"));
        nameLabel.setBounds(new Rectangle(20, 62, 75, 20));
        pswdLabel.setText(JCliResource.getDlgText("Password", "labPswd"));
        pswdLabel.setBounds(new Rectangle(20, 93, 75, 24));
        pswdField.setBounds(new Rectangle(100, 98, 170, 19));
        userField.setText("");
        pswdField.setText("");
        userField.setBounds(new Rectangle(100, 64, 169, 19));
        this.setModal(true);
        this.setResizable(false);
        okButton.setBounds(new Rectangle(20, 132, 78, 20));
        okButton.setText(JCliResource.getDlgText("Public", "ok"));
        // Each listener adapter is given this dialog instance.
        okButton.addActionListener(new Password_btnOK_actionAdapter(this));
        cancelButton.setText(JCliResource.getDlgText("Public", "cancel"));
        cancelButton.addActionListener(new Password_btnCancel_actionAdapter(this));
        cancelButton.setBounds(new Rectangle(178, 132, 78, 20));
        addEnterKeyHandlers(this, userField, pswdField);
        this.getContentPane().add(promptLabel, null);
        this.getContentPane().add(realmValueLabel, null);
        this.getContentPane().add(realmLabel, null);
        this.getContentPane().add(pswdLabel, null);
        this.getContentPane().add(nameLabel, null);
        this.getContentPane().add(okButton, null);
        this.getContentPane().add(cancelButton, null);
        this.getContentPane().add(userField, null);
        this.getContentPane().add(pswdField, null);
        // Enter pressed in a component that does not consume it, such as the OK button itself,
        // activates OK.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * In the user field, Enter only moves focus to the password field, and it is consumed so the
     * default OK button is not triggered; in the password field, Enter runs the same validation as
     * OK.
     */
    private void addEnterKeyHandlers(JDialog dialog, final Component userField, final Component pswdField) {
        userField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    pswdField.requestFocus();
                    e.consume();
                }
            }
        });

        pswdField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    verifyInput();
                }
            }
        });
    }

    public boolean isOK() {
        return okPressed;
    }

    public String getUser() {
        return userField.getText();
    }

    /**
     * Returns the password as a plain String taken from the password field's text.
     */
    public String getPswd() {
        return (String) pswdField.getText();
    }

    /**
     * An empty user name keeps okPressed false, shows a warning and leaves the dialog open for
     * correction; otherwise okPressed becomes true and dispose ends the modal wait. The password
     * is not checked and may be empty.
     */
    private void verifyInput() {
        if (userField.getText().length() == 0) {
            okPressed = false;
            if (userField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this,
                JCliResource.getMessage("Password.Msg1"),
                JCliResource.getDlgText("Public", "error"),
                JOptionPane.WARNING_MESSAGE);
            }
        }
        else {
            okPressed = true;
            this.dispose();
        }
    }

    /**
     * Closes without changing okPressed, so isOK reports false after Cancel.
     */
    void btnCancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    void btnOK_actionPerformed(ActionEvent e) {
        verifyInput();
    }
}
