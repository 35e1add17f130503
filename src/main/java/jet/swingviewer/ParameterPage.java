package jet.swingviewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.formula.ParamDesc;

/**
 * Page used in the parameter dialog box
 */
public class ParameterPage extends JPanel {
    private Container parent;
    private ParamDesc desc;
    private JComboBox combo;
    private Vector choices;
    private String originalValue = null,
            lastValue;
    private Locale locale;

    ParameterPage(Container parent, ParamDesc desc, Locale locale) {
        setLayout(null);
        this.parent = parent;
        this.desc = desc;
        this.locale = locale;

        // Type 4 shows getShowValues but getValue maps the selected index into getDisplayValues.
        // Both lists must line up by index.
        choices = (desc.getBeColumn() == 4) ? desc.getShowValues() : desc.getDisplayValues(locale);

        buildUi();
    }

    void buildUi() {
        int x = 10,
                y = 10;
        int height1 = 25,
                width1 = 300;
        int height2 = 25,
                width2 = 300;
        int y1 = y;
        String text1 = desc.promptText;
        if (text1.length() > 0) {
            JLabel lab = new JLabel(text1);
            lab.setBounds(x, y, width1, height1);
            add(lab);
            y1 += height1;
        }

        if (desc.getFormat().length() > 0) {
            // descriptive format
            JLabel lab = new JLabel(JCliResource.getDlgText("ParamInputDialog", "Format") + desc.getFormat());
            lab.setBounds(x, y1, width1, height1);
            add(lab);
            y1 += height1;
        }

        int y2 = y1 + height2 + 10;


        String defValue = desc.getDisplayValue(desc.getValue(), locale);
        if (defValue == "" || defValue.length() == 0) {
            if (choices.size() > 0)
                defValue = desc.getDisplayValue(desc.getDefaultValue(), locale);
        }
        combo = new JComboBox(choices);
        // Column-calc parameters can only be picked from the list, not typed.
        combo.setEditable(!desc.isColumnCal());
        // The parameter's current or default value is preselected, else the first choice.
        if (choices.size() > 0) {
            int index = desc.getDisplayValues(locale).indexOf(defValue);
            if (index >= 0)
                combo.setSelectedIndex(index);
            else if (combo.isEditable() && defValue != null && defValue.length() > 0)
                combo.setSelectedItem(defValue);
            else
                combo.setSelectedIndex(0);
            combo.requestFocus();
        }
        originalValue = getValue();

        Font f = combo.getFont();
        FontMetrics fm = getFontMetrics(f);
        int h = fm.getHeight();
        // The height follows the combo font, plus 3 pixels.
        combo.setBounds(x, y1, width2, h + 3);
        add(combo);

        setSize(310, y2 + height2 + 20);
    }

    public String getValue() {
        if (desc.getBeColumn() == 4) {
            int index = combo.getSelectedIndex();
            // Index -1 means the text was typed or nothing is selected. The typed text is then
            // returned, else the parameter's current value formatted with the page locale.
            if (index == -1) {
                Object typed = combo.getSelectedItem();
                return typed != null ? typed.toString() : desc.getDisplayValue(desc.getValue(), locale);
            }
            return (String) desc.getDisplayValues(locale).elementAt(index);
        } else
            return (String) combo.getSelectedItem();
    }

    public ParamDesc getParameter() {
        return desc;
    }

    /**
     * The value shown when the page becomes active is the one isModified compares with.
     */
    public void gotActive() {
        combo.requestFocus();
        originalValue = getValue();
    }

    /**
     * Puts the choices of a new description of the parameter into the page, keeping the value
     * shown where it is still offered, else showing the first.
     */
    void setParameter(ParamDesc desc) {
        String value = getValue();
        this.desc = desc;
        choices = (desc.getBeColumn() == 4) ? desc.getShowValues() : desc.getDisplayValues(locale);
        combo.setModel(new DefaultComboBoxModel(choices));
        int index = desc.getDisplayValues(locale).indexOf(value);
        if (index >= 0)
            combo.setSelectedIndex(index);
    }

    public boolean isModified() {
        // The comparison ignores case.
        return getValue().equalsIgnoreCase(originalValue) ? false : true;
    }

    public void valueChanged(Component src, String newText) {
        if (!lastValue.equalsIgnoreCase(newText)) {
            choices.addElement(lastValue);
            choices.removeElement(newText);
        }
    }

    /**
     * @param textVal the value to select as the displayed value
     */
    public void setValue(String textVal) {
        // A non-editable combo ignores a value that is not in its list and keeps its current
        // selection.
        combo.setSelectedItem(textVal);
    }
}
