/*
 * Base of a tree of controls, each with a parent link, a generated instance name and a set of
 * named properties. Names are registered in a table and per-prefix counters held by the tree's
 * root, which must implement JetRootable, so naming calls need the object to be attached first;
 * setParent(null), beforeRemoved and rename undo those entries. Properties live either in a fixed
 * slot array chosen by getIndecialMap or in a Hashtable, and property groups are built lazily from
 * getPropGrpsDesc. deepDup copies a subtree in two passes: it first builds the structure and a map
 * from originals to copies, then copies property values through that map.
 */
package jet.controls;

import com.jinfonet.util.JRLog;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.JResource;
import jet.convert.NodeInfo;
import jet.convert.PropInfo;
import jet.datastream.DSTemplatible;
import jet.log.JRLogger;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.TreeIterater;

/**
 * Base class of the controls.
 * It implements NodeInfo so that properties and children can be looked up by name.
 */
public abstract class JetObject implements NodeInfo {

	/**
	 * One slot per entry of getIndecialMap(), allocated on the first store with the map's size; a
	 * name found in that map is kept here and not in properties.
	 */
	private JetProperty[] indexedProperties = null;
	public String schemaLocation = null;
	public boolean isOnView = false;

	private JetContainable parent = null;
	/**
	 * Objects passed to addReferencer, created on first use and dropped by delete().
	 */
	private Vector refObjects = null;
	private String instName; //the instance name
	public static boolean debug = false;
	public static boolean profiling = false;
	static Frame frame = null;
	protected Hashtable properties;
	/**
	 * Group name to JetPropertyGroup, in insertion order; null until initPropertyGroups or
	 * addPropertyGroupDirectly creates it, and reset to null by removePropertiesAndGroups.
	 */
	private HashVector propertyGroupTable;//P key,V PropertyGroup
	public boolean bEditable = true;
	protected JetObject template;
	/**
	 * When true, setInstName only changes the field and leaves the root's naming table as it is.
	 */
	public static boolean UPDATENAME = false;
	/**
	 * Only used on the root: maps an object's former qualified name to the unique name
	 * registObject gave it, so nameToObject can still resolve the old dotted name.
	 */
	private Hashtable nameAliases = null;
	private static JRLogger log = JRLogger.getLogger(JetObject.class.getName());
	/**
	 * set true after the afterInit has called
	 *
	 */
	protected boolean bAfterInited = false;

	public JetContainable getParent() {
		return parent;
	}

	/**
	 * Detaching (c == null) on a named object first removes its name from the root's table, clears
	 * the name and resets the init flag of the whole subtree. This must happen before parent is
	 * overwritten, because getRoot walks the current parent chain; detaching an unnamed object
	 * only clears the link.
	 */
	public void setParent(JetContainable c) {
		if (c == null && this.instName != null) {
			String name = registrationName();
			// handle the info of removed into system already
			JetObject root = JetObject.getRoot(this);

			if (root instanceof JetRootable) {
				((JetRootable) root).getNamingTable().remove(name);
				this.instName = null;
				resetAfterInit();
			}
			else
				throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
		}
		parent = c;
	}

	/**
	 * Iterative pre-order walk over this subtree: stack[k] holds a child list and index[k] the
	 * next position to visit in it, and both arrays grow by 10 when the depth reaches their size.
	 * Trace for root R with children [A,B] where A has [C]: R pushes [A,B] and moves to A, A
	 * pushes [C] and moves to C, the leaf C pops [C] and takes B from [A,B], leaf B pops the last
	 * level, and rc reaching 0 ends the loop.
	 */
	private void resetAfterInit(){
		// utilize iterator instead of recursive algorithm
		Vector[] stack = new Vector [10];
		int []	index = new int[10];
		int rc = 0;
		int scale = 10;

		JetObject _this = this;

		do {
			_this.bAfterInited = false;

			Vector child;
			if (!(_this instanceof JetContainable)
				|| (child = ((JetContainable)_this).getChildren()).size() == 0) {
				// On a leaf, pop exhausted levels until one still has an unvisited child; break
				// skips the decrement so that level stays on the stack.
				for (; rc > 0; rc--)
				{
					Vector stackOne = stack[rc-1];
					int indexOne = index[rc-1];
					if (stackOne.size()> indexOne)
					{
						index[rc-1] = indexOne+1;
						_this = (JetObject) stackOne.elementAt(indexOne);
						break;
					}
				}
			}
			else {
				if (rc >= scale)
				{
					Vector[] newStack = new Vector[scale+10];
					int[] newIndex = new int[scale+10];


					System.arraycopy(stack,0,newStack,0,scale);
					System.arraycopy(index,0,newIndex,0,scale);

					stack = newStack;
					index = newIndex;

					scale = scale+10;
				}

				stack[rc] = child;
				index[rc++] = 1;
				_this = (JetObject) child.elementAt(0);
			}
		} while (rc > 0);
	}

	/**
	 * Unregisters this object's name from the root and, only if an entry was actually removed,
	 * lowers its prefix counter; a counter already below 1 or absent is dropped, so 1 becomes 0
	 * and 0 removes the key.
	 */
	public void beforeRemoved() {
		JetObject root = JetObject.getRoot(this);
		if (root instanceof JetRootable) {
			String name = registrationName();
			if ((((JetRootable) root).getNamingTable().remove(name)) != null) {
				int count;
				Hashtable namingCount = ((JetRootable) root).getNamingCount();
				String key = namingKey();
				Integer in = (Integer) namingCount.get(key);
				if (in != null && (count = in.intValue()) >= 1)
					namingCount.put(key, new Integer(count - 1));
				else
					namingCount.remove(key);
			}
		}
	}

