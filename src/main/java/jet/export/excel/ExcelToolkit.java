/*
 * Gathers static helpers for Excel export: font lookup, export and position decisions for report
 * objects, long keys packed from two ints, image encoding, conversion of number formats to Excel
 * style, and shape properties. The helpers do not call each other except where keys are involved:
 * sortPair unpacks, reorders and repacks keys built by createKey. Shared state is limited to the
 * static digest maker and the font table in ExcelConstant.
 */
package jet.export.excel;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.ShapesInfo;
import jet.udos.JHyperLinkRslt;
import jet.util.FontSets;
import jet.util.JpegEncoder;
import jet.util.MessageDigestMaker;

/**
 * 这是整合了各种用到的功能而后形成的Toolkit 基本是static方法
 */
public class ExcelToolkit {

	private static MessageDigestMaker digestMaker = new MessageDigestMaker();

	public ExcelToolkit() {
	}

	/**
	 * 从一个字体名得到Excel中的字体名，比如Dialog 变成Arial；未登记的字体由FontSets决定并缓存
	 */
	public static synchronized String getFontName(String fontName) {
		// A missing or empty entry is resolved through FontSets with a plain 16-point font and
		// stored back, so later calls for that name skip FontSets.
		String str = (String) ExcelConstant.fontNames.get(fontName);  
		if (str == null || str.length() == 0) {
			str = FontSets.getFont(fontName, Font.PLAIN, 16).getName();
			ExcelConstant.fontNames.put(fontName, str);
		}
		return str; 
	} 
 
	public static synchronized boolean isExport(JRObjectResult xlsCell, boolean onlyShape)
	{ 
		boolean needExport = xlsCell instanceof JRVisiableResult ;
		boolean checkPos = false;
		boolean shape = false;
		if (xlsCell instanceof DSDBField){
			if (((DSDBField) xlsCell).getParent() instanceof DSParagraph 
				&& ((DSDBField) xlsCell).isParagraphSplitField())
				return false;  // paragraph split fields are not exported alone
		}
		// With onlyShape, a shape is exported and needs no size check. Without it, a shape goes
		// through the size check like any other object.
		if (onlyShape){
			shape = xlsCell instanceof DSShape; 
			if(shape){
				needExport = true;
				checkPos = true;
			}
		}
		if (needExport){
			if (!shape) {
				// Objects of type 33 or 37 are cast to DSSubReport, and one in an error state is
				// never exported.
				switch(xlsCell.getObjectType()){
					case 33:
					case 37:
						if(((DSSubReport)xlsCell).isError())
							return false;
				}
				if (xlsCell instanceof DSParagraph)
					checkPos = true;
				else{
					// Paragraphs skip this test; other objects need positive width and height, so
					// a field 0 high gets checkPos false.
					checkPos = ((JRVisiableResult) xlsCell).getWidth() > 0 
						&& ((JRVisiableResult) xlsCell).getHeight() > 0;
				}
			}
			boolean notExport = CCUtil.getBooleanPropertyByName(xlsCell, "Invisible");
			Boolean exportToXLS = CCUtil.getExportToXLS(xlsCell);
			// When ExportToXLS is unset, the object is exported whatever its Invisible flag or
			// size. When it is set, export also needs Invisible false and checkPos true.
			if (exportToXLS==null) /*未设置时默认导出*/
				needExport = true;
			else needExport = exportToXLS && !notExport && checkPos;			
		}
		return needExport;
	} 
 
