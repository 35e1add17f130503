/*
 * Reads a report set's sheet list from a line stream, one RptSheet per named line.
 */
package jet.cs;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * A sheet of a report set; the sheet stream has one query line "name=...&desc=..." per sheet.
 */
public class RptSheet {
    private String name;
    private String description;

    public RptSheet(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        // Only the name, so anything showing a sheet as text shows its name.
        return name;
    }

    public static Vector parseRptSheetStream(BufferedReader reader) throws IOException {
        Vector sheets = new Vector();
        String line;
        while ((line = reader.readLine()) != null) {
            // parseQuery decodes escapes, so a name may hold "&" or "=" when they were escaped.
            Properties p = CSUtil.parseQuery(line);
            // Lines without a name are skipped; a missing desc leaves the description null.
            if (p.getProperty("name") != null) {
                sheets.addElement(new RptSheet(p.getProperty("name"), p.getProperty("desc")));
            }
        }
        return sheets;
    }
}
