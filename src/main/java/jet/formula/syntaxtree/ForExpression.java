/*
 * Holds the optional condition expression of a for loop, makes this node its parent, passes
 * context and scope down to it and prints it. A null condition is accepted throughout and prints
 * as an empty string, which ForStatement places between its two semicolons.
 */
package jet.formula.syntaxtree;

/**
 * For循环的条件部分
 */
public class ForExpression extends NonterminalSymbol
{
    private Expression condition = null;
    /**
     * 构造方法
     * @param _condition 循环条件表达式
     */
    public ForExpression(Expression _condition)
    {
        symbolType = 21;
        condition = _condition;
        if (condition != null)
            condition.setParent(this);
    }
    /**
     * 取得循环终止条件
     * @return 循环条件表达式
     */
    public Expression getStopCondition()
    {
        return condition;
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
        if (condition != null)
            condition.setContext(_context, _scope);
    }
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        String condStr = "";
        if (condition != null)
            condStr = condition.toString(bUpdateCheck);
        return condStr;
    }
}
