/*
 * Describes a chart background: a border pen, an optional fill pattern, an opaque flag, a numeric
 * border style and four fractional margins. getCoreArea converts an allocated bounding rectangle
 * into the inner core area, and getBounds goes back from a core area to bounds. paintBackground
 * fills the rectangle that getFillBounds derives from the inner area, then draws the border chosen
 * by the style. Style 3 (shadow) reserves one pen width instead of two, because only the right and
 * bottom edges carry a stroke. drawBevel borrows the shared pen, changing its width and color, and
 * restores both afterwards.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class ChartBackground implements Cloneable
{
	/**
	 * Stroke color for the shadow style's right and bottom edges in paintBackground.
	 */
	private static final ChartColorPattern GRAY =
		new ChartColorPattern(new Color(128, 128, 128));
	// Indexed by border style: 0 none, 1 raised, 2 recess, 3 shadow, 4 solid.
	private static final String[] BUILTIN_BORDER_STYLES =
		new String[] { "None", "Raised", "Recess", "Shadow", "Solid" };

	private ChartPenStyle  pen;     // Border
	/**
	 * May be null; paintBackground then skips the fill step, and clone keeps it null.
	 */
	private ChartFillPattern fill;
	private boolean opaque = false;

	/**
	 * Holds a value that indexes BUILTIN_BORDER_STYLES; 3 also changes the geometry in every size
	 * calculation.
	 */
	private int   borderStyle;
	/**
	 * The four margins are fractions of the core width or height, not pixels; for example, width
	 * 100 with left 0.1 and right 0.2 gives insets of 10 and 20.
	 */
	private float left;
	private float bottom;
	private float right;
	private float top;

	/**
	 * Style 0 means no border, with zero margins and a non-opaque gray fill.
	 */
	public ChartBackground()
	{
		this( 0, new ChartPenStyle( new ChartColorPattern( "SlateGray" ) ), new ChartColorPattern(
				"Grey" ), false, 0, 0, 0, 0 );
	}

	/**
	 * Opaque variant filled with the given color, otherwise the same as the default.
	 */
	public ChartBackground( Color barColor )
	{
		this( 0, new ChartPenStyle( new ChartColorPattern( "SlateGray" ) ), new ChartColorPattern(
				barColor ), true, 0, 0, 0, 0 );
	}

	public ChartBackground( int style, ChartPenStyle pen, ChartFillPattern fill, boolean opaque,
			float left, float bottom, float right, float top )
	{
		borderStyle = style;
		this.pen = pen;
		this.fill = fill;
		this.opaque = opaque;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
	}

	public float getLeft( )
	{
		return left;
	}

	public float getBottom( )
	{
		return bottom;
	}

	public float getRight( )
	{
		return right;
	}

	public float getTop( )
	{
		return top;
	}

	/**
	 * Given the bounding Rectangle, retrieve the core area.
	 * 
	 * @param bounds
	 *            the bounding rectangle as a result of allocation.
	 * @return the core area.
	 */
	public Rectangle2D.Float getCoreArea( Rectangle bounds )
	{
		// For example, with bounds (0,0,200,100), pen 2, left and right 0.1, top 0.2 and bottom 0,
		// the result is x 21.6, y 21.2, width 156.8 and height 76.8. The top margin moves y, so y
		// grows downward.
		float PENWIDTH = pen.getPenWidth( );

		Rectangle2D.Float coreArea = new Rectangle2D.Float( );

		// Shadow subtracts a single pen width and does not shift x or y by it, since the top-left
		// side has no stroke.
		if ( borderStyle == 3 ) // shadow
		{
			coreArea.width = bounds.width - PENWIDTH;
			coreArea.height = bounds.height - PENWIDTH;

			float hInset = coreArea.width * left;
			float vInset = coreArea.height * bottom;
			float hReduced = coreArea.width * right;
			float vReduced = coreArea.height * top;

			coreArea.x = bounds.x + hInset;
			coreArea.y = bounds.y + vReduced;

			coreArea.width -= hInset + hReduced;
			coreArea.height -= vReduced + vInset;
		}
		else
		{
			coreArea.width = bounds.width - PENWIDTH * 2;
			coreArea.height = bounds.height - PENWIDTH * 2;

			float hInset = coreArea.width * left;
			float vInset = coreArea.height * bottom;
			float hReduced = coreArea.width * right;
			float vReduced = coreArea.height * top;

			coreArea.x = bounds.x + PENWIDTH + hInset;
			coreArea.y = bounds.y + PENWIDTH + vReduced;

			coreArea.width -= hInset + hReduced;
			coreArea.height -= vReduced + vInset;
		}

		return coreArea;
	}

	/**
	 * Given the Rectangle of fill area, retrieve its bounding rectangle.
	 * 
	 * @param coreArea
	 *            the Rectangle of fill area.
	 * @return the bounding rectangle.
	 */
	public Rectangle getBounds( Rectangle2D.Float coreArea )
	{
		// Undoes getCoreArea by dividing by the unused margin fraction and adding back the pen
		// widths. With the example above, 156.8 / 0.8 + 4 gives 200. If left + right equals 1, the
		// float division is infinite and the int cast saturates.
		Rectangle bounds = new Rectangle( );

		float PENWIDTH = pen.getPenWidth( );

		if ( borderStyle == 3 ) // shadow
		{
			bounds.width = (int) ( coreArea.width / ( 1 - left - right ) + PENWIDTH );
			bounds.height = (int) ( coreArea.height / ( 1 - bottom - top ) + PENWIDTH );

			// The core is centered, with the extra size split evenly on both sides whatever the
			// individual margins. The casts truncate toward zero.
			bounds.x = (int) ( coreArea.x - ( bounds.width - PENWIDTH - coreArea.width ) / 2.0f );
			bounds.y = (int) ( coreArea.y - ( bounds.height - PENWIDTH - coreArea.height ) / 2.0f );
		}
		else
		{
			bounds.width = (int) ( coreArea.width / ( 1 - left - right ) + PENWIDTH * 2 );
			bounds.height = (int) ( coreArea.height / ( 1 - bottom - top ) + PENWIDTH * 2 );

			// In the symmetric example, x = 21.6 - (200 - 156.8) / 2 = 0, which recovers the
			// original origin.
			bounds.x = (int) ( coreArea.x - ( bounds.width - coreArea.width ) / 2.0f );
			bounds.y = (int) ( coreArea.y - ( bounds.height - coreArea.height ) / 2.0f );
		}

		return bounds;
	}

	public int getBorderStyle( )
	{
		return borderStyle;
	}

	public boolean isOpaque( )
	{
		return opaque;
	}

	public ChartPenStyle getPen( )
	{
		return pen;
	}

	public ChartColorPattern getBorderColor( )
	{
		return pen.getPenColor( );
	}

	public ChartFillPattern getPattern( )
	{
		return fill;
	}

	public void setLeft( float left )
	{
		this.left = left;
	}

	public void setBottom( float bottom )
	{
		this.bottom = bottom;
	}

	public void setRight( float right )
	{
		this.right = right;
	}

	public void setTop( float top )
	{
		this.top = top;
	}

	/**
	 * Set the border style.
	 * 
	 * @param borderStyle
	 *            the border style.
	 */
	public void setBorderStyle( int borderStyle )
	{
		this.borderStyle = borderStyle;
	}

	/**
	 * Set whether the background is opaque.
	 * 
	 * @param opaque
	 *            whether the background is opaque.
	 */
	public void setOpaque( boolean opaque )
	{
		this.opaque = opaque;
	}

	/**
	 * Set the pen style.
	 * 
	 * @param pen
	 *            the pen style.
	 */
	public void setPen( ChartPenStyle pen )
	{
		this.pen = pen;
	}

	/**
	 * Set the border color.
	 * 
	 * @param borderColor
	 *            the border color.
	 */
	public void setBorderColor( ChartColorPattern borderColor )
	{
		this.pen.setPenColor( borderColor );
	}

	/**
	 * Set the fill.
	 * 
	 * @param fill
	 *            the fill pattern.
	 */
	public void setPattern( ChartFillPattern fill )
	{
		this.fill = fill;
	}

	/**
	 * Retrieve the rectangle of fill area.
	 * 
	 * @param coreArea
	 *            the rectangle of plot.
	 * @return the rectangle of fill area.
	 */
	public Rectangle getFillBounds( Rectangle2D.Float coreArea )
	{
		// Applies the margins to the given area. With width 196 and left and right 0.1, width
		// becomes (int) 156.8 = 156, and x becomes (int)(19.6 + coreArea.x).
		Rectangle bounds = new Rectangle( );
		float PENWIDTH = pen.getPenWidth( );

		if ( borderStyle == 3 ) // shadow
		{
			// Shadow adds one pen width back, so the fill reaches under the shadow stroke.
			bounds.width = (int) ( coreArea.width * ( 1 - left - right ) + PENWIDTH );
			bounds.height = (int) ( coreArea.height * ( 1 - bottom - top ) + PENWIDTH );

			bounds.x = (int) ( coreArea.width * left + coreArea.x );
			bounds.y = (int) ( coreArea.height * top + coreArea.y );
		}
		else
		{
			bounds.width = (int) ( coreArea.width * ( 1 - left - right ) );
			bounds.height = (int) ( coreArea.height * ( 1 - bottom - top ) );

			bounds.x = (int) ( coreArea.width * left + coreArea.x );
			bounds.y = (int) ( coreArea.height * top + coreArea.y );
		}
		return bounds;
	}

	/**
	 * Paint the plot.
	 * 
	 * @param g2d
	 *            the Graphics2D instance.
	 * @param plotArea
	 *            the rectangle of plot area.
	 */
	public void paintBackground( Graphics2D g2d, Rectangle plotArea )
	{
		// Fills first, then draws the border over the fill edges.
		float PENWIDTH = pen.getPenWidth( );

		// 1. Draw fill area.
		Rectangle2D.Float innerArea = new Rectangle2D.Float( );
		if ( fill != null )
		{
			// Shadow starts at the plot origin because no pen sits on the top or left. The size is
			// still reduced by two pen widths.
			if ( borderStyle == 3 ) // shadow
			{
				innerArea.x = plotArea.x;
				innerArea.y = plotArea.y;
				innerArea.width = plotArea.width - PENWIDTH * 2;
				innerArea.height = plotArea.height - PENWIDTH * 2;
			}
			else
			{
				innerArea.x = plotArea.x + PENWIDTH;
				innerArea.y = plotArea.y + PENWIDTH;
				innerArea.width = plotArea.width - PENWIDTH * 2;
				innerArea.height = plotArea.height - PENWIDTH * 2;
			}

			// getFillBounds applies the margins to the pen-inset area.
			Rectangle fillArea = getFillBounds( innerArea );
			fill.fill( g2d, fillArea );
		}

		// 2. Draw border.
		switch ( borderStyle )
		{
			case 1 : // raised
				// depth1 colors the top and left edges and depth2 the bottom and right; recess
				// swaps the two values.
				drawBevel( g2d, plotArea, 50, -30 );
				break;
			case 2 : // recess
				drawBevel( g2d, plotArea, -30, 50 );
				break;
			case 3 : // shadow
				// A gray pen of the same width draws an L-shaped path down the right edge and
				// along the bottom. It is offset by half a width so the centered stroke stays
				// inside plotArea.
				ChartPenStyle shadowPen = new ChartPenStyle( GRAY );
				shadowPen.setPenWidth( PENWIDTH );

				GeneralPath path = new GeneralPath( );
				path.moveTo( plotArea.x + plotArea.width - PENWIDTH / 2,
						plotArea.y + PENWIDTH );
				path.lineTo( plotArea.x + plotArea.width - PENWIDTH / 2,
						plotArea.y + plotArea.height - PENWIDTH / 2 );
				path.lineTo( plotArea.x + PENWIDTH,
						plotArea.y + plotArea.height - PENWIDTH / 2 );

				shadowPen.draw( g2d, path );
				break;
			case 4 : // solid
				// Insets by half the pen width so a stroke centered on the outline stays inside
				// plotArea. The extra 1 keeps the far edges within the last pixel row and column.
				innerArea.x = plotArea.x + PENWIDTH / 2;
				innerArea.y = plotArea.y + PENWIDTH / 2;
				innerArea.width = plotArea.width - PENWIDTH - 1;
				innerArea.height = plotArea.height - PENWIDTH - 1;

				pen.draw( g2d, innerArea );
				break;
			// Style 0, and any unlisted value, draws no border.
			default :
				break;
		}
	}

	/**
	 * Draws penWidth one-pixel lines per edge, each step i moving one pixel inward, which gives
	 * mitred corners. A pen width below 1 truncates to 0, so nothing is drawn.
	 */
	private void drawBevel( Graphics2D g2d, Rectangle plotArea, int depth1,
			int depth2 )
	{
		// The pen's width and color are changed in place below, so the original values are saved
		// here for restoring.
		Color oldColor = pen.getPenColor( ).getColor( );
		float oldPenWidth = pen.getPenWidth( );
		int penWidth = (int) oldPenWidth;

		Line2D.Float line = new Line2D.Float( );

		float rectX = plotArea.x;
		float rectY = plotArea.y;
		float rectWidth = plotArea.width;
		float rectHeight = plotArea.height;

		// Each bevel line is one pixel wide, so the loops themselves build up the thickness.
		pen.setPenWidth( 1 );

		pen.getPenColor( ).setColor( ChartGraphicsUtil.highlight( oldColor,
				depth1 ) );

		for ( int i = 0; i < penWidth; i++ )
		{
			line.setLine( rectX + i, rectY + i, rectX + rectWidth - 1 - i, rectY
					+ i );
			pen.draw( g2d, line );
		}

		for ( int i = 0; i < penWidth; i++ )
		{
			line.setLine( rectX + i, rectY + i, rectX + i, rectY + rectHeight
					- 1 - i );
			pen.draw( g2d, line );
		}

		pen.getPenColor( ).setColor( ChartGraphicsUtil.highlight( oldColor,
				depth2 ) );

		for ( int i = 0; i < penWidth; i++ )
		{
			line.setLine( rectX + i, rectY + rectHeight - 1 - i, rectX
					+ rectWidth - 1 - i, rectY + rectHeight - 1 - i );
			pen.draw( g2d, line );
		}

		for ( int i = 0; i < penWidth; i++ )
		{
			line.setLine( rectX + rectWidth - 1 - i, rectY + i, rectX
					+ rectWidth - 1 - i, rectY + rectHeight - 1 - i );
			pen.draw( g2d, line );
		}

		// Restores the shared pen so that later solid borders and getCoreArea see the original
		// width and color.
		pen.setPenWidth( oldPenWidth );
		pen.getPenColor( ).setColor( oldColor );
	}

	/**
	 * Builds a new instance from the same scalar fields, calling clone on the pen and, when
	 * present, on the fill.
	 */
	public Object clone( )
	{
		ChartFillPattern newFill = null;
		if ( fill != null )
		{
			newFill = (ChartFillPattern) fill.clone( );
		}
		return new ChartBackground( borderStyle, (ChartPenStyle) pen.clone( ),
				newFill, opaque, left, bottom, right, top );
	}

	/**
	 * Returns the same static array on every call rather than a copy.
	 */
	public static String[] getBuiltinBorderStyles( )
	{
		return BUILTIN_BORDER_STYLES;
	}
}
