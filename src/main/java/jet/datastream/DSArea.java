/*
 * A report area drawn as a box, oval or polygon with optional fill and boundary, carrying a name,
 * alt text, link, page number and optional anchor. readProperties, writeProperties and propLength
 * must agree on one field order and byte count, so a field added to one needs the same change in
 * the other two. paint rescales the stored shape when its size differs from the current bounds by
 * more than 3 percent. It then draws the fill, the boundary and finally the superclass's painting.
 */
package jet.datastream;

import com.jinfonet.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

import util.RenderToolkit;

/** By default, an Area object is displayed as a rectangle area with no fill color and no boundary.
 */
 
public class DSArea extends DSContainer
{
	String name = "";
	String alt = "";
	String link = "";

	int fillColor = -1;	// -1: no fill
	
	int shapeType = 0;	// 2: oval, 3: polygon, otherwise box
	
	int boundaryWidth = 0;
	int boundaryColor = -1; // -1: no boundary
	int boundaryStyle = -1;
	
	/**
	 * Vertices in report units as [x, y] pairs; paint converts them to pixels and uses them only
	 * when shapeType is 3.
	 */
	int [][] polygon  = new int[0][2];
	int pageNum;
	
	public int[][] getPolygon()
	{
		return polygon;
	}
	
	public void setPolygon(int[][] p)
	{
		polygon = p;
	}
	
	public int getFillColor()
	{
		return fillColor;
	}
	
	public void setFillColor(int c)
	{
		fillColor = c;
	}
	
	public int getBoundaryColor()
	{
		return boundaryColor;
	}
	
	public void setBoundaryColor(int b)
	{
		boundaryColor = b;
	}
	
	public int getBoundaryStyle()
	{
		return boundaryStyle;
	}
	
	public void setBoundaryStyle(int b)
	{
		boundaryStyle = b;
	}
	
	public int getShapeType()
	{
		return shapeType;
	}
	
	public void setShapeType(int s)
	{
		shapeType = s;
	}
	
	public int getBoundaryWidth()
	{
		return boundaryWidth;
	}
	
	public void setPageNum(int n)
	{
		pageNum  = n;
	}

	public int getPageNum()
	{
		return pageNum;
	}
	
