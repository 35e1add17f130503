/*
 * A JButton with zero margins and an alignment setter.
 */
package guitools;

import javax.swing.JButton;

/**
 * A push button whose label can be aligned.
 */
public class DefaultButton extends JButton {

	public DefaultButton(String label) {
		super(label);
		setMargin(new java.awt.Insets(0, 0, 0, 0));
	}

	/**
	 * Takes the SwingConstants values; 1, the centre of java.awt.Label, centres the label.
	 */
	public void setLabelAlignment(int alignment) {
		// SwingConstants 1 is TOP, which setHorizontalAlignment rejects, so it is turned into
		// CENTER.
		setHorizontalAlignment(alignment == 1 ? CENTER : alignment);
	}
}
