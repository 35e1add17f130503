/*
 * Finds the group column names for an object. It takes the record and group level of the object's
 * table row, or else of its section, and asks the record model's groupable for the group values.
 */
package jet.datastream;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Helpers on result objects.
 */
public class DSObjectTool
{
	/**
	 * The column names of the groups the object's table row or section is in, outermost first;
	 * null when the object has no record or its record no groups.
	 */
	public static String[] getGroupNamesFromSectionOrTable(JRObjectResult obj) throws DSException
	{
		JRecord record;
		int level;
		DSTableRow row = obj.getTableRow();
		if(row != null) {
			record = row.getRecord();
			level = row.getGroupLevel();
		} else {
			DSSection section = obj.getSection();
			if(section == null)
				return null;
			record = section.getRecord();
			level = section.groupLevel;
		}
		if(record == null || record.getRecordModel() == null)
			return null;
		Groupable g = record.getRecordModel().getGroupable();
		if(g == null)
			return null;
		// Cell 0 must hold a DbInteger, or the cast throws. Its value and the level select the
		// group values.
		DbValue[] values = g.peekGroupValues(((DbInteger) record.getCell(0)).value, level);
		if(values == null)
			return null;
		// Two passes drop the null entries. For example, values [a, null, b] give an array of two
		// names, a's and b's.
		int n = 0;
		for(int i = 0; i < values.length; i++) {
			if(values[i] != null)
				n++;
		}
		String[] names = new String[n];
		n = 0;
		for(int i = 0; i < values.length; i++) {
			if(values[i] != null)
				names[n++] = values[i].getColDesc().getColName();
		}
		return names;
	}
}