	/**
	 * Unlike addProperty, first takes the property out of another owner's storage so one property
	 * is never held by two objects; returns the property that previously had that name here, or
	 * null.
	 */
	public Object add(JetProperty p) {
		// Delete property from last property holder.
		if (p.owner != null && p.owner != this) {
			p.owner.removeFromPropManager(p.name);
		}
		p.owner = this;
		return appendToPropManager(p.name, p);
	}

	public Object addProperty(JetProperty p) {
		p.owner = this;
		return appendToPropManager(p.name, p);
	}

	public void remove(String key) {
		removeFromPropManager(key);
	}

	/**
	 * Only events with id -1000 travel upward, and only after init and while a parent exists; in
	 * this base version each level sets target to itself before passing the event to its parent.
	 */
	public boolean handleEvent(Event event) {
		if (event.id == -1000 && isAfterInit() && parent != null) {
			event.target = this;
			return ((JetObject) parent).handleEvent(event);
		} else
			return false;
	}

	public void setEditable() {
		bEditable = true;
	}

	public void close() {
	}

	protected void finalize() {
		close();
	}

	/**
	 * Returns true for exactly the six codes listed and false for every other value.
	 */
	public static boolean isNeedQuotes(int t) {
		switch (t) {
			case 1 :
			case 12 :
			case -1 :
			case 91 :
			case 92 :
			case 93 :
				return true;
			default :
				return false;
		}
	}

	/**
	 * Raises the prefix counter to cover the current name (or generates one), then registers under
	 * it with sync false, which overwrites any entry already under that name.
	 */
	public final void afterInitInternal() {
		syncNameCount();
		registObject(registrationName(), this, false);
	}

	public void afterInit() {
	}

	public boolean isAfterInit() {
		return bAfterInited;
	}

	public final String getQualifyName() {
		if (instName == null) {
			getInstName();
		}
		// Each ancestor's name is put before this one with a dot, e.g. parents "Report" and
		// "Page1" around "Label2" give "Report.Page1.Label2".
		return qualifyWithParents(instName);
	}

	private String qualifyWithParents(String name) {
		JetContainable c = parent;
		if (c == null) {
			return name;
		}

		String qualName = name;
		while (c != null) {
			qualName = ((JetObject) c).instName + "." + qualName;
			c = ((JetObject) c).parent;
		}
		return qualName;
	}

	/**
	 * Generates the name on first call from the class-based prefix and the root's counter, and
	 * stores the used number back as the new counter. Example with prefix "a_b_Label": no counter
	 * and the bare prefix free gives "a_b_Label" with counter 0; the next object reads 0, tries 1
	 * and gets "a_b_Label1" if that is free.
	 */
	public String getInstName() {
		if (instName == null) {
			int num = 0;
			JetObject root = JetObject.getRoot(this);
			String prefix = getInstancePrefix();
			if (root instanceof JetRootable) {
				Hashtable namingCount = ((JetRootable) root).getNamingCount();
				Integer in = (Integer) namingCount.get(namingKey());
				Hashtable namingTable = ((JetRootable) root).getNamingTable();
				if (in != null) {
					num = in.intValue() + 1;
					while (namingTable.get(prefix + num) != null)
						num++;
				}
				else {
					if (namingTable.get(prefix) != null) {
						num += 1;
						while (namingTable.get(prefix + num) != null)
							num++;
					}
				}
				namingCount.put(namingKey(), new Integer(num));
			}
			else {
				// Without a JetRootable root, only a standalone object may name itself; num stays
				// 0 and it takes the bare prefix without any registration.
				if (root.equals(this) && root.getParent() == null) { // root.getParent()==null指的是父类以上不为JetRootable类型的object
				}
				else
					throw new Error(JResource.getMessage("ERROR_1") + root + " ," + this + ", "+getParent() + root.getClass().getName());
			}
			if (num == 0) {
				instName = prefix;
			} else {
				instName = prefix + num;
			}
		}
		return instName;
	}

	/**
	 * Fully qualified class name with dots turned into underscores, e.g. "a.b.Label" gives
	 * "a_b_Label"; subclasses may override it.
	 */
	public String getInstancePrefix() {
		String pkg = this.getClass().getName();

		return pkg.replace('.', '_');
	}

	public String getPrefix() {
		return "";
	}

	/**
	 * For an object that already has a name, raises the root counter to at least the name's
	 * trailing number, e.g. counter 2 and name "Label5" give 5, so later generated names start at
	 * 6; an unnamed object gets a generated name instead.
	 */
	private void syncNameCount() {
		if (instName != null) {
			JetObject root = JetObject.getRoot(this);
			if (root instanceof JetRootable) {
				Hashtable namingCount = ((JetRootable) root).getNamingCount();
				int instNum = getNameCount(instName);
				int key = -1;
				Integer in = (Integer) namingCount.get(namingKey());
				if (in != null) {
					key = in.intValue();
				} else {
					key = 0;
				}
				key = key > instNum ? key : instNum;
				if (key >= 0) {
					namingCount.put(namingKey(), new Integer(key));
				}
			} else {
				throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
			}
		} else {
			getInstName();
		}
	}

