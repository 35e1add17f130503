/*
 * Turns a paged report from a Communicator into plain text by placing every visible piece of text
 * on a character grid. writeDocument walks the pages. collectPage, collectContainer, collectObject
 * and the type-specific collect methods descend the result tree, keeping a stack of offsets so
 * each child's pixel position is shifted by its ancestors' positions. Text producers end in
 * addBlock or addLineBlock, which apply alignment, shrink two shared minimums (per-character width
 * and block height) and push a TextBlock onto the current page's stack. Only after all pages are
 * collected does writeRows divide positions by those minimums to get columns and rows, so
 * collection must finish before any output.
 */
package jet.export.text;

import com.jinfonet.util.JRLog;
import com.jinfonet.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.FontSets;
import jet.util.TextBreaker;

/**
 * Exports a report to a plain text file.
 *<p>
 * Every part which puts text on the page (paragraph, field etc.) creates
 * text blocks whose coordinates are turned from unit to pixel and pushed
 * to a stack per page. Every object pushes an offset which its children
 * add to their own coordinates.
 *</p>
 *<p>
 * After all blocks are collected, the smallest character width and the
 * smallest block height are known. The column of a block is its x divided
 * by the smallest character width, its row is its y divided by the
 * smallest block height. The blocks are then written into lines of text.
 *</p>
 *<p>
 * If compress is set, empty lines are left out. If hint width and height
 * are given, they are used as lower limits for the character width and
 * the row height.
 *</p>
 */ 
public class ExportToText extends AbstractExporter 
{
    /**
     * Extension that exportToFile appends when the given name does not already end with it.
     */
    public static final String EXP = ".txt";
    private static final String lineSeparator = System.getProperty( "line.separator" );
	
    /**
     * When false, isDrawable rejects two groups of container type codes, and for one group it
     * lowers skippedHeight by the container height. Only a TextParameter sets it.
     */
    private boolean hasHeadFoot = true;
    private boolean errorTrace = false;
	/**
	 * Stays false unless applyParameters receives a non-null parameter; while false, appendNewline
	 * uses the platform line separator and ignores forWinExport.
	 */
	private boolean newlineEnabled;
	private boolean forWinExport;
	private boolean compress;
	private boolean useUtf8;
	/**
	 * Static, so these switches are shared by every instance of the class; once setLimits turns
	 * one on it stays on for later exporters, since nothing resets it.
	 */
	private static boolean useWidthFloor, useHeightFloor;
	/**
	 * Stays -1 until setResolution or initState supplies a positive value; toPixels passes it to
	 * Unit.convertUnitToPixel.
	 */
	private int resolution = -1;
	private int widthFloor, heightFloor;
	/**
	 * Running minimums over all blocks of the whole export: minCharHeight holds the smallest
	 * per-character width (caret width divided by text length) and minBlockWidth the smallest
	 * block height. toColumn and toRow divide by them, so the values across all pages set one grid
	 * used for every page.
	 */
	private int minBlockWidth, minCharHeight;
	/**
	 * Only ever decreased, in isDrawable, and passed to the TextBlock constructor, which does not
	 * store it.
	 */
	private int skippedHeight;
	private String encoding;
	/**
	 * Page heights in pixels as decimal strings, one per collected page in collection order;
	 * writeRows reads them back by page index to pad each page.
	 */
	private ArrayList pageHeights;
	/**
	 * pageBlocks holds one Stack of TextBlock per collected page; each new page is inserted at
	 * index 0, so addBlock always writes to elementAt(0) and pop in writeRows returns the earliest
	 * page first. offsetStack holds the offsets of the containers currently being visited.
	 */
	Stack pageBlocks, offsetStack;
	PrintWriter writer;
	/**
	 * Both are keyed by a field's template: fontCache keeps fonts that can be reused across fields
	 * of that template, and visibleFlags records whether the template's font properties are
	 * formula-driven.
	 */
	private Map fontCache, visibleFlags;
	private boolean highPrecision;
	/**
	 * Inclusive page range counted from 1, applied in writeDocument; the defaults collect every
	 * page.
	 */
	private int startPage = -1;
	private int endPage = Integer.MAX_VALUE;

	/**
	 * A piece of text with its position. addBlock and addLineBlock store the already aligned box
	 * here, and placeText uses the four-argument form for pieces of a paragraph line before they
	 * are merged.
	 */
	class TextBlock
	{
		TextBlock(int x, int y, int width, int height, int align, String text, int h)	
		{
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.align = align;
			this.text = text;
		}
		/**
		 * Leaves width and align at 0; blocks built this way are only grouped and merged in
		 * collectParagraph and never reach writeRows.
		 */
		TextBlock(int x, int y, int height, String text)
		{
			this.x = x;
			this.y = y;
			this.height = height;
			this.text = text;
		}

		/* the text block's coordinates, size and alignment*/
		int x, y, width, height, align;
		/* text content*/
		String text;
	}

	/**
	 * Called at the end of exportToStream. fontCache and visibleFlags are created only in the
	 * constructor, so an instance serves one export.
	 */
	private void releaseCaches()
	{
		visibleFlags.clear();
		visibleFlags = null;
		fontCache.clear();
		fontCache = null;
		pageHeights.clear();
		pageHeights = null;
	}

 	/**
 	 * Creates the caches and defaults before applyParameters, because setResolution keeps the
 	 * existing resolution when the parameter's value is not positive. A null parameter leaves
 	 * every option at its default.
 	 */
 	public ExportToText(Communicator paramComunicator, TextParameter paramTextParameter)
    {
    	/* init some state*/
    	fontCache = new HashMap();
    	visibleFlags = new HashMap();
    	highPrecision = false;
    	useUtf8 = false;
		resolution = -1;
    	
		_commu = paramComunicator;
		errorTrace = JRLog.isError(2);
		applyParameters( paramTextParameter );
	}
	
	/**
	 * Appends ".txt" when needed, writes the whole report to that file through exportToStream and
	 * returns a one-element list holding the final path.
	 */
	public List exportToFile( String fileName ) throws ExpException, JRStopEngineException
	{
		checkFilePathExist( fileName );
		
        /* add the file extension*/
        String absPathName = 
            fileName.endsWith(EXP) ? fileName : fileName +EXP;
    
        /* create the stream, write the document*/
		OutputStream os = null;
		
		try
		{
			os = new FileOutputStream( absPathName );
		}
		catch( FileNotFoundException ioe )
		{
			treatIOException( ioe, absPathName, true );
		}
		
		// Only this method closes the file stream; exportToStream flushes what it is given but
		// leaves it open.
		exportToStream( os );
		
		try
		{
			os.close();
		}
		catch( IOException ioe )
		{
			treatIOException( ioe, absPathName, true );
		}
		ArrayList resultNames = new ArrayList( 1 );
		resultNames.add( absPathName );
		return resultNames;
	}

	/**
	 * Wraps the caller's stream in a buffer, writes the document, flushes the buffer and releases
	 * the caches; the caller's stream is not closed.
	 */
	public void exportToStream( OutputStream paramOutputStream )
  	throws ExpException, JRStopEngineException
	{
		checkOutputStream( paramOutputStream );
		
		/* create the stream, write the document*/
		BufferedOutputStream bos = new BufferedOutputStream( paramOutputStream );
		try
		{
			writeDocument( bos );
			bos.flush();
		}
		catch( IOException ioe )
		{
			treatIOException( ioe, null, false );
		}
		
		/* just release the resources*/
		releaseCaches();
	}
	
