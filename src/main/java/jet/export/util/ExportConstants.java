package jet.export.util;

/**
 * The common root of the exporters' constant interfaces.
 */
public interface ExportConstants {
}
