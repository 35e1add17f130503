/*
 * Supplies test doubles for the data-stream tests. Stream keeps templates under short indexes and
 * returns a communicator that tests assign. VersionInput reads a byte array while reporting
 * version 0. communicator builds a dynamic-proxy Communicator over fixed arrays of pages and
 * linked communicators, and bytes writes a page into a byte array for comparison. Tests add
 * templates to a Stream before writing or reading pages that refer to them by index.
 */
package jet.datastream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.JFieldValueNLSManager;
import jet.util.VersionControlable;

/**
 * Test helpers: a data stream holding templates by index, a communicator answering the calls the
 * model makes, and a versioned input.
 */
class DSModelTestSupport
{
	/** a stream over the given templates, with comm as its communicator */
	static class Stream implements DSDataStreamable
	{
		/**
		 * Keys are boxed Shorts; add and getTemplate both box the index as Short, or lookups would
		 * miss.
		 */
		Hashtable templates = new Hashtable();
		Communicator comm;

		short add(DSTemplate t)
		{
			// The index is the current size, so templates get 0, 1, 2 in the order added, and
			// adding one template twice gives it two indexes.
			short idx = (short) templates.size();
			templates.put(new Short(idx), t);
			return idx;
		}

		public DSTemplatible getTemplate(short index)
		{
			return (DSTemplatible) templates.get(new Short(index));
		}

		public JFieldValueNLSManager getNlsManager()
		{
			// This method, the record getters and getSubIndex answer null or -1, so any code
			// reading them gets no data.
			return null;
		}

		public Communicator getCommunicator()
		{
			return comm;
		}

		public JRecord getRecord(int index)
		{
			return null;
		}

		public JRecord getCalculateRecord(int index)
		{
			return null;
		}

		public int getSubIndex()
		{
			return -1;
		}
	}

	/** input of the current layout (version 0) */
	static class VersionInput extends DataInputStream implements VersionControlable
	{
		/**
		 * Only the byte array is wrapped; setVersion does nothing, so every version getter keeps
		 * answering 0.
		 */
		VersionInput(byte[] b)
		{
			super(new ByteArrayInputStream(b));
		}

		public int getMajorVersion()
		{
			return 0;
		}

		public int getMinorVersion()
		{
			return 0;
		}

		public void setVersion(int version)
		{
		}

		public int getVersion()
		{
			return 0;
		}
	}

	/**
	 * A communicator with pages (index 1..n) and linked communicators (index 1..m); other calls
	 * answer the neutral value of their type.
	 */
	static Communicator communicator(final DSPage[] pages, final Communicator[] linked)
	{
		return (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(), new Class[] {Communicator.class},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args)
					{
						String n = m.getName();
						// Callers pass 1-based page and link indexes, so each one is shifted down
						// by one.
						if(n.equals("getPageNum"))
							return new Integer(pages.length);
						if(n.equals("getPage"))
							return pages[((Integer) args[0]).intValue() - 1];
						if(n.equals("getLinkedComm")) {
							int i = ((Integer) args[0]).intValue();
							// An index past the last link answers null, while zero or a negative
							// index throws.
							return i <= linked.length ? linked[i - 1] : null;
						}
						if(n.equals("getResolution"))
							return new Integer(96);
						if(n.equals("getSubIdx"))
							return new Integer(-1);
						// hashCode and equals are answered by identity; without them the fallback
						// below would give every proxy hash 0 and make equals always false.
						if(n.equals("hashCode"))
							return new Integer(System.identityHashCode(proxy));
						if(n.equals("equals"))
							return Boolean.valueOf(proxy == args[0]);
						// Other methods get false for boolean, 0 for int and null for anything
						// else.
						Class r = m.getReturnType();
						if(r == boolean.class)
							return Boolean.FALSE;
						if(r == int.class)
							return new Integer(0);
						return null;
					}
				});
	}

	static byte[] bytes(DSPage page) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// DataOutputStream has no buffer of its own, so all written bytes are in bos when write
		// returns.
		page.write(new DataOutputStream(bos));
		return bos.toByteArray();
	}
}
