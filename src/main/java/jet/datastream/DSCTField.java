/*
 * A crosstab field with a back link to its grid cell, which CTGridInfo.addChild sets.
 */
package jet.datastream;

/**
 * A field of a crosstab (263). It belongs to one grid cell of its crosstab.
 */
public class DSCTField extends DSDBField
{
	/**
	 * Transient, so it is not serialized: a deserialized field has no cell until addChild runs
	 * again.
	 */
	protected transient CTGridInfo parentGridInfo;

	public CTGridInfo getParentGridInfo()
	{
		return parentGridInfo;
	}

	public void setParentGridInfo(CTGridInfo info)
	{
		parentGridInfo = info;
	}

	public Object clone()
	{
		return dup(new DSCTField());
	}
}
