/*
 * Generates the Java source of a report's formula class and prints it to the PrintStream given at
 * construction; without a writer, methods that check gencode only type-check or return. The
 * expression methods (ADD, compare, convert and the like) check the data types of two SymbolInfo
 * operands and rewrite the left operand's value into a Java expression, marking it with attribute
 * 5 so that later operations embed that text. Statement methods append text to a caller-owned
 * Vector, which emitFormula prints between a method header and its closing brace. The class header
 * comes first (FormulaClass) and CodeEnd last; declareAggDesc and declareField must run before
 * declareTempVar, because that constructor emitter drains the statements they queue. Shared state
 * is the indent level, the loop depth, the global-initiation index and a scratch buffer that most
 * emitters reset.
 */
package jet.formula;

import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;
import jet.util.HashVector;

/*
 * Generates the Java source of report formulas. A formula is a Java method
 * with no parameter.
 */
public class FormulatoJava
{
    /**
     * Scratch buffer shared by most emitters, each of which replaces it with a fresh StringBuffer
     * on entry. Its content therefore lasts only until the next emitter call. nullGuard and
     * buildAssignment return its text, and addAssignment copies the result into its own local
     * buffer before building further.
     */
    protected StringBuffer strbuf;

    /**
     * True only when the constructor received a non-null writer. When false, the arithmetic and
     * comparison methods still validate types and set result types, but skip building Java text,
     * and the guarded emitters return at once.
     */
    protected boolean gencode = false;

    /**
     * Always stored after regulateName. It is the prefix of local variable names (name_symbol)
     * built by typedRef and varRef, and FormulaHeader emits it in upper case as the method name,
     * which schedule must reproduce.
     */
    public String formulaname; //current formula name

    /**
     * Used as the generated class name and as its constructor name, so it must be a valid
     * identifier; the constructor passes it through regulateName_old.
     */
    public String reportname; //report name

    public PrintStream writer;

    /**
     * Indentation level read by indentation(), which emits indent + 1 tabs, so level 0 already
     * gives one tab. Every block opener increments it and the matching closer decrements it. An
     * unbalanced pair shifts all later text.
     */
    int indent = 0; //indent level

    // record the maximum number of temp variables of each type
    public int[] maxtmpcnt = new int[32];

    // all aggdesc in the current build session
    public Vector aggdesc = new Vector();

    /**
     * Maps a field's symbol name to its SymbolInfo. loadGhostFields fills it while formulas are
     * emitted, and declareField later turns some entries into field declarations. Because the key
     * is the name, a field used by several formulas is declared once. declareField only sees
     * fields that formulas loaded before it runs.
     */
    public Hashtable DbField = new Hashtable(100);

    // registrations of the used database fields, emitted into the constructor
    private StringBuffer fieldRegistrations = new StringBuffer();

    /**
     * Reports unexpected symbol attributes in declareVar and, at debug level, literals wrapped by
     * transfer and swallowed NullPointerExceptions in addAssignment.
     */
    private static JRLogger log = JRLogger.getLogger(FormulatoJava.class
            .getName());

    // setDynamicSummary statements, emitted into the constructor
    private Vector dynamicSummaryStmts = new Vector();

    // statements below this index are already part of a global variable
    // initiation block
    private int initCount = 0;

    /**
     * Depth of nested loops opened by beginLoopBlock. It selects the flag variable names and the
     * hasCondition slot. setFormulaName resets it to 0, and the first loop takes depth 1. Since
     * hasCondition has 32 slots, depth can reach 31.
     */
    private int loopDepth = 0;

    /**
     * Records, per loop depth, whether beginLoopBlock opened an extra else-block for an exit
     * condition. endLoopBlock uses it to close exactly that many braces.
     */
    private boolean[] hasCondition = new boolean[32];

    /**
     * Combined with the loop depth to name per-loop flags, for example bFirst_1 for the outermost
     * loop and bFirst_2 for a loop inside it, so nested loops never share a flag.
     */
    private static String firstFlagPrefix = "bFirst_";

    /**
     * Names the flag that ends the generated loop once set to true; see beginLoopBlock.
     */
    private static String breakFlagPrefix = "bBreak_";

    /**
     * Names the per-loop flag that beginLoopBlock resets to false at the start of each round.
     */
    private static String continueFlagPrefix = "bContinue_";

    /* Comparison codes */

    private static final String[] compareOps = { ">", "<", "==", "!=", ">=",
            "<=" };

    /**
     * Each comparison code is an index into compareOps, so these values must keep matching the
     * array order: CMPG 0 picks ">", CMPE 2 picks "==", CMPLE 5 picks "<=".
     */
    public static final int CMPG = 0; /* greater than */

    public static final int CMPL = 1; /* less than */

    public static final int CMPE = 2; /* equal to */

    public static final int CMPNE = 3; /* not equal to */

    public static final int CMPGE = 4; /* greater than or equal to */

    public static final int CMPLE = 5; /* less than or equal to */

    /* Logical operator codes */

    private static final String[] logicalOps = { ")&&(", ")||(", "!(" };

    /**
     * Indexes into logicalOps. AND and OR pick ")&&(" and ")||(", which logical wraps in outer
     * parentheses to give (a)&&(b). NOT picks "!(", and logical appends the closing parenthesis.
     */
    public static final int AND = 0; /* && */

    public static final int OR = 1; /* || */

    public static final int NOT = 2; /* ! */

    /**
     * Indexed by the sign argument of unary only when building its error message; sign 0 is the
     * one unary turns into a negation.
     */
    String[] signs = { "-", "+" };

    public static int RANGETO = 0;

    public static int RANGE_TO = 1;

    public static int RANGETO_ = 2;

    public static int RANGE_TO_ = 3;

    public static int RANGEUPFROM = 4;

    public static int RANGEUPFROM_ = 5;

    public static int RANGEUPTO = 6;

    public static int RANGEUPTO_ = 7;

    /**
     * A null writer puts the generator into check-only mode: strbuf stays null and the guarded
     * emitters print nothing.
     */
    public FormulatoJava(String report, PrintStream writer)
    {
        // regulateName_old keeps the length and replaces each character that is not a Java
        // identifier part with an underscore, so "Sales-Q1" becomes "Sales_Q1".
        this.reportname = regulateName_old(report);
        this.writer = writer;
        if (this.writer == null)
        {
            gencode = false;
        }
        else
        {
            gencode = true;
            strbuf = new StringBuffer(1024);
        }
    }

    /**
     * Unlike setFormulaName, this leaves indent, loop depth and the global-initiation index
     * untouched, so the caller can switch back to a formula in mid-build without losing its
     * nesting state.
     */
    public void restoreFormulaName(String name)
    {
        this.formulaname = regulateName(name);
    }

    /**
     * Starts a new formula: regulates the name and resets the per-formula state listed below.
     */
    public void setFormulaName(String name)
    {
        this.formulaname = regulateName(name);

        // Statements built for this formula start at method-body depth, and loop nesting and the
        // global initiation index start over for each formula.
        indent = 2;
        // A depth left over from an unbalanced previous formula would otherwise give flag names
        // and hasCondition slots that do not start at 1.
        loopDepth = 0;
        initCount = 0;
    }

    /**
     * Prints the package line, the imports and the class header with its opening brace. The brace
     * is closed only by CodeEnd, so everything printed in between becomes class members. The
     * java.math import is needed because the arithmetic methods emit BigDecimal expressions.
     */
    public void FormulaClass()
    {
        if (gencode)
        {
            strbuf = new StringBuffer();
            strbuf.append("package jet.formula.javaformula;\n\n"
                    + "import jet.formula.*;\n" + "import jet.util.*;\n"
                    + "import jet.connect.*;\n" + "import java.math.*;\n\n");
            strbuf.append("public class ").append(reportname).append(
                    " extends JavaFormula" + "\n{");
            writer.println(strbuf.toString());
        }
    }

    /**
     * Prints the __tmp__ field and the public constructor. For every data type with temp slots,
     * the constructor allocates an array and fills each slot with a new value object. It then adds
     * the queued setDynamicSummary statements, the queued field registrations, and a
     * registerGlobalVariable call for each symbol in h with attribute 4.
     */
    public void declareTempVar(Hashtable h)
    {

        if (gencode)
        {
            strbuf = new StringBuffer();
            // Becomes true as soon as one data type needs temp slots. If it stays false, the
            // printed block is prefixed with "//".
            boolean flag = false;
            strbuf.append("\t").append("private DbValue[][] ").append(
                    "__tmp__ = new DbValue[DataTypeDef.TOTALTYPE][];\n");
            strbuf.append("\tpublic ").append(reportname).append("()\n");
            strbuf.append("\t{\n");

            // Starts at 1, so slot 0 of __tmp__ is never allocated. Indices 1 to 31 match the
            // 32-entry maxtmpcnt.
            for (int i = 1; i < 32; i++)
            {
                if (maxtmpcnt[i] > 0)
                {
                    flag = true;
                    // With maxtmpcnt[3] equal to 2, this emits "__tmp__[3] = new
                    // <typeClass[3]>[2];" followed by a two-round loop that stores a fresh
                    // instance in each element. tmpRef addresses __tmp__[type][host], so every
                    // host index used must stay below the count recorded here.
                    strbuf.append("\t\t").append("__tmp__[").append(i).append(
                            ']').append(" = new ").append(DataTypeDef.typeClass[i])
                            .append('[').append(maxtmpcnt[i]).append("];\n");

                    strbuf.append("\t\t").append("for (int i=0; i<").append(
                            maxtmpcnt[i]).append("; i++)\n").append(
                            "\t\t{\n").append("\t\t\t").append("__tmp__[")
                            .append(i).append("][i]").append(" = new ").append(
                                    DataTypeDef.DataTypeToClass(i).getName())
                            .append("();\n").append("\t\t}\n");
                }
            }
            // These statements come from declareAggDesc and carry their own indentation but no
            // newline, so they join the following text on one line, which Java accepts.
            for (int i = 0; i < dynamicSummaryStmts.size(); i++)
            {
                String aggDesc = (String) dynamicSummaryStmts.elementAt(i);
                strbuf.append(new StringBuffer().append("\t\t").append(
                        aggDesc).toString());
            }
            // The registrations come from declareField. Clearing the buffer after use stops a
            // second call from emitting them again.
            strbuf.append(fieldRegistrations.toString());
            fieldRegistrations.setLength(0);
            Object key;
            Object symRec;
            SymbolInfo si;
            // Hashtable key order is unspecified, so the registration calls can appear in any
            // order. Only SymbolInfo entries with attribute 4 produce a call; other values in the
            // table are ignored.
            Enumeration e = h.keys();
            while (e.hasMoreElements())
            {
                key = e.nextElement();
                symRec = h.get(key);
                if (symRec instanceof SymbolInfo)
                {
                    si = (SymbolInfo) symRec;
                    int symbolType = si.getAttr();
                    if (symbolType == 4)
                    {
                        // The quoted name must equal what varRef, typedRef and addAssignment
                        // compute through globalVarName. Otherwise lookups and initiated flags at
                        // runtime would address a different variable.
                        String name = new StringBuffer().append("\"").append(
                                globalVarName(si)).append("\"").toString();
                        strbuf.append(indentation()).append(
                                new StringBuffer().append(
                                        "registerGlobalVariable(").append(name)
                                        .append(",").append(si.type).append(",")
                                        .append(si.getScope()).append(");\n")
                                        .toString());

                    }

                }
            }

            // Closes the constructor opened above.
            strbuf.append("\t}\n");
            if (!flag)
            {
                strbuf.insert(0, "//");
            }
            writer.println(strbuf.toString());
        }
    }

    /**
     * Builds "__g__" + the regulated declaring formula + "_" + the symbol name; a symbol x
     * declared in formula "Total" becomes "__g__Total_x". The cast requires a GSymbolInfo and
     * throws ClassCastException for any other SymbolInfo.
     */
    private String globalVarName(SymbolInfo si)
    {
        return new StringBuffer().append("__g__").append(
                regulateName(((GSymbolInfo) si).getDeclareFormula())).append('_')
                .append(si.getSymName()).toString();
    }

