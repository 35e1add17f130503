/*
 * A java.sql.Time made from a millisecond count, with no behaviour of its own.
 */
package com.jinfonet.datatypes;

/**
 * A time value of the data service, in milliseconds since 1970.
 */
public class JinfonetTime extends java.sql.Time {
    public JinfonetTime(long millis) {
        super(millis);
    }
}
