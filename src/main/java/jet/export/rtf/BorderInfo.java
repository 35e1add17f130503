package jet.export.rtf;

import java.awt.Color;

class BorderInfo{
	int[] I;
	int width;
	Color color;
	public String toString(){
		// I needs at least four entries or this throws.
		return  "["+ I[0] + ','
					+ I[1] + ','
					+ I[2] + ','
					+ I[3] + "] width : "
					+ width +" color : "+ color;
	}
}
