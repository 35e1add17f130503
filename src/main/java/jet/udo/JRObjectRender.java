/*
 * The one call through which a view gets the result object it shows, before painting it.
 */
package jet.udo;

import jet.util.PropertySetable;

/**
 * The view of a user defined object: a component that takes the properties of the result object
 * it shows. The class is named by the object's "UDORenderName" property.
 */
public interface JRObjectRender {

	public void setProperty(PropertySetable property);
}
