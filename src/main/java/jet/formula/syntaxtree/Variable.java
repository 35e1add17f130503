/*
 * Implements a variable read and written by name within its scope. setContext registers the first
 * Variable seen for a name in the scope's globalVars. From then on, every Variable of that name in
 * the scope reads and writes the value stored on that first one, so one assignment is seen by all
 * of them. setContext must run before evaluate or setValue, because both find the holder through
 * scope.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * A variable. All variables of one name in a scope share the value of the first one met, which
 * the scope keeps in its globalVars.
 */
public class Variable extends Expression
{
    // value held by the first variable of the name in its scope
    private DbValue value = null;

    /**
     * @param _dataType data type code of the variable
     * @param _name name of the variable
     */
    public Variable(int _dataType, String _name)
    {
        // Expression type 1 marks a variable.
        super(1);
        dataType = _dataType;
        name = _name;
    }

    public void setContext(Symbol _context, Symbol _scope)
    {
        theContext = _context;
        scope = _scope;
        // The first Variable of a name wins; later ones with the same name keep it as their
        // holder. Example: if x is met at both positions 1 and 4, both use the object from
        // position 1.
        if (!_scope.globalVars.containsKey(name))
            _scope.globalVars.put(name, this);
    }

    // the variable that holds the value
    private Variable holder()
    {
        // Looks the name up in the scope on every call, so it reflects whatever registered first.
        return (Variable)scope.globalVars.get(name);
    }

    /**
     * @param v the new value of the variable
     */
    void setValue(DbValue v)
    {
        // The value is stored on the holder, which may be a different Variable object from this
        // one.
        holder().value = v;
    }

    /**
     * @return the value last assigned, null before any
     */
    public DbValue evaluate()
    {
        return holder().value;
    }

    public String toString(boolean bUpdateCheck)
    {
        // In update-check mode a pushed-down variable prints its replaced name.
        if (bUpdateCheck && canBePushDown)
            return replacedName;
        return name;
    }
}
