package jet.export.html;

import com.jinfonet.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

public class HtmlExporter extends AbstractExporter {
	int I = HtmlConstant.NavigatorBarHeight;
	protected StringBuffer _cssBuffer;
	protected List _rstFileList = new ArrayList();
	protected String _exportFileNameHeader;
	protected String _exportPath;
	protected Map _styleTable = new HashMap();
	protected HtmlParameter _params;

	private int CYAN = -1;
	private String DEFAULT_SHADOW_WIDTH = "UTF-8";
	private String HtmlBorderName = "";
	private int LINKTAGET = 0;
	BufferedWriter D;
	int convertUnitToPixel = 0;
	int drawPageNavigator = 0;
	private boolean drawPriorButton = true;
	private boolean getFullGroupValue(int pageIndex) {
		if ((_params.getExportPageNumberList() == null)
				& (_params.getExportPageNumberRange() == null))
			return true;
		int effLength = 0;
		if (_params.getExportPageNumberList() != null)
			effLength = _params.getExportPageNumberList().length;
		for (int i = 0; i < effLength; i++) {
			if (pageIndex == _params.getExportPageNumberList()[i])
				return true;
		}
		effLength = 0;
		if (_params.getExportPageNumberRange() != null)
			effLength = _params.getExportPageNumberRange().length;
		int range1 = 0;
		int range2 = 0;
		for (int i = 0; i < effLength; i++) {
			range1 = _params.getExportPageNumberRange()[i][0];
			range2 = _params.getExportPageNumberRange()[i][1];
			if (pageIndex >= range1 && pageIndex <= range2)
				return true;
		}
		return false;
	}
	StringBuffer getGraphics(JRVisiableResult resultObj, ExpRect rect) {
		StringBuffer buf = new StringBuffer();

		if (resultObj instanceof DSParagraphText)
			return buf;
		else if(resultObj instanceof DSTable||resultObj instanceof DSColumn){
			if(getLinkComm(resultObj,"ShowBorder"))
			rect.setBorderStyle(1,Color.BLACK,1);
		}else if(resultObj instanceof DSField){
			int lineWidth=convertUnitToPixel(getLinkedComm(resultObj, "BorderWidth"));
			Color lineColor=getLinkCondition(resultObj, "BorderColor");
			boolean isChange = false;
			if (CCUtil.isChangeByFormularProperty(resultObj, "BorderWidth")
					|| CCUtil.isChangeByFormularProperty(resultObj, "BorderColor")) {
				isChange = true;
			}
			int lineType=getLinkedComm(resultObj, "TopLine");
			if (isChange
					|| CCUtil.isChangeByFormularProperty(resultObj, "TopLine"))
			{
				StringBuffer endY=getEndY(new ExpLineStyle(lineWidth,lineColor,lineType));
				if(endY!=null)
				buf.append("border-top").append(":").append(endY);
			}
			else
				rect.setTopBorder(lineWidth,lineColor,lineType);

			lineType=getLinkedComm(resultObj, "LeftLine");
			if (isChange
					|| CCUtil.isChangeByFormularProperty(resultObj, "LeftLine"))
			{
				StringBuffer endY=getEndY(new ExpLineStyle(lineWidth,lineColor,lineType));
				if(endY!=null)
				buf.append("border-left").append(":").append(endY);
			}
			else
				rect.setLeftBorder(lineWidth,lineColor,lineType);

			lineType=getLinkedComm(resultObj, "BottomLine");
			if (isChange
					|| CCUtil.isChangeByFormularProperty(resultObj, "BottomLine"))
			{
				StringBuffer endY=getEndY(new ExpLineStyle(lineWidth,lineColor,lineType));
				if(endY!=null)
				buf.append("border-bottom").append(":").append(endY);
			}
			else
				rect.setBottomBorder(lineWidth,lineColor,lineType);

			lineType=getLinkedComm(resultObj, "RightLine");
			if (isChange
					|| CCUtil.isChangeByFormularProperty(resultObj, "RightLine"))
			{
				StringBuffer endY=getEndY(new ExpLineStyle(lineWidth,lineColor,lineType));
				if(endY!=null)
				buf.append("border-right").append(":").append(endY);
			}
			else
				rect.setRightBorder(lineWidth,lineColor,lineType);
		}else{
			String[] lineNameArray = {
					"TopLine",
					"LeftLine",
					"BottomLine",
					"RightLine"
			};
			String[] thickNameArray = {
					"border-top-width",
					"border-left-width",
					"border-bottom-width",
					"border-right-width"
			};
			String[] colorNameArray = {
					"border-top-color",
					"border-left-color",
					"border-bottom-color",
					"border-right-color"
			};
			int index = 0;
			int len = lineNameArray.length;
			int topIndex = index++;
			int leftIndex = index++;
			int bottomIndex = index++;
			int rightIndex = index++;

			int[] lineStyle = new int[len];
			int[] lineThickness = new int[len];
			Color[] lineColor = new Color[len];
			boolean isChange = false;

			index = len;
			while (--index >= 0) {
				lineStyle[index] = getLinkedComm(resultObj, lineNameArray[index]);
				lineThickness[index] = convertUnitToPixel(getLinkedComm(resultObj, thickNameArray[index]));
				lineColor[index] = getLinkCondition(resultObj, colorNameArray[index]);
				if (CCUtil.isChangeByFormularProperty (resultObj, lineNameArray[index])
						|| CCUtil.isChangeByFormularProperty (resultObj, thickNameArray[index])
						|| CCUtil.isChangeByFormularProperty (resultObj, colorNameArray[index])) {
					isChange = true;
				}
				if (isChange)
				{
					StringBuffer endY=getEndY(new ExpLineStyle(lineThickness[index],lineColor[index],lineStyle[index]));
					if(endY!=null)
					buf.append(HtmlConstant.HtmlBorderName[index]).append(":").append(endY);
				}
				isChange = false;
			}

			rect.setTopBorder(lineThickness[topIndex], lineColor[topIndex], lineStyle[topIndex]);
			rect.setLeftBorder(lineThickness[leftIndex], lineColor[leftIndex], lineStyle[leftIndex]);
			rect.setRightBorder(lineThickness[rightIndex], lineColor[rightIndex], lineStyle[rightIndex]);
			rect.setBottomBorder(lineThickness[bottomIndex], lineColor[bottomIndex], lineStyle[bottomIndex]);
		}

		if(resultObj instanceof DSSection&&rect.getBottomBorder().getLineWidth()<=0){
			if(getLinkComm(resultObj,"ShowBottomLine"))
			rect.setBottomBorder(1,Color.BLACK,1);
		}
		return buf;
	}
	void getGridInfos(String stylePropertyStr){
		 _cssBuffer.append(stylePropertyStr);
	}
	void getHeaderInfo(StringBuffer resultBuf) {
		getGridInfos(resultBuf.toString());
	}
	void I() throws IOException{
		I("</div>");
	}
	 private String getHeight(int pageNum)
	  {
	    String FileHead = "";

	    String title = this._params.getTitle();

	    if (title == null) {
	      FileHead = this._exportFileNameHeader;
	    }
	    else if (title.lastIndexOf('_') != -1) {
	      FileHead = title.substring(0, title.lastIndexOf('_'));
	    }
	    else {
	      FileHead = title;
	    }

	    if (this._params.IsExportToMultiFiles()) {
	      FileHead = FileHead + "_" + pageNum;
	    }

	    return FileHead;
	  }
	 void getHreflangs() throws IOException {
		 drawPageNavigator++;
		 Z();
	 }
	 void getHtmlBgColorTags() {
			drawPageNavigator--;
	}
	 void Z() throws IOException {
			if (drawPriorButton) {
				I("\n");
				for (int i = 0; i < drawPageNavigator; i++) {
					I("\t");
				}
			}
		}
	 void I(String text) throws IOException {
			D.write(text);
		}
	  private String getHtmlDrilldownMap(int pageIndex) {
		  if(!(_params.IsExportToMultiFiles())){
			  return new StringBuffer().append("#").append(getHtmlFileNameHeader(pageIndex)).toString();
		  }
		  else{
			  return I(pageIndex);
		  }
	  }
	  String I(int pageIndex){
		  return new StringBuffer().append(getLineStyle(pageIndex)).append(".html").toString();
	  }
	  private String getHtmlFileNameHeader(int pageIndex){
		  return new StringBuffer().append("page_").append(pageIndex).toString();
	  }
	  void getHyperLinkAreas(int x,int y) throws IOException{
		 String fontName="Arial Narrow";
		 int beginX=0;
		 int beginY=0;
		 for(int i=0;i<3;i++){
			 beginX=x+Unit.convertInchToPixel(0.5+3*i);
			 String id="evaluation"+i;
			 if(_styleTable.get(id)==null){
				 StringBuffer headCss=new StringBuffer(256)
				 .append("\n#").append(id).append("0{\n\tleft:").append(beginX).append("px;\n\twidth:256")
				 .append("px;\n\theight:").append(Unit.convertInchToPixel(0.33)).append("px;");
				 headCss.append("\n\tfont-family:").append(fontName).append(";\n\ttext-align:center;\n\tfont-size:")
				 .append(20).append("pt;color:#").append(HtmlUtil.getColorString(Color.CYAN)).append("\n}");
				 headCss.append("\n#").append(id).append("1{\n\tleft:").append(beginX).append("px;\n\twidth:256")
				 .append("px;\n\theight:").append(Unit.convertInchToPixel(0.6)).append("px;");
				 headCss.append("\n\tfont-family:").append(fontName).append(";\n\ttext-align:center;\n\tfont-size:")
				 .append(12).append("pt;color:#").append(HtmlUtil.getColorString(Color.CYAN)).append("\n}");
				 getGridInfos(headCss.toString());
				 _styleTable.put(id,headCss.toString());
			 }
				 beginY=y+Unit.convertInchToPixel(0+2*i);
				 StringBuffer navigatorBar=new StringBuffer(512);
				 navigatorBar.append("<div id=").append(id).append("0")
				 .append(" style=\"").append("position:absolute;overflow:hidden;top:")
				 .append(beginY).append("px;").append("\">");
				 navigatorBar.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
				 navigatorBar.append("</div>");
				 beginY+=Unit.convertInchToPixel(0.4);
				 navigatorBar.append("<div id=").append(id).append("1")
				 .append(" style=\"").append("position:absolute;overflow:hidden;top:")
				 .append(beginY).append("px;").append("\">");
				 navigatorBar.append("\tto&nbsp;purchase&nbsp;contact&nbsp;")
				 .append(JResource.getMessage("Sale")).append("<br />");
				 navigatorBar
 				 .append("\t").append(JResource.getMessage("SalePhone"));
				 navigatorBar.append("&nbsp;<a href = \"http://").append(JResource.getMessage("homeURL")).append("\" title=\"").append(JResource.getMessage("homeURL"))
				 .append("\">").append(JResource.getMessage("homeURL")).append("</a>");
				 navigatorBar.append("</div>");

				 getHtmlBgColorTags();
				 Z();
				 I(navigatorBar.toString());
		 }
	 }
	 private List getHyperLinks(TOCNode tocNode, int pageIndex) {
			List hyperlinks = new ArrayList();
			TOCNode node = null;
			if (tocNode != null) {
				if (tocNode.getPage() == pageIndex) {
					hyperlinks.add(tocNode);
				}
				int len = tocNode.getNodeCount();
				for (int i = 0; i < len; i++) {
					node = (TOCNode) tocNode.getNode(i);
					hyperlinks.addAll(getHyperLinks(node, pageIndex));
				}
			}
			return hyperlinks;
		}
	 protected void writeMonitorLog(String text) {
		    if (JRLog.isTrace(5))
		      JRLog.trace(5, 5400101, text);
		  }
	 void getImage(int pageNum){
			writeMonitorLog(new StringBuffer().append(new Integer(pageNum)).append("/")
					.append(_commu.getPhysicalTotalPageNum()).toString());
	 }
	 class DrillDownPage {
		  DSPage I;

