package jet.thinviewer;

/**
 * The view of a table column: its background and border, and its children when they are built.
 */
public class JReportColumn extends JReportNewContainer {
}
