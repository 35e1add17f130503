/*
 * Keeps a font's name, size, bold and italic settings and two flags. It builds an AWT Font whose
 * style combines the BOLD and ITALIC bits and whose pixel size comes from Unit.convertUnitToPixel.
 */
package jet.export.rtf;

import guitools.toolkit.Unit;

import java.awt.Font;

import jet.util.FontSets;

class PropertyInfo {
	Font font;
	String name;
	int size;
	boolean bold;
	boolean italic;
    boolean flag1;
    boolean flag2;
    
    PropertyInfo(String name, int size, boolean b, boolean i, boolean f1, boolean f2)
 	{
 		this.name = name;
 		this.size = size;
 		this.bold = b;
 		this.italic = i;
        this.flag1 = f1;
        this.flag2 = f2;

		int style = 0;
 		if(b){
 			style |= Font.BOLD;	
 		}
 		if(i){
 			style |= Font.ITALIC;
		}
		font = FontSets.getFont(this.name,style,Unit.convertUnitToPixel(this.size));
 	}
}
