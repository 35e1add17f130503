/*
 * Exposes a root's two name tables as raw Hashtables with untyped keys and values.
 */
package jet.controls;

import java.util.Hashtable;

/**
 * The root of a control tree: it keeps the naming table (name to control) and the count of
 * generated names per prefix.
 */
public interface JetRootable {

	public Hashtable getNamingTable();

	public Hashtable getNamingCount();
}
