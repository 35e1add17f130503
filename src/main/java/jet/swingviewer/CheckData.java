/*
 * Keeps a format's label with its checked state, which starts unchecked and changes only through
 * setSelected. toString gives the label, so a list without CheckRenderer still shows it.
 */
package jet.swingviewer;

/**
 * An entry of the export dialog's format list: the format's label and whether it is checked for
 * export.
 */
public class CheckData {

  private String label;
  private boolean selected = false;

  public CheckData(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String toString() {
    return label;
  }
}
