package jet.thinviewer;

/**
 * The view of a table column: its background and border.
 */
public class JReportColumn extends JReportBox {
}
