package jet.export.rtf;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JResource;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;

public class ExportToRtfFlow extends RTFExporter{
	/**
	 * Shape types are read from this table: index 5 gives 202 and index 6 gives 75.
	 */
	private final static int[] QOIV=new int[]{20,1,2,3,19,202,75,24};
	/**
	 * Indexed by the folded alignment: 0 left, 1 centre, 2 right, 3 justify.
	 */
	private final static String[] _colSpan=new String[]{"\\ql","\\qc","\\qr","\\qj"};
	public final static String CONTACT=new StringBuffer().append("to purchase contact ")
			.append(JResource.getMessage("Sale")).toString();
	private boolean black;
	private PrintWriter close;
	private Hashtable createImage;
	private Vector currentTimeMillis;
	private int cyan;
	private int deIndent;
	private int delete;
	private int dispose;
	private int elementAt;
	private int elements;
	private int endsWith;
	private int equals;
	private int error;
	private int exists;
	private int getAscent;
	private int getBlue;
	private int getCell;
	private BufferedOutputStream getChildren;
	void currentTimeMillis(Image image,boolean isInCell,int areaX,int areaY,int areaWidth,int areaHeight,int shapeLeft,int shapeTop,int alignment,Color shapeColor) throws IOException{
		if(image == null){
			return;
		}
		// give the image a chance to finish loading before its size is used
		if(areaWidth != 0 && areaHeight != 0 && ( image.getWidth(null) == 0 && image.getHeight(null) == 0)){
			// The wait is capped at 200 tries. An image that never reports a size is still
			// written, with \picw216 and \pich48.
			for(int i=0;i<200 && ( image.getWidth(null) == 0 && image.getHeight(null) == 0);i++){
				getFontMetrics(image);
			}
		}
		StringBuffer buffer=new StringBuffer();
		buffer
			.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
		if(isInCell){
			// In a cell the shape starts at 0,0, and shapeLeft and shapeTop are written as the
			// right and bottom edges.
			buffer.append("\\shpleft0")
			.append("\\shptop0")
			.append("\\shpright")
			.append(shapeLeft)
			.append("\\shpbottom")
			.append(shapeTop);
			buffer
			.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
			buffer.append("\\shpwr2\\shpwrk0");
		}
		else{
			// When getAscent is 1, the shape is placed against the page with getBlue added.
			// Otherwise it is placed against the margin with getCell subtracted. The posrelv
			// choice further down must follow the same test.
			if( getAscent==1 ){
				buffer
					.append("\\shpleft")
					.append(areaX)
					.append("\\shptop")
					.append(areaY+getBlue)
					.append("\\shpright")
					.append(shapeLeft)
					.append("\\shpbottom")
					.append(shapeTop+getBlue);
				buffer
					.append("\\shpbxmargin\\shpbypage");
			}else{
				buffer
					.append("\\shpleft")
					.append(areaX)
					.append("\\shptop")
					.append(areaY-getCell)
					.append("\\shpright")
					.append(shapeLeft)
					.append("\\shpbottom")
					.append(shapeTop-getCell);
				buffer
					.append("\\shpbxmargin\\shpbymargin");
			}
			buffer.append("\\shpwr3\\shpwrk2");
		}
		// Every shape takes the next z-order and a fresh shape id. The inner picture takes another
		// id, so each image uses two.
		buffer.append("\\shpfblwtxt0")
			  .append("\\shpz")
			  .append(elementAt++)
			  .append("\\shplid")
			  .append(dispose++);
		
		buffer.append("{\\sp{\\sn shapeType}{\\sv ")
			  .append(QOIV[5])
			  .append("}}")
			  .append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
			  .append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
			  .append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
			  .append("{\\sp{\\sn dyTextBottom}{\\sv 0}}")
			  .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
			  .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
			  .append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
			  .append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");

		// With no color the shape is written unfilled and no fillColor property is emitted.
		if(shapeColor == null){
			buffer
				.append("{\\sp{\\sn fFilled}{\\sv ").
				append(0).
				append("}}");
		}else{
			buffer
				.append("{\\sp{\\sn fillColor}{\\sv ")
				.append(getFloatPropertyByName(shapeColor))
				.append("}}");
			buffer
				.append("{\\sp{\\sn fFilled}{\\sv ")
				.append(1)
				.append("}}");
		}
		getCell(buffer,0,0,null);
		
		if(isInCell){
			buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
			buffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
		}
		
		if( getAscent==1 ){
			buffer.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		}else{
			buffer.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}

		if(isInCell){
			buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
		}
		buffer
			.append("{\\shptxt")
			.append("\\pard\\plain");
		// Codes 0, 1 and 2 mean left, right and centre, which is not the order of the _colSpan
		// table. Any other code writes no alignment keyword.
		switch(alignment){
			case 0:
				buffer.append("\\ql");
				break;
			case 1:
				buffer.append("\\qr");
				break;
			case 2:
				buffer.append("\\qc");
				break;
			default:
				break;
		}
		buffer
			.append("{")
			.append("{\\*\\shppict")
			.append("{\\pict{\\*\\picprop\\shplid")
			.append(dispose++)
			.append("{\\sp{\\sn shapeType}{\\sv ")
			.append(QOIV[6])
			.append("}}")
			.append("{\\sp{\\sn pibFlags}{\\sv 2}}")
			.append("{\\sp{\\sn fLine}{\\sv 0}}")
			.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
			.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
			.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
			.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
			.append("\\picw")
			.append(image.getWidth(null)+216)
			.append("\\pich")
			.append(image.getHeight(null)+48)
			.append("\\pngblip")
			.append(" ");
		byte[] bs = new ImageEncoder().renderImageToPNG(image );
		String pNGstr = getGreen(bs);
		buffer.append(pNGstr);
		buffer.append("}}}");
		
		// These four braces close shptxt, shpinst, shp and the language group opened at the start.
		// A group added in between needs its own closing brace before this point.
		buffer
			.append("}}}}")
			.append("\n");
		
		// The whole shape is built first and written in one call.
		close.write(buffer.toString());
	}
	private void cyan(DSChartPlatform chartPlatform)throws IOException {
		Point imagePoint = getImage(chartPlatform);
		int chartX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int chartY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int chartWidth = chartPlatform.getWidth();
		int chartHeight = chartPlatform.getHeight();
		int shapeLeft = chartX+Unit.convertUnitToPixel(chartWidth, 1440);
		int shapeTop = chartY+Unit.convertUnitToPixel(chartHeight, 1440);
		int _float = CCUtil.getIntPropertyByName(chartPlatform, "float");
		_float = _float==2?3:_float;
		Rectangle rectangle = chartPlatform.getBounds();
		Image image = new BufferedImage(rectangle.width,rectangle.height,BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		// A TYPE_INT_RGB image starts black, so it is filled white before painting. Otherwise
		// unpainted areas would come out black.
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0,0,rectangle.width,rectangle.height);
		chartPlatform.paint(graphics);
		// Mode 1 writes a positioned shape and mode 2 a shape laid out in a cell. Mode 3 writes an
		// inline picture with no paragraph breaks. Any other mode writes the picture between
		// paragraph breaks.
		switch(getFontName(chartPlatform)){
			case 1:
				currentTimeMillis(image,false,chartX,chartY,chartWidth,chartHeight,shapeLeft,shapeTop,0,null);
				break;
			case 2:
				currentTimeMillis(image,true,chartX,chartY,chartWidth,chartHeight,shapeLeft,shapeTop,0,null);
				break;
			case 3:{
				createImage(image,chartWidth,chartHeight);
				break;
			}
			default:
				// The parent must be a JRVisiableResult or the cast throws.
				JRVisiableResult chartParentRes = (JRVisiableResult)chartPlatform.getParent();
				// A break goes before the chart only when it is not the first child of its
				// paragraph, so a paragraph never opens with an empty line.
				if(chartParentRes instanceof DSParagraph && (!chartPlatform.equals(chartParentRes.getChildren().get(0)))){
					close.write("{\\par}");
				}
				createImage(image,chartWidth,chartHeight);
				close.write("{\\par}");
		}
	}
	private void deIndent(DSTextObj textObject) throws IOException{
		Point imagePoint = getImage(textObject);
		int textX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int textY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int textWidth = Unit.convertUnitToPixel(textObject.getWidth(), 1440);
		int textHeight = Unit.convertUnitToPixel(textObject.getHeight(), 1440);
		Color _background = CCUtil.getColorPropertyByName(textObject, "Background");
		getEncoding(_background);
		Vector children = textObject.getChildren();
		// The background box is written before the children so their content lies over it. Without
		// a background no box is written.
		if(_background != null){
			getChildren(textX,textY,textWidth,textHeight,_background);
		}
		getColorPropertyByName(textObject);
		for(int i = 0;i<children.size();i++){
			CONTACT((JRObjectResult)children.elementAt(i));
		}
	}
	private void delete(DSCrossTab crossTab) throws IOException{
		Point imagePoint = getImage(crossTab);
		int chartX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int chartY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int _width = crossTab.getWidth();
		int _height = crossTab.getHeight();
		Color _background = CCUtil.getColorPropertyByName(crossTab, "Background");
		int nameType = getFontName(crossTab);
		boolean hasBorder = CCUtil.getBooleanPropertyByName(crossTab,"Hasborder");
		Color _color = CCUtil.getColorPropertyByName(crossTab,"BorderColor");
		int hGap = crossTab.getHGap();
		int vGap = crossTab.getVGap();
		hGap = Unit.convertUnitToPixel(hGap,1440);
		vGap = Unit.convertUnitToPixel(vGap,1440);
		_width = Unit.convertUnitToPixel(_width, 1440);
		_height= Unit.convertUnitToPixel(_height, 1440);
		StringBuffer buffer = new StringBuffer();
		CTLayoutManager layoutManager = new CTLayoutManager(crossTab);
		layoutManager.manageLayout();
		Hashtable rows = layoutManager.getRows();
		// When black is set, the table is capped at error by exists.
		if(black){
			if(_width > error)
				_width = error;
			if(_height > exists)
				_height = exists;
		}
		elements(chartX,chartY,_width,_height,nameType,0,0,null,null,buffer);
		for(int i = 0;i<rows.size();i++){
			// Rows and cells are looked up by Integer keys 0 to size-1. A missing key yields null
			// and the loop throws.
			CrossTableRow ctRow = (CrossTableRow)rows.get(new Integer(i));
			Hashtable cells = ctRow.getCells();
			int offset = 0;
			for(int j = 0;j<cells.size();j++){
				CTCell ctCell = (CTCell)cells.get(new Integer(j));
				// The row definition is written once, before the first cell of each row. A
				// negative \trrh makes the row height exact.
				if(j == 0 && buffer != null){
					buffer.append("\\trowd\\trgaph5");
					int _cHeight = ctCell._height;
					_cHeight = Unit.convertUnitToPixel(_cHeight, 1440);
					buffer.append("\\trrh");
					buffer.append('-');
					buffer.append(_cHeight);
					buffer.append("\\trleft");
					buffer.append(0);
					buffer.append("\\irow");
					buffer.append(i);
					buffer.append("\\irowband");
					buffer.append(i);
					buffer.append("\\ts15");
					buffer.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\tbllkhdrrows\\tbllklastrow\\tbllkhdrcols\\tbllklastcol");
					buffer.append("\n");
				}
				// offset carries the running right edge of the row, in twips.
				offset = dispose(ctCell,_background,_color,offset,hGap,vGap,hasBorder,buffer);
			}
			buffer.append("{\\row}\n");
		}
		endsWith(_width,_height,nameType,buffer);
		close.write(buffer.toString());
	}
	private int dispose(CTCell ctCell,Color _background,Color _color,int offset,int hGap,int vGap,
		boolean hasBorder,StringBuffer buffer) throws IOException{
		int rowspan = ctCell._rowSpan;
		int colspan = ctCell._colSpan;
		int _width = ctCell._width;
		CTGridInfo ctg = ctCell.getGridInfo();
		DSField dataField = ctCell._object;
		_width = Unit.convertUnitToPixel(_width,1440);
		// Merge flags are written only when the grid info has at most one child. The merge head
		// starts a merge with \clvmgf or \clmgf, and later spanned cells continue it.
		if(ctg.getChildren().size()<=1){
			if(ctCell._isMergeHead && ctCell._rowSpan>0){
				buffer.append( "\\clvmgf" );
			}else if(rowspan>0){
				buffer.append( "\\clvmrg" );
			}
			if(ctCell._isMergeRowHead && ctCell._colSpan>0){
				buffer.append( "\\clmgf" );
			}
			else if(colspan>0){
				buffer.append( "\\clmrg" );
			}
		}
		int align = 1;
		if(dataField != null){
			align = CCUtil.getIntPropertyByName(dataField,"Alignment");
		}
		buffer.append("\\clvertalc");
		buffer.append("\\clbrdrt");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getEncoding(_color));
		}else{
			buffer.append("tbl");
		}
		buffer.append("\\clbrdrl");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getEncoding(_color));
		}else{
			buffer.append("tbl");
		}
		buffer.append("\\clbrdrb");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getEncoding(_color));
		}else{
			buffer.append("tbl");
		}
		buffer.append("\\clbrdrr");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getEncoding(_color));
		}else{
			buffer.append("tbl");
		}
		// Alignment values below 10 fold modulo 3 and anything from 10 up maps to index 3 (\qj).
		// For example, 4 gives \qc and 12 gives \qj. A negative alignment would give a negative
		// index, so it must not be negative.
		align = align<10?align%3:3;
			buffer.append("\\cltxlrtb");
			buffer.append("\\clftsWidth3");
			buffer.append("\\clwWidth").append(_width);
			buffer.append("\\clshdrawnil").append(_colSpan[align]);
			// The cell's own fill takes precedence over the table background. With neither, no
			// shading is written.
			Color fillColor = ctg.fillColor;
			if(fillColor != null){
				buffer.append("\\clcbpat").append(getEncoding(fillColor));
			}else{
				if(_background != null){
					buffer.append("\\clcbpat").append(getEncoding(_background));
				}
			}
			// \cellx is the cell's right edge measured from the row's left, pulled in by 5. For
			// example, offset 0 and width 1440 give \cellx1435. The returned offset drops the 5,
			// so the inset never builds up across the row.
			buffer.append("\\intbl").append("\\cellx").append(offset+_width-5).append(" ");
			buffer.append("{");
			if(dataField != null){
				fillColor(dataField,hGap,vGap,buffer);
			}
			buffer.append("}").append("\\cell").append("\n");
		return offset+_width;
	}
	private void elementAt(DSTableObject tableObject) throws IOException{
		StringBuffer buffer = new StringBuffer();
		Point imagePoint = getImage(tableObject);
		int chartX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int chartY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int _width = tableObject.getWidth();
		int _height = tableObject.getHeight();
		Color _background = CCUtil.getColorPropertyByName(tableObject, "Background");
		int nameType = getFontName(tableObject);
		_width = Unit.convertUnitToPixel(_width, 1440);
		_height= Unit.convertUnitToPixel(_height, 1440);
		if(black){
			if(_width > error)
				_width = error;
			if(_height > exists)
				_height = exists;
		}
		boolean _isHorizontal = CCUtil.getBooleanPropertyByName(tableObject, "Horizontal");
		elements(chartX,chartY,_width,_height,nameType,0,0,null,null,buffer);
		List rows = tableObject.getCells();
		for(int i = 0;i<rows.size();i++){
			List cells = (List)rows.get(i);
			if(cells.size()<=0){
				return;
			}
			DSTableCell cell = (DSTableCell)cells.get(0);
			DSTableRow row = (DSTableRow)cell.getParent();
			// The row is found through the first cell's parent, and invisible rows are left out.
			if(!CCUtil.getBooleanPropertyByName(row,"Invisible")){
				equals(cells,_background,_isHorizontal,buffer);
			}
		}
		endsWith(_width,_height,nameType,buffer);
		close.write(buffer.toString());
	}
	void elements(int frameX,int frameY,int frameWidth,int frameHeight,int layoutType,int shapeType,int thickness,Color fillColor,Color borderColor,StringBuffer out){
		int fillVisible = 1;
		if(fillColor == null){
			fillVisible = 0;
		}
		// Thickness goes from centimetres to EMU at 360000 per cm. For example, 0.1 cm gives
		// 36000.
		int unitLength =(int)(Unit.convertUnitToCentimeter(thickness)*360000.0);
		// Type 4 wraps the shape in a locked SHAPE field anchored to the paragraph at 0,0.
		// endsWith must get the same type to close these extra groups, so callers pass one
		// nameType to both.
		if (layoutType == 4){
			// shape written as a locked field
			out
				.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
				.append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}")
				.append("{\\fldrslt");
			out.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
				.append("\\shpleft0").append("\\shptop0").append("\\shpright").append(frameWidth)
				.append("\\shpbottom").append(frameHeight);
			out.append( "\\shpbxcolumn\\hpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");

			out.append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[5]).append("}}")
				.append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
			out.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
				.append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
			out.append( "{\\sp{\\sn dxWrapDistLeft}{\\sv ").append( 0 ).append( "}}")
				.append( "{\\sp{\\sn dxWrapDistRight}{\\sv " ).append( 0 ).append( "}}" );
			out.append( "{\\sp{\\sn fFilled}{\\sv ").append( fillVisible ).append( "}}");
			out.append( "{\\sp{\\sn fillColor}{\\sv ").append( getFloatPropertyByName(fillColor) ).append( "}}")
				.append( "{\\sp{\\sn fLine}{\\sv " ).append( 0 ).append( "}}" );
			out.append( "{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
			out.append( "{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}" );
			out.append( "{\\sp{\\sn fBehindDocument}{\\sv 0}}");
			out.append( "{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
			getCell(out,shapeType,unitLength,borderColor);
			// The shptxt group is left open so the caller can write the object's content. endsWith
			// closes it.
			out.append("{\\shptxt")
				.append("\n");
		}else{
			// positioned shape
			out.append("{\\lang1024\\langfe1024\\noproof{\\shp{\\*\\shpinst");
			if(getAscent==1){
				out
					.append("\\shpleft")
					.append(frameX)
					.append("\\shptop")
					.append(frameY+getBlue)
					.append("\\shpright")
					.append(frameX+frameWidth)
					.append("\\shpbottom")
					.append(frameY+frameHeight+getBlue);
				out
					.append("\\shpbxmargin\\shpbypage");
			}else{
				out
					.append("\\shpleft")
					.append(frameX)
					.append("\\shptop")
					.append(frameY-getCell)
					.append("\\shpright")
					.append(frameX+frameWidth)
					.append("\\shpbottom")
					.append(frameY+frameHeight-getCell);
				out
					.append("\\shpbxmargin\\shpbymargin");
			}
			out.append("\\shpwr3\\shpwrk2");
			// Only the positioned branch uses a z-order and shape id.
			out.append("\\shpfblwtxt0")
				  .append("\\shpz")
				  .append(elementAt++)
				  .append("\\shplid")
				  .append(dispose++);
			out.append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[5]).append("}}")
				.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
				.append( "{\\sp{\\sn dxTextLeft}{\\sv 0}}").append( "{\\sp{\\sn dyTextTop}{\\sv 0}}" )
				  .append( "{\\sp{\\sn dxTextRight}{\\sv 0}}").append( "{\\sp{\\sn dyTextBottom}{\\sv 0}}" )
				.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
			
			if(getAscent==1){
				out.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
			}else{
				out.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
			}
			out.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
			out.append( "{\\sp{\\sn fFilled}{\\sv " ).append( fillVisible ).append( "}}");
			getCell(out,shapeType,unitLength,borderColor);
			out .append("{\\shptxt")
				.append("\n");
		}
	}
	void endsWith(int _width,int _height,int myType,StringBuffer buffer){
		if (myType == 4){
			// The trailing \wmetafile8 picture carries size goals but no data. The section break
			// that follows ends the field-based layout.
			buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
			// Closes shptxt, shpinst, shp and the language group left open by elements. The
			// picture below then sits inside the field result, and the four braces after it close
			// pict, its outer group, fldrslt and field.
			buffer.append("}}}}");
			buffer.append("{{\\pict{\\*\\picprop\\defshp");
			buffer.append("{\\sp{\\sn shapeType}{\\sv 75}}");
			buffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
			buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
			buffer.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
			buffer.append("\\picwgoal").append(_width).append("\\pichgoal").append(_height);
			buffer.append("\\wmetafile")
				.append(8);
			buffer.append("}}}}")
				.append("\n");
			buffer.append("\\sectd\\linex0\\endnhere\\sectdefaultcl")
				.append("{\\par}")
				.append("\n");
		}else{
			buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
			buffer.append("}}}}")
				.append("\n");
		}
	}
}
