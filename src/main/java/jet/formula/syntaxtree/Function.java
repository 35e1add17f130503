package jet.formula.syntaxtree;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.connect.DbValue;
import jet.formula.Functions;

/**
 * The type of symbol which represents a function
 */
public class Function extends NonterminalSymbol
{
    private ParameterList parameters = null;
    
    /** 反射调用时所用的函数集实例 */
    private static Functions functions = new Functions();
    /** 
     * 函数对应的方法对象
     */
    private Method method = null;
    
    /**
     * Get the parameter list
     *
     * @return parameters the parameter list
     */
    public ParameterList getParameters() {
        return parameters;
    }
    /**
     * Constructor
     *
     * @param _dataType data type of function
     * @param _name name of function
     * @param _params parameter list of the function
     */
    public Function(int _dataType, String _name, ParameterList _params)
    {
        // Type code 7. _params must be non-null, because it is re-parented immediately.
        symbolType = 7;
        dataType = _dataType;
        parameters = _params;
        parameters.setParent(this);
        name = _name;
    }
    
    /**
     * Add a new parameter.
     * 
     * @param param A parameter's symbol.
     */
    public void addParameter(Symbol param)
    {
        parameters.addParameter(param);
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
        // Parameters get their context first, so their dataType values are settled before they are
        // read below.
        parameters.setContext(_context, _scope);
        
        /*
         * 1.构造查找匹配的方法时所用的参数类型信息
         */
        int paraCount = parameters.parameterCount();
        // Maps each parameter's dataType code to a class: 1 DbBigInt, 2 DbDouble, 3 fCurrency, 5
        // DbChar, 6 DbDate, 7 DbTime, 8 DbTimestamp. Any other code, such as 4, leaves that slot
        // null.
        Class[] paraClasses = new Class[paraCount]; //保存参数类型的数组
            for (int i = 0; i < paraCount; i++) {
            //根据公式中的参数个数和参数类型，构造数组
            switch(parameters.getParameter(i).dataType)
            {
                case 1:
                    // Each class is loaded on first use and cached in a shared static field.
                    paraClasses[i] = dbBigIntClass == null ? (dbBigIntClass = loadClass("jet.connect.DbBigInt")) : dbBigIntClass;
                    break;
                case 2:
                    paraClasses[i] = dbDoubleClass == null ? (dbDoubleClass = loadClass("jet.connect.DbDouble")) : dbDoubleClass;
                    break;
                case 3:
                    paraClasses[i] = fCurrencyClass == null ? (fCurrencyClass = loadClass("jet.formula.fCurrency")) : fCurrencyClass;
                    break;
                case 5:
                    paraClasses[i] = dbCharClass == null ? (dbCharClass = loadClass("jet.connect.DbChar")) : dbCharClass;
                    break;
                case 6:
                    paraClasses[i] = dbDateClass == null ? (dbDateClass = loadClass("jet.connect.DbDate")) : dbDateClass;
                    break;
                case 7:
                    paraClasses[i] = dbTimeClass == null ? (dbTimeClass = loadClass("jet.connect.DbTime")) : dbTimeClass;
                    break;
                case 8:
                    paraClasses[i] = dbTimestampClass == null ? (dbTimestampClass = loadClass("jet.connect.DbTimestamp")) : dbTimestampClass;
                    break;
            }
        }
        
        /*
         * 2.构造查找方法名
         */
        String methodName = null;
        Class fClazz = functionsClass == null ? (functionsClass = loadClass("jet.formula.Functions")) : functionsClass;
        // Names match without regard to case, so a call written as sum finds a declared method SUM
        // or Sum. The method of that name taking the parameters' classes is then the one called.
        Method[] methods = fClazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            String fname = methods[i].getName();
            if (fname.toUpperCase().equals(name.toUpperCase())) {
                methodName = fname;
                break;
            }
        }
        try {
            method = fClazz.getMethod(methodName, paraClasses);
        } catch (Exception e) {
            // no function of that name and those parameter types: method stays null
        }
    }
    
    /**
     * 转化为字符串（对外接口）
     * @return 字符串
     */
    public String toString(boolean bUpdateCheck)
    {
        String funcStr = "";
        // When checking for updates on a node that can be pushed down, replacedName replaces the
        // call text.
        if (bUpdateCheck && canBePushDown)
        {
            funcStr = replacedName;
        }
        else
        {
            funcStr = toFunctionString(bUpdateCheck);
        }
        return funcStr;
    }

    /**
     * 转化为字符串
     * @return 字符串
     */
    private String toFunctionString(boolean bUpdateCheck)
    {
        // Renders as name(params); for example, SUM(a,b) when the list renders as a,b.
        return name + "(" + parameters.toString(bUpdateCheck)+ ")";
    }
    public DbValue evaluate() {
        // All arguments are evaluated before the call, from left to right.
        int paramCount = parameters.parameterCount();
        Object[] params = new Object[paramCount];
        for(int i = 0; i < paramCount; i++){
            params[i] = parameters.getParameter(i).evaluate();
        }
        //通过反射调用对应的函数
        try {
            // The result is cast to DbValue and cloned, so a null result throws
            // NullPointerException, which none of the catches below handles. Reflection failures
            // print a stack trace and return null instead of propagating.
            return (DbValue)((DbValue)method.invoke(functions, params)).clone();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Convert itself and all sub-symbols to java code.
     *
     * @return String of java codes
     */
    public String createJavaCode()
    {
      return "";
    }
    
    /**
     * Shared lazy caches for loadClass; each stays null until first needed.
     */
    static Class dbBigIntClass, dbDoubleClass,
            fCurrencyClass, dbCharClass,
            dbDateClass, dbTimeClass, dbTimestampClass, functionsClass;
    
    /** 动态加载指定class */
    static Class loadClass(String clsName) {
        // A missing class is rethrown as NoClassDefFoundError, which is an Error, so callers that
        // catch only Exception will not intercept it.
        try {
             return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
