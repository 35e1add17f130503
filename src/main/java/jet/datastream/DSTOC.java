/*
 * Serialises a table-of-contents result. readProperties and writeProperties add a one-byte
 * presence flag followed by the TOCNode, and propLength counts the same bytes so the length stays
 * in step with what is written. clone and dup copy the inherited state and duplicate the node.
 * When no template is attached, getPropertyByName answers a fixed set of style names with freshly
 * built default values. readTemplate fills the template from a template stream.
 */
package jet.datastream;

import com.jinfonet.util.JRLog;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.ie.RSTReadTool;
import jet.ie.io.PJFDataInput;
import jet.util.Propertiable;

public class DSTOC extends JRVisiableResult
{
    /**
     * Root of the contents tree; null means no tree, which is written as a single zero byte.
     */
    TOCNode tocNode;

    public TOCNode getTOCNode()
    {
        return tocNode;
    }

    public void setTOCNode(TOCNode tocNode)
    {
        this.tocNode = tocNode;
    }

    public void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        super.readProperties(in, ds);

        // The byte mirrors writeProperties: 1 means a TOCNode follows, and any other value leaves
        // tocNode as it was.
        if (in.readByte() == 1) {
            tocNode = new TOCNodeBuilder().input(in);
        }
    }

    public void writeProperties(DataOutput out) throws IOException
    {
        super.writeProperties(out);

        out.writeByte(tocNode == null ? 0 : 1);
        if (tocNode != null) {
            TOCNode.output(out, tocNode);
        }
    }

    public void readTemplate(PJFDataInput in)
    {
        try {
            new RSTReadTool();
            // readTemplate returns a map of templates; only the entry under key (short)0 is used,
            // and if it is missing the template is set to null.
            this.setTemplate((DSTemplate) RSTReadTool.readTemplate(null, in).get(new Short((short) 0)));
        } catch (Exception e) {
            // Any failure, including a failed cast, is logged rather than thrown, so the template
            // may stay unset.
            if (JRLog.isError(2))
                JRLog.error(2, 2407124, e);
        }
    }

    protected int propLength()
    {
        // One flag byte plus the node's own length: a node of total length 40 adds 41 bytes, and
        // no node adds 1.
        return super.propLength() + (tocNode == null ? 1 : tocNode.getTotalLength() + 1);
    }

    public Object clone()
    {
        DSTOC tmp = new DSTOC();
        return this.dup(tmp);
    }

    public DSTOC dup(DSTOC tmp)
    {
        super.dup(tmp);

        TOCNode tn = new TOCNode();
        // The node is duplicated so the copy does not share the tree; a null tree stays null.
        tmp.tocNode = this.tocNode == null ? null : this.tocNode.dup(tn);
        return tmp;
    }

    public Propertiable getPropertyByName(String propertyName)
    {
        // With a template, every lookup goes to the inherited properties; the defaults below apply
        // only when the template is null, and any name not listed yields null.
        if (template != null) {
            return super.getPropertyByName(propertyName);
        } else if (propertyName.equals("Background"))
        {
            // Each call builds a new value object, so a caller may change it without affecting
            // later lookups.
            JetColor c = new JetColor();
            c.set(Color.white);
            return c;
        } else if (propertyName.equals("Foreground"))
        {
            JetColor c = new JetColor();
            c.set(Color.black);
            return c;
        } else if (propertyName.equals("FontFace"))
        {
            JetFont f = new JetFont();
            f.set("Default");
            return f;
        } else if (propertyName.equals("FontSize"))
        {
            JetUnitNumber uN = new JetUnitNumber();
            uN.setUnitValue(691);
            return uN;
        } else if (propertyName.equals("StrikeOut"))
        {
            JetBoolean b = new JetBoolean();
            b.set(false);
            return b;
        } else if (propertyName.equals("Underline"))
        {
            JetBoolean b = new JetBoolean();
            b.set(false);
            return b;
        } else if (propertyName.equals("Bold"))
        {
            JetBoolean b = new JetBoolean();
            b.set(false);
            return b;
        } else if (propertyName.equals("Italic"))
        {
            JetBoolean b = new JetBoolean();
            b.set(false);
            return b;
        } else if (propertyName.equals("RootLabel"))
        {
            JetString s = new JetString();
            s.set("Report");
            return s;
        } else
            return null;
    }
}
