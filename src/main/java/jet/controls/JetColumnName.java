/*
 * A string property holding a column name, with an optional display name that falls back to the
 * column name while it is unset.
 */
package jet.controls;

/**
 * A property naming a column; besides the column name it keeps the name shown to the user.
 */
public class JetColumnName extends JetString {

	private String dispName;

	public JetColumnName() {
	}

	public JetColumnName(String key, String column) {
		super(key, column);
	}

	public String getDispName() {
		return dispName != null ? dispName : (String) value;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}
}
