/*
 * Holds one table column's objects; clone copies it through DSContainer.dup.
 */
package jet.datastream;

/**
 * A column of a table (DSTable): the container of the column's objects.
 */
public class DSColumn extends DSContainer
{
	public Object clone()
	{
		return dup(new DSColumn());
	}
}
