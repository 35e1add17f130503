/*
 * Builds a modal export dialog that lets the user pick output formats and options for a report:
 * result, HTML, PDF, Excel, text, RTF, XML and PostScript. A list on the left selects which format
 * panel is visible, and the "To ..." box at the top of each panel enables that panel's controls
 * and marks the format's list entry. Enablement rules between controls are kept in two places, the
 * setXxxEnabled helpers and the component listeners, and these have to agree. Pressing OK checks
 * the PDF passwords, stores an extension-checked file name for each ticked format and closes the
 * dialog. Callers then read every choice through the public getters.
 */
package jet.swingviewer;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jet.JViewResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.util.JHelp;


/**
 * Serves as the ActionListener for the OK, Cancel and Help buttons and as the ItemListener for the
 * eight "To ..." boxes and the two text-mode boxes. Other controls get anonymous listeners inside
 * the createXxxPanel methods.
 */
public class SwingExportDialog extends JDialog implements ActionListener, ItemListener {
	/**
	 * Bit values read by setStatus, which can be ORed together. For example, EXPORTTOHTML |
	 * EXPORTTOPDF is 0x0004 | 0x0008 = 0x000C, which enables the HTML and PDF panels and disables
	 * all the others.
	 */
	public static final int EXPORTTORESULT = 0x0002;
	public static final int EXPORTTOHTML = 0x0004;
	public static final int EXPORTTOPDF = 0x0008;
	public static final int EXPORTTOTEXT = 0x0010;
	public static final int EXPORTTOPS = 0x0020;
	public static final int EXPORTTOXLS = 0x0040;
	public static final int EXPORTTORTF = 0x0080;
	public static final int EXPORTTOXML = 0x0100;

	private JList formatList = null;
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");
	private JButton helpButton = new JButton("Help");

	private JLabel resultFileLabel = new JLabel("Result File Name:");
	private JTextField resultFileField = new JTextField();
	private JCheckBox toResultCheckBox = new JCheckBox("To JReport Result");

	private JLabel xmlFileLabel = new JLabel("XML File Name:");
	private JLabel baseXsdLabel = new JLabel("Base xsd:");
	private JTextField xsdField = new JTextField();
	private JCheckBox dataOnlyCheckBox = new JCheckBox("Only Data");
	private JTextField xmlFileField = new JTextField();
	private JCheckBox toXmlCheckBox = new JCheckBox("To XML");

	private JLabel excelFileLabel = new JLabel("Excel File Name:");
	private JLabel wordWrapLabel = new JLabel("Word Wrap:");
	private JCheckBox excel2000CheckBox = new JCheckBox("Excel 2000");
	private JCheckBox includeShapesCheckBox = new JCheckBox("Include Shapes in Export");
	private JComboBox xlsWordWrapCombo = new JComboBox();
	private JTextField excelFileField = new JTextField();
	private JCheckBox toExcelCheckBox = new JCheckBox("To Excel");

	private JLabel htmlFileLabel = new JLabel("HTML File Name:");
	private JLabel useChartLabel = new JLabel("Use Chart:");
	private JLabel browserLabel = new JLabel("Browser:");
	private JLabel textOverflowLabel = new JLabel("Text Overflow:");
	private JLabel resolutionLabel = new JLabel("Resolution:");
	private JCheckBox htmlNoMarginCheckBox = new JCheckBox("No Margin");

	private JComboBox browserCombo = new JComboBox();
	private JCheckBox absoluteCheckBox = new JCheckBox("Absolute");
	private JComboBox overflowCombo = new JComboBox();
	private JRadioButton appletChartRadio = new JRadioButton("Applet Chart");
	private JRadioButton imageChartRadio = new JRadioButton("Image Chart");
	private JComboBox chartFormatCombo = new JComboBox();
	private JCheckBox hyperlinkCheckBox = new JCheckBox("Hyperlink");
	private JCheckBox drilldownFileCheckBox = new JCheckBox("Drilldown File");
	private JCheckBox singleFileCheckBox = new JCheckBox("Single File");
	private JTextField htmlResolutionField = new JTextField();
	private JCheckBox pageNumberCheckBox = new JCheckBox("Page Number");
	private JTextField htmlFileField = new JTextField();
	private JCheckBox toHtmlCheckBox = new JCheckBox("To HTML");

	private JLabel pdfFileLabel = new JLabel("PDF File Name:");
	private JRadioButton vectorChartRadio = new JRadioButton("Generate charts and barcodes using vector graphics");
	/**
	 * Shows the slider's number and also accepts typed input. Its CompressValueDocument filters
	 * what goes in, and isPdfCompressImage reads this field before it falls back to the slider.
	 */
	JTextField compressValueField = new JTextField();
	JLabel percentLabel = new JLabel("%");
	private JCheckBox pdfNoMarginCheckBox = new JCheckBox("No Margin");
	private JRadioButton imageGraphicsRadio = new JRadioButton("Generate charts and barcodes using images (recommended)");
	private JCheckBox compressImageCheckBox = new JCheckBox("Compress Image");
	JSlider compressSlider = new JSlider();
	private JCheckBox tocCheckBox = new JCheckBox("TOC");
	private JCheckBox drilldownCheckBox = new JCheckBox("Drilldown");
	private JTextField pdfFileField = new JTextField();
	private JCheckBox toPdfCheckBox = new JCheckBox("To PDF");
	/**
	 * When this box is ticked, OK is refused until the two password fields match.
	 */
	public JCheckBox chkPdfPassword = new JCheckBox("Encrypt", false);
	public JLabel labPdfPassword = new JLabel("Enter Password ");
	public JLabel labPdfConPassword = new JLabel("Confirm Password ");
	public JPasswordField vePdfPassword = new JPasswordField();
	public JPasswordField vePdfConPassword = new JPasswordField();

	private JLabel psFileLabel = new JLabel("PS File Name:");
	private JCheckBox psNoMarginCheckBox = new JCheckBox("No Margin");
	private JTextField psFileField = new JTextField();
	private JCheckBox toPsCheckBox = new JCheckBox("To PostScript");

	private JCheckBox toTextCheckBox = new JCheckBox("To Text");
	private JLabel textFileLabel = new JLabel("Text File Name:");
	private JLabel horizontalDensityLabel = new JLabel("Horizontal Density:");
	private JLabel verticalDensityLabel = new JLabel("Vertical Density:");
	private JLabel formatLabel = new JLabel("Format:");
	JLabel delimiterLabel = new JLabel("Delimiter:");
	JComboBox delimiterCombo = new JComboBox();
	JTextField delimiterField = new JTextField();
	private JTextField textFileField = new JTextField();
	private JCheckBox headFootCheckBox = new JCheckBox("Header and Footer");
	private JCheckBox delimitedCheckBox = new JCheckBox("Delimited Format");
	private JCheckBox userDensityCheckBox = new JCheckBox("User Define Density");
	private JCheckBox quoteMarkCheckBox = new JCheckBox("Keep Quote Mark");
	private JCheckBox compressTextCheckBox = new JCheckBox("Compress");
	private JTextField charHeightField = new JTextField();
	private JTextField charWidthField = new JTextField();
	private JCheckBox repeatColumnCheckBox = new JCheckBox("Repeat Column");
	/**
	 * These two radios are placed in one ButtonGroup in createTextPanel, so forWindows returning
	 * false means the Unix line ending is chosen.
	 */
	private JRadioButton windowsEolRadio = new JRadioButton("Windows End-of-line (CR-LF)");
	private JRadioButton unixEolRadio = new JRadioButton("Unix End-of-line (LF)");
	/**
	 * Both panels sit at the same place on the text panel, and the Delimited Format box shows only
	 * one of them at a time. The standard panel holds the delimiter options and the unstandard
	 * panel holds the character density fields.
	 */
	private JPanel unstandardPanel = new JPanel();
	private JPanel standardPanel = new JPanel();

