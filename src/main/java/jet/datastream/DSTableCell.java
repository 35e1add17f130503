/*
 * Table cell that stores its grid position and column span and reaches its data record through its
 * parent row. readProperties accepts two stream layouts chosen by the stream version: an older one
 * of ints with a table-of-contents index, and a compact one of shorts with a flag for a span of
 * one. writeProperties always writes the compact layout, and propLength counts those same bytes.
 * Static helpers convert between a contents index and an anchor string.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

public class DSTableCell extends DSContainer
{
    int gridX;
    int gridY;
    int colSpan;

    public JRecord getRecord()
    {
        // The parent must be a DSTableRow; the record lookup continues through the row to its
        // table.
        DSTableRow row = (DSTableRow) this.getParent();
        return row.getRecord();
    }

    public int getColSpan()
    {
        return colSpan;
    }

    public void setColSpan(int colSpan)
    {
        this.colSpan = colSpan;
    }

    public int getRowSpan()
    {
        // Row span is not stored in a field but read from the "rowNum" property as an Integer.
        return ((Integer) getPropertyByName("rowNum").getObject()).intValue();
    }

    public int getGridX()
    {
        return gridX;
    }

    public void setGridX(int gridX)
    {
        this.gridX = gridX;
    }

    public int getGridY()
    {
        return gridY;
    }

    public void setGridY(int gridY)
    {
        this.gridY = gridY;
    }

    /**
     * Set only from the older layout's contents index or by setTocAnchor; it is not written by
     * writeProperties or counted in propLength, but dup copies it.
     */
    String tocAnchor;

    public String getTocAnchor()
    {
        return tocAnchor;
    }

    public void setTocAnchor(String tocAnchor)
    {
        this.tocAnchor = tocAnchor;
    }

    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        super.readProperties(in, ds);
        if (in instanceof VersionControlable) {
            int version = ((VersionControlable) in).getVersion();

            // Versions below the threshold, other than 0, use the int layout; version 0 and newer
            // versions use the short layout.
            if (version < 262176 && version != 0) {
                gridX = in.readInt();
                gridY = in.readInt();
                if (version >= 262160 || version == 0) {
                    colSpan = in.readInt();
                }
                // A negative index means no anchor; otherwise it becomes an anchor string, so 5
                // gives "TabelAnchor5".
                int tocIndex = in.readInt();
                if (tocIndex >= 0) {
                    setTocAnchor(getTocAnchor(tocIndex));
                }
            } else {
                gridX = in.readShort();
                gridY = in.readShort();
                // True stands for a span of 1 with no value following; false is followed by the
                // span as a short.
                boolean isOne = in.readBoolean();
                if (isOne) {
                    colSpan = 1;
                } else {
                    colSpan = in.readShort();
                }
            }
        }
    }

    protected void writeProperties(DataOutput out) throws IOException
    {
        super.writeProperties(out);
        // writeShort keeps only the low 16 bits, so grid positions and spans must fit in a short
        // to read back unchanged.
        out.writeShort(gridX);
        out.writeShort(gridY);
        if (colSpan == 1) {
            out.writeBoolean(true);
        } else {
            out.writeBoolean(false);
            out.writeShort(colSpan);
        }
    }

    protected int propLength()
    {
        int len = super.propLength();
        len += 2 * 2;
        // Two shorts plus a flag byte, plus one more short when the span is not 1: a span of 1
        // adds 5 bytes, a span of 3 adds 7.
        if (colSpan == 1) {
            len += 1;
        } else {
            len += 1 + 2;
        }
        return len;
    }

    public static final int getTocIndex(String tocAnchor)
    {
        // Parses the digits after the prefix, so "TabelAnchor12" gives 12; any other suffix throws
        // NumberFormatException.
        return Integer.parseInt(tocAnchor.substring(TOC_ANCHOR_PREFIX.length()));
    }

    public static final String getTocAnchor(int tocIndex)
    {
        return TOC_ANCHOR_PREFIX + tocIndex;
    }

    public Object clone()
    {
        DSTableCell tmp = new DSTableCell();
        return this.dup(tmp);
    }

    public DSTableCell dup(DSTableCell tmp)
    {
        super.dup(tmp);
        tmp.setGridX(gridX);
        tmp.setGridY(gridY);
        tmp.setColSpan(colSpan);

        if (tocAnchor == null) {
            tmp.setTocAnchor(null);
        } else {
            tmp.setTocAnchor(new String(tocAnchor));
        }

        return tmp;
    }

    public static final String TOC_ANCHOR_PREFIX = "TabelAnchor";
}
