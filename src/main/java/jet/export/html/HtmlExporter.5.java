package jet.export.html;

import chart.data.ChartDataSetModel;

import com.jinfonet.util.JRLog;
import com.jinfonet.util.loader.DynamicClassManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;

public class HtmlExporter extends AbstractExporter {

    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

    protected String _filename;
    protected String _exportFileNameHeader;
    protected String _exportPath;
    protected List _idToStyleTable = new ArrayList();
    protected HtmlParameter _params;
    protected List _drillDownPagesOfCurrentPage = new ArrayList();
    protected int _currentProcessPageCount = 0;

    protected int _pageNum = 0;


    ImageEngine imageEngine;
    int unitCount = 0;

    boolean footerDrawn = false;


    Map headerCache = new HashMap();

    int navigatorCount = 0;

    class DrillDownPage {
    	DSPage page;
    	String name;
    	int pageNum;
    	String fileName;
    	
    	DrillDownPage(DSPage page, String name, int pageNum, String fileName) {
    		this.page = page;
    		this.name = name;
    		this.pageNum = pageNum;
    		this.fileName = fileName;
    	}
    }

    DSPage findDrillDownPage( String seriesName, String catName, DSSection sect) throws JRStopEngineException {
    		if (_pageNum == -1) return null;
            return _commu.getDrillDownPage(sect.getDataStream().getSubIndex(), _pageNum, sect.getRecordIndex(),
    		  sect.getTemplateIndex(), ((Integer)sect.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), sect.getObjectType(),
              seriesName, catName, sect );
    	}
    
    DrillDownPage createDrillDownPage( String catName, String seriesName, DSChartPlatform chp) throws JRStopEngineException {
		DSPage page = this.findDrillDownPage(seriesName, catName, chp.getSection());
		if (page == null) return null;
		String fileNamePart;
		
		if (seriesName == null) {
			fileNamePart = catName;
		}
		else {
			fileNamePart = seriesName + "_" + catName;
		}
		
		String fileName = getChartFileName(chp);
		fileName = HtmlUtil.escapeFileName(fileName + "_" + fileNamePart);
		return new DrillDownPage( page, getInstName(fileName), _pageNum, fileName );
    }
    
