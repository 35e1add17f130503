/*
 * Looks up a property name for a short id by delegating to PropertyNameConstant.getNameByID.
 */
package jet.datastream;

import jet.naming.PropertyNameConstant;

/**
 * Maps the short property ids used by result objects to property names.
 */
public class PropertyMapTable
{
	public static String getPropertyName(short id)
	{
		return PropertyNameConstant.getNameByID(id);
	}
}
