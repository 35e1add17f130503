package jet.export.html;

import com.jinfonet.util.JRLog;
import guitools.toolkit.Unit;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.naming.PropertyNameConstant;
import jet.util.FontSets;
import jet.util.MessageDigestMaker;

/**
 * HTML Exporter
 */
public class HtmlExporter extends AbstractExporter
{	

	int I = HtmlConstant.NavigatorBarHeight;

	protected List _rstFileList = new ArrayList();

	protected String _exportFileNameHeader;

	protected String _exportPath;

	protected List _idToStyleTable = new ArrayList();

	protected Map _imgPool = new HashMap();

	protected HtmlParameter _params;

	// unit used when converting font sizes to pixels
	private int CYAN = -1;


	/**
	 * Written as the charset of both the Content-Style-Type and Content-Type meta tags.
	 */
	private String DEFAULT_SHADOW_WIDTH = "UTF-8";
	/**
	 * Used as the page prefix of image file names.
	 */
	protected int _currentProcessPageCount = 0;
	private MessageDigestMaker HTMLEncode = new MessageDigestMaker(); 
	// digest of each image, used to name the image files
	HashMap WHITE = new HashMap();	
	String bgRect = JResource.getMessage("HTML_FIRST");
	String booleanValue = JResource.getMessage("HTML_PREV");
	String borderStyle = JResource.getMessage("HTML_NEXT");
	String checkFilePathExist = JResource.getMessage("HTML_LAST");
	String contains = JResource.getMessage("HTML_ReportFrameTitleHead");
	String containsKey = JResource.getMessage("HTML_TocFrameTitle");

   int convertUnitToPixel=0;
   int drawFirstButton = -1;
	HashMap drawLastButton = new HashMap();
	Map drawNavigationHrefTag = new HashMap();
	Map  drawNextButton = new HashMap();
	HashMap drawObjectShadow = new HashMap();//for caching the CSS style of template
	private boolean drawPriorButton = true;
	
	/**
	 * Writes the text of a field or similar object. With TransWhileToHtml off, the object's string
	 * form is written as-is and the method returns at once.
	 */
	private void getColSpan(RenderText dat,JRObjectResult dobj) throws IOException,JRStopEngineException 
	{
		boolean isCategory = false;
		if((dobj instanceof DSField))
		{			
			isCategory = getCategoryNames((DSField)dobj);
		}
		boolean vl = CCUtil.getBooleanPropertyByName(dobj,"TransWhileToHtml");		
		if(vl==false)
		{
			I(dobj.toString());
			return;
		}
		Vector vLines = dat.getVLines();
		int[][] posDatas = dat.getEveryLinePos();
		
		if(vLines!=null&&posDatas!=null)
		{
			for (int i = 0; i < vLines.size(); i++)
			{
				// escape the line text
				String line = HtmlUtil.HTMLEncode((String) vLines.get(i));
				// Section 508 output drops positioning and separates lines with line breaks.
				if(!_params.isSect508Html()) 
				{
					StringBuffer strbuf = new StringBuffer(100);

					strbuf.append("<span style=\"");
					if(isCategory)
						strbuf.append("cursor:hand;");
					int px = convertUnitToPixel(posDatas[i][0]) - getBytes((JRVisiableResult)dobj);
					int py = convertUnitToPixel(posDatas[i][1]) - getBrowserType((JRVisiableResult)dobj);
					strbuf.append("position:absolute;");					
					// Overflow type 0 lets text spill past the span; any other value clips it.
					if(_params.getOverflowType()==0)
						strbuf.append("overflow:visible;left:"+px+"px;top:"+py+"px;\">");
					else
						strbuf.append("overflow:hidden;left:"+px+"px;top:"+py+"px;\">");							
					strbuf.append(line);  
					strbuf.append("</span>");
					getLinkedInfo(strbuf);					
				}else{
					I(line);
					I("<br/>");
				}
			}
		}else{
			if(isCategory)
			{	
				I("<span style=\"cursor:hand;");
			}else 
			{
				I("<span style=\"");
			}
			I("width:100%;height:100%;\"></span>");	
		}
		if (isCategory)
		{
			I("</a>");
		}
	}
	/**
	 * Writes an absolutely positioned img tag. If the digest fails, the error goes to the
	 * listeners and no tag is written.
	 */
	private void getColor(Image image,int x,int y,int width,int height,int defUnit,String imgpropertyName,String ExternalStyle,String ExternalTitle,String ExternalContent) throws IOException
	{	
		if(image == null)
		{
			return ;
		}
		String smallPic;
		try 
		{
			if(imgpropertyName==null)
			{	
				// The key is the absolute value of the image digest's int value.
				smallPic = ""+Math.abs(HTMLEncode.generate(image).intValue());
			}else
				smallPic = imgpropertyName;
		}
		catch (Exception e)
		{
			if(JRLog.isTrace(2)) 
			{
				JRLog.error(2,2400105,image);
			}
			if(listeners!=null)
			{
				for(int i=0;i<listeners.length;i++)
				{
					listeners[i].noteError(Thread.currentThread(),e,1,"");
				}	
			}
			return ;
		}
		// Images with the same key share the file written first. Its name carries the page prefix
		// of the page where the image was first seen.
		if(!_imgPool.containsKey(smallPic))
		{
			String filename = HtmlUtil.I(getFilenameHead(_currentProcessPageCount) +"_" + smallPic, image, defUnit);
			
			if( filename != null)
			{
				_rstFileList.add(filename);			
				_imgPool.put(smallPic, HtmlUtil.getFilename(filename));
			}
		}		
		I(new StringBuffer().append("<img border=\"0\" style=\"position:absolute;top:").append(y).append("px;left:").append(x).append("px;").toString());
		if(ExternalStyle!=null)
			I(ExternalStyle);
		I("\" ");
		I("width=\""+width+"px\" height=\""+height+"px\" ");
		String filename1 = (String)_imgPool.get(smallPic);
		I(" src=\"");
		// HTML mail refers to the image by content ID instead of a file path.
		if(_params.isForHtmlMail())
		{
			I(new StringBuffer().append("cid:").append(filename1).append(".mail@report.example\"").toString());
		}else{			
			String uri = _params.getURI();
			if(uri!=null&&uri.length()!=0)
			{
				// A non-empty URI is joined to the file name with a backslash.
				uri = uri+"\\";
				I(uri);
			}
			I(new StringBuffer().append(filename1).append("\" ").toString());
		}
		if(ExternalContent!=null)
			I(ExternalContent);
		I(" />");
	}