    /**
     * Prints one "AggDesc __aggdesc__i = new AggDesc(...)" declaration per entry of aggdesc, with
     * i as the vector position. callAggregate refers to these names by the same index, so entries
     * must not be reordered once expressions reference them. For each entry it also queues a
     * setDynamicSummary call for the constructor.
     */
    public void declareAggDesc()
    {

        if (gencode)
        {
            int nAggDesc = this.aggdesc.size();
            strbuf = new StringBuffer();
            // translate each aggdesc in the current vector into a java
            // statement as follow:
            // AggDesc __aggdesc__n = new AggDesc("fieldname", "groupname",
            // AggCode);
            AggDesc aggdesc;
            for (int i = 0; i < nAggDesc; i++)
            {
                aggdesc = (AggDesc) this.aggdesc.elementAt(i);
                // For an entry at index 0 with field "amount", group "g1" and code C, this yields:
                // AggDesc __aggdesc__0 = new AggDesc("amount", "g1", C); The names are written
                // between quotes without escaping.
                strbuf.append(indentation()).append("AggDesc ").append(
                        AggDescName(i)).append(" = new AggDesc(\"");
                strbuf.append(aggdesc.fieldname).append("\", \"").append(
                        aggdesc.groupname).append("\", ").append(
                        aggdesc.aggCode);
                // specFunc is copied raw as an extra fourth constructor argument.
                if (aggdesc.specFunc != null)
                    strbuf.append(", ").append(aggdesc.specFunc).append(");");
                else
                    strbuf.append(");");

                // whether is a dynamic-inserted AggDesc
                String reserved = "";
                // The setDynamicSummary call is queued rather than printed here; declareTempVar
                // writes it into the constructor body. The vector is never cleared in this class,
                // so each call to this method adds another full set.
                if (aggdesc.isDynamicSummary())
                    reserved = indentation() + AggDescName(i)
                            + ".setDynamicSummary(true);";
                else
                    reserved = indentation() + AggDescName(i)
                            + ".setDynamicSummary(false);";
                dynamicSummaryStmts.add(reserved);

            }
            // Nothing is printed when aggdesc is empty.
            if (strbuf.length() > 0)
                writer.println(strbuf.toString());
        }
    }

    /**
     * The single source of aggregate descriptor names, used both by declareAggDesc and by
     * callAggregate.
     */
    public String AggDescName(int i)
    {
        return new StringBuffer().append("__aggdesc__").append(i).toString();
    }

    /**
     * Emits the local declarations at the top of a formula method from its symbol table. A String
     * value stands for an imported class: the key without its first character names a variable
     * loaded through loadUDFClass, and callFunction refers to the same variable through importRef.
     * SymbolInfo entries with attribute 3 become locals named formulaname_symbol. Attributes 4 and
     * 10 need no local, and any other attribute is logged. emitFormula calls this only when
     * generating.
     */
    public void declareVar(Hashtable h)
    {
        strbuf = new StringBuffer();
        Object key;
        Object symRec;
        SymbolInfo si;
        Enumeration e = h.keys();

        while (e.hasMoreElements())
        {
            key = e.nextElement();
            symRec = h.get(key);
            if (symRec instanceof String)
            {
                // With key "XFoo" and value "Foo" this gives: Foo __import__Foo =
                // ((Foo)loadUDFClass("Foo")); Keys of String entries must themselves be Strings
                // because of the cast.
                String externFuncName = new StringBuffer().append(
                        (String) symRec).append(" ").append(
                        importRef(((String) key).substring(1))).append(
                        " = ").append("(").append("(").append((String) symRec)
                        .append(")").append("loadUDFClass(\"").append(
                                (String) symRec).append("\")").append(");\n")
                        .toString();
                strbuf.append(indentation()).append(externFuncName);
                continue;
            }
            // Every other value must be a SymbolInfo; anything else fails on this cast.
            si = (SymbolInfo) symRec;
            int dataType = si.getDataType();
            int symbolType = si.getAttr();
            java.lang.String varClassName = null;
            java.lang.String varName = null;
            switch (symbolType)
            {
            case 3:
                varClassName = DataTypeDef.typeClass[dataType];
                // For attribute 3, typedRef returns formulaname + "_" + the symbol name, so
                // setFormulaName must have run for this formula.
                varName = typedRef(si);
                break;
            case 4:
                break;
            case 10:
                break;
            default:
                if (log.isErrorEnabled())
                    log.error("", new Exception(
                            "Unexpected variable type " + symbolType + "."));
                break;
            }
            // Only the attribute 3 branch sets both names, so only those symbols produce a
            // declaration.
            if (varClassName != null && varName != null)
            {
                strbuf.append(indentation()).append(varClassName).append(' ')
                        .append(varName).append(" = new ").append(varClassName)
                        .append("();\n");
            }
        }
        if (strbuf.length() > 0)
        {
            // Drops the last character, the trailing newline, because println adds its own.
            writer.println(strbuf.toString().substring(0,
                    strbuf.length() - 1));
        }
    }

    /**
     * Turns each DbField entry with attribute 2, 6 or 9 into a private field of class
     * typeClass[0], named by fieldVar and constructed from the symbol name and data type. It also
     * queues "usedfDbFields.add(field);" for the constructor. Entries with other attributes, such
     * as the 7 loaded from params in loadGhostFields, get no field.
     */
    public void declareField()
    {
        if (gencode)
        {
            SymbolInfo si;
            strbuf = new StringBuffer();
            for (Enumeration e = DbField.elements(); e.hasMoreElements();)
            {
                si = (SymbolInfo) e.nextElement();
                int symbolType = si.getAttr();
                java.lang.String varClassName = null;
                java.lang.String varName = null;
                java.lang.String varParam = null;
                switch (symbolType)
                {
                case 2:
                case 6:
                case 9:
                    varClassName = DataTypeDef.typeClass[0];
                    varName = fieldVar(si);
                    // A field "Cust Name" of type 5 gives the arguments "Cust Name", 5. Its
                    // variable becomes __fld__Cust_32Name, because regulateName writes the space
                    // as "_" followed by its code 32.
                    varParam = new StringBuffer().append('"').append(
                            si.getSymName()).append("\", ")
                            .append(si.getDataType()).toString();
                    // Declarations are appended without line breaks, so they print on one line.
                    strbuf.append(indentation()).append("private ").append(
                            varClassName).append(' ').append(varName).append(
                            " = new ").append(varClassName).append("( ")
                            .append(varParam).append(" );");
                    fieldRegistrations.append("\t\t").append(
                            "usedfDbFields.add(").append(varName).append(");\n");
                    break;
                }
            }
            if (strbuf.length() > 0)
                writer.println(strbuf.toString());

        }
    }

    /**
     * Closes the class opened by FormulaClass and then the writer. Nothing can be printed after
     * this, so it must be the last call.
     */
    public void CodeEnd()
    {
        if (gencode)
        {
            writer.println("}");
            writer.close();
        }
    }

    /**
     * The method name is the regulated formula name in upper case, matching the case labels
     * schedule generates. The increment opens the method body; emitBody's decrement closes it.
     */
    public void FormulaHeader()
    {
        strbuf = new StringBuffer();
        strbuf.append(indentation()).append("public DbValue ").append(
                formulaname.toUpperCase()).append("()\n");
        strbuf.append(indentation()).append("{");
        indent++;
        writer.println(strbuf.toString());
    }

    /**
     * For each symbol in h with a positive ghost value, records it in DbField and emits a
     * statement that loads its current value into its temp slot. Attribute 7 symbols read from
     * params by name; all others read through their __fld__ field with getDBField(rec). Every
     * element must be a SymbolInfo.
     */
    private void loadGhostFields(Hashtable h)
    {
        strbuf = new StringBuffer();
        SymbolInfo si;
        Object symRec;

        for (Enumeration e = h.elements(); e.hasMoreElements();)
        {
            symRec = e.nextElement();

            // is record field, search ghost attribute of them
            si = (SymbolInfo) symRec;
            // Symbols marked by assign, initArray, callFunction, callAggregate (-100) or RETURN
            // (-101) have negative ghost values and fail this test.
            if (si.getGhost() > 0)
            {
                // Filling DbField here is what lets declareField, called later, declare the fields
                // these load statements refer to.
                DbField.put(si.getSymName(), si);
                if (si.getAttr() == 7)
                    strbuf.append(indentation()).append(tmpRef(
                            (SymbolInfo) symRec)).append(
                            ".setfoo((DbValue)params.get(\"").append(
                            si.getSymName()).append("\")").append(");");
                else
                    strbuf.append(indentation()).append(tmpRef(
                            (SymbolInfo) symRec)).append(".setfoo(").append(
                            fieldVar(si)).append(".getDBField(rec));");
            }
        }
        // The statements carry no line breaks, so they print on a single indented line.
        if (strbuf.length() > 0)
            writer.println(strbuf.toString());
    }

    /**
     * Prints each queued global-initiation statement one level deeper than the current indent,
     * then restores the level. Elements must carry their own newlines.
     */
    public void initGlobal(Vector vec)
    {
        strbuf = new StringBuffer();
        int len = vec.size();
        if (len > 0)
        {
            indent++;
            for (int i = 0; i < len; i++)
            {
                strbuf.append(indentation()).append(vec.elementAt(i));
            }
            indent--;
        }

        if (strbuf.length() > 0)
            writer.println(strbuf.toString());
    }

    /**
     * Prints the body statements as they are, since they were indented when built. It then lowers
     * the indent and closes the method brace opened by FormulaHeader. With an empty vector it
     * prints only an empty line: no closing brace and no decrement.
     */
    private void emitBody(Vector vec)
    {
        strbuf = new StringBuffer();
        int len = vec.size();
        if (len > 0)
        {
            for (int i = 0; i < len; i++)
            {
                strbuf.append(vec.elementAt(i));
            }
            indent--;
            strbuf.append(indentation()).append("}\n");
        }
        writer.println(strbuf.toString());
    }

    /**
     * Gives the variable name that declareVar declares for an imported class and that callFunction
     * calls through, for example "__import__Foo".
     */
    private static String importRef(String className)
    {
        return new StringBuffer().append("__import__").append(className)
                .toString();
    }

    /**
     * Returns the Java text for a symbol used as an operand. Attribute 1 yields the literal
     * itself: a type 5 literal is quoted and escaped, and any other type appears as written.
     * Attribute 5 yields the expression already built by an earlier operation. Every other symbol
     * is read at runtime through valueExpr.
     */
    private final String operand(SymbolInfo d)
    {
        switch (d.getAttr())
        {
        case 1:
            if (d.getDataType() == 5)
            {
                String srcValue = new StringBuffer().append('"').append(
                        escapeString(d.getSymName())).append('"').toString();
                char[] chs = srcValue.toCharArray();
                boolean isL1 = false;
                for (int i = 0; i < chs.length; i++)
                {
                    // A character above 255 stops the scan. The string is then wrapped in
                    // transfer(...), so "abc" stays as it is while a literal with such a character
                    // becomes transfer("...").
                    isL1 = (isL1 | (chs[i] > 255));
                    if (isL1) break;
                }
                if (isL1)
                {
                    if(log.isDebugEnabled()) log.debug(new StringBuffer()
                            .append("Transfer Constant in Formula:     String : ").append(
                                    srcValue).toString());
                    srcValue = new StringBuffer().append("transfer(").append(
                            srcValue).append(")").toString();
                }
                return srcValue;
            }
            else
            {
                return d.getSymName();
            }
        // The arithmetic methods store their result text and set attribute 5, so a chained
        // expression embeds the whole earlier text. They add no parentheses of their own, so
        // grouping comes from parenthesize.
        case 5:
            return d.getValue();

        default :
            return valueExpr(d);
        }
    }

