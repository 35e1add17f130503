/*
 * Assigns the value of an expression to a variable and gives that value back, so an assignment can
 * sit inside a larger expression. The constructor links both children to this node. setContext
 * passes the context and scope down and then takes the variable's data type. evaluate runs the
 * right side first and stores the result through the variable.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * An assignment of an expression to a variable; its value is the value assigned.
 */
public class AssignmentExpression extends Expression
{
    private Variable variable;

    private Expression expression;

    /**
     * @param _variable the variable assigned to
     * @param _expression the expression whose value is assigned
     */
    public AssignmentExpression(Variable _variable, Expression _expression)
    {
        // Expression type 2 marks an assignment.
        super(2);
        variable = _variable;
        expression = _expression;
        variable.setParent((Symbol)this);
        expression.setParent((Symbol)this);
    }

    public void setContext(Symbol _context, Symbol _scope)
    {
        theContext = _context;
        scope = _scope;
        variable.setContext(_context, _scope);
        expression.setContext(_context, _scope);
        // Taken after the variable's setContext, so the assignment's type is the variable's
        // declared type and not the type of the right side.
        dataType = variable.dataType;
    }

    public DbValue evaluate()
    {
        // The right side is evaluated once; that same object is stored in the variable and
        // returned.
        DbValue v = expression.evaluate();
        variable.setValue(v);
        return v;
    }

    public String toString(boolean bUpdateCheck)
    {
        return variable.toString(bUpdateCheck) + "=" + expression.toString(bUpdateCheck);
    }
}
