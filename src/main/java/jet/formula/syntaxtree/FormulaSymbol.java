package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.JetRptFormula;
import jet.util.HashVector;

/**
 * The type of symbol which represents a formula
 */
public class FormulaSymbol extends NonterminalSymbol
{
    private StatementList statementList = null;
    
    /** 所有的公式定义信息*/
    protected HashVector formulaList = null;
    
    private Vector specialVariables = new Vector();
    
    /**
     * Constructor
     *
     * @param _name name of the formula
     * @param _stmtList statement list which describes the formula
     */
    public FormulaSymbol(String _name, StatementList _stmtList)
    {
        // Type code 3. The formula is its own scope, and all statements under it resolve against
        // this node.
        symbolType = 3;
        name = _name;
        scope = this;
        // _stmtList must be non-null, because the constructor re-parents it and sets its context
        // straight away.
        statementList = _stmtList;
        statementList.setParent((Symbol)this);
        statementList.setContext(this, this);
        // dataType is copied only after setContext, because setContext is where nodes take on
        // their data types.
        dataType = statementList.dataType;
    }
    
    /**
     * 设置所有的公式信息列表
     * @param lst 公式信息列表
     */
    public void setFormulaList(HashVector lst)
    {
    	formulaList = lst;
    }
    
    public void addSpecialVariable(Symbol s)
    {
        specialVariables.add(s);
    }
    
    public Vector getAllSpecialVariables()
    {
        return specialVariables;
    }

	public FormulaSymbol getReferencedFormula(String formulaName)
	{
		// Requires setFormulaList to have been called first; formulaList is null until then.
		JetRptFormula fObj = (JetRptFormula)formulaList.get(formulaName);
		return (FormulaSymbol)fObj.getSyntaxTree();
	}
	
	protected DbValue getDBField(String dbFieldName)
	{
		// Always null at this level; a subclass can override it to supply a value.
		return null;
	}

	public DbValue getParameter(String paraExpr)
	{
		return null;
	}

	public ArrayList getStatements()
	{
		return statementList.getStatements();
	}
	
	/**
	 * 获取指定变量
	 * <br/>
	 * 从全局变量中获取
	 * @param varName 变量名
	 * @return 指定变量，返回null表示没有该变量
	 */
	public Symbol getVariable(String varName) {
	    // Looks only in globalVars, and null means no such variable. Each entry must be a
	    // Variable, or the cast fails.
	    return (Variable)globalVars.get(varName);
	}

    /**
	 * Convert itself and all sub-symbols to string.
	 * 
	 * @param bUpdateCheck
	 * @return String format of this syntax tree.
	 */
	public String toString(boolean bUpdateCheck)
	{
		String stmtListStr = "";
		// When checking for updates on a node that can be pushed down, replacedName stands in for
		// the whole formula text.
		if (bUpdateCheck && canBePushDown)
		{
			stmtListStr = replacedName;
		}
		else
		{
			stmtListStr = statementList.toString(bUpdateCheck);
		}
		return stmtListStr;
	}
    public DbValue evaluate() {
        return statementList.evaluate();
    }
    /**
	 * Convert itself and all sub-symbols to java code.
	 *
	 * @return String of java codes
	 */
	public String createJavaCode()
	{
		// For a formula named total, this produces public DbValue total(), a newline and an
		// opening brace, then the statement code and a closing brace.
		String javaStr = "public DbValue " + name + "()" + "\n" + "{";
		javaStr += statementList.createJavaCode();
		javaStr += "\n" + "}";
		return javaStr;
	}
}
