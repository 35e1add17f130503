/*
 * Collects values for a set of report parameters in a modal dialog with one tab per parameter,
 * each tab a ParameterPage built from a ParamDesc of the given table. initLayout builds the tabs,
 * in a caller-given order when one is supplied, and the four buttons. actionPerformed then ends
 * the dialog as OK, Default or Cancel by setting okFlag, defaultSet and the static isRun, which
 * callers read once show returns. getParamValue and checkReqValue must pass before OK or Default
 * may close, and getParamDescs copies page values into the descriptions only after OK. When a
 * listener is given, stateChanged sends each changed value to it as a tab is left and refreshes
 * the choices of the other pages.
 */
package jet.swingviewer;

import guitools.toolkit.JDebug;

import java.awt.Container;
import java.awt.Frame;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.util.JHelp;
import jet.util.ParameterChangedListener;

public class ParamInputDialog extends JDialog implements ActionListener, ChangeListener {
    /**
     * Each value is a ParamDesc that gets its own page; the keys serve only to enumerate the
     * entries.
     */
    Hashtable  parameters;
    JTabbedPane tabs;
    /**
     * Names giving the tab order. Null, which is also what an empty vector from the caller
     * becomes, means the table's enumeration order; a page whose name is absent here is never
     * added as a tab.
     */
    Vector sortedNames = null;
    JButton	okButton, cancelButton, defaultButton, helpButton;
    /**
     * These flags record how the dialog ended: OK leaves okFlag true and defaultSet false, Default
     * does the reverse, and Cancel or closing the window clears both. appendMode is true only
     * while Default is handled, and it changes how checkReqValue judges required values.
     */
    boolean defaultSet = true, okFlag = true, appendMode = false;
    Locale locale = Locale.getDefault();
    /**
     * Only stored and returned here; values are parsed and displayed with locale, not with this
     * zone.
     */
    TimeZone timeZone = TimeZone.getDefault();
    /** Asked for the new choices of the parameters when a page is left with a changed value. */
    ParameterChangedListener listener;
    /** The index of the page shown, the one left at the next change of tabs. */
    int shownIndex = 0;

    /**
     * Shared by every dialog of this class: set true on Cancel or window close, and false on OK,
     * on Default or on the close inside getParamValue.
     */
    public static boolean isRun = false;

    public static void setisRun(boolean run) {
        isRun = run;
    }

    public static boolean getisRun() {
        return isRun;
    }

    /**
     * Opens modal at once with the table's order; the listener argument is not kept.
     */
    public ParamInputDialog(Container parent, Hashtable parameters, ActionListener listener) {
        this(parent, parameters, true, (Vector) null);
    }

    public ParamInputDialog(Container parent, Hashtable parameters, boolean modal, Vector sortedName) {
        this(parent, parameters, modal, sortedName, Locale.getDefault());
    }

    /**
     * parent must be a JFrame or null, since it is cast before the super call.
     */
    public ParamInputDialog(Container parent, Hashtable parameters, boolean modal, Vector sortName, Locale locale) {
        super((JFrame) parent);
        setTitle("Enter Parameter Values");
        // The dialog is made modal whatever modal says; modal only decides whether show is called
        // here, and that call then blocks until a button or the window close disposes the dialog.
        setModal(true);

        // An empty order vector is treated like none, so initLayout adds the pages in the table's
        // order.
        if (sortName != null)
            sortedNames = (sortName.size() == 0) ? null : sortName;
        this.parameters = parameters;
        this.locale = locale;
        initLayout(this.parameters);
        if (modal)
            show();
    }

    public ParamInputDialog(JDialog parent, Hashtable parameters, boolean modal, Vector sortName, Locale locale) {
        super(parent);
        setTitle("Enter Parameter Values");
        setModal(true);

        if (sortName != null)
            sortedNames = (sortName.size() == 0) ? null : sortName;
        this.parameters = parameters;
        this.locale = locale;
        initLayout(this.parameters);
        if (modal)
            show();
    }

    /**
     * A dialog owned by any frame. The listener is asked for new choices when a value changes.
     */
    public ParamInputDialog(Frame parent, Hashtable parameters, boolean modal, Vector sortName, Locale locale,
            ParameterChangedListener listener) {
        super(parent);
        setTitle("Enter Parameter Values");
        setModal(true);

        if (sortName != null)
            sortedNames = (sortName.size() == 0) ? null : sortName;
        this.parameters = parameters;
        this.locale = locale;
        // Without a listener, stateChanged only resets the baseline of the page that becomes
        // shown.
        this.listener = listener;
        initLayout(this.parameters);
        if (modal)
            show();
    }

