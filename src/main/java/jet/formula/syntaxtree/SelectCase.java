/*
 * Pairs one select label with the statement run for it. It parents both at construction, passes
 * context and scope to both, and prints the label and the statement on separate lines.
 * SelectCaseList holds a sequence of these.
 */
package jet.formula.syntaxtree;

/**
 * 选择语句
 */
public class SelectCase extends NonterminalSymbol
{
    private SelectLabel selectLabel = null;
    private Statement statement = null;
    /**
     * 构造方法
     * @param _selectLabel SelectLabel 实例
     * @param _statement Statement 实例
     */
    public SelectCase(SelectLabel _selectLabel, Statement _statement)
    {
        symbolType = 18;
        if (_selectLabel != null)
            _selectLabel.setParent(this);
        if (_statement != null)
            _statement.setParent(this);
        selectLabel = _selectLabel;
        statement = _statement;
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
        // Both the label and the statement are dereferenced here and in toString, so a case needs
        // both present before these calls.
        selectLabel.setContext(_context, _scope);
        statement.setContext(_context, _scope);
    }
    
    public SelectLabel getSelectLabel()
    {
        return selectLabel;
    }
    
    public Statement getStatement()
    {
        return statement;
    }
    
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        String result = "";
       	result = selectLabel.toString(bUpdateCheck);
        result += "\n";
        result += statement.toString(bUpdateCheck);
        return result;
    }
}
