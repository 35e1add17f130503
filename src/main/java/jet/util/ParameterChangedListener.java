/*
 * The new value is passed as text, and the answer is a raw Vector whose element types are left to
 * the implementer.
 */
package jet.util;

import java.util.Vector;

/**
 * Told when the value of a report parameter changes; answers the values that other parameters
 * may then take.
 */
public interface ParameterChangedListener {
    public Vector paramValueChanged(String paramName, String paramValue);
}
