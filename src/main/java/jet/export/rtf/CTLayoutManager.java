/*
 * Turns a crosstab's grid layout into rows of cells, keyed by row index and then by column index.
 * manageLayout first gathers the edges of every grid's child fields and background rectangle. It
 * snaps field edges that sit just inside a background edge onto that edge, then sorts what is left
 * into column and row lines whose gaps give widths and heights. It places one CTCell per field at
 * its line indexes and then fills the rest of each background rectangle with merge cells. getRows
 * runs after manageLayout; it drops rows whose cell count is below the largest and renumbers the
 * rest.
 */
package jet.export.rtf;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;

public class CTLayoutManager
{
	/*
	 * The DSCrossTab which has layout information
	 */
	private DSCrossTab crossTab;
	/*  
	 * Maps the row index to its CrossTableRow, which maps column indexes to cells
	*/
	private Hashtable rows; 
	/*
	 * The IntHashtable which contains the mapping between the original coordinate and Actual coordinate 
	*/
	private IntHashtable xMap;
	/**
	 * Same mapping for vertical edges: after compact, a raw edge maps to the background edge it
	 * was snapped to, and otherwise to itself.
	 */
	private IntHashtable yMap;
	
	/* x,y Coordinate and Boundries infomation*/
	private IntArrayList xCoords;
	/**
	 * Distinct row-line positions; once sorted, a position's index is its row number.
	 */
	private IntArrayList yCoords;	
	/**
	 * Distinct background-rectangle edges; compact snaps field edges onto these and never removes
	 * them.
	 */
	private IntArrayList xBounds;
	private IntArrayList yBounds;
	
	public CTLayoutManager(DSCrossTab dsTab)
	{
	
		crossTab = dsTab;
		rows = new Hashtable();		
		xMap = new IntHashtable();
		yMap = new IntHashtable();
		
		xCoords = new IntArrayList();
		yCoords = new IntArrayList();
		
		xBounds = new IntArrayList();
		yBounds = new IntArrayList();		
	}
	
	public Hashtable getRows()
	{
		// First pass finds the largest cell count of any row; keys must run from 0 to size-1,
		// because a missing key yields null and getCells then throws.
		int maxSize = 0;
		int rowsSize = rows.size();
		for(int i = 0 ;i < rowsSize ; i++)
		{
			Hashtable tmpTbl = ((CrossTableRow)rows.get(new Integer(i))).getCells();
			if(maxSize < tmpTbl.size())
			{
				maxSize =  tmpTbl.size();
			}
		}
		
		ArrayList tmpList = new ArrayList();
		// Rows with fewer cells than that maximum are removed, and their indexes are kept in
		// ascending order.
		for(int i = 0 ;i < rowsSize ; i++)
		{
			Integer ins = new Integer(i);
			Hashtable tmpTbl = ((CrossTableRow)rows.get(ins)).getCells();
			if(tmpTbl.size()  != maxSize )
			{
				rows.remove(ins);
				tmpList.add(ins);
			}
		}
		
		for(int i = 0; i < tmpList.size();i++)
		{
			
			// Moves each later row down by one per removal; the start index subtracts i because
			// the earlier i removals already shifted keys down. Example: with 5 rows and rows 1
			// and 3 removed, the first pass moves 2→1 and 4→3, the second (start 3-1+1=3) moves
			// 3→2, leaving keys 0,1,2.
			for(int j = ((Integer)tmpList.get(i)).intValue() - i +1; j < rowsSize; j++){
				Integer kIns = new Integer(j);
				if(rows.containsKey(kIns)){
					rows.put(new Integer(j - 1),rows.get(kIns));
					rows.remove(kIns);
				}
			}
			
		}
		// The manager's own table is pruned and renumbered in place, not a copy.
		return rows;
	}
	
