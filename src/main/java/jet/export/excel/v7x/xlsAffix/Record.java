/*
 * Keeps columns sorted by ascending index, and a new column goes before existing columns with an
 * equal index.
 */
package jet.export.excel.v7x.xlsAffix;

import java.util.Vector;

public class Record {
	
	public Vector columns;
	public Record() {
		this.columns = new Vector();
	}

	public void addColumn( Column col ) {
		int nsize = columns.size();
		while(--nsize >= 0 ) {
			if( col.index > ((Column) columns.elementAt(nsize)).index ) break;
		}
		columns.insertElementAt(col , nsize + 1 );
	}
}
