package jet.datastream;

/**
 * Values of the "RecordLocation" property: the record an object takes its values from.
 */
public interface RecordLocation
{
	/** the record of the object's own section */
	public static final int DEFAULT = 0;
	/** the record of the page header */
	public static final int PAGE_HEADER = 1;
	/** the record of the page footer */
	public static final int PAGE_FOOTER = 2;
}