	public void manageLayout()
	{
		collectCoords(crossTab);
		
		java.util.Vector tmpVec = crossTab.getGridInfos();
		
		// Sorting makes each list index equal the column or row number used by the cells.
		xCoords = sorted(xCoords);
		yCoords = sorted(yCoords);
		
		// widths[i] is the distance from line i to line i+1, so there is one entry fewer than
		// there are lines.
		int[] widths = diffs(xCoords);
		int[] heights = diffs(yCoords);
		
		
		// build grids
		int tvSize = tmpVec.size(); 
		for(int i = 0; i < tvSize; i++)
		{
			Vector col = (Vector)tmpVec.get(i);
			int colSize = col.size();
			for(int j = 0; j < colSize; j++)
			{
				CTGridInfo info = (CTGridInfo)col.get(j);
				Vector _temp = info.getChildren();
	
				int vSize = _temp.size();
				for(int k = 0; k < vSize; k++)
				{
					DSCTField gridField = (DSCTField)_temp.get(k);
																
					int x1 = gridField.getX();
					int y1 = gridField.getY();
					int x2 = x1 + gridField.getWidth();
					int y2 = y1 + gridField.getHeight();
					
					// A zero-width or zero-height field would occupy no column or row, so it is
					// skipped.
					if(x1 == x2 || y1 == y2) continue;
					
					// Raw edges are swapped for their snapped values so they can be found among
					// the compacted lines; for example, an edge at 98 snapped to the bound 100 is
					// looked up as 100.
					x1 = xMap.get(x1);
					x2 = xMap.get(x2);
					y1 = yMap.get(y1);
					y2 = yMap.get(y2);
					
					int x = xCoords.indexOf(x1);
					// w and h count the extra columns or rows spanned beyond the first, so a field
					// covering one column gets 0.
					int w = xCoords.indexOf(x2) - x -1;
					int y = yCoords.indexOf(y1);
					int h = yCoords.indexOf(y2) - y -1;
					
					CTCell gridCell = new CTCell(
									y,
									x,
					                widths[x],
					                heights[y],
					                h,
					                w,
					                gridField,
					                info				                
									);					
					
					if(rows.containsKey(new Integer(y)))
					{
						CrossTableRow tempRow = (CrossTableRow)rows.get(new Integer(y));									
						Hashtable tempHash = tempRow.getCells();
										
						// When two fields start at the same position, the first one placed keeps
						// it.
						if(!tempHash.containsKey(new Integer(x)))
						{
							tempHash.put(new Integer(x),gridCell);
						}
				
						tempRow.setCells(tempHash); 		
						rows.put(new Integer(y),tempRow);
						
					}else{
						Hashtable tempHash = new Hashtable();								
						tempHash.put(new Integer(x), gridCell);
						CrossTableRow tempRow = new CrossTableRow(tempHash);
						rows.put(new Integer(y), tempRow);
					}
				}					
			}
		}
		// Background areas are filled after the fields, so cells already placed for fields are
		// kept and only take the area's span and merge flags.
		rows = buildCells(this.crossTab,rows,xCoords,yCoords,widths,heights);
		
	}
	
