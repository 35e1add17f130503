/*
 * Value object for one summary formula; equals and hashCode work on its fields, and start is the
 * only one a setter can change after construction.
 */
package jet.report.xls;

/**
 * A summary formula: the cell it is written to (row, col, xf), the position in the list of the
 * summed cells from which it sums, its cached value and the group it sums on. Equal when all of
 * these are equal.
 */
public class FormulaInfo {

    public FormulaInfo(int row, int col, int xf, int start, double value, String group) {
        this.row = row;
        this.col = col;
        this.xf = xf;
        this.start = start;
        this.value = value;
        this.group = group;
    }

    public int getStart() {
        return start;
    }

    /**
     * start is part of equals, so two formulas for the same cell stop being equal once their
     * starts differ.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public boolean equals(Object o) {
        if (!(o instanceof FormulaInfo))
            return false;
        FormulaInfo f = (FormulaInfo) o;
        return row == f.row && col == f.col && xf == f.xf && start == f.start && value == f.value
            && (group == null ? f.group == null : group.equals(f.group));
    }

    public int hashCode() {
        // Uses only row, col and group, all of which equals also compares, so equal objects always
        // hash alike; row 2, col 3 and no group give 65.
        return row * 31 + col + (group == null ? 0 : group.hashCode());
    }

    int row;
    int col;
    int xf;
    int start;
    double value;
    String group;
}
