/*
 * Holds the 3D view settings with usable defaults: rotation 20, elevation 15, distance 30, height
 * and depth 100, gap 150, no clustering and perspective on. Each setter overwrites one value
 * without any check.
 */
package jet.report.xls;

/**
 * CHART3D: rotation, elevation, distance, height, depth and gap; cluster and perspective flags.
 */
public class Info3D {

    public void setAnRot(short s) {
        anRot = s;
    }

    public void setAnElev(short s) {
        anElev = s;
    }

    public void setPcHeight(short s) {
        pcHeight = s;
    }

    public void setPcDepth(short s) {
        pcDepth = s;
    }

    public void setPcGap(short s) {
        pcGap = s;
    }

    public void setCluster(boolean flag) {
        cluster = flag;
    }

    public void setPerspective(boolean flag) {
        perspective = flag;
    }

    short anRot = 20;
    short anElev = 15;
    short pcDist = 30;
    short pcHeight = 100;
    short pcDepth = 100;
    short pcGap = 150;
    boolean cluster;
    boolean perspective = true;
}
