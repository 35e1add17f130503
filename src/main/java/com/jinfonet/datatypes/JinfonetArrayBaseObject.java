/*
 * Holds an element type code and an array object, both fixed at construction, and prints them for
 * display.
 */
package com.jinfonet.datatypes;

import com.jinfonet.api.datatypes.Array;

/**
 * An array value: the JDBC type code of the elements and the Java array that holds them
 * (boolean[], byte[], short[], int[], long[], float[], double[], BigDecimal[], String[] or an
 * array of the date and time types of this package).
 */
public class JinfonetArrayBaseObject implements Array {
    private int baseType;
    private Object array;

    public JinfonetArrayBaseObject(int baseType, Object array) {
        this.baseType = baseType;
        this.array = array;
    }

    public int getBaseType() {
        return baseType;
    }

    public Object getArray() {
        return array;
    }

    /** The type code and the elements, such as "12:[a, b]". */
    public String toString() {
        // The reflection class is named in full because the imported Array interface hides its
        // short name.
        StringBuffer sb = new StringBuffer().append(baseType).append(":[");
        // Reflective access reads primitive arrays as boxed values; a null or non-array field
        // makes getLength throw.
        int n = java.lang.reflect.Array.getLength(array);
        for (int i = 0; i < n; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(java.lang.reflect.Array.get(array, i));
        }
        return sb.append(']').toString();
    }
}
