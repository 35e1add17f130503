/*
 * Declares the two reads of an array value: the element type code and the array itself.
 */
package com.jinfonet.api.datatypes;

/**
 * An array value of the data service: the JDBC type code of its elements and a Java array of
 * them.
 */
public interface Array {
    public int getBaseType();

    public Object getArray();
}
