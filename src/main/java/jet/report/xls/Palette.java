/*
 * Builds the 56-entry BIFF palette record and maps each color the report uses to a palette index.
 * Callers register colors first: a color matching a default entry marks that slot as used, and a
 * new color gets a provisional index past the palette. reducePalette then puts the new colors into
 * unused slots, or, when they do not fit, converts every color to packed
 * hue/brightness/saturation, buckets the colors in a 48x48x48 grid and coarsens the grid axis by
 * axis, merging neighbouring cells until at most 56 remain. Merged colors share one ColorIndex
 * object in colorIndexes, so renumbering it in assignIndexes moves them all. output writes the
 * entries with red and blue exchanged.
 */
package jet.report.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import util.RandomAccessStream;

public class Palette extends Biff implements ColorConstants{
    /**
     * Number of palette entries; entry i is referred to by color index i+8 throughout, so the
     * palette covers indexes 8 to 63.
     */
    public static final int DFCOLORCOUNT = 56;
    /**
     * Cells per axis of the finest grid: components scaled to 0..240 fall into 48 cells of 5 steps
     * each (see quantize).
     */
    public static final int MINCELLSIZE = 48;

    /**
     * Default entries as 0xRRGGBB. Ten of them repeat an earlier entry (0x000080 sits at slots 10
     * and 24, for example), so only 46 distinct colors start in colorIndexes; the constants 46, 10
     * and 18 below follow from that. reducePalette and assignIndexes overwrite entries in place.
     */
    int[] paletteColors = {
    		0x000000,0xFFFFFF,0xFF0000,0x00FF00,0x0000FF,0xFFFF00,0xFF00FF,0x00FFFF,
    		0x800000,0x008000,0x000080,0x808000,0x800080,0x008080,0xC0C0C0,0x808080,
    		0x9999FF,0x993366,0xFFFFCC,0xCCFFFF,0x660066,0xFF8080,0x0066CC,0xCCCCFF,
    		0x000080,0xFF00FF,0xFFFF00,0x00FFFF,0x800080,0x800000,0x008080,0x0000FF,
    		0x00CCFF,0xCCFFFF,0xCCFFCC,0xFFFF99,0x99CCFF,0xFF99CC,0xCC99FF,0xFFCC99,
    		0x3366FF,0x33CCCC,0x99CC00,0xFFCC00,0xFF9900,0xFF6600,0x666699,0x969696,
    		0x003366,0x339966,0x003300,0x333300,0x993300,0x993366,0x333399,0x333333
    };

    /**
     * Default slots whose color is in use and must keep its place; black and white (slots 0 and 1)
     * are marked from the start.
     */
    boolean[] usedSlots = new boolean[DFCOLORCOUNT];
    /**
     * Maps each color (Integer, 0xRRGGBB) to its ColorIndex; after merging, several keys can hold
     * the same ColorIndex object.
     */
    Hashtable colorIndexes = new Hashtable();
    
    /**
     * Working grids used only while reducePalette runs: an occupied cell holds the position of its
     * representative in the color arrays plus the ColorIndex shared by its colors. A null
     * ColorIndex marks an empty cell, because cellColors starts at 0, which is also a valid
     * position.
     */
    int[][][] cellColors;
    ColorIndex[][][] cellIndexes;
	/**
	 * Number of palette entries still needed while merging; each merge lowers it, and the passes
	 * stop once it is at most DFCOLORCOUNT.
	 */
	int numColors;

    public Palette(){
        // 226 = 2 + 56*4, matching the count and the 56 four-byte entries that output writes.
        length = 226;
        // Runs downward so that for a repeated color the lower slot is put last and wins: 0x000080
        // keeps index 18 (slot 10), not 32 (slot 24).
        for(int i=paletteColors.length;--i>=0;){
            colorIndexes.put(new Integer(paletteColors[i]),new ColorIndex(i+8));
        }
        usedSlots[0] = true;
        usedSlots[1] = true;
    }

    public final  int opcode(){
        return 0x92;
    }

    /** 
     * writes the palette record with all DFCOLORCOUNT entries of paletteColors
     */
    public int output(RandomAccessStream xls) throws IOException{
        super.output(xls);
        // The count comes first, then every entry with its red and blue bytes exchanged (see
        // swapBytes).
        writeShort(xls,(short)DFCOLORCOUNT);
        for(int i=0;i<DFCOLORCOUNT;i++)
            writeInt(xls,swapBytes(paletteColors[i]));
        return length+4;
    }

    /** swap the low and the third byte in int, and drop high byte*/
    int swapBytes(int l){
        // Example: 0x123456 becomes 0x563412, so 0xRRGGBB turns into 0xBBGGRR.
        return (l & 0xFF)<<16 | (l & 0xFF00) | (l & 0xFF0000)>>16;
    }

