/*
 * Holds a line's two end points, kept as given and not ordered, and a style that may be set later.
 */
package jet.export.util;

/**
 * A line of an exported page from a start point to an end point, in pixels, with its style.
 */
public class ExpLine {

	private int startX;
	private int startY;
	private int endX;
	private int endY;
	/**
	 * Null until setLineStyle is called; neither constructor sets it.
	 */
	private ExpLineStyle lineStyle;

	public ExpLine(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getEndX() {
		return endX;
	}

	public int getEndY() {
		return endY;
	}

	public ExpLineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(ExpLineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}
}