	public void setBoundaryWidth(int d)
	{
		boundaryWidth = d;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public String getAlt()
	{
		return alt;
	}
	
	public void setAlt(String alt)
	{
		this.alt = alt;
	}

	public String getLink()
	{
		return link;
	}
	
	public void setLink(String link)
	{
		this.link = link;
	}
	
	/**
	 * get properties from stream with correct order.
	 */
	protected void readProperties(DataInput input, DSDataStreamable dataStream) throws IOException, JRStopEngineException
	{	
		super.readProperties(input,dataStream);
		
		name					= input.readUTF();
		alt						= input.readUTF();
		link					= input.readUTF();
		
		fillColor				= input.readInt();
		boundaryWidth 			= input.readInt();	//boundaryWidth
		boundaryStyle 			= input.readInt();
		boundaryColor 			= input.readInt();
		shapeType 				= input.readInt();
		
		// read in ploygon		
		int no = input.readInt();	//polygon
		// The count read here gives the number of [x, y] pairs that follow, two ints each,
		// matching the loop in writeProperties.
		polygon = new int[no][2];
		for(int i=0; i<no; i++)
		{
			polygon[i][0] = input.readInt();
			polygon[i][1] = input.readInt();
		}
		pageNum					= input.readInt();
		
		// anchor
		VersionControlable vce = (VersionControlable)input;
		int ver = vce.getVersion();
		// The anchor flag byte is read only for stream version 0 or at least 262176; other streams
		// end at pageNum, and anchor is left as it was.
		if((ver >= 262176 || ver == 0) 
			&& input.readByte() == 1)
		{
			anchor = input.readUTF();
		}
    }
	
	protected void writeProperties(DataOutput output)throws IOException
	{
		super.writeProperties(output);

		output.writeUTF(name);
		output.writeUTF(alt);	
		output.writeUTF(link);
		output.writeInt(fillColor);	
		output.writeInt(boundaryWidth);	//boundaryWidth
		output.writeInt(boundaryStyle);
		output.writeInt(boundaryColor);
		output.writeInt(shapeType);
		
		// write out polygon
		int no = polygon.length;
		output.writeInt(no);
		for(int i=0; i<no; i++)
		{
			output.writeInt(polygon[i][0]);	
			output.writeInt(polygon[i][1]);	
		}
		
		output.writeInt(pageNum);	
		// add anchor
		output.writeByte(anchor == null ? 0 : 1);
		if(anchor != null)
		{
			output.writeUTF(anchor);
		}
	}
	
	protected int propLength()
	{
		int len = super.propLength();
		
		len += JRObjectResult.UTFLength(name);
		len += JRObjectResult.UTFLength(alt);
		len += JRObjectResult.UTFLength(link);
		len += 3 * 2; // UTF length headers of name, alt, link
		
		len += 6 * 4 + 4; // fill color, bw, bs, bc, shapType, poly.length, pagenum.	
		// Each vertex writes two 4-byte ints, so a triangle adds 24 bytes.
		len += polygon.length * 4 * 2;
		
		len += 1; // add anchor
		// A present anchor adds its 2-byte UTF length header plus its encoded bytes after the
		// 1-byte flag.
		if(anchor != null)
			len += 2 + JRObjectResult.UTFLength(anchor);
		
		return len;
	}
	
	public Object clone()
	{
		return dup(new DSArea());
	}
	
	public DSArea dup(DSArea other)
	{
		super.dup(other);
		other.name = name;
		other.alt = alt;
		other.link = link;
		other.fillColor = fillColor;
		other.boundaryWidth = boundaryWidth;
		other.boundaryStyle = boundaryStyle;
		other.boundaryColor = boundaryColor;
		other.shapeType = shapeType;
		// The clone gets the same polygon array object, so editing a vertex through one area
		// changes the other.
		other.polygon = polygon;
		
		other.pageNum = pageNum;
		
		return other;
	}

	public void paint(Graphics g)
	{		
		Rectangle b	= getBounds();

        Color fill		= fillColor != -1 ? new Color(fillColor) : null;
		Color boundary  = boundaryColor != -1 ? new Color(boundaryColor) : null;
		
		int pNo = 0;
		int xPoints[] = null;
		int yPoints[] = null;
		double sample = 1.0d;
		int bWidth = boundaryWidth;
		
		if (shapeType == 3) 
		{
			pNo = polygon.length;		
		    xPoints = new int[pNo];
		    yPoints = new int[pNo];
		
			for (int i = 0; i < pNo; i++) 
			{
				xPoints[i] = Unit.convertUnitToPixel(polygon[i][0]);
				yPoints[i] = Unit.convertUnitToPixel(polygon[i][1]);
			}
			Rectangle rc = new Polygon(xPoints, yPoints, pNo).getBounds();
			// Ratio of the current width to the polygon's own width; e.g. bounds 200 pixels wide
			// over a polygon 100 pixels wide gives 2.0, and every x and y is doubled.
			sample = (double)b.width / rc.width;
				
			// Ratios within 3 percent of 1 leave the converted points as they are.
			if(Math.abs(sample-1.0d)>0.03)
			{
				for (int i = 0; i < pNo; i++) 
				{
					xPoints[i] = (int)Math.round(xPoints[i]*sample);
					yPoints[i] = (int)Math.round(yPoints[i]*sample);
				}
			}
		}
		else
		{
			// Box and oval sizes come from the Coordinates property, which must parse to at least
			// three values.
			String coord	= (String)getPropertyByName("Coordinates").getObject();
			int coords []	= parseCoordinates(coord);
			
			// for an oval the third coordinate is the radius
			if (shapeType == 2)
				sample = (double)b.width / (coords[2]*2);
			else
				sample = (double)b.width / coords[2];
		}
			
		// The boundary width scales by the same ratio, so a width of 2 at ratio 2.0 becomes 4.
		if(Math.abs(sample-1.0d)>0.03)
			bWidth		= (int)Math.round(boundaryWidth * sample);
		
		if(fill != null)
		{
			g.setColor(fill);
			if (shapeType == 3) 
			{
				g.fillPolygon(xPoints, yPoints, pNo);
			}
			else if (shapeType == 2)
			{
				g.fillOval(0,0,b.width,b.height);
			}
			else
			{
				// The box is filled one pixel short in each direction, matching the drawBox call
				// below.
				g.fillRect(0,0,b.width-1,b.height-1);
			}
		}
		
		// A boundary is drawn only when its scaled width is positive, a color is set and the style
		// is not 0.
		if(bWidth > 0 && boundary != null && boundaryStyle != 0)
		{
			if (shapeType == 3) 
			{
				for (int i=0; i < pNo-1; i++) 
				{
					RenderToolkit.drawLine(g, xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1],
	        							boundary, bWidth,boundaryStyle);
				}
				// Closes the outline by joining the last vertex back to the first.
				RenderToolkit.drawLine(g, xPoints[0], yPoints[0], xPoints[pNo-1], yPoints[pNo-1],
			       							boundary, bWidth, boundaryStyle);
			}
			else if (shapeType == 2)
			{
				RenderToolkit.drawOval(g, 0.0F, 0.0F, b.width, b.height, null, boundary, 
																bWidth, boundaryStyle);
			}
			else
			{
				RenderToolkit.drawBox(g, 0.0F, 0.0F, b.width - 1, b.height - 1, null, boundary, 
																bWidth, boundaryStyle);
			}
		}
        
		// Runs after the shape, so whatever the superclass paints lands on top of the fill and
		// boundary.
		super.paint(g);
	}
    
  	/**
  	 * Splits a comma-separated list, trims each item and converts it from units to pixels, e.g.
  	 * "10, 20, 30" gives three pixel values. A token that is not an integer is logged and stops
  	 * parsing, leaving it and later entries at 0.
  	 */
  	int[] parseCoordinates(String raw)
  	{
  		StringTokenizer st = new StringTokenizer(raw, new String(","));
	    int size = st.countTokens();
    	int ret[] = new int[size];
    	try
    	{
			for (int i=0; i<size; i++)
			{
				String s = st.nextToken();
				ret[i] = Unit.convertUnitToPixel(new Integer(s.trim()).intValue());
			}
    	}
    	catch(NumberFormatException ex)
		{
			if(JRLog.isError(2))
				JRLog.error(2,ex);
		} 
		return ret; 
  	}
}