	/*
	 * @param bos the output stream
	 */
	private void writeDocument( BufferedOutputStream bos )
		throws IOException, ExpException, JRStopEngineException
	{
        // Runs two phases in order: collect text blocks for the selected pages, then open a writer
        // in the chosen encoding and print all rows. Time spent fetching pages is added up in
        // pasing and subtracted from the traced total.
        long millis;

        waitCommunicator();
        // Read before collection because every TextBreaker width and height measurement below
        // depends on it.
        highPrecision = _commu.isHighPrecision();

		long usedTime = System.currentTimeMillis();
		boolean trace = JRLog.isTrace( 4 );
		
		if( trace )
		{
			JRLog.indent( "Export to normal text" );
			JRLog.trace( 4, 4402001, new java.sql.Timestamp(  usedTime ) );
		}
		if( errorTrace )
		{
			JRLog.indent( "Export to normal text error element" );
		}
		/* prepare for the render, init some necessary state*/
		initState();
		
		CommEnumeration commi = new CommEnumeration( _commu );
		pageHeights = new ArrayList();

		/*
		 * parse the document, collect the text blocks of each page
		 */
		int i = 0;
		long pasing = 0;
		while( commi.hasMoreElements() )
		{
			i++;
			// Pages before startPage are still fetched so the enumeration advances, but they get
			// no block stack and no height entry, which keeps pageBlocks and pageHeights aligned.
			if( i < startPage )
			{
				commi.nextElement();
				continue;
			}
							
			ExportUtil.checkStop(_commu);	
			// Must come before collectPage: addBlock writes into elementAt(0), so this new stack
			// receives every block of this page.
			pageBlocks.insertElementAt( new Stack(), 0 );			
			long pgs = System.currentTimeMillis();
			
        	DSPage page = (DSPage)commi.nextElement();
			
			pgs = System.currentTimeMillis() - pgs;
			pasing += pgs;
			collectPage( page );
			// The break comes after collection, so endPage itself is included.
			if( i == endPage )
			{
				break;
			}			
		}
		
		/*
		 * build matrix, write the document
		 */
		try
		{
			/* in utf8 format, ignore the passed encoding*/
			if(useUtf8)
			{
				// The mail option overrides the communicator's encoding, and this also triggers
				// the byte order mark below.
				encoding = "UTF-8";
			}
			
			/* use the encoding the user specified*/
			writer = new PrintWriter( new OutputStreamWriter( 
					bos, encoding ) );
		
			/* add a Byte Order Mark (BOM) to the head of the file*/			
			if( encoding!= null && ( "UTF8".equalsIgnoreCase( encoding ) ||
					"UTF-8".equalsIgnoreCase( encoding ) ) )
			{
				/*the three byte is the header of utf-8, 0xEFBBBF*/
				bos.write(new byte[]{(byte)0xEF, (byte)0xBB, (byte)0xBF});
			}
			
			// Runs only after every page is collected, because column and row sizes come from
			// minimums over the whole document.
			writeRows();
			writer.flush();
			
            if( errorTrace )
            {
                JRLog.deIndent( "Export to normal text error element" );
            }
			if( trace )
			{
				millis = System.currentTimeMillis();
				JRLog.trace(4, 4402002, new java.sql.Timestamp(millis));
				// Reports the elapsed time minus the time spent fetching pages from the
				// enumeration.
				JRLog.trace(4, 4402003, new Long(millis - usedTime - pasing));
				JRLog.deIndent( "Export to normal text" );
			}
		}
		catch( IOException e )
		{
			// checkError flushes the writer and returns its error state; the result is discarded
			// before the IOException is rethrown.
			if( writer != null )
			{
				writer.checkError();
			}
			throw e;
		}
		
		if( JRLog.isAd() )
		{
			JRLog.print("Successed produce the normal text file");
		}
	}
	
	/**
	 * The communicator's resolution is used only when no positive value came from the parameters;
	 * the encoding falls back to UTF-8 when the communicator gives none.
	 */
	private void initState()
	{
		if( resolution <= 0 )
		{
			resolution = _commu.getResolution();
		}
		
		encoding = _commu.getEncoding();
		if(encoding== null)
		{
			encoding = "UTF-8";
			if( JRLog.isTrace( 5 ) )
			{
				JRLog.trace( 5, 5402006 );
			}
		}

		/* we don't know if there is a char or block, so we init some big value*/
		minCharHeight = Integer.MAX_VALUE;
		// Starting at Integer.MAX_VALUE lets the first block set both minimums; if no block is
		// ever added, they stay there and toRow and toColumn map every position to 0.
		minBlockWidth = Integer.MAX_VALUE;
		
		offsetStack = new Stack();
		
		pageBlocks = new Stack();
	}
	
	/**
	 * Prints page by page. Each page's blocks are laid into a vector of StringBuffers indexed by
	 * row, and later blocks overwrite earlier ones where they share cells. Each row is then
	 * printed with its newline, and unless compress is set the page is padded to its full height
	 * in rows.
	 */
	void writeRows()
	{
		int pageNumber = 0;
		while( !pageBlocks.empty() )
		{
            Vector lines = new Vector();
            // Pages come out in collection order, and within a page blocks are popped in the order
            // they were added, since addBlock inserts each at index 0.
            Stack blocks = (Stack)pageBlocks.pop();
			
			// Page height in rows; for example, 1100 pixels with a minimum block height of 14
			// gives 78. toRow may first raise the divisor to the row floor.
			int size = toRow( Integer.parseInt((String)pageHeights.get( pageNumber++ )) );

            while( !blocks.empty() )
            {
                TextBlock block = (TextBlock)blocks.pop();

                /*
                 * the align influence the block x and y coordinate
                 * remember, the origin coordinate is left-top coordinate mode
                 */
				/* the width of the text at the minimal char width*/
                int totalWidth = minCharHeight * block.text.length();
                /* based on the alignment, we calculate the x.*/
				int align = block.align;
                // Recentres or right-shifts the block within its width, using the text width
                // measured at the minimum character width. Example: width 80, 10 characters and
                // minimum 6 give a total of 60; code 2 maps to case 1 and x grows by 10, and code
                // 3 maps to case 2 and x grows by 20. Negative codes such as -1 give a negative
                // remainder and match no case.
                switch( ( align < 0xa ? ( (align-1) % 3 ) : 3 ) )
                {
                    case 0 : break;
                    case 1 : block.x += ( block.width - totalWidth ) / 2; break;
                    case 2 : block.x += ( block.width - totalWidth ); break;
                }
				/* same thing for the y*/
                switch( block.align )
                {
                    // Middle codes move the block down by half the gap between its height and the
                    // minimum block height, and bottom codes move it by the whole gap; other codes
                    // leave y alone.
                    case 4 :
                    case 5 :
                    case 6 :
                    case 0xb : block.y += ( block.height - minBlockWidth ) / 2; break;
                    case 7 :
                    case 8 :
                    case 9 :
                    case 0xc : block.y += ( block.height - minBlockWidth );
                }
                /* just making sure*/
                block.x = (block.x < 0) ? 0 : block.x;
                // Shifts can be negative when the text is wider or taller than its box; clamping
                // keeps column and row indexes non-negative.
                block.y = (block.y < 0) ? 0 : block.y;
                
                /* ASSEMBLE ALL BLOCKS*/
                int x = toColumn(block.x), y = toRow(block.y);
                /* add the missing lines*/
                int skip = y-lines.size();
                // Adds y - size + 1 empty rows so that index y exists; for example, with 2 rows
                // and y 4 it adds rows 2, 3 and 4. Nothing is added when the row already exists.
                for( ; skip >= 0; --skip )
                {
                    lines.addElement(new StringBuffer());
                }
                StringBuffer tail = (StringBuffer)lines.elementAt(y);
				/* pad with spaces up to the column*/
                for( skip = x-tail.length(); skip > 0; --skip )
                {
                    tail.append(' ');
                }
				// Characters inside the existing row overwrite what earlier blocks left there; the
				// loop below appends the part beyond the row's end.
				for( skip = x; skip < tail.length() && skip < x + block.text.length(); ++skip )
				{
					tail.setCharAt( skip, block.text.charAt(skip-x) );
				}
                /* append the rest of the text*/
                for( skip = tail.length(); skip < x + block.text.length(); ++skip )
                {
                    tail.append(block.text.charAt(skip-x));
                }
            }		
			
            /* write the lines*/
			for( int i = 0; i < lines.size(); i++ )
			{
				StringBuffer line = (StringBuffer)lines.elementAt(i);
                // With compress, an empty row gets no newline and prints as nothing, so empty rows
                // vanish; without it, every row ends in a newline.
                if((compress && line.length() > 0) || !compress)
                {
                    /* APPEND THE LINE SEPARATOR*/
                    appendNewline(line);
                }
				writer.print( line.toString() );
			}
			/* fill the rest of the page with empty lines*/
			if( !compress )
			{
				StringBuffer line = new StringBuffer();
				// Writes size - lines.size() + 1 newlines; for example, 78 page rows and 60 used
				// rows give 19. When the content already reaches past the page, skip starts
				// negative and nothing is added.
				int skip = size - lines.size();
				for( ; skip >= 0; --skip )
				{
					/* APPEND THE LINE SEPARATOR*/
					appendNewline(line);
				}
				writer.print(line.toString());
			}
		}	
	}

	
	/*
	 * @param page parse the page
	 */
	private void collectPage( DSPage page )
	{
		// The zero offset at the bottom of the stack gives every container a parent offset to peek
		// at. The height is recorded even when the page holds no visible text, so writeRows can
		// still pad it.
		offsetStack.push( new Offset( 0, 0 ) );
		/* record the page height*/
		pageHeights.add( String.valueOf(toPixels(page.getPageArea().height)) );
		
		for( int i = 0; i < page.size(); i++ )
		{
			JRObjectResult element = resolveRef( page.getObject(i) );
			int elementType = element.getObjectType();		

            if( isDrawable( element ) )
            {
                // Only drawable top-level elements are followed: types with bit 0x200 set are
                // collected as sections and type 262177 as a body, and other page elements are
                // ignored. References are resolved first, so the type is the target's type.
                if ((elementType & 0x200) == 0x200)
                {
                    collectContainer( (DSSection)element, 0 );
                }
                else if ( elementType == 262177 )
                {
                    collectContainer( (DSBody)element, 0 );
                }
            }
		}
        
		offsetStack.pop();
	}
	