		  String Z;

		  int C;

		  String B;

		  DrillDownPage(DSPage page, String name, int index, String label)
		  {
		    this.I = page;
		    this.Z = name;
		    this.C = index;
		    this.B = label;
		  }
		}
	 public String getFullGroupValue(DSSection section, String fullName)
	  {
	    String result = null;
	    if ((section.getObjectType() == 515) || (section.getObjectType() == 518))
	    {
	      // group values along the path are separated by the BEL character
	      if (section.groupLevel < this.LINKTAGET)
	      {
	        int pos = -1;
	        for (int i = 0; i < section.groupLevel; i++) {
	          pos = this.HtmlBorderName.indexOf(7, pos + 1);
	        }
	        this.HtmlBorderName = ((pos > 0) ? this.HtmlBorderName.substring(0, pos) : "");
	      }
	      else if (section.groupLevel == this.LINKTAGET)
	      {
	        this.HtmlBorderName = this.HtmlBorderName.substring(0, this.HtmlBorderName.lastIndexOf(7));
	      }
	      this.HtmlBorderName = ((section.groupValue == null) ? this.HtmlBorderName + '\u0007' + "NULL" : this.HtmlBorderName + '\u0007' + section.groupValue.toString().trim());

	      this.LINKTAGET = section.groupLevel;
	      CharBinaryFormat bf = new CharBinaryFormat("XXXXXXXXX...");
	      result = bf.format(this.HtmlBorderName);
	      result = getImagePos(fullName + result, '\007', "_");
	    }
	    return result;
	  }
	 String getImagePos(String inputName, char pattern, String replace){
		 if (inputName == null) {
		      return "";
		    }
		    int pos = -1;
		    if ((pos = inputName.indexOf(pattern)) != -1) {
		      StringBuffer buf = new StringBuffer(inputName.length() + replace.length());
		      int beginIndex = 0;
		      do
		      {
		        buf.append(inputName.substring(beginIndex, pos++));
		        buf.append(replace);
		        beginIndex = pos;
		      }
		      while ((pos = inputName.indexOf(pattern, pos)) != -1);

		      buf.append(inputName.substring(beginIndex));

		      inputName = buf.toString();
		    }
		    return inputName;
	 }
	  private boolean getImageRankTitle(JRObjectResult result){
		  boolean result1=false;
		  if(result instanceof DSField){
			  DSField field=(DSField)result;
			  if(field.getObjectType() == 258){
				  result1=((DSDBField)field).getValue().getColDesc().isGroupable();
			  }
		  }else if(result instanceof DSChartPlatform){
			  if(((DSChartPlatform)result).getSection()!=null)
				  result1=true;
			  else
				  result1=false;
		  }
		return result1;
	  }
	  private int getImageSize(Communicator dsComm,JRVisiableResult resultObj) throws JRStopEngineException {
		    int commIndex = resultObj.getLinkComm();
		    if (commIndex != -1) {
		      Communicator comm = dsComm.getLinkedComm(commIndex);
		      if (comm != null) {
		        int linkPage = comm.getLinkedPage(resultObj.getLinkCondition());
		        if (linkPage >= 0)
		          return getImageType(dsComm,commIndex, linkPage);
		      }
		    }
		    return -1;
		  }
	  private int getImageType(Communicator dsComm,int linkComm, int linkPage)
	  {
	    int result = linkPage;
	    if ((linkComm != -1) || (linkPage != -1))
	    {
	      TreeIterater iterator = new TreeIterater(new CommNode(_commu), false);

	      Communicator comm = dsComm.getLinkedComm(linkComm);
	      CommNode node = null;
	      while ((node = (CommNode)iterator.next()) != null)
	      {
	        Communicator temp = node.getComm();
	        if (temp == comm) {
	          result = linkPage;
	          break;
	        }
	        linkPage += temp.getPageNum();
	      }
	      result = linkPage;
	    }
	    return result;
	  }
	  private String getInstName(String pageName)
	  {
	    return pageName + ".html";
	  }
	  private StringBuffer getInstance() {
			StringBuffer _pageNumberStyle = new StringBuffer(5 * 1024);
			_pageNumberStyle
					.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
			_pageNumberStyle
					.append("\t .")
					.append(HtmlConstant.hyperlinkID)
					.append("{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
			if (_params.isSect508Html()) {
				_pageNumberStyle
						.append("\t a:hover{background:highlight;color:highlighttext;}\n");
				_pageNumberStyle
						.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
			}
			return _pageNumberStyle;
		}
	  private Writer getIntPropertyByName(String pageFileName) throws IOException {
			_rstFileList.add(pageFileName);
			return new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(pageFileName), DEFAULT_SHADOW_WIDTH));
		}
	  String getLastPageURL(int pageNumber){
		  return new StringBuffer().append(getFilenameHead(pageNumber)).append(".html").toString();
	  }
	private void getLeftBorder() throws IOException {
		Writer fout = getIntPropertyByName(new StringBuffer().append(_exportPath)
	              	.append(File.separatorChar).append(_exportFileNameHeader).append(".css").toString());
	    fout.write(_cssBuffer.toString());
	    fout.close();
	}
	protected String getFilenameHead(int pageNumber) {
		String lineStyle = getLineStyle(pageNumber);
		return new StringBuffer().append(_exportPath).append(File.separatorChar)
				.append(lineStyle).toString();
	}
	private String getLineStyle(int pageNumber) {
		String lineStyle = _exportFileNameHeader;
		if (_params.isDhtml()) {
			lineStyle = new StringBuffer().append(lineStyle).append("_12")
					.toString();
		}
		if (_params.IsExportToMultiFiles() && pageNumber != 0)
			lineStyle = HtmlUtil.escapeFileName(new StringBuffer()
					.append(lineStyle).append("_").append(pageNumber)
					.toString());
		return lineStyle;
	}
	private String getLineWidth(JRObjectResult resultObject, String lineWidth)
	{
		return CCUtil.getStringPropertyByName(resultObject, lineWidth);
	}
	boolean getLinkComm(JRObjectResult resultObject,String propName){
		return CCUtil.getBooleanPropertyByName(resultObject, propName);
	}
    Color getLinkCondition(JRObjectResult resultObject, String propName){
    	return CCUtil.getColorPropertyByName(resultObject, propName);
    }
    int getLinkedComm(JRObjectResult resultObject, String propName){
    	return CCUtil.getIntPropertyByName(resultObject, propName);
    }
    protected int convertUnitToPixel(int value){
		return Unit.convertUnitToPixel(value, this.CYAN);
	}
    void getLinkedInfo(StringBuffer result) throws IOException{
		this.I(result.toString());
	}

    public Image getImageFromBytes(DbBinary bytes) {
		if (!bytes.isNull()) {
			byte imageSource[] = bytes.get();
			return Toolkit.getDefaultToolkit().createImage(imageSource);
		}
		return null;
	}
}