	private JLabel rtfFileLabel = new JLabel("RTF File Name:");
	private JCheckBox rtfNoMarginCheckBox = new JCheckBox("No Margin");
	private JTextField rtfFileField = new JTextField();
	private JCheckBox toRtfCheckBox = new JCheckBox("To RTF");

	/**
	 * These stay null until OK is pressed, and updateFileNames then sets only those whose formats
	 * are ticked. A null name therefore means that format was not chosen or the dialog was
	 * cancelled.
	 */
	private String rstFileName;
	private String htmlFileName;
	private String pdfFileName;
	private String textFileName;
	private String psFileName;
	private String xlsFileName;
	private String rtfFileName;
	/**
	 * Holds the PDF image-versus-vector radios, so exactly one is selected and isPdfSimPrintMode
	 * reports which.
	 */
	private ButtonGroup modeGroup = new ButtonGroup();
	private String xmlFileName;

	/**
	 * Set only by OK after the password check passes, and read by isOk.
	 */
	private boolean confirmed;
	/**
	 * Starts as a comma. The delimiter combo's listener sets a comma for index 0 and a tab for
	 * index 1. For index 2, DelimiterDocument sets whatever character the user types.
	 */
	char delimiter;

	/**
	 * Copy of the PDF panel's enabled state. The compression and encryption listeners combine it
	 * with their own flag, so their controls switch on only while PDF export is ticked.
	 */
	boolean pdfEnabled;
	/**
	 * Tracks the Compress Image box. It starts as true even though that box starts unticked, and
	 * it is then kept in step by the box's listener.
	 */
	boolean compressImage;
	/**
	 * Updated by the slider listener and the compress box listener. It is -1 whenever
	 * isPdfCompressImage finds compression off.
	 */
	int compressValue;
	private String pdfPassword;
	/**
	 * Tracks the Encrypt box once its listener has fired. It starts as true while the box starts
	 * unticked, so the first enabling of the PDF panel cannot rely on it alone.
	 */
	boolean pdfEncrypt;

	/**
	 * One flag per "To ..." box, set in itemStateChanged. updateFileNames uses these flags to
	 * decide which file names to fill.
	 */
	private boolean resultChecked = false;
	private boolean htmlChecked = false;
	private boolean pdfChecked = false;
	private boolean textChecked = false;
	private boolean psChecked = false;
	private boolean excelChecked = false;
	private boolean rtfChecked = false;
	private boolean xmlChecked = false;

	private JPanel resultPanel;
	private JPanel htmlPanel;
	private JPanel pdfPanel;
	private JPanel textPanel;
	private JPanel psPanel;
	private JPanel excelPanel;
	private JPanel rtfPanel;
	private JPanel xmlPanel;
	/**
	 * The format panel now shown, or null before the first showPanel call. It is kept so the next
	 * switch can hide it.
	 */
	private JPanel currentPanel;

	/**
	 * setModal(true) makes show() block until OK or Cancel calls dispose(). The constructor
	 * therefore returns only after the user has closed the dialog, and the getters then hold the
	 * final choices.
	 */
	public SwingExportDialog(JFrame parent) {
		super(parent);
		setModal(true);

		compressImage = true;
		pdfEncrypt=true;
		pdfEnabled = false;
		confirmed = false;
		delimiter = ',';

		buildLayout();

		// Blocks here while the dialog is open, because the dialog is modal.
		show();
	}

	/**
	 * Sets every format panel at once from the bit mask, so any format whose bit is clear is
	 * disabled. For example, status 0x0012 enables the result and text panels and disables the
	 * other six.
	 */
	public void setStatus(int status) {
		setResultEnabled((status & EXPORTTORESULT) != 0);
		setHtmlEnabled((status & EXPORTTOHTML) != 0);
		setPdfEnabled((status & EXPORTTOPDF) != 0);
		setTextEnabled((status & EXPORTTOTEXT) != 0);
		setPsEnabled((status & EXPORTTOPS) != 0);
		setExcelEnabled((status & EXPORTTOXLS) != 0);
		setRtfEnabled((status & EXPORTTORTF) != 0);
		setXmlEnabled((status & EXPORTTOXML) != 0);
	}

	public boolean isShowPageNumber() {
		return pageNumberCheckBox.isSelected();
	}

	public boolean doRepeat() {
		return repeatColumnCheckBox.isSelected();
	}

	public boolean bTxtCompress() {
		return compressTextCheckBox.isSelected();
	}

	/**
	 * Despite the name, this returns the index of the chosen entry from APIConst.WordWrapID, in
	 * the order the entries were added to the combo.
	 */
	public int isXlsWordWrap() {
		return xlsWordWrapCombo.getSelectedIndex();
	}

	/**
	 * Returns -1 when the field is empty or does not parse as an integer. For example, "96" gives
	 * 96 and "abc" gives -1.
	 */
	public int getHtmlResolution() {
		int iRet = -1;
		try {
			iRet = Integer.parseInt(htmlResolutionField.getText());
		} catch (Exception ex) {
		}
		return iRet;
	}

	public boolean isSingleFile() {
		return singleFileCheckBox.isSelected();
	}

	public boolean forWindows() {
		return windowsEolRadio.isSelected();
	}

	public boolean isQuoteMark() {
		return quoteMarkCheckBox.isSelected();
	}

	/**
	 * Returns -1 unless User Define Density is ticked and the height field holds an integer.
	 * getCharWidth follows the same rule for the width field.
	 */
	public int getCharHeight() {
		if (userDensityCheckBox.isSelected()) {
			try {
				return Integer.parseInt(charHeightField.getText());
			} catch (Exception e) {
				return -1;
			}
		}
		return -1;
	}