	/*
	 * @param starty the start part's y of a DSContainer
	 */
	private void collectContainer( DSContainer pg, int starty )
	{	
        JRObjectResult curReslt = null;
		// Pushes an offset built from the parent offset and this container's pixel position,
		// visits each resolved child, and pops the offset again so siblings see the parent offset.
		int x = toPixels(pg.getX());
		int y = toPixels(getY(pg, starty));
		/* continue the offset*/
		offsetStack.push( new Offset( (Offset)offsetStack.peek(), x, y ) );
		List v = pg.getChildren() ;
		int count = v.size();
		// Children measure y against this container's start position, so the parameter is replaced
		// after getY has used the parent's value.
		starty = pg.getStartYPos();
		for( int i = 0; i < count; i++ )
		{
			curReslt = resolveRef( (JRObjectResult)v.get(i) );
			collectObject(curReslt, starty);	
		}			
		offsetStack.pop();
	}
	
	/*
	 * @param starty the same with the parent 
	 */
	private void collectObject( JRObjectResult r, int starty )
	{
		/* ignore the invisiable result and the shape*/
        if(isDrawable(r))
        {
 	    	// Dispatches on the type code and the first matching test wins. Codes with bit 0x20 go
 	    	// to the table, paragraph or generic container collectors, and 524291 is paragraph
 	    	// text. A bit 0x100 type is collected as a field unless its start line is -1, and 4096
 	    	// is text from a dynamically loaded renderer. Bit 0x200 and other containers recurse.
 	    	final int resType = r.getObjectType();

			if( (resType & 0x20) == 0x20 )
			{
				if ( resType == 262179 ) 
				{
					collectTable( (DSTableObject)r, starty );
				}
				else if ( resType == 262178 ) 
				{
					collectParagraph((DSParagraph)r, starty );
				}
				else  
				{    
					collectContainer( (DSContainer)r, starty );
				}
			}
			else if ( resType == 524291 )
			{
				collectParagraphText( (DSParagraphText)r, starty );
			}
			else if ( (resType & 0x100) == 0x100
                     && ((DSField)r).getStartLine() != -1 )
            {
				collectField( (DSField)r, starty );
			}	
			else if (resType == 4096)
			{
				collectRenderedText( (JRVisiableResult)r, starty );
			}
			else if(( resType & 0x200 ) == 0x200 )
			{
				collectContainer( (DSSection)r, starty );
			}
			else if ( r instanceof DSContainer)
			{
				collectContainer( (DSContainer)r, starty );
			}
			else 
			{
				// Anything else is only reported under advanced logging and produces no text.
				if( JRLog.isAd() )
				{
					JRLog.print("now, can not treat this type! Type : " +
                            resType + " object is : " + r + " the parent : " + r.getParent() );	
				}
			}
		}
	}
	
	/*
	 * @param starty the parent's start y
	 */
	private void collectParagraph( DSParagraph pg, int starty )
	{
        JRObjectResult curReslt = null;
		List v = pg.getChildren() ;
		// Fields whose "position" property is 3 are kept here and collected after the line text
		// through collectField, instead of being merged into lines.
		ArrayList posFieldVect = new ArrayList(2);
		int count = v.size();		

		int x = toPixels(pg.getX());
		int y = toPixels(getY(pg, starty));		
		offsetStack.push( new Offset( (Offset)offsetStack.peek(), x, y ) );
		// The paragraph's own start y becomes the reference for its children.
		starty = pg.getStartYPos();
		
		final Vector lines = new Vector();
		for( int i = 0; i < count; i++ )
		{
			curReslt = (JRObjectResult)v.get(i);
			int paraType = curReslt.getObjectType();
			// Children are not passed through resolveRef here. x goes to placeText in report
			// units, while y and height are already in pixels.
			if ( paraType == 524291 ) 
			{	
				DSParagraphText obj = (DSParagraphText)curReslt; 
				int ypos = toPixels(getY( obj, starty ));			
				int txtHeight = toPixels( obj.getHeight() );
				placeText( obj.getX(), ypos, txtHeight, obj.getText(), lines );
			}
			else if( ( paraType & 0x100 ) == 0x100 )
			{
				if( ((DSField)curReslt).getStartLine() == 0 
                    && (((DSField)curReslt).getRender() instanceof RenderText) )
				{
					DSField obj = ( DSField )curReslt;
					if( CCUtil.getIntPropertyByName( obj, "position") == 3 )
					{
						posFieldVect.add( obj );
					}
					else
					{						
						int ypos = toPixels(getY( obj, starty ));			
						int txtHeight = toPixels( obj.getHeight() );
						placeText( obj.getX(), ypos, txtHeight, obj.toString(), lines );
					}
				}
			}			
		}
		// The paragraph's offset, pushed above, is added once to each merged line.
		Offset offs = (Offset)offsetStack.peek();	
		String blockText = "";
		int x0 = 0, y0 = 0;
		int align0 = 0;
		int blockWidth;
		
		blockWidth = toPixels( pg.getWidth() );
		// Each line from placeText becomes one block. Its pieces are ordered by x and their texts
		// are concatenated without separators; the first piece supplies x (converted to pixels
		// here), y and height.
		for( int i = 0; i < lines.size(); i++ )
		{
			final Vector line = (Vector)lines.get( i );
			final Vector sortedLine = new Vector( line.size() );
			/* sort the blocks of the line by x*/
			for( int k = 0; k < line.size(); k++ )
			{
				TextBlock blk = (TextBlock)line.get( k );
				if( !sortedLine.isEmpty() )
				{
					// Insertion sort: the scan passes every block with an equal or smaller x, so
					// pieces with equal x keep their arrival order.
					int index = 0;
					for( index = 0; index < sortedLine.size() && 
						blk.x >= ((TextBlock)sortedLine.get( index )).x; index++ );
					if( index < sortedLine.size() )
					{
						sortedLine.insertElementAt( blk, index );
					}					
					else
					{	
						sortedLine.add( blk );
					}
				}
				else
				{
					sortedLine.add( blk );
				}
				
			}			

			blockText = "";
			for( int k = 0; k < sortedLine.size(); k++ )
			{
				if( k == 0)
				{
					TextBlock blk = ((TextBlock)sortedLine.get( k ));
					x0 = toPixels( blk.x);
					y0 = blk.y;
					// align0 holds the first piece's height and is passed as both the box height
					// and the caret height.
					align0 = blk.height;
				}
				blockText += ((TextBlock)sortedLine.get( k )).text;
			}			
			x0 += offs.dx;
			y0 += offs.dy;
			if( blockText.length() != 0 )
			{
				// Alignment -1 matches no case in addBlock, so the line stays at its first piece's
				// position. The caret width equals the paragraph width, so the recorded
				// per-character width is blockWidth divided by the merged text length.
				addBlock( x0, y0, blockWidth, align0, blockText, blockWidth, align0, -1);			
			}
		}
		
		// Deferred fields are collected while the paragraph offset is still on the stack, so they
		// are positioned inside the paragraph like other fields.
		if( posFieldVect.size() != 0 )
		{
			for( int i = 0; i < posFieldVect.size(); i++ )
			{
				DSField currField = ( DSField )posFieldVect.get(i);
				if( currField.getStartLine() != -1 )
				{				
					collectField( currField, starty );		
				}
			}
		}
		offsetStack.pop();
	}
	
