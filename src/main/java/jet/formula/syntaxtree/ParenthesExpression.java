package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * The type of symbol which represents a parentheses expression
 */
public class ParenthesExpression extends Expression
{
    private Expression expression;  
    
    /**
     * Constructor
     *
     * @param _expr expression in parentheses
     */
    public ParenthesExpression(Expression _expr)
    {
        // Expression type 9. A null inner expression is accepted here, but setContext, evaluate
        // and toString all require one.
        super(9);  
        expression = _expr;
        if (expression != null)
            expression.setParent((Symbol)this);    
    }
    
    public Expression getExpression()
    {
        return expression;
    }

    /**
     * Set two contexts for it and all its children symbols
     *
     * @param _context the formula
     * @param _scope the scope
     */
    public void setContext(Symbol _context, Symbol _scope)
    {
        theContext = _context;
        scope = _scope;
        expression.setContext(_context, _scope);
        // Takes the inner expression's type, read after that expression's context is set.
        dataType = expression.dataType;
    }
    
    public DbValue evaluate() {
        // Parentheses only group; the value is the inner expression's value unchanged.
        return expression.evaluate();
    }
    
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        return "(" + expression.toString(bUpdateCheck) + ")";
    }

    /**
     * Convert itself to java code for further compilation.
     *
     * @return a string of java code
     */
    public String createJavaCode()
    {
        return "";
    }
}
