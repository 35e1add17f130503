/*
 * Holds a shape's position, size, border colour, style and width, background colour and type code.
 * toString prints these values as labelled text on one line.
 */
package jet.export.rtf;

import java.awt.Color;

class ShapeInfo{
	int x;
	int y;
	int width;
	int height;
	int bdStyle;
	int bdWidth;
	int type;
	Color bdColor;
	Color bgColor;
	int extra;
	
	ShapeInfo(int x,int y, int w, int h, Color bdColor, Color bgColor, int bdStyle,int bdWidth,int type)
	{
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		this.bdColor = bdColor;	
		this.bgColor = bgColor;
		this.bdStyle = bdStyle;
		this.bdWidth = bdWidth;
		this.type = type;
		this.extra = extra;		
	}
	
	public String toString()
	{	
		return " x : "
				+x
				+ " y : "
				+ y
				+" width : "
				+width
				+" height : "
				+height
				+" bdColor : "
				+bdColor
				+" bgColor : "
				+ bgColor
				+" bdStyle : "
				+bdStyle
				+" bdWidth : "
				+ bdWidth
				+" type : "
				+ type;
	}
}
