/*
 * Carries one repository node's fields, all set by the constructor and read through getters; there
 * are no setters. isCatalog tells a catalog from other node types by comparing the type byte with
 * CATALOG.
 */
package jet.client.api;

import java.util.Date;

/**
 * A node of the server repository.
 */
public class NodeInfo {
    /** Node type of a catalog. */
    public static final byte CATALOG = 2;

    private String url;
    private String name;
    private String desc;
    private boolean share;
    private byte type;
    private boolean self;
    private boolean subnodes;
    private Date modified;
    private boolean dynamic;

    public NodeInfo(String url, String name, String desc, boolean share, byte type, boolean self,
            boolean subnodes, Date modified, boolean dynamic) {
        this.url = url;
        this.name = name;
        this.desc = desc;
        this.share = share;
        this.type = type;
        this.self = self;
        this.subnodes = subnodes;
        this.modified = modified;
        this.dynamic = dynamic;
    }

    /**
     * True only when the type byte is 2; no other type value is named here.
     */
    public boolean isCatalog() {
        return type == CATALOG;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return desc;
    }

    public boolean isShared() {
        return share;
    }

    public byte getType() {
        return type;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean hasSubnodes() {
        return subnodes;
    }

    /**
     * Returns the Date object itself, so changing it changes this node's value.
     */
    public Date getLastModified() {
        return modified;
    }

    public boolean isDynamic() {
        return dynamic;
    }
}
