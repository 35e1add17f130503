/*
 * A java.sql.Timestamp made from a millisecond count; the fraction of a second becomes its
 * nanoseconds.
 */
package com.jinfonet.datatypes;

/**
 * A timestamp value of the data service, in milliseconds since 1970 with nanoseconds.
 */
public class JinfonetTimeStamp extends java.sql.Timestamp {
    public JinfonetTimeStamp(long millis) {
        super(millis);
    }
}