    // convert methods
    public int getColor(int r,int g,int b){
        // Each component is masked to 8 bits, so a value of 256 wraps to 0 rather than spilling
        // into the next byte.
        return (r & 0xFF)<<16 | (g & 0xFF)<<8 | (b & 0xFF)<<0 ;
    }

    public int getRed(int color){
        return (color >> 16) & 0xFF;
    }

    public int getGreen(int color){
        return (color >> 8) & 0xFF;
    }

    public int getBlue(int color){
        return (color >> 0) & 0xFF;
    }

    // packs hue, brightness and saturation (each scaled to 0..240) into one int
    public int rgbToHsb(int color){
        float[] hsb = Color.RGBtoHSB(getRed(color),getGreen(color),getBlue(color),new float[3]);
        // Adding 0.5 rounds to the nearest step instead of truncating, so 159.7 becomes 160, not
        // 159.
        int h = (int)(hsb[0]*240.0F+0.5);
        int s = (int)(hsb[1]*240.0F+0.5);
        int b = (int)(hsb[2]*240.0F+0.5);
        // The middle byte holds brightness and the low byte saturation. Example: pure red 0xFF0000
        // gives h=0, s=240, b=240, packed as 0x00F0F0.
        return (h & 0xFF)<<16 | (b & 0xFF)<<8 | (s & 0xFF)<<0 ;
    }

    /**
     * Same extraction as getRed, getGreen and getBlue; on a packed HSB value these three return
     * hue, brightness and saturation.
     */
    int redOf(int i){
        return (i >> 16) & 0xFF;
    }

    int greenOf(int i){
        return (i >> 8) & 0xFF;
    }

    int blueOf(int i){
        return (i >> 0) & 0xFF;
    }

    /**
     * Inverse of rgbToHsb: hue comes from the high byte, saturation from the low byte and
     * brightness from the middle one, each shifted down half a step before scaling to 0..1, and
     * the alpha byte that Color.HSBtoRGB sets is masked off.
     */
    public int hsbToRgb(int hsb){
        float h = (float)(redOf(hsb)-0.5F)/240.0F;
        float s = (float)(blueOf(hsb)-0.5F)/240.0F;
        float b = (float)(greenOf(hsb)-0.5F)/240.0F;
        return Color.HSBtoRGB(h,s,b) & 0xFFFFFF;
    }

    int indexOf(int color){
        // The color must be registered: for an unknown color get returns null and the field access
        // throws NullPointerException. The value returned reflects any renumbering done by
        // reducePalette.
        return ((ColorIndex)colorIndexes.get(new Integer(color))).index;
    }

    /**
     * put color to palette if not contains, or mark its palette slot as used
     */
    void registerColor(int color){
        Integer key = new Integer(color);
        ColorIndex index = (ColorIndex)colorIndexes.get(key);
        if(index==null){
			// With the 46 distinct defaults in the map, the first new color gets 46+18 = 64, the
			// next 65, and so on, just past the last palette index 63; they become palette entries
			// only when reducePalette runs.
			int nextSlot = colorIndexes.size() + 18;
            colorIndexes.put(new Integer(color&0xFFFFFF),new ColorIndex(nextSlot));
        }else{
            // Only default entries (indexes 8..63) have a slot to mark; added colors hold 64 and
            // up and fail the bound check.
            int slot = index.index-8;
            if(slot<DFCOLORCOUNT){
                usedSlots[slot] = true;
            }
        }
    }

    /**
     * Counts the default slots not marked used; reducePalette hands these slots to new colors or
     * drops their colors.
     */
    int countUnused(){
        int unusedCount = 0;
        for(int i=0;i<DFCOLORCOUNT;i++)
            unusedCount += usedSlots[i] ? 0 : 1;
        return unusedCount;
    }

