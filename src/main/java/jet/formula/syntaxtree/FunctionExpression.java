package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * The type of symbol which represents a expression
 */
public class FunctionExpression extends Expression
{
    protected Function theFunction = null;
    protected String importedObjName = null;
    
    /**
     * Constructor
     *
     * @param _function a function symbol
     */
    public FunctionExpression(Function _function)
    {
        // Expression type 6. _function must be non-null, because it is re-parented immediately.
        super(6);
        theFunction = _function;
        theFunction.setParent((Symbol)this);    
    }
    
    /**
     * objName qualifies the call, which renders as objName.name(params); for example, lib.SUM(a).
     */
    public FunctionExpression(String objName, Function _function){
        this(_function);
        importedObjName = objName;
    }
    
    public Function getFunction()
    {
        return theFunction;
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
        theFunction.setContext(_context, _scope);
        // dataType is read only after the function's context is set.
        dataType = theFunction.dataType;
    }
    
    public DbValue evaluate() {
        return theFunction.evaluate();
    }
    
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        String funcStr = "";
        // The import prefix goes only on the full rendering; a pushed-down replacedName is used as
        // it is.
        if (bUpdateCheck && canBePushDown)
        {
            funcStr = replacedName;
        }
        else
        {
            funcStr = theFunction.toString(bUpdateCheck);
            if (importedObjName != null) {
                funcStr = importedObjName + "." + funcStr;
            }
        }
        return funcStr;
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