	/**
	 * Value of the trailing decimal digits: "Label12" gives 12, "Label" and "" give 0, "123" gives
	 * 123. More digits than a long can hold make parseLong throw NumberFormatException, and values
	 * beyond int range are narrowed by the cast.
	 */
	public static int getNameCount(String name) {
		int i;
		for (i = name.length() - 1; i >= 0; i--) {
			if (name.charAt(i) < '0' || name.charAt(i) > '9')
				break;
		}
		if (i == name.length() - 1)
			return 0;
		else
			return (int) Long.parseLong(name.substring(i + 1));
	}

	/**
	 * Renames the naming table entry before the field changes, since rename needs the old name to
	 * find the entry; a first assignment (instName null) only sets the field.
	 */
	public final void setInstName(String name) {
		if (instName != null && !UPDATENAME && !instName.equals(name)) {
			rename(instName, name);
		}
		instName = name;
	}

	/**
	 * Replaces any trailing number with the next higher free one: "Text3" tries "Text4" onward and
	 * "Text" tries "Text1" onward, skipping names present as keys in either the naming table or
	 * the counter table.
	 */
	private String uniqueName(String prefixName, Hashtable table, Hashtable namingCount){
		int num = JetObject.getNameCount(prefixName);
        if (num > 0)
            prefixName = prefixName.substring(0, prefixName.length() - (num + "").length());
        
        num++;
        // Always start above the current number and skip names used in either table.
        
        while (table.get(prefixName + num) != null || namingCount.get(prefixName + num) != null)
            num++;
        
        return prefixName + num;
    }
    
	/**
	 * Throws ArrayStoreException if the new name is already registered. The old entry is removed,
	 * the counter stored under the old name minus its trailing digits is lowered (or dropped below
	 * 1), and the object is put back under the new name only if it had been registered.
	 */
	public final void rename(String oldName, String name) {
		JetObject root = JetObject.getRoot(this);
		if (root instanceof JetRootable) {
			Hashtable table = ((JetRootable) root).getNamingTable();
			// Test again just in case ...
			if (table.get(name) != null)
				throw new ArrayStoreException(JResource.getMessage("ERROR_4", name));
			Object obj = table.remove(oldName);
			int num = JetObject.getNameCount(oldName);
			if (num > 0)
				oldName = oldName.substring(0, oldName.length() - new String(num + "").length());
			Hashtable namingCount = ((JetRootable) root).getNamingCount();
			Integer in = (Integer) namingCount.get(oldName);
			if (in != null && in.intValue() >= 1)
				namingCount.put(oldName, new Integer(in.intValue() - 1));
			else
				namingCount.remove(oldName);
			if (obj != null)
				table.put(name, obj);
		} else {
			throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
		}
	}

	public void setParentDirectly(JetContainable parent) {
		this.parent = parent;
	}

	public void setInstNameDirectly(String instName) {
		this.instName = instName;
	}

	public String getInstNameDirectly() {
		return instName;
	}

	/**
	 * A dotted name is first replaced by its alias if the root has one; if the full name is not
	 * registered, only the part after the last dot is tried, e.g. "Page1.Label2" falls back to
	 * "Label2". Returns null when neither is found.
	 */
	public JetObject nameToObject(String name) {
		Hashtable table;
		Object obj = null;
		JetObject root = JetObject.getRoot(this);
		int pos = name.lastIndexOf('.');
		if (pos > -1 && root.nameAliases != null && root.nameAliases.containsKey(name))
			name = (String) root.nameAliases.get(name);
		if (root instanceof JetRootable) {
			table = ((JetRootable) root).getNamingTable();
			obj = table.get(name);
			if (obj == null && pos > -1) {
				obj = table.get(name.substring(pos + 1));
			}
		} else {
			throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
		}
		return (JetObject) obj;
	}

	/**
	 * Without sync, or when the name is free, the object is stored under the name and replaces any
	 * previous holder. With sync and a clash, the object gets a name from uniqueName instead.
	 */
	public void registObject(String name, JetObject obj, boolean sync) {
		JetObject root = JetObject.getRoot(this);
		if (root instanceof JetRootable) {
			Hashtable table = ((JetRootable) root).getNamingTable();
			if (sync && (table.get(name)) != null) {
                String uniqueName = uniqueName(name, table, ((JetRootable) root).getNamingCount());
				// Objects whose getObjectType has bit 0x200 set get an alias entry; getQualifyName
				// is read before instName is changed, so the alias maps the old qualified name to
				// the new name.
				boolean isCellOrCtnr = obj instanceof DSTemplatible && (((DSTemplatible) obj).getObjectType() & 0x200) == 512;
				if (isCellOrCtnr) {
                    if (root.nameAliases == null)
                        root.nameAliases = new Hashtable();
                    root.nameAliases.put(obj.getQualifyName(), uniqueName);
				}
                // The field is set directly and not through setInstName, so no rename of table
                // entries takes place.
                obj.instName = uniqueName; //in case that the new name does not equals "uniqueName"
				table.put(uniqueName, obj);
			} else {
				table.put(name, obj);
			}
		} else {
			throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
		}
	}

	/**
	 * Follows parent links up to the object with no parent; a null argument returns null.
	 */
	public static JetObject getRoot(JetObject obj) {
		JetObject tmp = obj;
		while (tmp != null) {
			obj = tmp;
			tmp = (JetObject) tmp.getParent();
		}
		return obj;
	}

    /**
     * Just explores the parents of <code>obj</code>, check each parent (it self in the first run) if it
     * is an instance of <code>cls</code> and returns the first object found, otherwise returns null.
     */
	public static JetObject getAncestor(JetObject obj, Class cls){
        JetObject tmp = obj;
		
        while (tmp != null) {
			obj = tmp;
            
            if(cls.isInstance(obj))
                return obj;
            
			tmp = (JetObject) tmp.getParent();
        }
		
        return null;
	}

