package jet.export.rtf;

import java.awt.Color;

class BorderInfo{
	int[] lines;
	int width;
	Color color;
	public String toString(){
		// lines needs at least four entries or this throws.
		return  "["+ lines[0] + ','
					+ lines[1] + ','
					+ lines[2] + ','
					+ lines[3] + "] width : "
					+ width +" color : "+ color;
	}
}
