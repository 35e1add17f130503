/*
 * Adds no state; its class alone tells a summary apart from a formula that the schedule method
 * must call.
 */
package jet.formula;

import jet.formula.syntaxtree.Symbol;

/**
 * A summary of a report. It is kept with the formulas but computed by the report engine, so the
 * generated schedule method gives it no case.
 */
public class JetRptSummary extends JetRptFormula
{
    public JetRptSummary(String name, boolean parsedOK, Symbol syntaxTree)
    {
        super(name, parsedOK, syntaxTree);
    }
}
