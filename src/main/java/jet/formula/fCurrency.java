/*
 * Marks a DbDecimal amount as a formula currency; Functions, fCurRange, JavaFormula and ParamDesc
 * all build it for type 3 values.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbDecimal;

/**
 * A currency value of the formulas (type 3), kept as a BigDecimal in the field value.
 */
public class fCurrency extends DbDecimal
{
    /** A null currency. */
    public fCurrency()
    {
    }

    /**
     * @param value the amount, null for the SQL NULL
     */
    public fCurrency(BigDecimal value)
    {
        super(value);
    }
}
