package jet.formula.syntaxtree;

/**
 * For循环的初始化部分
 */
public class ForInit extends NonterminalSymbol
{
    private AssignmentExpression expression = null;
    /**
     * 构造方法
     * @param _expression 初始化赋值表达式
     */
    public ForInit(AssignmentExpression _expression)
    {
        // Type code 20 marks the initialization part of a for loop.
        symbolType = 20;
        expression = _expression;
        if (expression != null)
            expression.setParent(this);
    }
    /**
     * 取得初始化表达式
     * @return 初始化赋值表达式
     */
    public Expression getExpression()
    {
        // Exposed as the wider Expression type, but the stored value is always the
        // AssignmentExpression passed to the constructor.
        return expression;
    }
    /**
     * 设置上下文
     * @param _context 上下文
     * @param _scope 域
     */
    public void setContext(Symbol _context, Symbol _scope)
    {
        theContext = _context;
        scope = _scope;
        // The expression may be null for an empty initializer part, as in the constructor and toString.
        if (expression != null)
            expression.setContext(_context, _scope);
    }
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        String exprStr = "";
        if (expression != null)
            exprStr = expression.toString(bUpdateCheck);
        return exprStr;
    }
}