	/** 设计相对位置*/
	public static synchronized int getY(JRVisiableResult obj, int fistLine){
		if (obj.getParent() instanceof DSPage)
			return obj.getY();
		if (obj instanceof DSSection){ 
			DSSection xlsSec = (DSSection) obj;
			JRObjectResult parent = (JRObjectResult)xlsSec.getParent(); 
			
			// Sections under a type-45 parent, or under an embedded type-33 parent, are measured
			// from the subreport's non-zero start location and clamped at 0: Y 120 with start 100
			// gives 20, and Y 90 gives 0.
			if ((parent.getObjectType() == 45) 
					|| (parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(obj, "Embedded"))){
				if (((DSSubReport)parent).getStartLocation() == 0){
					return obj.getY() - fistLine;
				}else{
					int offset = Math.max(0,xlsSec.getY() - ((DSSubReport)parent).getStartLocation());
					if (offset > 0){
						return offset;
					} else return 0;
				} 
			}else return obj.getY() - fistLine;						
		}else if (obj instanceof DSTable)
			return obj.getY(); 
		else {
			// Other objects are offset by fistLine only when their start Y position is 0;
			// otherwise the method returns 0.
			int offset = ((JRVisiableResult)obj).getStartYPos();
			if (offset == 0)
				return obj.getY() - fistLine; 
			else if (obj instanceof DSSection)
				return 0;
			else 
				return 0;
		}
	}
 
	// pack two integers into one long
	  public static long createKey(int start, int orderSeq){
	   // The first int fills the high 32 bits and the second is added below, e.g. createKey(2, 5)
	   // = 8589934597. The getFactor methods recover both values only when the second is not
	   // negative.
	   return ((long)start << 32) + orderSeq;
	}
	  
	  public static int getFactor1FromKey(long key){
	   return (int) (key >> 32);
	 }
	  
	  public static int getFactor2FromKey(long key){
	   return (int) key;
	}
	 
	public static byte[] encodeImg(Image image) throws IOException  
	{
		return new ImageEncoder().renderImageToPNG(image);
	}

	
	public static byte[] encodeImg2(Image image) throws IOException  
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes JPEG bytes into an in-memory stream, passing ExcelConstant.NOCOMPRESS to the
		// encoder.
		JpegEncoder jpeg = new JpegEncoder(image, ExcelConstant.NOCOMPRESS,out);
		jpeg.Compress();
		byte[] bytes = out.toByteArray();
		out.close();  
		
