/*
 * Base result object of the data stream, holding a template index and template, a flag byte, link
 * indices, a parent container, a dirty flag and a cached section. Property lookups go to the
 * template. Properties marked as changed by another source get a fresh copy, filled from
 * page-level values or from the synchronized record found by walking up the parent chain. The same
 * walk finds the enclosing section, table row, body, record and resolution, with sections
 * redirected through the RecordLocation property. read and write move the fixed header to and from
 * a stream and call the empty property hooks, and length computes the byte count that write
 * produces.
 */
package jet.datastream;

import com.jinfonet.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetImgProperty;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Containable;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.VersionControlable;

public class JRObjectResult implements PropertySetable, RecordLocation, Cloneable {

    /**
     * Template index, written as a short by write and used by read to look up the template in the
     * stream.
     */
    protected short modelIndex;

    protected byte flag;

    // index of linked communicator
    protected int linkedCommIdx = -1;

    // index of linked page
    protected int linkedPageIdx = -1;

    // index of linked condition
    protected int linkedCondition = -1;

    /**
     * Transient; read restores it from the stream by modelIndex, and most methods here need it
     * set.
     */
    protected transient DSTemplatible template;

    /**
     * Container this object sits in; the section, record, table row and communicator lookups climb
     * through it.
     */
    transient Containable parent;

    protected boolean dirty;

    /**
     * Cache of the enclosing section, filled by getPropertyByName, getRecord and getResolution.
     */
    transient DSSection section = null;

    public short getTemplateIndex() {
        return modelIndex;
    }

    public void setTemplateIndex(short idx) {
        modelIndex = idx;
    }

    public DSTemplatible getTemplate() {
        return template;
    }
    public String getJetObjInstName() {
        return getTemplate().getInstName();
    }
    public void setTemplate(DSTemplatible t) {
        template = t;
    }

    public void setParent(Containable parent) {
        this.parent = parent;
    }

    public Containable getParent() {
        return parent;
    }

    public int getObjectType() {
        return template.getObjectType();
    }

    public final String getUDOName() {
        return (String) template.getPropertyByName("UDOName").getObject();
    }

    public final Hashtable getProperties() {
        return template.getProperties();
    }

    public Propertiable getPropertyByName(String tagName) {
        return getPropertyByName(tagName, null);
    }

