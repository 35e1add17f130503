/*
 * A plain settings holder with getters and setters. Every field starts at false or zero except
 * hasShapes, which starts true.
 */
package jet.bean;

/**
 * The settings of an Excel export.
 */
public class ExcelParameter {
	private boolean biff8;
	private int param;
	private int wordWrapType;
	private boolean hasShapes = true;

	/** Written through the BIFF8 writer. */
	public boolean isBiff8() {
		return biff8;
	}

	public void setBiff8(boolean biff8) {
		this.biff8 = biff8;
	}

	public int getParam() {
		return param;
	}

	/**
	 * param is a bare int, returned exactly as set.
	 */
	public void setParam(int param) {
		this.param = param;
	}

	public int getWordWrapType() {
		return wordWrapType;
	}

	/**
	 * The wrap mode is stored as an int and passed through unchanged.
	 */
	public void setWordWrapType(int wordWrapType) {
		this.wordWrapType = wordWrapType;
	}

	/** Shapes drawn in the workbook of the own BIFF8 writer. */
	public boolean hasShapes() {
		return hasShapes;
	}

	public void setHasShapes(boolean hasShapes) {
		this.hasShapes = hasShapes;
	}
}
