/*
 * Properties are looked up by name and come back as Propertiable objects, to be read and set.
 */
package jet.util;

/**
 * An object whose properties can be looked up by name.
 */
public interface PropertySetable {
    public Propertiable getPropertyByName(String name);
}
