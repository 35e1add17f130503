package jet.formula.syntaxtree;

/**
 * A node made of other nodes.
 */
public abstract class NonterminalSymbol extends Symbol
{
}