    /**
     *  this method is used when there are more colors than the palette can hold.
     *  make maping color HSB value to 3 dimension array cube. 
     *  if two colors are mapped to one cell they share one palette entry,
     *  which leads to loss of accuracy
     */
    boolean reducePalette(){
        // Only registerColor adds keys, so a size of 46 or less means no color beyond the defaults
        // was added.
        if(colorIndexes.size()<=46)
            return false;
        // Room for the used default colors (56 - unused) plus the added ones (size - 46). Example:
        // 4 used slots and 60 keys give 60 + 10 - 52 = 18 = 4 + 14.
        Integer[] colors = new Integer[colorIndexes.size()+10-countUnused()];
        int idx = collectColors(colors);
        // idx points at the first added color, which follows the used defaults in colors.
        if(colors.length<=DFCOLORCOUNT){
			// all color can be fit in new palette, so don't need merge, or quantum
            for(int i=0;i<DFCOLORCOUNT;i++){
                // Each unused slot takes the next added color and a fresh ColorIndex; used slots
                // keep theirs, and the unused default colors were already dropped from
                // colorIndexes by collectColors.
                if(usedSlots[i]||idx>=colors.length) continue;
                colorIndexes.put(colors[idx],new ColorIndex(i+8));
                paletteColors[i] = colors[idx++];
            }
            return true;
        }
        // From here on colors are handled as packed HSB (see rgbToHsb), with intColors[i] matching
        // colors[i].
        int[] intColors = new int[colors.length];
        for(int i=0;i<colors.length;i++)
            intColors[i] = rgbToHsb(colors[i]);
        numColors = intColors.length;
        //three dimension allocated as palette
        cellColors = new int[MINCELLSIZE][MINCELLSIZE][MINCELLSIZE];
        cellIndexes = new ColorIndex[MINCELLSIZE][MINCELLSIZE][MINCELLSIZE];

        // Each stage coarsens one axis of the grid the previous stage left and reports whether the
        // count now fits; the first one that does leads to assignIndexes. Traced through the
        // calls, the grid goes from 48x48x48 to 48x48x24, 48x48x12, 48x48x6, 48x24x6, 48x12x6,
        // 48x12x3, 48x6x3, 48x6x2, 48x4x2, and then along the first axis to 28, 14 and 7.
        if(mergeClosest(intColors,colors))
            assignIndexes(intColors);
        else if(mergeGrid(intColors,1,(int)Math.pow(2,1),colors))
            assignIndexes(intColors);
        else if(mergeGrid(intColors,1,(int)Math.pow(2,2),colors))
            assignIndexes(intColors);
        else if(mergeGrid(intColors,1,(int)Math.pow(2,3),colors))
            assignIndexes(intColors);
        else if(mergePairsDim2(intColors,(int)Math.pow(2,1),(int)Math.pow(2,3),colors))
            assignIndexes(intColors);
        else if(mergePairsDim2(intColors,(int)Math.pow(2,2),(int)Math.pow(2,3),colors))
            assignIndexes(intColors);
        else if(mergeGrid(intColors,4,16,colors))
            assignIndexes(intColors);
        else if(mergePairsDim2(intColors,8,16,colors))
            assignIndexes(intColors);
        else if(mergeSpecial(intColors,colors))
        	assignIndexes(intColors);
        else if(mergeQuads(intColors,colors) )
            assignIndexes(intColors);
        else if(mergeAll(intColors,colors))
            assignIndexes(intColors);
        return true;
    }

    /** collect the used palette colors followed by the other registered colors,
     *  returns the count of the used palette colors */
    int collectColors(Integer[] colors){
		int idx = 0;
        for(int i=0;i<DFCOLORCOUNT;i++){
            if(usedSlots[i]){
                colors[idx++] = new Integer(paletteColors[i]);
            }
            // Every default color, used or not, leaves the map here, so the enumeration below
            // yields only the added colors.
            colorIndexes.remove(new Integer(paletteColors[i]));
        }
        int dIndex = idx;
		// collect the remaining colors, from dIndex on
        for(Enumeration enums = colorIndexes.keys();enums.hasMoreElements();)
            colors[idx++] = (Integer)enums.nextElement();
        // put the used palette colors back
        for(int i=0;i<DFCOLORCOUNT;i++)
            if(usedSlots[i])
               colorIndexes.put(new Integer(paletteColors[i]),new ColorIndex(i+8));
        return dIndex;
    }

    /**
     * First stage: puts every color into its grid cell and merges colors landing in the same cell.
     * The first color in a cell stays its representative and moves to the cell centre; each later
     * one is repointed to the first one's ColorIndex.
     */
    boolean mergeClosest(int[] colors,Integer[] origin){
		 // merge colors that fall into the same cell
        int[] cellhsb = new int[3];
        for(int i=0;i<colors.length;i++){
            int color = colors[i];
            quantize(color,cellhsb);
            int h = cellhsb[0];
            int s = cellhsb[1];
            int b = cellhsb[2];
            int fstColor = cellColors[h][s][b];
            ColorIndex indx = cellIndexes[h][s][b];
            // Empty cell: this color becomes its representative.
            if(indx==null){
               cellColors[h][s][b] = i;
               cellIndexes[h][s][b] = (ColorIndex)colorIndexes.get(origin[i]);
            }else{
                // Cell centre on each axis: cell 32 gives 65*5/2 = 162, the middle of the range
                // 160..164.
                colors[fstColor] = getColor((h*2+1)*5/2, (s*2+1)*5/2, (b*2+1)*5/2);
                repoint(origin[i],indx);
				--numColors;
            }
        }
        return (numColors<=DFCOLORCOUNT);
    }

