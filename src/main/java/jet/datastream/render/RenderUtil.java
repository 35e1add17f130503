/*
 * Reads a typed property (colour, int, boolean, string) of a report object by name for the
 * renders, each by calling the matching CCUtil method, so renders and exporters read properties
 * the same way.
 */
package jet.datastream.render;

import java.awt.Color;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;

/**
 * Typed property reads for renders; they read as the exporters do, through CCUtil.
 */
public class RenderUtil {

	public static Color getColorPropertyByName(JRObjectResult obj, String name) {
		return CCUtil.getColorPropertyByName(obj, name);
	}

	public static int getIntPropertyByName(JRObjectResult obj, String name) {
		return CCUtil.getIntPropertyByName(obj, name);
	}

	public static boolean getBooleanPropertyByName(JRObjectResult obj, String name) {
		return CCUtil.getBooleanPropertyByName(obj, name);
	}

	public static String getStringPropertyByName(JRObjectResult obj, String name) {
		return CCUtil.getStringPropertyByName(obj, name);
	}
}
