/*
 * Extends the translation symbol with the declaring formula, the scope number and the initiated
 * flag that a global variable needs.
 */
package jet.formula;

/**
 * A global variable (attr 4). It is kept in the scope it is declared for and named at run time
 * after the formula that declares it.
 */
public class GSymbolInfo extends SymbolInfo
{
    // name of the formula that declares the variable
    protected String declareFormula;

    /**
     * @param symName name of the variable
     * @param type data type code
     * @param scope scope the variable belongs to
     * @param declareFormula name of the formula that declares the variable
     * @param initiated false while the declaration with its first value is translated, so that the
     *            value is assigned only once at run time
     */
    public GSymbolInfo(String symName, int type, int scope,
            String declareFormula, boolean initiated)
    {
        // These parts are the same for every global: no built text yet, no temporary slot (-1),
        // kind 4, nothing to load (-1) and not a sum. The lines after this call replace the
        // defaults 0 for scope and true for initiated.
        super(symName, null, type, -1, 4, -1, false);
        this.scope = scope;
        this.declareFormula = declareFormula;
        this.initiated = initiated;
    }

    public String getDeclareFormula()
    {
        return declareFormula;
    }
}
