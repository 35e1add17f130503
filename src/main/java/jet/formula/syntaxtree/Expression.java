/*
 * Serves as the base of every expression node. Each one gets symbol type 4, and subclasses pass a
 * kind code for their own form.
 */
package jet.formula.syntaxtree;

/**
 * An expression: a constant, a variable, an assignment, a function call or a parenthesized
 * expression.
 */
public abstract class Expression extends NonterminalSymbol
{
    /** Kind of expression: 0 constant, 1 variable, 2 assignment, 6 function, 9 parentheses. */
    protected int type;

    protected Expression()
    {
        // Every expression shares symbol type 4; the kind of expression is held separately in
        // type.
        symbolType = 4;
    }

    protected Expression(int _type)
    {
        this();
        type = _type;
    }
}
