package jet.formula.syntaxtree;

import jet.connect.DbBigInt;

/**
 * 定义为整型常数实体。
 * 例如：3，-5
 */
public class IntConstant extends Constant
{
    /** 整型常数值 */
    private long value;
    /**
     * 构造方法
     * @param _value 整型常数值
     */
    public IntConstant(long _value)
    {
        type = 0;
        value = _value;
        dataType = 1;
        // The long and the DbBigInt hold the same number; setValue updates both, so they must
        // always change together.
        theDbValue = new DbBigInt(_value);
    }
    
    /**
     * 设置整型常数值
     * @param _value 整型常数值
     */
    public void setValue(long _value)
    {
        value = _value;
        ((DbBigInt)theDbValue).set(_value);
    }
    
    /**
     * 获取整型常数值
     * @return 返回整型常数值
     */
    public long value()
    {
        return value;
    }
    
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        // Renders the plain decimal value, for example -5 as "-5". createJavaCode emits the same
        // text.
        return (new Long(value)).toString();
    }

    /**
     * Convert itself to java code for further compilation.
     *
     * @return a string of java code
     */
    public String createJavaCode()
    {
        return (new Long(value)).toString();
    }
}
