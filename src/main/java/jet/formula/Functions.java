/*
 * Implements the built-in formula functions on value objects. Each function takes one argument of
 * a value class, tests isNull before reading value, and returns a fresh object, so the caller's
 * argument is never changed.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbValue;

/**
 * Built-in functions of the formulas. Generated formulas call them through the field
 * formulafunctions of JavaFormula, and syntax trees by name, ignoring case, with the value classes
 * of their argument types. A null argument gives a null result.
 */
public class Functions
{
    public Functions()
    {
    }

    public DbValue Abs(DbBigInt v)
    {
        return v.isNull() ? new DbBigInt() : new DbBigInt(Math.abs(v.value));
    }

    public DbValue Abs(DbDouble v)
    {
        return v.isNull() ? new DbDouble() : new DbDouble(Math.abs(v.value));
    }

    public DbValue Abs(fCurrency v)
    {
        return v.isNull() ? new fCurrency() : new fCurrency(v.value.abs());
    }

    /**
     * @return the number of characters
     */
    public DbValue Length(DbChar s)
    {
        // String.length counts UTF-16 units, so a character outside the Basic Multilingual Plane
        // counts as two.
        return s.isNull() ? new DbBigInt() : new DbBigInt(s.value.length());
    }

    public DbValue UpperCase(DbChar s)
    {
        // toUpperCase without a locale uses the JVM's default locale, so the result can differ
        // between machines.
        return new DbChar(s.isNull() ? null : s.value.toUpperCase());
    }

    public DbValue LowerCase(DbChar s)
    {
        return new DbChar(s.isNull() ? null : s.value.toLowerCase());
    }

    /**
     * @return the text without leading and trailing white space
     */
    public DbValue Trim(DbChar s)
    {
        // String.trim removes every leading and trailing character up to U+0020, control
        // characters included.
        return new DbChar(s.isNull() ? null : s.value.trim());
    }
}
