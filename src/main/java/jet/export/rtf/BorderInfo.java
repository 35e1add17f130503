package jet.export.rtf;

import java.awt.Color;

class BorderInfo{
	int[] coords;
	int width;
	Color color;
	public String toString(){
		// coords needs at least four entries or this throws.
		return  "["+ coords[0] + ','
					+ coords[1] + ','
					+ coords[2] + ','
					+ coords[3] + "] width : "
					+ width +" color : "+ color;
	}
}
