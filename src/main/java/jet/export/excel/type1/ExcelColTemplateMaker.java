/*
 * Collects the horizontal spans of a page's exported objects so that an Excel column layout can be
 * computed from them. makeTemplate walks the page, and searchContainer recurses with a stack of
 * offsets so each child's X becomes a page position. Text, fields, renders and split containers
 * record their start and end in positions and counts and add a pair to the spliter; images,
 * charts, shapes and some field renders add only a span key to keys. calculate then hands all of
 * this, with maxCount and a scaled minimum width, to an ExcelLayoutManager and keeps the template,
 * column widths and image template it produces; the getters return null until calculate has run.
 */
package jet.export.excel.type1;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

/**
 *	计算Excel列模板的类。
 */
public class ExcelColTemplateMaker
{

	/**
	 * offsetStack holds at least the base offset pushed by the constructor; positions lists each
	 * distinct start or end X, counts how many spans start or end there, and maxCount the largest
	 * such count; keys holds distinct span keys; minWidth is the smallest nonzero recorded width.
	 */
	private Stack offsetStack;	private boolean   exportFlag;	private Spliter spliter;	private LongKeyHashtable template,imageTemplate;	private int[] columnWidths;	private IntArrayList positions;	private ArrayList keys; 	private int minWidth = Integer.MAX_VALUE;	private IntHashtable counts; 	private int maxCount;	private float scale;
	ExcelFomular formular;
	/**
	 * Used only to read the pixel size of pictures.
	 */
	private ImageEngine imageEngine = new ImageEngine();
	
	/**
	 * 构造函数。
	 * @param exportFlag		导出标志。
	 */	public ExcelColTemplateMaker(boolean exportFlag )	{
        // Seeds the stack with a base offset so that peek has an element when top-level containers
        // are searched.
        this.exportFlag = exportFlag;		offsetStack = new Stack(); 		offsetStack.push(new Offset(0,0));		spliter = new Spliter();        positions = new IntArrayList();
		keys = new ArrayList();        counts = new IntHashtable();		maxCount = 0;	}
		/**
	 * 构造函数。
	 * @param exportFlag		导出标志。
	 */	public ExcelColTemplateMaker(ExcelFomular formular, boolean exportFlag, float scale)	{        this(exportFlag);        this.exportFlag = exportFlag;		this.formular = formular;		this.scale = scale;	}
		public LongKeyHashtable getTemplate()    {       return template; }	public LongKeyHashtable getImageTemplate()	{       return imageTemplate;    }		public int[] getColumnWidths()    {       return columnWidths;    }
	
	/**
	 * Containers are searched with the page area; shapes record their bound as a span key without
	 * any container offset, and a null bound records nothing.
	 */
	public void makeTemplate( DSPage page )throws IOException	{
		Rectangle area = page.getPageArea();
        for ( int i = 0; i < page.size(); i++ )		{
			JRObjectResult rec = ExportUtil.getRealObject(page.getObject(i));			
			if (ExcelToolkit.isExport(rec,exportFlag))
			{
				if( rec instanceof DSContainer )
				{
					searchContainer( (DSContainer)rec, area );
				}
				else
				if( rec instanceof DSShape )
				{
					Rectangle rect = DSShapeLocater.getShapeBound( (DSShape)rec, area);
					if( rect != null )
					{   						int offsetX = (int)rect.getX();						int endOffset = (int) rect.getWidth()+offsetX;						Long key = new Long(ExcelToolkit.createKey(offsetX, endOffset - offsetX));						if(!keys.contains(key))						{							keys.add(key);						}   					}
				}			}
        }        offsetStack.push(new Offset((Offset)(offsetStack.pop()), 0, 0 ));	}
		