    /**
     * Maps each 0..240 component to a cell 0..47 by dividing by 5; 240 would give 48, one past the
     * end, so it goes to 47, which thus covers 235..240. Entry 1 comes from the middle byte
     * (brightness) and entry 2 from the low byte (saturation).
     */
    void quantize(int hsb, int[] cellhsb){
        cellhsb[0] = redOf(hsb)==240 ? MINCELLSIZE-1 : redOf(hsb)/5;
        cellhsb[1] = greenOf(hsb)==240 ? MINCELLSIZE-1 : greenOf(hsb)/5;
        cellhsb[2] = blueOf(hsb)==240 ? MINCELLSIZE-1 : blueOf(hsb)/5;
    }

    /**
     * Halves the third axis by merging cells b and b+1 into b/2; the current third axis must have
     * 96/threeAndFive cells and the second at least 48/half. For example, threeAndFive 4 pairs 24
     * cells into 12.
     */
    boolean mergeGrid(int[] colors,int half,int threeAndFive,Integer[] origin){
        int[][][] nCellColors = new int[MINCELLSIZE][MINCELLSIZE/half][MINCELLSIZE/threeAndFive];
        ColorIndex[][][] nCellIndexes = new ColorIndex[MINCELLSIZE][MINCELLSIZE/half][MINCELLSIZE/threeAndFive];
        for(int h=0;h<MINCELLSIZE;h++){
            for(int s=0;s<MINCELLSIZE/half;s++){
                for(int b=0;b<MINCELLSIZE*2/threeAndFive;b+=2){
                    ColorIndex icell1 = cellIndexes[h][s][b];
                    ColorIndex icell2 = cellIndexes[h][s][b+1];
                    int cell1 = cellColors[h][s][b];
                    int cell2 = cellColors[h][s][b+1];
                    // Both occupied: the second color joins the first's ColorIndex, and the pair
                    // counts as one entry less.
                    if(icell1!=null && icell2!=null){
                        nCellColors[h][s][b/2] = cell1;
                        nCellIndexes[h][s][b/2] = icell1;
                        // The merge is also written into the current grid, so if the pass stops
                        // early that grid is still complete for assignIndexes, and the partly
                        // filled new grid is discarded below.
                        cellColors[h][s][b] = cell1;
                        cellIndexes[h][s][b] = icell1;
                        cellIndexes[h][s][b+1] = null;
                        // Centre of the merged range: with threeAndFive 2 and b 0, cells 0 and 1
                        // cover 0..9, so the third component becomes 1*5*2/2 = 5.
                        colors[cell1] = getColor((h*2+1)*5/2, (s*2+1)*5*half/2, (b+1)*5*threeAndFive/2);
                        repoint(origin[cell2],icell1);
						--numColors;
                        // Leaves only the innermost loop; the outer loops keep going and may merge
                        // more pairs.
                        if(numColors<=DFCOLORCOUNT) break;
                    }else if(icell1==null && icell2!=null){
                        nCellColors[h][s][b/2] = cell2;
                        nCellIndexes[h][s][b/2] = icell2;
                    }else{
                        nCellColors[h][s][b/2] = cell1;
                        nCellIndexes[h][s][b/2] = icell1;
                    }
                }
            }
        }
        // The new grid is taken only when the pass has not brought the count within the palette;
        // otherwise the current grid already holds every merge.
        if(numColors>DFCOLORCOUNT){
            cellColors = nCellColors;
            cellIndexes = nCellIndexes;
        }
        return (numColors<=DFCOLORCOUNT);
    }
    
