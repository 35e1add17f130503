/*
 * Labels one case of a select statement, holding the value to match, or null for the default case.
 * The constructor links the value to this node, setContext passes context down to it, and toString
 * prints "case value:" or "default:".
 */
package jet.formula.syntaxtree;

/**
 * Label of a case of a select statement: "case value:", or "default:" with no value.
 */
public class SelectLabel extends NonterminalSymbol
{
    private Expression value;

    /**
     * @param _value value of the case, null for the default case
     */
    public SelectLabel(Expression _value)
    {
        // Symbol type 17 marks a select label.
        symbolType = 17;
        value = _value;
        if (value != null)
            value.setParent((Symbol)this);
    }

    public void setContext(Symbol _context, Symbol _scope)
    {
        theContext = _context;
        scope = _scope;
        if (value != null)
            value.setContext(_context, _scope);
    }

    public String toString(boolean bUpdateCheck)
    {
        if (value == null)
            return "default:";
        return "case " + value.toString(bUpdateCheck) + ":";
    }
}
