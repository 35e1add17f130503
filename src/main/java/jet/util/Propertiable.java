/*
 * set takes the value's text form and setObject the value itself; getNormalObject gives the value
 * without a record cell's change, and setChangeByObject supplies that change.
 */
package jet.util;

/**
 * A property of a report object. Its value is an object, set directly or from its text form.
 * A property "changed by other" takes its value from a record cell at run time; the normal
 * object is the value it has without one.
 */
public interface Propertiable {
    public Object getObject();

    public void setObject(Object value);

    public void set(String value);

    public Object getNormalObject();

    public boolean isChangeByOther();

    public void setChangeByObject(Object value);
}
