package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.CSUtil;

public class JRClient
{
	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
            , boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress, boolean isAppendMode
			)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		// The view URL is built once from the server URL and report name, and is the only address
		// handed to the export list.
		String sviewURL = makeViewVersionURL(svURL, sName);

        // The arguments are positional and many are neighbouring booleans. Swapping two still
        // compiles, so keep this order in line with getExportList's parameter list.
        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode); // $NON-NLS-1$
        // The failed flags are read from vList before the download. removeExportList comes last
        // because both earlier calls still use vList.
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
            , boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress
			)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		String sviewURL = makeViewVersionURL(svURL, sName);

        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress); // $NON-NLS-1$
        // The failed flags are read from vList before the download. removeExportList comes last
        // because both earlier calls still use vList.
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		// Omitted options are filled with false, and -1 for the character sizes and image
		// compression.
		return exportVersionResult(svURL, sName, sRST, sHTM, sPDF, sTXT, sXLS, sPS, null, isNormTxt, isRepeat, ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, false, -1, -1, false, false, false, false, -1);
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown, boolean noMargin, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		// Fills printModePdf with false and compressImagePdf with -1 before delegating.
		return exportVersionResult(svURL, sName, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sXML, isNormTxt, isRepeat, ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, false, -1);
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sXML
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
			, boolean use_table, boolean relativeFontSize, int web_browser
			, boolean drilldown, boolean noMargin, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		return exportVersionResult(svURL, sName, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sXML, null, isNormTxt, isRepeat, ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, false, false, true, true);
    }

	public static boolean[] exportVersionResult(String    svURL
			, String sName
			, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS
			, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
			, boolean isAppletChart, boolean isHyperlin, boolean isPageNum)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
	{
		// web_browser defaults to 0, and the layout options to false or -1.
		return exportVersionResult(svURL, sName, sRST, sHTM, sPDF, sTXT, sXLS, sPS
				, null, isNormTxt, isRepeat, ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum
				, false, false, 0
				, false, false, -1, -1, false, false, false, false, -1);
    }

	public static boolean[] exportVersionResult(String    svURL
					, String sName
					, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
					, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
					, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
					, boolean use_table, boolean relativeFontSize, int web_browser
					, boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
					, boolean isXmlMultiFile, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress
					, boolean isAppendMode, int wordWrap, java.lang.String xsdfile, boolean isExcel2000
					)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		String sviewURL = makeViewVersionURL(svURL, sName);

		// isXmlMultiFile is not passed on
        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode, wordWrap, xsdfile, isExcel2000); // $NON-NLS-1$
        // The failed flags are read from vList before the download. removeExportList comes last
        // because both earlier calls still use vList.
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }

	public static boolean[] exportVersionResult(String    svURL
					, String sName
					, String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
					, boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
					, boolean isAppletChart, boolean isHyperlin, boolean isPageNum
					, boolean use_table, boolean relativeFontSize, int web_browser
					, boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
					, boolean isXmlMultiFile, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress
					, boolean isAppendMode, int wordWrap, java.lang.String xsdfile, boolean isExcel2000
					, boolean isTocPdf, boolean isDrilldownPdf, int htmlResolution
					)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		String sviewURL = makeViewVersionURL(svURL, sName);

		// isXmlMultiFile is not passed on
        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode, wordWrap, xsdfile, isExcel2000, isTocPdf, isDrilldownPdf, htmlResolution); // $NON-NLS-1$
        // The failed flags are read from vList before the download. removeExportList comes last
        // because both earlier calls still use vList.
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }

    public static boolean[] exportVersionResult(String    svURL
                    , String sName
                    , String sRST, String sHTM, String sPDF, String sTXT, String sXLS, String sPS, String sRTF, String sXML
                    , boolean isNormTxt, boolean isRepeat, char ch_delim, boolean isMultiFile
                    , boolean isAppletChart, boolean isHyperlin, boolean isPageNum
                    , boolean use_table, boolean relativeFontSize, int web_browser
                    , boolean drilldown, boolean noMargin, boolean isDhtmlTable, int udcharWidth, int udcharHeight, boolean noMarMain, boolean noMarMainPs, boolean noMarMainRtf, boolean printModePdf, int compressImagePdf
                    , boolean isXmlMultiFile, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress
                    , boolean isAppendMode, int wordWrap, java.lang.String xsdfile, boolean isExcel2000
                    , boolean isTocPdf, boolean isDrilldownPdf, int htmlResolution
                    , boolean isTxtWindows, int wordWrapText, boolean hasShapes, boolean isCsv, boolean isTab
                    )
    throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
        String sviewURL = makeViewVersionURL(svURL, sName);

        // isXmlMultiFile is not passed on
        java.util.Vector vList = JReportClientRunner.getExportList(sviewURL, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode, wordWrap, xsdfile, isExcel2000, isTocPdf, isDrilldownPdf, htmlResolution, isTxtWindows, wordWrapText, hasShapes, isCsv, isTab, null); // $NON-NLS-1$
        // The failed flags are read from vList before the download. removeExportList comes last
        // because both earlier calls still use vList.
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;
    }
    public static boolean[] exportVersionResultEx(String serverUrl, String name, Hashtable args, boolean isAppendMode) throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
        String url = makeViewVersionURL(serverUrl, name);
        //report result type
        String sRST    = (String)args.get("jrs.rst");
        String sHTM    = (String)args.get("jrs.html");
        String sPDF    = (String)args.get("jrs.pdf");
        String sTXT    = (String)args.get("jrs.text");
        String sXLS    = (String)args.get("jrs.excel");
        String sPS     = (String)args.get("jrs.ps");
        String sRTF    = (String)args.get("jrs.rtf");
        String sXML    = (String)args.get("jrs.xml");

        //text parms
        boolean isNormTxt     = CSUtil.getBoolean((String)args.get("jrs.is_norm_txt"), true);
        boolean isRepeat      = CSUtil.getBoolean((String)args.get("jrs.is_repeat"), false);
        String  ch_delim      = (String)args.get("jrs.delimiter");

        //html and multi file chart.
        boolean isMultiFile   = CSUtil.getBoolean((String)args.get("jrs.is_multi_files"), true);
        boolean isAppletChart = CSUtil.getBoolean((String)args.get("jrs.is_applet_chart"), false);
        boolean isHyperlin    = CSUtil.getBoolean((String)args.get("jrs.has_hyperlink"), true);

        //pdf and html specification
        boolean isPageNum      = CSUtil.getBoolean((String)args.get("jrs.has_page_number"), true);
        boolean use_table      = CSUtil.getBoolean((String)args.get("jrs.use_table"), false);
        boolean relativeFontSize = CSUtil.getBoolean((String)args.get("jrs.relative_font_size"), false);
        int web_browser        = CSUtil.parseInt((String)args.get("jrs.web_browser"), 0);
        boolean drilldown      = CSUtil.getBoolean((String)args.get("jrs.drilldown"), false);

        boolean noMargin       = CSUtil.getBoolean((String)args.get("jrs.no_margin_html"), false); //$NON-NLS-1$
        boolean isDhtmlTable   = CSUtil.getBoolean((String)args.get("jrs.is_dhtml"), false);
        int udcharWidth        = CSUtil.parseInt((String)args.get("jrs.udchar_width"), -1);
        int udcharHeight       = CSUtil.parseInt((String)args.get("jrs.udchar_height"), -1);
        boolean noMarMain      = CSUtil.getBoolean((String)args.get("jrs.no_margin_pdf"), false);
        boolean noMarMainPs    = CSUtil.getBoolean((String)args.get("jrs.no_margin_ps"), false); //$NON-NLS-1$
        boolean noMarMainRtf   = CSUtil.getBoolean((String)args.get("jrs.no_margin_rtf"), false); //$NON-NLS-1$
        boolean printModePdf   = CSUtil.getBoolean((String)args.get("jrs.print_mode_pdf"), false); //$NON-NLS-1$
        // The default of 20 handed to CSUtil differs from the -1 the short overloads pass for
        // compressImagePdf. A Hashtable without this key therefore does not export the same way as
        // those overloads.
        int compressImagePdf   = CSUtil.parseInt((String)args.get("jrs.compress_image_pdf"), 20);

        //xml multi-file flag, read but not passed on
        CSUtil.getBoolean((String)args.get("jrs.is_xml_multi_files"), false);
        boolean isOnlyData       = CSUtil.getBoolean((String)args.get("jrs.is_only_data"), true); //$NON-NLS-1$
        boolean isQuotemark       = CSUtil.getBoolean((String)args.get("jrs.is_quotemark"), false); //$NON-NLS-1$
        boolean hasHeadFoot    = CSUtil.getBoolean((String)args.get("jrs.hasHeadFoot"), false); //$NON-NLS-1$
        boolean gifTransparentPdf = CSUtil.getBoolean((String)args.get("jrs.gif_transparent_pdf"), false);
        boolean txtCompress       = CSUtil.getBoolean((String)args.get("jrs.txt_compress"), false);

        int wordWrap = CSUtil.parseInt((String)args.get("jrs.is_wordwrap"), 0);

        String xsdfile = (String)args.get("jrs.xsdfile"); // $NON-NLS-1$
        boolean isExcel2000 = CSUtil.getBoolean((String)args.get("jrs.excel2000"), false); // $NON-NLS-1$

        boolean isTocPdf = CSUtil.getBoolean((String)args.get("jrs.toc_pdf"), false); // $NON-NLS-1$
        boolean isDrilldownPdf = CSUtil.getBoolean((String)args.get("jrs.drilldown_pdf"), false); // $NON-NLS-1$
        int htmlResolution = CSUtil.parseInt((String)args.get("jrs.html_resolution"), -1);

        boolean isTxtWindows = CSUtil.getBoolean((String)args.get("jrs.txt_windows"), true); // $NON-NLS-1$
        int wordWrapText = CSUtil.parseInt((String)args.get("jrs.text_overflow"), 0);

        boolean hasShapes = CSUtil.getBoolean((String)args.get("jrs.has_shapes"), false); // $NON-NLS-1$
        boolean isCsv = CSUtil.getBoolean((String)args.get("jrs.is_csv"), false); // $NON-NLS-1$
        boolean isTab = CSUtil.getBoolean((String)args.get("jrs.is_tab"), false); // $NON-NLS-1$

        // The PDF password, signing and permission values are handed through as given. The string
        // ones stay null when their keys are absent.
        String password = (String)args.get("jrs.password_pdf");
        boolean isEncryPdf = CSUtil.getBoolean((String)args.get("jrs.pdf_encrypt"), false);
        boolean isSignPdf = CSUtil.getBoolean((String)args.get("jrs.pdf_sign"), false);
        boolean isCompatibilityPdf = CSUtil.getBoolean((String)args.get("jrs.pdf_compatibitly"), false);
        String permisPassword = (String)args.get("jrs.pdf_permis_pasw");
        int printallowPdf   = CSUtil.parseInt((String)args.get("jrs.pdf_printallow"), 0);
        int changallowPdf   = CSUtil.parseInt((String)args.get("jrs.pdf_changallow"), 0);
        boolean checkenablecopyPdf   = CSUtil.getBoolean((String)args.get("jrs.pdf_check_enablecopy"), false);
        boolean checkenableaccessPdf   = CSUtil.getBoolean((String)args.get("jrs.pdf_check_enableaccess"), false);
        int encryptMethodPdf   = CSUtil.parseInt((String)args.get("jrs.pdf_sign_method"), 0);
        String certificatePdf = (String)args.get("jrs.pdf_digital_path");
        String userPassword = (String)args.get("jrs.pdf_user_pasw");

        String reason = (String)args.get("jrs.pdf_document_reson");
        String locationPdf = (String)args.get("jrs.pdf_location");
        String contactInfoPdf = (String)args.get("jrs.pdf_contact_inf");

        // The defaults handed to CSUtil for numbers are 0 or -1 per key. Changing one changes what
        // callers get for any Hashtable that omits that key.
        int formatChart = CSUtil.parseInt((String)args.get("jrs.format_chart"), -1);

        // The delimiter is already a String here, and the "" + prefix turns a missing
        // "jrs.delimiter" into text rather than passing null on. This call has the longest
        // positional list, so check each argument's position against getExportList when adding
        // one.
        java.util.Vector vList = JReportClientRunner.getExportList(url, sRST, sHTM, sPDF, sTXT, sXLS, sPS, sRTF, sXML, isNormTxt, isRepeat, "" + ch_delim, isMultiFile, isAppletChart, isHyperlin, isPageNum, use_table, relativeFontSize, web_browser, drilldown, noMargin, isDhtmlTable, udcharWidth, udcharHeight, noMarMain, noMarMainPs, noMarMainRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAppendMode, wordWrap, xsdfile, isExcel2000, isTocPdf, isDrilldownPdf, htmlResolution, isTxtWindows, wordWrapText, hasShapes, isCsv, isTab, password, isEncryPdf, isSignPdf, isCompatibilityPdf, permisPassword, printallowPdf, changallowPdf, checkenablecopyPdf, checkenableaccessPdf, encryptMethodPdf, certificatePdf, userPassword, reason, locationPdf, contactInfoPdf, formatChart); // $NON-NLS-1$
        // The failed flags are read from vList before the download. removeExportList comes last
        // because both earlier calls still use vList.
        boolean[] arF   = JReportClientRunner.getExportFailedIDs(vList);
        JReportClientRunner.download(vList);
        JReportClientRunner.removeExportList(vList);
        return arF ;

    }

	/**
	whether the temp. result is ready.
	*/
	public static boolean isTempResultReady(Frame frame, String svURL, String sFile)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException
    {
		java.net.URLConnection conn = null;
		// The request table comes back from currentTimeMillis, and the file name is added under
		// "jrs.file".
		java.util.Hashtable ht = currentTimeMillis(null, "jrs.is_temp_result_ready");
		ht.put("jrs.file", sFile);

		conn = add(frame, svURL, ht);
		int code = APIUtil.getResponseCode(conn);
		// 202 means the request was accepted but the result is not ready yet. Every other code
		// goes through checkResponseOK before the result is reported as ready.
		if(code == 202)//accepted, not ready yet
		{
			close(conn);
			return false;
		}

		APIUtil.checkResponseOK(conn);
		close(conn);
		return true;
    }

	/**
	wait until the temp. result is ready.
	*/
	public static void waitTempResultReady(Frame frame, String svURL, String sTempFileID)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		waitTempResultReady(frame, svURL, sTempFileID, 0);
    }

	/**
	wait until the temp. result is ready.
	@param timeOut maximum waiting time (ms), 0 or less waits forever
	*/
	public static void waitTempResultReady(Frame frame, String svURL, String sTempFileID, int timeOut)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		// The deadline counts from before the first check, so the time of each request counts
		// against it too.
		long startm = System.currentTimeMillis();
		for(;;)
		{
			if(isTempResultReady(frame, svURL, sTempFileID))
			{
				return;
			}

			try
			{
				Thread.sleep(500L);
			}
			catch(Throwable e)
			{
				// An interrupted or failed sleep is printed and polling goes on. The loop only
				// ends through readiness, an exception from a check, or the deadline.
				e.printStackTrace();
			}

			// The deadline is only tested after a failed check and a 500 ms sleep, and only
			// strictly past it. With timeOut 2000 the wait ends after at least 2000 ms, and
			// usually a bit more. With timeOut 0 or less it never ends by timeout.
			if(timeOut > 0 && (System.currentTimeMillis() - startm) > timeOut)
			{
				throw new TimeoutException(810001);
			}
		}
    }

	/**
		return temp. result InputStream.
	*/
	public static InputStream getTempResultInputStream(Frame frame, String svURL, String sTempFileID)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		return getTempResultInputStream(frame, svURL, sTempFileID, 0);
    }

	/**
		return temp. result InputStream.
	*/
	public static InputStream getTempResultInputStream(Frame frame, String svURL, String sTempFileID, int timeOut)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		// The fetch request is sent only once the result is ready. A TimeoutException here means
		// no fetch was attempted.
		waitTempResultReady(frame, svURL, sTempFileID, timeOut);
		java.net.URLConnection conn = null;
		java.util.Hashtable ht = currentTimeMillis(null, "jrs.get_temp_result");
		ht.put("jrs.file", sTempFileID);

		conn = add(frame, svURL, ht);
		APIUtil.checkResponseOK(conn);
		// The connection's stream is returned open, so the caller owns it and has to close it.
		return conn.getInputStream();
    }

	/**
		return folders InputStream.
	*/
	public static InputStream getFoldersInputStream(Frame frame, String svURL)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		java.net.URLConnection conn = null;
		java.util.Hashtable ht = currentTimeMillis(null, "jrs.refresh_folders");
		conn = add(frame, svURL, ht);
		APIUtil.checkResponseOK(conn);
		// The connection's stream is returned open, so the caller owns it and has to close it.
		return conn.getInputStream();
    }

	/**
		download the html or other images.
		@return the first file name, sOutPath+first file, or null if there is none
	*/
	public static String downloadResultFiles(Frame frame, String svURL
					, String sName, String sVersion, String sResultType, String sOutPath)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		String[] arFile = delete(frame, svURL, sName, sVersion, sResultType, null);

		// A null list counts as zero files, so the method returns null instead of failing on
		// arFile.length.
		int nLen = arFile == null ? 0 : arFile.length;
		for(int i=0; i<nLen; i++)
		{
			// Each name is validated just before its own download. A bad name therefore throws
			// midway, and the files listed before it stay written under sOutPath.
			checkResultFileName(arFile[i]);
			deleteRstVersion(frame, svURL, sName, sVersion, arFile[i], sOutPath+arFile[i]);
		}
		if(nLen < 1)
		{
			return null;
		}
		// sOutPath is joined to the name with no separator, so it must end in one. For example
		// "out/" + "r.html" gives "out/r.html", but "out" gives "outr.html".
		return sOutPath+arFile[0];
    }

	public static String downloadResultFiles(Frame frame, String svURL
					, String sName, String sVersion, String sResultType, String sOutPath, String sReportSheet)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		String[] arFile = delete(frame, svURL, sName, sVersion, sResultType, sReportSheet);

		int nLen = arFile == null ? 0 : arFile.length;
		for(int i=0; i<nLen; i++)
		{
			// Each name is validated just before its own download. A bad name therefore throws
			// midway, and the files listed before it stay written under sOutPath.
			checkResultFileName(arFile[i]);
			deleteRstVersion(frame, svURL, sName, sVersion, arFile[i], sOutPath+arFile[i]);
		}
		if(nLen < 1)
		{
			return null;
		}
		return sOutPath+arFile[0];
    }

	/**
		a result file name must be relative and stay below the output path.
	*/
	private static void checkResultFileName(String sFile) throws java.io.IOException
	{
		if(sFile == null)
		{
			return;
		}
		String s = sFile.replace('\\', '/');
		// A name is rejected if, after backslashes become slashes, it starts with a slash,
		// contains any colon, or is absolute on this platform. So "img/a.gif" passes, while
		// "/etc/x", "C:/x" and "..\\x" fail.
		if(s.startsWith("/") || s.indexOf(':') >= 0 || new java.io.File(sFile).isAbsolute())
		{
			throw new java.io.IOException("Invalid result file name: " + sFile);
		}
		String[] parts = s.split("/");
		// Every segment is checked, so a ".." in the middle is caught too. For example "a/../../b"
		// splits into "a", "..", "..", "b" and is rejected.
		for(int i=0; i<parts.length; i++)
		{
			if(parts[i].equals(".."))
			{
				throw new java.io.IOException("Invalid result file name: " + sFile);
			}
		}
	}

	/**
		whether has result file.
	*/
	public static boolean hasResultFiles(Frame frame, String svURL
					, String sName, String sVersion, String sResultType, String sOutPath)
	throws java.net.MalformedURLException, java.io.IOException, JRResponseException, TimeoutException
    {
		String[] arFile = delete(frame, svURL, sName, sVersion, sResultType, null);
		// This only tests for null. So the answer depends on the null versus empty-array rule in
		// delete, and sOutPath plays no part.
		return arFile != null;
    }

	private static String[] delete(Frame frame, String svURL
		, String sName, String sVersion, String sResultType, String sReportSheet)
	throws java.io.IOException, JRResponseException
    {
		String[] arFile = null;

		//get the file list of this type.
		java.net.URLConnection conn   = null;
		java.io.BufferedReader buffIn = null;
		// The request carries the report, version and result type.
		java.util.Hashtable ht = currentTimeMillis(null, "jrs.get_file_list_of_this_type");
		ht.put("jrs.report",         sName   );
		ht.put("jrs.version_number", sVersion);
		ht.put("jrs.result_type",    sResultType);
		// The sheet key is only sent when a sheet is given. Without it, the request is the same
		// one the sheet-less overload sends.
		if(sReportSheet != null)
		{
			ht.put("jrs.report_sheet",    sReportSheet);
		}
		conn = add(frame, svURL, ht);
		APIUtil.checkResponseOK(conn);

		boolean isHtml   = sResultType.equalsIgnoreCase("html"); // $NON-NLS-1$
		boolean isGif    = sResultType.equalsIgnoreCase("gif"); // $NON-NLS-1$
		boolean isJpg    = sResultType.equalsIgnoreCase("jpg"); // $NON-NLS-1$
        boolean isJar    = sResultType.equalsIgnoreCase("jar"); // $NON-NLS-1$
        boolean isPng    = sResultType.equalsIgnoreCase("png"); // $NON-NLS-1$

		// The reader is built over the reply, and the remaining lines are the file names.
		buffIn = new java.io.BufferedReader(new java.io.InputStreamReader(conn.getInputStream()));
		String sFileNum = null;
		try
		{
			sFileNum = buffIn.readLine();
		}
		catch(java.io.IOException ex)
		{
			JDebug.WARNING(ex);
			javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); // $NON-NLS-1$
		}
		// The first line of the reply is the file count, and the names follow one per line.
		// Exactly that many further lines are read.
		int    nFileNum = Integer.parseInt(sFileNum);

		// For html, gif, jpg, jar and png (matched ignoring case) the array always has nFileNum
		// entries, so a count of 0 gives an empty array. Any other type with a count of 0 leaves
		// arFile null.
		if(nFileNum > 1 || isHtml || isJpg || isJar || isGif || isPng)
		{//several files, or a type whose list is always read in full
			arFile = new String[nFileNum];
			for(int i=0; i<nFileNum; i++)
			{
				try
				{
					arFile[i] = buffIn.readLine();
				}
				catch(java.io.IOException ex)
				{
					JDebug.WARNING(ex);
					javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); // $NON-NLS-1$
				}
			}
		}
		else
		{
			if(nFileNum == 1)
			{
				arFile = new String[1];
				arFile[0] = buffIn.readLine();
			}
		}
		close(conn);

		return arFile;
    }
}
