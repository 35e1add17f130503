/*
 * Declares no constants or methods; implementing it adds nothing to a type.
 */
package jet.report.xls;

public interface DataConstants {
}
