/*
 * Holds the optional assignment that forms the step part of a for loop, registers itself as that
 * assignment's parent, passes context and scope down to it and renders it as text. When no
 * increment is given, each method skips it and toString returns an empty string.
 */
package jet.formula.syntaxtree;

/**
 * For循环的增量部分
 */
public class ForIncrement extends NonterminalSymbol
{
    private AssignmentExpression increment;
    /**
     * 构造方法
     * @param _increment 增量赋值表达式
     */
    public ForIncrement(AssignmentExpression _increment)
    {
        symbolType = 22;
        increment = _increment;
        if (increment != null)
            increment.setParent(this);
    }
    /**
     * 取得增量表达式
     * @return 增量赋值表达式
     */
    public AssignmentExpression getIncrement()
    {
        return increment;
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
        if (increment != null)
            increment.setContext(_context, _scope);
    }
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        String incStr = "";
        if (increment != null)
            incStr = increment.toString(bUpdateCheck);
        return incStr;
    }
}
