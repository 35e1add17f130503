package jet.export.excel.type1;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.report.xls.GlobalWorksheet;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

/**
 * Excel color class.
 * 
 */
public class ExcelColor
{
	/**
	 * Shared result buffer of font, background and border colors. Every getter writes into this
	 * same array and returns it, so a caller must use the result before the next call.
	 */
	private int[] colors;

	private GlobalWorksheet gws;
	private String encoding;

	public ExcelColor(GlobalWorksheet gws, String encoding) {
		this.gws = gws;
		this.encoding = encoding;
		this.colors = new int[3];
	}

	public GlobalWorksheet getGws() {
		return gws;
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Get the color information for the given field.
	 * 
	 * @param field
	 *            the field to get color info for.
	 */
	public int[] getFieldColor(DSField field) {
		Color foregroundColor = (Color) CCUtil.getColorPropertyByName(field,
				"Foreground");
		Color backgroundColor = (Color) CCUtil.getColorPropertyByName(field,
				"Background");
		Color borderColor = (Color) CCUtil.getColorPropertyByName(field,
				"BorderColor");

		// A missing foreground falls back to black, so the font slot never holds the no-color
		// marker.
		if (foregroundColor == null)
			foregroundColor = Color.black;

		// set field font color
		colors[0] = ExcelColor.calculateColor(foregroundColor);
		// if field's background color is not set, should get its parent's
		// background color
		// and process the null condition
		if (backgroundColor == null) {
			// Crosstab fields and fields without a parent skip this lookup, because
			// getCrosstabFieldColor does its own. The search climbs at most two levels: the
			// parent, then the grandparent.
			if (!((field instanceof DSCTField) || field.getParent() == null)) {
				Containable parent = field.getParent();
				if (parent instanceof DSContainer) {
					backgroundColor = (Color) CCUtil.getColorPropertyByName(
							(DSContainer) parent, "Background");
					if (backgroundColor == null) {
						Containable ancestor = ((DSContainer) parent)
								.getParent();
						if (!(ancestor == null || !(ancestor instanceof DSContainer)))
							backgroundColor = (Color) CCUtil
									.getColorPropertyByName(
											(DSContainer) ancestor,
											"Background");
					}
				}
			}
		}

		// set field background color
		if (backgroundColor != null) {
			colors[1] = ExcelColor.calculateColor(backgroundColor);
		} else {
			// no background color
			colors[1] = 0xFFFFFFFF;
		}

		if (borderColor == null) {
			// 0xFFFFFFFF marks "no color". calculateColor keeps only 24 bits, so a real color can
			// never equal it, and registerColor skips it.
			colors[2] = 0xFFFFFFFF;
		} else {
			colors[2] = ExcelColor.calculateColor(borderColor);
		}
		return colors;

	}

	/**
	 * Get the color information on the given shape with the specified type
	 * 
	 * @param shape
	 *            the shape to get color info for.
	 */
	public int[] getShapeColor(DSShape shape, int type) {
		Color borderColor = null;
		Color backgroundColor = null;

		colors[0] = 0xFFFFFFFF;
		// A line has no fill, and its LineColor goes into the border slot.
		if (type != 22) {// SHAPE_LINE
			borderColor = (Color) CCUtil.getColorPropertyByName(shape,
					"BorderColor");
			backgroundColor = (Color) CCUtil.getColorPropertyByName(shape,
					"Background");
		} else {
			borderColor = (Color) CCUtil.getColorPropertyByName(shape,
					"LineColor");
		}

		// set field backgroundColor
		if (backgroundColor != null) {
			colors[1] = ExcelColor.calculateColor(backgroundColor);
		} else {
			colors[1] = 0xFFFFFFFF;
		}

		if (borderColor != null) {
			colors[2] = ExcelColor.calculateColor(borderColor);
		} else {
			colors[2] = 0xFFFFFFFF;
		}

		return colors;
	}

	/**
	 * Get the color information on the given paragraph text object.
	 * 
	 * @param paraText
	 *            the paragraph text object to get color for.
	 */
	public int[] getParaTextColor(JRVisiableResult paraText) {
		colors[2] = 0xFFFFFFFF;
		if (paraText instanceof DSParagraphText) {
			// fgColor must not be null, since calculateColor calls getRGB on it.
			Color fgColor = (Color) paraText.getPropertyByName("Foreground")
					.getObject();
			Color bgColor = (Color) paraText.getPropertyByName("Background")
					.getObject();

			// set field font color
			colors[0] = ExcelColor.calculateColor(fgColor);

			// set field background color
			if (bgColor != null)
				colors[1] = ExcelColor.calculateColor(bgColor);
			else
				colors[1] = 0xFFFFFFFF;

		} else {
			// no font color
			colors[0] = 0xFFFFFFFF;

			// set its background
			colors[1] = 0x000000FF;
		}
		return colors;
	}

	/**
	 * Get color infor on the given UDO object
	 * 
	 * @param udoObject
	 *            the UDO object to get color for.
	 */
	public int[] getUDOColor(JRVisiableResult udoObject) {
		colors[2] = 0xFFFFFFFF;
		if (udoObject instanceof JHyperLinkRslt) {
			// Only a hyperlink without a display image takes its text colors. One with an image
			// gets the same values as any other UDO.
			Image imageObj = (Image) udoObject.getPropertyByName(
					"displayImage").getObject();
			if (imageObj == null) {
				Color fgColor = (Color) ((JHyperLinkRslt) udoObject)
						.getPropertyByName("foreground").getObject();
				Color bgColor = (Color) ((JHyperLinkRslt) udoObject)
						.getPropertyByName("background").getObject();

				// set field font color
				colors[0] = ExcelColor.calculateColor(fgColor);

				// set field background color
				if (bgColor != null)
					colors[1] = ExcelColor.calculateColor(bgColor);
				else
					colors[1] = 0xFFFFFFFF;

			} else {
				// no font color
				colors[0] = 0xFFFFFFFF;

				// set its background
				colors[1] = 0x000000FF;
			}
		} else {
			// no font color
			colors[0] = 0xFFFFFFFF;

			// set its background
			colors[1] = 0x000000FF;
		}
		return colors;
	}

	/**
	 * Get color info on the given picture; only the border color of
	 * pictures of type 129 is registered.
	 * 
	 * @param picture
	 *            the picture to get color for.
	 * @param type
	 *            the picture's type.
	 */
	public int[] getPictureColor(DSPicture picture, int type) {
		// All three slots are reset, since the shared buffer still holds the previous object's
		// colors.
		colors[0] = colors[1] = colors[2] = 0xFFFFFFFF;

		if (type == 129) {
			Color borderColor = (Color) CCUtil.getColorPropertyByName(picture,
					"BorderColor");
			if (borderColor != null) {
				colors[2] = ExcelColor.calculateColor(borderColor);
			}
		}

		return colors;
	}

	/**
	 * Get the color information on the given crosstab field
	 * 
	 * @param ctField
	 *            the crosstab field to get color for.
	 */
	public int[] getCrosstabFieldColor(DSCTField ctField) {
		// getFieldColor returns this same array. For a DSCTField it skips the parent lookup, so
		// the background may still be the marker here.
		colors = getFieldColor(ctField);

		// The field's parent must be a DSCrossTab, or the cast throws.
		DSCrossTab tab = (DSCrossTab) ctField.getParent();

		// get field or its parent's border color
		Color borderColor = (Color) CCUtil.getColorPropertyByName(ctField,
				"BorderColor");

		if (borderColor != null) {
			colors[2] = ExcelColor.calculateColor(borderColor);
		} else {
			borderColor = (Color) CCUtil.getColorPropertyByName(tab,
					"BorderColor");

			if (borderColor != null) {
				colors[2] = ExcelColor.calculateColor(borderColor);
			}
		}

		// modify the field's backgroud color if it is null
		if (colors[1] == 0xFFFFFFFF) {
			// A grid cell whose rectangle holds the field's top-left point supplies the fill. The
			// break leaves only the inner loop, so a match in a later row overwrites an earlier
			// one.
			Vector fillColors = tab.getGridInfos();
			int size = fillColors.size();
			CTGridInfo ctGridInfo;
			for (int i = 0; i < size; i++) {
				Vector childFillColors = (Vector) fillColors.elementAt(i);
				int childSize = childFillColors.size();
				for (int j = 0; j < childSize; j++) {
					ctGridInfo = (CTGridInfo) childFillColors.get(j);
					if (ctGridInfo.fillColor != null
							&& ctGridInfo.bgRect.contains(ctField.getX(),
									ctField.getY())) {
						colors[1] = ExcelColor
								.calculateColor(ctGridInfo.fillColor);
						break;
					}
				}
			}
		}

		// get parent's background color
		if (colors[1] == 0xFFFFFFFF && ctField.getParent() != null) {
			// As a last resort, the crosstab's own background is used.
			Containable parent = ctField.getParent();
			if (parent instanceof DSContainer) {
				Color parentBgColor = (Color) CCUtil.getColorPropertyByName(
						(DSContainer) parent, "Background");
				if (parentBgColor != null) {
					colors[1] = ExcelColor.calculateColor(parentBgColor);
				}
			}

		}

		return colors;
	}

	/**
	 * Register the given color with the provided <code>GlobalWorksheet</code>
	 * object.
	 */
	public void registerColor(int[] colorInfo) {
		// colorInfo needs at least three entries, and marker slots are not added.
		for (int i = 0; i < 3; i++)
			if (colorInfo[i] != 0xFFFFFFFF)
				gws.addColor(colorInfo[i]);
	}

	/**
	 * Make a color using <code>java.awt.Color</code>.
	 * 
	 * @param color
	 *            in <code>java.awt.Color</code>
	 */
	public static int calculateColor(Color color) {
		// Alpha is dropped: Color(255, 128, 0) has getRGB 0xFFFF8000 and returns 0x00FF8000.
		// Throws if color is null.
		return ((int) color.getRGB() & 0x00FFFFFF);
	}

}
