/*
 * Carries the properties of one repository node: text fields, archive and sharing flags, a version
 * limit and three permission tables. All are set by the constructor and read through getters;
 * there are no setters.
 */
package jet.client.api;

import java.util.Properties;

/**
 * The properties of a repository node.
 */
public class NodeProp {
    private String report, nodeType, desc, realPath, linkedCatalog, inheritedLinkedCatalog;
    private boolean archivePolicy, archiveNewVersion, definePermission, share, dynamicResource,
        linkedCatalogEnabled, useInherited;
    private int maxVersion;
    /**
     * The permission tables are kept as passed in, not copied, and are null if the caller passes
     * null.
     */
    private Properties userPermission, rolePermission, groupPermission;

    /**
     * Takes seventeen positional parameters, many of them adjacent booleans. Callers must keep
     * this order, since swapped booleans still compile and land in the wrong fields.
     */
    public NodeProp(String report, String nodeType, String desc, String realPath, boolean archivePolicy,
            boolean archiveNewVersion, int maxVersion, boolean definePermission, Properties userPermission,
            Properties rolePermission, Properties groupPermission, boolean share, boolean dynamicResource,
            boolean linkedCatalogEnabled, boolean useInherited, String linkedCatalog, String inheritedLinkedCatalog) {
        this.report = report;
        this.nodeType = nodeType;
        this.desc = desc;
        this.realPath = realPath;
        this.archivePolicy = archivePolicy;
        this.archiveNewVersion = archiveNewVersion;
        this.maxVersion = maxVersion;
        this.definePermission = definePermission;
        this.userPermission = userPermission;
        this.rolePermission = rolePermission;
        this.groupPermission = groupPermission;
        this.share = share;
        this.dynamicResource = dynamicResource;
        this.linkedCatalogEnabled = linkedCatalogEnabled;
        this.useInherited = useInherited;
        this.linkedCatalog = linkedCatalog;
        this.inheritedLinkedCatalog = inheritedLinkedCatalog;
    }

    public String getReport() { return report; }
    public String getNodeType() { return nodeType; }
    public String getDescription() { return desc; }
    public String getRealPath() { return realPath; }
    public boolean isArchivePolicyEnabled() { return archivePolicy; }
    public boolean isArchiveNewVersion() { return archiveNewVersion; }
    public int getMaxVersion() { return maxVersion; }
    public boolean isDefinePermission() { return definePermission; }
    /**
     * Returns the held Properties; edits to it change this object, as do edits by whoever passed
     * it in.
     */
    public Properties getUserPermission() { return userPermission; }
    public Properties getRolePermission() { return rolePermission; }
    public Properties getGroupPermission() { return groupPermission; }
    public boolean isShared() { return share; }
    public boolean isDynamicResourceEnabled() { return dynamicResource; }
    public boolean isLinkedCatalogEnabled() { return linkedCatalogEnabled; }
    public boolean isUseInherited() { return useInherited; }
    public String getLinkedCatalog() { return linkedCatalog; }
    public String getInheritedLinkedCatalog() { return inheritedLinkedCatalog; }
}
