/*
 * Serves as the base of every statement node. Each one gets symbol type 5, and subclasses pass
 * their kind code.
 */
package jet.formula.syntaxtree;

/**
 * A statement. Its value is the value a return statement in it gives, null when it gives none.
 */
public abstract class Statement extends NonterminalSymbol
{
    /** Kind of statement: 0 import, 1 statement list, 3 if-else, 4 return, 7 for. */
    protected int type;

    protected Statement()
    {
        // Every statement shares symbol type 5; the kind of statement is held separately in type.
        symbolType = 5;
    }

    protected Statement(int _type)
    {
        this();
        type = _type;
    }
}
