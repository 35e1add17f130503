/*
 * Collects the cases of a select statement in source order, starting with the one given to the
 * constructor and growing through addSelectCase. Context and scope are forwarded to each case in
 * turn, and the list prints as the concatenation of its cases.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * 选择语句列表
 */
public class SelectCaseList extends NonterminalSymbol
{
    private ArrayList selectCases = new ArrayList();
    /**
     * 构造方法
     * @param _selectCase SelectCase 实例
     */
    public SelectCaseList(SelectCase _selectCase)
    {
        symbolType = 19;
        if (_selectCase != null)
        	_selectCase.setParent(this);
        // The case is stored even when null; only the parent link is skipped, and addSelectCase
        // behaves the same way.
        selectCases.add(_selectCase);
    }
    /**
     * 添加SelectCase对象
     * @param _selectCase SelectCase 实例
     */
    public void addSelectCase(SelectCase _selectCase)
    {
    	selectCases.add(_selectCase);
    	if (_selectCase != null)
    		_selectCase.setParent(this);
    }
    
    /**
     * 获取所有的SelectCase对象
     * @return 列表
     */
    public ArrayList getSelectCases()
    {
    	// Returns the internal list itself, so entries a caller adds to it are not parented.
    	return selectCases;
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
        SelectCase selectCase = null;
        int size = selectCases.size();
        for (int i=0; i<size; i++)
        {
        	selectCase = (SelectCase)selectCases.get(i);
        	selectCase.setContext(_context, _scope);
        }
    }
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        String result = "";
        SelectCase selectCase = null;
        for (int i=0; i<selectCases.size(); i++)
        {
        	selectCase = (SelectCase)selectCases.get(i);
            // Each case is preceded by a newline, so the text starts with one: cases printing A
            // and B give a newline, A, a newline and B.
            result = result + "\n" + selectCase.toString(bUpdateCheck);
        }
        return result;
    }
}
