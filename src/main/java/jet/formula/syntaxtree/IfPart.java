package jet.formula.syntaxtree;

/**
 * If part symbol
 */
public class IfPart extends NonterminalSymbol
{
	//logic expression
    private Expression condition;
    //statement after then
    private Statement statement;
    
    /**
     * Constructor
     *
     * @param _expression logic expression
     * @param _statement then statement
     */
    public IfPart(Expression _expression, Statement _statement)
    {
        // Type code 10. The condition is required and is re-parented without a check; the
        // statement may be null.
        symbolType = 10;
        condition = _expression;
        statement = _statement;
        condition.setParent((Symbol)this);
        if (statement != null)
            statement.setParent((Symbol)this);
    }
    /**
     * 取得逻辑判断表达式
     * @return 逻辑判断表达式
     */
    public Expression getCondition()
    {
        return condition;
    }
    /**
     * 取得Statement
     * @return Statement
     */
    public Statement getStatement()
    {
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
        condition.setContext(_context, _scope);
        if (statement != null){
            statement.setContext(_context, _scope); 
            // The node takes its statement's data type. With no statement, dataType stays
            // unchanged.
            dataType = statement.dataType;
        }
    }
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        String result = "";
        // A condition x>1 with statement y renders as if(x>1), a newline, then y. With no
        // statement, only the if(...) line is produced.
        String paraIf = "if(" + condition.toString(bUpdateCheck) + ")";
        result = paraIf;
        if (statement != null)
            result = result + "\n" + statement.toString(bUpdateCheck);
        return result;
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
