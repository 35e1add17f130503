/*
 * One renderer instance is reused for every list row. Each call loads the row's CheckData into the
 * check box and returns the same component to be painted.
 */
package jet.swingviewer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws a CheckData of a list as a check box with its label, checked when the format is chosen.
 */
public class CheckRenderer extends JCheckBox implements ListCellRenderer {

  public CheckRenderer() {
    // Opaque so that the background set for each row is actually painted.
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus) {
    CheckData data = (CheckData) value;
    setText(data.getLabel());
    // The check mark shows the data's own state, while isSelected only picks the highlight colors.
    setSelected(data.isSelected());
    setFont(list.getFont());
    setEnabled(list.isEnabled());
    setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    return this;
  }
}
