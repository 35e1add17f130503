/*
 * Holds one laid-out line of hyperlink text and its start point; all three values are set once, at
 * construction, and are only read afterwards.
 */
package jet.udos;

/**
 * One line of a hyperlink's text and where it starts: x and the y of its top, in units from the
 * object's top left corner.
 */
public class JHyperlinkLineInfo {

	private String line;
	private int x;
	private int y;

	public JHyperlinkLineInfo(String line, int x, int y) {
		this.line = line;
		this.x = x;
		this.y = y;
	}

	public String getLine() {
		return line;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