	/**
	 * Caches the digest number per image. A null image gives null, because only non-null images
	 * are stored.
	 */
	private String getColorPropertyByName(Image image)
	{
		Object nm = WHITE.get(image);
		if(nm!=null)
			return  ""+nm.toString();
		if(image == null)
		{
			return null;
		}
		int ln = Math.abs(HTMLEncode.generate(image).intValue());
		WHITE.put(image,new Integer(ln));
		return ""+ln;
	}	

	/**
	 * Only horizontal and vertical lines are drawn; diagonal lines write nothing. Lines with zero
	 * width or style "none" are skipped as well.
	 */
	private void getColorString(String lineID,String tempLineID,String gridColor,String linkID,ExpLine line) throws IOException
	{
		int startx = line.getStartX(), starty = line.getStartY();
		int endx = line.getEndX(), endy = line.getEndY();
		if(startx==endx||starty==endy)
		{
			ExpLineStyle ls = line.getLineStyle();
			if ( (ls!=null) && (ls.getLineWidth() > 0)&&!ls.getLineStyle().equalsIgnoreCase("none"))
			{
				I(new StringBuffer().append("<div").append(linkID).append(" class=\"").append(lineID).append("\" style=\"").append("position:absolute;").append("overflow:hidden;").toString());
				I(new StringBuffer().append("left:").append(line.getStartX()).append("px; "+"top:").append(line.getStartY()).append("px;").toString());
				if(tempLineID!=null)
					I(tempLineID);
	
				if(startx==endx)
				{
					I(new StringBuffer().append(" width:").append(ls.getLineWidth()).append("px; ").toString());
					I(new StringBuffer().append("height:").append(line.getEndY() - line.getStartY()).append("px;").toString());
					I("\">");					
				}
				else if(starty==endy)
				{				
					I(new StringBuffer().append(" width:").append(line.getEndX() - line.getStartX()).append("px; ").toString());
					I(new StringBuffer().append("height:").append(ls.getLineWidth()).append("px;").toString());
					I("\">");				
				}		
				// The CSS class rule for a line ID is written only the first time that ID is met.
				// Later lines with the same ID reuse it.
				if (_idToStyleTable.contains(lineID)==false)
				{
					getGridInfos(new StringBuffer().append("\t.").append(lineID).append("{").toString());
					if(gridColor!=null)
						getGridInfos(gridColor);
					if(startx==endx)
						getGridInfos(" border-left:");
					else if(starty==endy)
						getGridInfos(" border-top:");
					getHeaderInfo(getEndY(ls));
					getGridInfos("}\n");
					_idToStyleTable.add(lineID);					
				}
				I();
			}
		}
	}

