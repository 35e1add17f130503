/*
 * Holds a chart's names and values and moves them through a DataInput/DataOutput stream. Producers
 * set the name Vectors and add value lists; write serializes them, length predicts its byte count,
 * read rebuilds a dataset from those bytes, and toModelData hands the values to the chart model as
 * Lists. Whole numbers come back as Long and other numbers as Double, whatever their type when
 * written.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Description:
 * The data of a chart in the result: the category names, the series names and the value
 * lists. Each value list holds one Vector per series and each of those one value (a Number
 * or null) per category.
 * Written as: int category count and the names (UTF), int series count and the names,
 * int value list count, then for each list, series and category a byte (0 null, 1 whole
 * number followed by a long, 2 number followed by a double).
 */
public class DSChartDataset {
    private Vector categoryNames = new Vector();
    private Vector seriesNames = new Vector();
    /**
     * Indexed as valueLists[k][i][j]: list k, series i, category j.
     */
    private Vector valueLists = new Vector();

    public Vector getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(Vector names) {
        // Stores the caller's Vector itself, so later changes to it show up here; the same holds
        // for setSeriesNames.
        categoryNames = names;
    }

    public Vector getSeriesNames() {
        return seriesNames;
    }

    public void setSeriesNames(Vector names) {
        seriesNames = names;
    }

    public Vector getValueLists() {
        return valueLists;
    }

    /**
     * Adds a value list: one Vector of category values per series.
     */
    public void addValueList(Vector list) {
        valueLists.addElement(list);
    }

    /**
     * The value lists as the chart model takes them (lists of series of values).
     */
    List toModelData() {
        List data = new ArrayList();
        for (int k = 0; k < valueLists.size(); k++) {
            Vector list = (Vector) valueLists.elementAt(k);
            List series = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                // Each series is copied into a new ArrayList, so the model's lists are separate
                // from these Vectors while the values are shared.
                series.add(new ArrayList((Vector) list.elementAt(i)));
            }
            data.add(series);
        }
        return data;
    }

    public void read(DataInput in) throws IOException {
        // All three fields are replaced, so reading into a used dataset drops its old contents.
        categoryNames = readNames(in);
        seriesNames = readNames(in);
        valueLists = new Vector();
        int lists = in.readInt();
        for (int k = 0; k < lists; k++) {
            Vector list = new Vector();
            int series = in.readInt();
            for (int i = 0; i < series; i++) {
                Vector values = new Vector();
                // Each series carries its own value count, so series may differ in length.
                int n = in.readInt();
                for (int j = 0; j < n; j++) {
                    switch (in.readByte()) {
                        case 1:
                            values.addElement(new Long(in.readLong()));
                            break;
                        case 2:
                            values.addElement(new Double(in.readDouble()));
                            break;
                        // Tag 0 and any unknown tag both read as null with no further bytes.
                        default:
                            values.addElement(null);
                    }
                }
                list.addElement(values);
            }
            valueLists.addElement(list);
        }
    }

    public void write(DataOutput out) throws IOException {
        writeNames(out, categoryNames);
        writeNames(out, seriesNames);
        out.writeInt(valueLists.size());
        for (int k = 0; k < valueLists.size(); k++) {
            Vector list = (Vector) valueLists.elementAt(k);
            out.writeInt(list.size());
            for (int i = 0; i < list.size(); i++) {
                Vector values = (Vector) list.elementAt(i);
                out.writeInt(values.size());
                for (int j = 0; j < values.size(); j++) {
                    Object v = values.elementAt(j);
                    // The four whole types go out as a long under tag 1; every other Number, such
                    // as Double or Float, as a double under tag 2.
                    if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                        out.writeByte(1);
                        out.writeLong(((Number) v).longValue());
                    } else if (v instanceof Number) {
                        out.writeByte(2);
                        out.writeDouble(((Number) v).doubleValue());
                    } else {
                        // Any non-Number, a String included, is written as tag 0 and so reads back
                        // as null.
                        out.writeByte(0);
                    }
                }
            }
        }
    }

    /**
     * The number of bytes write gives.
     */
    public int length() {
        // 4 bytes for the list count on top of both name blocks; each list and series adds a
        // 4-byte count, each value 9 bytes (tag plus 8) or 1 for a lone tag. Example: one list
        // with one series [Long 5, null] adds 4 + 4 + 9 + 1 = 18.
        int l = namesLength(categoryNames) + namesLength(seriesNames) + 4;
        for (int k = 0; k < valueLists.size(); k++) {
            Vector list = (Vector) valueLists.elementAt(k);
            l += 4;
            for (int i = 0; i < list.size(); i++) {
                Vector values = (Vector) list.elementAt(i);
                l += 4;
                for (int j = 0; j < values.size(); j++) {
                    l += (values.elementAt(j) instanceof Number) ? 9 : 1;
                }
            }
        }
        return l;
    }

    private static Vector readNames(DataInput in) throws IOException {
        Vector names = new Vector();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            names.addElement(in.readUTF());
        }
        return names;
    }

    private static void writeNames(DataOutput out, Vector names) throws IOException {
        out.writeInt(names.size());
        for (int i = 0; i < names.size(); i++) {
            Object name = names.elementAt(i);
            // A null name is written as empty and so reads back as an empty string.
            out.writeUTF(name == null ? "" : name.toString());
        }
    }

    private static int namesLength(Vector names) {
        // 4 for the name count.
        int l = 4;
        for (int i = 0; i < names.size(); i++) {
            Object name = names.elementAt(i);
            // 2 for the length writeUTF puts before the text, plus JRObjectResult.UTFLength of the
            // same text writeNames writes, null counted as empty.
            l += 2 + JRObjectResult.UTFLength(name == null ? "" : name.toString());
        }
        return l;
    }
}