	/*
	 * puts a text block into the line with the same or a nearby y,
	 * or into a new line ordered by y
	 */
	private void placeText( int x, int y, int h, String text, Vector lines )
	{
		// Keeps lines ordered by y, each line represented by the y and height of its first block.
		// Example with h 10 and a line at y 100 with height 10: y 104 joins it (within 95 to 105
		// and above 110); y 90 before the first line goes in front; y 120 after the last line is
		// appended.
		Vector line;
		if( !lines.isEmpty() )
		{
			boolean lineAddedFlg = true;
			for( int i = 0; i < lines.size(); i++ )
			{
				line = (Vector)lines.get( i );
				
				TextBlock currBlk = (TextBlock)line.get( 0 );
				if( y == currBlk.y )
				{
					line.addElement( new TextBlock( x, y, h, text ) );
					lineAddedFlg = false;
					break;
				}
				else if( y >= currBlk.y - h / 2 && y < ( currBlk.y + h / 2 ) &&
						( ( currBlk.y + currBlk.height ) > y ) )
				{
					line.addElement( new TextBlock( x, y, h, text ) );
					lineAddedFlg = false;
					break;
				}
				else
				{
					Vector newLine = new Vector();
					newLine.addElement( new TextBlock( x, y, h, text ) );				
					if( i == 0 && y <= ( currBlk.y - h / 2 ) )
					{
						lines.insertElementAt( newLine, 0 );
						lineAddedFlg = false;
						break;
					}
					if( i == ( lines.size() - 1 ) &&
						( y > ( currBlk.y + h / 2 ) || y >= ( currBlk.y + currBlk.height ) ) )
					{
						lines.addElement( newLine );
						lineAddedFlg = false;
						break;						
					}
					// Between two lines, a y more than h/2 below the previous line's start and at
					// least h/2 above this line's start gets a new line at index i.
					if( i > 0 &&
						y > ( ((TextBlock)((Vector)lines.elementAt( i - 1 )).elementAt( 0 )).y + h / 2 ) &&
						y <= ( currBlk.y - h / 2 ) )
					{
						lines.insertElementAt( newLine, i );
						lineAddedFlg = false;
						break;
					}
				}
			}
			// Fallback when no rule matched: the block starts a new line before the first line
			// that starts below it; if no line does, the block is not added.
			if( lineAddedFlg )
			{
				for( int i = 0; i < lines.size(); i++ )
				{
					line = (Vector)lines.get( i );
					TextBlock currBlk = (TextBlock)line.get( 0 );
					if( currBlk.y > y )
					{
						line = new Vector();
						line.addElement( new TextBlock( x, y, h, text ) );
						lines.insertElementAt( line, i );
						break;
					}
				}
			}
		}
		else
		{
			line = new Vector();
			line.addElement( new TextBlock( x, y, h, text ) );
			lines.addElement( line );
		}
	}
	
	/*
	 * @param starty the rule start y coordinate
	 */
	private void collectTable( DSTableObject tb, int starty )
	{
        // Only DSTableRow children are collected; each row is measured from the table's start y
        // and placed under the table's offset.
        int x = toPixels(tb.getX());
		int y  = toPixels(getY(tb,starty));
		offsetStack.push(new Offset( (Offset)offsetStack.peek(), x, y ) );
		JRObjectResult curReslt = null;
		List v = tb.getChildren() ;
		int size = v.size();
		starty = tb.getStartYPos();

		for( int i = 0 ; i < size; i++ )
		{
            curReslt = (JRObjectResult)v.get(i) ;
			if (curReslt instanceof DSTableRow)
			{
				collectRow((DSTableRow)curReslt, starty);
			}
		}
		offsetStack.pop();
	}
	
	private void collectRow( DSTableRow row, int starty )
	{
		// Unlike collectContainer, this passes row children to collectObject without resolveRef.
		int x = toPixels(row.getX());
		int y  = toPixels( getY( row, starty ) ) ;
		offsetStack.push( new Offset( (Offset)offsetStack.peek(), x, y ) );
        JRObjectResult curReslt = null;
		List v = row.getChildren() ;
		int size = v.size();
		starty = row.getStartYPos();

		for (int i = 0 ; i < size; i++)
		{
			curReslt = (JRObjectResult)v.get(i) ;
			collectObject(curReslt , starty );
		}
		offsetStack.pop();
	}
	
	/*
	 * @param starty the rule start y coordinates
	 */
	private void collectParagraphText( DSParagraphText ft, int starty )
	{
		
		// Position comes from the object's position plus the text's own offset within it, plus the
		// parent offset, converted to pixels.
		Offset offs = (Offset)offsetStack.peek();	
		int x = toPixels(ft.getX() + ft.getTextX()) + offs.dx;
		int y = toPixels(ft.getTextY() + ft.getY()) + offs.dy;
		int width = toPixels(ft.getWidth());
		int height = toPixels(ft.getHeight());
        
		String text = ft.getText();
        
		String fontName = getTrimmedString(ft,"FontFace");
		boolean bold = boolProp(ft,"Bold");
		boolean italic = boolProp(ft,"Italic");
		int fontSet = 0x00;	
		if (bold)
			fontSet |= Font.BOLD;
		if (italic)
			fontSet |= Font.ITALIC;					
		// The font is built from the trimmed face name, the style flags and the font size in
		// pixels; it only feeds the measured width and height.
		Font font = FontSets.getFont(fontName, fontSet, toPixels(getNumberProp(ft,"FontSize")));
		
		// Alignment -1 matches no shift in addBlock, so the text is placed at x and y unchanged.
		addBlock( x , y, width, height, text, TextBreaker.charsWidth(
				text, font, highPrecision ), (int)(TextBreaker.charsHeight(text ,font, highPrecision) + 0.5), -1);		
	}
	
