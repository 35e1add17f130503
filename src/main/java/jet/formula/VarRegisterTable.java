package jet.formula;

import java.util.Hashtable;

/**
 * Symbols of one formula that emitFormula declares before the body.
 */
public class VarRegisterTable
{
    /**
     * Variables of the formula by name: SymbolInfo for locals, globals and system variables, or the
     * class name (a String) of an imported function class under a key whose first character is a
     * marker followed by the import name.
     */
    public Hashtable variables = new Hashtable();

    /** Database fields and parameters the formula reads, by name, each a SymbolInfo. */
    public Hashtable ghostFields = new Hashtable();
}
