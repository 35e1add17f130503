package jet.formula.syntaxtree;

/**
 * 导入语句
 */
public class ImportStatement extends Statement
{
	private String importName = null;
	private String source = null;
	
    /**
     * 构造方法
     * @param _importName 导入的名称
     * @param _source 导入来源
     */
    public ImportStatement(String _importName, String _source)
    {
        // Only type is set. This statement has no children, so nothing is re-parented.
        type = 0;
        importName = _importName;
        source = _source;
    }

    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        // importName lib with source pkg renders as import lib from pkg.
        return "import " + importName
        	+ " from " + source;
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
