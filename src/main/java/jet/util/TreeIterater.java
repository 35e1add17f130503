/*
 * Walks a tree of Containable nodes one node per next() call, in pre-order or post-order, without
 * recursion. Both orders keep a manual stack in nodeStack and indexStack. In pre-order the stack
 * holds children vectors with the index of the next sibling; in post-order it holds container
 * nodes with the index of the next child. next returns null once the walk is done, and reset
 * restarts it. skipBranch lets a pre-order caller leave out the children of the node just
 * returned. Any object that is not Containable is a leaf.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.JRObjectResult;

/**
 * Container iteration.
 */
public class TreeIterater {
    public static final boolean PRE_ORDER = false;
    public static final boolean POST_ORDER = true;

    private Object root;
    private boolean postOrder = false;
    /**
     * Both stacks start at ten slots and grow together by ten, so one depth value indexes both.
     */
    private Object nodeStack[] = new Object[10];
    private int indexStack[] = new int[10];
    /**
     * Count of used stack levels; in pre-order, after next, it is the depth of the node the
     * following call will return.
     */
    private int depth = 0;
    private int capacity = 10;

    /**
     * In pre-order, current is the node the next call returns and previous the one just returned.
     */
    private Object current;
    private Object previous;
    
    /**
     * When false, construction and reset call next once, so the walk's first node is consumed
     * unseen; in pre-order that node is the root.
     */
    boolean returnFirst = true;
    
    public TreeIterater() {
    }

    public TreeIterater(Object root, boolean postOrder) {
        this(root, postOrder, true);
    }

    public TreeIterater(Object root, boolean postOrder, boolean returnFirstNode) {
    	this.returnFirst = returnFirstNode;
        this.root = root;
        this.postOrder = postOrder;
        // Pre-order begins with root as current and an empty stack; post-order begins with root on
        // the stack at child index 0.
        if (!this.postOrder) {
            current = root;
        } else {
            nodeStack[0] = root;
            indexStack[0] = 0;
            depth = 1;
        }
        if (!returnFirstNode) {
        	next();
        }
    }

    public void reset() {
        if (!postOrder) {
            current = root;
            depth = 0;
        } else {
            nodeStack[0] = root;
            indexStack[0] = 0;
            depth = 1;
        }
        if (!returnFirst) {
        	next();
        }
    }

    public void reset(boolean postOrder) {
        this.postOrder = postOrder;
        reset();
    }

    public void reset(Object root, boolean postOrder) {
        this.root = root;
        this.postOrder = postOrder;
        reset();
    }

    public void reset(Object root, boolean postOrder, boolean returnFirstNode) {
        this.root = root;
        this.postOrder = postOrder;
        this.returnFirst = returnFirstNode;
        reset();
    }
    
    public Object next() {
        if (postOrder) {
            return nextPostOrder();
        } else {
            return nextPreOrder();
        }
    }

    /**
     * If current has children, pushes its children vector at index 1 and makes the first child
     * current. Otherwise it pops levels until one has an unvisited sibling, and leaves current
     * null when every level is used up.
     */
    private final Object nextPreOrder() {
        previous = current;
        if (current != null && current instanceof Containable) {
            Vector children = ((Containable)current).getChildren();
            if (children != null && children.size() != 0) {
                if (depth >= capacity) {
                    Object newNs[] = new Object[capacity + 10];
                    int newIs[] = new int[capacity + 10];
                    System.arraycopy(nodeStack, 0, newNs, 0, capacity);
                    System.arraycopy(indexStack, 0, newIs, 0, capacity);
                    nodeStack = newNs;
                    indexStack = newIs;
                    capacity += 10;
                }
                nodeStack[depth] = children;
                indexStack[depth++] = 1;
                current = children.elementAt(0);
                return previous;
            }
        }
        current = null;
        while (depth > 0) {
            Vector nodes = (Vector)nodeStack[depth - 1];
            int index = indexStack[depth - 1];
            if (nodes.size() > index) {
                indexStack[depth - 1]++;
                current = nodes.elementAt(index);
                break;
            } else {
                depth--;
            }
        }
        return previous;
    }

