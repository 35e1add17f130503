package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.connect.DbValue;

/**
 * If..else Statement
 */
public class IfElseStatement extends Statement
{
    private IfPart ifPart;
    private ElsePart elsePart;
    /**
     * Constructor
     *
     * @param _ifPart if
     * @param _elsePart else
     */
    public IfElseStatement(IfPart _ifPart, ElsePart _elsePart)
    {
        // Statement type 3. Either part may be null here, but setContext, toString and the getters
        // dereference both.
        super(3);
        ifPart = _ifPart;
        elsePart = _elsePart;
        if (ifPart != null)
            ifPart.setParent((Symbol)this);
        if (elsePart != null)
            elsePart.setParent((Symbol)this);
    }

    /**
     * 取得逻辑判断表达式
     * @return 逻辑判断表达式
     */
    public Expression getCondition()
    {
        return ifPart.getCondition();
    }
    public Statement getStatementIf()
    {
    	return ifPart.getStatement();
    }
    public Statement getStatementElse()
    {
    	return elsePart.getStatement();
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
        ifPart.setContext(_context, _scope);
        elsePart.setContext(_context, _scope);
    }
    public DbValue evaluate() {
        Statement statement;
        // The condition must evaluate to a DbBit; any other result fails the cast, and a null
        // result throws.
        if (((DbBit)ifPart.getCondition().evaluate()).value){
            statement = ifPart.getStatement();
        }else{
            statement = elsePart.getStatement();
        }
        // A branch with no statement yields null instead of a value.
        return statement == null ? null : statement.evaluate();
    }
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        // The if part and the else part are joined by a newline.
        return ifPart.toString(bUpdateCheck) + "\n" + elsePart.toString(bUpdateCheck);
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
