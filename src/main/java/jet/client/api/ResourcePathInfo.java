package jet.client.api;

/**
 * Where a report lies on the server: servlet path, path info, catalog and report.
 */
public class ResourcePathInfo {
    private String servletPath;
    private String pathInfo;
    private String catalog;
    private String report;

    public ResourcePathInfo(String servletPath, String pathInfo, String catalog, String report) {
        this.servletPath = servletPath;
        this.pathInfo = pathInfo;
        this.catalog = catalog;
        this.report = report;
    }

    public String getServletPath() {
        return servletPath;
    }

    public String getPathInfo() {
        return pathInfo;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getReport() {
        return report;
    }
}
