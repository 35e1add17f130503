/*
 * Writes one drill-down page per call. The body is built in a temporary file next to the page
 * file, then writeHtmlFile makes the final page, either linking the shared CSS file or putting the
 * CSS buffer inline, and the temporary file is removed. A page with no content, or whose file is
 * already in _rstFileList, is skipped, so each drill-down page is written once.
 */
package jet.export.html;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.export.util.ExpRect;

/**
 * Writes the drill-down detail pages of an HTML export, each in its own file with a link back
 * to the page that links to it. The HtmlExporter that creates it shares its file list, image
 * pool, CSS buffer and style tables.
 */
public class HtmlDrillPageExporter extends HtmlExporter {

	public HtmlDrillPageExporter(Communicator commu, HtmlParameter params, String filename) throws ExpException {
		super(commu, params);
		_filename = filename;
		// init runs before _pageNum is set, so init does not see the -1.
		init(false);
		// A detail page leads to no further detail pages.
		_pageNum = -1;
	}

	/**
	 * Writes a drill-down page to its file in the export directory.
	 * @param drillPage the page, its file name and the anchor of its link
	 * @param parentPageNum number of the page that links to it
	 */
	public void exportDrillPage(DrillDownPage drillPage, int parentPageNum)
			throws IOException, JRStopEngineException {
		String pageFile = _exportPath + File.separator + drillPage.url;
		// Checked against the full path in the export directory, not just the page's url.
		if (drillPage.page == null || _rstFileList.contains(pageFile)) {
			return;
		}
		String encoding = _commu.getEncoding();
		// Java names this charset "UTF-8"; the "utf8" form, in any case, is turned into it.
		if (encoding.equalsIgnoreCase("utf8")) {
			encoding = "UTF-8";
		}
		bodyFile = new File(pageFile + ".tmp");
		bodyWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bodyFile), encoding));

		Rectangle area = drillPage.page.getPageArea();
		// The page area's size converted from report units to pixels.
		int width = convertUnitToPixel((int) area.getWidth());
		int height = convertUnitToPixel((int) area.getHeight());

		increaseIndent();
		write("<div style=\"position:absolute;margin:0 20px;overflow:visible;width:100%;top:0px;\">");
		increaseIndent();
		// The back link targets the parent page's file and the anchor named after this page.
		write("<div class=\"" + HtmlConstant.hyperlinkID + "\" style=\"position:absolute;top:0;width:" + width
				+ "px;height:" + navigatorBarHeight + "px;\"><a href=\"" + getPageFileName(parentPageNum) + "#" + drillPage.name
				+ "\" title=\"" + backLabel + "\">" + backLabel + "</a></div>");
		decreaseIndent();

		// The page frame starts below the navigator bar, navigatorBarHeight pixels down.
		ExpRect pageRect = new ExpRect(0, navigatorBarHeight, width, height);
		pageRect.setBgColor(_commu.getHeaderInfo(0).background);
		newLine();
		writeDivStart("pageFrame", pageRect, "position:absolute;", null, null);
		writePageContent(drillPage.page);
		newLine();
		drawContainerFooter();
		decreaseIndent();
		newLine();
		write("</div>");

		// A multi-file export with external CSS links the shared .css file named by the header;
		// otherwise the collected CSS is written into the page.
		if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS()) {
			writeHtmlFile(pageFile, _exportFileNameHeader + ".css", null, HtmlUtil.HTMLEncode(drillPage.name));
		} else {
			writeHtmlFile(pageFile, null, _cssBuffer, HtmlUtil.HTMLEncode(drillPage.name));
		}
		// The writer is closed before the temporary body file is deleted.
		bodyWriter.close();
		bodyFile.delete();
	}
}
