/*
 * Represents a whole for loop built from an initializer, a condition, an increment and a body. The
 * constructor makes this statement the parent of each non-null part. setContext then pushes the
 * same context and scope to all four parts, and toString joins them as
 * for(init;condition;increment) followed directly by the body's text.
 */
package jet.formula.syntaxtree;

/**
 * For循环语句
 */
public class ForStatement extends Statement
{
    private ForInit init = null;
    private ForExpression condition = null;
    private ForIncrement increment = null;
    private Statement statement = null;
    /**
     * 构造方法
     * @param _forInit ForInit 实例
     * @param _forExpr ForExpression 实例
     * @param _forInc ForIncrement 实例
     * @param _forLoopedStatement 循环体语句
     */
    public ForStatement(ForInit _forInit, ForExpression _forExpr, ForIncrement _forInc, Statement _forLoopedStatement)
    {
        super(7);
        if (_forInit != null)
            _forInit.setParent(this);
        if (_forExpr != null)
            _forExpr.setParent(this);
        if (_forInc != null)    
            _forInc.setParent(this);
        if (_forLoopedStatement != null)
            _forLoopedStatement.setParent(this);
        init = _forInit;
        condition = _forExpr;
        increment = _forInc;
        statement = _forLoopedStatement;
    }
    /**
     * 取得初始化部分
     * @return ForInit 实例
     */
    public ForInit getForInit()
    {
        return init;
    }
    /**
     * 取得条件部分
     * @return ForExpression 实例
     */
    public ForExpression getForExpression()
    {
        return condition;
    }
    /**
     * 取得增量部分
     * @return ForIncrement 实例
     */
    public ForIncrement getForIncrement()
    {
        return increment;
    }
    /**
     * 取得循环体语句
     * @return 循环体语句
     */
    public Statement getForLoopedStatement()
    {
        return statement;
    }
    /**
     * 取得Statement语句
     * @return Statement语句
     */
    public Statement getStatement()
    {
        // Reads the same field as getForLoopedStatement, so both accessors return the loop body.
        return statement;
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
        // Every part is dereferenced here and in toString, so these calls need all four parts
        // non-null. An absent section can be an empty ForInit, ForExpression or ForIncrement,
        // whose own null checks then print nothing.
        init.setContext(_context, _scope);
        condition.setContext(_context, _scope);
        increment.setContext(_context, _scope);
        statement.setContext(_context, _scope);
    }
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        // No separator goes before the body: parts printing as a, b and c with a body printing d
        // give for(a;b;c)d.
        StringBuffer buf = new StringBuffer();
        buf.append("for(");
        buf.append(init.toString(bUpdateCheck));
        buf.append(";");
        buf.append(condition.toString(bUpdateCheck));
        buf.append(";");
        buf.append(increment.toString(bUpdateCheck));
        buf.append(")");
        buf.append(statement.toString(bUpdateCheck));
        return buf.toString();
    }
}
