/*
 * Represents a range written as [from to to]. The constructor receives the upper expression, and
 * setFromExpression supplies the lower one afterwards. setContext then propagates context and
 * scope to both ends and takes the range's data type from the lower end. evaluate uses that type
 * to choose which range class wraps the two evaluated bounds. The calls therefore need the order:
 * constructor, setFromExpression, setContext, evaluate.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.fBoolRange;
import jet.formula.fCurRange;
import jet.formula.fDateRange;
import jet.formula.fDateTimeRange;
import jet.formula.fIntRange;
import jet.formula.fNumRange;
import jet.formula.fRange;
import jet.formula.fStrRange;
import jet.formula.fTimeRange;

/**
 * Range symbol
 */
public class Range extends NonterminalSymbol
{
    private Expression fromExpression = null;
    private Expression toExpression = null;

    public Range(Expression _toExpression)
    {
        symbolType = 2;
        toExpression = _toExpression;
        if (toExpression != null)
        	toExpression.setParent((Symbol)this);
    }

    /**
     * Set From Expression
     *
     * @param p_fromExpression From Expression
     */
    public void setFromExpression(Expression p_fromExpression)
    {
        fromExpression = p_fromExpression;
        // The parent link is set without a null check, so a null argument fails here.
        fromExpression.setParent((Symbol)this);
    }

    public Expression getFromExpression()
    {
        return fromExpression;
    }
    
    public Expression getToExpression()
    {
        return toExpression;
    }

    /**
     * Set two contexts for it and all its children symbols.
     *
     * @param _context the formula
     * @param _scope the scope
     */
    public void setContext(Symbol _context, Symbol _scope)
    {
        theContext = _context;
        scope = _scope;
        // fromExpression must already be set, and only its type decides the range type; the upper
        // bound's type is not consulted.
        fromExpression.setContext(_context, _scope);
        toExpression.setContext(_context, _scope);
        dataType = fromExpression.dataType;
    }

    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        // With bounds printing as 1 and 10, the result is [1 to 10].
        return "[" + fromExpression.toString(bUpdateCheck) + " to "
                + toExpression.toString(bUpdateCheck) + "]";
    }

    /**
     * 按数据类型计算区间值
     *
     * @return 区间对象，数据类型不支持时返回null
     */
    public DbValue evaluate()
    {
        fRange range = null;
        // A dataType of 1 yields an fIntRange and 5 yields an fStrRange. Any type not listed
        // leaves range null, and that null is returned.
        switch (dataType) {
            case 1:
                range = new fIntRange(fromExpression.evaluate(), toExpression.evaluate());
                break;
            case 3:
                range = new fCurRange(fromExpression.evaluate(), toExpression.evaluate());
                break;
            case 6:
                range = new fDateRange(fromExpression.evaluate(), toExpression.evaluate());
                break;
            case 8:
                range = new fDateTimeRange(fromExpression.evaluate(), toExpression.evaluate());
                break;
            case 2:
                range = new fNumRange(fromExpression.evaluate(), toExpression.evaluate());
                break;
            case 7:
                range = new fTimeRange(fromExpression.evaluate(), toExpression.evaluate());
                break;
            case 4:
                range = new fBoolRange(fromExpression.evaluate(), toExpression.evaluate());
                break;
            case 5:
                range = new fStrRange(fromExpression.evaluate(), toExpression.evaluate());
                break;
        }
        return range;
    }
    public String createJavaCode()
    {
        return "";
    }
}
