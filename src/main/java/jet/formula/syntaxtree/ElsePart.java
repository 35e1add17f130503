/*
 * Holds the optional else branch of an if statement. A null statement means there is no else;
 * setContext then sets only this node's own context, and toString gives an empty string.
 */
package jet.formula.syntaxtree;

/**
 * Else part symbol; its statement is null when the if statement has no else.
 */
public class ElsePart extends NonterminalSymbol
{
    private Statement statement;

    /**
     * @param _statement else statement, null for none
     */
    public ElsePart(Statement _statement)
    {
        // Symbol type 11 marks an else part.
        symbolType = 11;
        statement = _statement;
        if (statement != null)
            statement.setParent((Symbol)this);
    }

    public Statement getStatement()
    {
        return statement;
    }

    public void setContext(Symbol _context, Symbol _scope)
    {
        theContext = _context;
        scope = _scope;
        if (statement != null)
        {
            statement.setContext(_context, _scope);
            // With no statement the data type is left as it is, 0 unless set elsewhere.
            dataType = statement.dataType;
        }
    }

    /**
     * "else", a newline and the statement; "" with no statement.
     */
    public String toString(boolean bUpdateCheck)
    {
        if (statement == null)
            return "";
        return "else\n" + statement.toString(bUpdateCheck);
    }
}
