/*
 * Holds an integer rectangle (position and size) together with a background color and four
 * separate border line styles. The geometry comes from a constructor or from setRect, and each
 * border can be set alone or all together. The border setters replace the whole ExpLineStyle
 * object rather than changing the existing one.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Rectangle;

public class ExpRect {
	int rectX;
	int rectY;
	int rectWidth;
	int rectHeight;

	Color bgColor;
	
	/**
	 * Each side starts as a default-constructed style, and every setter assigns a new instance, so
	 * the border getters never return null.
	 */
	ExpLineStyle topBorder = new ExpLineStyle();
	ExpLineStyle bottomBorder = new ExpLineStyle();
	ExpLineStyle leftBorder = new ExpLineStyle();
	ExpLineStyle rightBorder = new ExpLineStyle();
	
	public ExpRect(int x, int y, int width, int height) {
		this.rectX = x;
		this.rectY = y;
		this.rectWidth = width;
		this.rectHeight = height;
	}
	
	/**
	 * Leaves x, y, width and height at 0 and bgColor null until setRect or setBgColor is called.
	 */
	public ExpRect() {
		
	}
	
	/**
	 * Copies the four int fields once, so later changes to r do not move this rectangle.
	 */
	public ExpRect(Rectangle r){
		this.rectX = r.x;
		this.rectY = r.y;
		this.rectWidth = r.width;
		this.rectHeight = r.height;
	}
	
	public Color getBgColor() {
		return bgColor;
	}

	public ExpLineStyle getBottomBorder() {
		return bottomBorder;
	}

	public int getHeight() {
		return rectHeight;
	}

	public ExpLineStyle getLeftBorder() {
		return leftBorder;
	}

	public ExpLineStyle getRightBorder() {
		return rightBorder;
	}
	
	public ExpLineStyle getTopBorder(){
		return topBorder;
	}

	public int getWidth() {
		return rectWidth;
	}

	public int getX() {
		return rectX;
	}

	public int getY() {
		return rectY;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}
	
	public void setBgColor(Object ccolor) {
	}
	
	/**
	 * 设置四条边样式
	 */
	public void setBorderStyle(int nLineStyle, Color color, int nLineWeightInPoints){
		// Builds four distinct instances with the same settings, so changing one side through its
		// getter leaves the other sides alone.
		topBorder = new ExpLineStyle(nLineStyle, color, nLineWeightInPoints);
		bottomBorder = new ExpLineStyle(nLineStyle, color, nLineWeightInPoints);
		leftBorder = new ExpLineStyle(nLineStyle, color, nLineWeightInPoints);
		rightBorder = new ExpLineStyle(nLineStyle, color, nLineWeightInPoints);
	}

	/**
	 * 设置下边框样式
	 */
	public void setBottomBorder(int nLineStyle, Color color, int nLineWeightInPoints) {
		this.bottomBorder = new ExpLineStyle(nLineStyle, color, nLineWeightInPoints);
	}

	/**
	 * 设置左边框样式
	 */
	public void setLeftBorder(int nLineStyle, Color color, int nLineWeightInPoints) {
		this.leftBorder = new ExpLineStyle(nLineStyle, color, nLineWeightInPoints);
	}

	/**
	 * 设置右边框样式
	 */
	public void setRightBorder(int nLineStyle, Color color, int nLineWeightInPoints) {
		this.rightBorder = new ExpLineStyle(nLineStyle, color, nLineWeightInPoints);
	}

	/**
	 * 设置头部边框样式
	 */
	public void setTopBorder(int nLineStyle, Color color, int nLineWeightInPoints) {
		this.topBorder = new ExpLineStyle(nLineStyle, color, nLineWeightInPoints);
	}

	/**
	 * Overwrites only the geometry; the color and borders keep their current values.
	 */
	public void setRect(int x, int y, int width, int height) {
		this.rectX = x;
		this.rectY = y;
		this.rectWidth = width;
		this.rectHeight = height;
	}

	
	/**
	 * Prints geometry only, for example "x=10;y=20;width=30;height=40"; the color and borders are
	 * not included.
	 */
	public String toString() {
		return "x=" + rectX + ";" + "y=" + rectY + ";" + "width=" + rectWidth + ";" + "height=" + rectHeight;
	}
}
