/*
 * Read-only view of a result template, which DSTemplate implements; result objects of one template
 * share it to get their type, instance name, properties and link flag.
 */
package jet.datastream;

import java.util.Hashtable;

import jet.util.Propertiable;

/**
 * The design-time side of a result object: its type, instance name and properties. Result objects
 * of one template share it.
 */
public interface DSTemplatible
{
	public String getInstName();

	public int getObjectType();

	/**
	 * @return the properties keyed by name
	 */
	public Hashtable getProperties();

	public Propertiable getPropertyByName(String name);

	/**
	 * A linkable template makes its result objects carry the link indexes (communicator, page,
	 * condition) in the stream.
	 */
	public boolean isLinkable();
}
