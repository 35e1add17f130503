/*
 * Defines numeric IDs for the formula language's unary, arithmetic, comparison, membership and
 * logical operators, and maps each ID to its source text through a table indexed by that ID.
 * Operator instances themselves print and generate nothing.
 */
package jet.formula.syntaxtree;

/**
 * Operator symbol
 */
public class Operator extends TerminalSymbol
{
    public static final int POSITIVE_OPER = 0;
    public static final int NEGTIVE_OPER = 1;
    public static final int NOT_OPER = 2;
    public static final int PLUS_OPER = 3;
    public static final int MINUS_OPER = 4;
    public static final int MULTIPLY_OPER = 5;
    public static final int DIVIDE_OPER = 6;
    public static final int PERCENT_OPER = 7;
    public static final int GT_OPER = 8;
    public static final int LT_OPER = 9;
    public static final int GE_OPER = 10;
    public static final int LE_OPER = 11;
    public static final int EQ_OPER = 12;
    public static final int NEQ_OPER = 13;
    public static final int IN_OPER = 14;
    public static final int AND_OPER = 15;
    public static final int OR_OPER = 16;
    public static final int POWER_OPER = 17;
    public static final int INTDIVIDE_OPER = 18;
	
	/**
	 * Entries must keep the order of the ID constants: indexes 0 and 3 both give +, 1 and 4 both
	 * give -, and index 18 is a single backslash.
	 */
	private static final String[] SYMBOLS = {
        "+", "-", "!", "+", "-", "*", "/", "%", ">", "<", ">=", "<=", "==", "!=", "in", "&&", "||", "^", "\\"
	};
	
	/**
	 * An ID outside 0 to 18 throws ArrayIndexOutOfBoundsException.
	 */
	public static String operIDToString(int id)
	{
		return SYMBOLS[id];
	}

    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        return "";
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
