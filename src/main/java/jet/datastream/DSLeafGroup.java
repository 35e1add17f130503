/*
 * Only makes clone return a DSLeafGroup instead of a DSGroup.
 */
package jet.datastream;

/**
 * A leaf of the group tree of a page, as the communicator gives it for a group branch.
 */
public class DSLeafGroup extends DSGroup
{
	public Object clone()
	{
		return dup(new DSLeafGroup());
	}
}