	/**
	 * Needs makeTemplate to have run first; layout manager instance 1 receives the collected
	 * state, and its results replace any earlier template and widths.
	 */
	public void calculate()	{		ExcelLayoutManager elm = ExcelLayoutManager.getInstance(1);		elm.setParameter(positions, keys, spliter, counts, maxCount, scaleMinWidth(scale));		elm.calculate();		template = elm.getTemplate();		columnWidths = elm.getAlternation();		imageTemplate = elm.getImageTemplate();	}
	public void searchContainer(DSContainer container, Rectangle rect) throws IOException
	{
		// Pushes an offset built from the parent's offset and this container's X; the pop at the
		// end, or before the early return, keeps the stack balanced for sibling containers.
		offsetStack.push(new Offset((Offset)(offsetStack.peek()),container.getX(), 0));		
		// A multi-value container is measured only by its render, and its children are not
		// visited. Among types with bit 0x40, only type 71 is recorded, as a chart image.
		if( container instanceof DSMultiValueContainer )        {  			   addRender( ((DSMultiValueContainer)container).getRender() );			   offsetStack.pop();               return;        }		Vector children = container.getChildren();		JRObjectResult rec = null;		for (int i = 0; i < children.size(); i++)		{			rec = ExportUtil.getRealObject(
			(JRObjectResult) children.elementAt(i));			int type = rec.getObjectType();			if (ExcelToolkit.isExport(rec,exportFlag))			{			    if( ( type & 0x40 ) == 64 )			    {			        if ( type == 71 )			        {
						// Types with bit 0x80, and maps, record only an image span key.
						addImageCell( (DSChartPlatform)rec );			        }			    }			    else			    if( ( type & 0x80 ) == 128 || rec instanceof DSMap )				{					addImageCell( (JRVisiableResult)rec );				}
				else
				if( rec instanceof DSParagraphText )					addParagraphText((JRVisiableResult)rec);									else
				if( ( type & 0x100 ) == 256 )
				{
					DSField field = (DSField)rec;
					// Fields whose type also has bit 0x001 are always recorded; other fields need
					// a start line other than -1.
					if( ( type & 0x101 ) == 257 )
						addFieldSpan( (DSField)rec );
					else if(field.getStartLine() != -1)
						addFieldSpan((DSField)rec);
				}
				else				if( type == 4096 )					addVisibleResult( (JRVisiableResult)rec );								else  				if( rec instanceof DSShape )				{					addShape( ( DSShape )rec, rect );				}				else 				if( rec instanceof DSContainer )					if( ExcelToolkit.isSplit( (DSContainer)rec ) )						addSplitContainer((DSContainer)rec);					else						searchContainer( (DSContainer)rec, rect );			}		}		offsetStack.pop();	}
			
