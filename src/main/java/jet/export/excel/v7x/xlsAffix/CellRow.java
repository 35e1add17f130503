/*
 * Keeps Cell objects in a growable array ordered by y, then by x within equal y. insert places a
 * cell where search says. A duplicate position is merged into the existing cell by keeping the
 * larger oWidth and oHeight and collecting both objects in a Vector as type 3.
 */
package jet.export.excel.v7x.xlsAffix;

import java.util.Vector;

public class CellRow {

	public int length;
	private int maxHeight;

	private Cell[] cells;

	public CellRow(int counts) {
		cells = new Cell[counts];
	}

	public void insert(Cell add_obj) {
		insert(add_obj, search(add_obj));
	}

	public Cell getCell(int idx) {
		return cells[idx];
	}

	public void insert(Cell add_obj, int idx) {
		if(idx < 0) return;
		// 배열이 가득차면 배열크기를 2배로(2log)로 증가
		if( length == cells.length ) {
			Cell[] tmpcell = new Cell[length + length];
			System.arraycopy(cells,0,tmpcell,0,length);
			cells = tmpcell;
		}
		if(idx == length ) {
			cells[length++] = add_obj;
		} else if (idx == 0 ){
			System.arraycopy(cells,0,cells,1,length);
			cells[0] = add_obj;
			length++;
		} else {
			System.arraycopy(cells,idx,cells,idx+1,length-idx);
			cells[idx] = add_obj;
			length++;
		}
	}

	// 중복 순위 Check
	public int search(Cell obj) {
		int start=length;
		int i = start;
		while (--i >= 0) {
			if( obj.y == cells[i].y ){
				if( obj.x < cells[i].x ) {
					start=i;
					while(--start >= 0 && obj.y == cells[start].y ) {
						if( obj.x < cells[start].x ) continue;
						break;
					}
					i=start;
					// After moving left past the larger x values, the scan stops without checking
					// whether that cell has the same position.
					break;
				}
				if( obj.x == cells[i].x ){
					cells[i].oWidth = obj.oWidth > cells[i].oWidth ? obj.oWidth : cells[i].oWidth;
					cells[i].oHeight = obj.oHeight > cells[i].oHeight ? obj.oHeight : cells[i].oHeight;
					if(cells[i].oWidth == 0 && cells[i].oHeight == 0 ) break;
					if( cells[i].obj instanceof Vector ){
						Vector v = (Vector) cells[i].obj;
						// Unlike CellCol, the object is appended even when it repeats the last
						// one.
						v.addElement(obj.obj);
						cells[i].obj = v;
					}else{
						Vector v = new Vector();
						v.addElement(cells[i].obj);
						v.addElement(obj.obj);
						cells[i].obj = v;
						cells[i].type = 3;
					}
					return -1;
				}
				break;
			}
			if( cells[i].y < obj.y ) {
				break;
			}
		}
		return ++i;
	}

	public void add(Cell add_obj) {
		insert(add_obj, length);
		
	}

	public void delete(int i) {
		if( length > i ) {
			System.arraycopy(cells,i+1,cells,i,length-i-1);
			cells[length-1] = null;
			length--;
		}
	}

	public void removeAll() {
			for( int i=0; i<length; i++ ) cells[i] = null;
			length = 0;
	}

	public void updateHeight(int h) {
		// Only ever raises the stored maximum.
		if( maxHeight < h ) maxHeight = h;
	}

}
