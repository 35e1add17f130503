/*
 * Asks for a print range and a printer resolution, and helps the user choose the resolution by
 * printing a calibration page. The constructor builds the controls, shows the dialog and then
 * fills in the defaults; the dialog is created without modality, so showing it does not block. OK
 * checks the page range against maxPage, maps the chosen line label back to a DPI through the
 * parallel dpiValues and dpiLabels tables, and sets bIsOk. The getters report the choices only
 * while bIsOk is true, and -1 or false otherwise. The Test button prints the calibration page,
 * where row i+1 draws a line scaled by dpiValues[i].
 */
package jet.swingviewer;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.JViewResource;

public class PrintSwingSettingDlg extends JDialog implements ActionListener, FocusListener {

    JFrame owner;
    JRadioButton printAllRadio;
    JRadioButton printSomeRadio;

    JTextField fromField;
    JTextField toField;
    JButton testButton;

    JComboBox lineCombo;
    JButton okButton;
    JButton cancelButton;

    /**
     * Index i of dpiValues belongs to index i of dpiLabels and to row i+1 of the calibration page,
     * so both arrays need the same length and order. The lookups below use dpiLabels.length to
     * index both arrays.
     */
    static int dpiValues[] = {72, 75, 150, 300, 600, 1200, 1440};
    static String dpiLabels[] = {JViewResource.getMessage("TV_6"), JViewResource.getMessage("TV_7"),
            JViewResource.getMessage("TV_8"), JViewResource.getMessage("TV_9"),
            JViewResource.getMessage("TV_10"), JViewResource.getMessage("TV_11"), JViewResource.getMessage("TV_12")};

    /**
     * Public and static, so a change alters every later calibration page. fWidth is the line
     * length factor, giving 3.5 * 72 = 252 units for row 1 and 3.5 * 1440 = 5040 units for row 7.
     */
    public static String strTestString = JViewResource.getMessage("TV_13");
    public static float fWidth = 3.5f;

    // whether user click Ok Button
    protected boolean bIsOk = false;

    //User Input
    boolean printAll;				//Print All Pages
    /**
     * Meaningful only after OK with a partial range; then 1 <= fromPage <= toPage <= maxPage
     * holds.
     */
    int fromPage, toPage;			//If (!printAll) print some page
    int dpi;						//Selected DPI

    int maxPage;					//Highest page number

    /**
     * iDPI preselects its matching label, and an iMaxPages of -1 allows pages up to 9999.
     */
    public PrintSwingSettingDlg(JFrame owner, int iDPI, int iMaxPages) {

        super(owner, "Print");
        this.owner = owner;
        dpi = iDPI;
        maxPage = (iMaxPages == -1) ? 9999 : iMaxPages;
        InitControls();

        InitData();
    }

