/*
 * Builds the frame around a ViewerAppletPanel and routes the File menu through actionPerformed by
 * action command strings. view starts the report on the panel, and viewDrillDown does the same and
 * then jumps to a page. setAlone decides whether closing ends the JVM or only disposes the window,
 * and both the close button and the Close item follow it.
 */
package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * A viewer window: a ViewerAppletPanel with its page buttons, export and print, and a File menu
 * with save as and go to page. It opens for a drill-down page and as the window of
 * JReportClientRunner. A window that is alone ends the program when it is closed.
 */
public class JReportSwingRunner extends JFrame implements ActionListener {

  private ViewerAppletPanel panel;
  private boolean alone;

  public JReportSwingRunner(String title, boolean alone) {
    this(title, alone, true);
  }

  /**
   * bButton is passed on to the panel unchanged; the window starts at 800 by 600 pixels.
   */
  public JReportSwingRunner(String title, boolean alone, boolean bButton) {
    super(title);
    panel = new ViewerAppletPanel(bButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu("File");
    addItem(file, "Save As...", "save as");
    addItem(file, "Go to Page...", "go to page");
    addItem(file, "Close", "close");
    bar.add(file);
    setJMenuBar(bar);
    setAlone(alone);
    setSize(800, 600);
  }

  /**
   * actionPerformed matches the command string, not the label.
   */
  private void addItem(JMenu menu, String label, String command) {
    JMenuItem item = new JMenuItem(label);
    item.setActionCommand(command);
    item.addActionListener(this);
    menu.add(item);
  }

  /**
   * Can be called later to switch a window between ending the program and only closing itself.
   */
  public void setAlone(boolean alone) {
    this.alone = alone;
    setDefaultCloseOperation(alone ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
  }

  public ViewerAppletPanel getViewerPanel() {
    return panel;
  }

  /**
   * Shows the window and the first page of the communicator's result.
   */
  public void view(Communicator communicator) {
    // The window is shown and laid out before the report runs on the panel.
    show();
    validate();
    panel.runReport(communicator);
  }

  /**
   * Shows the window on the drill-down page of its data stream.
   */
  public void viewDrillDown(DSPage dsPage, String sTitle, DataStream dataStream) {
    // Runs the data stream's communicator, then moves to the page of dsPage.
    view(dataStream.getCommunicator());
    panel.gotoPage(dsPage.getPageNum());
  }

  public void actionPerformed(ActionEvent e) {
    String s = e.getActionCommand();
    if (s.equals("save as")) {
      // saveAs returns "OK" on success or a message, and the message is shown as an error.
      String state = panel.saveAs();
      if (!state.equals("OK"))
        JOptionPane.showMessageDialog(this, state, "Save As", JOptionPane.ERROR_MESSAGE);
    }
    else if (s.equals("go to page")) {
      // showInputDialog returns null when the dialog is cancelled, and then nothing happens. The
      // text is trimmed, so " 3 " goes to page 3, while "abc" or an empty entry shows an error.
      String page = JOptionPane.showInputDialog(this, "Page number (1 - " + panel.getTotalPageNumber() + "):");
      try {
        if (page != null)
          panel.gotoPage(Integer.parseInt(page.trim()));
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this, "Not a page number: " + page, "Go to Page", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (s.equals("close")) {
      // A lone window ends the whole program; otherwise only this window is disposed.
      if (alone)
        System.exit(0);
      dispose();
    }
  }
}
