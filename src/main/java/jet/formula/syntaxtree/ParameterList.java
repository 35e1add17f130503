/*
 * Keeps the ordered argument expressions of a function call and makes itself their parent as they
 * are added. It forwards context and scope to each argument in order and prints them as a
 * comma-separated list. Function reads the count and each argument by index to build its
 * reflective method lookup and its call.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * Parameter list symbol
 */
public class ParameterList extends NonterminalSymbol
{
    private ArrayList parameters = new ArrayList();

    public ParameterList()
    {
        symbolType = 6;
    }

    public void addParameter(Symbol expression)
    {
        // Null arguments are dropped, so parameterCount counts only the non-null ones added.
        if (expression != null)
        {
            expression.setParent((Symbol)this);
            parameters.add(expression);
        }
    }
    
    public int parameterCount()
    {
    	return parameters.size();
    }
    
    public Symbol getParameter(int index)
    {
    	return (Symbol)parameters.get(index);
    }

    public void setContext(Symbol _context, Symbol _scope)
    {
        theContext = _context;
        scope = _scope;
        Symbol expr = null;
        int size = parameters.size();
        for (int i=0; i<size; i++)
        {
            expr = (Symbol)parameters.get(i);
            expr.setContext(_context, _scope);
        }
    }

    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        String result = "";
        Symbol expr = null;
        int size = parameters.size();
        for (int i=0; i<size; i++)
        {
            expr = (Symbol)parameters.get(i);
            result = result + expr.toString(bUpdateCheck) + ",";
        }
        // Removes the trailing comma: with arguments printing as a and b, the text a,b, becomes
        // a,b, while an empty list stays an empty string.
        if (result.length() > 0)
        {
            result = result.substring(0, result.length() - 1);
        }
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
