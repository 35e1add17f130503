package jet.report.xls;

import java.util.Hashtable;

/**
 * The workbook globals: the palette every color is registered in and the number formats.
 */
public class GlobalWorksheet {

    Palette palette = new Palette();
    Hashtable formats = new Hashtable();

    public void addColor(int rgb) {
        palette.registerColor(rgb & 0xFFFFFF);
    }

    /**
     * User formats are numbered from 164 on, in the order they are first asked for.
     */
    public short getFormatIndex(String fmt, String locale) {
        Short index = (Short) formats.get(fmt);
        if (index == null) {
            index = new Short((short) (164 + formats.size()));
            formats.put(fmt, index);
        }
        return index.shortValue();
    }
}
