package jet.formula.syntaxtree;

/**
 * A node with no children.
 */
public abstract class TerminalSymbol extends Symbol
{
}
