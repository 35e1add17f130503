/*
 * Keeps Cell objects in a growable array ordered by x, then by y within equal x. insert asks
 * search for the position. When a cell with the same x and y already exists, search merges the new
 * one into it and returns -1, so nothing is inserted. The array doubles when full.
 */
package jet.export.excel.v7x.xlsAffix;

import java.util.Vector;

public class CellCol {

	public int length;
	public Cell[] col;
	public int minWidth;

	/**
	 * counts must be at least 1, since growth doubles the current length.
	 */
	public CellCol(int counts) {
		col = new Cell[counts];
	}

	public void insert(Cell add_obj) {
		insert(add_obj, search(add_obj));
	}

	public void insert(Cell add_obj, int idx) {
		// A negative index comes from search after a merge, so the cell is dropped.
		if( idx < 0 ) return;
		// 배열이 가득차면 배열크기를 2배로(2log)로 증가
		if( length == col.length ) {
			Cell[] tmpcell = new Cell[length + length];
			System.arraycopy(col,0,tmpcell,0,length);
			col = tmpcell;
		}
		if(idx == length ) {
			col[length++] = add_obj;
		} else if( idx == 0 ) {
			System.arraycopy(col,0,col,1,length);
			col[0] = add_obj;
			length++;
		} else {
			System.arraycopy(col,idx,col,idx+1,length-idx);
			col[idx] = add_obj;
			length++;
		}
	}

	// 중복 순위 Check
	public int search(Cell obj) {
		// Walks back from the end to find the slot that keeps the order. With cells
		// (1,1),(2,1),(2,5), inserting (2,3) passes (2,5), stops at (2,1) and returns 2.
		int start=length;
		int i = start;
		while(--i >= 0) {
			if( obj.x == col[i].x ) {
				if( obj.y < col[i].y ) {
					start=i;
					while(--start >= 0 && obj.x == col[start].x ) {
						if( obj.y < col[start].y ) continue;
						break;
					}
					i=start;
					if( i < 0 || obj.x != col[i].x || obj.y != col[i].y ) break;
				}
				if( obj.y == col[i].y ) {
					col[i].oWidth = obj.oWidth > col[i].oWidth ? obj.oWidth : col[i].oWidth;
					col[i].oHeight = obj.oHeight > col[i].oHeight ? obj.oHeight : col[i].oHeight;
					// When both sizes are zero, no merge happens and the new cell is placed next
					// to the existing one.
					if(col[i].oWidth == 0 && col[i].oHeight == 0 ) break;
					if( col[i].obj instanceof Vector ){
						Vector v = (Vector) col[i].obj;
						// Skips the object if it is equal to the last object collected, so repeats
						// in a row are not stored twice.
						if( !v.get(v.size()-1).equals(obj.obj))	{
							v.addElement(obj.obj);
							col[i].obj = v;
						}
					} else {
						Vector v = new Vector();
						v.addElement(col[i].obj);
						v.addElement(obj.obj);
						col[i].obj = v;
						col[i].type = 3;
					}
					return -1;
				}
				break;
			}
			if( col[i].x < obj.x ) break;
		}
		return ++i;
	}

	public void add(Cell add_obj) {
		if( length == col.length ) {
			// 배열이 가득차면 배열크기를 2배로(2log)로 증가
			Cell[] tmpcell = new Cell[length + length];
			System.arraycopy(col,0,tmpcell,0,length);
			col = tmpcell;
		}
		col[length++] = add_obj;
	}

	//지워졌으면 한개 뒤로 땡겨줍니다
	public void delete(int i) {
		if( length > i ) {
			System.arraycopy(col,i+1,col,i,length-i-1);
			col[length-1] = null;
			length--;
		}
	}

	public void removeAll() {
		if( length > 0 ){
			while(length > 0 ) col[--length] = null;
			return;
		}
	}

	public void updateWidth(int w) {
		if( minWidth < w ) minWidth = w;
	}
}
