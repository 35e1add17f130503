/*
 * Shows a modal wait dialog for a running print and closes it from either side: the print reports
 * its end through printEnd, and Cancel asks the viewer to stop. The owner hands over the print
 * thread and the viewer through the setters before showing it. A dispose queued before the window
 * has opened does not keep it closed, so the window listener checks for the end again once the
 * dialog is up.
 */
package jet.export.print;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jet.JViewResource;

/**
 * The modal dialog shown while a report prints. Cancel stops the print at the next page; the
 * dialog closes itself when the print ends, also when it ended before the dialog came up.
 */
public class PrintSwingDialog extends JDialog implements JReportPrintListener, ActionListener {
    private Thread printThread;
    private JReportSwingPrintViewer viewer;
    /**
     * Set by printEnd and read from the window listener, so both go through the dialog's monitor.
     */
    private boolean ended = false;

    public PrintSwingDialog(JFrame owner) {
        super(owner, JViewResource.getDlgText("PrintSwingDialog", "title"), true);
        JLabel label = new JLabel(JViewResource.getDlgText("PrintSwingDialog", "message"));
        label.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
        JButton cancel = new JButton(JViewResource.getDlgText("PrintSwingDialog", "cancel"));
        cancel.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(cancel);
        getContentPane().add(label, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        // The close box does nothing, so the dialog goes away only by Cancel or by the end of the
        // print.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                // Catches a print that ended before the dialog opened, whose queued dispose ran
                // too early to close it.
                if (isEnded()) {
                    dispose();
                }
            }
        });
    }

    public void setPrintThread(Thread printThread) {
        this.printThread = printThread;
    }

    public void setPrintViewer(JReportSwingPrintViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Also true when the print thread has died without calling printEnd; false while no thread is
     * set and no end has been reported.
     */
    private synchronized boolean isEnded() {
        return ended || (printThread != null && !printThread.isAlive());
    }

    public void printStart() {
    }

    public void printEnd() {
        synchronized (this) {
            ended = true;
        }
        // Swing components are to be changed on the event thread, so the disposal is queued there
        // rather than run on the caller's thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dispose();
            }
        });
    }

    /**
     * Cancel: the viewer prints no further page.
     */
    public void actionPerformed(ActionEvent e) {
        // Without a viewer only the dialog closes and the print goes on.
        if (viewer != null) {
            viewer.stopPrint();
        }
        dispose();
    }
}