    /**
     * Reduces a third axis of three cells to two: cells 0 and 1 merge into 0, and cell 2 moves to
     * 1. A merged color gets third component 80, the middle of 0..159 when 0..240 is split in
     * three, and second component (2s+1)*20, the centre of one of six 40-wide cells.
     */
    boolean mergeSpecial(int[] colors,Integer[] origin){
        int[][][] nCellColors = new int[MINCELLSIZE][MINCELLSIZE/8][2];
        ColorIndex[][][] nCellIndexes = new ColorIndex[MINCELLSIZE][MINCELLSIZE/8][2];
        for(int h=0;h<MINCELLSIZE;h++){
           for(int s=0;s<MINCELLSIZE/8;s++){
                   int cell1 = cellColors[h][s][0];
                   int cell2 = cellColors[h][s][1];
                   ColorIndex icell1 = cellIndexes[h][s][0];
                   ColorIndex icell2 = cellIndexes[h][s][1];

                   if(icell1!=null && icell2!=null){
                       nCellColors[h][s][0] = cell1;
                       nCellIndexes[h][s][0] = icell1;
                       cellColors[h][s][0] = cell1;
                       cellIndexes[h][s][0] = icell1;
                       cellIndexes[h][s][1] = null;
                       colors[cell1] = getColor((h*2+1)*5/2, (s*2+1)*5*8/2, 10*8);
                       repoint(origin[cell2],icell1);
					   --numColors;
                       // Leaves the s loop only; later h values are still visited.
                       if(numColors<=DFCOLORCOUNT) break;
                   }else if(icell1==null && icell2!=null){
                       nCellColors[h][s][0] = cell2;
                       nCellIndexes[h][s][0] = icell2;
                   }else{
                       nCellColors[h][s][0] = cell1;
                       nCellIndexes[h][s][0] = icell1;
                   }
                   nCellColors[h][s][1] = cellColors[h][s][2];
                   nCellIndexes[h][s][1] = cellIndexes[h][s][2];
            }
        }
        if(numColors>DFCOLORCOUNT){
            cellColors = nCellColors;
            cellIndexes = nCellIndexes;
        }
        return (numColors<=DFCOLORCOUNT);
    }
    
    /**
     * Works like mergeGrid but pairs cells s and s+1 of the second axis into s/2. The current
     * second axis must have 96/half cells and the third 48/threeAndFive; the calls with (2,8),
     * (4,8) and (8,16) take the second axis from 48 to 24, then 12, then 6.
     */
    boolean mergePairsDim2(int[] colors,int half,int threeAndFive,Integer[] origin){
        int[][][] nCellColors = new int[MINCELLSIZE][MINCELLSIZE/half][MINCELLSIZE/threeAndFive];
        ColorIndex[][][] nCellIndexes = new ColorIndex[MINCELLSIZE][MINCELLSIZE/half][MINCELLSIZE/threeAndFive];
        for(int h=0;h<MINCELLSIZE;h++){
            for(int b=0;b<MINCELLSIZE/threeAndFive;b++){
                for(int s=0;s<MINCELLSIZE*2/half;s+=2){
                    ColorIndex icell1 = cellIndexes[h][s][b];
                    ColorIndex icell2 = cellIndexes[h][s+1][b];
                    int cell1 = cellColors[h][s][b];
                    int cell2 = cellColors[h][s+1][b];
                    if(icell1!=null && icell2!=null){
                        nCellColors[h][s/2][b] = cell1;
                        nCellIndexes[h][s/2][b] = icell1;
                        cellColors[h][s][b] = cell1;
                        cellIndexes[h][s][b] = icell1;
                        cellIndexes[h][s+1][b] = null;
                        // Middle of the merged pair on the second axis, e.g. half 2 and s 0 give
                        // 1*5*2/2 = 5; with threeAndFive 8, b 0 gives a third component of 20.
                        colors[cell1] = getColor((h*2+1)*5/2, (s+1)*5*half/2, (b*2+1)*5*threeAndFive/2);
                        repoint(origin[cell2],icell1);
						--numColors;
                        if(numColors<=DFCOLORCOUNT) break;
                    }else if(icell1==null && icell2!=null){
                        nCellColors[h][s/2][b] = cell2;
                        nCellIndexes[h][s/2][b] = icell2;
                    }else{
                        nCellColors[h][s/2][b] = cell1;
                        nCellIndexes[h][s/2][b] = icell1;
                    }
                }
            }
        }
        if(numColors>DFCOLORCOUNT){
            cellColors = nCellColors;
            cellIndexes = nCellIndexes;
        }
        return (numColors<=DFCOLORCOUNT);
    }

