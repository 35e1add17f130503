/*
 * Declares an empty package-private class with no fields or methods.
 */
package jet.export.excel.v7x;

class ColumnedXls$1 {}