    /**
     * The radio buttons are not in a ButtonGroup, so actionPerformed and focusGained keep them
     * exclusive. setVisible is called at the end, before InitData fills the range and the line
     * list. Returns true in every case.
     */
    protected boolean InitControls() {
        setBounds(200, 200, 418, 355);
        getContentPane().setLayout(null);
        setResizable(false);

        JPanel panel0 = new JPanel(null);
        panel0.setBounds(10, 5, 390, 90);
        panel0.setLayout(null);
        panel0.setBorder(new TitledBorder(" Print Range "));

        printAllRadio = new JRadioButton("Print all page( s )");
        printAllRadio.setBounds(20, 20, 135, 23);
        printAllRadio.addActionListener(this);

        printSomeRadio = new JRadioButton("Print some page( s )");
        printSomeRadio.setBounds(20, 50, 145, 23);
        printSomeRadio.addActionListener(this);
        printSomeRadio.setSelected(true);

        JLabel lab33 = new JLabel("From: ");
        lab33.setBounds(165, 50, 50, 23);
        fromField = new JTextField("");
        fromField.setBounds(220, 50, 40, 23);
        JLabel lab34 = new JLabel(" To: ");
        lab34.setBounds(260, 50, 40, 23);
        toField = new JTextField("");
        toField.setBounds(300, 50, 40, 23);

        panel0.add(lab33);
        panel0.add(fromField);
        panel0.add(lab34);
        panel0.add(toField);

        panel0.add(printSomeRadio);
        panel0.add(printAllRadio);


        getContentPane().add(panel0);



        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBorder(new TitledBorder(" Calibration Test "));
        panel.setBounds(10, 105, 390, 175);

        String sInt = "Click the Test button to print a Calibration page which contains";
        JLabel instruction1 = new JLabel(sInt);

        instruction1.setBounds(10, 20, 390, 23);

        JLabel instruction2 = new JLabel("serveral rows of test and lines.");
        instruction2.setBounds(10, 40, 390, 23);

        panel.add(instruction1);
        panel.add(instruction2);

        testButton = new JButton("Test");
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");

        JPanel panel3 = new JPanel();
        panel3.setBounds(12, 57, 95, 40);
        panel3.setLayout(new FlowLayout());
        panel3.add(testButton);

        JPanel panelOK_Cancel = new JPanel();
        panelOK_Cancel.setLayout(new FlowLayout());
        panelOK_Cancel.setBounds(88, 283, 200, 40);
        panelOK_Cancel.add(okButton);
        panelOK_Cancel.add(cancelButton);



        panel.add(panel3);

        this.getContentPane().add(panelOK_Cancel);

        instruction1 = new JLabel("Enter the line number for the best matching set of text and lines.");
        instruction1.setBounds(10, 100, 390, 23);
        panel.add(instruction1);


        instruction1 = new JLabel("Line Number : ");
        instruction1.setBounds(20, 125, 100, 23);
        panel.add(instruction1);

        lineCombo = new JComboBox();
        lineCombo.setBounds(110, 125, 110, 23);
        panel.add(lineCombo);

        getContentPane().add(panel);

        fromField.addFocusListener(this);
        toField.addFocusListener(this);

        testButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);


