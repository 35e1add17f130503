/*
 * Feeds ExcelLayoutManager the distinct edge positions of five spans, how many spans share each
 * edge, the spans themselves through a Spliter, and two picture spans. It then checks the cell
 * widths derived from them and where spans and pictures land in those cells. setParameter must
 * come before calculate, and the getters read what calculate produced. Every span key comes from
 * ExcelToolkit.createKey on a start and a length.
 */
package jet.export.excel.type1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;

/**
 * The cells of one axis from the edges of the objects on it.
 */
public class ExcelLayoutManagerTest {

    @Test
    public void edgesBecomeCellsSpansAndPictureAnchors() {
        IntArrayList positions = new IntArrayList();
        IntHashtable counts = new IntHashtable();
        Spliter spliter = new Spliter();
        // spans (0,100), (100,50), (0,150), (150,250) and one ending at 405, 5 past a cut point
        int[][] spans = {{0, 100}, {100, 50}, {0, 150}, {150, 250}, {150, 255}};
        // Each span gives two edges, its start and its start plus length, so (150,255) gives 150
        // and 405.
        for (int i = 0; i < spans.length; i++) {
            for (int e = 0; e < 2; e++) {
                int p = spans[i][0] + e * spans[i][1];
                if (!positions.contains(p))
                    positions.add(p);
                // A negative count is treated as absent, so the first sighting stores 1 and each
                // later one adds 1. Edge 150 ends up counted three times, 0 and 100 twice each.
                counts.put(p, counts.get(p) < 0 ? 1 : counts.get(p) + 1);
            }
            spliter.addPair(ExcelToolkit.createKey(spans[i][0], spans[i][1]));
        }
        ArrayList pictures = new ArrayList();
        long picture = ExcelToolkit.createKey(120, 200);
        long below = ExcelToolkit.createKey(300, 300);
        pictures.add(new Long(picture));
        pictures.add(new Long(below));

        ExcelLayoutManager layout = ExcelLayoutManager.getInstance(1);
        // 405 is nearer to 400 than the minimum size and shared by fewer edges: it is joined
        layout.setParameter(positions, pictures, spliter, counts, 3, 20);
        layout.calculate();
        // the picture reaching past the text adds a cell up to its end
        assertArrayEquals(new int[] {100, 50, 250, 200}, layout.getAlternation());
        // The widths put edges at 0, 100, 150, 400 and 600. Span (0,150) therefore starts in cell
        // 0 and covers 2 cells, and (150,255) starts in cell 2 and covers one, its end at 405
        // joined into 400.
        assertEquals(ExcelToolkit.createKey(0, 2), ((Long) layout.getTemplate().get(ExcelToolkit.createKey(0, 150))).longValue());
        assertEquals(ExcelToolkit.createKey(2, 1), ((Long) layout.getTemplate().get(ExcelToolkit.createKey(150, 255))).longValue());
        ImageLocInfo loc = (ImageLocInfo) layout.getImageTemplate().get(picture);
        // The picture starts at 120, which is 20 into cell 1, a cell 50 wide. Scaled to 1024 parts
        // of that width, 20*1024/50 = 409 after integer division.
        assertEquals(1, loc.getStartCell());
        assertEquals(20 * 1024 / 50, loc.getStartOffset());
        // It ends at 320, which is 170 into cell 2, a cell 250 wide, giving 170*1024/250 = 696.
        assertEquals(2, loc.getEndCell());
        assertEquals(170 * 1024 / 250, loc.getEndOffset());
        loc = (ImageLocInfo) layout.getImageTemplate().get(below);
        // The lower picture spans 300 to 600, so it ends on the right edge of the added last cell.
        assertEquals(3, loc.getEndCell());
    }
}
