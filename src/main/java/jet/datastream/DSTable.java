/*
 * Table container that carries top and bottom attach indexes through serialisation and
 * duplication. It works out the output resolution from its enclosing page, gathers field children
 * from sibling sections, and paints an optional border. readProperties, writeProperties and
 * propLength must stay in the same order and size: two ints after the inherited properties.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;

public class DSTable extends DSContainer
{
    /**
     * -1 is the default when no attach row is set; the value is written as an int and copied by
     * dup.
     */
    int topAttachIndex = -1;
    int bottomAttachIndex = -1;
	 /**
	  * Cache filled by getFields on first use; it is neither serialised nor copied by dup.
	  */
	 Vector fields=new Vector();


    public void setTopAttachIndex(int topIndex)
    {
        topAttachIndex = topIndex;
    }

    public int getTopAttachIndex()
    {
        return topAttachIndex;
    }

    public void setBottomAttachIndex(int bottomIndex)
    {
        this.bottomAttachIndex = bottomIndex;
    }

    public int getBottomAttachIndex()
    {
        return bottomAttachIndex;
    }

    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        super.readProperties(in, ds);
        topAttachIndex = in.readInt();
        bottomAttachIndex = in.readInt();
    }

    protected void writeProperties(DataOutput out) throws IOException
    {
        super.writeProperties(out);
        out.writeInt(topAttachIndex);
        out.writeInt(bottomAttachIndex);
    }

    protected int propLength()
    {
        int len = super.propLength();
        // Two ints, topAttachIndex and bottomAttachIndex, of four bytes each.
        len += 2 * 4;
        return len;
    }

    public final int getResolution()
    {
        JRObjectResult c = this;
        DSPage pg = null;
        // Climbs the parent chain until a DSPage is found or the chain ends; each parent that is
        // not a page is treated as a JRObjectResult.
        do {
            Containable p = c.getParent();
            if (p == null) {
                break;
            }
            if (p instanceof DSPage) {
                pg = (DSPage) p;
                break;
            }

            c = (JRObjectResult) p;
        } while (true);

        if (pg != null) {
            // A table inside a page uses the resolution of the page stream's communicator; a table
            // with no page above it falls back to the Unit default.
            return pg.dataStream.getCommunicator().getResolution();
        }

        return Unit.getResolution();
    }

    public Object clone()
    {
        DSTable tmp = new DSTable();
        return this.dup(tmp);
    }

    public DSTable dup(DSTable tmp)
    {
        super.dup(tmp);
        tmp.topAttachIndex = topAttachIndex;
        tmp.bottomAttachIndex = bottomAttachIndex;
        return tmp;
    }
    Vector getFields(){
    	// The cache is rebuilt only while it is empty, so if no fields are found the search
    	// repeats on each call.
    	if (fields.size()==0){
    		Vector tableFields=this.getParent().getChildren();    		
    		for (int i=0;i<tableFields.size();i++){
    			// Only DSField objects that are direct children of DSSection siblings (children of
    			// this table's parent) are collected; fields nested deeper are not searched.
    			if (tableFields.elementAt(i) instanceof DSSection){
    				Vector temp=((DSSection)tableFields.elementAt(i)).getChildren();
    				for (int j=0;j<temp.size();j++)
    					if (temp.elementAt(j) instanceof DSField){
    						fields.addElement(temp.elementAt(j));
    					}
    						
    			}
    		}
    	} 
    	return fields;
    }
    public void paint(Graphics g){
    	boolean showBorder=((Boolean)this.getPropertyByName("ShowBorder").getObject()).booleanValue();
    	super.paint(g);
    	
    	if (showBorder){ //draw border
			g.setColor(Color.black);
			// drawRect outlines a rectangle one pixel wider and taller than its size, so width-1
			// and height-1 keep the border inside the bounds.
			g.drawRect(0,0,getBounds().width-1,this.getBounds().height-1);
		}
    }
}
