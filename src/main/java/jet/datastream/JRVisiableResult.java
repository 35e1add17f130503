/*
 * Base for result objects with a position on the page, keeping x, y, width, height and a split
 * offset in units relative to the parent. getBounds turns these into pixels using the resolution
 * from getResolution, which takes the page's resolution when the parent is a DSPage;
 * getCommunicator follows the same rule. readProperties and writeProperties extend the inherited
 * layout with the five ints in one fixed order. dup copies those ints and the anchor into whatever
 * object a subclass's clone supplies.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * A result object with a place on the page. Position and size are kept in units, relative to the
 * parent; getBounds gives them in pixels at the object's resolution.
 * <p>
 * Layout of the properties: the int length prefix when the type has bit 0x1000 (written by
 * JRObjectResult.write), then int x, int y, int width, int height and int startYPos.
 */
public class JRVisiableResult extends JRObjectResult
{
	protected int x;
	protected int y;
	protected int width;
	protected int height;

	/**
	 * For an object split over pages: the offset, in units, of the part shown on this page; 0 for
	 * an object shown from its top.
	 */
	protected int startYPos;

	/**
	 * Anchor name of the object (a TOC or link target), null when it has none.
	 */
	protected String anchor;

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getStartYPos()
	{
		return startYPos;
	}

	public void setStartYPos(int startYPos)
	{
		this.startYPos = startYPos;
	}

	public String getAnchor()
	{
		return anchor;
	}

	public void setAnchor(String anchor)
	{
		this.anchor = anchor;
	}

	/**
	 * The child objects; none for an object that is not a container.
	 */
	public Vector getChildren()
	{
		// A new empty Vector on each call, so adding to it changes nothing in this object.
		return new Vector();
	}

	/**
	 * Position and size in pixels at getResolution().
	 */
	public Rectangle getBounds()
	{
		int res = getResolution();
		// All four values are converted at the same resolution, so an object placed on a page
		// scales with that page.
		return new Rectangle(Unit.convertUnitToPixel(x, res), Unit.convertUnitToPixel(y, res),
				Unit.convertUnitToPixel(width, res), Unit.convertUnitToPixel(height, res));
	}

	/**
	 * Objects placed directly on a page take the page's resolution.
	 */
	public int getResolution()
	{
		if(parent instanceof DSPage)
			return ((DSPage) parent).getResolution();
		return super.getResolution();
	}

	/**
	 * Objects placed directly on a page take the page's communicator.
	 */
	public Communicator getCommunicator()
	{
		if(parent instanceof DSPage)
			return ((DSPage) parent).getCommunicator();
		return super.getCommunicator();
	}

	/**
	 * Draws the object at 0,0 of g; the base draws nothing.
	 */
	public void paint(Graphics g)
	{
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		super.readProperties(input, stream);
		// JRObjectResult.write puts the length of the properties before them for these types
		if((getObjectType() & 0x1000) != 0)
			input.readInt();
		// The five ints follow in the order writeProperties writes them; reordering one side
		// without the other shifts every later field.
		x = input.readInt();
		y = input.readInt();
		width = input.readInt();
		height = input.readInt();
		startYPos = input.readInt();
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeInt(x);
		output.writeInt(y);
		output.writeInt(width);
		output.writeInt(height);
		output.writeInt(startYPos);
	}

	/**
	 * The length prefix counted by JRObjectResult plus the five ints.
	 */
	protected int propLength()
	{
		return super.propLength() + 5 * 4;
	}

	public Object clone()
	{
		// Creates a plain JRVisiableResult, so each subclass overrides clone to pass an instance
		// of its own type to dup.
		return dup(new JRVisiableResult());
	}

	public JRVisiableResult dup(JRVisiableResult other)
	{
		// The parent's fields are copied first, then the five geometry ints and the anchor;
		// subclasses call this from their own dup so that one chain fills the whole copy.
		super.dup(other);
		other.x = x;
		other.y = y;
		other.width = width;
		other.height = height;
		other.startYPos = startYPos;
		other.anchor = anchor;
		return other;
	}
}