	/*
	 * @param starty the rule y 
	 */
	private void collectField( DSField field, int starty )
	{
		// Only text and barcode renders produce output, using the field's string form; empty text
		// or a non-positive measured height gives nothing. One of four paths follows: a clipped
		// single block, one block per stored line break, one block per comma part, or a single
		// block whose width grows to fit the text.
		Render render = field.getRender();
		String text;
		if (render != null &&
			(( render instanceof RenderText ) ||
			  ( render instanceof RenderBarCode ) ))
		{
			text = field.toString();
			if( text.length() == 0 )
			{
				return;
			}
            
			Offset offs = (Offset)offsetStack.peek();
			// Fonts come from getFieldFont, which caches them per template unless font properties
			// are formula-driven.
			Font font = getFieldFont( field, render );
			final int x = toPixels(field.getX()) + offs.dx;
			int y = toPixels(getY( field, starty )) + offs.dy;
			int width = toPixels(field.getWidth());
			int height = toPixels(field.getHeight());			
			final int align = alignmentCode(field);
        
            int txtHeight = ( int )( TextBreaker.charsHeight(
				text ,font, highPrecision ) + 0.5 );
            if( txtHeight <= 0 )
            {
                return;
            }           
            int alignment = alignIndex( align );            
            // The box never shrinks below the measured text height, so addBlock does not reject
            // text that is taller than its field.
            if( height < txtHeight )
            {
                height = txtHeight;
            }
            // The text is clipped to the field width for the chosen horizontal alignment before it
            // is measured.
            if(field.isTextobjFieldable())
            {
               String clientCode = TextBreaker.clipString( text, font, 
                    alignment, width, highPrecision );
		   	addBlock( x, y, width, height, clientCode, 
		       TextBreaker.charsWidth( clientCode, font, highPrecision ), 
		       txtHeight, align );
            }
			else 
            {
                // Each row of lineBreakPos holds a start index and a length into the adjusted
                // text.
                int[][] lineBreakPos = field.getLineBreakPos();
                if( lineBreakPos != null )
                {
                    text = Painter.adjustString(text);
                    int startLine = field.getStartLine();
                    int endLine = field.getEndLine();	
                    int lastLine = Math.min(lineBreakPos.length - 1, endLine);
                    lastLine = (lastLine < 0) ? 0 : lastLine;
                    if(startLine < 0 && endLine < 0){
                        lastLine =  1;
                    }
                    startLine = startLine < 0 ? 0 : startLine;
                    final int lineCount = lastLine - startLine + 1;
                    for(int i = startLine; i <= lastLine; i++){
                        String oneLine = "";
                        try{
                            if(text != null && text.length() != 0){
                                // A line that would run past the end is cut at the text length
                                // instead.
                                if(lineBreakPos[i][1] + lineBreakPos[i][0] < 
                                    text.length()){
                                    oneLine = text.substring(lineBreakPos[i][0], 
                                        lineBreakPos[i][0] + lineBreakPos[i][1]);   
                                }else{
                                    oneLine = text.substring(lineBreakPos[i][0], 
                                        text.length());   
                                }   
                            }
                            
                        }catch(Exception e){
                            // Any failure extracting one line, such as an index past the text, is
                            // traced at level 5 and passed to each listener's noteError, and only
                            // that line is skipped.
                            if(JRLog.isTrace(5)){
                                JRLog.trace(5, e);
                            }
                            if(listeners != null){
                                for(int k = 0; k < listeners.length; k++){
                                    listeners[k].noteError(Thread.currentThread(),
                                        e, 0, "");
                                }
                            }
                            continue;
                        }
                        /* justified text: stretch every line but the last one to the width*/
                        if((startLine != endLine) && alignment > 2){
                            // Stretching applies only to alignment index 3 (codes 10 to 12) when
                            // startLine and endLine differ. A line made only of spaces or newlines
                            // is left as it is, and so is the last line.
                            char[] cinTerY = oneLine.toCharArray();
                            boolean enableCRotaion = true;
                            int k = 0;
                            for(; enableCRotaion && k < cinTerY.length; k++){
                                enableCRotaion = enableCRotaion && 
                                    (cinTerY[k] == ' ' || cinTerY[k] == '\n');
                            }
                            if(i == lastLine){
                                enableCRotaion = true;
                            }
                            if(!enableCRotaion){
                                int p = -1;
                                // Leading and trailing spaces are removed so that only inner
                                // spaces remain.
                                while((p = oneLine.length()) > 0 &&
                                    oneLine.charAt(p - 1) == ' '){
                                    oneLine = oneLine.substring(0, oneLine.length() - 1);
                                }
                                while((p = oneLine.length()) > 0 &&
                                    oneLine.charAt(0) == ' '){
                                    oneLine = (oneLine.substring(1));
                                }
                                p = oneLine.indexOf(' ');
                                // Only a line with a space strictly inside it is stretched. The
                                // loop keeps calling Painter.adjustJustifyString with the number
                                // of space widths still missing until the measured width is within
                                // one space of the field width.
                                if(p > 0 && p < oneLine.length() - 1){
                                    final int spaceWidth = TextBreaker.charsWidth(" ", font, highPrecision);
                                    int curlineWidth1 = 0;
                                    while ((curlineWidth1 = TextBreaker.charsWidth(oneLine, font, 
                                        highPrecision)) < width - spaceWidth){
                                        oneLine =  Painter.adjustJustifyString(oneLine, 
                                            (width - curlineWidth1) / spaceWidth);
                                    }
                                }
                            }
                        }
                        // Every line shares the field box; addLineBlock moves each one down by its
                        // index times the text height.
                        addLineBlock( x, y, width, height, oneLine, TextBreaker.charsWidth(
                            oneLine, font, highPrecision ), txtHeight, align, lineCount, 
                            i - startLine);
                    }
                }
                else if(field.getObjectType() == 260 &&
                    (getIntProp(field,"FieldType") == 14))
		    	{
					/* list text: one line for every comma separated part*/
					boolean noY = true;
					// Used for type 260 fields whose FieldType is 14: every part up to and
					// including a comma becomes its own clipped block, one text height tall.
					int delta = -1;
					while(( delta = text.indexOf(','))!= -1)
					{
						// Trace with text "a,b", txtHeight 12 and y 100: "a," is placed at 100 and
						// y becomes 112; for the remainder y gains 12 again, so "b" is placed at
						// 124.
						if( noY == false )
						{
							y += txtHeight;
						}
						else
						{
							noY = false;
						}
						String ss = text.substring(0, delta + 1);
                        ss = TextBreaker.clipString( ss, font, alignment, width, 
						highPrecision );
                        addBlock( x, y, width, txtHeight, ss, 
		       			TextBreaker.charsWidth( ss, font, highPrecision ), 
		       			txtHeight, align );
						text = text.substring(delta + 1);
						y += txtHeight;
					}
					if( text.length() > 0 )
					{
						if( noY == false )
						{
							y += txtHeight;
						}
                        text = TextBreaker.clipString( text, font, alignment, width, 
						highPrecision );
                        // If the text had no comma, the remainder keeps the full field height;
                        // otherwise it uses one text height.
                        addBlock( x, y, width, noY ? height : txtHeight, text, 
		       			TextBreaker.charsWidth( text, font, highPrecision ), 
		       			txtHeight, align );					
					}
				}
				else
				{
                    // Only type 257 is clipped. Other fields keep their full text and the box
                    // widens to fit; for example, a 150-pixel text in a 100-pixel field gets width
                    // 150, so no horizontal shift applies.
                    if(field.getObjectType() == 257) {
                        text = TextBreaker.clipString( text, font, alignment, width, 
						highPrecision );
                    }
                    int textWidth = TextBreaker.charsWidth( text, font, highPrecision );
                    if(textWidth > width)
                    {
                        width = textWidth;
                    }
	    			addBlock( x, y, width, height, text, 
		       			textWidth, 
		       			txtHeight, align );
				}
            }
		}
	}

    /*
     * returns 1..9 for left/center/right in rows top/middle/bottom,
     * 10..12 for justified top/middle/bottom
     */
    private static int alignmentCode( int HorizontalAlignment, int VerticalAlignment )
    {
        // Example: horizontal 2 with vertical 0 gives 5, which alignIndex maps to 1 (half-gap
        // shift) and addBlock treats as a middle code.
        int align;
		switch(HorizontalAlignment)
		{
		   case 0:
		   {
			    if(VerticalAlignment == 1)
			        align = 1;
			    else if(VerticalAlignment == 0)
			        align = 4;
			    else
			        align = 7;
		   }
		   break;
		   case 1:
		   {
			    if(VerticalAlignment == 1)
			        align = 3;
			    else if(VerticalAlignment == 0)
			        align = 6;
			    else
			        align = 9;
		   }
		   break;
		   case 2:
		   {
			    if(VerticalAlignment == 1)
			        align = 2;
			    else if(VerticalAlignment == 0)
			        align = 5;
			    else
			        align = 8;
		   }
		   break;
		   default:
		   {
			    if(VerticalAlignment == 1)
			        align = 10;
			    else if(VerticalAlignment == 0)
			        align = 11;
			    else
			        align = 12;
		   }
		}
        return align;
    }

