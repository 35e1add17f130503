/*
 * export drives the run: it writes the report file through writeReport, which walks the pages and
 * hands each top-level object to the recursive writeObject, and only then writes the schema. The
 * enumeration types the schema lists are gathered into enumTypes while properties are written, so
 * the report must be written first. One exporter and its out writer serve both files, each UTF-8,
 * and every text and attribute passes through escape.
 */
package jet.export.xml;

import com.jinfonet.util.JRLog;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.XmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.ExportUtil;
import jet.util.Propertiable;

/**
 * Writes a result to XML: a Page element per page holding its objects, each named by its
 * general type, with its place, its properties (enumerated values by their names) and, for
 * fields, its text as Value. With onlyData, only the sections and their fields' texts are
 * written. With a schema file, the schema of the document and of the enumerations it uses is
 * written there.
 */
public class ExportToXML {
	/**
	 * Replaced by export between the report file and the schema file.
	 */
	private PrintWriter out;
	/**
	 * Set from the parameter before writing; decides which objects and attributes writeObject puts
	 * out.
	 */
	private boolean onlyData;
	/** enumeration type name -> its names, for the schema */
	private Hashtable enumTypes = new Hashtable();

	/**
	 * @return the names of the files written: the XML file, then the schema file if asked for
	 */
	public static Vector export(Communicator comm, XmlParameter param) throws IOException, JRStopEngineException {
		Vector files = new Vector();
		String fileName = param.getXmlFileName();
		// The test ignores case, so "a.XML" is kept and "a" becomes "a.xml".
		if (!fileName.toLowerCase().endsWith(".xml"))
			fileName += ".xml";
		comm.waitFinished();
		ExportToXML exporter = new ExportToXML();
		exporter.onlyData = param.isOnlyData();
		exporter.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
		try {
			exporter.writeReport(comm, param.getSchemaFile());
		} finally {
			exporter.out.close();
		}
		files.add(fileName);
		if (param.getSchemaFile() != null) {
			// enumTypes still holds what the report walk gathered, which writeSchema needs.
			exporter.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(param.getSchemaFile()), "UTF-8"));
			try {
				exporter.writeSchema();
			} finally {
				exporter.out.close();
			}
			files.add(param.getSchemaFile());
		}
		if (JRLog.isTrace(5))
			JRLog.trace(5, 5402901, files);
		return files;
	}

	private void writeReport(Communicator comm, String schemaFile) throws JRStopEngineException {
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.print("<Report pages=\"" + comm.getPageNum() + "\" dataOnly=\"" + onlyData + "\"");
		// Only the schema's file name goes into the location, not its path.
		if (schemaFile != null)
			out.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\""
				+ escape(new java.io.File(schemaFile).getName()) + "\"");
		out.println(">");
		CommEnumeration pages = new CommEnumeration(comm);
		// Pages are numbered from 1 by this loop.
		for (int n = 1; pages.hasMoreElements(); n++) {
			// Checked once per page, so a stop takes effect between pages.
			ExportUtil.checkStop(comm);
			DSPage page = (DSPage) pages.nextElement();
			out.println(" <Page number=\"" + n + "\">");
			for (int i = 0; i < page.size(); i++)
				writeObject(page.getObject(i), "  ");
			out.println(" </Page>");
		}
		out.println("</Report>");
	}

	private void writeObject(JRObjectResult obj, String indent) {
		// Anything that is not a visible result is skipped together with its children.
		obj = ExportUtil.getRealObject(obj);
		if (!(obj instanceof JRVisiableResult))
			return;
		int type = obj.getObjectType();
		// A field needs both a field type code and a DSField object.
		boolean field = PropertyValue.isFieldType(type) && obj instanceof DSField;
		boolean section = (type & 0x200) == 0x200;
		// In data-only output a dropped object takes its children with it, so a field is written
		// only when every container above it is a section.
		if (onlyData && !field && !section)
			return;
		String tag = PropertyValue.getGeneralType(type);
		out.print(indent + "<" + tag + " name=\"" + escape(obj.getTemplate().getInstName()) + "\"");
		if (!onlyData) {
			JRVisiableResult v = (JRVisiableResult) obj;
			out.print(" x=\"" + v.getX() + "\" y=\"" + v.getY() + "\" width=\"" + v.getWidth()
				+ "\" height=\"" + v.getHeight() + "\"");
		}
		out.print(">");
		// A data-only field is written inline as its text; every other element gets its content on
		// indented lines and its closing tag at the indent.
		if (field && onlyData) {
			out.print(escape(obj.toString()));
		} else {
			out.println();
			if (!onlyData)
				writeProperties(obj, type, indent + " ");
			if (field)
				out.println(indent + " <Value>" + escape(obj.toString()) + "</Value>");
			if (obj instanceof DSContainer) {
				List children = ((DSContainer) obj).getChildren();
				for (int i = 0; i < children.size(); i++)
					writeObject((JRObjectResult) children.get(i), indent + " ");
			}
			out.print(indent);
		}
		out.println("</" + tag + ">");
	}

	private void writeProperties(JRObjectResult obj, int type, String indent) {
		// Sorted so the property order is the same from run to run, whatever the hash order.
		Object names[] = PropertyValue.checkProperties(obj.getProperties()).keySet().toArray();
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			String name = (String) names[i];
			Propertiable p = obj.getPropertyByName(name);
			// Read back through the object so a value taken from the record is written; null
			// values are left out.
			Object value = p == null ? null : p.getObject();
			if (value == null)
				continue;
			String text = value.toString();
			String enumType = null;
			if (value instanceof Color) {
				// Forcing the alpha bits to ff keeps the hex string at eight digits; dropping the
				// first two leaves RRGGBB, so pure red gives #ff0000.
				text = "#" + Integer.toHexString(((Color) value).getRGB() | 0xff000000).substring(2);
			} else if (value instanceof Integer && PropertyValue.isEnumeration(name)) {
				enumType = PropertyValue.getEnumerationType(type, name);
				String enumNames[] = enumType == null ? null : PropertyValue.getEnumNames(enumType);
				int index = ((Integer) value).intValue();
				// Both alignments share one name list, the vertical names after the four horizontal ones.
				if (name.equals("VerticalAlignment"))
					index += 4;
				// An index out of range, or no name list for the type, keeps the number as text
				// and writes no type.
				if (enumNames != null && index >= 0 && index < enumNames.length) {
					text = enumNames[index];
					// Only types actually written reach enumTypes and so the schema.
					enumTypes.put(enumType, enumNames);
				} else {
					enumType = null;
				}
			}
			out.print(indent + "<Property name=\"" + escape(name) + "\"");
			if (enumType != null)
				out.print(" type=\"" + escape(enumType) + "\"");
			out.println(">" + escape(text) + "</Property>");
		}
	}

	/**
	 * The document's frame and the enumeration types its properties use; the objects inside a
	 * page are open.
	 */
	private void writeSchema() {
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">");
		out.println(" <xs:element name=\"Report\"><xs:complexType><xs:sequence>");
		out.println("  <xs:element name=\"Page\" minOccurs=\"0\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence>");
		out.println("   <xs:any processContents=\"lax\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>");
		out.println("  </xs:sequence><xs:attribute name=\"number\" type=\"xs:int\"/></xs:complexType></xs:element>");
		out.println(" </xs:sequence><xs:attribute name=\"pages\" type=\"xs:int\"/>"
			+ "<xs:attribute name=\"dataOnly\" type=\"xs:boolean\"/></xs:complexType></xs:element>");
		// Sorted for a stable order in the schema.
		Object types[] = enumTypes.keySet().toArray();
		Arrays.sort(types);
		for (int i = 0; i < types.length; i++) {
			out.println(" <xs:simpleType name=\"" + escape((String) types[i]) + "\"><xs:restriction base=\"xs:string\">");
			String names[] = (String[]) enumTypes.get(types[i]);
			for (int k = 0; k < names.length; k++)
				out.println("  <xs:enumeration value=\"" + escape(names[k]) + "\"/>");
			out.println(" </xs:restriction></xs:simpleType>");
		}
		out.println("</xs:schema>");
	}

	/**
	 * Replaces the four characters that would end a tag or a double-quoted attribute; every other
	 * character, apostrophes included, passes as it is.
	 */
	private static String escape(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