    /**
     * Escapes quotes, backslashes, line feeds and carriage returns so the
     * string can be written as a Java string literal.
     */
    private static final String escapeString(String str)
    {
        char ch;
        int length = str.length();
        StringBuffer buffer = new StringBuffer(length);
        // Only the four listed characters are rewritten; a tab or other control character passes
        // through unchanged. For example, a\b becomes a\\b, and a real line feed becomes the two
        // characters \n.
        for (int i = 0; i < length; ++i)
        {
            ch = str.charAt(i);
            switch (ch)
            {
            // escape '"'
            case '"':
                buffer.append("\\").append('"');
                break;
            // escape '\'
            case '\\':
                buffer.append("\\").append("\\");
                break;
            // escape '\n' and '\r'
            case '\n':
                buffer.append("\\").append("n");
                break;
            case '\r':
                buffer.append("\\").append("r");
                break;
            default:
                buffer.append(ch);
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the object holding the symbol's value without a cast. For attributes 2, 6, 7, 8 and
     * 9 that is the DbValue temp slot; attributes 3, 4 and 10 give the same text as typedRef.
     * insertIfElseResult uses it as the target of .set(...). Any other attribute throws an Error
     * carrying the formula name.
     */
    private final String varRef(SymbolInfo d)
    {
        int type = d.getAttr();
        int dt = d.getDataType();

        switch (type)
        {
        case 2:
        case 6:
        case 7:
        case 8:
        case 9:
            return tmpRef(d);

        case 3:
            return new StringBuffer().append(formulaname).append('_').append(
                    d.getSymName()).toString();

        // A type 1 symbol x, declared in formula F with scope 0, becomes
        // ((C)getScope(0).getGlobalVariable("__g__F_x")), where C is typeClass[1].
        case 4:
            String aggDescName = globalVarName(d);
            return new StringBuffer().append("((").append(
                    DataTypeDef.typeClass[dt]).append(')').append("getScope(")
                    .append(d.getScope()).append(")").append(
                            ".getGlobalVariable(\"").append(aggDescName)
                    .append("\"))").toString();

        // These __sys__ names are neither declared by declareVar nor registered in the
        // constructor.
        case 10:
            return new StringBuffer().append("__sys__").append(d.getSymName())
                    .toString();

        default:
            throw new Error(formulaname);
        }
    }

    /**
     * Same as varRef, except that temp slots are cast to their data type's class. __tmp__ is
     * declared as DbValue[][], and the cast is what gives access to typed members such as value or
     * getDate().
     */
    private final String typedRef(SymbolInfo d)
    {
        int type = d.getAttr();
        int dt = d.getDataType();

        switch (type)
        {
        case 2:
        case 6:
        case 7:
        case 8:
        case 9:
            // A type 2 symbol in slot 4 gives ((typeClass[2])__tmp__[2][4]).
            return new StringBuffer().append("((").append(
                    DataTypeDef.typeClass[dt]).append(')').append(tmpRef(d))
                    .append(')').toString();

        case 3:
            return new StringBuffer().append(formulaname).append('_').append(
                    d.getSymName()).toString();

        case 4:
            String aggDescName = globalVarName(d);
            return new StringBuffer().append("((").append(
                    DataTypeDef.typeClass[dt]).append(')').append("getScope(")
                    .append(d.getScope()).append(")").append(
                            ".getGlobalVariable(\"").append(aggDescName)
                    .append("\"))").toString();

        case 10:
            return new StringBuffer().append("__sys__").append(d.getSymName())
                    .toString();

        default:
            throw new Error(formulaname);
        }
    }

    /**
     * Reads the raw value: types 6, 7 and 8 through getDate(), getTime() and getTimestamp(), and
     * every other type through the public value field. It says nothing about nulls; callers pair
     * it with nullFlag.
     */
    final String valueExpr(SymbolInfo d)
    {
        // value accessors
        // :: Date(), Time(), Timestamp()
        switch (d.getDataType())
        {
        case 6:
            return new StringBuffer().append(typedRef(d)).append(".getDate()")
                    .toString();
        case 7:
            return new StringBuffer().append(typedRef(d)).append(".getTime()")
                    .toString();
        case 8:
            return new StringBuffer().append(typedRef(d)).append(
                    ".getTimestamp()").toString();
        default:
            return new StringBuffer().append(typedRef(d)).append(".value")
                    .toString();
        }
    }

    /**
     * The bNull field of the typed reference. buildAssignment, beginIfStmt and the loop emitters
     * test it before reading the value.
     */
    private final String nullFlag(SymbolInfo d)
    {
        return new StringBuffer().append(typedRef(d)).append(".bNull")
                .toString();
    }

    /**
     * Used by both declareField and loadGhostFields, so a field's declaration and its uses always
     * agree on the name.
     */
    private final String fieldVar(SymbolInfo d)
    {
        return new StringBuffer().append("__fld__").append(regulateName(d
                .getSymName())).toString();
    }

    /**
     * A symbol of data type 5 with host 2 maps to __tmp__[5][2]. The constructor must have
     * allocated at least host + 1 slots for that type.
     */
    final String tmpRef(SymbolInfo d)
    {
        return new StringBuffer().append("__tmp__").append('[').append(
                d.getDataType()).append("][").append(d.getHost()).append(']')
                .toString();
    }

    /**
     * Gives text such as "!x.bNull && x.value", which is false for a null operand. It resets
     * strbuf, so a caller must not be building text in strbuf when it calls this.
     */
    final String nullGuard(SymbolInfo d)
    {
        // expression that is true when the value is not null and true
        if (!gencode)
        {
            return null;
        }
        strbuf = new StringBuffer();
        strbuf.append('!').append(nullFlag(d)).append(" && ")
                .append(valueExpr(d));
        return strbuf.toString();
    }

    /**
     * Turns the statement text stored in sign's value into a null-safe statement. s holds the
     * operands whose nulls should propagate, and it is emptied in the process. With operands a and
     * b the output is: if (b.bNull || a.bNull || false) { sign.bNull = true; } else { statement;
     * }. With an empty stack only the bare statement is emitted.
     */
    final String buildAssignment(Stack s, SymbolInfo sign)
    {
        strbuf = new StringBuffer();
        if (s.empty())
        {
            strbuf.append(indentation()).append(sign.getValue()).append(";\n");
        }
        else
        {
            try
            {
                strbuf.append(indentation()).append("if (");
                while (true)
                {
                    // The loop ends only when pop throws EmptyStackException. A non-SymbolInfo
                    // element throws ClassCastException instead, which is not caught here.
                    SymbolInfo pop = (SymbolInfo) s.pop();
                    // test the bNull property of each operand
                    strbuf.append(nullFlag(pop)).append(" || ");
                }
            }
            catch (EmptyStackException ex)
            {
                // Each operand leaves a trailing "|| ", and "false" completes the condition
                // without changing its result.
                strbuf.append("false)\n");

                // any null operand makes the result null

                strbuf.append(indentation()).append("{\n");

                indent++;
                // The target's own null flag records that the assignment was skipped because an
                // operand was null.
                strbuf.append(indentation()).append(nullFlag(sign)).append(
                        " = true;\n");
                indent--;

                strbuf.append(indentation()).append("}\n");

                // assign a non-null value

                strbuf.append(indentation()).append("else\n");
                strbuf.append(indentation()).append("{\n");

                indent++;
                strbuf.append(indentation()).append(sign.getValue()).append(
                        ";\n");
                indent--;

                strbuf.append(indentation()).append("}\n");
            }
        }
        return strbuf.toString();
    }

    /**
     * Appends the assignment built by buildAssignment to the statement list v. An assignment to an
     * attribute 4 symbol that is not yet initiated goes inside "if
     * (!getScope(n).isGlobalVarInitiated(name)) { ... }" instead. That block also moves in every
     * statement queued since the last such block and ends with setGlobalVarInitiated, so the whole
     * block runs once per scope.
     */
    final void addAssignment(Stack s, SymbolInfo sign, Vector v)
    {
        if (!gencode || sign == null)
        {
            return;
        }
        try
        {
            boolean isGlobal = false;

            // examine for global variable initiation
            if (sign.attr == 4)
            {
                if (!sign.isInitiated())
                {
                    isGlobal = true;
                }
            }
            if (isGlobal)
            {
                StringBuffer buf = new StringBuffer();

                buf.append(indentation()).append("if (!").append("getScope(")
                        .append(sign.getScope()).append(").isGlobalVarInitiated(")
                        .append("\"").append(globalVarName(sign)).append("\"")
                        .append("))\n");
                buf.append(indentation()).append("{\n");
                // move the pending statements into the initiation block
                if (initCount < v.size())
                {
                    // Suppose v holds 5 statements and initCount is 2. Statements 2 to 4 are
                    // copied into the block here, the block becomes v's third element, and
                    // initCount becomes 3, so a later global never takes them again.
                    for (int i = initCount; i < v.size(); i++)
                    {
                        buf.append(indentation()).append((String) v.elementAt(i));
                    }
                    // Removes from the end so the indices of the elements still to be removed do
                    // not shift.
                    for (int i = v.size() - 1; i >= initCount; i--)
                    {
                        v.remove(i);
                    }
                }
                // Built one level deeper so the assignment sits inside the braces opened above.
                indent++;
                String buffer = buildAssignment(s, sign);
                buf.append(indentation()).append(buffer);
                buf.append(indentation()).append("getScope(").append(
                        sign.getScope()).append(").setGlobalVarInitiated(").append(
                        "\"").append(globalVarName(sign)).append("\"").append(",")
                        .append("true").append(");\n");
                indent--;
                buf.append(indentation()).append("}\n");
                v.addElement(buf.toString());
                // Marks everything up to and including this block as already part of an initiation
                // block.
                initCount = v.size();
            }
            else
            {
                v.addElement(buildAssignment(s, sign));
            }
        }
        catch (NullPointerException ex)
        {
            // A NullPointerException while building text drops this assignment and is logged only
            // at debug level.
            if(log.isDebugEnabled()) log.debug(ex.getMessage(),ex);
        }
    }

    /**
     * Lowers the indent to close the then-branch opened by beginIfStmt, emits "} else {", and
     * raises the indent again, so the net level is unchanged. closeElseStmts must follow.
     */
    public void closeThenStmts(Vector v)
    {
        // close then statements and open else statement
        if (!gencode)
        {
            return;
        }

        StringBuffer buf = new StringBuffer();

        indent--;
        buf.append(indentation()).append("}\n");
        buf.append(indentation()).append("else\n");
        buf.append(indentation()).append("{\n");
        indent++;
        v.addElement(buf.toString());
    }

    /**
     * Opens "if ( !d.bNull && d.value ) {". A null condition counts as false and takes the else
     * branch. The indent rises by one, and closeThenStmts and closeElseStmts must follow in that
     * order to rebalance it.
     */
    public void beginIfStmt(SymbolInfo d, Vector v)
    {
        if (!gencode)
        {
            return;
        }
        strbuf = new StringBuffer();
        strbuf.append(indentation()).append("if ( !").append(nullFlag(d))
                .append(" && ").append(valueExpr(d)).append(" )\n").append(
                        indentation()).append("{\n");

        indent++;
        v.addElement(strbuf.toString());

    }

    /**
     * Closes the else-branch and undoes the increment made by beginIfStmt.
     */
    public void closeElseStmts(Vector v)
    {
        // close else statement
        if (!gencode)
        {
            return;
        }

        indent--;
        v.addElement(new StringBuffer().append(indentation()).append("}\n")
                .toString());

    }

    /**
     * Inserts at index rather than appending, so the caller can place the statement inside a
     * branch it has already built. A null thenResult marks the if-expression's result as null;
     * otherwise the result takes thenResult's value through set(). The indent is raised only while
     * this one line is built.
     */
    public void insertIfElseResult(SymbolInfo exprResult,
            SymbolInfo thenResult, Vector v, int index)
    {

        if (!gencode)
        {
            return;
        }
        indent++;
        if (thenResult == null)
        {

            v.insertElementAt(new StringBuffer().append(indentation()).append(
                    nullFlag(exprResult)).append(" = true;\n").toString(),
                    index);
        }
        else
        {
            v.insertElementAt(new StringBuffer().append(indentation()).append(
                    varRef(exprResult)).append(".set(").append(
                    typedRef(thenResult)).append(");\n").toString(), index);
        }
        indent--;

    }

    /**
     * Only beginLoopBlock and endLoopBlock change this depth; the while-do and do-while emitters
     * leave it alone. checkBreakStatement and checkContinueStatement receive the count as an
     * argument.
     */
    public int getLoopCount()
    {
        return loopDepth;
    }

    public void setLoopCount(int loopCount)
    {
        this.loopDepth = loopCount;
    }

    /**
     * Lets the caller save and restore the indentation level around text it builds out of order.
     */
    public int getTab()
    {
        return indent;
    }

    public void setTab(int t)
    {
        this.indent = t;
    }

    /**
     * Emits the head of a loop built from a plain for statement and three DbBit flags named for
     * the new depth. decl runs once before the loop. On the first round only bFirst is cleared; on
     * each later round the init statements run, then decl again. When assertion is false, bBreak
     * is set and the loop test ends the loop. The body the caller appends afterwards lands in the
     * else-branch of that test, or directly in the loop when assertion is null. endLoopBlock
     * closes everything.
     */
    void beginLoopBlock(Vector decl, String assertion, Vector init,
            Vector stmts)
    {

        if (!gencode)
        {
            return;
        }

        strbuf = new StringBuffer();

        loopDepth++;

        // A slot is reused by every loop at this depth. A stale true left by an earlier
        // conditioned loop would make endLoopBlock close one brace too many.
        hasCondition[loopDepth] = false;

        //--- declaration ---
        for (int i = 0; i < decl.size(); i++)
        {
            strbuf.append((String) decl.elementAt(i));
        }

        // The extra block scopes the three flags, so a later loop at the same depth can declare
        // the same names again.
        strbuf.append(indentation()).append("{\n");

        // 1 declare bFirst flag to simulate do-while style loop.
        strbuf.append(indentation()).append(
                new StringBuffer().append("DbBit ").append(firstFlag()).append(
                        " = new DbBit(true);\n").toString());

        // 2 declare bBreak flag
        strbuf.append(indentation()).append(
                new StringBuffer().append("DbBit ").append(breakFlag()).append(
                        " = new DbBit(false);\n").toString());

        // 3 declare bContinue flag
        strbuf.append(indentation()).append(
                new StringBuffer().append("DbBit ").append(continueFlag())
                        .append(" = new DbBit(false);\n").toString());

        //--- loop ---
        // 1 open a for-loop block
        strbuf.append(indentation()).append(
                new StringBuffer().append("for (; !(!").append(breakFlag())
                        .append(".bNull && ").append(breakFlag()).append(
                                ".value); )\n").toString());
        // The loop test !(!bBreak.bNull && bBreak.value) keeps looping while the break flag is
        // null or false.
        strbuf.append(indentation()).append("{\n");

        indent++;

        // 2 reset continue flag
        strbuf.append(indentation()).append(
                new StringBuffer().append(continueFlag()).append(".set(false);\n")
                        .toString());

        // 3 if first round is running
        strbuf.append(indentation()).append(
                new StringBuffer().append("if (!").append(firstFlag()).append(
                        ".bNull && ").append(firstFlag()).append(".value)\n")
                        .toString());
        strbuf.append(indentation()).append("{\n");

        // 4 reset this flag
        indent++;
        strbuf.append(indentation()).append(
                new StringBuffer().append(firstFlag()).append(".set(false);\n")
                        .toString());
        indent--;

        // 5 later rounds
        strbuf.append(indentation()).append("}\n");
        strbuf.append(indentation()).append("else\n");
        strbuf.append(indentation()).append("{\n");

        indent++;

        // 6 append the init statements, then the declaration block again
        for (int i = 0; i < init.size(); i++)
        {
            // reindent with level 2 adds three tabs in front of each line's existing indentation,
            // independent of the current indent, and drops empty lines.
            strbuf.append(reindent((String) init.elementAt(i), 2));
        }

        for (int i = 0; i < decl.size(); i++)
        {
            strbuf.append(reindent((String) decl.elementAt(i), 2));
        }

        //--- exit condition ---
        indent--;

        // 7 close the else-block
        strbuf.append(indentation()).append("}\n");
        // From here the indent is two levels above where the header started when there is a
        // condition, and one level above without one. endLoopBlock relies on hasCondition to undo
        // exactly that.
        if (assertion != null)
        {
            hasCondition[loopDepth] = true;

            // 8 condition to decide whether breaking out of the for loop
            strbuf.append(indentation()).append("if (!(").append(assertion)
                    .append("))\n");
            strbuf.append(indentation()).append("{\n");

            indent++;
            strbuf.append(indentation()).append(
                    new StringBuffer().append(breakFlag())
                            .append(".set(true);\n").toString());
            indent--;

            strbuf.append(indentation()).append("}\n");
            strbuf.append(indentation()).append("else\n");
            strbuf.append(indentation()).append("{\n");

            indent++;
        }
        // The whole head is added as one element; body statements follow as separate elements.
        stmts.addElement(strbuf.toString());

    }

    /**
     * Closes what beginLoopBlock opened: the condition's else-branch if there is one, then the for
     * body, then the block scoping the flags. It then returns to the enclosing depth, so the flag
     * names revert to the outer loop's.
     */
    void endLoopBlock(Vector v)
    {

        if (!gencode)
        {
            return;
        }

        strbuf = new StringBuffer();
        indent--;
        if (hasCondition[loopDepth])
        {
            // close condition block
            strbuf.append(indentation()).append("}\n");
            // The second decrement undoes the extra level opened for the condition's else-branch.
            indent--;
        }
        strbuf.append(indentation()).append("}\n");
        strbuf.append(indentation()).append("}\n");
        v.addElement(strbuf.toString());

        loopDepth--;
    }

    /**
     * Returns indent + 1 tabs, so level 2 gives three tabs. A negative level gives an empty
     * string.
     */
    private String indentation()
    {
        if (indent < 0)
        {
            return "";
        }
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i <= indent; i++)
        {
            strbuf.append('\t');
        }
        return strbuf.toString();
    }

    /**
     * Same rule as indentation() but for a given level: level 0 is one tab, level 2 three tabs,
     * and a negative level nothing.
     */
    private static String tabs(int level)
    {
        if (level < 0)
        {
            return "";
        }
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i <= level; i++)
        {
            strbuf.append('\t');
        }
        return strbuf.toString();
    }

    /**
     * Splits the input on line feeds; StringTokenizer skips empty lines, so they vanish. A level
     * of zero or more prefixes every line with level + 1 tabs. A negative level keeps only lines
     * starting with -level + 1 tabs and cuts -level characters from each. With -1, a line starting
     * with two tabs loses one, and any other line is dropped.
     */
    private String reindent(String input, int level)
    {
        StringTokenizer lineTokenizer = new StringTokenizer(input, "\n");
        StringBuffer indentedString = new StringBuffer();
        while (lineTokenizer.hasMoreTokens())
        {
            String line = lineTokenizer.nextToken();
            if (level >= 0)
            {
                indentedString.append(tabs(level)).append(line).append('\n');
            }
            else
            {
                if (line.indexOf(tabs(-level)) == 0)
                {
                    indentedString.append(line.substring(-level)).append('\n');
                }
            }
        }
        return indentedString.toString();
    }

    /**
     * Evaluated against the current loopDepth, so the name must be built before endLoopBlock
     * decrements it.
     */
    private String firstFlag()
    {
        return new StringBuffer().append(firstFlagPrefix).append(loopDepth)
                .toString();
    }

    private String breakFlag()
    {
        return new StringBuffer().append(breakFlagPrefix).append(loopDepth)
                .toString();
    }

    private String continueFlag()
    {
        return new StringBuffer().append(continueFlagPrefix).append(loopDepth)
                .toString();
    }

    /**
     * Emits the synchronized schedule(int fmlidx) method, which dispatches a formula index to its
     * generated method. Each case label is the formula's position in vTemp, and that position is
     * stored in formulainfo.callee so callers use the same number. Unknown indices throw an Error
     * at runtime.
     */
    public void schedule(Vector vTemp)
    {
        if (!gencode)
        {
            return;
        }

        strbuf = new StringBuffer();
        strbuf
                .append(indentation())
                .append("public synchronized DbValue schedule(int fmlidx)\n")
                .append(indentation()).append("{\n");
        indent++;

        strbuf.append(indentation()).append("switch(fmlidx)\n");
        strbuf.append(indentation()).append("{\n");
        int fSize = vTemp.size();
        JetRptFormula fml = null;
        for (int i = 0; i < fSize; i++)
        {
            // A HashVector holds keys as elements, and each key maps to its formula; a plain
            // Vector holds the formulas themselves.
            if (vTemp instanceof HashVector)
            {
                fml = (JetRptFormula) ((HashVector) vTemp).get(vTemp
                        .elementAt(i));
            }
            else
            {
                fml = (JetRptFormula) vTemp.elementAt(i);
            }
            // Summaries and formulas that failed to parse get neither a case nor a callee. The
            // remaining labels keep their original positions, so the sequence may have gaps.
            if ((fml instanceof JetRptSummary) || !fml.isparsedOK())
                continue;
            strbuf.append(indentation()).append("case ").append(i).append(":\n");
            indent++;
            fml.formulainfo.callee = i;
            // regulateName followed by toUpperCase must match FormulaHeader, which upper-cases the
            // name setFormulaName regulated the same way.
            strbuf.append(indentation()).append("return ").append(
                    regulateName(fml.getName()).toUpperCase()).append("();\n");
            indent--;
        }

        strbuf.append(indentation()).append("default :\n");
        indent++;
        strbuf.append(indentation()).append("throw new Error(").append(
                "\"unknown formula\");\n");
        indent--;
        strbuf.append(indentation()).append("}\n");

        indent--;
        strbuf.append(indentation()).append("}");
        writer.println(strbuf.toString());
    }

    /**
     * Replaces each non-identifier character with one underscore and keeps the length, so "a-b"
     * and "a b" both become "a_b".
     */
    public String regulateName_old(String str)
    {
        StringBuffer sb = new StringBuffer(str);
        for (int i = 0; i < str.length(); i++)
        {
            if (!Character.isJavaIdentifierPart(str.charAt(i)))
                sb.setCharAt(i, '_');

        }
        return sb.toString();
    }

    /**
     * Makes a name usable inside identifiers. Any character above 0xFF replaces the whole name
     * with "A" followed by the absolute hash code of the original. Otherwise each non-identifier
     * character becomes "_" followed by its decimal code, so "a b" becomes "a_32b".
     */
    public String regulateName(String str)
    {
        StringBuffer sb = new StringBuffer(str);
        // Counts the digits inserted so far, because each insertion shifts later characters of sb
        // to the right of their position in str. For "a-b c", the '-' becomes "_45" and shifts by
        // 2. The space at index 3 is then written at 5, giving "a_45b_32c".
        int execptionCount = 0;
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (c > 0xff)
            {
                // Replaces everything already in sb, including codes inserted for earlier
                // characters, and ends the scan.
                sb.replace(0, sb.length(), new StringBuffer().append(
                        "A").append(Math.abs(str.hashCode())).toString());
                break;
            }
            if (!Character.isJavaIdentifierPart(c))
            {
                String t = String.valueOf((int) c);
                sb.setCharAt(i + execptionCount, '_');
                sb.insert(i + 1 + execptionCount, t);
                execptionCount += t.length();
            }

        }
        return sb.toString();
    }

