/*
 * A java.sql.Date made from a millisecond count, with no behaviour of its own.
 */
package com.jinfonet.datatypes;

/**
 * A date value of the data service, in milliseconds since 1970.
 */
public class JinfonetDate extends java.sql.Date {
    public JinfonetDate(long millis) {
        super(millis);
    }
}
