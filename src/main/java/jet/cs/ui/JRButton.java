/*
 * Swing button whose bounds grow only when the current look and feel is named CDE/Motif, matched
 * ignoring case; otherwise both setBounds forms pass the values straight through.
 */
package jet.cs.ui;

import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class JRButton extends JButton {
  JButton button = null;

  public JRButton() {
    super();
  }

  public JRButton(Icon icon) {
    super(icon);
  }

  public JRButton(String text) {
    super(text);
  }

  public JRButton(String text, Icon icon) {
    super(text, icon);
  }

  private boolean isMotifLookAndFeel() {
    LookAndFeel laf = UIManager.getLookAndFeel();
    return laf != null && laf.getName().equalsIgnoreCase("CDE/Motif");
  }

  public void setBounds(int x, int y, int width, int height) {
    // Example under Motif: (10, 20, 30, 25) becomes (10, 15, 35, 30); widths of 40 or more are
    // kept as given.
    if (isMotifLookAndFeel()) {
      height += 5;
      y -= 5;
      if (width < 40)
        width += 5;
    }
    super.setBounds(x, y, width, height);
  }

  public void setBounds(Rectangle rectangle) {
    // The caller's Rectangle is changed in place, and its y is not shifted.
    if (isMotifLookAndFeel()) {
      rectangle.height += 5;
      if (rectangle.width < 40)
        rectangle.width += 5;
    }
    super.setBounds(rectangle);
  }
}
