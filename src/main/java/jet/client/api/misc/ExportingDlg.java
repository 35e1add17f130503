package jet.client.api.misc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The progress window of an export. It is modeless, so show returns and the export thread runs
 * while it is up; Cancel sets cancelId, and download then copies nothing.
 */
public class ExportingDlg extends JDialog implements ActionListener {

    public boolean cancelId = false;

    private JLabel label = new JLabel("Exporting, please wait...", JLabel.CENTER);

    public ExportingDlg(Frame owner, String title) {
        super(owner, title, false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(label, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(this);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(300, 120);
        setLocationRelativeTo(owner);
    }

    public void actionPerformed(ActionEvent e) {
        cancelId = true;
        label.setText("Cancelled");
    }

    /**
     * Copies the files of the export list to the names chosen, unless the export was cancelled.
     */
    public void download(Vector list) throws IOException {
        if (!cancelId) {
            label.setText("Saving files...");
            JReportClientRunner.download(list);
        }
    }
}
