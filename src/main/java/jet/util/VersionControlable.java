/*
 * Declares version number constants for the PJF and RSD formats, and the methods a versioned
 * object implements to read and set its version, either as one int or as major and minor parts.
 */
package jet.util;

public interface VersionControlable
{
    /**
     * PJF_VER_NO and RSD_VER_NO equal their V8_2 constants.
     */
    public static final int PJF_VER_NO = 262176;
    public static final int PJF_V8_2_VER_NO = 262176;
    public static final int PJF_V8_1_VER_NO = 262160;
    public static final int PJF_V8_VER_NO = 262145;
    public static final int PJF_V7_VER_NO = 131102;
    public static final int RSD_VER_NO = 131329;
    public static final int RSD_V8_2_VER_NO = 131329;
    public static final int RSD_V8_VER_NO = 131073;
    public static final int RSD_V730_VER_NO = 65549;

    public abstract int getMajorVersion();
    public abstract int getMinorVersion();
    public abstract void setVersion(int version);
    public abstract int getVersion();
}