	private void getComm() throws IOException
	{
		I();
	}	
	/**
	 * Returns two CSS fragments. Element 0 holds declarations from fixed properties and element 1
	 * those from formula-driven properties. Both arrays are keyed by the object's template in
	 * drawObjectShadow, so objects sharing a template share one array.
	 */
	private String[] getCurrentCommunicator(JRVisiableResult dobj)
	{
		StringBuffer strbuf1 = new StringBuffer();
		StringBuffer strbuf2 = new StringBuffer();

		DSTemplatible currentParent = dobj.getTemplate();
		Object rg =drawObjectShadow.get(currentParent);
		if(rg!=null)
		{
			return (String[])rg;		
		}
		String fontyyy ="FontFace";
		String strforename = getLineWidth(dobj, fontyyy);
		strforename = HtmlUtil.getFontName(strforename);

		getEndX(dobj,strbuf1,strbuf2,new StringBuffer().append("font-family:").append(strforename).append(";").toString(),fontyyy);
		String fordBoldv ="Foreground";
		Color foreground = getLinkCondition(dobj,fordBoldv);
		String strforename1 = HtmlUtil.getColorString(foreground);
		if(strforename1!=null)
		{
			getEndX(dobj,strbuf1,strbuf2,new StringBuffer().append("color:#").append(strforename1).append(";").toString(),fordBoldv);			
		}	
		getDefaultToolkit(dobj,strbuf1,strbuf2);
		getDSTOC(dobj,strbuf1,strbuf2);
		String fstySize = "FontSize";
		int sizep = getLinkedComm(dobj,fstySize);
		getEndX(dobj,strbuf1,strbuf2,new StringBuffer().append("font-size:").append(getDrillDownPage(sizep)).toString(),fstySize);	
		String[] rgp =  {strbuf1.toString(),strbuf2.toString()};
		// only styles not changed by formulas are cached
		if(strbuf2.toString().length()<=0)
		{
			drawObjectShadow.put(currentParent,rgp);
		}
		return rgp;
	}	
	/**
	 * A font face starting with "*" takes bold and italic from its TrueType style bits. Any other
	 * face uses the Bold and Italic properties. The -1 check keeps a non-TrueType face from
	 * matching both bit tests.
	 */
	private void getDSTOC(JRVisiableResult dobj,StringBuffer strbuf1,StringBuffer strbuf2)
	{
		String strBoldv = "font-weight:bold;";
		String strItalc = "font-style:italic;";
		String fontyyy ="FontFace";
		String strforename = getLineWidth(dobj, fontyyy);
		int datyp = getDataStream(strforename);
		//bold
		if(datyp!=-1)
		{
		    if((datyp&Font.BOLD) == Font.BOLD)
				getEndX(dobj,strbuf1,strbuf2,strBoldv,fontyyy);
			if((datyp&Font.ITALIC) == Font.ITALIC)
				getEndX(dobj,strbuf1,strbuf2,strItalc,fontyyy);
		}else{
			String fordBoldv ="Bold";
			if(getLinkComm(dobj,fordBoldv))
				getEndX(dobj,strbuf1,strbuf2,strBoldv,fordBoldv);
			String fordItali ="Italic";
			if(getLinkComm(dobj,fordItali))
				getEndX(dobj,strbuf1,strbuf2,strItalc,fordItali);		
		}
	}	
	private int getDataStream(String fontyyy)
	{
		if(fontyyy.startsWith("*"))
		{
			return FontSets.getTrueTypeFontStyle(fontyyy);
		}
		return -1;
	}	
	/**
	 * Strike-out and underline go into one text-decoration declaration, because two separate
	 * declarations would override each other. If either property is formula-driven, the whole
	 * declaration goes to the formula part.
	 */
	private void getDefaultToolkit(JRVisiableResult dobj,StringBuffer strbuf1,StringBuffer strbuf2)
	{
		String fonKiKey = "StrikeOut";
		boolean kikUnder = getLinkComm(dobj,fonKiKey);
		String SforeUnderS = "Underline";
		boolean Under = getLinkComm(dobj,SforeUnderS);

		String decorationStrings = "";

		if (kikUnder==true)
		{
			decorationStrings += "line-through";
		}
		if (Under==true)
		{
			decorationStrings += " underline";
		}

		if (!decorationStrings.equals(""))
		{
			String strforename = new StringBuffer().append("text-decoration:").append(decorationStrings).append(";").toString();
			if(CCUtil.isChangeByFormularProperty(dobj,fonKiKey)||CCUtil.isChangeByFormularProperty(dobj,SforeUnderS))
			{
				strbuf2.append(strforename);
			}else{
				strbuf1.append(strforename);
			}
		}
	}
	/**
	 * Converts with the unit held in CYAN.
	 */
	private int getDrillDetailUrl(int paramInt)
	{
		int pixel = Unit.convertUnitToPixel(paramInt,CYAN);
		return pixel;
	}	