	/**
	 * Covers each grid's background rectangle with cells, from its top-left line index up to but
	 * not including its bottom-right one. Missing rows and columns are created, and cells that
	 * already exist get their span and merge flags overwritten.
	 */
	private Hashtable buildCells(DSCrossTab dsCrossTab,Hashtable cellHash,IntArrayList xCoords, 
			                     IntArrayList yCoords, int[] widths, int[] heights)
	{
		java.util.Vector tmpVec = dsCrossTab.getGridInfos();
		int tvSize = tmpVec.size();
		
	    IntArrayList sortX = sorted(xCoords);
	    IntArrayList sortY = sorted(yCoords);	
	    
		
		// build grids
		for(int i = 0; i < tvSize; i++)
		{
			Vector col = (Vector)tmpVec.get(i);
			int colSize = col.size();
			for(int j = 0; j < colSize; j++)
			{
				CTGridInfo info = (CTGridInfo)col.get(j);
				int x1 = info.bgRect.x;
				int y1 = info.bgRect.y;
				int x2 = x1 + info.bgRect.width;
				int y2 = y1 + info.bgRect.height;
				
				// Background edges are present in the line lists because compact inserts each
				// bound while searching for its neighbours, so these indexes are found.
				int actx1 = sortX.indexOf(x1);
				int actx2 = sortX.indexOf(x2);
				int acty1 = sortY.indexOf(y1);
				int acty2 = sortY.indexOf(y2);				
				// dx and dy are the extra columns and rows spanned, the same convention as w and h
				// in manageLayout.
				int dx = actx2 - actx1 - 1;
				int dy = acty2 - acty1 - 1;				
				
				for(int ty = acty1 ; ty < acty2; ty++)
				{
					if(!cellHash.containsKey(new Integer(ty)))
					{
						Hashtable hs = new Hashtable();
						for(int tx = actx1; tx < actx2; tx++)
						{
							CTCell cell = new CTCell(ty,tx, widths[tx], heights[ty], info);
							cell._colSpan = dx;
							cell._rowSpan = dy;							
							
							// Only the top-left cell is the merge head; every cell in the area's
							// first column is a row head, marking where each row of the merged
							// block starts.
							if(tx == actx1 && ty == acty1){
								 cell._isMergeHead = true;
								 cell._isMergeRowHead = true;
								
							}else if(tx == actx1 && ty != acty1){
								cell._isMergeRowHead = true;
								cell._isMergeHead = false;									
							}else{
								cell._isMergeRowHead = false;
								cell._isMergeHead = false;
							}
							hs.put(new Integer(tx), cell);
						}
						CrossTableRow row = new CrossTableRow(hs);
						cellHash.put(new Integer(ty),row);					
					}else{
						CrossTableRow rw = (CrossTableRow)cellHash.get(new Integer(ty));
						Hashtable hs = rw.getCells();
						for(int tx = actx1; tx < actx2; tx++)
						{
							if(!hs.containsKey(new Integer(tx)))
							{
								CTCell cell = new CTCell(ty,tx, widths[tx], heights[ty], info);
								cell._colSpan = dx;
								cell._rowSpan = dy;							
								
								if(tx == actx1 && ty == acty1){
									 cell._isMergeHead = true;
									 cell._isMergeRowHead = true;
									
								}else if(tx == actx1 && ty != acty1){
									cell._isMergeRowHead = true;
									cell._isMergeHead = false;									
								}else{
									cell._isMergeRowHead = false;
									cell._isMergeHead = false;
								}																							
								hs.put(new Integer(tx), cell);
							}else{
					
								// An existing field cell keeps its content but takes the whole
								// area's span, even when the field itself is smaller than the
								// area.
								CTCell cell = (CTCell)hs.get(new Integer(tx));
								cell._colSpan = dx;
								cell._rowSpan = dy;							
								
								if(tx == actx1 && ty == acty1){
									 cell._isMergeHead = true;
									 cell._isMergeRowHead = true;
									
								}else if(tx == actx1 && ty != acty1){
									cell._isMergeRowHead = true;
									cell._isMergeHead = false;									
								}else{
									cell._isMergeRowHead = false;
									cell._isMergeHead = false;
								}
								hs.put(new Integer(tx), cell);
							}
						}
						rw.setCells(hs);
						cellHash.put(new Integer(ty),rw);
					}
				}
			}
		}
		return cellHash; 
	}
	/**
	 * collect coords for build rows and cells
	 */ 
	private void collectCoords(DSCrossTab dsTab)
	{
		// Grid infos come as a vector of columns, each a vector of CTGridInfo.
		Vector tmpVec = dsTab.getGridInfos();
		int tvSize = tmpVec.size();
		
		for(int i = 0; i < tvSize; i++)
		{
			Vector col = (Vector)tmpVec.get(i);
			int colSize = col.size();
			for(int j = 0; j < colSize; j++)
			{			
				CTGridInfo info = (CTGridInfo)col.get(j);
				collectInfo(info);
			}
		}
		/*
		 *Compact these IntArrayLists to remove the Ineffective Value  
		*/
		xCoords = compact(xCoords,xBounds,xMap);
		yCoords = compact(yCoords,yBounds,yMap);
	}
	/*
	 * Collect the coordinates of the grid's fields and of its bounds
	 */ 
	private void collectInfo(CTGridInfo info)
	{
		/*temporarily stored the field's contents for coord collection*/
		Vector _temp = info.getChildren();
		// The background rectangle's edges are kept apart from the field edges; they become
		// bounds, not coordinates.
		int x1 = info.bgRect.x;
		int y1 = info.bgRect.y;
		int x2 = x1 + info.bgRect.width;
		int y2 = y1 + info.bgRect.height;
		int vSize = _temp.size();
		for(int i = 0; i < vSize; i++)
		{
			DSField field = (DSField)_temp.get(i);							
			int fx1 = field.getX();
			int fy1 = field.getY();
			int fx2 = fx1 + field.getWidth();
			int fy2 = fy1 + field.getHeight();
			// Each field edge starts out mapped to itself; compact may later redirect it.
			xMap = putMapping(xMap,fx1,fx1);
			yMap = putMapping(yMap,fy1,fy1);
			xMap = putMapping(xMap,fx2,fx2);
			yMap = putMapping(yMap,fy2,fy2);
			xCoords = addUnique(xCoords,fx1);
			yCoords = addUnique(yCoords,fy1);
			xCoords = addUnique(xCoords,fx2);
			yCoords = addUnique(yCoords,fy2);
		}
		xBounds = addUnique(xBounds,x1);
		yBounds = addUnique(yBounds,y1);
		xBounds = addUnique(xBounds,x2);
		yBounds = addUnique(yBounds,y2);
		
	}		
		
		
	private IntArrayList compact(IntArrayList coords, IntArrayList bounds, IntHashtable map)
	{
		coords = sorted(coords);
		bounds = sorted(bounds);
		
		int count = bounds.size();
		for(int i = 0; i < count; i++)
		{
			int b = bounds.get(i);
			// findNeighbors inserts b into coords when it is missing, so every bound ends up as a
			// line.
			int[] xy = findNeighbors(coords,bounds,b);
			for(int j = 0; j < 2; j++)
			{
				if(xy[j] != -1)
				{
					map = replaceValue(map,xy[j],b);
					coords.removeElement(xy[j]);
				}
			}
		}
		
		return coords;	
	}
	