		return bytes;
		
	}
	 

	public static String trimSpace(String input){
		int index=0;
		// Each pass cuts out the run of spaces at index and searches again from the same place, so
		// every space is dropped: "a  b c" becomes "abc". Tabs stay.
		while ((index=input.indexOf(' ', index))!=-1){
			int count=1;
			int i=index+1;
			while (i < input.length() && input.charAt(i)==' '){
				++count;
				++i;
			}
			input = new StringBuffer().append(input.substring(0, index)).append(input.substring(index+count)).toString();
		}
		return input;
	}
	  
  	public static String checkFormat(String format, String pre,String suf){
  		if (Pattern.compile("[$]{1}[#]*[,]?[#]+").matcher(format).matches() )		
	  		format = ExcelConstant.NORMAL_BIGINT_FORMAT;
  		if (Pattern.compile("[$]{1}[#]*[,]?[#]+[.]{1}[0]*").matcher(format).matches() )
  			format= ExcelConstant.NORMAL_DECIMAL_FORMAT;
  	
  		int fsize= format.length();
  	
  		// A prefix as long as the format, or a suffix longer than it, leaves the format unchanged.
  		if (pre.length() >= fsize || suf.length() > fsize) 
	   		return format;  // pattern fault 
  	
  		if (fsize > 0){ 
  			// Prefixes and suffixes are cut here and re-added below in Excel's [$...] form.
  			// Prefixes holding '-' or '(' and suffixes holding '%' or ')' stay inside the format.
  			if (pre.length() != 0 && pre.indexOf('-') == -1 && pre.indexOf('(') == -1 ) 
  				format = format.substring(pre.length(), fsize);  	 
  			if (suf.length() != 0 && suf.indexOf('%') == -1 && suf.indexOf(')') == -1 ) 
  				format = format.substring(0,format.length()-suf.length());
  		} 

  		int possubtemp =  format.indexOf('.');
  		int possubtemp2 =  format.indexOf('0');
  		int sizetemp = format.length();
  		if (sizetemp > 0 ){
  			// Forces one mandatory digit. With no '.' and no '0', the last '#' becomes '0'. With a
  			// '.' but no '0', the character before the '.' becomes '0', so "#,###.##" becomes
  			// "#,##0.##".
  			if (possubtemp == -1 && possubtemp2 == -1){ 
  				int tp2 = format.lastIndexOf('#');				 
  				if (tp2 != -1) format = format.substring(0,tp2)+'0'+format.substring(tp2+1,sizetemp);
  			}else if (possubtemp != -1 && possubtemp2 == -1){ 
  				format = format.substring(0,Math.max(0,possubtemp-1))+'0'+format.substring(possubtemp,sizetemp);
  			}
  		} 
  		
  		// Worked case: format "$#,###" with prefix "$" becomes "$ ##,###", then " ##,###", then "
  		// ##,##0", and is returned as "[$$] ##,##0".
  		if (pre.length() != 0 && pre.indexOf('-') == -1 && pre.indexOf('(') == -1 )
  			format = "[$"+pre+']'+format;
  		if (suf.length() != 0 && suf.indexOf('%') == -1 && suf.indexOf(')') == -1 )
  			format = format+"[$"+suf+']';
  		return format;
}

  
  	public static  String checkFileName(String name, String fix ){	 
  		// The name "report" with fix ".xls" gives "report.xls"; "report.xls" is returned
  		// unchanged.
  		return  name.endsWith(fix) ? name : (new StringBuffer()).append(name).append(fix).toString();
	}

	public static synchronized ShapesInfo getShapeProp(final DSShape xlsShape, final ChartLocInfo loc) { 
		ShapesInfo shape = null;
		int objType = xlsShape.getObjectType();
		int shapeType = 1;
		int bST = 0;
		// Only object types with bit 0x10 set produce a shape; other types return null.
		if ((objType & 0x10) == 0x10) {
			Color createColor = null;
			int bC = -1;
			int bC2 = 0;
			Color borderColor;
			float lineWidth; 
			int borderStyle;
			// Type 22 is read through its Line* properties and has no background, so bC stays -1.
			if (objType != 22){
				borderColor = CCUtil.getColorPropertyByName(xlsShape,"BorderColor");
				createColor = CCUtil.getColorPropertyByName(xlsShape,"Background");
				// Report units are converted to inches and multiplied by 72 to give points.
				lineWidth = (float)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(xlsShape,"BorderWidth"))*72.0);
				borderStyle = CCUtil.getIntPropertyByName(xlsShape,"BorderStyle");
			}
			else{
				borderColor = CCUtil.getColorPropertyByName(xlsShape,"LineColor");
				lineWidth = (float)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(xlsShape,"LineWidth"))*72.0);
				borderStyle = CCUtil.getIntPropertyByName(xlsShape,"LineStyle");
			}
			switch(objType ){
				case 18:
					shapeType = 4;
					break;
				case 19:
					shapeType = 3;
					break;
				case 20:
					shapeType = 30;
					break;
				case 23:
					shapeType = 2;
					break;
			}			
			if (createColor != null)
				bC = calculateColor(createColor);
			if(borderColor != null)
				bC2 = calculateColor(borderColor);  
			switch(borderStyle){
				case 0:
					bST = -1;
					break;
				case 2:
					bST = 6;
					break;
				case 3:
					bST = 2;
					break;
				case 4:
					bST = 8;
					break;
			} 
			shape = new ShapesInfo(loc, shapeType, (short) bST, bC2, lineWidth, bC); 
			if (objType == 20){ 
				shape.setCorner(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(xlsShape,"CornerFactor")));
			}					
		}			
		return shape;
	}
	
	
	public static synchronized void sortPair(long[] coordPairs){
	  // Orders keys by first factor ascending and, within a tie, by second factor descending. Each
	  // second factor is replaced with Integer.MAX_VALUE minus itself before a plain sort, and the
	  // replacement is undone afterwards. For example, (1,5), (1,7), (0,3) become (0,3), (1,7),
	  // (1,5), given non-negative second factors.
	  int num = coordPairs.length;
	  int[] factor1s = new int[num];
	  int[] factor2s = new int[num];
	  for (int i = 0; i < num; ++i){
		factor1s[i] = getFactor1FromKey(coordPairs[i]);
		factor2s[i] = getFactor2FromKey(coordPairs[i]);   
	  }	 
	  // second factor is inverted so that it sorts in descending order
	  for (int i = 0; i < num; ++i) 
		factor2s[i] = Integer.MAX_VALUE - factor2s[i];
	  for (int i = 0; i < num; ++i)
		coordPairs[i] = createKey(factor1s[i], factor2s[i]);  
	  Arrays.sort(coordPairs);
	  for (int i = 0; i < num; ++i) 
		coordPairs[i] = createKey(getFactor1FromKey(coordPairs[i]),Integer.MAX_VALUE-getFactor2FromKey(coordPairs[i]));
	}

	public static int calculateColor(Color color) {
		// Drops the alpha byte and keeps the 24-bit RGB, e.g. opaque red gives 0xFF0000.
		return color.getRGB() & 0x00ffffff;		
	}
	
	/** 矫正无效的长度值*/
	public static int checkIntValue(int intVal){
		if (intVal < 0)
			return 0;
		return intVal;
	}
	/**
	 * hyperlink 对象使用小写开头的属性名
	 */

	public static String getFontFacePropertyNamebyObject(JRVisiableResult xlsCell){
		return  (xlsCell instanceof JHyperLinkRslt) ? "fontFace" : "FontFace";
	}
	
	public static String getFontSizePropertyNamebyObject(JRVisiableResult xlsCell){
		return  (xlsCell instanceof JHyperLinkRslt) ? "fontSize" : "FontSize";
	}
	
	public static String getFontBoldPropertyNamebyObject(JRVisiableResult xlsCell){
		return  (xlsCell instanceof JHyperLinkRslt) ? "fontBold" : "Bold";
	}
	
	public static String getFontItalicPropertyNamebyObject(JRVisiableResult xlsCell){
		return  (xlsCell instanceof JHyperLinkRslt) ? "fontItalic" : "Italic";
	}

	// 等待图片装载
	public static void waitImage(Image image){
		ExportUtil.waitImage(image);
	}

	
	public static int genImageKey(Image image) {
		// Equal digests give equal keys.
		return Math.abs(digestMaker.generate(image).intValue());
	}
	
	public static boolean isProcessedAsSubReport(DSContainer xlsCell) {
		// True for a DSSubReport of type 33, or of type 45 whose parent is not a DSBody.
		return (xlsCell instanceof DSSubReport)
			 && ((xlsCell.getObjectType() == 33)
			 || ((xlsCell.getObjectType() == 45)
			 && !(xlsCell.getParent() instanceof DSBody)));
	}

	public static boolean isSplit(DSContainer xlsCell) {
		// Containers that are not handled as subreports are never split. For the rest, the
		// OnNewSheet property decides, and a missing property means false.
		if (!isProcessedAsSubReport(xlsCell)) return false;
		boolean result = false;
		if (xlsCell.getPropertyByName("OnNewSheet") != null)
			result = ((Boolean)xlsCell.getPropertyByName("OnNewSheet").getObject()).booleanValue();
		return result;
	}
	
	public static int[] getContainerWH(DSContainer xlsCell){ 	
		// Ignores its argument and returns the fixed {5000, 1600} from ExcelConstant, width first.
		int[] limitSize = new int[2];
		limitSize[0] = ExcelConstant.CONTAINERSUBW ;
		limitSize[1] = ExcelConstant.CONTAINERSUBH ;
		return limitSize;
	}
	
}
