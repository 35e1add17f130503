/*
 * Builds a JRecord from a Hashtable in one pass. names takes the keys once, model turns each key
 * and its value into a column description, and cells takes the values in the same key order, so
 * column i of the model describes cell i.
 */
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A record built from a table of column name to DbValue, such as the fixed values of a page or a
 * body, kept in no buffer. Cells are found by name, ignoring case.
 */
public class RecordWithoutBuffer extends JRecord {
    /**
     * @param values column name to DbValue
     */
    public RecordWithoutBuffer(Hashtable values) {
        this(values, names(values));
    }

    /**
     * The key array is computed once and given to both model and cells, so both follow one order.
     */
    private RecordWithoutBuffer(Hashtable values, String[] names) {
        super(model(values, names), cells(values, names));
    }

    private static String[] names(Hashtable values) {
        String[] names = new String[values.size()];
        int i = 0;

        // The order is that of the Hashtable's enumeration, not of insertion.
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            names[i++] = (String) e.nextElement();
        }

        return names;
    }

    private static DbRecordModel model(Hashtable values, String[] names) {
        DbColDesc[] descs = new DbColDesc[names.length];

        for (int i = 0; i < names.length; i++) {
            DbValue v = (DbValue) values.get(names[i]);
            DbColDesc d = (v == null) ? null : v.getColDesc();

            // The columns are named by the keys; a value without a description gives only its
            // type.
            descs[i] = new DbColDesc(names[i], (v == null) ? java.sql.Types.VARCHAR : v.getSqlType(),
                                     (d == null) ? 0 : d.getPrecision(), (d == null) ? 0 : d.getScale());
        }

        return new DbRecordModel(descs);
    }

    /**
     * The cells are the table's own DbValue objects, in the order of names.
     */
    private static DbValue[] cells(Hashtable values, String[] names) {
        DbValue[] cells = new DbValue[names.length];

        for (int i = 0; i < names.length; i++) {
            cells[i] = (DbValue) values.get(names[i]);
        }

        return cells;
    }
}
