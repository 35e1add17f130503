/*
 * Only makes clone return a DSParameterField instead of its parent type.
 */
package jet.datastream;

/**
 * A field showing the value of a report parameter (261).
 */
public class DSParameterField extends DSDBField
{
	public Object clone()
	{
		return dup(new DSParameterField());
	}
}