    /** Just explores all the descendants in the tree with root <code>obj</code>, and returns the first descendant
        found assignable to <code>cls</code>, otherwise returns null.
      */
    public static JetObject getDescendant(JetObject obj, Class cls){
        // The iterator's next() returns null once the tree is exhausted, which ends the loop.
        TreeIterater treeIterator = new TreeIterater(obj, false, true);
        Object node;
        
        while((node = treeIterator.next()) != null){
            if(cls.isInstance(node))
                return (JetObject) node;
        }
        
        return null;
    }

	 /**
	  * Runs afterInit on every child subtree before its parent's own afterInit, so a container
	  * sees initialized children. A subtree whose top is already marked is skipped entirely; the
	  * flag is set in either case.
	  */
	 public static final void afterNewTree(JetObject newTree) {
		if (!newTree.bAfterInited) {
			// Important: Observer the tree from the root to it's leaf.
			if (newTree instanceof JetContainable) {
				Vector children = ((JetContainable) newTree).getChildren();
				int len = children.size();
				for (int i = 0; i < len; i++) {
					JetObject.afterNewTree((JetObject) children.elementAt(i));
				}
			}
			newTree.afterInit();
		}
		newTree.bAfterInited = true;
	}

	public void createNamingSystemB() {
		createNamingSystem(true);
	}

	public void createNamingSystem() {
		createNamingSystem(false);
	}
	
	/** 
	* Registers this object and all its descendants in the naming table of the root.
	*@param sync if true, a root container clears its naming table first and duplicated names are made unique
	*/
	public void createNamingSystem(boolean sync) {
		// With sync, a root that is also a container starts from an empty table, so every name is
		// registered again and clashes within the tree are renamed.
		if (this instanceof JetRootable && this instanceof JetContainable && sync){
			((JetRootable) this).getNamingTable().clear();
		}
		// Same explicit-stack pre-order walk as resetAfterInit; each visited object registers
		// through this object's root, which is also the root of every descendant.
		Vector[] stack = new Vector[10];
		int[] index = new int[10];
		int rc = 0;
		int scale = 10;
		JetObject _this = this;
		do {
			JetObject.this.registObject(_this.registrationName(), _this, sync);
			Vector child;
			if (!(_this instanceof JetContainable) || (child = ((JetContainable) _this).getChildren()).size() == 0) {
				for (; rc > 0; rc--) {
					Vector stackOne = stack[rc - 1];
					int indexOne = index[rc - 1];
					if (stackOne.size() > indexOne) {
						index[rc - 1] = indexOne + 1;
						_this = (JetObject) stackOne.elementAt(indexOne);
						break;
					}
				}
			} else {
				if (rc >= scale) {
					Vector[] newStack = new Vector[scale + 10];
					int[] newIndex = new int[scale + 10];
					System.arraycopy(stack, 0, newStack, 0, scale);
					System.arraycopy(index, 0, newIndex, 0, scale);
					stack = newStack;
					index = newIndex;
					scale = scale + 10;
				}
				stack[rc] = child;
				index[rc++] = 1;
				_this = (JetObject) child.elementAt(0);
			}
		} while (rc > 0);
	}
	
	public boolean canBeBrowse() {
		return true;
	}

	public Image getFlagImage() {
		return null;
	}

	public JetObject deepDup() {
		return deepDup(false);
	}

	public JetObject deepDupWithName() {
		return deepDup(false, true);
	}
	
	public JetObject deepDup(boolean control) {
		return deepDup(control, false);
	}
	/**
	 * The two passes are needed because a reference may point to an object copied later in the
	 * walk; only after objMap is complete can copyProperties point references inside the subtree
	 * at their copies. References to objects outside the subtree keep pointing to the originals.
	 */
	public JetObject deepDup(boolean control, boolean keepName) {
		Hashtable objMap = new Hashtable();
		Hashtable propsMap = new Hashtable();
		JetObject copy = deepDupWithoutCopyProperties(objMap, propsMap, control, keepName);
		JetObject.copyProperties(this, objMap, propsMap, keepName);
		return copy;
	}