	/**
	 * Reads both alignment properties from the result by name; used for fields and hyperlink
	 * results.
	 */
	private int alignmentCode( JRVisiableResult field )
	{
		int HorizontalAlignment = CCUtil.getIntPropertyByName( field,
			"HorizontalAlignment");		
		int VerticalAlignment = CCUtil.getIntPropertyByName( field,
			"VerticalAlignment");
        return alignmentCode(HorizontalAlignment, VerticalAlignment);
	}

	/**
	 * Horizontal index: codes 1 to 9 give (code - 1) % 3, so 4 gives 0, 8 gives 1 and 6 gives 2;
	 * codes 10 and above give 3.
	 */
	private int alignIndex(int align)
	{
		int alignment = ( align < 0xa ? ( (align-1) % 3 ) : 3 );
		return  alignment;
	}

	/**
	 * Builds a font from face, style and pixel size whenever the cache has none for the field's
	 * template. The font is cached only when visibleFlags says the template's face, bold and
	 * italic are not formula-driven, so formula-driven fields get a fresh font every time.
	 */
	private Font getFieldFont( DSField field, Render render )
	{
		final DSTemplatible temp = field.getTemplate();		
		Font font = ( Font )fontCache.get(temp);
        
		if( font == null )
		{
            boolean visibleFlag = true;
			String fontName = getStringProp( field, "FontFace");
			boolean bold = getBoolProp( field, "Bold");
			boolean italic = getBoolProp( field, "Italic");
			int fontSet = 0x00;					
			if (bold)
			{
				fontSet |= Font.BOLD;
			}
			if( italic )
			{
				fontSet |= Font.ITALIC;
			}
            
        	font = FontSets.getFont( fontName, fontSet, toPixels(getIntProp( field, "FontSize")) );
            // The formula check runs once per template; its result is stored and reused for every
            // later field of that template.
            if(visibleFlags.containsKey(temp))
            {
                visibleFlag = ((Boolean)visibleFlags.get(temp)).booleanValue();         
            }
            else
            {
                if(CCUtil.isChangeByFormularProperty(field,"FontFace") ||
    					CCUtil.isChangeByFormularProperty(field,"Bold") ||
    					CCUtil.isChangeByFormularProperty(field,"Italic"))
        	    {
        	        visibleFlag = false;
        	    }
                visibleFlags.put(temp, Boolean.valueOf(visibleFlag));
            }
            if(visibleFlag)
            {
    			fontCache.put( temp, font );
            }
		}
		return font;
	}

	/*
	 * @param paramX the x coordinate in pixels
	 * @param paramY the y coordinate in pixels
	 * @param paramWidth the width of the box
	 * @param paramHeight the height of the box
	 * @param paramText the text
	 * @param caretWidth the width of chars
	 * @param caretHeight the height of chars
	 * @param paramAlignment the alignment code
	 */
	private void addBlock( int paramX, int paramY, int paramWidth, int paramHeight, 
        String paramText, int caretWidth, int caretHeight, int paramAlignment)
	{	
        // If the caret height exceeds the box by less than half the box, the box height is used
        // instead; for example, box 20 and caret 25 give 20. A block is dropped when its text is
        // empty or when half the caret height reaches the box height, for example box 10 and caret
        // 40.
        int y = caretHeight - paramHeight;
        if( y > 0 && y < ( paramHeight / 2 ) )
        {
            caretHeight = paramHeight;           
        }
        /* DON'T ADD THE NULL BLOCK*/
        if( paramText.length() <= 0 || paramHeight - (caretHeight / 2) <= 0)
        {
            return;
        }
		
		// Horizontal shift from the code: x 100, box width 200, caret width 80 and code 2 give x
		// 160, and code 3 gives 220. Codes 1, 4, 7, 10 to 12 and negative codes leave x as it is.
		int alignment = ( paramAlignment < 0xa ? ( (paramAlignment-1) % 3 ) : 3 );
		switch( alignment )
		{
			case 0:
            {
            	break;
            }
			case 1:
            {
				paramX += (paramWidth - caretWidth) / 2;
            	break;
            }
			case 2:
            {
				paramX += (paramWidth - caretWidth);
            	break;
            }
		}
		
		// From here on the block is only as wide and as high as its text.
		paramWidth = caretWidth;
		// Vertical example: box 30, caret 14 and code 5 move y down 7; code 8 moves it down 16.
		switch( paramAlignment )
		{
			case 4:
			case 5:
			case 6:
			case 0xb:
            {
				paramY += (paramHeight - caretHeight) / 2;
            	break;
            }
			case 7:
			case 8:
			case 9:
			case 0xc:
            {
				paramY += (paramHeight - caretHeight);
                break;
            }
		}

		paramHeight = caretHeight;
		/* record the min width and height*/
		final int cHeightForChar = caretWidth / paramText.length();
		// Example: 80 pixels for 10 characters gives 8. Integer division can make this 0 for very
		// narrow text, and toColumn then uses raw pixels as columns.
		minCharHeight = cHeightForChar < minCharHeight ? cHeightForChar : minCharHeight;
		minBlockWidth = paramHeight < minBlockWidth ? paramHeight : minBlockWidth;

		// Goes onto the stack of the page being collected; insertion at index 0 means writeRows
		// pops blocks in the order they were added.
		Stack pageTree = (Stack)pageBlocks.elementAt( 0 );
		pageTree.insertElementAt(new TextBlock(paramX, paramY, paramWidth, 
                        paramHeight, paramAlignment, paramText, skippedHeight), 0);
	}

	/*
	 * @param paramX the x coordinate in pixels
	 * @param paramY the y coordinate in pixels
	 * @param paramWidth the width of the box
	 * @param paramHeight the height of the box
	 * @param paramText the text
	 * @param caretWidth the width of chars
	 * @param caretHeight the height of chars
	 * @param paramAlignment the alignment code
	 * @param lineCount the count of lines in the box
	 * @param lineNum the index of this line
	 */
	private void addLineBlock( 
		int paramX, int paramY, int paramWidth, int paramHeight, 
        String paramText, int caretWidth, int caretHeight, int paramAlignment,
        int lineCount, int lineNum)
	{	
		/* DON'T ADD THE NULL BLOCK*/
		if( paramText.length() <= 0 )
		{
		    return;
		}
		
		// Handles one line of a multi-line box. When the caret height is at most the box height,
		// or exceeds it by half the box or more, the line gets its own y. Middle codes centre all
		// lineCount lines, bottom codes push them to the bottom, and each line then moves down by
		// lineNum caret heights.
		int diffHeight = (caretHeight - paramHeight);
		if(diffHeight <= 0 || diffHeight >= paramHeight / 2) 
		{
            int offsetBody = 0;
            switch( paramAlignment )
            {
                case 4:
                case 5:
                case 6:
                case 0xb:
    	            {
                    offsetBody = (paramHeight - caretHeight * lineCount) / 2;
                	break;
            	}
                case 7:
                case 8:
                case 9:
                case 0xc:
                {
                    offsetBody = (paramHeight - caretHeight * lineCount);
                    break;
                }
                default:
    	    		break;
            }
            paramY += offsetBody + caretHeight * lineNum;        
		}
		else
		{
			// A caret only slightly taller than the box is squeezed to the box height and the line
			// keeps the box's y, so every line of such a box lands on the same y.
			caretHeight = paramHeight;
		}
		
		int alignment = ( paramAlignment < 0xa ? ( (paramAlignment-1) % 3 ) : 3 );
		switch( alignment )
		{
			case 0:
            {
            	break;
            }
			case 1:
            {
				paramX += (paramWidth - caretWidth) / 2;
            	break;
            }
			case 2:
            {
				paramX += (paramWidth - caretWidth);
            	break;
            }
		}
		
		paramWidth = caretWidth;
		paramHeight = caretHeight;
		/* record the min width and height*/
		final int cHeightForChar = caretWidth / paramText.length();
		minCharHeight = cHeightForChar < minCharHeight ? cHeightForChar : minCharHeight;
		minBlockWidth = paramHeight < minBlockWidth ? paramHeight : minBlockWidth;

		Stack pageTree = (Stack)pageBlocks.elementAt( 0 );
		TextBlock block = new TextBlock(paramX, paramY, paramWidth, 
                        paramHeight, paramAlignment, paramText, skippedHeight);
		pageTree.insertElementAt(block, 0);
	}

