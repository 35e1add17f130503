package jet.client.api;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Vector;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.CSUtil;

/**
 * Static entry points for exporting a server-side result into the requested formats. The shorter
 * exportTempResult overloads only fill in fixed values and forward. The forms that take isDhtml
 * before udcharWidth and udcharHeight do the work through JReportClientRunner. Java picks an
 * overload by argument count and types alone, so a literal placed in the wrong boolean slot still
 * compiles and sets a different option. Count arguments against the target signature when editing
 * a forwarding call.
 */
public class JRClient {
	/**
	 * Adds a null xmlFormat and fixed values for the four options after compressImagePdf.
	 */
	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, boolean isNormText,
			boolean isRepeat, char delimiter, boolean isMultiFiles,
			boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber,
			boolean useTable, boolean relativeFontSize, int webBrowser,
			boolean drilldown, boolean noMarginHtml, int udcharWidth,
			int udcharHeight, boolean isDhtml, boolean noMarginPdf,
			boolean noMarginPs, boolean noMarginRtf, int compressImagePdf)
			throws MalformedURLException, IOException, JRResponseException {
		// These 33 arguments select the overload ending in gifTransparentPdf. They set xmlFormat
		// null, isOnlyData false, isQuotemark false, hasHeadFoot true and gifTransparentPdf false.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat, null,
				isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart,
				hasHyperlink, hasPageNumber, useTable, relativeFontSize,
				webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight,
				isDhtml, noMarginPdf, noMarginPs, noMarginRtf, compressImagePdf, false, false, true, false);
	}

	/**
	 * Form without the margin, DHTML, character-size and PDF compression options.
	 */
	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, boolean isNormText,
			boolean isRepeat, char delimiter, boolean isMultiFiles,
			boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber,
			boolean useTable, boolean relativeFontSize, int webBrowser,
			boolean drilldown) throws MalformedURLException, IOException,
			JRResponseException {
		// The eight trailing literals set noMarginHtml false, udcharWidth -1, udcharHeight -1,
		// isDhtml false, the PDF, PS and RTF margin flags false and compressImagePdf -1. Together
		// they select the 28-parameter overload ending in compressImagePdf.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart,
				hasHyperlink, hasPageNumber, useTable, relativeFontSize,
				webBrowser, drilldown, false, -1, -1, false, false, false,
				false, -1);
	}

	/**
	 * Form without rtfFormat and without the table, font, browser and drilldown options.
	 */
	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, boolean isNormText, boolean isRepeat,
			char delimiter, boolean isMultiFiles, boolean isAppletChart,
			boolean hasHyperlink, boolean hasPageNumber)
			throws MalformedURLException, IOException, JRResponseException {
		// rtfFormat becomes null, and useTable, relativeFontSize, webBrowser and drilldown become
		// false, false, 0 and false. This selects the 20-parameter overload ending in drilldown.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, null, isNormText,
				isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, false, false, 0, false);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf) throws MalformedURLException, IOException,
			JRResponseException {
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, noMarginRtf, printModePdf, true, true);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf)
			throws MalformedURLException, IOException, JRResponseException {
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, noMarginRtf, true, true);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf)
			throws MalformedURLException, IOException, JRResponseException {
		// Adds isTxtCompress as false and resolves to the overload ending in isTxtCompress.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				noMarginRtf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf, false);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot)
			throws MalformedURLException, IOException, JRResponseException {
		// gifTransparentPdf is fixed to false, which resolves to the overload ending in
		// gifTransparentPdf.
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				noMarginRtf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, false);
	}

	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,
			boolean isTxtCompress) throws MalformedURLException,
			IOException, JRResponseException {
		// noMarginRtf and compressImagePdf are not passed on; defaults are used instead
		return exportTempResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml, false,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf, isTxtCompress,
				false);
	}

	/**
	 * Builds the export list against the temporary-result view URL, records which exports failed,
	 * downloads, then removes the list. From here on the parameter order changes: isDhtml comes
	 * before udcharWidth and udcharHeight, and printModePdf sits before compressImagePdf.
	 * keepFiles goes to JReportClientRunner unchanged.
	 */
	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,
			boolean isTxtCompress, boolean keepFiles)
			throws MalformedURLException, IOException, JRResponseException {
		// The char delimiter is always turned into a one-character string, so this path never
		// hands getExportList a null delimiter. Only exportTempResultEx can pass null there.
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, keepFiles);
		// The failure flags are taken before download and removal, and only this array outlives
		// the export list. An exception from any step propagates and skips the steps after it.
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		// Removal comes last, after download has used the list.
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	/**
	 * Same sequence as the keepFiles form, but calls the getExportList form that takes no
	 * keepFiles.
	 */
	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,
			boolean isTxtCompress)
			throws MalformedURLException, IOException, JRResponseException {
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress);
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	/**
	 * Extends the options with wordWrapMode, schemaFilesPath and isExcel2000. schemaFilesPath is a
	 * String and may be null.
	 */
	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isXmlMultiFiles,
			boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot,
			boolean gifTransparentPdf, boolean isTxtCompress, boolean keepFiles,
			int wordWrapMode, String schemaFilesPath, boolean isExcel2000)
			throws MalformedURLException, IOException, JRResponseException {
		// isXmlMultiFiles is not passed on
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, keepFiles, wordWrapMode, schemaFilesPath, isExcel2000);
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	/**
	 * Further adds the PDF table of contents, PDF drilldown and HTML resolution options.
	 */
	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isXmlMultiFiles,
			boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot,
			boolean gifTransparentPdf, boolean isTxtCompress, boolean keepFiles,
			int wordWrapMode, String schemaFilesPath, boolean isExcel2000,
			boolean isTocPdf, boolean drilldownPdf, int htmlResolution)
			throws MalformedURLException, IOException, JRResponseException {
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, keepFiles, wordWrapMode, schemaFilesPath, isExcel2000,
				isTocPdf, drilldownPdf, htmlResolution);
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	/**
	 * Widest typed form, adding the text line-ending, overflow, shapes, CSV and tab options.
	 */
	public static boolean[] exportTempResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			boolean isDhtml, int udcharWidth, int udcharHeight,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf, int compressImagePdf, boolean isXmlMultiFiles,
			boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot,
			boolean gifTransparentPdf, boolean isTxtCompress, boolean keepFiles,
			int wordWrapMode, String schemaFilesPath, boolean isExcel2000,
			boolean isTocPdf, boolean drilldownPdf, int htmlResolution,
			boolean txtWindows, int textOverflow, boolean hasShapes, boolean isCsv, boolean isTab)
			throws MalformedURLException, IOException, JRResponseException {
		// The trailing null fills the last getExportList argument, which no parameter of this
		// method feeds.
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, resultId), rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
				udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
				noMarginRtf, printModePdf, compressImagePdf, isOnlyData,
				isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, keepFiles, wordWrapMode, schemaFilesPath, isExcel2000,
				isTocPdf, drilldownPdf, htmlResolution, txtWindows, textOverflow, hasShapes, isCsv, isTab,
				null);
		boolean[] arrayCheckArray = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}

	/**
	 * Table-driven form in which every option is read from para under a "jrs." key, so callers set
	 * only the keys they need. Each value is cast to String, so a non-String value fails with
	 * ClassCastException. A null para fails on the first get. Keys read without CSUtil, such as
	 * the format names, delimiter, schema path and PDF password and signing fields, come back null
	 * when absent and are passed on as null.
	 */
	public static boolean[] exportTempResultEx(String serverUrl,
			String resultId, Hashtable para, boolean keepFiles)
			throws MalformedURLException, IOException, JRResponseException {
		// The view URL is built once, before any option is read.
		String url = makeViewTempResultURL(serverUrl, resultId);
		String rst = null, html = null, pdf = null, text = null;
		String excel = null, ps = null, rtf = null, xml = null;
		String delimiter = null;
		rst = (String) para.get("jrs.rst");
		html = (String) para.get("jrs.html");
		pdf = (String) para.get("jrs.pdf");
		text = (String) para.get("jrs.text");
		excel = (String) para.get("jrs.excel");
		ps = (String) para.get("jrs.ps");
		rtf = (String) para.get("jrs.rtf");
		xml = (String) para.get("jrs.xml");

		// The second CSUtil argument is the fallback this method supplies for the key. isNormText,
		// isMultiFiles, hasHyperlink, hasPageNumber, isOnlyData and txtWindows get true; the other
		// flags get false.
		boolean isNormText = CSUtil.getBoolean((String) para
				.get("jrs.is_norm_txt"), true);
		boolean isRepeat = CSUtil.getBoolean((String) para
				.get("jrs.is_repeat"), false);
		// Read as a String rather than a char, so a value of any length goes through unchanged,
		// and an absent key gives null.
		delimiter = (String) para.get("jrs.delimiter");

		boolean isMultiFiles = CSUtil.getBoolean((String) para
				.get("jrs.is_multi_files"), true);
		boolean isAppletChart = CSUtil.getBoolean((String) para
				.get("jrs.is_applet_chart"), false);
		boolean hasHyperlink = CSUtil.getBoolean((String) para
				.get("jrs.has_hyperlink"), true);
		boolean hasPageNumber = CSUtil.getBoolean((String) para
				.get("jrs.has_page_number"), true);
		boolean useTable = CSUtil.getBoolean((String) para
				.get("jrs.use_table"), false);
		boolean relativeFontSize = CSUtil.getBoolean((String) para
				.get("jrs.relative_font_size"), false);
		int webBrowser = CSUtil.parseInt((String) para
				.get("jrs.web_browser"), 0);
		boolean drilldown = CSUtil.getBoolean((String) para
				.get("jrs.drilldown"), false);
		boolean noMarginHtml = CSUtil.getBoolean((String) para
				.get("jrs.no_margin_html"), false);
		boolean isDhtml = CSUtil.getBoolean((String) para
				.get("jrs.is_dhtml"), false);
		// -1 is the fallback for both character sizes, matching what the short typed overloads
		// fill in.
		int udcharWidth = CSUtil.parseInt((String) para
				.get("jrs.udchar_width"), -1);
		int udcharHeight = CSUtil.parseInt((String) para
				.get("jrs.udchar_height"), -1);

		boolean noMarginPdf = CSUtil.getBoolean((String) para
				.get("jrs.no_margin_pdf"), false);
		boolean noMarginPs = CSUtil.getBoolean((String) para
				.get("jrs.no_margin_ps"), false);
		boolean noMarginRtf = CSUtil.getBoolean((String) para
				.get("jrs.no_margin_rtf"), false);
		boolean printModePdf = CSUtil.getBoolean((String) para
				.get("jrs.print_mode_pdf"), false);
		// The fallback here is 20, while the short typed overloads fill in -1 for
		// compressImagePdf.
		int compressImagePdf = CSUtil.parseInt((String) para
				.get("jrs.compress_image_pdf"), 20);
		// The fallback here is true, while the short typed overload ending in compressImagePdf
		// fills in false for isOnlyData.
		boolean isOnlyData = CSUtil.getBoolean((String) para
				.get("jrs.is_only_data"), true);
		boolean isQuotemark = CSUtil.getBoolean((String) para
				.get("jrs.is_quotemark"), false);
		// This key is camel case, unlike the underscore keys around it, and must be spelled
		// exactly that way by callers.
		boolean hasHeadFoot = CSUtil.getBoolean((String) para
				.get("jrs.hasHeadFoot"), false);
		boolean gifTransPdf = CSUtil.getBoolean((String) para
				.get("jrs.gif_transparent_pdf"), false);

		boolean isTxtCompress = CSUtil.getBoolean((String) para
				.get("jrs.txt_compress"), false);
		// read but not passed on
		boolean isXmlMultiFiles = CSUtil.getBoolean((String) para
				.get("jrs.is_xml_multi_files"), false);
		// An int mode read from a key named like a flag, with 0 as its fallback.
		int wordWrapMode = CSUtil.parseInt((String) para
				.get("jrs.is_wordwrap"), 0);
		// No fallback: an absent key leaves schemaFilesPath null.
		String schemaFilesPath = (String) para
				.get("jrs.xsdfile");

		boolean isExcel2000 = CSUtil.getBoolean((String) para
				.get("jrs.excel2000"), false);
		boolean isTocPdf = CSUtil.getBoolean((String) para
				.get("jrs.toc_pdf"), false);	
		boolean drilldownPdf = CSUtil.getBoolean((String) para
				.get("jrs.drilldown_pdf"), false);

		int htmlResolution = CSUtil.parseInt((String) para
				.get("jrs.html_resolution"), -1);

		boolean txtWindows = CSUtil.getBoolean((String) para
				.get("jrs.txt_windows"), true);
		int textOverflow = CSUtil.parseInt((String) para
				.get("jrs.text_overflow"), 0);

		boolean hasShapes = CSUtil.getBoolean((String) para
				.get("jrs.has_shapes"), false);
		boolean isCsv = CSUtil.getBoolean((String) para
				.get("jrs.is_csv"), false);
		boolean isTab = CSUtil.getBoolean((String) para
				.get("jrs.is_tab"), false);
		
		// Key strings in this block, such as jrs.pdf_compatibitly, jrs.pdf_permis_pasw and
		// jrs.pdf_document_reson, are the exact lookup names. Changing their spelling breaks
		// existing callers' tables.
		String pdfPassWord = (String) para.get("jrs.password_pdf");
		boolean encrypt = CSUtil.getBoolean((String) para.get("jrs.pdf_encrypt"), false);
		boolean digitalsign = CSUtil.getBoolean((String) para.get("jrs.pdf_sign"), false);
		boolean compatibitly = CSUtil.getBoolean((String) para.get("jrs.pdf_compatibitly"), false);
		
		String oldpermisspassword = (String) para.get("jrs.pdf_permis_pasw");
		boolean check_enablecopy = CSUtil.getBoolean((String) para.get("jrs.pdf_check_enablecopy"), false);
		boolean check_enableaccess = CSUtil.getBoolean((String) para.get("jrs.pdf_check_enableaccess"), false);
		
		// Both permission levels fall back to 0 when read through CSUtil.
		int printallow = CSUtil.parseInt((String) para.get("jrs.pdf_printallow"), 0);
		int changallow = CSUtil.parseInt((String) para.get("jrs.pdf_changallow"), 0);
		
		int digitalsign_method    = CSUtil.parseInt((String) para.get("jrs.pdf_sign_method"), 0);
		String digitalsign_path   = (String) para.get("jrs.pdf_digital_path");
		String digitalsign_password   = (String) para.get("jrs.pdf_user_pasw");
		String digitalsign_reason = (String) para.get("jrs.pdf_document_reson");
		String digitalsign_location = (String) para.get("jrs.pdf_location");
		String digitalsign_contact   = (String) para.get("jrs.pdf_contact_inf");
		
		// -1 is the fallback passed for jrs.format_chart.
		int formatChart     = CSUtil.parseInt((String) para.get("jrs.format_chart"), -1);

		// The argument order must match getExportList exactly. Many neighbouring arguments share a
		// type, so a swap still compiles and silently moves a value to another option.
		Vector exportList = JReportClientRunner.getExportList(url, rst, html,
				pdf, text, excel, ps, rtf, xml, isNormText, isRepeat,
				delimiter, isMultiFiles, isAppletChart, hasHyperlink,
				hasPageNumber, useTable, relativeFontSize, webBrowser,
				drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight,
				noMarginPdf, noMarginPs, noMarginRtf, printModePdf,
				compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot,
				gifTransPdf, isTxtCompress, keepFiles,
				wordWrapMode, schemaFilesPath, isExcel2000, isTocPdf,
				drilldownPdf, htmlResolution, txtWindows, textOverflow, hasShapes, isCsv, isTab, 
				
				pdfPassWord, encrypt, digitalsign,compatibitly,
				
				oldpermisspassword, printallow, changallow, check_enablecopy, check_enableaccess, 
				digitalsign_method, digitalsign_path, digitalsign_password, digitalsign_reason, digitalsign_location, 
				digitalsign_contact, formatChart);

		// Same order as the typed forms: failure flags first, then download, then removal of the
		// list.
		boolean[] arrayCheckArray = JReportClientRunner
				.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return arrayCheckArray;
	}
	
	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			boolean printModePdf) throws MalformedURLException, IOException,
			JRResponseException {
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, noMarginRtf, printModePdf, true, true);
	}

	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf)
			throws MalformedURLException, IOException, JRResponseException {
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, noMarginRtf, true, true);
	}

	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf)
			throws MalformedURLException, IOException, JRResponseException {
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml, false,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf,
				false);
	}

	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot)
			throws MalformedURLException, IOException, JRResponseException {
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				false, -1, isOnlyData,
				isQuotemark, hasHeadFoot, false);
	}

	public static boolean[] exportVersionResult(String serverUrl,
			String resultId, String rstFormat, String htmlFormat,
			String pdfFormat, String textFormat, String excelFormat,
			String psFormat, String rtfFormat, String xmlFormat,
			boolean isNormText, boolean isRepeat, char delimiter,
			boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink,
			boolean hasPageNumber, boolean useTable, boolean relativeFontSize,
			int webBrowser, boolean drilldown, boolean noMarginHtml,
			int udcharWidth, int udcharHeight, boolean isDhtml,
			boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf,
			int compressImagePdf, boolean isOnlyData,
			boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,
			boolean isTxtCompress) throws MalformedURLException, IOException,
			JRResponseException {
		return exportVersionResult(serverUrl, resultId, rstFormat, htmlFormat,
				pdfFormat, textFormat, excelFormat, psFormat, rtfFormat,
				xmlFormat, isNormText, isRepeat, delimiter, isMultiFiles,
				isAppletChart, hasHyperlink, hasPageNumber, useTable,
				relativeFontSize, webBrowser, drilldown, noMarginHtml, false,
				udcharWidth, udcharHeight, isDhtml, noMarginPdf, noMarginPs,
				noMarginRtf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf,
				isTxtCompress, false);
	}
}
