/*
 * Holds the switches of an HTML export as plain fields with accessors; nothing is computed. Fields
 * start at false, 0 or null, except the two flags that default to on and a resolution of -1.
 * Setter names mostly carry an "Is", as in setIsNoMargin, while getters vary between is, Is and
 * has.
 */
package jet.bean;

import java.util.Properties;

/**
 * The settings of an HTML export.
 */
public class HtmlParameter {
	private boolean exportAppletChart;
	private boolean exportToMultiFiles;
	private boolean includeDrillDownFile;
	private boolean noMargin;
	private int exportImageType;
	/**
	 * On by default, so links stay in unless a caller turns them off.
	 */
	private boolean hasHyperlink = true;
	/**
	 * Page numbers likewise default to on.
	 */
	private boolean hasPageNumber = true;
	private boolean absoluteFontSize;
	private int browserType;
	/**
	 * -1 means no resolution chosen; by the getter's rule, any value of 0 or less falls back to
	 * the result's own.
	 */
	private int resolution = -1;
	private String title;
	private boolean dhtml;
	private boolean useExtenalCSSValue;
	private boolean embededCSS;
	private boolean useHtmlTable;
	private boolean useScope;
	private boolean sect508Html;
	private boolean forHtmlMail;
	private int overflowType;
	private String uri;
	private String url;
	private String lastPageURL;
	private Properties nlsProperties;
	/**
	 * A null list or range means no explicit selection. The getters hand out the arrays
	 * themselves, so changes made by a caller are seen here.
	 */
	private int[] exportPageNumberList;
	/**
	 * Each inner array is a pair {from, to}; e.g. {{1, 3}, {7, 9}} selects pages 1 to 3 and 7 to
	 * 9.
	 */
	private int[][] exportPageNumberRange;

	/** Charts written as applets. */
	public boolean isExportAppletChart() {
		return exportAppletChart;
	}

	public void setIsExportAppletChart(boolean exportAppletChart) {
		this.exportAppletChart = exportAppletChart;
	}

	/** One file per page. */
	public boolean IsExportToMultiFiles() {
		return exportToMultiFiles;
	}

	public void setIsExportToMultiFiles(boolean exportToMultiFiles) {
		this.exportToMultiFiles = exportToMultiFiles;
	}

	/** The drill-down pages written too. */
	public boolean isIncludeDrillDownFile() {
		return includeDrillDownFile;
	}

	public void setIsIncludeDrillDownFile(boolean includeDrillDownFile) {
		this.includeDrillDownFile = includeDrillDownFile;
	}

	public boolean isNoMargin() {
		return noMargin;
	}

	public void setIsNoMargin(boolean noMargin) {
		this.noMargin = noMargin;
	}

	/** The image format of charts. */
	public int getExportImageType() {
		// Stored as a bare int with no range check.
		return exportImageType;
	}

	public void setExportImageType(int exportImageType) {
		this.exportImageType = exportImageType;
	}

	/** Navigation links to the other pages. */
	public boolean hasHyperlink() {
		return hasHyperlink;
	}

	public void setHasHyperlink(boolean hasHyperlink) {
		this.hasHyperlink = hasHyperlink;
	}

	public boolean hasPageNumber() {
		return hasPageNumber;
	}

	public void setHasPageNumber(boolean hasPageNumber) {
		this.hasPageNumber = hasPageNumber;
	}

	public boolean isAbsoluteFontSize() {
		return absoluteFontSize;
	}

	public void setIsAbsoluteFontSize(boolean absoluteFontSize) {
		this.absoluteFontSize = absoluteFontSize;
	}

	/**
	 * A bare int passed through unchanged.
	 */
	public int getBrowserType() {
		return browserType;
	}

	public void setBrowserType(int browserType) {
		this.browserType = browserType;
	}

	/** 0 or less: the result's own resolution. */
	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isDhtml() {
		return dhtml;
	}

	public void setDhtml(boolean dhtml) {
		this.dhtml = dhtml;
	}

	public boolean isUseExtenalCSSValue() {
		return useExtenalCSSValue;
	}

	public void setUseExtenalCSSValue(boolean useExtenalCSSValue) {
		this.useExtenalCSSValue = useExtenalCSSValue;
	}

	/** The styles inside the page instead of a CSS file. */
	public boolean isEmbededCSS() {
		return embededCSS;
	}

	public boolean isUseHtmlTable() {
		return useHtmlTable;
	}

	public boolean isUseScope() {
		return useScope;
	}

	/** Accessible HTML. */
	public boolean isSect508Html() {
		return sect508Html;
	}

	public boolean isForHtmlMail() {
		return forHtmlMail;
	}

	/**
	 * Like the other type codes, a bare int.
	 */
	public int getOverflowType() {
		return overflowType;
	}

	/**
	 * uri, url and lastPageURL are three separate fields, and none is derived from another.
	 */
	public String getURI() {
		return uri;
	}

	public String getUrl() {
		return url;
	}

	public String getLastPageURL() {
		return lastPageURL;
	}

	public Properties getNLSProperties() {
		return nlsProperties;
	}

	/** The numbers of the pages to export, or null for all. */
	public int[] getExportPageNumberList() {
		return exportPageNumberList;
	}

	/** Ranges {from, to} of pages to export, or null. */
	public int[][] getExportPageNumberRange() {
		return exportPageNumberRange;
	}
}
