/*
 * Keeps one box block spanning the scene and paints the box faces the paper reports as shown as
 * three walls. Faces 0 and 1 become the yz wall, face 3 the floor and faces 4 and 5 the xy wall;
 * face 2, the top, is never drawn. The calls run in the order init, locate, transform, paint.
 * paint also rebuilds the wall outlines that the searchSelected methods hit-test, so those methods
 * answer for the last paint.
 */
package chart.chart3d;

import chart.ChartWall;
import chart.properties.ChartWallProperties;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Description:
 * The walls of a 3-D paper: the box of the scene, whose back faces (as the paper's
 * shown face mask tells) are painted as the xy wall, the yz wall and the floor.
 */
public class Chart3DWalls {
    private Chart3DPaper paper;
    //the box of the scene
    private ChartBlock walls = new ChartBlock();
    private ChartWall wallXY;
    private ChartWall wallYZ;
    private ChartWall wallFloor;
    //projected outlines of the shown walls
    private GeneralPath wallXYPath = new GeneralPath();
    private GeneralPath wallYZPath = new GeneralPath();
    private GeneralPath wallFloorPath = new GeneralPath();

    public Chart3DWalls(Chart3DPaper paper) {
        this.paper = paper;
    }

    /**
     * The three walls share one properties object, and paint reads the patterns and the border
     * from it on every draw.
     */
    public void init() {
        ChartWallProperties properties = paper.getProperties().getWallProperties();
        wallXY = new ChartWall();
        wallXY.setProperties(properties);
        wallYZ = new ChartWall();
        wallYZ.setProperties(properties);
        wallFloor = new ChartWall();
        wallFloor.setProperties(properties);
    }

    public void locate() {
        float[] length = paper.getLength();
        // The box runs from the origin to the paper lengths, the same frame the graph objects
        // build in.
        walls.setBox(0.0F, 0.0F, 0.0F, length[0], length[1], length[2]);
        //the compass must hold the whole scene
        if (paper.getCompass() != null) {
            paper.getCompass().setExtent(length[0], length[1], length[2]);
        }
    }

    public void transform(ChartMatrix matrix) {
        walls.transform(matrix);
    }

    /**
     * Builds the outlines of the walls of the current shown faces.
     */
    private void buildPaths() {
        // Bit f of the mask stands for face f, numbered as in ChartBlock.
        int shown = paper.getShownFace();
        // Resetting first keeps the outlines of faces that turned away in an earlier view out of
        // the hit areas.
        wallXYPath.reset();
        wallYZPath.reset();
        wallFloorPath.reset();
        for (int face = 0; face < ChartBlock.FACES.length; face++) {
            if ((shown & (1 << face)) == 0) {
                continue;
            }
            GeneralPath path = getPath(face);
            // Face 2 has no path, so the top is never hit-tested.
            if (path != null) {
                path.append(walls.getFace(face), false);
            }
        }
    }

    private GeneralPath getPath(int face) {
        switch (face) {
            case 0:
            case 1:
                return wallYZPath;
            case 3:
                return wallFloorPath;
            case 4:
            case 5:
                return wallXYPath;
        }
        return null;
    }

    private ChartWall getWall(int face) {
        switch (face) {
            case 0:
            case 1:
                return wallYZ;
            case 3:
                return wallFloor;
            case 4:
            case 5:
                return wallXY;
        }
        return null;
    }

    public void paint(Graphics2D g) {
        // The outlines are rebuilt before the show-wall check, so wall hits keep working while the
        // walls are hidden.
        buildPaths();
        if (!paper.getProperties().isShowWall()) {
            return;
        }
        int shown = paper.getShownFace();
        // The corners come from the last transform, so transform must come before paint.
        float[][] t = walls.getTVertex();
        for (int face = 0; face < ChartBlock.FACES.length; face++) {
            ChartWall wall = getWall(face);
            if ((shown & (1 << face)) == 0 || wall == null) {
                continue;
            }
            // The face's vertex indices become the wall's projected corners, in the same order.
            int[] f = ChartBlock.FACES[face];
            Point2D.Float[] points = new Point2D.Float[f.length];
            for (int i = 0; i < f.length; i++) {
                points[i] = new Point2D.Float(t[f[i]][0], t[f[i]][1]);
            }
            ChartWallProperties properties = wall.getProperties();
            wall.setPoint(points);
            //the floor takes the second pattern
            wall.setPattern(face == 3 ? properties.getPattern2() : properties.getPattern1());
            wall.setPen(properties.getBorder());
            wall.draw(g);
        }
    }

    public ChartBlock getWalls() {
        return walls;
    }

    public ChartWall getWallXY() {
        return wallXY;
    }

    public ChartWall getWallYZ() {
        return wallYZ;
    }

    public ChartWall getWallFloor() {
        return wallFloor;
    }

    public boolean searchSelectedWallXY(int x, int y) {
        return wallXYPath.contains(x, y);
    }

    public boolean searchSelectedWallYZ(int x, int y) {
        return wallYZPath.contains(x, y);
    }

    public boolean searchSelectedWallFloor(int x, int y) {
        return wallFloorPath.contains(x, y);
    }

    public Shape getWallXYAreaPath() {
        return wallXYPath;
    }

    public Shape getWallYZAreaPath() {
        return wallYZPath;
    }

    public Shape getWallFloorAreaPath() {
        return wallFloorPath;
    }
}
