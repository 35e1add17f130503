/*
 * Wraps JRObjectResult.getPropertyByName with per-type conversions: each typed getter goes through
 * getObject, which yields the raw value or null, and then converts only the value types it
 * accepts. Beside the plain getters, the class tells whether a template property is computed per
 * record, reads a subreport's boolean property against the containing section's record, and reads
 * the XLS export flag as a three-state value.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Image;

import jet.connect.DbBinary;
import jet.connect.Record;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

/**
 * Typed reads of result object properties, as exporters and views use them. Each read goes
 * through JRObjectResult.getPropertyByName, so a property changed by other gets the value of its
 * record cell. A missing property or one of another type gives the type's empty value (0, false,
 * null).
 */
public class CCUtil {

	/**
	 * May be null, as getObject allows for.
	 */
	public static Propertiable getPropertyByName(JRObjectResult obj, String name) {
		return obj.getPropertyByName(name);
	}

	private static Object getObject(JRObjectResult obj, String name) {
		Propertiable p = obj.getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	/**
	 * Numbers are truncated; a string is parsed, a boolean gives 1 or 0.
	 */
	public static int getIntPropertyByName(JRObjectResult obj, String name) {
		Object o = getObject(obj, name);
		if (o instanceof Number)
			return ((Number) o).intValue();
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue() ? 1 : 0;
		if (o instanceof String) {
			try {
				// Parsing as a double first lets "3.7" give 3 and " 12 " give 12; a value beyond
				// the int range clamps to its limit, and a non-number gives 0.
				return (int) Double.parseDouble(((String) o).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * A Boolean is not converted here and gives 0.
	 */
	public static float getFloatPropertyByName(JRObjectResult obj, String name) {
		Object o = getObject(obj, name);
		if (o instanceof Number)
			return ((Number) o).floatValue();
		if (o instanceof String) {
			try {
				return Float.parseFloat(((String) o).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Only a value already of the type is returned; nothing is parsed from text.
	 */
	public static Color getColorPropertyByName(JRObjectResult obj, String name) {
		Object o = getObject(obj, name);
		return o instanceof Color ? (Color) o : null;
	}

	/**
	 * A string is true when it reads "true" in any case.
	 */
	public static boolean getBooleanPropertyByName(JRObjectResult obj, String name) {
		Object o = getObject(obj, name);
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue();
		if (o instanceof String)
			return ((String) o).trim().equalsIgnoreCase("true");
		return false;
	}

	/**
	 * Any non-null value is turned into text, so the number 5 gives "5".
	 */
	public static String getStringPropertyByName(JRObjectResult obj, String name) {
		Object o = getObject(obj, name);
		return o == null ? null : o.toString();
	}

	public static Image getImagePropertyByName(JRObjectResult obj, String name) {
		Object o = getObject(obj, name);
		return o instanceof Image ? (Image) o : null;
	}

	/**
	 * The property names a column of the object's record; its cell is returned.
	 */
	public static DbBinary getDbBinaryPropertyByName(JRObjectResult obj, String name) {
		// A missing property gives a null column name; a cell of another type than DbBinary throws
		// ClassCastException at the cast.
		String column = getStringPropertyByName(obj, name);
		Record rec = obj.getRecord();
		return (DbBinary) rec.getCell(column);
	}

	/**
	 * True when the template's property takes its value from a record cell (a formula or a
	 * column), so its value may differ from object to object.
	 */
	public static boolean isChangeByFormularProperty(JRObjectResult obj, String name) {
		// Asked of the template, since the template's definition says whether a value comes from a
		// record.
		DSTemplatible template = obj.getTemplate();
		if (template == null)
			return false;
		Propertiable p = template.getPropertyByName(name);
		return p != null && p.isChangeByOther();
	}

	/**
	 * A subreport's property changed by other is read from the record of the section holding the
	 * subreport, not from the subreport's own data.
	 */
	public static boolean getSubReportInvisible(DSSubReport subReport, String name) {
		Record rec = null;
		if (subReport.getParent() instanceof JRObjectResult)
			rec = ((JRObjectResult) subReport.getParent()).getCalculateRecord();
		Propertiable p = rec == null ? subReport.getPropertyByName(name) : subReport.getPropertyByName(name, rec);
		if (p == null)
			return false;
		Object o = p.getObject();
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue();
		// Besides a Boolean, any value whose text is "true" in any case counts; null or anything
		// else is false.
		return o != null && o.toString().trim().equalsIgnoreCase("true");
	}

	/**
	 * The "ExportToXLS" flag; null when the object has no such property (then it is exported).
	 */
	public static Boolean getExportToXLS(JRObjectResult obj) {
		Object o = getObject(obj, "ExportToXLS");
		if (o instanceof Boolean)
			return (Boolean) o;
		// Boolean.valueOf gives true only for "true" in any case, so "yes" gives false rather than
		// null.
		if (o instanceof String)
			return Boolean.valueOf(((String) o).trim());
		return null;
	}
}
