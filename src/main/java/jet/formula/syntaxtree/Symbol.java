/*
 * Serves as the base of every node of a formula syntax tree. A node is built with its children and
 * links each one back to itself through setParent. Then setContext is called on the top node and
 * passes the formula and scope down the tree; at that point variables register in the scope's
 * globalVars and nodes copy data types from their children. evaluate relies on that, because
 * variables find their value through the scope. toString(bUpdateCheck) rebuilds formula text; a
 * node with canBePushDown set prints replacedName instead when bUpdateCheck is true.
 */
package jet.formula.syntaxtree;

import java.util.Hashtable;

import jet.connect.DbValue;

/**
 * A node of a formula's syntax tree. Each node prints itself as formula text, evaluates itself and
 * knows the formula (context) and the scope it belongs to.
 */
public abstract class Symbol
{
    /** Kind of node, such as 3 for a formula or 7 for a function. */
    protected int symbolType;

    /** Data type code of the node's value, as in jet.formula.DataTypeDef. */
    protected int dataType;

    /**
     * Only Variable reads this field here, as the name it registers under in the scope and prints.
     */
    protected String name;

    /** The node that holds the variables this node sees. */
    protected Symbol scope;

    /** The formula the node belongs to. */
    protected Symbol theContext;

    /**
     * Set by the node that holds this one. StatementList checks it to decide whether to print
     * braces.
     */
    protected Symbol parent;

    /** Whether toString(true) prints replacedName in place of the node. */
    protected boolean canBePushDown = false;

    /**
     * The text printed in place of the node when bUpdateCheck and canBePushDown are both true.
     */
    protected String replacedName;

    /** Variables of a scope by name, each the Variable that holds the value. */
    protected Hashtable globalVars = new Hashtable();

    public void setParent(Symbol _parent)
    {
        parent = _parent;
    }

    /**
     * Set two contexts for it and all its children symbols.
     *
     * @param _context the formula
     * @param _scope the scope
     */
    public void setContext(Symbol _context, Symbol _scope)
    {
        // The base version only records the two contexts. Nodes with children override it to pass
        // the contexts down.
        theContext = _context;
        scope = _scope;
    }

    /**
     * Convert itself and all sub-symbols to formula text.
     *
     * @param bUpdateCheck whether nodes that can be pushed down print their replaced name
     * @return the text
     */
    public abstract String toString(boolean bUpdateCheck);

    /**
     * @return the value of the node, null for a node that has none
     */
    public DbValue evaluate()
    {
        // The default is null. For a statement, null tells StatementList to go on to the next
        // child.
        return null;
    }

    /**
     * Convert itself to java code for further compilation.
     *
     * @return a string of java code
     */
    public String createJavaCode()
    {
        // The default gives empty code.
        return "";
    }
}