    // merge pairs of cells in the second dimension
    boolean mergeQuads(int[] colors,Integer[] origin){
        // 48/10 = 4 cells: of the six on the second axis, cell 0 is kept, 1 and 2 become 1, 3 and
        // 4 become 2, and 5 moves to 3; the third axis stays at 2.
        int[][][] nCellColors = new int[MINCELLSIZE][MINCELLSIZE/10][2];
        ColorIndex[][][] nCellIndexes = new ColorIndex[MINCELLSIZE][MINCELLSIZE/10][2];
        for(int h=0;h<MINCELLSIZE;h++){
            for(int b=0;b<2;b++){
                nCellColors[h][0][b] = cellColors[h][0][b];
                nCellIndexes[h][0][b] = cellIndexes[h][0][b];
                for(int s=0;s<2;s++){
                    int cell1 = cellColors[h][1+s*2][b];
                    int cell2 = cellColors[h][2+s*2][b];
                    ColorIndex icell1 = cellIndexes[h][1+s*2][b];
                    ColorIndex icell2 = cellIndexes[h][2+s*2][b];

                    if(icell1!=null && icell2!=null){
                        nCellColors[h][1+s][b] = cell1;
                        nCellIndexes[h][1+s][b] = icell1;
                        cellColors[h][1+s*2][b] = cell1;
                        cellIndexes[h][1+s*2][b] = icell1;
                        cellIndexes[h][2+s*2][b] = null;
                        // Second component is (s+1)*80, so 80 or 160; the third is the average of
                        // the two colors' low bytes, e.g. 40 and 100 give 70.
                        colors[cell1] = getColor((h*2+1)*5/2, (s*2+2)*8*10/2, ((colors[cell1]&0xFF) + (colors[cell2]&0xFF))/2);
                        repoint(origin[cell2],icell1);
						--numColors;
                        // Leaves the s loop only; cell 5 is still copied and the other h and b
                        // values visited.
                        if(numColors<=DFCOLORCOUNT) break;
                    }else if(icell1==null && icell2!=null){
                        nCellColors[h][1+s][b] = cell2;
                        nCellIndexes[h][1+s][b] = icell2;
                    }else{
                        nCellColors[h][1+s][b] = cell1;
                        nCellIndexes[h][1+s][b] = icell1;
                    }
                }
                nCellColors[h][3][b] = cellColors[h][5][b];
                nCellIndexes[h][3][b] = cellIndexes[h][5][b];
            }
        }
        if(numColors>DFCOLORCOUNT){
            cellColors = nCellColors;
            cellIndexes = nCellIndexes;
        }
        return (numColors<=DFCOLORCOUNT);
    }