	/**
	 * Records the split container's whole width as one pair and span, taking X from its X property
	 * and the width from getContainerWH; its children are not visited.
	 */
	private void addSplitContainer(DSContainer container)	{		Offset offset = (Offset)offsetStack.peek();		int x = CCUtil.getIntPropertyByName(container,"X")+offset.dx;		int width = ExcelToolkit.getContainerWH(container)[0];		spliter.addPair(ExcelToolkit.createKey(x,width));		recordSpan(x,width);	}	
	/**
	 * Start is the text's X plus the current offset dx.
	 */
	private void addParagraphText(JRVisiableResult rec)	{ 		Offset offset = (Offset)offsetStack.peek();				int tStart = rec.getX() + offset.dx;        int tWidth = rec.getWidth();				spliter.addPair(ExcelToolkit.createKey(tStart,tWidth));		recordSpan(tStart,tWidth);	}		
	/**
	 * Records the field's span; for image, image button, rank and check box renders it also adds a
	 * span key for the render bounds, converted from pixels to units and shifted by the field's
	 * start.
	 */
	private void addFieldSpan(DSField fld)	{		Offset offset = ( Offset )offsetStack.peek();		Render render = fld.getRender();		int tStart = fld.getX() + offset.dx;		int tWidth = fld.getWidth();		spliter.addPair( ExcelToolkit.createKey( tStart, tWidth ) );		recordSpan( tStart, tWidth );				if( ( render instanceof RenderImage || render instanceof RenderImageButton ||                render instanceof RenderRank || render instanceof RenderCheckBox ))		{			Rectangle rect = render.getBounds();			if( rect != null )			{		        int w = Unit.convertPixelToUnit( rect.width );			    long k1 = ExcelToolkit.createKey( tStart + Unit.convertPixelToUnit( rect.x ), w);                if( !keys.contains( new Long( k1 )) )                {                	keys.add( new Long( k1 ) );                }			}		}	}	
	private void addVisibleResult(JRVisiableResult rec)	{ 		Offset offset = (Offset)offsetStack.peek();				int tStart = rec.getX() + offset.dx;		int tWidth = rec.getWidth();		spliter.addPair(ExcelToolkit.createKey(tStart,tWidth));		recordSpan(tStart,tWidth);	}		
	/**
	 * Adds only a span key, not a position: pictures use their actual image width converted from
	 * pixels and are skipped when the size is unknown, while other objects use their own width.
	 */
	private void addImageCell(JRVisiableResult rec)    {        Offset offset = ( Offset )offsetStack.peek();		int x = rec.getX() + offset.dx;		        int w = 0;                                if( rec instanceof DSPicture )		{			DSPicture pic = (DSPicture)rec;			Dimension dim = imageEngine.getImageSize(pic);			if( dim == null ) return;			w = Unit.convertPixelToUnit( dim.width );        }		else			w = rec.getWidth();		long k = ExcelToolkit.createKey(x,w);        if( !keys.contains( new Long( k ) ) )            keys.add( new Long( k ) );	}
	
	/**
	 * 记录图形所占的列范围。
	 */     private void addShape(DSShape shape, Rectangle rect)    {    	Offset offset = ( Offset )offsetStack.peek();		    	Rectangle poslimit = DSShapeLocater.getShapeBound( shape, rect );		if( poslimit != null )		{    			int offsetX = (int)poslimit.getX()+offset.dx;    			int endOffset = (int) poslimit.getWidth()+offsetX;    			Long key = new Long(ExcelToolkit.createKey(offsetX, endOffset - offsetX));    			if(!keys.contains(key))    			{    				keys.add(key);    			}		}    }
	
	/**
	 * A render's X and width are offset like a child's, and recorded as one pair and span.
	 */
	private void addRender( Render render )	{		Offset offset = (Offset)offsetStack.peek();        int tStart = render.getX() + offset.dx;        int tWidth = render.getWidth();		long key = ExcelToolkit.createKey(tStart,tWidth);        					spliter.addPair(key);        recordSpan( tStart, tWidth );	}		
    /**
     * Counts the start and the end position of a span. Example: recordSpan(100, 50) twice leaves
     * 100 and 150 with count 2 each and maxCount 2; a zero width at a new position 100 records 100
     * twice, giving it count 2.
     */
    private void recordSpan( int a, int w )    {		if( minWidth > w && w !=0 )			minWidth = w;        int k= -1;				int cnt = -1;        if( !positions.contains( a ) )        {            positions.add( a );            cnt = 1;        }        else        {            k = counts.get( a );            cnt = k + 1;        }        counts.put( a, cnt );		if( maxCount < cnt )            maxCount = cnt;        a += w;		cnt = -1;        if( !positions.contains( a ) )        {            positions.add( a );            cnt = 1;        }        else        {            k = counts.get( a );            cnt = k + 1;        }        counts.put( a, cnt );		if( maxCount < cnt )            maxCount = cnt;    }
		/**
		 * Clamps scale to the range 0 to 1 and truncates; minWidth 80 gives 40 at scale 0.5 and 80
		 * at scale 2. With no nonzero width recorded, minWidth is still Integer.MAX_VALUE.
		 */
		private int scaleMinWidth(float scale )	{		if( scale > 1 )			scale = 1.0f;		if( scale < 0 )			scale = 0.0f;				return (int)( scale*minWidth );	}}
