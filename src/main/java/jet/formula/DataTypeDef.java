/*
 * Maps formula type codes to value classes, source class names and display names through arrays
 * indexed by the code, and classes a code as basic, array or range by its place relative to the
 * offsets 11 and 22.
 */
package jet.formula;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;

/**
 * Data type codes of the formulas and the classes that hold their values. 0 is a database field
 * reference, 1 to 10 are the basic types, an array of a basic type is its code plus 11 and a range
 * its code plus 22. 11 and 22 stand for no type.
 */
public class DataTypeDef
{
    /** Number of type codes; the largest is TOTALTYPE - 1. */
    public static final int TOTALTYPE = 31;

    private static final int ARRAY = 11;

    private static final int RANGE = 22;

    /** Simple class names of the value classes, as generated source names them. */
    public static final String[] typeClass = {
        "FieldRef",
        "DbBigInt", "DbDouble", "fCurrency", "DbBit", "DbChar",
        "DbDate", "DbTime", "DbTimestamp", "DbBinary", "DbChar",
        null,
        "DbArray", "DbArray", "DbArray", "DbArray", "DbArray",
        "DbArray", "DbArray", "DbArray", "DbArray", "DbArray",
        null,
        "fIntRange", "fNumRange", "fCurRange", "fBoolRange", "fStrRange",
        "fDateRange", "fTimeRange", "fDateTimeRange" };

    /**
     * Must stay aligned entry for entry with typeClass, with null at 11 and 22, since
     * DataTypeToClass indexes it directly.
     */
    private static final Class[] classes = {
        FieldRef.class,
        DbBigInt.class, DbDouble.class, fCurrency.class, DbBit.class, DbChar.class,
        DbDate.class, DbTime.class, DbTimestamp.class, DbBinary.class, DbChar.class,
        null,
        DbArray.class, DbArray.class, DbArray.class, DbArray.class, DbArray.class,
        DbArray.class, DbArray.class, DbArray.class, DbArray.class, DbArray.class,
        null,
        fIntRange.class, fNumRange.class, fCurRange.class, fBoolRange.class, fStrRange.class,
        fDateRange.class, fTimeRange.class, fDateTimeRange.class };

    /**
     * Only code 0 and the basic names are listed; array and range names are built from them by
     * taking off the offset.
     */
    private static final String[] names = {
        "Field", "Integer", "Number", "Currency", "Boolean", "String",
        "Date", "Time", "DateTime", "Binary", "Text" };

    /**
     * @param type a type code
     * @return the class holding values of the type, null for a code that stands for no type
     */
    public static Class DataTypeToClass(int type)
    {
        // 14 gives DbArray and 25 gives fCurRange; 11, 22, a negative code, or 31 and above give
        // null.
        return (type >= 0 && type < TOTALTYPE) ? classes[type] : null;
    }

    /**
     * @param type a type code
     * @return the name of the type as messages show it, such as "Integer Array"
     */
    public static String toString(int type)
    {
        // Code 0 is not basic but has a name, so it is tested separately.
        if (isBasic(type) || type == 0)
            return names[type];
        if (isArray(type))
            return names[type - ARRAY] + " Array";
        if (isRange(type))
            return names[type - RANGE] + " Range";
        // Reached for 11, 22 and any code outside 0 to 30.
        return "Unknown";
    }

    public static boolean isBasic(int type)
    {
        return type >= 1 && type <= 10;
    }

    public static boolean isArray(int type)
    {
        // 12 to 21, the arrays of codes 1 to 10.
        return type > ARRAY && type <= ARRAY + 10;
    }

    public static boolean isRange(int type)
    {
        // 23 to 30, so only codes 1 to 8 have a range form.
        return type > RANGE && type < TOTALTYPE;
    }
}