    // merge cells along the first dimension in up to three passes
    boolean mergeAll(int[] colors,Integer[] origin){
        // First pass over the first axis, 48 cells to 28, keeping the second (4) and third (2)
        // axes. In this method s indexes the first axis, h the second and b the third.
        int[][][] nCellColors = new int[28][MINCELLSIZE/10][2];
        ColorIndex[][][] nCellIndexes = new ColorIndex[28][MINCELLSIZE/10][2];
        for(int h=0;h<MINCELLSIZE/10;h++){
            for(int b=0;b<2;b++){
                // Cells 0 and 1 become 0; a true result means the count now fits, and the break
                // leaves the b loop for this h.
                if(mergeRun(colors,nCellColors,nCellIndexes,origin,0,0,h,b,5)) break;
                for(int s=2;s<4;s++){
                    // Cells 2 and 3 are copied unchanged to 1 and 2.
                    nCellColors[s-1][h][b] = cellColors[s][h][b];
                    nCellIndexes[s-1][h][b] = cellIndexes[s][h][b];
                }
                // Cells 4 and 5 become 3, and 6..9 then move to 4..7.
                if(mergeRun(colors,nCellColors,nCellIndexes,origin,4,3,h,b,25)) break;
                for(int s=6;s<10;s++){
                    nCellColors[s-2][h][b] = cellColors[s][h][b];
                    nCellIndexes[s-2][h][b] = cellIndexes[s][h][b];
                }

				int ms = 8;
                for(int s=0;s<MINCELLSIZE/10;s++){
                    // Cells 10..21 merge in threes into 8..11; nr 1 puts the first component at
                    // the middle of the three, e.g. cells 10..12 (values 50..64) give 57.
                    if(mergeTriple(colors,nCellColors,nCellIndexes,origin,10+s*3,ms+s,h,b,1))
						break;
				}

                // Cells 22..25 are copied to 12..15, then 26..37 merge in threes into 16..19.
                for(int s=22;s<26;s++){
                    nCellColors[s-10][h][b] = cellColors[s][h][b];
                    nCellIndexes[s-10][h][b] = cellIndexes[s][h][b];
                }
				ms = 16;
                for(int s=0;s<MINCELLSIZE/10;s++){
                    if(mergeTriple(colors,nCellColors,nCellIndexes,origin,26+s*3,ms+s,h,b,1))
						break;
				}

                // Cells 38..43 are copied to 20..25.
                for(int s=38;s<44;s++){
                    nCellColors[s-18][h][b] = cellColors[s][h][b];
                    nCellIndexes[s-18][h][b] = cellIndexes[s][h][b];
                }
				ms = 26;
                for(int s=0;s<2;s++){
                    // Cells 44 and 45 become 26 with first component 225; 46 and 47 become 27 with
                    // 235.
                    if(mergeRun(colors,nCellColors,nCellIndexes,origin,44+s*2,ms+s,h,b,(45+2*s)*5)) break;
                }
            }
        }

        // Second pass: the 28 cells are paired into 14, each merged pair taking the given nr as
        // its first component.
        if(numColors>DFCOLORCOUNT){
            cellColors = nCellColors;
            cellIndexes = nCellIndexes;
            nCellColors = new int[14][MINCELLSIZE/10][2];
            nCellIndexes = new ColorIndex[14][MINCELLSIZE/10][2];
            for(int h=0;h<MINCELLSIZE/10;h++){
                for(int b=0;b<2;b++){
                    if(mergeRun(colors,nCellColors,nCellIndexes,origin,0,0,h,b,10)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,2,1,h,b,20)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,4,2,h,b,35)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,6,3,h,b,45)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,8,4,h,b,65)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,10,5,h,b,95)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,12,6,h,b,115)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,14,7,h,b,125)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,16,8,h,b,145)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,18,9,h,b,175)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,20,10,h,b,195)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,22,11,h,b,205)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,24,12,h,b,215)
                            || mergeRun(colors,nCellColors,nCellIndexes,origin,26,13,h,b,210))
						break;
                }
            }
        }

        if(numColors>DFCOLORCOUNT){
            cellColors = nCellColors;
            cellIndexes = nCellIndexes;
            // Third pass: the 14 cells are paired into 7.
            int[][][] nCellColors1 = new int[7][MINCELLSIZE/10][2];
            ColorIndex[][][] nCellIndexes1 = new ColorIndex[7][MINCELLSIZE/10][2];
            for(int h=0;h<MINCELLSIZE/10;h++){
                for(int b=0;b<2;b++){
                    if(mergeRun(colors,nCellColors1,nCellIndexes1,origin,0,0,h,b,15)
                            || mergeRun(colors,nCellColors1,nCellIndexes1,origin,2,1,h,b,40)
                            || mergeRun(colors,nCellColors1,nCellIndexes1,origin,4,2,h,b,80)
                            || mergeRun(colors,nCellColors1,nCellIndexes1,origin,6,3,h,b,120)
                            || mergeRun(colors,nCellColors1,nCellIndexes1,origin,8,4,h,b,160)
                            || mergeRun(colors,nCellColors1,nCellIndexes1,origin,10,5,h,b,200)
                            || mergeRun(colors,nCellColors1,nCellIndexes1,origin,12,6,h,b,220))
						break;
                }
            }
            // as in the passes before, a grid left partly filled by an early stop is not taken
            if(numColors>DFCOLORCOUNT){
                cellColors = nCellColors1;
                cellIndexes = nCellIndexes1;
            }
        }
        return (numColors<=DFCOLORCOUNT);
    }

    // merge two neighbouring cells along the first dimension into cell ns
    boolean mergeRun(int[] colors,int[][][] nCellColors,ColorIndex[][][] nCellIndexes,Integer[] origin,
                int s,int ns,int h,int b,int nr){
        int cell1 = cellColors[s][h][b];
        int cell2 = cellColors[s+1][h][b];
        ColorIndex icell1 = cellIndexes[s][h][b];
        ColorIndex icell2 = cellIndexes[s+1][h][b];

        // Same three cases as mergeGrid. The merged color gets first component nr, the centre of
        // one of four 60-wide cells (30, 90, 150 or 210) as second, and the centre of one of two
        // 120-wide cells (60 or 180) as third.
        if(icell1!=null && icell2!=null){
            nCellColors[ns][h][b] = cell1;
            nCellIndexes[ns][h][b] = icell1;
            cellColors[s][h][b] = cell1;
            cellIndexes[s][h][b] = icell1;
            cellIndexes[s+1][h][b] = null;
            colors[cell1] = getColor(nr, (h*2+1)*60/2, (b*2+1)*120/2);
            repoint(origin[cell2],icell1);
            --numColors;
        }else if(icell1==null && icell2!=null){
            nCellColors[ns][h][b] = cell2;
            nCellIndexes[ns][h][b] = icell2;
        }else{
            nCellColors[ns][h][b] = cell1;
            nCellIndexes[ns][h][b] = icell1;
        }
        // Never stops by itself; callers check the result and break.
        return (numColors<=DFCOLORCOUNT);
    }

    // merge three neighbouring cells along the first dimension into cell ns
    boolean mergeTriple(int[] colors,int[][][] nCellColors,ColorIndex[][][] nCellIndexes,Integer[] origin,
                int s,int ns,int h,int b,int nr){
        int cell1 = cellColors[s][h][b];
        int cell2 = cellColors[s+1][h][b];
        int cell3 = cellColors[s+2][h][b];
        ColorIndex icell1 = cellIndexes[s][h][b];
        ColorIndex icell2 = cellIndexes[s+1][h][b];
        ColorIndex icell3 = cellIndexes[s+2][h][b];

        // All three occupied: both others join the first, saving two entries. The first component
        // is the middle of the three, e.g. s 13 gives 29*5/2 = 72 for cells spanning 65..79.
        if(icell1!=null && icell2!=null && icell3!=null){
            nCellColors[ns][h][b] = cell1;
            nCellIndexes[ns][h][b] = icell1;
            cellColors[s][h][b] = cell1;
            cellIndexes[s][h][b] = icell1;
            cellIndexes[s+1][h][b] = null;
            cellIndexes[s+2][h][b] = null;
            colors[cell1] = getColor((s*2+3)*5*nr/2, (h*2+1)*60/2, (b*2+1)*120/2);
            repoint(origin[cell2],icell1);
            repoint(origin[cell3],icell1);
            numColors-=2;
        }else if(icell1==null && icell2!=null && icell3!=null){
            nCellColors[ns][h][b] = cell2;
            nCellIndexes[ns][h][b] = icell2;
            cellColors[s+1][h][b] = cell2;
            cellIndexes[s+1][h][b] = icell2;
            cellIndexes[s+2][h][b] = null;
            colors[cell2] = getColor((s+2)*5*nr, (h*2+1)*60/2, (b*2+1)*120/2);
            repoint(origin[cell3],icell2);
            numColors--;
        }else if(icell1!=null && icell2!=null && icell3==null){
            nCellColors[ns][h][b] = cell1;
            nCellIndexes[ns][h][b] = icell1;
            cellColors[s][h][b] = cell1;
            cellIndexes[s][h][b] = icell1;
            cellIndexes[s+1][h][b] = null;
            // Cells s and s+1 only: first component (s+1)*5, e.g. s 10 gives 55, the middle of
            // 50..59.
            colors[cell1] = getColor((s+1)*5*nr, (h*2+1)*60/2, (b*2+1)*120/2);
            repoint(origin[cell2],icell1);
            numColors--;
        }else if(icell1!=null && icell2==null && icell3!=null){
            nCellColors[ns][h][b] = cell1;
            nCellIndexes[ns][h][b] = icell1;
            cellColors[s][h][b] = cell1;
            cellIndexes[s][h][b] = icell1;
            cellIndexes[s+2][h][b] = null;
            colors[cell1] = getColor((s*2+3)*5*nr/2, (h*2+1)*60/2, (b*2+1)*120/2);
            repoint(origin[cell3],icell1);
            numColors--;
        }else if(icell1!=null && icell2==null && icell3==null){
            nCellColors[ns][h][b] = cell1;
            nCellIndexes[ns][h][b] = icell1;
        }else if(icell1==null && icell2!=null && icell3==null){
            nCellColors[ns][h][b] = cell2;
            nCellIndexes[ns][h][b] = icell2;
        }else if(icell1==null && icell2==null && icell3!=null){
            nCellColors[ns][h][b] = cell3;
            nCellIndexes[ns][h][b] = icell3;
        }
        return (numColors<=DFCOLORCOUNT);
    }

    /**
     * Gives each occupied cell of the final grid the next palette slot, counting up from 0 while
     * walking from the highest cell down, and writes the representative back as RGB. Every merged
     * color shares its cell's ColorIndex, so setting index here renumbers all of them at once.
     * Each unit taken off numColors removes one occupied cell, so at most 56 cells remain and idx
     * stays within the palette.
     */
    void assignIndexes(int[] colors){
        int idx = 0;
        for(int h=cellColors.length;--h>=0;){
            for(int s=cellColors[h].length;--s>=0;){
                for(int b=cellColors[h][s].length;--b>=0;){
                    ColorIndex icell = cellIndexes[h][s][b];
                    if(icell==null) continue;
                    paletteColors[idx] = hsbToRgb(colors[cellColors[h][s][b]]);
                    icell.index = idx++ + 8 ;
                }
            }
        }
        // The grids are released; each reducePalette run allocates new ones.
        cellColors = null;
        cellIndexes = null;
    }

    /**
     * Points the color, and every color merged into it before, at the entry it is merged into.
     */
    void repoint(Integer color, ColorIndex to){
        // Hashtable holds no null values, so if color is not a key nothing below matches and
        // nothing changes.
        Object from = colorIndexes.get(color);
        for(Enumeration e = colorIndexes.keys();e.hasMoreElements();){
            Object key = e.nextElement();
            // Compared by identity, so only keys holding that very ColorIndex object move; colors
            // merged into color earlier hold it too and follow along.
            if(colorIndexes.get(key)==from)
                colorIndexes.put(key,to);
        }
    }
}
