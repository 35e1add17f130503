package jet.thinviewer;

/**
 * The view of a container whose children are laid out at their own places: sections, bodies,
 * paragraphs and the parts of tables.
 */
public class JReportNewContainer extends JReportContainer {
}