    void exportChart(DSChartPlatform chp)
        throws IOException, JRStopEngineException {

        chp.init();
        List linkedFiles = new ArrayList();
        ChartDataSetModel model = chp.createChartDataSetModel();
        List catNames = model.getCategoryNames();
        List seriesNames = model.getSeriesNames();
        
        //catName -> gethtmlDrilldownMap中的xValue
        //seriesName -> gethtmlDrilldownMap中的zValue
        
        Rectangle rect = getPixelBounds(chp);

        if (_params.isIncludeDrillDownFile()) {

	        if ( isDrillDownEnabled(chp) )
	            if (CCUtil.getBooleanPropertyByName(chp, "GotoDetail") == true) {
	
					if (model.isOneGroup()) {
								
						int size = catNames.size();
						for (int i = 0; i < size; ++i) {
							
							String catName = (String) catNames.get(i);
							DrillDownPage p = this.createDrillDownPage(catName, null, chp);
							
							if (p != null) {
								_drillDownPagesOfCurrentPage
									.add(p);     					    
							}
							else {
        					   // no drill-down file: its map area gets no link
        					   linkedFiles.add(catName + "_" + "null");
							}
						}
	
	                }
	                else {
						int size = catNames.size();
						
						for (int i = 0; i < size; ++i) {
							
							int size1 = seriesNames.size();
							
							for (int j = 0; j < size1; ++j) {
								String seriesName = seriesNames.get(j) == null ? null : seriesNames.get(j).toString();
							    String catName = catNames.get(i) == null ? null : catNames.get(i).toString();
								
								DrillDownPage p = this.createDrillDownPage(catName, seriesName, chp);
								
								if (p != null) {
									_drillDownPagesOfCurrentPage
										.add(p);     					    
								}
								else {
								   linkedFiles.add(catName + "_" + seriesName);
								}
							}
						}
	
	                }
	            }
        }

        if (!_params.isExportAppletChart()) {
        
        	if (rect.width < 1 || rect.height < 1 ) return;
            Image image = new BufferedImage(
                rect.width, rect.height, BufferedImage.TYPE_INT_RGB );
            Graphics g = image.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0,0,rect.width, rect.height);
            chp.paint(g);
            writeImage(chp, image);

			increaseIndent(); 
            write( "<map name=\"" + getImageMapName(image) + "\">");

	        List mapList = chp.getHtmlDrilldownMap();

    	    for (int i=0;i<mapList.size();i++) {
                String title, coords, shape;
                String hyperLink = "";
                Map m = (HashMap)mapList.get(i);
                title = (String)m.get("title");
						
                String xValue = null;
                String zValue = null;
                String tgtHL = (String) m.get("hyperLink");
                if (tgtHL != null && (tgtHL != ""))
                    hyperLink = tgtHL;
                else if (_params.isIncludeDrillDownFile()) {
	
                           if (isDrillDownEnabled(chp)) {
							   
				                if (CCUtil.getBooleanPropertyByName(chp, "GotoDetail") == true) {

                                zValue = (String)m.get("zValue");
                                if (zValue != null && zValue != "")
                                    hyperLink = hyperLink + "_" + zValue;

                                xValue = (String)m.get("xValue");
                                if (xValue != null && xValue != "")
                                    hyperLink = hyperLink + "_" + xValue;

                                //No DrillDown File even though exist drillDown hyperlink
                                if (linkedFiles.contains(xValue + "_" + zValue) == true)
                                	hyperLink = null;
                                
                                String fileName = getChartFileName(chp);
                                
                                hyperLink = (hyperLink == null) ? null : 
                                	HtmlUtil.escapeFileName(fileName + hyperLink + ".html");
                                
                            }
                        }
                    }
                	
                increaseIndent();
                write("<area ");
	
                if (hyperLink != null && hyperLink != "") {
                    write(" href=\"" + escapeAttribute(hyperLink)+"\"");
                }

                write(" title=\"" + escapeAttribute(title)+"\"");
                write(" alt=\"" + escapeAttribute(title)+"\"");

                shape = (String)m.get("shape");
                write(" shape=\"" + shape+"\"");

                coords = (String)m.get("coords");
                write(" coords=\"" + coords+"\"");

				write("/>");
                decreaseIndent(); 
            }
			decreaseIndent();
            increaseIndent(); 
            write("</map>");
            decreaseIndent(); 
            return;
        }
        else {
            String drillDownReportName = null;
            if ( _params.isIncludeDrillDownFile() && isDrillDownEnabled(chp) )
                if (CCUtil.getBooleanPropertyByName(chp, "GotoDetail") == true) {
                    drillDownReportName = getChartFileName(chp);
                }

            // export chart as java applet
            StringBuffer sb = new StringBuffer();
            String extStyle = getExtAttributes(chp);                     
            String style = "" + formatExternalStyle(CCUtil.getStringPropertyByName(chp, "ExternalStyle"));
            
            sb.append("<div"+extStyle+" class=\"" + getStyleId(chp) + "\" style=\"" + style + "position:absolute;left:" + (int)rect.getX() + "px;top:" + getY(chp) + "px;width:" + (int)rect.getWidth() + "px;height:" + (int)rect.getHeight() + "px\">");

			String alt = getStringProperty( chp , "Alt" );
			sb.append(HtmlUtil.getAppletChartHtmlCodes(chp.getAppletProperties(), 0, 0,
                (int) rect.getWidth(), (int) rect.getHeight(),
				drillDownReportName, alt ));
            sb.append("</div>");
            writeBuffer(sb);
        }
        finish();
    }

    String getChartFileName(DSChartPlatform chp) {
        int type = chp.getSection().getObjectType();

        if (type == 2561 ||
            type == 2562 ||
            type == 513 ||
            type == 516) {
            return getFileNamePrefix(0);
        }

        String filePrefix = getFullGroupValue(chp.getSection(),
            getFileNamePrefix(0));
        return filePrefix;
    }

    void exportCrossTab(DSCrossTab tp)
        throws IOException, JRStopEngineException {
        if (_params.isUseHtmlTable() || _params.isSect508Html()) {
            exportCrossTabAsTable(tp);
        } else {
            exportCrossTabAsDivs(tp);
        }
    }

    void exportCrossTabAsTable(DSCrossTab tp)
        throws IOException, JRStopEngineException {
        if (skipObject(tp)) {
            return;
        }

        // export the container

        ExpRect rect = new ExpRect();
        String linkAttr = getBounds(tp, rect, true, true);
        
        String headerStyle = getStyleId(tp);
        
        addStyle(headerStyle, rect, null);

        write(
            "<table cellpadding=\"0\" cellspacing=\"0\" class=\"" +
            headerStyle + "\"");
        
        beginTableStyle(rect);
        
        if (linkAttr != null) {
            write(linkAttr);
        }

        write("position:absolute;\" ");
        write(getHtmlAttribute(tp, "Summary"));

		write(getExtAttributes(tp));
        write(">");

        // export the grid cells

        List gridInfos = tp.getGridInfos();
        for (int i = 0; i < gridInfos.size(); i++) {
            increaseIndent(); 
            write("<tr>");
			List rw = (List) gridInfos.get(i);
            for (int j = 0; j < rw.size(); j++) {
                CTGridInfo info = (CTGridInfo) rw.get(j);
                if (i == 0 && j == 0) {
                   increaseIndent(); 
                    write("<th colspan=\"" + info.getColSpan()+"\" rowspan=\""+ info.getRowSpan()+ "\"></th>");
                    decreaseIndent(); 
                    continue;
                }
                rect = new ExpRect(convertUnitToPixel(info.bgRect.x),
                    convertUnitToPixel(info.bgRect.y),
                    convertUnitToPixel(info.bgRect.width),
                    convertUnitToPixel(info.bgRect.height));

                if (isOutOfPage(rect)) {
                    continue;
                }

                boolean hasBorder = getBooleanProperty(tp, "Hasborder");
                Color borderColor = getColorProperty(tp, "BorderColor");
				
                if (hasBorder) {
                    rect.setBorderStyle(1, borderColor, 1);
                }
                if (info.fillColor != null) {
                    rect.setBgColor(info.fillColor);
                }

                String zcString = HtmlUtil.getColorString(rect.getBgColor());
                String idstr = "c" + rect.getWidth() + "X" + rect.getHeight() + zcString;
                addStyle(idstr, rect, null);

                increaseIndent(); 
                boolean isHeader = false;
                if (info.type == 1 ||
                    info.type == 2){
                    isHeader = true;
                    write("<th ");
                } else {
                    write("<td ");
                }

                if (info.getChildren().size() > 0) {
                    writeCellAttributes((JRObjectResult)info.getChildren().get(0));
                }

                int colSpan = info.getColSpan();
                int rowSpan = info.getRowSpan();
                
                if (colSpan > 1) {
                    write(" colspan=\"" + colSpan + "\" ");
                }
                if (rowSpan > 1) {
                    write(" rowspan=\"" + rowSpan + "\" ");
                }
                
                write(" class=\""+idstr+"\">");
                increaseIndent(); 
                write("<div ");
                beginDivStyle(rect);
                write("position:relative;left:0px;top:0px;\" >");
                Vector children = info.getChildren();
                for (int k = 0; k < children.size(); k++) {
                    JRObjectResult lpfld = (JRObjectResult) children.elementAt(
                        k);
                    exportField((DSField) lpfld);
                }
                newLine();
                decreaseIndent(); 
                write("</div>");
                newLine();

                if (isHeader) {
                    write("</th>");
                } else {
                    write("</td>");
                }
                decreaseIndent(); 
            }
            newLine();
            write("</tr>");
            decreaseIndent(); 
        }
        newLine();
        write("</table>");
        decreaseIndent(); 
    }

    private void writeCellAttributes(JRObjectResult result) throws IOException {
        write( getExtAttributes(result));		
        write(getHtmlAttribute(result, "Scope"));
        write(getHtmlAttribute(result, "Abbr"));
        write(getHtmlAttribute(result, "Axis"));
        write(getHtmlAttribute(result, "Headers"));
    }

    void exportCrossTabAsDivs(DSCrossTab tp) throws IOException, JRStopEngineException {
        drawDSContainerHeader(tp);
        boolean hasBorder = getBooleanProperty(tp, "Hasborder");
        Color borderColor = getColorProperty(tp, "BorderColor");
        ExpRect rect;
        int y = 0;
        List gridInfos = tp.getGridInfos();
        for (int i = 0; i < gridInfos.size(); i++) {
           increaseIndent(); 
			List rw = (List) gridInfos.get(i);
            for (int j = 0; j < rw.size(); j++) {
                CTGridInfo info = (CTGridInfo) rw.get(j);
                if (i == 0 && j == 0) {
                    if (info.getChildren().size() == 0) { // the empty top-left cell is not output
                        continue;
                    }
                }
                if (!hasBorder && info.fillColor == null) {
                    continue;
                }
                int ch = 0;
                if (i==gridInfos.size()-1) {
                    ch = convertUnitToPixel(tp.getHeight()) - y;
                }
                else {
                    ch = convertUnitToPixel(info.bgRect.height);
                }
                rect = new ExpRect(convertUnitToPixel(info.bgRect.x),
                    y,
                    convertUnitToPixel(info.bgRect.width),
                    ch);
                if (j == rw.size() - 1) {
                    y += convertUnitToPixel(info.bgRect.height);
                }
                if (isOutOfPage(rect)) {
                    continue;
                }
                rect.setBorderStyle(1, borderColor, 1);
                if (info.fillColor != null)
                    rect.setBgColor(info.fillColor);
                writeDivHeader(
                    "c" + rect.getWidth() + "X" + rect.getHeight() +
                    HtmlUtil.getColorString(rect.getBgColor()), rect, null, null,
                    null);
                drawContainerFooter();
            }
            decreaseIndent(); 
        }
        Vector children = tp.getChildren();
        for (int i = 0; i < children.size(); i++) {
            DSField lpfld = (DSField)((JRObjectResult)(children).elementAt(i));
            exportField(lpfld);
        }
        drawContainerFooter();
    }

    void exportTable(DSTable obj)
        throws IOException, JRStopEngineException {
        write(obj);
    }

    void exportTextObj(DSTextObj obj)
        throws IOException, JRStopEngineException {
        write(obj);
    }

    void exportSubReport(DSSubReport obj)
        throws IOException, JRStopEngineException {
        if (shouldSkip(obj) == true) {
            return;
        }
        write(obj);
    }

    void exportPicture(DSPicture obj)
        throws IOException, JRStopEngineException {
    	
    	
        int imageType = imageEngine.getImageType(obj, true);
        boolean isBig = true;
        if(imageType == 0){
        	isBig = false;
        }
        Image img = imageEngine.getImage(isBig, true, obj); 
        if (img != null) {
            writeImage(obj, img);
        } else if (JRLog.isTrace(2)) {
            JRLog.error(2, 2400103, obj);
        }
    }

    
    private static String escapeAttribute(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void exportColumn(DSColumn col) throws IOException{
        ExpRect rect = new ExpRect();
        String lnkattr = getBounds(col, rect, true, true);
        if (isOutOfPage(rect)) {
            return;
        }
        writeColumnDiv(getStyleId(col), rect, lnkattr, null, null,false);
        writeDivFooter();
    }
    
    
    void exportResult(JRVisiableResult el) throws IOException {
        String html = null;
        
        if (el instanceof HtmlGeneratable) {
            HtmlGeneratable hg = (HtmlGeneratable) el;
            html = hg.toHTML();
		}
		
        Rectangle r = getPixelBounds(el);
        ExpRect rect = new ExpRect((int) r.getX(), getY(el), (int) r.getWidth(),
            (int) r.getHeight());
        
        if (isOutOfPage(rect)) {
            return;
        }
        
        if (el instanceof HtmlGeneratable) {
            HtmlGeneratable hg = (HtmlGeneratable) el;

            String titleAttr = getStringProperty(el,"toolTipText");        
            if(titleAttr != null && !titleAttr.equals("")){
                titleAttr = " title=\"" + titleAttr + "\" ";
            }
            
            if (html != null) {
	            // the object's font size is added to its style
	            String style = "font-size:" + (toFontSize(getIntProperty(el,"fontSize")));
	            style = hg.getStyle() + style;  
	                        
                writeDivHeader(getStyleId(el), rect, style, null, titleAttr);
                increaseIndent(); 
                write(html);
            } else {
                writeDivHeader(getStyleId(el), rect, null, null, titleAttr);
                increaseIndent(); 
            }
        } else {
            String linkAttr = getExtAttributes(el);
            String extStyle = "" + formatExternalStyle(CCUtil.getStringPropertyByName(el, "ExternalStyle"));
            
            writeDivHeader(getStyleId(el), rect, extStyle, null, linkAttr);            
            increaseIndent(); 
        }
        
        String[] hrefs = null;
        String[] hreflangs = null;
		String[] accessKeys = null;
		
        Rectangle[] rects = null;
        
        if (html == null) {
            try {
	            JRObjectRender obj = (JRObjectRender) DynamicClassManager
	                    .getInstance().getClass(
	                            (String)el.getPropertyByName("UDORenderName")
	                                    .getObject()).newInstance();
	            if (obj != null) {
	            	obj.setProperty(el);
	                ((Component) obj).setBounds(r);
	                if (r.width < 1 || r.height < 1)
	                	return;
	                
	                BufferedImage bi = new BufferedImage(r.width, r.height,
	                        BufferedImage.TYPE_INT_ARGB);
					
                    Graphics ig = bi.getGraphics();
                    ((Component) obj).paint(ig);
                    ig.dispose();

                    String attr = getExtAttributes(el);
                    
                    String usemap = attr + " usemap=\"#" + getStyleId(el) + "_" + el.hashCode() + "\"";
                    String alt = getHtmlAttribute(el, "Alt");
                    usemap += alt;
                
                    if (_params.isSect508Html()) {
	                    usemap += getHtmlAttribute(el, "Longdesc");
                    }
                    
                    String style = "" + formatExternalStyle(CCUtil.getStringPropertyByName(el, "ExternalStyle"));
                    
                    writeImageTag(bi, 0, 0, r.width, r.height,
                    3, null, style, null, usemap);

					if (el instanceof HtmlGeneratable) {
                    	HtmlGeneratable hg = (HtmlGeneratable) el;
                        rects = hg.getHyperLinkAreas();
                        
                        boolean enableHLK = true;
                        
                        if(el.getPropertyByName("EnableHyperlinkOnHTML") !=  null){
                            enableHLK = ((Boolean)el.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
                        }

                        if(enableHLK){
                            hrefs = hg.getHyperLinks();
                            if(el instanceof JHyperLinkRslt){
                            hreflangs = ((JHyperLinkRslt)el).getHreflangs();
							 accessKeys = ((JHyperLinkRslt)el).getAccesskeys();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2400104, el, e);
                }
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].noteError(Thread.currentThread(), e,
                                1,
                                "");
                    }
                }
            }
        }

        
        StringBuffer sb = new StringBuffer();
        
		// output picture's hyper links
		if(rects != null && hrefs != null) {
			newLine();
            sb.append("<map name=\""+getStyleId(el) + "_" + el.hashCode()+"\">");
            writeBuffer(sb);

            for (int i = 0; i < rects.length && i<hrefs.length; i++) {

                StringBuffer sbLinkedCodes = new StringBuffer();
				increaseIndent(); 
                sbLinkedCodes.append("<area href=\"").append(escapeAttribute(hrefs[i])).append("\"");

				String hreflang = hreflangs != null ? hreflangs[i] : null;
                if(hreflang != null && !hreflang.equals("")){
                    sbLinkedCodes.append(" hreflang=\"").append(escapeAttribute(hreflang)).append("\" ");
                }
				String accessKey = accessKeys != null ? accessKeys[i] : null;
                if(accessKey != null && !accessKey.equals("")){
                    sbLinkedCodes.append(" accesskey=\"").append(escapeAttribute(accessKey)).append("\" ");
                }

                sbLinkedCodes.append(" title=\"").append(escapeAttribute(hrefs[i])).append("\"");                
				sbLinkedCodes.append(" alt=\"").append(escapeAttribute(hrefs[i])).append("\"");                
				sbLinkedCodes.append(" shape=\"rect\"");
				sbLinkedCodes.append(" coords=\"").append(rects[i].x).append(',').
                    append(rects[i].y).append(',').
                    append(rects[i].x + rects[i].width - 1).append(',').
                    append(rects[i].y + rects[i].height - 1).append("\"").
					append(" target=\"_").append(el.getPropertyByName("target").getObject()).append("\">");

				writeBuffer(sbLinkedCodes);
                decreaseIndent();
                newLine();
            } //end for
			write("</map>");
        } //end if

		decreaseIndent();
        newLine();
        drawContainerFooter();
    }

}
