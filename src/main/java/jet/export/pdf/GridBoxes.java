/*
 * add scans the rows in order and appends the cell to the first row whose first cell has exactly
 * the same y. If no row matches, it starts a new row.
 */
package jet.export.pdf;

import java.util.Vector;

/**
 * The cells of a cross tab grid by rows: rows holds a Vector of GridBox for each top edge, in
 * the order the rows were first met.
 */
class GridBoxes {
	Vector rows = new Vector();

	void add(GridBox box) {
		for (int i = 0; i < rows.size(); i++) {
			Vector row = (Vector) rows.elementAt(i);
			// The float comparison is exact, so y 10.0 and 10.0001 land in different rows. Cells
			// at y 10, 20, 10 give two rows: [1st, 3rd] and [2nd].
			if (((GridBox) row.elementAt(0)).y == box.y) {
				row.addElement(box);
				return;
			}
		}
		Vector row = new Vector();
		row.addElement(box);
		rows.addElement(row);
	}
}
