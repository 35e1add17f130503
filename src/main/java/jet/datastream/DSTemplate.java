/*
 * Holds one result template (object type, instance name, linkable flag and a name-to-property
 * table) and writes and reads it in the layout above. read replaces every field and starts a fresh
 * property table. Because of that, the property order that write takes from the table's key
 * enumeration does not matter when reading back. Properties read back are always PropertyValue
 * objects, whatever Propertiable was stored before writing.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.util.Propertiable;

/**
 * The template of result objects: object type, instance name, whether its objects carry link
 * indexes, and the properties by name.
 * <p>
 * Layout (write/read): int object type, UTF instance name, boolean linkable, int property count,
 * and for each property its UTF name and its value as PropertyValue writes it.
 */
public class DSTemplate implements DSTemplatible
{
	protected int objectType;

	protected String instName = "";

	protected boolean linkable;

	protected Hashtable properties = new Hashtable();

	public DSTemplate()
	{
	}

	public DSTemplate(int objectType, String instName)
	{
		this.objectType = objectType;
		this.instName = instName;
	}

	public String getInstName()
	{
		return instName;
	}

	public void setInstName(String instName)
	{
		this.instName = instName;
	}

	public int getObjectType()
	{
		return objectType;
	}

	public void setObjectType(int objectType)
	{
		this.objectType = objectType;
	}

	public Hashtable getProperties()
	{
		return properties;
	}

	public Propertiable getPropertyByName(String name)
	{
		return (Propertiable) properties.get(name);
	}

	public void setProperty(String name, Propertiable p)
	{
		properties.put(name, p);
	}

	/**
	 * Sets a property holding value.
	 */
	public void setProperty(String name, Object value)
	{
		// A Propertiable held in a variable of static type Object reaches this overload, so it is
		// wrapped in a new PropertyValue instead of being stored as is.
		properties.put(name, new PropertyValue(value));
	}

	public boolean isLinkable()
	{
		return linkable;
	}

	public void setLinkable(boolean linkable)
	{
		this.linkable = linkable;
	}

	public void read(DataInput in) throws IOException
	{
		objectType = in.readInt();
		instName = in.readUTF();
		linkable = in.readBoolean();
		int n = in.readInt();
		// A new table, so properties set before read do not survive it.
		properties = new Hashtable();
		for(int i = 0; i < n; i++) {
			String name = in.readUTF();
			properties.put(name, PropertyValue.read(in));
		}
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeInt(objectType);
		out.writeUTF(instName);
		out.writeBoolean(linkable);
		// The count must equal the number of pairs that follow, since read loops exactly that many
		// times.
		out.writeInt(properties.size());
		for(Enumeration e = properties.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			out.writeUTF(name);
			PropertyValue.write(out, (Propertiable) properties.get(name));
		}
	}
}
