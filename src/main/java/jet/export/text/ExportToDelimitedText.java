/*
 * Turns the text blocks that ExportToText collected per page into delimited lines. writeRows sorts
 * a page's blocks by text row and x, walks them in runs of one row, and writes either each run or,
 * with repeat, the running set of columns that placeInColumn keeps. The delimiter, quoting and
 * repeat flags are read once from the text parameter; pageBlocks, toRow, appendNewline and writer
 * belong to the parent.
 */
package jet.export.text;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.bean.TextParameter;
import jet.datastream.Communicator;

/**
 * Exports a report to a delimited text file.
 *<p>
 * The text blocks of each page are collected as for the normal text. The blocks that share a row
 * of the text grid make one line, left to right, their texts joined by the delimiter. With the
 * quote mark every value stands in double quotes, a quote inside it doubled.
 *</p>
 *<p>
 * With repeat, a line holds every column of the page met so far: a column that has no block on
 * a row takes the text it last had above it on the page. A block belongs to the column whose
 * last block is aligned to the same point (its left, centre or right).
 *</p>
 */
public class ExportToDelimitedText extends ExportToText
{
	private char delimiter;
	private boolean useQuoteMark, repeat;

	public ExportToDelimitedText( Communicator paramComunicator, TextParameter paramTextParameter )
	{
		super( paramComunicator, paramTextParameter );
		delimiter = paramTextParameter.getDelimiter();
		useQuoteMark = paramTextParameter.isUseQuoteMark();
		repeat = paramTextParameter.isRepeat();
	}

	/**
	 * Writes one line a row of each page; empty rows and the rest of the page are left out.
	 */
	void writeRows()
	{
		// Each page is popped and consumed, so writeRows leaves pageBlocks empty and a second call
		// writes nothing.
		while( !pageBlocks.empty() )
		{
			// Pages and their blocks pop in the order they were collected.
			Stack page = (Stack)pageBlocks.pop();
			Vector blocks = new Vector();
			while( !page.empty() )
			{
				blocks.addElement( page.pop() );
			}
			// Sorting by row, then x, makes the blocks of each row one contiguous run, which the
			// loop below relies on.
			Collections.sort( blocks, order( true ) );
			// the last block of each column met on the page
			Vector columns = new Vector();
			// end starts each pass at i and moves past every block of the current row; i then
			// jumps to end, so each block is visited once.
			for( int i = 0, end = 0; i < blocks.size(); i = end )
			{
				int row = toRow( ((TextBlock)blocks.get( i )).y );
				for( ; end < blocks.size() && toRow( ((TextBlock)blocks.get( end )).y ) == row; end++ )
				{
					if( repeat )
					{
						placeInColumn( (TextBlock)blocks.get( end ), row, columns );
					}
				}
				if( repeat )
				{
					// Resorted after each row because a newly added column goes at the end of the
					// list yet may stand further left.
					Collections.sort( columns, order( false ) );
				}
				// Blocks A at x 10 and B at x 80 on row 1, and only C at x 10 on row 2, all left
				// aligned: with repeat row 2 writes C then B, without it only C.
				List line = repeat ? columns : blocks.subList( i, end );
				StringBuffer text = new StringBuffer();
				for( int k = 0; k < line.size(); k++ )
				{
					if( k > 0 )
					{
						text.append( delimiter );
					}
					appendValue( text, ((TextBlock)line.get( k )).text );
				}
				appendNewline( text );
				writer.print( text.toString() );
			}
		}
	}

	/**
	 * The block takes the place of the last block of its column, which is one that stands on
	 * another row and is aligned to the same point within a pixel; a block of no column starts one.
	 */
	private void placeInColumn( TextBlock block, int row, Vector columns )
	{
		int point = alignPoint( block );
		for( int i = 0; i < columns.size(); i++ )
		{
			TextBlock last = (TextBlock)columns.get( i );
			// The other-row test keeps two blocks of one row from sharing a column, so each gets
			// its own place even at the same point.
			if( toRow( last.y ) != row && Math.abs( alignPoint( last ) - point ) <= 1 )
			{
				columns.set( i, block );
				return;
			}
		}
		columns.addElement( block );
	}

	/**
	 * The x a block is aligned to in its box: its right end for the right alignment codes, its
	 * centre for the centred ones, otherwise its left end.
	 */
	private static int alignPoint( TextBlock block )
	{
		// For codes below 0xa, 1, 4 and 7 give 0, 2, 5 and 8 give 1, and 3, 6 and 9 give 2; code 0
		// gives -1 and falls to the left end. A block at x 100 of width 40 aligns at 120 when
		// centred.
		int alignment = ( block.align < 0xa ? ( (block.align-1) % 3 ) : 3 );
		return alignment == 2 ? block.x + block.width
			: alignment == 1 ? block.x + block.width / 2 : block.x;
	}

	private void appendValue( StringBuffer line, String value )
	{
		if( useQuoteMark )
		{
			// a"b is written as "a""b", inside its own pair of quotes.
			line.append( '"' ).append( value.replace( "\"", "\"\"" ) ).append( '"' );
		}
		else
		{
			line.append( value );
		}
	}

	/**
	 * Orders blocks by their row, then left to right; left to right alone without byRow.
	 */
	private Comparator order( final boolean byRow )
	{
		return new Comparator()
		{
			public int compare( Object o1, Object o2 )
			{
				TextBlock a = (TextBlock)o1, b = (TextBlock)o2;
				// The row difference comes first, so only blocks of one row are compared by x.
				int d = byRow ? toRow( a.y ) - toRow( b.y ) : 0;
				return d != 0 ? d : a.x - b.x;
			}
		};
	}
}