        this.addExitListener();
        this.setVisible(true);
        return true;
    }

    /**
     * Toolkit.getPrintJob returns null when the user cancels the print dialog, and then nothing
     * prints. Otherwise the single page is drawn, its Graphics is disposed and the job is ended so
     * that the page is sent.
     */
    protected void printDPICalibrationPaper() {

        PrintJob prJob = Toolkit.getDefaultToolkit().getPrintJob(owner, JViewResource.getMessage("TV_4"), new Properties());
        if (prJob != null) {
            Graphics gr = prJob.getGraphics();
            paintDPICalibrationPaper(gr);
            gr.dispose();
            prJob.end();
            prJob = null;
        }
    }


    /**
     * Each invalid range shows a warning and returns with the dialog still open and bIsOk
     * unchanged. Example with maxPage 20: From 3 and To 25 fails the upper bound, From 5 and To 2
     * fails the order check, From "x" fails parsing, and From 3 and To 7 is accepted.
     */
    public void clickOK() {
        printAll = printAllRadio.isSelected();
        if (!printAll) {
            try {
                fromPage = Integer.parseInt(fromField.getText());
                toPage = Integer.parseInt(toField.getText());

                if (fromPage <= 0 || toPage <= 0) {
                    JOptionPane.showMessageDialog(this.owner, JViewResource.getMessage("TV_1",
                                    String.valueOf(maxPage)),
                            JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (fromPage > this.maxPage || toPage > this.maxPage) {
                    JOptionPane.showMessageDialog(this.owner, JViewResource.getMessage("TV_1",
                                    String.valueOf(maxPage)),
                            JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (fromPage > toPage) {
                    JOptionPane.showMessageDialog(this.owner, JViewResource.getMessage("TV_2"),
                            JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);

                    return;
                }
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(this.owner, JViewResource.getMessage("TV_3"),
                        JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // The chosen label maps back to its DPI; a label absent from dpiLabels would give -1.
        if (lineCombo.getSelectedItem() != null)
            dpi = getDPIByItem((String) lineCombo.getSelectedItem());

        bIsOk = true;
        dispose();
        printDPICalibrationPaper();


    }

    /**
     * Starts with pages 1 to maxPage in the fields and every label in the list, then selects the
     * label of the DPI given to the constructor. getItemByDPI returns null when that DPI is not in
     * the table.
     */
    protected void InitData() {
        printAllRadio.setSelected(false);
        fromField.setText("1");
        toField.setText(String.valueOf(maxPage));
        int i = 0;
        // The do-while loop reads index 0 before testing, so it relies on dpiLabels having at
        // least one entry.
        do {
            lineCombo.addItem(dpiLabels[i]);
        } while (++i < dpiLabels.length);

        lineCombo.setSelectedItem(getItemByDPI(dpi));
    }

    /**
     * After Cancel or a window close these getters return -1.
     */
    public int getFromPage() {
        return (bIsOk) ? fromPage : -1;
    }

    public int getToPage() {
        return (bIsOk) ? toPage : -1;
    }

    public void actionPerformed(final java.awt.event.ActionEvent actionEvent) {
        Object oSource = actionEvent.getSource();
        if (oSource == okButton) {
            clickOK();
            return;
        }

        if (oSource == cancelButton) {
            clickCancel();
            return;
        }
        if (oSource == testButton) {
            clickTest();
            return;
        }

        // The radio handlers set both buttons explicitly, since no group deselects the other one.
        if (oSource == printAllRadio) {
            printAllRadio.setSelected(true);
            printSomeRadio.setSelected(false);
            return;
        }

        if (oSource == printSomeRadio) {
            printSomeRadio.setSelected(true);
            printAllRadio.setSelected(false);
            return;
        }

    }

    public void clickCancel() {
        bIsOk = false;
        dispose();
    }

    protected String getItemByDPI(int iDPI) {
        int i = 0;
        do {
            if (iDPI == dpiValues[i])
                return dpiLabels[i];
        } while (++i < dpiLabels.length);

        return null;
    }

    /**
     * Draws the calibration page: one row of test text and one line per DPI value
     */
    protected void paintDPICalibrationPaper(Graphics g) {
        // Draws a heading at y 80, then seven rows 50 units apart, from y 150 to y 450. Each row
        // is numbered and holds the test text, plus a horizontal line that starts at x 80 and is
        // fWidth times that row's DPI long.
        g.setFont(new Font("Courier", Font.PLAIN, 14));
        g.setColor(Color.black);
        int iLeft = 50;
        int iTop = 80;
        String text = JViewResource.getMessage("TV_5");
        g.drawString(text, iLeft, iTop);

        int iWidth = iLeft + 30;
        iTop += 70;

        for (int i = 0; i < dpiValues.length; i++) {
            int iDPI = dpiValues[i];
            g.drawString(String.valueOf(i + 1) + ": ", iLeft, iTop);
            g.drawString(strTestString, iWidth, iTop);
            g.drawLine(iWidth, iTop, iWidth + (int) (fWidth * iDPI), iTop);
            iTop += 50;
        }
    }

    public boolean isPrintAll() {
        return (bIsOk) ? printAll : false;
    }

    public boolean isOKClick() {
        return bIsOk;
    }

    public void clickTest() {
        printDPICalibrationPaper();
    }

    protected int getDPIByItem(String sItem) {
        int i = 0;
        do {
            if (sItem.equals(dpiLabels[i]))
                return dpiValues[i];
        } while (++i < dpiLabels.length);

        return -1;
    }

    protected void addExitListener() {

        // Closing the window leaves bIsOk false, so, as after Cancel, every getter reports no
        // choice.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
    }

    public int getDPI() {
        return (bIsOk == true) ? dpi : -1;
    }

    /**
     * Entering a range field implies a partial range, so focusing either field selects the "some
     * pages" option.
     */
    public void focusGained(FocusEvent e) {
        Object oSource = e.getSource();
        if (oSource == fromField || oSource == toField) {
            printSomeRadio.setSelected(true);
            printAllRadio.setSelected(false);
            return;
        }
    }

    public void focusLost(FocusEvent e) {
    }
}
