/*
 * Holds one report formula for translation: the name and parse result given at construction, plus
 * a FormulaInfo that the translation fills in. Later steps use it to find the case number by which
 * the generated schedule method calls the formula.
 */
package jet.formula;

import jet.formula.syntaxtree.Symbol;

/**
 * A formula of a report: its name, whether it parsed, and the syntax tree it parsed into.
 */
public class JetRptFormula
{
    /**
     * What the translation records about a formula.
     */
    public static class FormulaInfo
    {
        /** Case number by which the generated schedule method calls the formula, -1 before. */
        public int callee = -1;
    }

    /**
     * Created with each formula and filled in place, so every holder of this reference sees the
     * assigned case.
     */
    public FormulaInfo formulainfo = new FormulaInfo();

    protected String name;

    protected boolean parsedOK;

    protected Symbol syntaxTree;

    /**
     * @param name name of the formula
     * @param parsedOK whether the formula parsed without error
     * @param syntaxTree the tree it parsed into, null for none
     */
    public JetRptFormula(String name, boolean parsedOK, Symbol syntaxTree)
    {
        this.name = name;
        this.parsedOK = parsedOK;
        this.syntaxTree = syntaxTree;
    }

    public String getName()
    {
        return name;
    }

    public boolean isparsedOK()
    {
        return parsedOK;
    }

    public Symbol getSyntaxTree()
    {
        return syntaxTree;
    }
}
