package jet.bean;

/**
 * The settings of a text export.
 */
public class TextParameter {
	private boolean normalTextFile = true;
	private boolean repeat;
	private char delimiter = ',';
	private boolean useQuoteMark;
	private int udchWidth;
	private int udchHeight;
	private boolean compress;
	private int resolution = -1;
	private boolean hasHeadFoot = true;
	private boolean forWinExport;
	private boolean forMail;

	/** The laid out text; false for the delimited text. */
	public boolean isNormalTextFile() {
		return normalTextFile;
	}

	public void setNormalTextFile(boolean normalTextFile) {
		this.normalTextFile = normalTextFile;
	}

	/** Delimited text: a column with no value on a row takes its last value above it. */
	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	/** Delimited text: the character between the values of a row. */
	public char getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	/** Delimited text: every value in double quotes. */
	public boolean isUseQuoteMark() {
		return useQuoteMark;
	}

	public void setUseQuoteMark(boolean useQuoteMark) {
		this.useQuoteMark = useQuoteMark;
	}

	/** The least width of a column, in pixels; 0 for none. */
	public int getUDCHWidth() {
		return udchWidth;
	}

	public void setUDCHWidth(int width) {
		this.udchWidth = width;
	}

	/** The least height of a row, in pixels; 0 for none. */
	public int getUDCHHeight() {
		return udchHeight;
	}

	public void setUDCHHeight(int height) {
		this.udchHeight = height;
	}

	/** Empty lines left out. */
	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	/** -1: the result's own resolution. */
	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public boolean isHasHeadFoot() {
		return hasHeadFoot;
	}

	public void setHasHeadFoot(boolean hasHeadFoot) {
		this.hasHeadFoot = hasHeadFoot;
	}

	/** Lines end with CR LF. */
	public boolean isForWinExport() {
		return forWinExport;
	}

	public void setForWinExport(boolean forWinExport) {
		this.forWinExport = forWinExport;
	}

	/** Written in UTF-8 for a mail body. */
	public boolean IsForMail() {
		return forMail;
	}
}