    /**
     * Descends into each unvisited Containable child, returns plain children as met, and returns a
     * container only after all its children, then moves the parent's index on. Root R with
     * children [a, C], where C holds [b], yields a, b, C, R, then null.
     */
    private final Object nextPostOrder() {
        while (depth > 0) {
            if (nodeStack[depth - 1] instanceof Containable) {
                Vector children = ((Containable)nodeStack[depth - 1]).getChildren();
                if (children != null && indexStack[depth - 1] < children.size()) {
                    Object child = children.elementAt(indexStack[depth - 1]);
                    if (child instanceof Containable) {
                        if (depth >= capacity) {
                            Object newNs[] = new Object[capacity + 10];
                            int newIs[] = new int[capacity + 10];
                            System.arraycopy(nodeStack, 0, newNs, 0, capacity);
                            System.arraycopy(indexStack, 0, newIs, 0, capacity);
                            nodeStack = newNs;
                            indexStack = newIs;
                            capacity += 10;
                        }
                        nodeStack[depth] = child;
                        indexStack[depth++] = 0;
                        continue;
                    } else {
                        indexStack[depth - 1]++;
                        return child;
                    }
                }
            }
            if (--depth > 0) {
                indexStack[depth - 1]++;
            }
            return nodeStack[depth];
        }
        return null;
    }

    /**
     * Works only right after next returned a node whose children were just pushed, with current as
     * its first child. The level is then marked used, and the walk resumes at the next sibling of
     * that node or of an ancestor.
     */
    public void skipBranch() {
        if (postOrder) {
            throw new Error("Post order can not skip a node");
        }
        // With no pushed level there is nothing to skip.
        if (depth == 0)
            return;
        Vector nodes = (Vector)nodeStack[depth - 1];
        if (previous instanceof Containable && ((Containable)previous).getChildren() != null
                && ((Containable)previous).getChildren().indexOf(current) != -1) {
            indexStack[depth - 1] = nodes.size();
        } else {
            return;
        }
        while (depth > 0) {
            Vector nodes1 = (Vector)nodeStack[depth - 1];
            int index = indexStack[depth - 1];
            if (nodes1.size() > index) {
                indexStack[depth - 1]++;
                current = nodes1.elementAt(index);
                return;
            } else {
                depth--;
                if (depth == 0)
                    current = null;
            }
        }
    }

    public int getLevel() {
        return depth;
    }

    /**
     * Prints the pre-order structure to standard output, four spaces per level. With
     * printProperties it also lists each property of JetObject and JRObjectResult nodes through
     * Propertiable.getObject.
     */
    public static void print(Object obj, boolean printProperties) {
        System.out.println("\n\r=========================");
        System.out.println("Structure of " + obj.toString() + ":\n\r");

        TreeIterater iterater = new TreeIterater(obj, TreeIterater.PRE_ORDER
        	, true);
        Object node = null;
        StringBuffer str = new StringBuffer();
        while ((node = iterater.next()) != null) {
            System.out.println(str.toString() + node.getClass().getName() + 
            ": " + node);
        	if (printProperties 
        		&& (node instanceof JetObject || node instanceof JRObjectResult)) {
        		Hashtable props = null;
        		if (node instanceof JetObject) {
        			props = ((JetObject)node).getProperties();
        		} else {
        			props = ((JRObjectResult)node).getTemplate().getProperties();
        		}
        		Enumeration enum1 = props.keys();
        		while (enum1.hasMoreElements()) {
        			String key = (String)enum1.nextElement();
        			System.out.println(str.toString() + "    " + key + " = " + 
        				((Propertiable)props.get(key)).getObject());
        		}
        	}
            
            // The indent is built from getLevel after next, which is the depth of the node the
            // next loop pass prints.
            str.setLength(0);
            for (int i = 0; i < iterater.getLevel(); i++) {
                str.append("    ");
            }
        }
        System.out.println("=========================\n\r");
    }

}