	public int getCharWidth() {
		if (userDensityCheckBox.isSelected()) {
			try {
				return Integer.parseInt(charWidthField.getText());
			} catch (Exception e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * True unless the Delimited Format box is ticked.
	 */
	public boolean isNormalText() {
		return !delimitedCheckBox.isSelected();
	}

	public boolean isDrilldown() {
		return drilldownFileCheckBox.isSelected();
	}

	public boolean isShowHyperlink() {
		return hyperlinkCheckBox.isSelected();
	}

	public boolean isRtfNoMargin() {
		return rtfNoMarginCheckBox.isSelected();
	}

	/**
	 * Always false, whatever is set in the dialog.
	 */
	public boolean isGifTrans() {
		return false;
	}

	/**
	 * Returns the last delimiter that was set. Deleting the custom character from the field does
	 * not reset it, because only insertString is overridden.
	 */
	public char getDelimiter() {
		return delimiter;
	}

	public boolean isDrilldownPdf() {
		return drilldownCheckBox.isSelected();
	}

	public boolean isTocPdf() {
		return tocCheckBox.isSelected();
	}

	/**
	 * Returns the percentage in the text field when compression is ticked (the slider value when
	 * the field holds no number), otherwise -1.
	 */
	public int isPdfCompressImage() {
		if (compressImageCheckBox.isSelected()) {
			try {
				return Integer.parseInt(compressValueField.getText());
			} catch (NumberFormatException e) {
				return compressSlider.getValue();
			}
		} else {
			return -1;
		}
	}

	/**
	 * Returns true when Encrypt is off. When it is on, the password is stored in pdfPassword only
	 * if both fields hold the same text; on a mismatch a warning is shown and false is returned,
	 * which keeps the dialog open.
	 */
	public boolean checkPdfPW() {
		String password=vePdfPassword.getText();
		String confirm=vePdfConPassword.getText();
		if (chkPdfPassword.isSelected()) {
			if (password.equals(confirm)) {
				pdfPassword = password;
				return true;
			} else {
				JOptionPane.showMessageDialog(new Frame(),
					"Please confirm password.", "Warning",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Runs checkPdfPW again, so this returns the password only when Encrypt is ticked and both
	 * fields match; otherwise it returns null.
	 */
	public String getPdfPassword() {
		if (chkPdfPassword.isSelected() && checkPdfPW()) {
			return pdfPassword;
		} else {
			return null;
		}
	}

	public boolean isChartApplet() {
		return appletChartRadio.isSelected();
	}

	/**
	 * Returns an index into CSUtil.CHART_FORMAT_TYPE, because the combo is filled from that array
	 * in order.
	 */
	public int getHtmlChartFormat() {
		return chartFormatCombo.getSelectedIndex();
	}

	/**
	 * 0 means VISIBLE and 1 means HIDDEN, following the order in createHtmlPanel.
	 */
	public int getOverflow() {
		return overflowCombo.getSelectedIndex();
	}

	public boolean hasHeadFoot() {
		return headFootCheckBox.isSelected();
	}

	public boolean getAbsolute() {
		return absoluteCheckBox.isSelected();
	}

	public boolean isDataOnly() {
		return dataOnlyCheckBox.isSelected();
	}

	/**
	 * 0 means IE and 1 means NETSCAPE, following the order in createHtmlPanel.
	 */
	public int getBrowser() {
		return browserCombo.getSelectedIndex();
	}

	/**
	 * Always -1. The HTML resolution field is read through getHtmlResolution instead.
	 */
	public int getResolution() {
		return -1;
	}

	public boolean isOk() {
		return confirmed;
	}

	/**
	 * Always false, whatever is set in the dialog.
	 */
	public boolean isDhtml() {
		return false;
	}

	public String getPsFileName() {
		return psFileName;
	}

	public String getRstFileName() {
		return rstFileName;
	}

	public String getXlsFileName() {
		return xlsFileName;
	}

	public String getHtmlFileName() {
		return htmlFileName;
	}

	public String getPdfFileName() {
		return pdfFileName;
	}

	/**
	 * Returns the raw text of the Base xsd field with no extension check, and it returns it even
	 * when XML is not ticked.
	 */
	public String getXSFileName() {
		return xsdField.getText();
	}

	public boolean isExcel2000() {
		return excel2000CheckBox.isSelected();
	}

	/**
	 * The Excel 2000 box disables this option but does not clear its selection, so this can still
	 * return true while Excel 2000 is ticked.
	 */
	public boolean hasShapes() {
		return includeShapesCheckBox.isSelected();
	}

	public boolean isHtmlNoMargin() {
		return htmlNoMarginCheckBox.isSelected();
	}

	public boolean isPdfNoMargin() {
		return pdfNoMarginCheckBox.isSelected();
	}

	/**
	 * True when the image mode is chosen rather than vector graphics.
	 */
	public boolean isPdfSimPrintMode() {
		return imageGraphicsRadio.isSelected();
	}

	public boolean isPsNoMargin() {
		return psNoMarginCheckBox.isSelected();
	}

	public String getTextFileName() {
		return textFileName;
	}

	public String getRtfFileName() {
		return rtfFileName;
	}

	public String getXMLFileName() {
		return xmlFileName;
	}

	/**
	 * Called once in buildLayout, so every format starts disabled until its "To ..." box is ticked
	 * or setStatus is called.
	 */
	private void disableAllFormats() {
		setTextEnabled(false);
		setResultEnabled(false);
		setHtmlEnabled(false);
		setPdfEnabled(false);
		setPsEnabled(false);
		setExcelEnabled(false);
		setRtfEnabled(false);
		setXmlEnabled(false);
	}

	/**
	 * Besides switching the text controls on or off, this also resets some selections. Quote marks
	 * follow the delimited state, and Header and Footer and the Windows line ending are selected
	 * exactly when the panel is enabled. Ticking "To Text" again therefore restores these
	 * defaults.
	 */
	private void setTextEnabled(boolean enable) {
		textFileLabel.setEnabled(enable);
		textFileField.setEnabled(enable);
		delimitedCheckBox.setEnabled(enable);
		// User density applies only to non-delimited text, so the box stays off while Delimited
		// Format is ticked.
		userDensityCheckBox.setEnabled(enable && !delimitedCheckBox.isSelected());
		compressTextCheckBox.setEnabled(enable);
		textFileField.requestFocus();

		boolean enableValues = false;
		if (enable && delimitedCheckBox.isSelected()) {
			enableValues = true;
		} else {
			enableValues = false;
		}
		repeatColumnCheckBox.setEnabled(enableValues);
		// Ticks Keep Quote Mark only when delimited text is enabled, and clears it otherwise.
		quoteMarkCheckBox.setSelected(enableValues);
		quoteMarkCheckBox.setEnabled(enableValues);
		
		headFootCheckBox.setEnabled(enable);
		headFootCheckBox.setSelected(enable);
		windowsEolRadio.setEnabled(enable);
		windowsEolRadio.setSelected(enable);
		unixEolRadio.setEnabled(enable);

		formatLabel.setEnabled(enableValues);
		delimiterCombo.setEnabled(enableValues);

		if (enableValues) {
			// Index 2 is the custom delimiter entry, and only that entry needs the free-text
			// field.
			if (delimiterCombo.getSelectedIndex() == 2) {
				delimiterField.setEnabled(true);
				delimiterLabel.setEnabled(true);
			} else {
				delimiterField.setEnabled(false);
				delimiterLabel.setEnabled(false);
			}
		}

		// Reads the enabled state set at the top of this method, so the density fields open only
		// when the panel is enabled, delimited mode is off and the box is ticked.
		enableValues = userDensityCheckBox.isEnabled() && userDensityCheckBox.isSelected();
		charHeightField.setEnabled(enableValues);
		charWidthField.setEnabled(enableValues);
		horizontalDensityLabel.setEnabled(enableValues);
		verticalDensityLabel.setEnabled(enableValues);
	}

	/**
	 * Page Number and Hyperlink follow Single File and are forced on or off with it. The chart
	 * format combo follows the Image Chart radio, and Applet Chart and Absolute are re-selected
	 * each time the panel is enabled.
	 */
	private void setHtmlEnabled(boolean enable) {

		htmlFileField.setEnabled(enable);
		singleFileCheckBox.setEnabled(enable);
		if (enable) {
			if (singleFileCheckBox.isSelected()) {
				pageNumberCheckBox.setSelected(true);
				pageNumberCheckBox.setEnabled(true);
				hyperlinkCheckBox.setEnabled(true);
				hyperlinkCheckBox.setSelected(true);
			} else {
				pageNumberCheckBox.setSelected(false);
				pageNumberCheckBox.setEnabled(false);
				hyperlinkCheckBox.setEnabled(false);
				hyperlinkCheckBox.setSelected(false);
			}
			if (imageChartRadio.isSelected()) {
				chartFormatCombo.setEnabled(true);
			} else {
				chartFormatCombo.setEnabled(false);
			}
		} else {
			// When disabling, every dependent box is cleared as well as disabled, so a later
			// getter reads false for these boxes.
			pageNumberCheckBox.setSelected(enable);
			pageNumberCheckBox.setEnabled(enable);
			hyperlinkCheckBox.setEnabled(enable);
			hyperlinkCheckBox.setSelected(enable);
			chartFormatCombo.setEnabled(enable);
		}
		drilldownFileCheckBox.setEnabled(enable);
		appletChartRadio.setEnabled(enable);
		// Selecting Applet Chart deselects Image Chart through their shared group. The image-chart
		// listener then disables the format combo, even if the check above had just enabled it.
		appletChartRadio.setSelected(enable);
		imageChartRadio.setEnabled(enable);
		absoluteCheckBox.setSelected(enable);
		absoluteCheckBox.setEnabled(enable);
		browserCombo.setEnabled(enable);
		htmlNoMarginCheckBox.setEnabled(enable);
		overflowCombo.setEnabled(enable);
		htmlResolutionField.setEnabled(enable);

		useChartLabel.setEnabled(enable);
		htmlFileLabel.setEnabled(enable);
		browserLabel.setEnabled(enable);
		textOverflowLabel.setEnabled(enable);
		resolutionLabel.setEnabled(enable);

		if (enable) {
			htmlFileField.requestFocus();
		}
	}

	private void setPsEnabled(boolean enable) {
		psFileLabel.setEnabled(enable);
		psFileField.setEnabled(enable);
		psNoMarginCheckBox.setEnabled(enable);

		if (enable) {
			psFileField.requestFocus();
		}
	}

	/**
	 * Stores the state in pdfEnabled first, because the compression and password lines below, and
	 * the later listener callbacks, combine it with compressImage and pdfEncrypt.
	 */
	private void setPdfEnabled(boolean enable) {
		pdfFileLabel.setEnabled(enable);
		tocCheckBox.setEnabled(enable);
		compressImageCheckBox.setEnabled(enable);
		drilldownCheckBox.setEnabled(enable);
		pdfNoMarginCheckBox.setEnabled(enable);
		pdfFileField.setEnabled(enable);
		imageGraphicsRadio.setEnabled(enable);
		vectorChartRadio.setEnabled(enable);
		pdfEnabled = enable;
		chkPdfPassword.setEnabled(enable);

		if (enable) {
			pdfFileField.requestFocus();
			// Each time PDF export is ticked, the mode returns to image graphics.
			imageGraphicsRadio.setSelected(true);
			compressSlider.setEnabled(compressImage && pdfEnabled);
			compressValueField.setEnabled(compressImage && pdfEnabled);
			percentLabel.setEnabled(compressImage && pdfEnabled);
			vePdfPassword.setEnabled(pdfEncrypt && pdfEnabled);
			vePdfConPassword.setEnabled(pdfEncrypt && pdfEnabled);
			labPdfPassword.setEnabled(pdfEncrypt && pdfEnabled);
			labPdfConPassword.setEnabled(pdfEncrypt && pdfEnabled);
		} else {
			compressSlider.setEnabled(compressImage && pdfEnabled);
			compressValueField.setEnabled(compressImage && pdfEnabled);
			percentLabel.setEnabled(compressImage && pdfEnabled);
			vePdfPassword.setEnabled(pdfEncrypt && pdfEnabled);
			vePdfConPassword.setEnabled(pdfEncrypt && pdfEnabled);
			labPdfPassword.setEnabled(pdfEncrypt && pdfEnabled);
			labPdfConPassword.setEnabled(pdfEncrypt && pdfEnabled);
			
		}
	}

	private void setXmlEnabled(boolean enable) {
		dataOnlyCheckBox.setEnabled(enable);
		xmlFileLabel.setEnabled(enable);
		xmlFileField.setEnabled(enable);
		baseXsdLabel.setEnabled(enable);
		xsdField.setEnabled(enable);
		if (enable) {
			xmlFileField.requestFocus();
		}
	}

	private void setRtfEnabled(boolean enable) {
		rtfFileLabel.setEnabled(enable);
		rtfFileField.setEnabled(enable);
		rtfNoMarginCheckBox.setEnabled(enable);
		if (enable) {
			rtfFileField.requestFocus();
		}
	}

	private void setResultEnabled(boolean enable) {
		resultFileField.setEnabled(enable);
		resultFileLabel.setEnabled(enable);
		if (enable) {
			resultFileField.requestFocus();
		}
	}

	/**
	 * Include Shapes is offered only for the non-2000 format. The listener in createExcelPanel
	 * applies the same rule when the Excel 2000 box changes.
	 */
	private void setExcelEnabled(boolean enable) {
		excelFileLabel.setEnabled(enable);
		wordWrapLabel.setEnabled(enable);
		excel2000CheckBox.setEnabled(enable);

		if (enable) {
			if (excel2000CheckBox.isSelected()) {
				includeShapesCheckBox.setEnabled(false);
			} else {
				includeShapesCheckBox.setEnabled(true);
			}
		} else {
			includeShapesCheckBox.setEnabled(enable);
		}

		xlsWordWrapCombo.setEnabled(enable);
		excelFileField.setEnabled(enable);
		if (enable) {
			excelFileField.requestFocus();
		}
	}

	/**
	 * Clears all names first, so a format that was unticked since an earlier OK does not keep an
	 * old name.
	 */
	private void updateFileNames() {
		rstFileName = null;
		htmlFileName = null;
		pdfFileName = null;
		textFileName = null;
		psFileName = null;
		xlsFileName = null;
		rtfFileName = null;
		xmlFileName = null;

		if (resultChecked) {
			String rstName = resultFileField.getText();
			// CSUtil.checkExt is given the text as typed and the format's extension, here "rst".
			rstFileName = CSUtil.checkExt(rstName, "rst");
		}
		if (htmlChecked) {
			String htmlName = htmlFileField.getText();
			htmlFileName = CSUtil.checkExt(htmlName, "html");
		}
		if (pdfChecked) {
			String pdfName = pdfFileField.getText();
			pdfFileName = CSUtil.checkExt(pdfName, "pdf");
		}
		if (textChecked) {
			String textName = textFileField.getText();
			textFileName = CSUtil.checkExt(textName, "txt");
		}
		if (psChecked) {
			String psName = psFileField.getText();
			psFileName = CSUtil.checkExt(psName, "ps");
		}
		if (excelChecked) {
			String excelName = excelFileField.getText();
			xlsFileName = CSUtil.checkExt(excelName, "xls");
		}
		if (rtfChecked) {
			String rtfName = rtfFileField.getText();
			rtfFileName = CSUtil.checkExt(rtfName, "rtf");
		}
		if (xmlChecked) {
			String xmlName = xmlFileField.getText();
			xmlFileName = CSUtil.checkExt(xmlName, "xml");
		}
	}

	/**
	 * The names must match the CheckData labels built in createFormatList. A name that matches no
	 * label hides the current panel and shows nothing, while currentPanel keeps pointing at the
	 * hidden panel.
	 */
	void showPanel(String name) {
		if (currentPanel != null) {
			currentPanel.setVisible(false);
		}
		if (name.equals("Text")) {
			textPanel.setVisible(true);
			currentPanel = textPanel;
		} else if (name.equals("JReport Result")) {
			resultPanel.setVisible(true);
			currentPanel = resultPanel;
		} else if (name.equals("HTML")) {
			htmlPanel.setVisible(true);
			currentPanel = htmlPanel;
		} else if (name.equals("PDF")) {
			pdfPanel.setVisible(true);
			currentPanel = pdfPanel;
		} else if (name.equals("PostScript")) {
			psPanel.setVisible(true);
			currentPanel = psPanel;
		} else if (name.equals("Excel")) {
			excelPanel.setVisible(true);
			currentPanel = excelPanel;
		} else if (name.equals("RTF")) {
			rtfPanel.setVisible(true);
			currentPanel = rtfPanel;
		} else if (name.equals("XML")) {
			xmlPanel.setVisible(true);
			currentPanel = xmlPanel;
		}
	}

	/**
	 * The panels must exist before buildLayout adds them to the content pane.
	 */
	private void createPanels() {
		resultPanel = createResultPanel();
		htmlPanel = createHtmlPanel();
		pdfPanel = createPdfPanel();
		textPanel = createTextPanel();
		psPanel = createPsPanel();
		excelPanel = createExcelPanel();
		rtfPanel = createRtfPanel();
		xmlPanel = createXmlPanel();
	}


	/**
	 * Uses absolute positioning throughout. The list occupies x from 0 to 134, each format panel
	 * is placed at x=134 with width 410, and the buttons sit below the separator at y=370.
	 */
	private void buildLayout() {
		setTitle("Export Dialog");

		createPanels();

		JSeparator horiSeparator = new JSeparator();

		setResizable(false);
		setBounds(100, 100, 550, 450);

		horiSeparator.setBounds(0, 370, 550, 2);

		okButton.setBounds(290, 380, 75, 24);
		getContentPane().add(okButton);

		cancelButton.setBounds(371, 380, 75, 24);
		getContentPane().add(cancelButton);

		helpButton.setBounds(452, 380, 75, 24);
		getContentPane().add(helpButton);

		getRootPane().setDefaultButton(okButton);
		// A null layout makes the setBounds calls on the buttons and panels decide their
		// placement.
		getContentPane().setLayout(null);

		getContentPane().add(textPanel);
		getContentPane().add(resultPanel);
		getContentPane().add(htmlPanel);
		getContentPane().add(pdfPanel);
		getContentPane().add(psPanel);
		getContentPane().add(excelPanel);
		getContentPane().add(rtfPanel);
		getContentPane().add(xmlPanel);

		formatList = createFormatList();
		JScrollPane scrollPane = new JScrollPane(formatList);
		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		// Width 134 matches the x position of every format panel, so the list and panels line up
		// side by side.
		scrollPane.setBounds(0, 0, 134, 365);

		getContentPane().add(scrollPane);
		getContentPane().add(horiSeparator);
		// The dialog's own listeners are attached after this line, so the initial disabling runs
		// without reaching itemStateChanged.
		disableAllFormats();

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		delimitedCheckBox.addItemListener(this);
		userDensityCheckBox.addItemListener(this);
		toTextCheckBox.addItemListener(this);
		toResultCheckBox.addItemListener(this);
		toHtmlCheckBox.addItemListener(this);
		toPdfCheckBox.addItemListener(this);
		toPsCheckBox.addItemListener(this);
		toExcelCheckBox.addItemListener(this);
		toRtfCheckBox.addItemListener(this);
		toXmlCheckBox.addItemListener(this);
		// Grouping the radios makes the PDF mode exclusive, with image graphics selected by
		// default.
		modeGroup.add(imageGraphicsRadio);
		imageGraphicsRadio.setSelected(true);
		modeGroup.add(vectorChartRadio);
		vectorChartRadio.setSelected(false);

		// Index 0 is already selected in createFormatList, so this setSelectedIndex fires no
		// change. That is why the first panel is shown by the explicit showPanel call below.
		formatList.setSelectedIndex(0);
		CheckData data = (CheckData) formatList.getSelectedValue();
		showPanel(data.getLabel());
	}

	/**
	 * The order of entries here sets the order on screen, and each label is also the key that
	 * showPanel matches.
	 */
	private JList createFormatList() {
		JList list;
		Object[] values;
		values = new CheckData[] {
			new CheckData("JReport Result"), new CheckData("HTML"), new CheckData("PDF"),
			new CheckData("Excel"), new CheckData("Text"), new CheckData("RTF"),
			new CheckData("XML"), new CheckData("PostScript") };
		list = new JList(values);
		list.setSelectedIndex(0);
		list.getSelectionModel().setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while a selection is still being adjusted, so each
				// completed selection switches the panel once.
				if (!e.getValueIsAdjusting()) {
					JList l = (JList) e.getSource();
					CheckData data = (CheckData) l.getSelectedValue();
					showPanel(data.getLabel());
				}
			}
		});
		list.setCellRenderer(new CheckRenderer());
		return list;
	}

	private JPanel createResultPanel() {
		JPanel resultPanel = new JPanel();
		JSeparator separator = new JSeparator();

		resultPanel.setLayout(null);
		// Each createXxxPanel uses these same bounds, so all eight panels overlap and showPanel
		// makes only one of them visible.
		resultPanel.setBounds(134, 0, 410, 364);
		toResultCheckBox.setBounds(12, 12, 180, 20);
		separator.setBounds(0, 37, 410, 2);
		resultFileLabel.setBounds(12, 52, 105, 20);
		resultFileField.setBounds(121, 52, 270, 20);

		resultPanel.add(toResultCheckBox);
		resultPanel.add(separator);
		resultPanel.add(resultFileLabel);
		resultPanel.add(resultFileField);
		resultPanel.setVisible(false);
		return resultPanel;
	}

	private JPanel createHtmlPanel() {
		JPanel htmlPanel = new JPanel();
		JSeparator separator = new JSeparator();

		htmlPanel.setLayout(null);
		htmlPanel.setBounds(134, 0, 410, 364);

		toHtmlCheckBox.setBounds(12, 12, 180, 20);
		separator.setBounds(0, 37, 410, 2);
		htmlFileLabel.setBounds(12, 52, 105, 20);
		htmlFileField.setBounds(121, 52, 270, 20);
		htmlNoMarginCheckBox.setBounds(121, 83, 100, 20);
		singleFileCheckBox.setBounds(250, 83, 100, 20);
		hyperlinkCheckBox.setBounds(121, 106, 100, 20);
		pageNumberCheckBox.setBounds(250, 106, 120, 20);
		absoluteCheckBox.setBounds(121, 129, 100, 20);
		drilldownFileCheckBox.setBounds(250, 129, 120, 20);
		useChartLabel.setBounds(12, 152, 58, 20);
		appletChartRadio.setBounds(81, 152, 100, 20);
		imageChartRadio.setBounds(191, 152, 100, 20);
		// Makes Applet Chart and Image Chart exclusive. This is why selecting one fires a deselect
		// event on the other.
		ButtonGroup g = new ButtonGroup();
		g.add(appletChartRadio);
		g.add(imageChartRadio);
		for (int index = 0; index < CSUtil.CHART_FORMAT_TYPE.length; index++) {
			chartFormatCombo.addItem(CSUtil.CHART_FORMAT_TYPE[index]);
		}
		chartFormatCombo.setBounds(301, 152, 100, 20);

		browserLabel.setBounds(12, 181, 98, 20);
		textOverflowLabel.setBounds(12, 212, 98, 20);
		resolutionLabel.setBounds(12, 243, 98, 20);
		browserCombo.addItem("IE");
		browserCombo.addItem("NETSCAPE");
		browserCombo.setBounds(121, 181, 120, 20);
		overflowCombo.addItem("VISIBLE");
		overflowCombo.addItem("HIDDEN");
		overflowCombo.setBounds(121, 212, 120, 20);
		htmlResolutionField.setBounds(121, 243, 120, 20);

		htmlPanel.add(toHtmlCheckBox);
		htmlPanel.add(separator);
		htmlPanel.add(useChartLabel);
		htmlPanel.add(htmlFileLabel);
		htmlPanel.add(browserLabel);
		htmlPanel.add(textOverflowLabel);
		htmlPanel.add(resolutionLabel);
		htmlPanel.add(htmlFileField);
		htmlPanel.add(htmlResolutionField);
		htmlPanel.add(appletChartRadio);
		htmlPanel.add(imageChartRadio);
		htmlPanel.add(chartFormatCombo);
		htmlPanel.add(singleFileCheckBox);
		htmlPanel.add(hyperlinkCheckBox);
		htmlPanel.add(pageNumberCheckBox);
		htmlPanel.add(absoluteCheckBox);
		htmlPanel.add(drilldownFileCheckBox);
		htmlPanel.add(htmlNoMarginCheckBox);
		htmlPanel.add(browserCombo);
		htmlPanel.add(overflowCombo);
		htmlPanel.setVisible(false);

		// Applies the same Single File rule as setHtmlEnabled, for changes made by the user while
		// the panel is enabled.
		singleFileCheckBox.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (singleFileCheckBox.isSelected()) {
						hyperlinkCheckBox.setEnabled(true);
						hyperlinkCheckBox.setSelected(true);
						pageNumberCheckBox.setEnabled(true);
						pageNumberCheckBox.setSelected(true);
					} else {
						hyperlinkCheckBox.setEnabled(false);
						hyperlinkCheckBox.setSelected(false);
						pageNumberCheckBox.setEnabled(false);
						pageNumberCheckBox.setSelected(false);
					}
				}
			});
		// Fires on both selection and deselection, so the format combo is enabled exactly while
		// Image Chart is selected.
		imageChartRadio.addItemListener(
			new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (imageChartRadio.isSelected()) {
					chartFormatCombo.setEnabled(true);
				} else {
					chartFormatCombo.setEnabled(false);
				}
			}
		});
		return htmlPanel;
	}

	private JPanel createPdfPanel() {
		JPanel pdfPanel = new JPanel();
		JPanel modePanel = new JPanel();
		JSeparator separator = new JSeparator();

		pdfPanel.setLayout(null);
		pdfPanel.setBounds(134, 0, 410, 364);
		toPdfCheckBox.setBounds(12, 12, 180, 20);
		separator.setBounds(0, 37, 410, 2);
		pdfFileLabel.setBounds(12, 52, 98, 20);
		pdfFileField.setBounds(121, 52, 270, 20);
		modePanel.setBorder(BorderFactory.createTitledBorder(" Mode "));
		modePanel.setBounds(62, 83, 345, 85);
		modePanel.setLayout(null);
		imageGraphicsRadio.setBounds(11, 23, 330, 20);
		vectorChartRadio.setBounds(11, 45, 330, 20);

		pdfNoMarginCheckBox.setBounds(270, 173, 140, 20);
		drilldownCheckBox.setBounds(121, 173, 140, 20);
		tocCheckBox.setBounds(270, 196, 140, 20);
		compressImageCheckBox.setBounds(121, 196, 140, 20);
		// The default slider range is 0 to 100. With labels painted and major ticks every 50, the
		// labels 0, 50 and 100 are shown, and the starting value is 20.
		compressSlider.setPaintLabels(true);
		compressSlider.setValue(20);
		compressSlider.setMajorTickSpacing(50);
		compressSlider.setBounds(130, 219, 140, 45);
		chkPdfPassword.setBounds(121, 265, 140, 20);
		labPdfPassword.setBounds(121, 288, 140, 20);
		labPdfConPassword.setBounds(121, 311, 140, 20);
		vePdfPassword.setBounds(230, 288, 140, 20);
		vePdfConPassword.setBounds(230, 311, 140, 20);
		compressValueField.setBounds(275, 219, 40, 20);
		// The document is installed before setText, so the initial "20" also passes the digit
		// filter.
		compressValueField.setDocument(new CompressValueDocument());
		compressValueField.setText("20");
		percentLabel.setBounds(320, 219, 40, 20);

		pdfPanel.add(toPdfCheckBox);
		pdfPanel.add(separator);
		pdfPanel.add(pdfFileLabel);
		pdfPanel.add(pdfFileField);
		pdfPanel.add(modePanel);
		modePanel.add(imageGraphicsRadio);
		modePanel.add(vectorChartRadio);

		pdfPanel.add(pdfNoMarginCheckBox);
		pdfPanel.add(drilldownCheckBox);
		pdfPanel.add(tocCheckBox);
		pdfPanel.add(compressImageCheckBox);
		pdfPanel.add(compressSlider);
		pdfPanel.add(compressValueField);
		pdfPanel.add(percentLabel);
		pdfPanel.add(chkPdfPassword);
		pdfPanel.add(labPdfPassword);
		pdfPanel.add(labPdfConPassword);
		pdfPanel.add(vePdfPassword);
		pdfPanel.add(vePdfConPassword);
		pdfPanel.setVisible(false);
		compressImageCheckBox.addItemListener(
			new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// compressValue is -1 while compression is off. Otherwise it takes the number
				// currently shown in the text field, or the slider value when the field is empty.
				compressImage = ((JCheckBox) e.getSource()).isSelected();
				compressValue = isPdfCompressImage();
				compressSlider.setEnabled(compressImage && pdfEnabled);
				compressValueField.setEnabled(compressImage && pdfEnabled);
				percentLabel.setEnabled(compressImage && pdfEnabled);
			}
		});
		chkPdfPassword.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					pdfEncrypt = ((JCheckBox) e.getSource()).isSelected();
					labPdfPassword.setEnabled(pdfEncrypt && pdfEnabled);
					labPdfConPassword.setEnabled(pdfEncrypt && pdfEnabled);
					vePdfPassword.setEnabled(pdfEncrypt && pdfEnabled);
					vePdfConPassword.setEnabled(pdfEncrypt && pdfEnabled);
				}
			});
		// Copies every slider move into the text field. A value of 100 is accepted there because
		// setText empties the document before inserting the whole string.
		compressSlider.addChangeListener(
			new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				compressValue = ((JSlider) e.getSource()).getValue();
				compressValueField.setText(String.valueOf(compressValue));
			}
		});
		return pdfPanel;
	}

	private JPanel createTextPanel() {
		JPanel textPanel = new JPanel();
		JSeparator separator = new JSeparator();

		textPanel.setLayout(null);
		textPanel.setBounds(134, 0, 410, 364);
		toTextCheckBox.setBounds(12, 12, 180, 20);
		separator.setBounds(0, 37, 410, 2);
		textFileLabel.setBounds(12, 52, 98, 20);
		textFileField.setBounds(121, 52, 270, 20);
		compressTextCheckBox.setBounds(121, 83, 120, 20);
		headFootCheckBox.setBounds(121, 114, 180, 20);
		windowsEolRadio.setBounds(121, 137, 240, 20);
		unixEolRadio.setBounds(121, 160, 240, 20);
		// Makes the two line-ending choices exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(windowsEolRadio);
		group.add(unixEolRadio);

		delimitedCheckBox.setBounds(121, 183, 180, 20);

		// Same origin as the standard panel below. The two are swapped by the Delimited Format box
		// in itemStateChanged.
		unstandardPanel.setBorder(BorderFactory
			.createTitledBorder(" Unstandard "));
		unstandardPanel.setBounds(121, 212, 250, 120);
		unstandardPanel.setLayout(null);

		userDensityCheckBox.setBounds(11, 23, 180, 20);

		horizontalDensityLabel.setBounds(12, 46, 110, 20);
		verticalDensityLabel.setBounds(12, 77, 110, 20);

		charHeightField.setBounds(131, 46, 60, 20);
		charWidthField.setBounds(131, 77, 60, 20);

		standardPanel.setBorder(BorderFactory.createTitledBorder(" Standard "));
		standardPanel.setBounds(121, 212, 250, 170);
		standardPanel.setLayout(null);

		repeatColumnCheckBox.setBounds(11, 23, 150, 20);
		quoteMarkCheckBox.setBounds(11, 46, 150, 20);

		formatLabel.setBounds(12, 75, 60, 20);

		delimiterLabel.setBounds(12, 106, 60, 20);
		// The entry order defines the indexes used elsewhere: 0 is CSV, 1 is tab and 2 is custom.
		delimiterCombo
			.addItem(JViewResource.getDlgText("ExportDialog", "CSVDelim"));
		delimiterCombo
			.addItem(JViewResource.getDlgText("ExportDialog", "TabDelim"));
		delimiterCombo
			.addItem(JViewResource.getDlgText("ExportDialog", "CustomDelim"));

		delimiterCombo.setBounds(76, 75, 140, 20);
		delimiterField.setBounds(76, 106, 140, 20);

		// Installs the filter that also writes the custom delimiter.
		delimiterField.setDocument(new DelimiterDocument());


		textPanel.add(toTextCheckBox);
		textPanel.add(separator);
		textPanel.add(textFileLabel);
		textPanel.add(textFileField);
		textPanel.add(compressTextCheckBox);
		textPanel.add(windowsEolRadio);
		textPanel.add(unixEolRadio);
		textPanel.add(headFootCheckBox);
		textPanel.add(delimitedCheckBox);


		textPanel.add(unstandardPanel);
		unstandardPanel.add(userDensityCheckBox);
		unstandardPanel.add(horizontalDensityLabel);
		unstandardPanel.add(verticalDensityLabel);
		unstandardPanel.add(charHeightField);
		unstandardPanel.add(charWidthField);

		textPanel.add(standardPanel);
		standardPanel.add(repeatColumnCheckBox);
		standardPanel.add(quoteMarkCheckBox);
		standardPanel.add(formatLabel);
		standardPanel.add(delimiterLabel);
		standardPanel.add(delimiterCombo);
		standardPanel.add(delimiterField);
		// Starts hidden because Delimited Format starts unticked, which leaves the unstandard
		// panel showing.
		standardPanel.setVisible(false);

		// Keeps delimiter in step with the combo. Index 2 seeds the field with ';', and typing a
		// different character replaces it through DelimiterDocument.
		delimiterCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int index = delimiterCombo.getSelectedIndex();
				if (index == 2) {
					delimiter = ';';

					// setText empties the field and then inserts ";" through DelimiterDocument,
					// which sets delimiter to ';' again.
					delimiterField.setText("" + delimiter);
					delimiterField.selectAll();
					delimiterField.setEnabled(true);
					delimiterField.setEnabled(true);
					delimiterLabel.setEnabled(true);
				} else {
					delimiter = (index == 0) ? ',' : '\t';
					delimiterField.setText("");
					delimiterField.setEnabled(false);
					delimiterLabel.setEnabled(false);
				}
			}

		});

		textPanel.setVisible(false);
		return textPanel;

	}

	private JPanel createPsPanel() {
		JPanel psPanel = new JPanel();
		JSeparator separator = new JSeparator();

		psPanel.setLayout(null);
		psPanel.setBounds(134, 0, 410, 364);
		toPsCheckBox.setBounds(12, 12, 180, 20);
		separator.setBounds(0, 37, 410, 2);
		psFileLabel.setBounds(12, 52, 98, 20);
		psFileField.setBounds(121, 52, 270, 20);
		psNoMarginCheckBox.setBounds(121, 83, 140, 20);
		psPanel.add(toPsCheckBox);
		psPanel.add(separator);
		psPanel.add(psFileLabel);
		psPanel.add(psFileField);
		psPanel.add(psNoMarginCheckBox);
		psPanel.setVisible(false);
		return psPanel;
	}

	private JPanel createExcelPanel() {
		JPanel excelPanel = new JPanel();
		JSeparator separator = new JSeparator();

		excelPanel.setLayout(null);
		excelPanel.setBounds(134, 0, 410, 364);
		toExcelCheckBox.setBounds(12, 12, 180, 20);
		separator.setBounds(0, 37, 410, 2);
		excelFileLabel.setBounds(12, 52, 98, 20);
		excelFileField.setBounds(121, 52, 270, 20);
		excel2000CheckBox.setBounds(121, 83, 100, 20);
		includeShapesCheckBox.setBounds(221, 83, 200, 20);
		wordWrapLabel.setBounds(12, 112, 98, 20);
		for (int i = 0; i < APIConst.WordWrapID.length; i++) {
			xlsWordWrapCombo.addItem(APIConst.WordWrapID[i]);
		}
		xlsWordWrapCombo.setBounds(121, 112, 120, 20);

		excelPanel.add(toExcelCheckBox);
		excelPanel.add(separator);
		excelPanel.add(excelFileLabel);
		excelPanel.add(excelFileField);
		excelPanel.add(excel2000CheckBox);
		excelPanel.add(includeShapesCheckBox);
		excelPanel.add(wordWrapLabel);
		excelPanel.add(xlsWordWrapCombo);
		excelPanel.setVisible(false);

		// Shapes are available only when the Excel 2000 box is unticked.
		excel2000CheckBox.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (excel2000CheckBox.isSelected()) {
						includeShapesCheckBox.setEnabled(false);
					} else {
						includeShapesCheckBox.setEnabled(true);
					}
				}
			});

		return excelPanel;
	}

	private JPanel createRtfPanel() {
		JPanel rtfPanel = new JPanel();
		JSeparator separator = new JSeparator();

		rtfPanel.setLayout(null);
		rtfPanel.setBounds(134, 0, 410, 364);
		separator.setBounds(0, 37, 410, 2);
		toRtfCheckBox.setBounds(12, 12, 180, 20);
		rtfFileLabel.setBounds(12, 52, 98, 20);
		rtfFileField.setBounds(121, 52, 270, 20);
		rtfNoMarginCheckBox.setBounds(121, 83, 140, 20);

		rtfPanel.add(toRtfCheckBox);
		rtfPanel.add(rtfFileLabel);
		rtfPanel.add(rtfFileField);
		rtfPanel.add(rtfNoMarginCheckBox);
		rtfPanel.add(separator);
		rtfPanel.setVisible(false);
		return rtfPanel;
	}

	private JPanel createXmlPanel() {
		JPanel xmlPanel = new JPanel();
		JSeparator separator = new JSeparator();

		xmlPanel.setLayout(null);
		xmlPanel.setBounds(134, 0, 410, 364);
		toXmlCheckBox.setBounds(12, 12, 180, 20);
		separator.setBounds(0, 37, 410, 2);
		xmlFileLabel.setBounds(12, 52, 98, 20);
		xmlFileField.setBounds(121, 52, 270, 20);

		baseXsdLabel.setBounds(12, 83, 98, 20);
		xsdField.setBounds(121, 83, 270, 20);

		dataOnlyCheckBox.setBounds(121, 114, 120, 20);

		xmlPanel.add(toXmlCheckBox);
		xmlPanel.add(xmlFileLabel);
		xmlPanel.add(xmlFileField);

		xmlPanel.add(baseXsdLabel);
		xmlPanel.add(xsdField);

		xmlPanel.add(dataOnlyCheckBox);
		xmlPanel.add(separator);
		xmlPanel.setVisible(false);
		return xmlPanel;
	}

	/**
	 * Only OK with a passing password check sets confirmed and the file names. Cancel closes with
	 * confirmed false and all names null.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == okButton) {
				// On a password mismatch the dialog stays open, so the user can correct the fields
				// and press OK again.
				if (checkPdfPW()) {
					confirmed = true;
					updateFileNames();
					dispose();
				}
		} else if (source == cancelButton) {
			dispose();
		} else if (source == helpButton) {
			JHelp.helpLink(30019);
		}
	}

	/**
	 * Each "To ..." box enables its panel, records its flag and sets the tick on the selected list
	 * entry. This works because a "To ..." box can only be clicked on the visible panel, and that
	 * panel belongs to the list entry currently selected.
	 */
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();

		if (source instanceof JCheckBox) {
			JCheckBox box = (JCheckBox) source;

			if (box == toTextCheckBox) {
				setTextEnabled(box.isSelected());
				textChecked = box.isSelected();
				// The CheckData from the list carries the tick that the list's renderer shows, and
				// repaint makes the change appear immediately.
				CheckData data = (CheckData)formatList.getSelectedValue();
				data.setSelected(box.isSelected());
				formatList.repaint();
			} else if (box == toResultCheckBox) {
				setResultEnabled(box.isSelected());
				resultChecked = box.isSelected();
				CheckData data = (CheckData)formatList.getSelectedValue();
				data.setSelected(box.isSelected());
				formatList.repaint();
			} else if (box == toHtmlCheckBox) {
				setHtmlEnabled(box.isSelected());
				htmlChecked = box.isSelected();
				CheckData data = (CheckData)formatList.getSelectedValue();
				data.setSelected(box.isSelected());
				formatList.repaint();
			} else if (box == toPdfCheckBox) {
				setPdfEnabled(box.isSelected());
				pdfChecked = box.isSelected();
				CheckData data = (CheckData)formatList.getSelectedValue();
				data.setSelected(box.isSelected());
				formatList.repaint();
				// Sets the password fields straight from the Encrypt box, overriding what
				// setPdfEnabled derived from pdfEncrypt. The pdfEncrypt flag starts true while the
				// box starts unticked, so the box is the value that matches the screen.
				vePdfPassword.setEnabled(chkPdfPassword.isSelected());
				vePdfConPassword.setEnabled(chkPdfPassword.isSelected());
				labPdfPassword.setEnabled(chkPdfPassword.isSelected());
				labPdfConPassword.setEnabled(chkPdfPassword.isSelected());
			} else if (box == toPsCheckBox) {
				setPsEnabled(box.isSelected());
				psChecked = box.isSelected();
				CheckData data = (CheckData)formatList.getSelectedValue();
				data.setSelected(box.isSelected());
				formatList.repaint();
			} else if (box == toExcelCheckBox) {
				setExcelEnabled(box.isSelected());
				excelChecked = box.isSelected();
				CheckData data = (CheckData)formatList.getSelectedValue();
				data.setSelected(box.isSelected());
				formatList.repaint();
			} else if (box == toRtfCheckBox) {
                setRtfEnabled(box.isSelected());
                rtfChecked = box.isSelected();
                CheckData data = (CheckData)formatList.getSelectedValue();
                data.setSelected(box.isSelected());
                formatList.repaint();
			} else if (box == toXmlCheckBox) {
				setXmlEnabled(box.isSelected());
				xmlChecked = box.isSelected();
				CheckData data = (CheckData)formatList.getSelectedValue();
				data.setSelected(box.isSelected());
				formatList.repaint();
			} else if (box == delimitedCheckBox) {
				// Turning delimited mode on shows the standard panel and enables its controls. The
				// custom delimiter field is then narrowed again to the case where combo index 2 is
				// chosen.
				boolean bDelimitedMode = delimitedCheckBox.isSelected();

				standardPanel.setVisible(bDelimitedMode);
				unstandardPanel.setVisible(!bDelimitedMode);

				repeatColumnCheckBox.setEnabled(bDelimitedMode);
				quoteMarkCheckBox.setEnabled(bDelimitedMode);
				quoteMarkCheckBox.setSelected(bDelimitedMode);
				formatLabel.setEnabled(bDelimitedMode);

				delimiterCombo.setEnabled(bDelimitedMode);
				delimiterLabel.setEnabled(bDelimitedMode);
				delimiterField.setEnabled(bDelimitedMode);
				if (bDelimitedMode) {
					if (delimiterCombo.getSelectedIndex() == 2) {
						delimiterField.setEnabled(true);
						delimiterLabel.setEnabled(true);
					} else {
						delimiterField.setEnabled(false);
						delimiterLabel.setEnabled(false);
					}
				}

				// Density applies only to non-delimited text.
				userDensityCheckBox.setEnabled(!bDelimitedMode);
			}
			else if (box == userDensityCheckBox) {
				// Clears both density values on every toggle, so getCharHeight and getCharWidth
				// return -1 until new numbers are typed.
				charHeightField.setText("");
				charWidthField.setText("");

				boolean bUserDensityMode = box.isSelected();
				horizontalDensityLabel.setEnabled(bUserDensityMode);
				verticalDensityLabel.setEnabled(bUserDensityMode);
				charHeightField.setEnabled(bUserDensityMode);
				charWidthField.setEnabled(bUserDensityMode);

			}
		}
	}

	/**
	 * True when the os.name system property starts with "Windows", and false when the property is
	 * missing.
	 */
	public boolean isWindows() {
		String osName = System.getProperty("os.name");
		if (osName == null) {
			return false;
		}

		return osName.startsWith("Windows");
	}

	// Accepts numeric input for the image compression percentage (at most three digits).
	class CompressValueDocument extends PlainDocument {
		CompressValueDocument() {
		}

		/**
		 * Each inserted string must parse as an integer from 0 to 100, and the field must hold
		 * fewer than three characters. A third character is accepted only when the first one is
		 * "1". For example, typing "2", "5" and then "0" leaves "25", while "1", "0", "0" gives
		 * "100". Non-numeric input fails to parse and is rejected.
		 */
		public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {

			boolean bOK = false;
			try {
				int iVal = Integer.parseInt(str);
				bOK = iVal >= 0 && iVal <= 100;

				bOK = bOK && getLength() < 3;
				// Reached only when two characters are already present, so this checks whether the
				// result would be a three-digit number starting with 1.
				if (getLength() == 2 && !getText(0, 1).equals("1")) {
					bOK = false;
				}
			} catch (Exception e) {
			}

			if (bOK) {
				super.insertString(offs, str, a);
			}

		}
	}
	// Accepts a single character other than a double quote and takes it as the delimiter.
	class DelimiterDocument extends PlainDocument {
		DelimiterDocument() {

		}
		/**
		 * An insert is accepted only while the field is empty, so the field holds at most one
		 * character. A single double quote is refused.
		 */
		public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {

			boolean bOK = false;

			bOK = getLength() < 1;
			if (bOK && str.length() == 1) {
				bOK = str.charAt(0) != '\"';
			}

			// Only a single accepted character becomes the delimiter, and it is stored before
			// being inserted into the field.
			if (bOK && str.length() == 1) {
				delimiter = str.charAt(0);
			}

			if (bOK) {
				super.insertString(offs, str, a);
			}

		}
	}

}