    /**
     * A property not changed by another source is returned as is. Otherwise its object names a
     * field, and a new instance of the same property class is filled from that field's value,
     * which leaves the template's own property unchanged. Any exception is logged, and the
     * property held at that moment is returned.
     */
    public Propertiable getPropertyByName(String tagName, Record insRec) {
        Propertiable propertiable = template.getPropertyByName(tagName);
        if(propertiable != null && propertiable.isChangeByOther()) {
            Object fieldObj = propertiable.getObject();
            try {
                // With no record given, the synchronized record found up the parent chain is used.
                if(insRec == null) {
                    insRec = getSynRecord();
                }
                DbValue fieldValue = null;
                String fieldName = fieldObj.toString().toUpperCase();
                int type = 0;
                if(section == null) {
                    section = getSection();
                }
                if(section != null) {
                    type = section.getObjectType();
                }
                // Sections of these types try page-level values first; the record cell is used
                // only when none is found.
                if(type == 517 || type == 514 || type == 2564
                        || type == 2563)
                    fieldValue = getPagelevel(fieldName, type);

                if(fieldValue == null)
                    fieldValue = insRec.getCell(fieldName);

                int tag = 0;

                if(propertiable instanceof PropertyValue) {
                    tag = ((PropertyValue) propertiable).tag;
                }
                Propertiable tmp = propertiable;
                // Needs a no-argument constructor; the tag and the image path are copied over
                // because the new instance starts blank.
                propertiable = (Propertiable) propertiable.getClass().newInstance();
                if((propertiable instanceof JetImgProperty))
                    ((JetImgProperty) propertiable).setPath(((JetImgProperty) tmp).getPath());

                if(propertiable instanceof PropertyValue) {
                    ((PropertyValue) propertiable).tag = tag;
                }

                if(fieldValue.isNull() && JRLog.isAd())
                    JRLog.print("Trace info\nproperty " + tagName + ", value " + fieldName + " is null");
                // A null value is still applied for the Format property; for any other property it
                // restores the template's normal object.
                if(!fieldValue.isNull() || tagName.equals("Format")) {

                    if(fieldValue instanceof DbBinary) {
                        Image image = null;
                        byte img[] = ((DbBinary) fieldValue).get();
                        if(img != null) {
                            image = Toolkit.getDefaultToolkit().createImage(img);
                        }
                        // Blocks until the image is loaded, so the property holds a ready image.
                        MediaTracker mt = new MediaTracker(new Canvas());
                        mt.addImage(image, 0);
                        try {
                            mt.waitForID(0);
                        } catch(InterruptedException e1) {
                            if(JRLog.isError(2))
                                JRLog.error(2, e1);
                        }
                        propertiable.setObject(image);
                    } else {
                        // Position and size values are parsed as a double and converted to pixels.
                        if(tagName.equals("X") || tagName.equals("Y") || tagName.equals("Width") || tagName.equals("Height")) {
                            // coordinates in the cell are given in inches
                            int pixel = Unit.convertInchToPixel(Double.valueOf(fieldValue.toString()).doubleValue());
                            propertiable.set(Integer.toString(pixel));
                        } else if(fieldValue instanceof DbChar && !tagName.equals("Format")) {
                            propertiable.set(get((DbChar) fieldValue));
                        } else {
                            propertiable.set(fieldValue.toString());
                        }
                    }
                } else {
                    propertiable.setObject(tmp.getNormalObject());
                }

                // Records the object just applied as the changed-by value.
                propertiable.setChangeByObject(propertiable.getObject());
            } catch(Exception e) {
                if(JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
        return propertiable;
    }

    /**
     * Finds the page or subreport holding the values: the direct parent if it is one, otherwise
     * the section's parent, so section must already be set. Types 517 and 2564 read F-level values
     * and 514 and 2563 read H-level values; anything else returns null.
     */
    protected DbValue getPagelevel(String fieldName, int type) {
        Containable parentSection = parent;
        if(!(parentSection instanceof DSPage) && !(parentSection instanceof DSSubReport))
            parentSection = section.getParent();

        if(type == 517 || type == 2564) {

            if(parentSection instanceof DSPage) {
                return (DbValue) ((DSPage) parentSection).getFLevelValue(fieldName);
            } else if(parentSection instanceof DSSubReport) {
                return (DbValue) ((DSSubReport) parentSection).getFLevelValue(fieldName);
            }
        } else if(type == 514 || type == 2563) {

            if(parentSection instanceof DSPage) {
                return (DbValue) ((DSPage) parentSection).getHLevelValue(fieldName);
            } else if(parentSection instanceof DSSubReport) {
                return (DbValue) ((DSSubReport) parentSection).getHLevelValue(fieldName);
            }
        }
        return null;
    }

    protected String get(DbChar c) {
        return c.toString();
    }

    public final Propertiable getProperty(short property) {
        return getPropertyByName(PropertyMapTable.getPropertyName(property));
    }

    /**
     * Climbs from this object until a record owner is found. A type with bit 0x200 set is treated
     * as a section and resolved through RecordLocation, bit 0x1000000 means a table row, and
     * 262177 a body. Returns null if the chain ends first.
     */
    protected Record getSynRecord() {
        JRObjectResult resultObj = this;
        Record record = null;
        Containable parent = null;

        while(resultObj != null) {
            int type = resultObj.template.getObjectType();
            // Checked before the type tests, so a group uses its own getSynRecord.
            if(this instanceof DSGroup)
                return ((DSGroup) this).getSynRecord();

            if((type & 0x200) == 512 || (type & 0xa00) == 2560) {
                DSSection section = (DSSection) resolveSection((DSSection) resultObj);
                return section.getSynRecord();
            } else if((type & 0x1000000) == 16777216) {
                return ((DSTableRow) resultObj).getSynRecord();
            } else if(type == 262177) {
                return ((DSBody) resultObj).getSynRecord();
            }

            parent = resultObj.getParent();
            if(parent instanceof JRObjectResult)
                resultObj = (JRObjectResult) parent;
            else
                break;

        }
        return record;
    }
    /**
     * Same climb as getSynRecord, but returns the calculation record; a body supplies its
     * synchronized record cast to JRecord.
     */
    public JRecord getCalculateRecord() {
    	JRObjectResult resultObj = this;
        JRecord record = null;
        Containable parent = null;
        
        while(resultObj != null) {
            int type = resultObj.template.getObjectType();
            if(this instanceof DSGroup)
            	return ((DSGroup) this).getCalculateRecord();
            
            if((type & 0x200) == 512 || (type & 0xa00) == 2560) {
            	DSSection section = (DSSection) resolveSection((DSSection) resultObj);
            	return section.getCalculateRecord();
            } else if((type & 0x1000000) == 16777216) {
            	return ((DSTableRow) resultObj).getCalculateRecord();
            } else if(type == 262177) {
            	return (JRecord)((DSBody) resultObj).getSynRecord();
            }
            
            parent = resultObj.getParent();
            if(parent instanceof JRObjectResult)
            	resultObj = (JRObjectResult) parent;
            else
            	break;
            
        }
        return record;
    }
	
    /**
     * Also caches the section; needs an enclosing section.
     */
    public JRecord getRecord() {
        DSSection dsection = getSection();
        section = dsection;
        return dsection.getRecord();
    }

    /**
     * Uses the nearest body or section: a section gives its own resolution and a body gives its
     * communicator's. When neither is found, the default Unit resolution is returned.
     */
    public int getResolution() {
        JRObjectResult obj = findBodyOrSection(this);
        if(obj != null) {
            if(obj instanceof DSSection) {
                section = (DSSection) obj;
                return section.getResolution();
            }

            if(obj.getObjectType() == 262177)
                return ((DSBody) obj).getDataStream().getCommunicator().getResolution();
        }
        return Unit.getResolution();
    }

    /**
     * Delegates up the parent chain; the parent must be a JRObjectResult.
     */
    public Communicator getCommunicator() {
        return ((JRObjectResult) this.getParent()).getCommunicator();
    }

    /**
     * Returns the first object, starting with the given one, that is a body or a section, with a
     * section resolved through RecordLocation; returns null once the chain leaves JRObjectResult
     * objects.
     */
    private JRObjectResult findBodyOrSection(JRObjectResult parentObj) {
        while(parentObj != null) {
            if(parentObj.getObjectType() == 262177) {
                return parentObj;
            } else if(parentObj instanceof DSSection) {
                return (JRObjectResult) resolveSection((DSSection) parentObj);
            } else if(!(parentObj instanceof JRObjectResult)) {
                return null;
            } else {
                Containable p = parentObj.getParent();
                parentObj = p instanceof JRObjectResult ? (JRObjectResult) p : null;
            }
        }
        return parentObj;
    }

    /**
     * Reads RecordLocation from this object, not from the section passed in. A value of 0, a
     * failed read, or a parent that is neither a page nor a subreport keeps the section. Value 1
     * picks the first sibling of type 514; value 2 searches from the back for the last sibling of
     * type 517 or 2564. If nothing matches, the section is kept.
     */
    private DSSection resolveSection(DSSection section) {
        DSSection resultSection = section;
        int resolve = 0;
        try {
            resolve = ((Integer) getPropertyByName("RecordLocation").getObject()).intValue();
        } catch(Exception e) {
            if(JRLog.isError(2))
                JRLog.error(2, e);
        }
        if(resolve != 0) {
            Containable parent = resultSection.getParent();
            if(parent != null) {
                Vector sections = null;
                JRObjectResult resultObj = null;
                if(!(parent instanceof DSPage) && !(parent instanceof DSSubReport))
                    return resultSection;
                sections = parent.getChildren();

                if(resolve == 1) {
                    for(int i = 0; i < sections.size(); i++) {
                        resultObj = (JRObjectResult) sections.elementAt(i);
                        if(resultObj.getObjectType() == 514) {
                            resultSection = (DSSection) sections.elementAt(i);
                            break;
                        }
                    }
                } else if(resolve == 2) {
                    for(int i = sections.size() - 1; i >= 0; i--) {
                        resultObj = (JRObjectResult) sections.elementAt(i);
                        if(resultObj.getObjectType() == 517 || resultObj.getObjectType() == 2564) {
                            resultSection = (DSSection) sections.elementAt(i);
                            break;
                        }
                    }
                }
            }
        }
        return resultSection;
    }

    /**
     * Nearest DSSection, this object included, after RecordLocation resolution; null if there is
     * none.
     */
    public final DSSection getSection() {
        JRObjectResult resultObj = this;
        DSSection section = null;
        Containable parent = null;
        while(resultObj != null) {
            if(resultObj instanceof DSSection) {
                section = resolveSection((DSSection) resultObj);
                break;
            }
            parent = resultObj.getParent();
            if(parent instanceof JRObjectResult)
                resultObj = (JRObjectResult) parent;
            else
                break;
        }
        return section;
    }

    /**
     * Nearest DSTableRow, this object included; null if there is none.
     */
    public final DSTableRow getTableRow() {
        Object resultObj = this;
        DSTableRow tableRow = null;
        Containable parent = null;
        while(resultObj != null) {
            if(resultObj instanceof DSTableRow) {
                tableRow = (DSTableRow) resultObj;
                break;
            }
            parent = ((JRObjectResult) resultObj).getParent();
            if(parent instanceof JRObjectResult)
                resultObj = (JRObjectResult) parent;
            else
                break;
        }
        return tableRow;
    }

    /**
     * Reading starts at the model index; the object type int that write puts first is not read
     * here. A DSReference reads only its properties. The template is looked up before the flag
     * byte so that the linkable check can use it.
     */
    public final void read(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException {
        if(this instanceof DSReference) {
            readProperties(input, stream);
            return;
        }

        modelIndex = (short) input.readShort();
        template = stream.getTemplate(modelIndex);
        setNLSManager(stream.getNlsManager());

        flag = (byte) input.readByte();
        
        if(template.isLinkable() && input instanceof VersionControlable) {
	        int ver = ((VersionControlable) input).getVersion();
	
	        // Each link int is present only from a given stream version on, or when the version is
	        // 0; otherwise the -1 defaults stay.
	        if(ver >= 0x20001 || ver == (byte) 0)
	            linkedCommIdx = input.readInt();
	        if(ver >= 0x20001 || ver == (byte) 0)
	            linkedPageIdx = input.readInt();
	        if(ver >= 0x20009 || ver == (byte) 0)
	            linkedCondition = input.readInt();
        }
        readProperties(input, stream);
    }

    /**
     * Hook for subclass properties, called by read after the header; empty here.
     */
    protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException {
    }

    /**
     * Layout: int object type, then for a DSReference only its properties. Otherwise: short model
     * index, flag byte, three link ints if the template is linkable, then the properties. The link
     * ints are written without a version check.
     */
    public void write(DataOutput output) throws IOException {
        beforeWrite();

        int objectType = getObjectType();
        output.writeInt(objectType);

        if(this instanceof DSReference) {
            writeProperties(output);
            return;
        }

        output.writeShort(modelIndex);
        output.writeByte(flag);
        if(template.isLinkable()) {
            output.writeInt(linkedCommIdx);
            output.writeInt(linkedPageIdx);
            output.writeInt(linkedCondition);
        }

        // for these object types the properties are written with a length prefix
        ByteArrayOutputStream bos = null;
        DataOutput out = null;
        // The streams are swapped, so output writes into the buffer and out holds the real stream,
        // which lets the properties be measured first. Example: 10 property bytes give the int 10
        // followed by those 10 bytes, 14 bytes in all.
        if((objectType & 0x1000) != 0) {
            bos = new ByteArrayOutputStream();
            out = new DataOutputStream(bos);
            DataOutput realOut = output;
            output = out;
            out = realOut;
        }

        writeProperties(output);

        if(out != null) {
            byte[] b = bos.toByteArray();
            int l = b.length;
            out.writeInt(l);
            out.write(b);
        }

    }

    /**
     * Hook called by write and propLength; empty here.
     */
    protected void writeProperties(DataOutput output) throws IOException {
    }

    /**
     * Called first by write; empty here.
     */
    protected void beforeWrite() {

    }

    /**
     * Bytes in the property block: 0 unless bit 0x1000 is set, then 4 for the length prefix plus
     * the buffered size of writeProperties. For a JRVisiableResult only the 4 are counted.
     */
    protected int propLength() {
        int length = 0;
        if((getObjectType() & 0x1000) != 0) {
            length = 4;
            if(!(this instanceof JRVisiableResult)) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bos);
                    writeProperties(out);
                    length += bos.size();
                    bos.close();
                    out.close();
                } catch(IOException ioex) {
                    if(JRLog.isError(2))
                        JRLog.error(2, ioex);
                }
            }
        }
        return length;
    }

    /**
     * Follows write: 4 for the type, then 2 for the model index, 1 for the flag, 12 for the three
     * link ints when linkable, plus propLength. Example: linkable, bit 0x1000 set and 10 property
     * bytes give 4 + 3 + 12 + 4 + 10 = 33.
     */
    int length() {
        int length = 4;
        if(this instanceof DSReference)
            return length + propLength();

        length += 3;
        if(template.isLinkable()) {
            length += 12;
        }
        return length + propLength();
    }

    public void dump(PrintStream ps) {
    }

    public void setLink(int commIdx, int pageIdx, int linkCond) {
        linkedCommIdx = commIdx;
        linkedPageIdx = pageIdx;
        this.linkedCondition = linkCond;
    }

    public int getLinkCondition() {
        return linkedCondition;
    }

    public int getLinkPage() {
        return linkedPageIdx;
    }

    public int getLinkComm() {
        return linkedCommIdx;
    }
    /**
     * Produces a plain JRObjectResult even for subclasses; dirty and the cached section are not
     * copied.
     */
    @Override
    public Object clone() {
        return dup(new JRObjectResult());
    }

    /**
     * Copies the fields into the given object and returns it; template and parent are shared
     * references.
     */
    public JRObjectResult dup(JRObjectResult dup) {
        dup.modelIndex = modelIndex;
        dup.flag = flag;
        dup.template = template;
        dup.parent = parent;
        dup.linkedCommIdx = linkedCommIdx;
        dup.linkedPageIdx = linkedPageIdx;
        dup.linkedCondition = linkedCondition;
        return dup;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Counts the bytes of the modified UTF-8 used by DataOutput.writeUTF, without its 2-byte
     * length prefix. Chars 1 to 127 take 1 byte, 0 and 128 to 2047 take 2, and higher chars take
     * 3. Example: a, é, € gives 1 + 2 + 3 = 6.
     */
    public static int UTFLength(String s) {
        int sLen = s.length();
        char p[] = new char[sLen];
        int dataLen = 0;
        s.getChars(0, sLen, p, 0);
        for(int i = 0; i < sLen; i++) {
            char c = p[i];
            if(c >= 1 && c <= 127) {
                dataLen++;
            } else if(c > 2047) {
                dataLen += 3;
            } else {
                dataLen += 2;
            }
        }
        return dataLen;
    }

    /**
     * read passes the stream's NLS manager here; this base version ignores it.
     */
    public void setNLSManager(JFieldValueNLSManager mgr) {
    }
}
