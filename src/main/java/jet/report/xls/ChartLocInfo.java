/*
 * Holds an anchor made of two cells plus offsets into them; the constructor sets it once, and
 * package code reads the fields directly.
 */
package jet.report.xls;

/**
 * Where a chart, picture or shape sits on a sheet: its first and last cell (column, row) and the
 * offsets into them, in 1/1024 of the column width and 1/256 of the row height.
 */
public class ChartLocInfo {

    /**
     * Offsets are fractions of the cell: dx1 512 puts the left edge half way across column col1,
     * and dy2 128 puts the bottom edge half a row into row2.
     */
    public ChartLocInfo(int col1, int dx1, int row1, int dy1, int col2, int dx2, int row2, int dy2) {
        this.col1 = col1;
        this.dx1 = dx1;
        this.row1 = row1;
        this.dy1 = dy1;
        this.col2 = col2;
        this.dx2 = dx2;
        this.row2 = row2;
        this.dy2 = dy2;
    }

    int col1;
    int dx1;
    int row1;
    int dy1;
    int col2;
    int dx2;
    int row2;
    int dy2;
}