	public JetObject deepDupWithoutCopyProperties(Hashtable objMap, Hashtable propsMap,
							boolean control) {
		return deepDupWithoutCopyProperties(objMap, propsMap, control, false);
	}
	/**
	 * Needs a public no-argument constructor on each class; if any step throws, the error is
	 * logged and the copy (possibly null) is returned. objMap maps original to copy and propsMap
	 * maps copy to original.
	 */
	public JetObject deepDupWithoutCopyProperties(Hashtable objMap, Hashtable propsMap,
							boolean control, boolean keepName) {
		JetObject copy = null;
		try {
			copy = (JetObject) getClass().newInstance();
			if (keepName) {
				// The copy is still unnamed here, so setInstName only sets the field and does not
				// touch any naming table.
				copy.setInstName(getInstName());
			}
			if (control) {
				copy.setTemplate(this.getTemplate());
			}
			objMap.put(this, copy);
			propsMap.put(copy, this);

			if (this instanceof JetContainable) {
				Vector children = ((JetContainable) this).getChildren();
				for (int i = 0; i < children.size(); i++) {
					JetObject c = (JetObject) children.elementAt(i);
					((JetContainable) copy).add(c.deepDupWithoutCopyProperties(objMap, propsMap, control, keepName ));
				}
			}
			copy.schemaLocation = this.schemaLocation;
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("", e);
			}
		}
		return copy;
	}

	/**
	 * Shallow copy without children: a new instance of the same class whose property values are
	 * copied over by copyProperties(to, from).
	 */
	public JetObject dup() {
		JetObject copy = null;
		try {
			copy = (JetObject) getClass().newInstance();
			copy.schemaLocation = this.schemaLocation;
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("", e);
			}
		}
		JetObject.copyProperties(copy, this);
		return copy;
	}

	public static void copyProperties(JetObject src, Hashtable objMap, Hashtable propsMap) {
		copyProperties(src, objMap, propsMap, false);
	}

	/**
	 * Walks dest's property names and skips those src lacks. A JetReference is redirected to the
	 * copy of its target if objMap has one; with keepName a JetReferences is rebuilt from the
	 * source's names joined by JetVector.DELIM and trimmed; everything else goes through its unit
	 * string. An exception on one property is traced and the loop moves to the next.
	 */
	public static void copyProperties(JetObject src, Hashtable objMap, Hashtable propsMap, boolean keepName) {
		JetObject dest = (JetObject) objMap.get(src);
		// Objects never copied into objMap have no destination and are skipped, together with
		// their children.
		if (dest == null)
			return;
		Hashtable srcProps = src.getProperties();
		Hashtable destProps = dest.getProperties();
		Enumeration keys = destProps.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			JetProperty srcProp = (JetProperty) srcProps.get(key);
			JetProperty destProp = (JetProperty) destProps.get(key);
			if (srcProp == null)
				continue;
			destProp.valueSet = srcProp.valueSet;
			if (destProp instanceof JetReference) {
				JetReference srcRef = (JetReference) srcProp;
				JetReference destRef = (JetReference) destProp;
				try {
					Object value = srcRef.getValue();
					if (value != null) {
						Object dup = objMap.get(value);
						if (dup == null)
							dup = value;
						destRef.setObject(dup);
					}
				} catch (NullPointerException e) {
					JRLog.trace(6, 6200000, e);
				}
			} else if ((destProp instanceof JetReferences) && keepName){
                JetReferences srcRef = (JetReferences) srcProp;
				JetReferences destRef = (JetReferences) destProp;
				String[] refNames = srcRef.getRefNames();
                String refNameStr = "";
                
                for(int i = 0; i < refNames.length; i++)
                    refNameStr += refNames[i] + JetVector.DELIM;
                
                destRef.set(refNameStr.trim());
            }
            else {
				try {
					String unit = srcProp.toUnitString();
					destProp.setUnitValue(unit);
					if (srcProp instanceof JetColumnName) {
						((JetColumnName) destProp).setDispName(((JetColumnName) srcProp).getDispName());
					}
					if (srcProp instanceof JetImgProperty) {
						((JetImgProperty) destProp).setPath(((JetImgProperty) srcProp).getPath());
						((JetImgProperty) destProp).setURL(((JetImgProperty) srcProp).getURL());
						((JetImgProperty) destProp).setResourceID(((JetImgProperty) srcProp).getResourceID());
					}
					else if (srcProp instanceof JetImgVector){
						((JetImgVector) destProp).setResourcePath(((JetImgVector) srcProp).getResourcePath());
					}
				} catch (Exception e) {
					JRLog.trace(6, 6200000, e);
				}
			}
			if (srcProp.isChangeByOther())
				destProp.setChangeByObject(srcProp.getChangeByObject());
		}
		// to copy the children
		if (dest instanceof JetContainable) {
			// Children are read from src and looked up in objMap, so each one finds its own copy.
			Vector children = ((JetContainable) src).getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject child = (JetObject) children.elementAt(i);
				copyProperties(child, objMap, propsMap, keepName);
			}
		}
	}

	/**
	 * Copies values between two unrelated objects without any object map: references keep the same
	 * target object. Entries that are the same property instance, or absent in from, are skipped.
	 */
	public static void copyProperties(JetObject to, JetObject from) {
		Hashtable fromProps = from.getProperties();
		Hashtable toProps = to.getProperties();
		Enumeration keys = toProps.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			JetProperty fromProp = (JetProperty) fromProps.get(key);
			JetProperty toProp = (JetProperty) toProps.get(key);

			if (fromProp == toProp || fromProp == null)
				continue;
			String fromUnit = null;
			// If things are equal, copy ...
			if ((fromUnit = fromProp.toUnitString()) != null && fromUnit.equals(toProp.toUnitString())) {
				if (fromProp.isChangeByOther())
					toProp.setChangeByObject(fromProp.getChangeByObject());
				continue;
			}
			if (toProp instanceof JetReference) {
				JetReference fromRef = (JetReference) fromProp;
				JetReference toRef = (JetReference) toProp;
				try {
					toRef.setObject(fromRef.getValue());
				} catch (NullPointerException e) {
					JRLog.trace(6, 6200000, e);
				}
			} else {
				try {
					toProp.setUnitValue(fromUnit);
					if (fromProp instanceof JetColumnName) {
						((JetColumnName) toProp).setDispName(((JetColumnName) fromProp).getDispName());
					}
					if (fromProp instanceof JetImgProperty) {
						((JetImgProperty) toProp).setPath(((JetImgProperty) fromProp).getPath());
						((JetImgProperty) toProp).setURL(((JetImgProperty) fromProp).getURL());
						((JetImgProperty) toProp).setResourceID(((JetImgProperty) fromProp).getResourceID());
					}
				} catch (Exception e) {
					JRLog.trace(6, 6200000, e);
				}
			}
		}
	}

	/**
	 * An empty group table answers null for every key.
	 */
	public final JetPropertyGroup getPropertyGroup(String key) {
		HashVector table = getPropertyGroups();
		if (table.size() == 0) {
			return null;
		}
		return (JetPropertyGroup) table.get(key);
	}

	/**
	 * Returns the name of the first group whose property list holds a property with this name, or
	 * null when none does.
	 */
	public final String getGroupNamebyPropName(String propName) {
		HashVector table = getPropertyGroups();
		Enumeration keys = table.elements();
		while (keys.hasMoreElements()) {
			JetPropertyGroup group = (JetPropertyGroup) table.get(keys.nextElement());
			if (group == null)
				continue;
			Vector properties = group.getProperties();
			for (int i = 0; i < properties.size(); i++) {
				if (((JetProperty) properties.get(i)).getName().equals(propName)) {
					return group.getName();
				}
			}
		}
		return null;
	}

	public final Vector getEditableProperties() {
		return (Vector) getPropertyGroups().clone();
	}

	/**
	 * Properties not held in any group, keyed by name; Hashtable.contains compares values, so the
	 * test is against the grouped property objects. With no groups every property counts as
	 * editable and the result is empty.
	 */
	public final Hashtable getDisEditJetPropByByGroup() {
		Hashtable ret = new Hashtable(10, 1);
		Hashtable props = getProperties();
		Hashtable edits = getEditalbeJetProp();
		Enumeration elements = props.elements();
		while (elements.hasMoreElements()) {
			JetProperty prop = (JetProperty) elements.nextElement();
			if (!edits.contains(prop))
				ret.put(prop.name, prop);
		}
		return ret;
	}

	/**
	 * Flattens all groups into one table by property name; with no groups it falls back to every
	 * property of the object.
	 */
	public final Hashtable getEditalbeJetProp() {
		Hashtable ret = new Hashtable(10, 1);
		HashVector groups = getPropertyGroups();
		if (groups.size() > 0) {
			JetPropertyGroup group = null;
			for (Enumeration e = groups.Elements(); e.hasMoreElements();) {
				group = (JetPropertyGroup) e.nextElement();
				Vector props = group.getProperties();
				for (int i = 0; i < props.size(); i++) {
					JetProperty prop = (JetProperty) props.elementAt(i);
					ret.put(prop.name, prop);
				}
			}
		} else {
			ret = getProperties();
		}
		return ret;
	}

	/**
	 * Clears children, referencers, both property stores and groups. removeFromPropManager also
	 * clears each property's owner. The template's back-link is broken only if it points to this
	 * object. The static frame is shared, so clearing it affects every instance.
	 */
	public void delete() {
		if (this instanceof Containable) {
			((Containable) this).getChildren().removeAllElements();
		}
		if (refObjects != null)
			refObjects.removeAllElements();
		refObjects = null;
		frame = null;
		if (indexedProperties != null) {
			for (int i = 0; i < indexedProperties.length; i++) {
				indexedProperties[i] = null;
			}
			indexedProperties = null;
		}
		if (properties != null) {
			Enumeration keys = properties.keys();
			while (keys.hasMoreElements()) {
				removeFromPropManager((String) keys.nextElement());
			}
			properties.clear();
			properties = null;
		}
		if (propertyGroupTable != null) {
			propertyGroupTable.removeAllElements();
		}
		propertyGroupTable = null;
		if (template != null) {
			if (template.getTemplate() == this) {
				template.setTemplate(null);
			}
		}
	}

	public final void setTemplate(JetObject t) {
		this.template = t;
	}

	public JetObject getTemplate() {
		return this.template;
	}

	public Vector getRefObjects() {
		return refObjects;
	}

	public void addReferencer(JetObject o) {
		if (refObjects == null)
			refObjects = new Vector(5);
		refObjects.addElement(o);
	}

	public void removeReferencer(JetObject o) {
		refObjects.removeElement(o);
	}
	// get the key for counting instance name sequence
	private String namingKey() {
		String key = getInstancePrefix();
		if (key == null || key.length() == 0) {
			key = this.getClass().getName();
		}
		return key;
	}

	// generate the name for registration into the naming table
	private String registrationName() {
		return getInstName();
	}

	// implementation of NodeInfo
	public PropInfo getPropertyValue(String name) {
		return nameToProperty(name);
	}

	public NodeInfo getParentNode() {
		if (parent instanceof NodeInfo)
			return (NodeInfo) parent;
		return null;
	}

	/**
	 * Containers return their child list; any other object returns null.
	 */
	public Vector getChildren() {
		if (this instanceof JetContainable)
			return ((JetContainable) this).getChildren();
		return null;
	}
	//return groupName & group Index
	public Vector getPropertyGroupNameByProperty(JetProperty prop) {
		HashVector propGroupDesc = this.getPropertyGroups();
		Vector ret = new Vector();
		for (int i = 0; i < propGroupDesc.size(); i++) {
			JetPropertyGroup propGroup = (JetPropertyGroup) propGroupDesc.objAt(i);
			Vector vector = propGroup.getProperties();
			for (int j = 0; j < vector.size(); j++) {
				JetProperty pp = (JetProperty) vector.get(j);
				if (prop.getName().equals(pp.getName())) {
					ret.add(propGroup.getName());
					ret.add(new Integer(j));
					return ret;
				}
			}
		}
		return null;
	}
	/**
	 * Maps property names to slot numbers in indexedProperties. The base version returns a new
	 * empty map on each call, so all properties go to the Hashtable unless a subclass overrides
	 * it.
	 */
	public HashMap getIndecialMap(){
		return new HashMap();
	}

	public final boolean isInIndecialMap(String key) {
		return (getIndecialMap().get(key) != null);
	}

	/**
	 * Stores a property in its slot when its name is in the index map, otherwise in the Hashtable,
	 * and returns whatever was stored under that name before. Example: map {"x":0,"y":1} gives a
	 * two-slot array and "y" goes into slot 1.
	 */
	protected final JetProperty appendToPropManager(String key, JetProperty prop) {
		if (isInIndecialMap(key)) {
			if (indexedProperties == null) {
				indexedProperties = new JetProperty[getIndecialMap().size()];
			}
			Integer in = (Integer) getIndecialMap().get(key);
			if (in == null) {
				return null;
			}
			if (in.intValue() > indexedProperties.length) {
				System.out.println("2");
				return null;
			}
			JetProperty p = indexedProperties[in.intValue()];
			indexedProperties[in.intValue()] = prop;
			return p;
		} else {
			if (properties == null) {
				properties = new Hashtable(1, 1);
			}
			return (JetProperty) properties.put(key, prop);
		}
	}

	/**
	 * Mirrors appendToPropManager's choice of store and clears the removed property's owner;
	 * unknown names are ignored.
	 */
	protected final void removeFromPropManager(String key) {
		if (isInIndecialMap(key)) {
			if (indexedProperties == null) {
				return;
			}
			Integer in = (Integer) getIndecialMap().get(key);
			if (in == null || (in.intValue() > indexedProperties.length))
				return;
			if (indexedProperties[in.intValue()] != null) {
				indexedProperties[in.intValue()].owner = null;
				indexedProperties[in.intValue()] = null;
			}
		} else {
			if (properties == null) {
				return;
			}
			JetProperty p = (JetProperty) properties.remove(key);
			if (p != null) {
				p.owner = null;
			}
		}
	}

	/**
	 * Description of groups as group name to Vector of property names. The base version gives an
	 * empty one for editable objects and null otherwise; subclasses supply the real content.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			return new HashVector();
		}
		return null;
	}

	/**
	 * Clones each name list, so callers can edit the result without changing the lists in the
	 * source description.
	 */
	public static final HashVector duplicatePropGrpsDesc(HashVector props) {
		if (props == null) {
			return null;
		}
		HashVector ret = new HashVector(props.size());
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			ret.put(key, (Vector) ((Vector) props.get(key)).clone());
		}
		return ret;
	}

	/**
	 * Builds a new table on each call that merges both stores. The Hashtable entries are added
	 * last and win over a slot with the same name, and editing the result does not change the
	 * object.
	 */
	public Hashtable getProperties() {
		Hashtable ret = new Hashtable(indexedProperties != null ? indexedProperties.length : 10);
		if (indexedProperties != null) {
			for (int i = 0; i < indexedProperties.length; i++) {
				if (indexedProperties[i] != null) {
					ret.put(indexedProperties[i].getName(), indexedProperties[i]);
				}
			}
		}
		if (properties != null) {
			ret.putAll(properties);
		}
		return ret;
	}

	/**
	 * The slot store is checked first; the Hashtable is used when the name has no slot or its slot
	 * is empty.
	 */
	public JetProperty nameToProperty(String name) {
		Integer in = (Integer) getIndecialMap().get(name);
		JetProperty prop = null;
		if (in != null && indexedProperties != null) {
			prop = indexedProperties[in.intValue()];
		}
		if (prop == null && properties != null) {
			prop = (JetProperty) properties.get(name);
		}
		return prop;
	}

	public String[] getPropNames() {
		Vector vct = new Vector();
		if (indexedProperties != null) {
			for (int i = 0; i < indexedProperties.length; i++) {
				if (indexedProperties[i] != null) {
					vct.add(indexedProperties[i].getName());
				}
			}
		}
		if (properties != null) {
			Set set = properties.keySet();
			for (Iterator iter = set.iterator(); iter.hasNext();) {
				String element = (String) iter.next();
				vct.add(element);
			}
		}
		String[] ret = new String[vct.size()];
		for (int i = 0; i < vct.size(); i++) {
			ret[i] = (String) vct.elementAt(i);
		}
		return ret;
	}

	/**
	 * Builds the cached group table once from getPropGrpsDesc. Groups whose name list is missing
	 * or empty are left out, as are names that resolve to no property; an empty description still
	 * creates an empty table, so later calls do not rebuild it.
	 */
	private synchronized void initPropertyGroups() {
		if (propertyGroupTable == null) {
			//initiate propertyGroups
			HashVector propGroupsDesc = getPropGrpsDesc();
			if (propGroupsDesc == null || propGroupsDesc.size() == 0) {
				propertyGroupTable = new HashVector();
				return;
			}

			propertyGroupTable = new HashVector();
			Enumeration keys = propGroupsDesc.keys();
			while (keys.hasMoreElements()) {
				String groupName = (String) keys.nextElement();
				Vector propNames = (Vector) propGroupsDesc.get(groupName);

				if (propNames == null || propNames.size() == 0) {
					continue;
				}

				JetPropertyGroup propGroup = new JetPropertyGroup(groupName);
				for (int i = 0; i < propNames.size(); i++) {
					JetProperty prop = this.nameToProperty((String) propNames.get(i));
					if (prop != null) {
						propGroup.addProperty(prop);
					}
				}

				propertyGroupTable.put(groupName, propGroup);
			}
		}
	}

	/**
	 * An existing group is moved to the end and keeps its properties; a new group starts empty.
	 */
	public final void addPropertyGroup(String groupName) {
		initPropertyGroups();
		Object o = propertyGroupTable.get(groupName);
		if (o == null) {
			propertyGroupTable.put(groupName, new JetPropertyGroup(groupName));
		} else {
			// swap the o to make the newly added element in the end
			propertyGroupTable.remove(groupName);
			propertyGroupTable.put(groupName, o);
		}
	}

	public final void addPropertyGroupAt(String groupName, int pos) {
		initPropertyGroups();
		Object o = propertyGroupTable.get(groupName);
		if (o == null) {
			propertyGroupTable.putAt(groupName, new JetPropertyGroup(groupName), pos);
		} else {
			propertyGroupTable.remove(groupName);
			propertyGroupTable.putAt(groupName, o, pos);
		}
	}

	public final void removePropertyGroup(String groupName) {
		initPropertyGroups();
		propertyGroupTable.remove(groupName);
	}

	/**
	 * An unknown group is silently ignored, while an unknown property name throws an Error; a
	 * property already in the group is not added twice.
	 */
	public final void addPropertyToGroup(String propName, String groupName) {
		initPropertyGroups();
		JetPropertyGroup group = getPropertyGroup(groupName);
		if (group == null) {
			return;
		}
		JetProperty prop = nameToProperty(propName);
		if (prop == null) {
			throw new Error(JResource.getMessage("ERROR_3", propName));
		}
		if (!group.getProperties().contains(prop))
			group.addProperty(prop);
	}

	public final void removePropertyFromGroup(String groupName, String propName){
		initPropertyGroups();
		JetPropertyGroup group = getPropertyGroup(groupName);
		if (group != null) {
			JetProperty prop = nameToProperty(propName);
			if (prop != null) {
				group.removeProperty(prop);
			}
		}
	}

	/**
	 * Until the cached table exists, this builds a fresh table from the description on every call
	 * and does not keep it, so changes to that result are lost; once a group method has created
	 * the cache, the cached table itself is returned.
	 */
	public HashVector getPropertyGroups() {
		if (propertyGroupTable == null) {
			//initiate propertyGroups
			HashVector propGroupsDesc = getPropGrpsDesc();
			HashVector propertyGroupvts = new HashVector();
			if (propGroupsDesc == null || propGroupsDesc.size() == 0) {
				return propertyGroupvts;
			}

			Enumeration keys = propGroupsDesc.keys();
			while (keys.hasMoreElements()) {
				String groupName = (String) keys.nextElement();
				Vector propNames = (Vector) propGroupsDesc.get(groupName);
				if (propNames == null || propNames.size() == 0) {
					continue;
				}
				JetPropertyGroup propGroup = new JetPropertyGroup(groupName);
				for (int i = 0; i < propNames.size(); i++) {
					JetProperty prop = this.nameToProperty((String) propNames.get(i));
					if (prop != null) {
						propGroup.addProperty(prop);
					}
				}
				propertyGroupvts.put(groupName, propGroup);
			}
			return propertyGroupvts;
		} else {
			return propertyGroupTable;
		}
	}

	/**
	 * Remove all properties
	 */
	public final void removePropertiesAndGroups() {
		if (this.indexedProperties != null) {
			for (int i = 0; i < indexedProperties.length; i++) {
				if (indexedProperties[i] != null)
					indexedProperties[i].owner = null;
			}
			indexedProperties = null;
		}

		if (properties != null) {
			for (Iterator iter = properties.values().iterator(); iter.hasNext();) {
				JetProperty element = (JetProperty) iter.next();
				element.owner = null;
			}
			properties.clear();
		}
		if (this.propertyGroupTable != null) {
			propertyGroupTable.clear();
			propertyGroupTable = null;
		}
	}
	/**
	 * Tells whether the property group table has already been created and contains the group.
	 *
	 */
	public final boolean isIncludePropertyGroupDirectly(String groupName){
		if(propertyGroupTable == null)
			return false;
		return propertyGroupTable.containsKey(groupName);
	}
	/**
	 * Adds a property group directly, without initializing the groups from the description.
	 *
	 */
	public final void addPropertyGroupDirectly(String groupName){
		// Unlike addPropertyGroup, this starts from an empty table and does not build groups from
		// the description; an existing group is moved to the end.
		if (propertyGroupTable == null)
			propertyGroupTable = new HashVector();
		Object o = propertyGroupTable.get(groupName);
		if (o == null) {
			propertyGroupTable.put(groupName, new JetPropertyGroup(groupName));
		} else {
			// swap the o to make the newly added element in the end
			propertyGroupTable.remove(groupName);
			propertyGroupTable.put(groupName, o);
		}
	}
	/**
	 * Adds a property to an existing group directly, without initializing the groups from the description.
	 *
	 */
	public final void addPropertytoGroupDirectly(String propName, String groupName){
		// Does nothing until a group table exists or when the group is unknown; an unknown
		// property name throws an Error.
		if (propertyGroupTable == null)
			return;
		JetPropertyGroup group = (JetPropertyGroup)propertyGroupTable.get(groupName);
		if (group == null) {
			return;
		}
		JetProperty prop = nameToProperty(propName);
		if (prop == null) {
			throw new Error(JResource.getMessage("ERROR_3", propName));
		}
		if (!group.getProperties().contains(prop))
			group.addProperty(prop);
	}
}