    /**
     * Prints one formula method. The formula source goes first inside a block comment. Then come
     * the header, the locals from st.variables, the ghost field loads, the global-initiation
     * statements in obj and the body in dbObj, whose emitter also closes the method.
     */
    void emitFormula(Vector obj, Vector dbObj, VarRegisterTable st, String content)
    {
        if (!gencode) return;
        if(writer == null) return;
        writer.println("/**");
        writer.println(content);
        writer.println("*/");
        // Level 1 puts the header at two tabs. FormulaHeader raises the level to 2, the same level
        // setFormulaName sets when the body statements are built, so the body lines up with the
        // header.
        indent = 1;
        FormulaHeader();
        declareVar(st.variables);
        loadGhostFields(st.ghostFields);
        initGlobal(obj);
        emitBody(dbObj);
    }

    // NumericFunc ::
    // Exp + Exp
    SymbolInfo ADD(SymbolInfo lhs, SymbolInfo rhs) throws Exception
    {
        // A null operand means an earlier step already failed, and null is passed on. The result
        // is written into lhs, which is mutated and returned; rhs keeps its state.
        if (lhs == null || rhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();

        boolean type_error = false;
        switch (lt)
        {
        // Types 1 and 2 share one branch through the fall-through.
        case 1:
            // use 'long' format
        case 2:
            // use 'double' format

            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append(operand(lhs)).append(" + ").append(operand(rhs))
                            .toString());
                break;
            // The operands are swapped because addition commutes and only the decimal side has an
            // add method. A number 2 plus decimal D gives "D.add(new BigDecimal(2))".
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append(operand(rhs))
                            .append(".add(new BigDecimal(")
                            .append(operand(lhs))
                            .append("))").toString()); // cross case
                break;
            default:

                type_error = true;
            }
            break;