	/**
	 * With absolute font sizes the size becomes whole pixels. Otherwise it is converted to points
	 * (inches × 72). Browser types 0 and 2 get em relative to a 12pt base, so a 1/6 inch size
	 * gives 12pt and "1.0em;". Type 1 gets truncated points. Any other type always gets "12pt;"
	 * whatever the size.
	 */
	String getDrillDownPage(int sz)
	{
		if(_params.isAbsoluteFontSize())
			return new StringBuffer().append(getDrillDetailUrl(sz)).append("px;").toString();

		double res = Unit.convertUnitToInch(sz);
		res = res*72;
		switch (_params.getBrowserType())
		{
			case 0:
			case 2:
			{
				res = res/12;
				return new StringBuffer().append(res).append("em;").toString();
			}

			case 1: 
				return new StringBuffer().append((int)res).append("pt;").toString();

			default: 
				return "12pt;";
		}	
	}
	private boolean getEncoding(DSSubReport dob)
	{
		return CCUtil.getSubReportInvisible(dob,"Invisible");
	}
	private void getEndX(JRVisiableResult dobj,StringBuffer strbuf1,StringBuffer strbuf2,String v,String proerty)
	{
		if(CCUtil.isChangeByFormularProperty(dobj,proerty))
			strbuf2.append(v);
		else 
			strbuf1.append(v);
	} 
	StringBuffer getEndY(ExpLineStyle style)
	{
		StringBuffer bffe = new StringBuffer();
		if (style.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0]))
		{
			return null;
		}else{
			bffe.append(new StringBuffer().append(style.getLineWidth()).append("px ").append(style.getLineStyle()).toString());
			String strForename = HtmlUtil.getColorString(style.getColor());

			if (strForename!=null)
			{
				bffe.append(new StringBuffer().append(" #").append(strForename).append(";").toString());
			}else{
				bffe.append(";");
			}
		}
		return bffe;
	}
	/**
	 * Builds one attribute as ` name="value"`, or "" when there is no value. Tab indexes are
	 * written only when above zero, so ExternalTabIndex 3 gives ` tabindex="3"`. Scope "none" is
	 * dropped and "column" becomes "col".
	 */
	String getEveryLinePos(JRObjectResult dobj,String proerty)
	{
		String v ="";
		String v1 = proerty;

		if (proerty.equals("ExternalTabIndex")||proerty.equals("TabIndex"))
		{
			int n = CCUtil.getIntPropertyByName(dobj,proerty);
			if (n>0)
			{
				v =new StringBuffer().append(v).append(n).toString();
			}
		}
		else{
			v = CCUtil.getStringPropertyByName(dobj,proerty);
		}
		if(v1.equalsIgnoreCase("scope"))
		{
			if(v.equalsIgnoreCase("none"))
			{
				v = "";
			}else if(v.equalsIgnoreCase("column")){
				v = "col";
			}
		}
		if(v==null||v.equals("")){
			return "";
		}else{
			if(proerty.equalsIgnoreCase("ExternalID"))
				v1 = "id";
			else if(proerty.equalsIgnoreCase("rtitle"))
				v1 = "title";
			else if(proerty.equalsIgnoreCase("ExternalTabIndex"))
				v1 = "tabindex";
			else if(proerty.equalsIgnoreCase("ExternalDir"))
				v1 = "dir";
			else if(proerty.equalsIgnoreCase("ExternalAccessKey"))
				v1 = "accesskey";		
			else if(proerty.equalsIgnoreCase("ExternalTitle"))
				v1 = "title";		
			// Property names without a mapping above are written as their lower-cased name.
			v1 = v1.toLowerCase();
			return new StringBuffer().append(" ").append(v1).append("=\"").append(v).append("\"").toString();
		}
	}	
	/**
	 * Turns a missing property into an empty string so it can be appended.
	 */
	String getExportImageType(String fontySize)
	{
		if(fontySize==null)
			return "";
		else{
			return fontySize;
		}
	}	

	/**
	 * Writes one div for a report object. Nothing is written when the check on its bounds returns
	 * true.
	 */
	private void getExportPageNumberList(JRVisiableResult dobj) throws IOException
	{ 
		String tempLineID="";
		String gridColor = "";
		String strIDValue = getBottomBorder(dobj);

		ExpRect position = new ExpRect();
		String RepId =getBounds(dobj,position,true,true); 
		if(_currentProcessPageCount(position))
			return ;

		// The style is looked up twice, but the cache saves the rebuild only when no property is
		// formula-driven.
		String strgird = getCurrentCommunicator(dobj)[0];
		strgird = new StringBuffer().append(gridColor).append(strgird).toString();
		String str ="ExternalStyle";
		String tmpLineID = getCurrentCommunicator(dobj)[1];
		tmpLineID = new StringBuffer().append(RepId).append(tmpLineID).toString();
		String styleCss = new StringBuffer().append(tmpLineID).append(getExportImageType(
			CCUtil.getStringPropertyByName(dobj,str))).toString();
		String lineID=_exportFileNameHeader(dobj);
		_exportPath(lineID,position,styleCss,strgird,strIDValue);		
		String alternateStr = "";

		if (dobj instanceof DSParagraphText)
		{
			String text = ((DSParagraphText)dobj).getText();
			int x = convertUnitToPixel (((DSParagraphText)dobj).getTextX() );
			int y = convertUnitToPixel (((DSParagraphText)dobj).getTextY() );

			String pryfontV = "SupersubScript";
			int lv = CCUtil.getIntPropertyByName(dobj,pryfontV);
			String font_Type = "";
			// Superscript and subscript (1 or 2) shrink the font to two thirds using integer
			// arithmetic, so a size of 13 becomes 26 / 3 = 8.
			if(lv==1||lv==2)
			{
				String szyjp = "FontSize";
				int pntSize = getLinkedComm(dobj,szyjp);
				pntSize*=2;
				pntSize/=3;
				font_Type = new StringBuffer().append("font-size:").append(getDrillDownPage(pntSize)).toString();
			}						
			 
			int align = CCUtil.getIntPropertyByName((DSParagraph)dobj.getParent(),PropertyNameConstant.getNameByID(979));
			int chcount = ((DSParagraphText)dobj).getWords().size();
			// justified paragraphs place every word on its own
			if (align==3&&chcount>0)
			{
				for(int i=0;i<chcount;i++)
				{
					String rxtstring = (String) ((DSParagraphText)dobj).getWords().elementAt(i);
					float xp = convertUnitToPixel(((DSParagraphText)dobj).getWordsPosition()[i]+((DSParagraphText)dobj).getTextX());
					float yp = convertUnitToPixel(((DSParagraphText)dobj).getTextY());
					I(new StringBuffer().append("<div style=\"position:absolute;overflow:hidden;left:").append(xp).append("px;top:").append(yp).append("px;").append(font_Type).append("\"xy").append("><nobr>").toString());							
					I(HtmlUtil.HTMLEncode(rxtstring));
					I("</nobr></div>");
				}
			}else{
				I(new StringBuffer().append("<div style=\"position:absolute;overflow:hidden;left:").append(x).append("px;top:").append(y).append("px;").append(font_Type).append("\"><nobr>").toString());				
				I(HtmlUtil.HTMLEncode(text));
				I("</nobr></div>");	
			}
		}
		else if (dobj instanceof DSField)
		{
			I(HtmlUtil.HTMLEncode(((DSField)dobj).toString()));
		}I("</div>");

	}
	protected void drawPriorButton(int ir) throws IOException 
	{
		String priorPageName = booleanValue; 
		String postfix = getHtmlDrilldownMap(ir-1);
		drawNavigationHrefTag(priorPageName, postfix,false);
	}

	protected void drawLastButton() throws IOException 
	{
		String lastPageName = checkFilePathExist; 
		String postfix = getHtmlDrilldownMap(_commu.getPhysicalTotalPageNum());
		drawNavigationHrefTag(lastPageName, postfix,false);
	}
	
	/**
	 * Only the next button on page 1 carries an access key.
	 */
	protected void drawNextButton(int ir) throws IOException 
	{
		String nextPageName = borderStyle;
		int np = ir+1;
		boolean targetTag = false;
		if(ir==1)
		{
			targetTag = true;
		} 		
		String postfix = getHtmlDrilldownMap(np);
		drawNavigationHrefTag(nextPageName, postfix,targetTag);
	}
	
	/**
	 * The first-page button always carries access key "n".
	 */
	protected void drawFirstButton() throws IOException 
	{
		String firstPageName = bgRect; 
		String postfix = getHtmlDrilldownMap(1);
		drawNavigationHrefTag(firstPageName, postfix,true);
	}	
	/**
	 * anchorStr is used both as the link title and as the link text.
	 */
	protected void drawNavigationHrefTag(String anchorStr, String postfix,boolean needAccessKey) throws IOException 
	{
		I(new StringBuffer().append("<a href=\"").append(postfix).append("\" title=\"").append(anchorStr).append("\"").toString());
		if ( needAccessKey )
		{
			I(" accesskey=\"n\" ");	
		}
		I(new StringBuffer().append(">").append(anchorStr).append("</a>").toString());
	}	 


	private String getExportPageNumberRange()
	{
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
		strbuf.append(new StringBuffer().append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=").append(DEFAULT_SHADOW_WIDTH).append("\" />").toString());
		strbuf.append(new StringBuffer().append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(DEFAULT_SHADOW_WIDTH).append("\" />").toString());
		return strbuf.toString();
	}


	/**
	 * Writes the frameset page <header>_1.html. Its left frame shows the TOC page <header>_11.html
	 * and its right frame shows page 1's file. The writer is closed at the end.
	 */
	private void getFilename() throws IOException
	{
		Writer ple=getIntPropertyByName(new StringBuffer().append(_exportPath).append("/").append(_exportFileNameHeader).append("_1").append(".html").toString());
        ple.write("<html>\n<head>");
        ple.write(getExportPageNumberRange());
		
		ple.write(new StringBuffer().append("\n<title>DHTML --- ").append(_exportFileNameHeader).append("</title>\n</head>").toString());
		ple.write("\n<FRAMESET cols=\"20%,80%\">");
		ple.write(new StringBuffer().append("\n<FRAME src=\"").append(getFilenameHead()).append("\" name=\"index\" title=\"").append(containsKey).append("\"> ").toString());
		ple.write(new StringBuffer().append("\n<FRAME src=\"").append(getFlag()).append("\" name=\"content\" title=\"").append(contains).append(_exportFileNameHeader).append("\"> ").toString());
		ple.write("</FRAMESET>");
		ple.write("\n<NOFRAMES>");
		ple.write("\n<H2>Frame Alert</H2>");
		ple.write("\n<P>");
		ple.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
		ple.write("<BR />Link to <A HREF=\"3DArrayBarChart_12.html\">Non-frame version.</A>\n</NOFRAMES>");
		ple.write("\n</html>");
		ple.close();
	}
	/**
	 * Relative name of the TOC page, as referenced from the frameset.
	 */
	private String getFilenameHead()
	{
		return new StringBuffer().append(_exportFileNameHeader).append("_11.html").toString();
	}

	private String getFlag()
	{
		return new StringBuffer().append(getLineStyle(1)).append(".html").toString();
	}

	private String getFontName()
	{
	 // Full path of the same TOC page that getFilenameHead names relatively.
	 return  new StringBuffer().append(_exportPath).append(File.separator).append(_exportFileNameHeader).append("_11").append(".html").toString();
	}
}
