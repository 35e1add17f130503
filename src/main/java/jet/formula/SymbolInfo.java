/*
 * Describes one operand during translation: its kind, type and Java text, plus a temporary slot, a
 * load flag and a scope where needed. The setters change fields in place, which is why a symbol
 * from a table must be copied before an operator call.
 */
package jet.formula;

/**
 * A symbol met while a formula is translated: a constant, a database field, a report parameter, a
 * variable, a temporary or an expression already built into Java text. The operator methods of
 * FormulatoJava change their left operand into the result and hand it back, so a symbol taken
 * from a symbol table must be passed to them as a new SymbolInfo.
 */
public class SymbolInfo
{
    /**
     * Kind of the symbol: 1 constant, 2, 6 and 9 database field, 3 formula local, 4 global, 5 built
     * expression text, 7 report parameter, 8 temporary, 10 system variable.
     */
    public int attr;

    /** Data type code, as in DataTypeDef. */
    public int type;

    // symbol name, or the text of a constant
    protected String symName;

    // Java text built for the symbol by the operator methods
    protected String value;

    // slot in the temporary pool of the data type
    protected int host;

    // positive when the symbol is loaded from a record field or a parameter
    protected int ghost;

    // scope a global variable belongs to
    protected int scope = 0;

    protected boolean sum;

    // false only for a global variable whose declaration is being translated
    protected boolean initiated = true;

    /**
     * @param symName name of the symbol, or the text of a constant
     * @param value Java text of the symbol, null when none is built yet
     * @param type data type code
     * @param host slot in the temporary pool of the type, -1 for none
     * @param attr kind of the symbol
     * @param ghost positive for a field or parameter to load, -1 otherwise
     * @param sum whether the symbol counts as a sum
     */
    public SymbolInfo(String symName, String value, int type, int host,
            int attr, int ghost, boolean sum)
    {
        // Stores the arguments as given. scope and initiated keep their defaults 0 and true unless
        // a subclass such as GSymbolInfo sets them.
        this.symName = symName;
        this.value = value;
        this.type = type;
        this.host = host;
        this.attr = attr;
        this.ghost = ghost;
        this.sum = sum;
    }

    /**
     * attr and type are also public fields, so these accessors and direct field access read and
     * write the same state.
     */
    public int getAttr()
    {
        return attr;
    }

    public void setAttr(int attr)
    {
        this.attr = attr;
    }

    public int getDataType()
    {
        return type;
    }

    public void setDataType(int type)
    {
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getSymName()
    {
        return symName;
    }

    public int getHost()
    {
        return host;
    }

    public int getScope()
    {
        return scope;
    }

    public int getGhost()
    {
        return ghost;
    }

    public void setGhost(int ghost)
    {
        // A positive value marks a field or parameter to be loaded; -1, as GSymbolInfo passes,
        // marks none.
        this.ghost = ghost;
    }

    public boolean IsSum()
    {
        return sum;
    }

    public void setSum(boolean sum)
    {
        this.sum = sum;
    }

    public boolean isInitiated()
    {
        return initiated;
    }
}