        case 3:
            // use 'decimal' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append(operand(lhs))
                                    .append(".add(new BigDecimal(")
                                    .append(operand(rhs)).append("))").toString());
                break;
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs)).append(
                            ".add(").append(operand(rhs)).append(")").toString());
                break;

            default:
                type_error = true;
            }
            break;
        // Date, time and timestamp values accept only a type 1 right operand and go through
        // helpers such as DateAddNum in the generated class.
        case 6:
            // use Date operator add
            switch (rt)
            {
            case 1:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("DateAddNum(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 7:
            // use Time operator add
            switch (rt)
            {
            case 1:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("TimeAddNum(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 8:
            // use Timestamp operator add
            switch (rt)
            {
            case 1:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("TimestampAddNum(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").toString());
                break;
            default:
                type_error = true;
            }
            break;
        // String concatenation accepts most scalar types on the right. A right operand of type 6,
        // 7 or 8 is recorded as 5 so the result type computed below stays a string type; 5 + 6
        // gives 5.
        case 5:
            // string concatenation
            switch (rt)
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
                break;
            case 6:
            case 7:
            case 8:
                rt = 5;
                break;
            default:
                type_error = true;
            }
            if (!type_error && gencode)
                lhs.setValue(new StringBuffer().append(operand(lhs))
                        .append(" + ").append(operand(rhs)).toString());
            break;
        case 10:
            // string concatenation
            switch (rt)
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
                break;
            case 6:
            case 7:
            case 8:
                rt = 5;
                break;
            default:
                type_error = true;
            }
            if (!type_error && gencode)
                lhs.setValue(new StringBuffer().append(operand(lhs))
                        .append(" + ").append(operand(rhs)).toString());
            break;
        default:
            type_error = true;
        }
        // The message key is FML_1, filled with the names of both operand types.
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_1",
                    new Object[]
                    { DataTypeDef.toString(lt), DataTypeDef.toString(rt) }) );
        }
        // The larger type code wins: 1 + 2 gives 2, 1 + 3 gives 3, and 6 + 1 stays 6. Attribute 5
        // then makes operand return the built text.
        lhs.setDataType(rt > lt ? rt : lt);
        lhs.setAttr(5);

        // The result counts as a sum only if both operands do.
        lhs.setSum(lhs.IsSum() && rhs.IsSum());
        return lhs;
    }

    // Exp - Exp
    SymbolInfo subtract(SymbolInfo lhs, SymbolInfo rhs) throws Exception
    {
        // Same contract as ADD. The right operand's null propagates, the text goes into lhs, and
        // unsupported pairs throw with key FML_2.
        if (lhs == null || rhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();

        boolean type_error = false;
        switch (lt)
        {
        case 1:
            // use 'long' format
        case 2:
            // use 'double' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .append(" - ").append(operand(rhs)).toString());
                break;
            // No swap here, since subtraction does not commute: the number is wrapped, giving "new
            // BigDecimal(n).subtract(D)".
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("new BigDecimal(")
                            .append(operand(lhs)).append(").subtract(").append(
                                    operand(rhs))
                            .append(")").toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 3:
            // use 'decimal' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs)).append(
                            ".subtract(new BigDecimal(").append(operand(rhs))
                            .append("))").toString());
                break;
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs)).append(
                            ".subtract(").append(operand(rhs)).append(")")
                            .toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 6:
            // use Date operator subtract
            switch (rt)
            {
            case 1:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("DateSubNum(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").toString());
                break;
            // Subtracting two dates yields a number. Both type codes are set to 1, so the result
            // type is 1 instead of 6; time and timestamp differences below do the same.
            case 6:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("DateSubDate(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").toString());
                rt = 1;
                lt = 1;
                break;
            default:
                type_error = true;
            }
            break;
        case 7:
            // use Time operator subtract
            switch (rt)
            {
            case 1:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("TimeSubNum(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").toString());
                break;
            case 7:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("TimeSubTime(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").toString());
                rt = 1;
                lt = 1;
                break;
            default:
                type_error = true;
            }
            break;
        case 8:
            // use Timestamp operator subtract
            switch (rt)
            {
            case 1:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("TimestampSubNum(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").toString());
                break;
            case 8:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("TimestampSubTimestamp(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").toString());
                rt = 1;
                lt = 1;
                break;
            default:
                type_error = true;
            }
            break;
        default:
            type_error = true;
        }
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_2",
                    new Object[]
                    { DataTypeDef.toString(lt), DataTypeDef.toString(rt) }) );
        }
        lhs.setDataType(rt > lt ? rt : lt);
        lhs.setAttr(5);
        lhs.setSum(lhs.IsSum() && rhs.IsSum());
        return lhs;
    }

    // Exp * Exp
    SymbolInfo multiply(SymbolInfo lhs, SymbolInfo rhs) throws Exception
    {
        // Only types 1, 2 and 3 are accepted; any other pair throws with key FML_3.
        if (lhs == null || rhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();
        boolean type_error = false;
        switch (lt)
        {
        case 1:
            // use 'long' format
        case 2:
            // use 'double' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .append(" * ").append(operand(rhs)).toString());
                break;
            // Swapped like ADD, so the decimal operand is the receiver of multiply.
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append(operand(rhs))
                            .append(".multiply(new BigDecimal(").append(
                                    operand(lhs)).append("))")
                            .toString()); // cross case
                break;
            default:
                type_error = true;
            }
            break;
        case 3:
            // use 'decimal' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append(operand(lhs))
                                    .append(".multiply(new BigDecimal(")
                                    .append(operand(rhs))
                                    .append("))").toString());
                break;
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs)).append(
                            ".multiply(").append(operand(rhs)).append(")")
                            .toString());
                break;
            default:
                type_error = true;
            }

            break;
        default:
            type_error = true;
        }
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_3",
                    new Object[]
                    { DataTypeDef.toString(lt), DataTypeDef.toString(rt) }) );
        }
        lhs.setDataType(rt > lt ? rt : lt);
        lhs.setAttr(5);
        lhs.setSum(lhs.IsSum() && rhs.IsSum());
        return lhs;
    }

    // Exp / Exp
    SymbolInfo divide(SymbolInfo lhs, SymbolInfo rhs) throws Exception
    {
        // Two type 1 or 2 operands are divided as doubles, so 7 / 2 gives 3.5 with result type 2
        // rather than integer division. Any decimal operand uses BigDecimal division with 20
        // digits of scale and ROUND_HALF_DOWN, and the result type is 3.
        if (lhs == null || rhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();

        boolean type_error = false;
        switch (lt)
        {
        case 1:
            // use 'long' format
        case 2:
            // use 'double' format
            switch (rt)
            {
            case 1:
            case 2:
                // report 'ratio expression' as 'double'
                if (gencode)
                    lhs.setValue(new StringBuffer().append("((double)").append(
                            operand(lhs)).append(") / ((double)")
                            .append(operand(rhs)).append(")")
                            .toString());
                // Forcing both codes to 2 makes the result type double even for two type 1
                // operands.
                lt = 2;
                rt = 2;
                break;
            case 3:
                if (gencode)
                    lhs
                            .setValue(
                                    new StringBuffer().append("new BigDecimal(")
                                            .append(operand(lhs)).append(
                                                    ").divide(").append(
                                                    operand(rhs)).append(
                                                    ",20, BigDecimal.ROUND_HALF_DOWN)")
                                            .toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 3:
            // use 'decimal' format
            switch (rt)
            {
            case 1:
            case 2:
                lhs.setValue(new StringBuffer().append(operand(lhs)).append(
                        ".divide(new BigDecimal(")
                        .append(operand(rhs)).append(
                                "),20, BigDecimal.ROUND_HALF_DOWN)").toString());
                break;
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs)).append(
                            ".divide(").append(operand(rhs)).append(
                            ",20,BigDecimal.ROUND_HALF_DOWN)").toString());
                break;
            default:
                type_error = true;
            }
            break;
        default:
            type_error = true;
        }
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_4",
                    new Object[]
                    { DataTypeDef.toString(lt), DataTypeDef.toString(rt) }) );
        }
        lhs.setDataType(rt > lt ? rt : lt);
        lhs.setAttr(5);
        lhs.setSum(lhs.IsSum() && rhs.IsSum());
        return lhs;
    }

    // (Exp / Exp * 100) : NumericExp
    SymbolInfo percent(SymbolInfo lhs, SymbolInfo rhs) throws Exception
    {
        // Computes lhs / rhs * 100 in double arithmetic, converting decimals with doubleValue().
        // The result type is always 2, so 1 and 4 give 25.0.
        if (lhs == null || rhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();
        boolean type_error = false;
        switch (lt)
        {
        case 1:
            // use 'long' format
        case 2:
            // use 'double' format
            switch (rt)
            {
            case 1:
            case 2:
                // report 'ratio expression' as 'double'
                if (gencode)
                    lhs.setValue(new StringBuffer().append("((double)").append(
                            operand(lhs)).append(")" + " / ((double)")
                            .append(operand(rhs)).append(") * 100").toString());
                break;
            case 3:
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append(operand(lhs))
                                    .append(" / ")
                                    .append(operand(rhs))
                                    .append(".doubleValue() * 100").toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 3:
            // use 'decimal' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append(operand(lhs))
                            .append(".doubleValue() / ").append(operand(rhs))
                            .append(" * 100").toString());
                break;
            case 3:
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append(operand(lhs))
                                    .append(".doubleValue() / ")
                                    .append(operand(rhs))
                                    .append(".doubleValue() * 100").toString());
                break;
            default:
                type_error = true;
            }

            break;
        default:
            type_error = true;
        }
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_5",
                    new Object[]
                    { DataTypeDef.toString(lt), DataTypeDef.toString(rt) }) );
        }
        // Both codes are forced to 2 after the type check, so a decimal operand does not raise the
        // result type to 3.
        lt = 2;
        rt = 2;
        lhs.setDataType(rt > lt ? rt : lt);
        lhs.setAttr(5);
        lhs.setSum(lhs.IsSum() && rhs.IsSum());
        return lhs;
    }

    // Relation ::
    SymbolInfo compare(SymbolInfo lhs, int op, SymbolInfo rhs)
            throws Exception
    {
        // Builds a comparison whose result type is 4 regardless of the operand types. Numbers of
        // type 1 or 2 use the Java operator directly. Decimals, strings, dates, times and
        // timestamps compare through compareTo or a helper, testing the sign against 0. A decimal
        // D and the number 5 with CMPGE give "D.compareTo(new BigDecimal(5))>=0".
        if (lhs == null || rhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();
        boolean type_error = false;

        switch (lt)
        {
        case 1:
            // use 'long' format
        case 2:
            // use 'double' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .append(compareOps[op]).append(
                                    operand(rhs)).toString());
                break;
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("new BigDecimal(")
                            .append(
                                    operand(lhs)).append(").compareTo(").append(
                                    operand(rhs)).append(")").append(
                                    compareOps[op]).append("0").toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 3:
            // use 'decimal' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .append(".compareTo(")
                            .append("new BigDecimal(").append(operand(rhs)).append("))").append(
                                    compareOps[op]).append("0").toString());
                break;
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .append(".compareTo(")
                            .append(operand(rhs)).append(
                                    ")").append(compareOps[op]).append("0")
                            .toString());
                break;
            default:
                type_error = true;
            }
            break;
        // Two type 4 operands support only CMPE and CMPNE. Any other operator, or a right operand
        // of another type, is a type error.
        case 4:
            // only equality tests on bits
            if ((rt == 4) && ((op == CMPE) || (op == CMPNE)))
            {
                if (gencode)
                {
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .append(compareOps[op]).append(
                            operand(rhs)).toString());
                }

                break;
            }
            type_error = true;
            break;
        case 5:
            // use 'String' format
            switch (rt)
            {
            // String.compareTo orders by character code, so "B" < "a" holds in the generated
            // comparison.
            case 5:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .append(".compareTo(")
                            .append(operand(rhs)).append(
                                    ")").append(compareOps[op]).append("0")
                            .toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 6:
            // use 'Date' format
            switch (rt)
            {
            case 6:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("DateCompareToDate(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").append(compareOps[op]).append("0")
                            .toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 7:
            // use 'Time' format
            switch (rt)
            {
            case 7:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("TimeCompareToTime(")
                            .append(operand(lhs))
                            .append(", ")
                            .append(operand(rhs))
                            .append(")").append(compareOps[op]).append("0")
                            .toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 8:
            // use 'Timestamp' format
            switch (rt)
            {
            case 8:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("TimestampCompareToTimestamp(")
                            .append(operand(lhs)).append(", ").append(
                                    operand(rhs)).append(")").append(
                                    compareOps[op]).append("0").toString());
                break;
            default:
                type_error = true;
            }
            break;
        default:
            type_error = true;
        }
        // The message includes the operator symbol from compareOps alongside both type names.
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_6",
                    new Object[]
                    { compareOps[op], DataTypeDef.toString(lt),
                            DataTypeDef.toString(rt) }) );
        }

        lhs.setDataType(4);

        lhs.setAttr(5);
        lhs.setSum(lhs.IsSum() && rhs.IsSum());
        return lhs;
    }

    // Condition ::
    SymbolInfo logical(SymbolInfo lhs, int op, SymbolInfo rhs)
            throws Exception
    {
        // Reads as lhs == null || (rhs == null && op != NOT), since only NOT may have no right
        // operand. Both operands must be type 4. NOT yields "!(a)", and AND/OR yield "(a)&&(b)" or
        // "(a)||(b)".
        if (lhs == null || rhs == null && op != NOT)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs == null ? 0 : rhs.getDataType();
        if (lt == 4)
        {
            if (op == NOT)
            {
                // The NOT branch returns before updating the sum flag, so lhs keeps its own.
                if (gencode)
                    lhs.setValue(new StringBuffer().append(logicalOps[op])
                            .append(operand(lhs)).append(")").toString());
                lhs.setDataType(4);
                lhs.setAttr(5);
                return lhs;
            }
            else
            {
                if (rt == 4)
                {
                    if (gencode)
                    {
                        lhs.setValue(new StringBuffer().append("(").append(
                                operand(lhs)).append(
                                logicalOps[op]).append(operand(rhs)
                                ).append(")").toString());
                    }
                    lhs.setSum(lhs.IsSum() && rhs.IsSum());
                    lhs.setDataType(4);
                    lhs.setAttr(5);
                    return lhs;
                }
            }
        }
        // operating with non-bit types is not allowed
        switch (op)
        {
        // AND and OR reach here only when a type is not 4; rhs is non-null for them because of the
        // check at the top.
        case AND:
            throw new Exception(JResource.getMessage(
                    "FML_7",
                    new Object[]
                    { DataTypeDef.toString(lhs.getDataType()),
                            DataTypeDef.toString(rhs.getDataType()) }) );

        case OR:
            throw new Exception(JResource.getMessage(
                    "FML_8",
                    new Object[]
                    { DataTypeDef.toString(lhs.getDataType()),
                            DataTypeDef.toString(rhs.getDataType()) }) );
        default:

            throw new Exception(JResource.getMessage("FML_9", DataTypeDef
                    .toString(lhs.getDataType())) );
        }

    }

    // CAST
    SymbolInfo convert(SymbolInfo lhs, int vt) throws Exception
    {
        // Casts lhs to type vt by rewriting its text. Between types 1 and 2 a Java cast is used,
        // and from type 3 longValue() or doubleValue(). A type 5 string is parsed by Long.valueOf,
        // Double.valueOf, new BigDecimal or the java.sql valueOf methods, which throw at report
        // runtime on malformed text. Types 5 and 10 accept any scalar through ""+(x). Unsupported
        // pairs throw with key FML_10.
        if (lhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        boolean type_error = false;

        switch (vt)
        {
        case 1:
            switch (lt)
            {
            case 1: // as a integer
                break;
            case 2: // cross case
                if (gencode)
                    lhs.setValue(new StringBuffer().append("(long)(").append(
                            operand(lhs)).append(")").toString());
                break;
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs)).append(
                            ".longValue()").toString());
                break;
            case 5:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("Long.valueOf(")
                            .append(operand(lhs)).append(
                                    ").longValue()").toString());
                break;
            default:
                type_error = true;
                break;
            }
            break;

        case 2:
            switch (lt)
            {
            case 1:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("(double)(")
                            .append(operand(lhs)).append(")")
                            .toString());
                break;
            case 2: // as a real
                break;
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .append(".doubleValue()").toString());
                break;
            case 5:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("Double.valueOf(")
                            .append(operand(lhs)).append(
                                    ").doubleValue()").toString());
                break;
            default:
                type_error = true;
                break;
            }
            break;
        case 3:
            switch (lt)
            {
            case 1:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("(new BigDecimal(")
                            .append(operand(lhs))
                            .append("))").toString());
                break;
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("(new BigDecimal(")
                            .append(operand(lhs))
                            .append("))").toString());
                break;
            case 3: // as a decimal
                break;
            case 5:
                if (gencode)
                    lhs.setValue(new StringBuffer()
                            .append("(new BigDecimal(")
                            .append(operand(lhs))
                            .append("))").toString());
                break;
            default:
                type_error = true;
                break;
            }
            break;

        case 5:
            switch (lt)
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("\"\"+(").append(
                            operand(lhs)).append(")").toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 6:
            switch (lt)
            {
            // Rewriting the value to the operand text matters because attribute 5 is set below,
            // after which operand returns this value instead of reading the variable.
            case 6: // as a date
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .toString());
                break;
            case 5:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("java.sql.Date")
                            .append(".valueOf(").append(operand(lhs)).append(")")
                            .toString());
                break;
            // A timestamp becomes a date through its millisecond value, giving new
            // java.sql.Date(ts.getTime()).
            case 8:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(
                            "new java.sql.Date(").append(operand(lhs)).append(
                            ".getTime())").toString());
                break;
            default:
                type_error = true;
                break;
            }
            break;
        case 7:
            switch (lt)
            {
            case 7: // as a time
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .toString());
                break;
            case 5:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("java.sql.Time")
                            .append(".valueOf(").append(operand(lhs)).append(")")
                            .toString());
                break;
            case 8:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(
                            "new java.sql.Time(").append(operand(lhs)).append(
                            ".getTime())").toString());
                break;
            default:
                type_error = true;
                break;
            }
            break;
        case 8:
            switch (lt)
            {
            case 8: // as a timestamp
                if (gencode)
                    lhs.setValue(new StringBuffer().append(operand(lhs))
                            .toString());
                break;
            case 5:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("java.sql.Timestamp")
                            .append(".valueOf(").append(operand(lhs)).append(")")
                            .toString());
                break;
            default:
                type_error = true;
                break;
            }
            break;
        case 10:
            switch (lt)
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("\"\"+(").append(
                            operand(lhs)).append(")").toString());
                break;
            default:
                type_error = true;
            }
            break;
        default:
            type_error = true;
        }
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_10",
                    new Object[]
                    { DataTypeDef.toString(lhs.getDataType()),
                            DataTypeDef.toString(vt) }) );
        }
        lhs.setDataType(vt);
        lhs.setAttr(5);
        return lhs;
    }

    // NumericFunc ::
    // + Exp,
    // - Exp
    SymbolInfo unary(SymbolInfo d, int sign) throws Exception
    {
        // Sign 0 negates: " -(x)" for types 1 and 2, x.negate() for type 3. Any other sign leaves
        // the expression as it is, except that a literal's text is copied into its value so it
        // still works after the attribute becomes 5. Other data types throw with key FML_11.
        if (d == null)
        {
            return null;
        }

        int dt = d.getDataType();

        switch (dt)
        {
        case 1:
            // use 'long' format
        case 2:
            // use 'double' format
            if (gencode)
                if (sign == 0)
                {
                    d.setValue(new StringBuffer().append(" -(").append(
                            operand(d)).append(")").toString());
                }
                else
                {
                    if (d.attr == 1)
                    {
                        d.setValue(operand(d));
                    }
                }
            break;
        case 3:
            if (gencode)
                if (sign == 0)
                {
                    d.setValue(new StringBuffer().append(operand(d)).append(".negate()")
                            .toString());
                }
                else
                {
                    if (d.attr == 1)
                    {
                        d.setValue(operand(d));
                    }
                }
            break;
        default:

            throw new Exception(JResource.getMessage(
                    "FML_11",
                    new Object[]
                    { signs[sign],
                    DataTypeDef.toString(d.getDataType()) }) );

        }
        d.setAttr(5);
        return d;
    }

    // Statement :
    // Exp = Exp
    SymbolInfo assign(SymbolInfo lhs, SymbolInfo rhs) throws Exception
    {
        // Builds the statement text "target.setter(value)" without a semicolon and stores it in
        // lhs's value; addAssignment and buildAssignment later add null handling and the
        // semicolon. Only attributes 3, 4 and 8 can be assigned, so other attributes, such as
        // built expressions with attribute 5, fail with FML_39.
        if (lhs == null || rhs == null)
        {
            return null;
        }

        // Left-value validate checking
        int a = lhs.getAttr();
        if ((a != 3) && (a != 4) && (a != 8))
        {
            throw new Exception(JResource.getMessage("FML_39"));
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();

        // setter used for the left-hand data type
        String declare_contracts[] =
        { ".set(", ".setDate(", ".setTime(", ".setTimestamp(" };
        int decl_cont_idx = 0;

        boolean type_error = false;
        // Date, time and timestamp targets use their specific setters; every other type uses set(.
        switch (lt)
        {
        case 6:
            decl_cont_idx = 1;
            break;
        case 7:
            decl_cont_idx = 2;
            break;
        case 8:
            decl_cont_idx = 3;
            break;
        default:
            decl_cont_idx = 0;
            break;
        }
        switch (lt)
        {
        // A type 2 target accepts type 1 or 2, and a type 3 target also accepts numbers, wrapped
        // in new BigDecimal. Every other target needs the exact same type, so assigning a type 2
        // value to a type 1 target is rejected.
        case 2:
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(typedRef(lhs)).append(
                            declare_contracts[decl_cont_idx]).append(operand(rhs)
                    ).append(")").toString());
                break;
            default:
                type_error = true;
            }
            break;
        case 3:
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(typedRef(lhs)).append(
                            declare_contracts[decl_cont_idx]).append(
                            "new BigDecimal(").append(operand(rhs)
                            ).append("))").toString());
                break;
            case 3:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(typedRef(lhs)).append(
                            declare_contracts[decl_cont_idx]).append(operand(rhs)
                    ).append(")").toString());
                break;
            default:
                type_error = true;
            }
            break;
        default:
            if (lt == rt)
            {
                if (gencode)
                    lhs.setValue(new StringBuffer().append(typedRef(lhs)).append(
                            declare_contracts[decl_cont_idx]).append(operand(rhs)
                    ).append(")").toString());
                break;
            }
            else
            {
                type_error = true;
                break;
            }
        }
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_12",
                    new Object[]
                    { DataTypeDef.toString(rhs.getDataType()),
                            DataTypeDef.toString(lhs.getDataType()) }) );
        }
        // The target takes the right side's sum flag, and the -100 mark keeps loadGhostFields from
        // reloading it.
        lhs.setSum(rhs.IsSum());
        lhs.setGhost(-100);
        return lhs;

    }

    // Exp[index] on a string or an array
    SymbolInfo index(SymbolInfo lhs, SymbolInfo dim) throws Exception
    {
        // The index must be type 1. A string gives a one-character substring at that zero-based
        // position: "abc"[1] yields "b", and the type stays 5. An array gives its element read
        // through a typed cast, with element type dt - 11. Any other type throws with key FML_13.
        if (lhs == null || dim == null)
        {
            return null;
        }
        int dt = dim.getDataType();
        if (dt != 1)
        {
            throw new Exception(JResource.getMessage(
                    "FML_12",
                    new Object[]
                    { DataTypeDef.toString(dim.getDataType()),
                            DataTypeDef.toString(1) }) );
        }

        dt = lhs.getDataType();

        if (dt == 5)
        {
            if (gencode)
                lhs.setValue(new StringBuffer().append("(").append(operand(lhs)).append(
                        ").substring((int)(").append(operand(dim)).append("), (int)(").append(
                                operand(dim)).append("+1))").toString());

        }
        else if (DataTypeDef.isArray(dt))
        {
            if (gencode)
            {
                // element type = array type - 11
                switch (dt - 11)
                {
                // Element types 6, 7 and 8 read through getDate(), getTime() and getTimestamp();
                // every other element type reads the value field.
                case 6:
                    lhs
                            .setValue(new StringBuffer()
                                    .append("((")
                                    .append(DataTypeDef.typeClass[dt
                                            - 11])
                                    .append(")")
                                    .append(operand(lhs))
                                    .append("[(int)")
                                    .append(operand(dim))
                                    .append("]).getDate()").toString());
                    break;
                case 7:
                    lhs
                            .setValue(new StringBuffer()
                                    .append("((")
                                    .append(DataTypeDef.typeClass[dt
                                            - 11])
                                    .append(")")
                                    .append(operand(lhs))
                                    .append("[(int)")
                                    .append(operand(dim))
                                    .append("]).getTime()").toString());
                    break;
                case 8:
                    lhs
                            .setValue(new StringBuffer()
                                    .append("((")
                                    .append(DataTypeDef.typeClass[dt
                                            - 11])
                                    .append(")")
                                    .append(operand(lhs))
                                    .append("[(int)")
                                    .append(operand(dim))
                                    .append("]).getTimestamp()").toString());
                    break;
                default:
                    lhs
                            .setValue(new StringBuffer()
                                    .append("((")
                                    .append(DataTypeDef.typeClass[dt
                                            - 11])
                                    .append(")")
                                    .append(operand(lhs))
                                    .append("[(int)")
                                    .append(operand(dim))
                                    .append("]).value").toString());
                }
            }

            lhs.setDataType(dt - 11);
        }
        else
        {
            throw new Exception(JResource.getMessage(
                    "FML_13", DataTypeDef.toString(dt)) );
        }
        lhs.setSum(lhs.IsSum() && dim.IsSum());
        lhs.setAttr(5);
        return lhs;
    }

    // Exp IN string / array / range
    SymbolInfo IN(SymbolInfo lhs, SymbolInfo rhs) throws Exception
    {
        // Builds a type 4 membership test. A string right side is a substring test through
        // indexOf, so "b" IN "abc" is true. An array requires lhs's type to equal the element type
        // (array code minus 11) and calls inary. A range requires range code minus 22 and calls
        // inrng.
        if (lhs == null || rhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();
        boolean type_error = false;
        if (rt == 5)
        {
            if (lt == rt)
            {
                if (gencode)
                    lhs.setValue(new StringBuffer().append("((")
                            .append(operand(rhs)).append(
                                    ").indexOf(")
                            .append(operand(lhs)).append(") != -1)").toString());
            }
            else
            {
                type_error = true;
            }
        }
        else if (DataTypeDef.isArray(rt))
        {
            if (lt == rt - 11)
            {
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append("inary(")
                                    .append(operand(lhs))
                                    .append(", ")
                                    .append(operand(rhs))
                                    .append(")").toString());
            }
            else
            {
                type_error = true;
            }
        }
        else if (DataTypeDef.isRange(rt))
        {
            if (lt == (rt - 22))
            {
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append("inrng(")
                                    .append(operand(lhs))
                                    .append(", ")
                                    .append(operand(rhs))
                                    .append(")").toString());
            }
            else
            {
                type_error = true;
            }
        }
        else
        {
            type_error = true;
        }
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_16",
                    new Object[]
                    { DataTypeDef.toString(lt), DataTypeDef.toString(rt) }) );
        }
        lhs.setDataType(4);
        lhs.setSum(lhs.IsSum() && rhs.IsSum());
        lhs.setAttr(5);
        return lhs;

    }

    // Array <= { array_element_1, array_element_2, ...}; array assignment
    SymbolInfo initArray(SymbolInfo identity, Vector vExp) throws Exception
    {
        // Builds multi-line statement text that gives identity a fresh DbValue array and then
        // fills each element. vExp must not be empty, since firstElement throws
        // NoSuchElementException on an empty vector. The first element fixes the element type; a
        // later element of another type throws FML_12, and a null element makes the method return
        // null.
        int list_size = vExp.size();
        SymbolInfo cand = null;
        cand = (SymbolInfo) vExp.firstElement();
        int dt = cand.getDataType();

        String dt_annotation = DataTypeDef.typeClass[dt];
        boolean isSum = cand.IsSum();
        // Only basic types may be array elements; others throw with key FML_18.
        if (DataTypeDef.isBasic(dt))
        {
            if (gencode)
            {
                strbuf = new StringBuffer();

                strbuf.append(typedRef(identity))
                        .append(".set(new DbValue[").append(list_size)
                        .append("]);\n");

            }
        }
        else
        {
            throw new Exception(JResource.getMessage(
                    "FML_18", DataTypeDef.toString(dt)) );
        }

        SymbolInfo src;
        for (int i = 0; i < list_size; i++)
        {
            src = (SymbolInfo) vExp.elementAt(i);
            if (src == null) return null;
            if (dt != src.getDataType())
            {
                throw new Exception(JResource.getMessage(
                        "FML_12",
                        new Object[]
                        { DataTypeDef.toString(src.getDataType()),
                                DataTypeDef.toString(dt) }) );
            }
            isSum = isSum && src.IsSum();

            if (gencode)
            {
                // set array referencing
                strbuf.append(valueExpr(identity)).append("[").append(i).append(
                        "] = ");

                // Variables (attributes 3, 4, 8 and 10) are stored as their existing objects, so
                // the element shares that object. Anything else is wrapped in a new object of the
                // element class built from its value.
                switch (src.getAttr())
                {
                case 3:
                case 4:
                case 8:
                case 10:
                    strbuf.append(typedRef(src));
                    break;
                default:
                    strbuf.append("new ").append(dt_annotation).append("(")
                            .append(operand(src)).append(
                                    ")");

                }
                strbuf.append(";\n");
            }
        }
        if (gencode) identity.setValue(strbuf.toString());
        identity.setSum(isSum);
        identity.setGhost(-100);
        return identity;
    }

    /**
     * Wraps the stored expression text in parentheses. The operator methods only concatenate text,
     * so a grouped subexpression needs this call to keep its meaning: a + b wrapped here and then
     * multiplied gives "(a + b) * c".
     */
    SymbolInfo parenthesize(SymbolInfo d)
    {
        if (d == null)
        {
            return null;
        }
        if (gencode)
            d.setValue(new StringBuffer().append("(").append(d.getValue())
                    .append(")").toString());
        return d;
    }

    /**
     * Each literal factory builds a fresh SymbolInfo whose name is the literal's text, so 7L gives
     * "7" and true gives "true". The factories differ only in the third constructor argument.
     */
    SymbolInfo fromLong(long value)
    {
        return new SymbolInfo(String.valueOf(value), null,
                1, -1, 1, -1, true);
    }

    SymbolInfo fromDouble(double value)
    {
        return new SymbolInfo(String.valueOf(value), null,
                2, -1, 1, -1, true);
    }

    SymbolInfo fromString(String value)
    {
        return new SymbolInfo(value, null, 5, -1,
                1, -1, true);
    }

    SymbolInfo fromBoolean(boolean value)
    {
        return new SymbolInfo(String.valueOf(value), null, 4,
                -1, 1, -1, true);
    }

    /**
     * Emits "__tmp__[t][h].set(callee.method(args))", storing the call's result in result's temp
     * slot. An empty className calls through formulafunctions; any other name uses the __import__
     * variable declareVar declared. Arguments are passed as typed value objects, not raw values,
     * so the called function also sees their null flags.
     */
    SymbolInfo callFunction(SymbolInfo result, String method,
            SymbolInfo[] arguments, String className)
    {
        if (gencode)
        {
            strbuf = new StringBuffer();
            String calleeRef = className.equals("") ? "formulafunctions"
                    : importRef(className);
            strbuf.append(tmpRef(result)).append(".set(").append(calleeRef).append(
                    ".").append(method).append('(');
            for (int i = 0; i < arguments.length; i++)
            {
                strbuf.append(typedRef(arguments[i]));
                if (i < arguments.length - 1)
                {
                    strbuf.append(", ");
                }
            }
            strbuf.append("))");
            result.setValue(strbuf.toString());
        }
        result.setGhost(-100);
        return result;
    }

    /**
     * Reads an aggregate through the descriptor declared at the same index by declareAggDesc,
     * giving "__tmp__[t][h].set(agg.getAggValue(__aggdesc__i))". The operands take no part in the
     * generated text.
     */
    SymbolInfo callAggregate(SymbolInfo result, int aggDescIdx,
            SymbolInfo[] operands)
    {
        if (gencode)
        {
            strbuf = new StringBuffer();
            strbuf.append(tmpRef(result)).append(".set(agg.getAggValue(").append(
                    AggDescName(aggDescIdx)).append("))");
            result.setValue(strbuf.toString());
        }
        result.setGhost(-100);
        return result;
    }

    /**
     * Produces "return " + the typed reference, without a semicolon. The -101 mark differs from
     * the -100 used by assignments and calls, and loadGhostFields skips both.
     */
    SymbolInfo RETURN(SymbolInfo d)
    {
        if (d == null)
        {
            return null;
        }
        if (gencode)
            d.setValue(new StringBuffer().append("return ")
                    .append(typedRef(d)).toString());
        d.setGhost(-101);
        return d;
    }

    /**
     * Accepts only type 4 symbols, using the same FML_12 message as assign with type 4 as the
     * expected type; a null passes through.
     */
    SymbolInfo checkBoolean(SymbolInfo d) throws Exception
    {
        if (d == null)
        {
            return null;
        }
        if (d.getDataType() != 4)
        {
            throw new Exception(JResource.getMessage(
                    "FML_12",
                    new Object[]
                    { DataTypeDef.toString(d.getDataType()),
                            DataTypeDef.toString(4) }) );
        }
        return d;
    }

    /**
     * The loop condition depends on the attribute. A literal (1) is used as written, and a built
     * expression (5) as built. Any other symbol becomes "!x.bNull && x.value", so a null ends the
     * loop. The text is added without indentation and leaves indent and loop depth unchanged.
     */
    public void beginWhileLoopStatement(SymbolInfo assertion, Vector v)
    {
        if (gencode)
        {
            String expr = "";
            int attr = assertion.getAttr();
            if (attr == 1)
            {
                expr = assertion.getSymName();
            }
            else if (attr == 5)
            {
                expr = assertion.getValue();
            }
            else
            {
                expr = new StringBuffer().append("!").append(nullFlag(
                        assertion)).append(" && ").append(valueExpr(assertion))
                        .toString();
            }
            strbuf = new StringBuffer();
            strbuf.append("/* Begin of while-do-loop */ \n").append(
                    "while ( ").append(expr).append(") \n { \n");
            v.addElement(strbuf.toString());
        }
    }

    /**
     * Clears the stack and closes the while-do loop in the statements.
     * 
     * @param s
     *            stack to clear.
     * @param v
     *            statements of current formula.
     */
    public void endWhileLoopStatement(Stack s, Vector v)
    {

        // The stack holds operands awaiting null checks. Clearing it here keeps them from being
        // folded into the next assignment after the loop.
        if (gencode)
        {
            s.removeAllElements();

            v.addElement("} \n");
            v.addElement("/* End of while-do-loop */\n");
        }
    }

    /**
     * Opens a do-while body; endLoopWhileStatement supplies the condition and closing brace.
     */
    public void beginLoopWhileStatement(Vector v)
    {
        if (gencode) v.addElement("do {\n");

    }

    /**
     * Same condition rule as beginWhileLoopStatement, placed after the body, so the body always
     * runs at least once.
     */
    public void endLoopWhileStatement(SymbolInfo assertion, Vector v)
    {
        if (gencode)
        {
            String expr = "";
            int attr = assertion.getAttr();
            if (attr == 1)
            {
                expr = assertion.getSymName();
            }
            else if (attr == 5)
            {
                expr = assertion.getValue();
            }
            else
            {
                expr = new StringBuffer().append("!").append(nullFlag(
                        assertion)).append(" && ").append(valueExpr(assertion))
                        .toString();
            }

            strbuf = new StringBuffer();
            strbuf.append("} \n ").append("while ( ").append(expr).append(
                    "); \n");
            v.addElement(strbuf.toString());

        }
    }

    // value ^ value
    public SymbolInfo Exponentiation(SymbolInfo lhs, SymbolInfo rhs)
            throws Exception
    {
        // Computes powers in double arithmetic through Math.pow, so two type 1 operands give type
        // 2. A decimal operand is converted with doubleValue() and the result is wrapped back in
        // new BigDecimal, limiting its precision to a double's. Type errors reuse divide's message
        // key FML_4.
        if (lhs == null || rhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();

        boolean type_error = false;
        switch (lt)
        {
        case 1:
            // use 'long' format
        case 2:
            // use 'double' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer().append("Math.pow(").append(
                            "(double)").append(operand(lhs)).append(",").append(
                            "(double)").append(operand(rhs)).append(")")
                            .toString());
                lt = 2;
                rt = 2;
                break;
            case 3:
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append("new BigDecimal(Math.pow(")
                                    .append(operand(lhs))
                                    .append(",")
                                    .append(operand(rhs))
                                    .append(".doubleValue()))")
                                    .toString()); // cross case
                break;
            default:
                type_error = true;
            }
            break;
        case 3:
            // use 'decimal' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append("new BigDecimal(Math.pow(")
                                    .append(operand(lhs))
                                    .append(".doubleValue()")
                                    .append(",")
                                    .append(operand(rhs))
                                    .append(")")
                                    .append(")").toString());
                break;
            case 3:
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append("new BigDecimal(Math.pow(")
                                    .append(operand(lhs))
                                    .append(".doubleValue()")
                                    .append(",")
                                    .append(operand(rhs))
                                    .append(".doubleValue()")
                                    .append(")").append(")").toString());
                break;
            default:
                type_error = true;
            }

            break;
        default:
            type_error = true;
        }
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_4",
                    new Object[]
                    { DataTypeDef.toString(lt), DataTypeDef.toString(rt) }) );
        }
        lhs.setDataType(rt > lt ? rt : lt);
        lhs.setAttr(5);
        lhs.setSum(lhs.IsSum() && rhs.IsSum());
        return lhs;
    }

    // value \ value
    public SymbolInfo IntegerDivide(SymbolInfo lhs, SymbolInfo rhs)
            throws Exception
    {
        // For two type 1 or 2 operands, each is rounded to a whole number first and the quotients
        // divide as integers. So 7.6 \ 2 gives 8 / 2 = 4, yet the result type is set to 2. Decimal
        // operands are truncated with toBigInteger, so 7.9 \ 2 gives 3.
        if (lhs == null || rhs == null)
        {
            return null;
        }

        int lt = lhs.getDataType();
        int rt = rhs.getDataType();

        boolean type_error = false;
        switch (lt)
        {
        case 1:
            // use 'long' format
        case 2:
            // use 'double' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs.setValue(new StringBuffer().append(
                            "Math.round(Math.round(").append("(double)").append(
                            operand(lhs)).append(")").append("/").append(
                            "Math.round((double)").append(operand(rhs)).append(
                            ")").append(")").toString());
                lt = 2;
                rt = 2;
                break;
            case 3:
                // The number is rounded and the decimal truncated. Division with ROUND_DOWN keeps
                // the dividend's zero scale, so the result is a whole number rounded toward zero.
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append("new BigDecimal(Math.round(")
                                    .append(operand(lhs))
                                    .append(")")
                                    .append(").divide(new BigDecimal(")
                                    .append(operand(rhs))
                                    .append(".toBigInteger())")
                                    .append(", BigDecimal.ROUND_DOWN)")
                                    .toString()); // cross case
                break;
            default:
                type_error = true;
            }
            break;
        case 3:
            // use 'decimal' format
            switch (rt)
            {
            case 1:
            case 2:
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append("new BigDecimal(")
                                    .append(operand(lhs))
                                    .append(".toBigInteger()")
                                    .append(".divide(")
                                    .append("new BigDecimal(")
                                    .append(operand(rhs))
                                    .append(").toBigInteger())")
                                    .append(")").toString());
                break;
            case 3:
                if (gencode)
                    lhs
                            .setValue(new StringBuffer()
                                    .append("new BigDecimal(")
                                    .append(operand(lhs))
                                    .append(".toBigInteger()")
                                    .append(".divide(")
                                    .append(operand(rhs))
                                    .append(".toBigInteger())")
                                    .append(")").toString());
                break;
            default:
                type_error = true;
            }
            break;
        default:
            type_error = true;
        }
        if (type_error)
        {
            throw new Exception(JResource.getMessage(
                    "FML_4",
                    new Object[]
                    { DataTypeDef.toString(lt), DataTypeDef.toString(rt) }) );
        }

        lhs.setDataType(rt > lt ? rt : lt);
        lhs.setAttr(5);
        lhs.setSum(lhs.IsSum() && rhs.IsSum());
        return lhs;
    }

    public void beginSelectStatement(SymbolInfo exp, Vector v)
    {
        if (gencode)
        {
            // The cases are an if/else chain on conditions that compare the selector, which Java
            // allows in a plain block but not as statements of a switch without case labels.
            v.addElement("{ \n");
        }
    }

    /**
     * Emits the opening of one case. A "case" becomes "if ( expr ) {" or "else if ( expr ) {",
     * where the expression comes from operand(exp), typically a comparison built earlier. Any
     * other caseType, such as a default, becomes "if (true){" or "else {".
     */
    public void buildCaseStatement(String caseType, SymbolInfo exp, Vector v,
            boolean elseIf)

    {
        if (!gencode) return;
        String caseStart = "if ( ";
        if (elseIf) caseStart = "else if ( ";
        String value = "";
        if (caseType.equals("case"))
            value = new StringBuffer().append(caseStart).append(operand(exp))
                    .append(" ) { ").append("\n").toString();
        else
            value = elseIf ? "else { \n" : "if (true){ \n";

        v.addElement(value);
    }

    /**
     * Adds a closing brace only when elseIf is true; with elseIf false nothing is added.
     */
    public void endCaseStatement(Vector v, boolean elseIf)
    {
        if (gencode && elseIf)
        {
            v.addElement("}\n");
        }
    }

    /**
     * Closes the plain block that beginSelectStatement opened around the case chain.
     */
    public void endSelectStatement(Vector v)
    {
        if (gencode)
        {
            v.addElement("}\n");
        }
    }

    /**
     * Only attributes 1, 3, 4 and 10 may appear as case values; built expressions and temp slots
     * are rejected.
     */
    public void checkCaseList(SymbolInfo d) throws Exception
    {
        if (d.getAttr() != 1
                && d.getAttr() != 4
                && d.getAttr() != 3
                && d.getAttr() != 10)
            throw new Exception(
                    "Only constant or variable is allowed in a case statement.");
    }

    public void checkCaseStatement(SymbolInfo d) throws Exception
    {
        if (d == null)
            throw new Exception("Statement missed in the select statement.");
    }

    /**
     * Takes a sub-range whose bounds depend on index. Mode 0 includes both ends; mode 1 excludes
     * start, mode 2 excludes end, and mode 3 excludes both. Modes 4 and 5 run to the last element;
     * modes 6 and 7 start at 0 and end one or two before end. Strings use substring with end + 1,
     * so "abcdef" from 1 to 3 in mode 0 gives "bcd". Arrays call subary. start and end must be
     * non-null type 1 symbols even in modes that ignore one of them.
     */
    SymbolInfo slice(SymbolInfo lhs, SymbolInfo start, SymbolInfo end, int index)
            throws Exception
    {
        if (lhs == null || start == null || end == null) return null;
        String startIndex = "";
        String endIndex = "";
        switch (index)
        {
        case 0:
            startIndex = operand(start);
            endIndex = operand(end);
            break;
        case 1:
            startIndex = new StringBuffer().append(operand(start)).append(
                    " +1 ").toString();
            endIndex = operand(end);
            break;
        case 2:
            startIndex = operand(start);
            endIndex = new StringBuffer().append(operand(end)).append(" -1 ")
                    .toString();
            break;
        case 3:
            startIndex = new StringBuffer().append(operand(start)).append(" +1 ")
                    .toString();
            endIndex = new StringBuffer().append(operand(end)).append(" -1 ")
                    .toString();
            break;
        case 4:
            startIndex = operand(start);
            // Strings take length(), arrays the length field; subtracting 1 gives the last index,
            // which the substring call turns back into the full length.
            endIndex = new StringBuffer().append(operand(lhs)).append(lhs.getDataType() == 5 ? ".length() -1 " : ".length -1 ").toString();
            break;
        case 5:
            startIndex = new StringBuffer().append(operand(start)).append(" +1")
                    .toString();
            endIndex = new StringBuffer().append(operand(lhs)).append(lhs.getDataType() == 5 ? ".length() -1 " : ".length -1 ").toString();
            break;
        case 6:
            startIndex = "0";
            endIndex = new StringBuffer().append(operand(end)).append(" -1 ").toString();
            break;
        case 7:
            startIndex = "0";
            endIndex = new StringBuffer().append(operand(end)).append(" -2 ").toString();
            break;
        default:
            break;

        }
        // The type check comes after the bound texts are built, so an invalid bound still throws
        // FML_15 before any text is stored in lhs.
        if (start.getDataType() != 1
                || end.getDataType() != 1)
        {
            throw new Exception(JResource.getMessage(
                    "FML_15",
                    new Object[]
                    { DataTypeDef.toString(start.getDataType()),
                            DataTypeDef.toString(end.getDataType()),
                            DataTypeDef.toString(1) }) );
        }

        int dataType = lhs.getDataType();

        if (dataType == 5)
        {
            if (gencode)
                lhs
                        .setValue(new StringBuffer()
                                .append("(")
                                .append(operand(lhs))
                                .append(")")
                                .append(".substring((int)(")
                                .append(startIndex)
                                .append("), (int)(")
                                .append(endIndex).append("+1))").toString());

        }
        else if (DataTypeDef.isArray(dataType))
        {
            if (gencode)
                lhs
                        .setValue(new StringBuffer()
                                .append("subary(")
                                .append(operand(lhs))
                                .append(", ")
                                .append(startIndex).append(", ")
                                .append(endIndex).append(")")
                                .toString());
        }
        else
        {
            throw new Exception(JResource.getMessage(
                    "FML_14", DataTypeDef.toString(dataType)) );
        }
        // The result counts as a sum only if the source and both bounds are sums; the single &
        // gives the same result as && for booleans.
        lhs.setSum(lhs.IsSum() && start.IsSum() & end.IsSum());
        lhs.setAttr(5);
        return lhs;
    }

    /**
     * The caller passes the current loop count, typically from getLoopCount; a count of 0 means
     * the statement is outside any loop and is rejected.
     */
    public void checkBreakStatement(int loopCount) throws Exception
    {
        if (loopCount == 0) throw new Exception("Break must in a loop\n");
    }

    /**
     * Same rule as checkBreakStatement, applied to continue.
     */
    public void checkContinueStatement(int loopCount) throws Exception
    {
        if (loopCount == 0) throw new Exception("Continue must in a loop\n");

    }

}
