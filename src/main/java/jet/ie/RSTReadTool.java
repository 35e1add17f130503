/*
 * Reads and writes the template block of a result file: a count, then short index and DSTemplate
 * pairs, collected into a Hashtable keyed by Short.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.datastream.DSTemplate;

/**
 * Reads the parts of a result file that are not result objects.
 * <p>
 * Template block: int count, then for each template its short index and the template as
 * DSTemplate writes it.
 */
public class RSTReadTool
{
	/**
	 * Reads a template block.
	 *
	 * @param templates the table to put the templates in, a new one when null
	 * @return the templates by Short index
	 */
	public static Hashtable readTemplate(Hashtable templates, DataInput in) throws IOException
	{
		if(templates == null)
			templates = new Hashtable();
		int count = in.readInt();
		// A negative count is rejected; a count of zero returns the table unchanged.
		if(count < 0)
			throw new IOException("Bad template count " + count);
		for(int i = 0; i < count; i++) {
			short index = in.readShort();
			DSTemplate t = new DSTemplate();
			t.read(in);
			// A repeated index replaces the template read before it.
			templates.put(new Short(index), t);
		}
		return templates;
	}

	/**
	 * Writes a template block that readTemplate reads.
	 */
	public static void writeTemplate(Hashtable templates, DataOutput out) throws IOException
	{
		// Keys must be Short and values DSTemplate, or the casts fail. They are written in
		// Hashtable order, which readTemplate does not depend on.
		out.writeInt(templates.size());
		for(Enumeration e = templates.keys(); e.hasMoreElements();) {
			Short index = (Short) e.nextElement();
			out.writeShort(index.shortValue());
			((DSTemplate) templates.get(index)).write(out);
		}
	}
}