    /**
     * Instantiates the renderer class named by the "UDORenderName" property through
     * DynamicClassManager; any failure leaves render null and the object adds no text. The
     * renderer receives the result before any text is read. TextGeneratable results give one
     * clipped block from toText, hyperlink results give one block per line, and others add
     * nothing. paramLong is the parent's start y.
     */
    private void collectRenderedText(JRVisiableResult visible, int paramLong){
        String text;
        boolean textTyped = visible instanceof TextGeneratable;   
        JRObjectRender render = null;
        try
        { 
            Class udoBaseClass = DynamicClassManager.getInstance().getClass(
				(String) visible.getPropertyByName( "UDORenderName" ).getObject() );
            render = (JRObjectRender)udoBaseClass.newInstance();
        }
        catch(Exception e)
        {
        	render = null;
        }
		if( render != null )
		{
			render.setProperty( visible );
			if( textTyped )
			{
               text = ((TextGeneratable)visible).toText();
    			if( text == null || text.length() == 0 )
    			{
    				return;
    			}
                Offset offs = (Offset)offsetStack.peek();
				final int x = toPixels(visible.getX()) + offs.dx;
				final int y = toPixels(getY( visible, (int)paramLong )) + offs.dy;
				int width = toPixels(visible.getWidth());
				final int height = toPixels(visible.getHeight());			

				final String fontName = (String) visible.getPropertyByName( "FontFace" ).getObject();
        		final boolean bold = 
        			((Boolean) visible.getPropertyByName( "Bold" ).getObject()).booleanValue();
				final boolean italic = 
        			((Boolean) visible.getPropertyByName( "Italic" ).getObject()).booleanValue();
	
				int fontSet = 0x00;	
				if( bold)
					fontSet |= Font.BOLD ;
				if( italic)
					fontSet |= Font.ITALIC ;				

        		// The font size is converted to pixels as for fields; the alignment code comes
        		// from a single "Alignment" property rather than the two properties that
        		// alignmentCode reads.
        		final int fontSize = toPixels( 
        			((Integer)visible.getPropertyByName( "FontSize" ).getObject()).intValue());
				Font font = FontSets.getFont(fontName, fontSet, fontSize);
                final int align = ((Integer)visible.getPropertyByName( 
        			"Alignment" ).getObject()).intValue();	

	        	final int txtHeight = 
	        		(int)(TextBreaker.charsHeight(text ,font, highPrecision) + 0.5); 
                final int alignment = alignIndex( align );            
                final String clientCode = TextBreaker.clipString( text, font, 
                            alignment, width, highPrecision );
		   		addBlock( x, y, width, height, clientCode, 
        			TextBreaker.charsWidth( clientCode, font, highPrecision ), 
       				txtHeight, align );   
            }
            else if(visible instanceof JHyperLinkRslt)
            {
            	// Hyperlink results read lower-case property names for their font and take their
            	// alignment from the horizontal and vertical properties.
            	final List linesCon = ((JHyperLinkRslt) visible).getLines();                      
                Offset offs = (Offset)offsetStack.peek();
                final int x = toPixels(visible.getX()) + offs.dx;
				final int y = toPixels(getY( visible, (int)paramLong )) + offs.dy;
				int width = toPixels(visible.getWidth());
				final int height = toPixels(visible.getHeight());			

                if(linesCon == null || linesCon.size() == 0)
                {
            		return;
                }
                
				final String fontName = (String) visible.getPropertyByName( "fontFace" ).getObject();
		        		final boolean bold = 
        			((Boolean) visible.getPropertyByName( "fontBold" ).getObject()).booleanValue();
				final boolean italic = 
        			((Boolean) visible.getPropertyByName( "fontItalic" ).getObject()).booleanValue();
	
				int fontSet = 0x00;	
				if( bold)
					fontSet |= Font.BOLD ;
				if( italic)
					fontSet |= Font.ITALIC ;				

        		final int fontSize = 
        			((Integer)visible.getPropertyByName( "fontSize" ).getObject()).intValue();
				Font font = FontSets.getFont(fontName, fontSet, toPixels(fontSize));
                final int txtAlign = alignmentCode(visible);	
                
                final int linsNo = linesCon.size();
                final int alignment = alignIndex( txtAlign );
                // Several lines go through addLineBlock, each measured on its own; a single line
                // is clipped to the width and added as one block.
                if(linsNo > 1)
                {
                    for(int i = 0; i < linsNo; i++)
                    {                         
                        String countent = 
                                        ((JHyperlinkLineInfo)linesCon.get(i)).getLine();
                        addLineBlock( x, y, width, height, countent, 
                            TextBreaker.charsWidth( countent, font, highPrecision ), 
       				        (int)(TextBreaker.charsHeight(countent ,font, highPrecision) + 0.5), 
                            txtAlign, linsNo, i );
                    }
                }
                else
                {
                    final String clientCode = TextBreaker.clipString( 
                        ((JHyperlinkLineInfo)linesCon.get(0)).getLine() , font, 
                            alignment, width, highPrecision );
		   		    addBlock( x, y, width, height, clientCode, 
        			    TextBreaker.charsWidth( clientCode, font, highPrecision ), 
       				    (int)(TextBreaker.charsHeight(clientCode ,font, highPrecision) + 0.5), txtAlign );                
                }
            }
		}        
    }
	/**
	 * Returns y in report units relative to the caller's reference. A page child or a table uses
	 * its own y, and an object whose start position is 0 is measured from relate. A section with a
	 * start position gets its y minus its parent's start position when the parent is type 45 or an
	 * embedded type 33, clamped at 0 (y 500 with parent start 320 gives 180), and 0 otherwise; any
	 * other object yields 0.
	 */
	private int getY( JRVisiableResult f , int relate )
	{
		/* if the object's parent is a page, if not use the startYPos as his parent*/
		int ypos = 0;
		final int startRYPos = f.getStartYPos();
		if( f.getParent() instanceof DSPage )
		{
			ypos = f.getY();
		}
		else if( f instanceof DSTable ) // if it is a table, we regard the table's y coordinate as its start y
		{
			ypos = f.getY();
		}
		else if( startRYPos == 0 )
		{
			ypos = f.getY() - relate;
		}
		else if( f instanceof DSSection )
		{
			int force = 0;
			JRObjectResult pp = (JRObjectResult)((DSSection)f).getParent();
			if( pp.getObjectType() == 45 || 
				( pp.getObjectType() == 33 &&
				CCUtil.getBooleanPropertyByName( f, "Embedded" ) ) )
			{
				force = Math.max( 0, ((DSSection)f).getY() - 
					((DSSubReport)pp).getStartYPos() );
			}
			ypos = force > 0 ? force : 0;
		}
		return ypos;
	}
	
