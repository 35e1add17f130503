/*
 * Table field whose value comes from a column of the row record, reached through its parent cell
 * and cached after the first lookup. getValue and getValue(JRecord) share that one cache, so
 * whichever is called first fixes the value until setValue replaces it. The two getText methods
 * turn the value into display text. Binary values give a fixed marker, null values give the
 * DisplayNull property or "NULL", and other values are formatted with the Format property, a
 * default format for the SQL type, or plain toString.
 */
package jet.datastream;

import com.jinfonet.datatypes.DataTypeUtils;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

public class DSTableField extends DSDBField
{
    /**
     * Shared by both getValue methods and copied by reference in dup; null means the value has not
     * been looked up yet.
     */
    private DbValue cachedValue;

    public JRecord getRecord()
    {
        DSTableCell cell = (DSTableCell) this.getParent();
        return cell.getRecord();
    }

    public DbValue getValue()
    {
        if (cachedValue == null) {
            // The column name comes from the "RuntimeColumnName" property and is looked up in the
            // record of the parent DSTableCell.
            cachedValue = ((DSTableCell) getParent()).getRecord().getCell((String) getPropertyByName("RuntimeColumnName").getObject());
        }
        return cachedValue;
    }

    public DbValue getValue(JRecord calculateRecord)
    {
        if (cachedValue == null) {
            // Here both the property and the cell are resolved against calculateRecord instead of
            // going through the parent chain.
            cachedValue = calculateRecord.getCell((String) getPropertyByName("RuntimeColumnName", calculateRecord).getObject());
        } else if (cachedValue == null) {
            DSTableCell cell = (DSTableCell) this.getParent();
            JRecord record = cell.getRecord();
            cachedValue = record.getCell((String) getPropertyByName("RuntimeColumnName", calculateRecord).getObject());
        }
        return cachedValue;
    }

    public void setValue(DbValue dbv)
    {
        cachedValue = dbv;
    }

    /**
     * Follows the same rules as getText(), but properties and the value are resolved against
     * calculateRecord.
     */
    public String getText(JRecord calculateRecord)
    {
        String resultText = null;
        DbValue value = getValue(calculateRecord);
        if (value != null && !value.isNull()) {
            if (value instanceof DbBinary) {
                return "DbBinary";
            }
            String format = (String) getPropertyByName("Format", calculateRecord).getObject();
            // An empty Format falls back to the default for the value's SQL type; a null, empty or
            // "null" result then means no formatting.
            if (format.equals("")) {
                format = DataTypeUtils.getDefaultFormat(value.getSqlType());
            }
            if (format == null || format.equals("") || format.equalsIgnoreCase("null")) {
                resultText = value.toString();
            } else {
                // The formatter uses the inherited locale and timezone; if none is returned, the
                // value's toString is used.
                DbValueFormat df = ReportFormat.getOneFormat(value.getSqlType(),
                        format, locale, timezone);
                if (value instanceof DbArray) {
                    // Array values are joined with the ValueDelimiter property after
                    // UpdLFString.getUpdString processes it.
                    String delimiter = UpdLFString.getUpdString((String) getPropertyByName("ValueDelimiter", calculateRecord).getObject());
                    resultText = df == null ? value.toString() : df.format(value, delimiter);
                } else {
                    resultText = df == null ? value.toString() : df.format(value);
                }
            }
        } else {
            // Applies when the value is missing or its isNull is true.
            resultText = (String) getPropertyByName("DisplayNull", calculateRecord).getObject();
            if (resultText == null) {
                resultText = "NULL";
            }
        }
        return resultText;

    }

    public String getText()
    {
        String resultText = null;
        DbValue value = getValue();
        if (value != null && !value.isNull()) {
            if (value instanceof DbBinary) {
                return "DbBinary";
            }
            String format = (String) getPropertyByName("Format").getObject();
            if (format.equals("")) {
                format = DataTypeUtils.getDefaultFormat(value.getSqlType());
            }
            if (format == null || format.equals("") || format.equalsIgnoreCase("null")) {
                resultText = value.toString();
            } else {
                DbValueFormat df = ReportFormat.getOneFormat(value.getSqlType(),
                        format, locale, timezone);
                if (value instanceof DbArray) {
                    String delimiter = UpdLFString.getUpdString((String) getPropertyByName("ValueDelimiter").getObject());
                    resultText = df == null ? value.toString() : df.format(value, delimiter);
                } else
                    resultText = df == null ? value.toString() : df.format(value);
            }
        } else {
            resultText = (String) getPropertyByName("DisplayNull").getObject();
            if (resultText == null) {
                resultText = "NULL";
            }
        }
        return resultText;
    }

    public Object clone()
    {
        DSTableField tmp = new DSTableField();
        return this.dup(tmp);
    }

    public DSTableField dup(DSTableField tmp)
    {
        super.dup(tmp);
        // The copy shares the same DbValue object and will not look the value up again.
        tmp.cachedValue = cachedValue;
        return tmp;
    }
}
