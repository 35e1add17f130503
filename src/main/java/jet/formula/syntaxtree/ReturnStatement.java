package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * 返回语句
 */
public class ReturnStatement extends Statement
{
    private Expression returnExp = null;
    /**
     * 构造方法
     * @param _returnExp 返回的结果表达式 
     */
    public ReturnStatement(Expression _returnExp)
    {
        // Statement type 4. The expression may be null here, but setContext, toString and evaluate
        // all require it.
        super(4);
        returnExp = _returnExp;
        if (returnExp != null)
            returnExp.setParent((Symbol)this);
    }
    /**
     * 取得返回的结果表达式
     * @return 结果表达式
     */
    public Expression getReturnExp()
    {
        return returnExp;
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
        returnExp.setContext(_context, _scope);
        // The statement's data type is the type of the returned expression, read after that
        // expression's context is set.
        dataType = returnExp.dataType;
    }
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        // Returning x+1 renders as "return x+1".
        return "return " + returnExp.toString(bUpdateCheck);
    }
    public DbValue evaluate() {
        return returnExp.evaluate();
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
