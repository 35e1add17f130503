/*
 * Holds a sequence of statements and expressions and runs them in order. addStatement links each
 * child to this list. setContext passes the formula and scope to every child, and the list takes
 * its data type from the last statement child that has one. evaluate runs the children until a
 * statement gives a non-null value, and that value ends the list; expression values, such as those
 * of assignments, are thrown away. toString prints one child per line, adding ';' unless the text
 * ends in '}', and wraps the whole in braces unless the list's parent is a FormulaSymbol.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;

/**
 * Statements run in order: statements and expressions such as assignments. A list under a formula
 * is its body; one under a statement is a block and prints in braces.
 */
public class StatementList extends Statement
{
    /**
     * Children in run order; each is a Statement or an Expression.
     */
    private ArrayList statements = new ArrayList();

    public StatementList()
    {
        // Statement type 1 marks a statement list.
        super(1);
    }

    /**
     * Add a statement or an expression at the end.
     *
     * @param statement the statement
     */
    public void addStatement(Symbol statement)
    {
        // The child's parent is set before it is stored, so toString can tell a nested list from a
        // formula body.
        statement.setParent((Symbol)this);
        statements.add(statement);
    }

    public ArrayList getStatements()
    {
        return statements;
    }

    /**
     * Set two contexts for it and all its children symbols. The list takes the data type of its
     * last statement that has one.
     *
     * @param _context the formula
     * @param _scope the scope
     */
    public void setContext(Symbol _context, Symbol _scope)
    {
        theContext = _context;
        scope = _scope;
        for (int i = 0; i < statements.size(); i++)
        {
            Symbol s = (Symbol)statements.get(i);
            s.setContext(_context, _scope);
            // Expressions never set the list's type. Example: children of types 3, 0 and 5 leave
            // dataType 5; if every statement child has type 0, the list keeps its earlier
            // dataType.
            if (s instanceof Statement && s.dataType != 0)
                dataType = s.dataType;
        }
    }

    /**
     * Runs the statements until one gives a value, which only a return statement does, directly
     * or in a block.
     *
     * @return that value, null when no return statement is reached
     */
    public DbValue evaluate()
    {
        for (int i = 0; i < statements.size(); i++)
        {
            Symbol s = (Symbol)statements.get(i);
            DbValue v = s.evaluate();
            // Only a Statement's value stops the loop. An assignment also returns a value, but it
            // is ignored here so that later statements still run.
            if (s instanceof Statement && v != null)
                return v;
        }
        return null;
    }

    /**
     * Each statement on its own line, ended by ';' unless it ends with a block.
     */
    public String toString(boolean bUpdateCheck)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < statements.size(); i++)
        {
            String s = ((Symbol)statements.get(i)).toString(bUpdateCheck);
            if (i > 0)
                buf.append("\n");
            buf.append(s);
            // A nested block already ends with '}', so no ';' goes after it. Example: x=1 then a
            // block gives "x=1;", a new line, and the block's text.
            if (!s.endsWith("}"))
                buf.append(";");
        }
        // A formula body prints bare; any other list prints as a block in braces.
        if (parent instanceof FormulaSymbol)
            return buf.toString();
        return "{\n" + buf.toString() + "\n}";
    }
}