	/**
	 * Replace Hashtable's original value by new one 
     */ 
	private IntHashtable replaceValue(IntHashtable map, int org,int key2)
	{
		// Every key whose value equals org is redirected, since several raw edges may already
		// share one snapped value.
		IntArrayList keys = map.keys();
		int ksize = keys.size();
		
		for(int i = 0; i < ksize; i ++)
		{
			int k = keys.get(i);
			int v = map.get(k);
			if(v == org)
			{				
				map.remove(k);
				map.put(k,key2);
			}
		}
		return map;
	}
	/*
	 * Find the aroud value for the current value  
	 */
	
	private int[] findNeighbors(IntArrayList list, IntArrayList bounds, int key)
	{
		
		int[] temps = new int[2];

		// A bound that is already a field edge needs no snapping.
		if(list.contains(key))
		{
			temps[0] = -1;
			temps[1] = -1;
			return temps;
		}
	 
		// Adding the key here adds it to the caller's coords list, where the bound then stays as a
		// line.
		list = addUnique(list,key);
		list = sorted(list);
		
		bounds = sorted(bounds);
		
		int c = list.size();
		int index = list.indexOf(key);
		
		if(index == 0)
		{
			temps[0] = -1;
			temps[1] = list.get(index + 1);
		}else if(index == c -1)
		{
			temps[0] = list.get(index - 1);
			temps[1] = -1;
		}else{
			temps[0] = list.get(index - 1);
			temps[1] = list.get(index + 1);
		}
		// A neighbour is dropped when it is itself a bound, or when it does not lie between key
		// and the next bound on that side, so no field edge is pulled across another bound.
		if( temps[0] != -1 && (bounds.contains(temps[0]) || !isGap(bounds,key,temps[0])))
		{
			temps[0] = -1;
		}
		
		if(temps[1] != -1 && (bounds.contains(temps[1]) || !isGap(bounds,key,temps[1])))
		{
			temps[1] = -1;
		}
		
		return temps;	
	}
	/*
	 * Whether there is a Blank between these two values
	 */
	 
	private boolean isGap(IntArrayList list, int key, int n)
	{
		// A gap means n lies strictly between key and the neighbouring bound on n's side; with no
		// bound on that side the result is false, so edges outside the outermost bounds are never
		// snapped.
		int index = list.indexOf(key);
		if(n < key)
		{
			if(index < 1)
			{
				return false;
			}else{
				if(list.get(index - 1) >= n) return false;
				return true;
			}
		}else{
			if(index >= (list.size() -1)){
				 return false;
			}else{
				if(list.get(index + 1) <= n) return false;
				return true;
			}	
		}			
	}
	
	private IntHashtable putMapping(IntHashtable dt, int key, int value)
	{
		dt.put(key,value);
		return dt;
	}
	
	private IntArrayList addUnique(IntArrayList list, int value)
	{
		if(!list.contains(value))
		{
			list.add(value);
		}
		return list;
	}
	
	private IntArrayList sorted(IntArrayList list)
	{
		list.sort();
		return list;
	}
	
	private int[] diffs(IntArrayList list)
	{
		int size = list.size();
		int[] temps = new int[size - 1];
		
		IntArrayList	all = sorted(list);
		
		for(int i = 1; i < size; i++)
		{
			temps[i - 1] = all.get(i) - all.get(i - 1);
		}
		
		return temps; 
	}
}