    /**
     * The parameters in tab order. After OK each holds the value of its page.
     */
    public Vector getParamDescs() {
        // A description is updated only when the dialog ended with OK, that is okFlag true and
        // defaultSet false. After Default or Cancel the descriptions come back with the values
        // they already had, including any default that checkReqValue put in. A page value the
        // description rejects is logged, and the old value is kept.
        Vector descs = new Vector();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            ParameterPage page = (ParameterPage) tabs.getComponentAt(i);
            ParamDesc desc = page.getParameter();
            if (okFlag && !defaultSet) {
                try {
                    desc.setValue(page.getValue(), locale);
                } catch (InvalidParameterException e) {
                    JDebug.WARNING(e);
                }
            }
            descs.addElement(desc);
        }
        return descs;
    }

    protected void onClickHelp() {
        JHelp.helpLink(69);
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale val) {
        locale = val;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone val) {
        timeZone = val;
    }

    public Hashtable getParameters() {
        return parameters;
    }

    public boolean isOk() {
        return okFlag;
    }

    public boolean isDefault() {
        return defaultSet;
    }

    /**
     * True as soon as one page's shown value differs, ignoring case, from the value it had when it
     * last became active.
     */
    public boolean isModified() {
        boolean result = false;
        int tabCount = tabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ParameterPage page = (ParameterPage) tabs.getComponentAt(i);
            if (page.isModified()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Fixed pixel bounds on a null layout place the tabs above the button row, which is why the
     * dialog is not resizable.
     */
    void initLayout(Hashtable parameters) {
        tabs = new JTabbedPane();
        tabs.setBounds(12, 12, 345, 110);
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());
        panel.setBounds(11, 134, 320, 40);
        panel.add(okButton = new JButton("OK"));
        okButton.setMnemonic('O');
        okButton.addActionListener(this);
        panel.add(defaultButton = new JButton("Default"));
        defaultButton.setMnemonic('D');
        defaultButton.addActionListener(this);
        panel.add(cancelButton = new JButton("Cancel"));
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);
        panel.add(helpButton = new JButton("Help"));
        helpButton.setMnemonic('H');
        helpButton.addActionListener(this);

        setBounds(200, 200, 380, 200);
        getContentPane().setLayout(null);
        setResizable(false);
        getContentPane().add(tabs);
        getContentPane().add(panel);

        // Closing the window counts as Cancel: no values are applied and isRun becomes true.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                defaultSet = false;
                okFlag = false;
                isRun = true;
                ((JDialog) e.getSource()).dispose();
            }
        });

        Enumeration enumeration;
        Vector v = new Vector(10);
        for (enumeration = parameters.keys(); enumeration.hasMoreElements(); ) {
            ParamDesc desc = (ParamDesc) parameters.get(enumeration.nextElement());
            ParameterPage page = new ParameterPage(this, desc, locale);
            page.setFont(this.getFont());
            // Without an order, each page goes straight into the tabs in Hashtable enumeration
            // order, which is unspecified. With an order, the pages are held in v until their
            // names are matched.
            if (sortedNames == null) {
                tabs.add(desc.name, page);
            } else {
                v.addElement(page);
            }
        }
        // add the pages in the order given by the sorted names
        int count = v.size();
        // For each name in turn, the first unplaced page with that name, ignoring case, becomes
        // the next tab and is removed from v. A name listed twice is therefore traced as not found
        // the second time. Example: the order [b, a] with pages a, b and c gives the tabs b, a,
        // and c is left out.
        if (count != 0) {
            int size = sortedNames.size();
            ParameterPage readPage = null;
            for (int i = 0; i < size; i++) {
                boolean flag = false;
                String name = (String) sortedNames.elementAt(i);
                for (int j = 0; j < count; j++) {
                    readPage = (ParameterPage) v.elementAt(j);
                    ParamDesc curpara = readPage.getParameter();
                    if (name.equalsIgnoreCase(curpara.name)) {
                        flag = true;
                        tabs.add(curpara.name, readPage);
                        break;
                    }
                }
                if (flag) {
                    v.removeElement(readPage);
                    count--;
                } else {
                    JDebug.OUTMSG("Trace infomation", getClass().getName(), name + "Can not find the parameter sorted:", 1);
                }
            }
        }
        // The listener is added after the pages, so adding tabs does not reach stateChanged, and
        // shownIndex starts at 0 to match this selection. With no pages, selecting index 0 throws
        // an IndexOutOfBoundsException.
        tabs.addChangeListener(this);
        tabs.setSelectedIndex(0);
    }

    /**
     * Checks every page's value against its description with the dialog locale and returns false
     * if any check fails. Each failure shows a message and selects that tab, so the last failing
     * tab ends up shown. With force true, pages that are not column-calculated are reset to the
     * value stored in their description.
     */
    public boolean getParamValue(boolean force) {

        int tabCount = tabs.getTabCount();
        boolean check = true;
        for (int i = 0; i < tabCount; i++) {
            ParameterPage page = (ParameterPage) tabs.getComponentAt(i);
            ParamDesc desc = page.getParameter();
            try {
                desc.check(page.getValue(), locale);
                check &= true;
            } catch (InvalidParameterException e) {
                check = false;
                JOptionPane.showMessageDialog(this, desc.name + ": \n" + e.getMessage());
                tabs.setSelectedIndex(i);
            } catch (NullPointerException e1) {
                // A NullPointerException from the check is not reported; instead the dialog closes
                // the same way as Default, provided checkReqValue finds every required value
                // present.
                if (checkReqValue() == true) {
                    this.okFlag = false;
                    this.defaultSet = true;
                    isRun = false;
                    this.dispose();
                }

            }

            if (force && !desc.isColumnCal())
                page.setValue(desc.value);
        }

        return check;
    }

    /**
     * Returns false at the first required parameter that lacks a value, after showing a message
     * and selecting its tab; a parameter counts as required when isRequired is true or its prompt
     * ends in "*". With OK a value is missing when the page shows null or empty text; with Default
     * it is missing when the parameter has no default values.
     */
    public boolean checkReqValue() {
        int tabCount = tabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ParameterPage page = (ParameterPage) tabs.getComponentAt(i);
            ParamDesc desc = page.getParameter();
            boolean isemp = false;
            // On Default, a starred prompt that has defaults takes the last one as its value, so
            // defaults [A, B] set the value to B; a rejected default is only logged.
            if (desc.getPrompt().endsWith("*") && appendMode && desc.getDefaultValues().size() > 0) {
                try {
                    desc.setValue((String) desc.getDefaultValues().lastElement(), locale);
                } catch (InvalidParameterException e) {
                    JDebug.WARNING(e);
                }
            }
            if (desc.isRequired() || desc.getPrompt().endsWith("*")) {
                if (!appendMode && (page.getValue() == "" || page.getValue() == null || page.getValue().length() <= 0)) {
                    isemp = true;
                }
                if (appendMode && desc.getDefaultValues().size() <= 0) {
                    isemp = true;
                }
                if (isemp) {
                    JOptionPane.showMessageDialog(this, "The parameter " + desc.getName() + " is a required parameter, please set a value to it.");
                    tabs.setSelectedIndex(i);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Makes the shown value of the next page the baseline that isModified compares with.
     */
    public void pageChanged(JPanel src, JPanel next) {
        ((ParameterPage) next).gotActive();
    }

    public boolean beforePageChange(JPanel src, JPanel next) {
        return true;
    }

    /**
     * The three ways of closing set the flags read by isOk, isDefault and the static isRun. Help
     * leaves the dialog open and shows any exception from the help call as a message.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == defaultButton) {
            appendMode = true;
            if (checkReqValue() == true) {
                okFlag = false;
                defaultSet = true;
                isRun = false;
                dispose();
            }
        } else if (source == helpButton) {
            try {
                onClickHelp();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
        } else if (source == okButton) {
            appendMode = false;
            if (getParamValue(false) == true && checkReqValue() == true) {
                defaultSet = false;
                okFlag = true;
                isRun = false;
                dispose();
            }
        } else if (source == cancelButton) {
            okFlag = false;
            defaultSet = false;
            isRun = true;
            dispose();
        }
    }

    /**
     * When the page left has a changed value, the listener gets it in the locale-independent form
     * and the parameters it returns put their choices into the other pages of the same name.
     */
    public void stateChanged(ChangeEvent event) {
        // The selection has already moved when this runs, so the page that was left is found
        // through shownIndex, which is then updated for the next change.
        ParameterPage left = (ParameterPage) tabs.getComponentAt(shownIndex);
        shownIndex = tabs.getSelectedIndex();
        // A value the description rejects never reaches the listener. A value that passes is
        // converted by check, and a null result is sent as empty text.
        if (listener != null && left.getValue() != null && left.isModified()) {
            try {
                DbValue value = left.getParameter().check(left.getValue(), locale);
                Vector descs = listener.paramValueChanged(left.getParameter().getName(),
                        value.isNull() ? "" : value.toString());
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    ParameterPage page = (ParameterPage) tabs.getComponentAt(i);
                    // Each returned description replaces the one of every other page with the same
                    // name, ignoring case, which rebuilds that page's choices; the page that was
                    // left keeps its own.
                    for (int j = 0; page != left && j < descs.size(); j++) {
                        ParamDesc desc = (ParamDesc) descs.elementAt(j);
                        if (desc.getName().equalsIgnoreCase(page.getParameter().getName()))
                            page.setParameter(desc);
                    }
                }
            } catch (InvalidParameterException e) {
                // no value of the parameter's type: OK tells of it
            }
        }
        // Resets the baseline of the newly shown page after any refresh, so values placed by
        // setParameter do not count as changes.
        pageChanged(left, (JPanel) tabs.getSelectedComponent());
    }

}
