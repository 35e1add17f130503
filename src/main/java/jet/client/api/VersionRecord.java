/*
 * Carries one repository version as strings plus an optional table of files, set by a constructor
 * and read through getters.
 */
package jet.client.api;

import java.util.Properties;

/**
 * A version of a report, result or catalog in the repository.
 */
public class VersionRecord {
    /**
     * Dates, the version number and the expiry time are kept as the strings given, with no parsing
     * or check.
     */
    private String id, path, permission, date, dateString, versionNumber, expiredTime,
        autoDeleteMethod, resultTypes;
    private Properties files;

    public VersionRecord(String id, String path, String permission, String date, String dateString,
            String versionNumber, String expiredTime, String autoDeleteMethod, String resultTypes) {
        // Delegates with files set to null, so getFiles returns null for records built this way.
        this(id, path, permission, date, dateString, versionNumber, expiredTime, autoDeleteMethod, resultTypes, null);
    }

    public VersionRecord(String id, String path, String permission, String date, String dateString,
            String versionNumber, String expiredTime, String autoDeleteMethod, String resultTypes,
            Properties files) {
        this.id = id;
        this.path = path;
        this.permission = permission;
        this.date = date;
        this.dateString = dateString;
        this.versionNumber = versionNumber;
        this.expiredTime = expiredTime;
        this.autoDeleteMethod = autoDeleteMethod;
        this.resultTypes = resultTypes;
        this.files = files;
    }

    public String getId() { return id; }
    public String getPath() { return path; }
    public String getPermission() { return permission; }
    public String getDate() { return date; }
    public String getDateString() { return dateString; }
    public String getVersionNumber() { return versionNumber; }
    public String getExpiredTime() { return expiredTime; }
    public String getAutoDeleteMethod() { return autoDeleteMethod; }
    public String getResultTypes() { return resultTypes; }
    /**
     * Returns the held Properties itself, or null for records built with the nine-argument
     * constructor.
     */
    public Properties getFiles() { return files; }
}