	/**
	 * Hidden objects are rejected. Type 262178 then passes regardless of size, while any other
	 * object with zero or negative width or height is logged at error level 2 and rejected.
	 */
	private boolean isVisible( JRObjectResult r )
	{
		boolean validVisible = !getBoolProp( r, "Invisible");
		if( validVisible )
		{
            int resType = r.getObjectType();
			if( resType == 262178 )
			{
                validVisible = true;
			}
			else if( (( JRVisiableResult )r).getWidth() <= 0 ||
                    (( JRVisiableResult )r).getHeight() <= 0 )
			{
                if(JRLog.isError( 2 ))
				{
					JRLog.error( 2, 2402104, 
                            String.valueOf( (( JRVisiableResult )r).getObjectType() ) );
					JRLog.error( 2, 2402105, 
                            (( JRVisiableResult )r).getWidth() + "*" + 
                            (( JRVisiableResult )r).getHeight() );
				}				
                validVisible = false;
			}
		}
		return validVisible;
	}

	/**
	 * Follows reference results (type 8192) until a non-reference result is reached; a
	 * non-reference result is returned as it is.
	 */
	private JRObjectResult resolveRef(JRObjectResult curReslt)
	{

		JRObjectResult resut = curReslt;
		int resType = curReslt.getObjectType() ;
		while ( resType == 8192 )
		{
			resut = ((DSReference)resut).getRefData();
			resType =  resut.getObjectType() ;
		}
		return resut;
	}
	
	/**
	 * newlineEnabled is set only through setForWinExport, so without a TextParameter the platform
	 * separator is used; with one, forWinExport chooses between CR LF and LF.
	 */
	void appendNewline(StringBuffer text)
	{
		if(!newlineEnabled)
		{
			text.append(lineSeparator);
		}
		else if(forWinExport)
		{
			text.append("\r\n");
		}
		else
		{
			text.append("\n");
		}
	}
	
	/**
	 * Only visible results are drawable. Type 40 is rejected before visibility is checked, and 264
	 * and 262183 after it. Types 33, 37 and 45 are drawable unless their subreport result reports
	 * an error. The two groups of codes below follow hasHeadFoot.
	 */
	private boolean isDrawable( JRObjectResult r )
	{ 
		boolean dw = r instanceof JRVisiableResult ;
		if( dw )
		{
		    final int resType = r.getObjectType();
            if( resType == 40 )
            {
                return false;
            }
			dw = isVisible( r );
			if( dw )
			{
				switch (resType) 
				{
					case 264:
					case 262183:
						return false;
					case 33:
					case 37:
					case 45:
						return !(((DSSubReport) r)).isError();
					// No break ends this group, so after lowering skippedHeight by the container
					// height these codes fall through and share the hasHeadFoot result of the
					// codes below.
					case 513:
					case 514:
					case 515:
					case 2561:
					case 2563:
						if( !hasHeadFoot )
						{
							DSContainer cnnnt = (DSContainer) r;
							skippedHeight -= toPixels(cnnnt.getHeight());
						}
					case 516:
					case 517:
					case 518:
					case 2562:
					case 2564:
                        dw = hasHeadFoot;
				}
			}
		}
		return dw;
	}

 	/**
 	 * Divides a pixel y by the minimum block height; a row floor larger than that minimum replaces
 	 * it permanently. Example: y 280 with minimum 14 gives row 20, and with a floor of 20 it gives
 	 * 14.
 	 */
 	int toRow( int y )
	{ 
		if( useWidthFloor && widthFloor > minBlockWidth )
		{
			minBlockWidth = widthFloor;
		}
		return y / minBlockWidth;
	}
 
 	/**
 	 * Works like toRow for columns: a column floor larger than the minimum per-character width
 	 * replaces it, and a minimum below 1 makes each pixel a column. Example: x 160 with minimum 8
 	 * gives column 20.
 	 */
 	private int toColumn( int x )
	{ 
		minCharHeight = useHeightFloor ? (heightFloor > minCharHeight) ?
			(minCharHeight = heightFloor) : minCharHeight : minCharHeight;
        return minCharHeight < 1 ? x : x / minCharHeight;
    }

	/**
	 * Copies the export options; setForWinExport also switches appendNewline from the platform
	 * separator to explicit line endings.
	 */
	private void applyParameters( TextParameter paramTextParameter )
	{
		if (paramTextParameter != null)
		{
			this.setForWinExport(paramTextParameter.isForWinExport());			
			this.hasHeadFoot = paramTextParameter.isHasHeadFoot();			
			this.setResolution(paramTextParameter.getResolution());			
			// The user character width goes to setLimits' first parameter and the height to its
			// second, so the width becomes the column floor and the height the row floor.
			this.setLimits(paramTextParameter.getUDCHWidth(),paramTextParameter.getUDCHHeight());			
			this.compress =  paramTextParameter.isCompress();	
			// The mail flag makes writeDocument write UTF-8 with a byte order mark, whatever the
			// communicator's encoding.
			this.useUtf8 = paramTextParameter.IsForMail();
			if( JRLog.isTrace( 5 ) )
			{
				JRLog.indent( "normal text parameters" );
				JRLog.trace( 5, 5402001, "" + paramTextParameter.isHasHeadFoot() );
				JRLog.trace( 5, 5402002, "" + paramTextParameter.isForWinExport() );
				JRLog.trace( 5, 5402003, "" + paramTextParameter.getResolution() );
				JRLog.trace( 5, 5402004, "" + paramTextParameter.getUDCHWidth() + "*" + 
						paramTextParameter.getUDCHHeight() );
				JRLog.trace( 5, 5402005, "" + paramTextParameter.isCompress() );
				JRLog.deIndent( "normal text parameters" );
			}
		}
		else
		{
			if( JRLog.isTrace( 5 ) )
			{
				JRLog.indent( "normal text parameters, it use default parameter" );
				JRLog.deIndent( "normal text parameters, it use default parameter" );
			}			
		}
	}

	private void setForWinExport( boolean forWin )	
	{
		this.forWinExport = forWin ;
		newlineEnabled = true;		
	}
	
	/**
	 * Sets floors only for these sign combinations: h negative with w positive sets the row floor;
	 * h positive with w negative sets the column floor; both positive set both only when h is
	 * below 11. Zero in either, or both positive with h of 11 or more, sets nothing.
	 */
	private void setLimits(int h, int w)
	{
		if(h < 0 &&  w > 0)
		{
			widthFloor = w;
			useWidthFloor = true;
		}
		if(h > 0 && w < 0)
		{
			heightFloor = h;
			useHeightFloor = true;
		}
		if(h > 0 && w > 0 && h < 11 )
		{
			heightFloor = h;
			widthFloor = w;
			useHeightFloor = true;
			useWidthFloor = true;
		}
	}

	/**
	 * Non-positive values keep the current resolution, which leaves initState to fetch it from the
	 * communicator.
	 */
	private void setResolution( int r )
	{
		this.resolution = r > 0 ? r : resolution;
	}

	private String getStringProp( JRObjectResult reslt, String prop)
	{
		return CCUtil.getStringPropertyByName( reslt,prop);
	}
	
	/**
	 * Reads the property directly and trims it; unlike getStringProp, it does not go through
	 * CCUtil.
	 */
	private String getTrimmedString( JRObjectResult reslt, String prop)
	{
		return ((String) reslt.getPropertyByName( prop ).getObject()).trim() ;
	}
	
	private int getIntProp( JRObjectResult reslt, String prop)
	{
		final int val = CCUtil.getIntPropertyByName( reslt, prop) ;
		return val;
	}

	/**
	 * Accepts any Number-valued property and truncates it to int.
	 */
	private int getNumberProp( JRObjectResult reslt, String prop)
	{
		return ((Number) reslt.getPropertyByName( prop ).getObject()).intValue() ;
	}
	
	private boolean getBoolProp( JRObjectResult reslt, String prop)
	{
		final boolean val = CCUtil.getBooleanPropertyByName( reslt, prop) ;
		return val;
	}

	private boolean boolProp( JRObjectResult r, String p )
	{
		return ((Boolean) r.getPropertyByName( p ).getObject()).booleanValue() ;
	}
	
	/**
	 * Converts report units to pixels at the export resolution; every pixel position and size in
	 * the blocks comes from here.
	 */
	private int toPixels(int unit)
	{
		return Unit.convertUnitToPixel(unit, resolution);
	}
}
