/*
 * Maps a java.sql.Types code to a default display pattern.
 */
package com.jinfonet.datatypes;

import java.sql.Types;

/**
 * Facts of the SQL data types.
 */
public class DataTypeUtils {
    /**
     * The format a value of the type is shown in when its field sets none; null (the plain
     * value) for text and other types.
     */
    public static String getDefaultFormat(int sqlType) {
        // Integer types get grouping with no decimals (1234567 shows as "1,234,567") and other
        // numbers get two decimals (3.1 shows as "3.10"). The time patterns use a 24-hour clock.
        switch (sqlType) {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
            return "#,##0";
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            return "#,##0.00";
        case Types.DATE:
            return "yyyy-MM-dd";
        case Types.TIME:
            return "HH:mm:ss";
        case Types.TIMESTAMP:
            return "yyyy-MM-dd HH:mm:ss";
        }
        return null;
    }
}
