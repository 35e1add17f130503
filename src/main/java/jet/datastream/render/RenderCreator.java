/*
 * Picks a render class for a field or a multi-valued container, copies the field's border, shadow,
 * font, text, alignment, wrap, rotation and bounds into it, then lets it read its own properties
 * and place itself. The setup order matters: updateRender and locate run last because they use
 * what the earlier setters gave.
 */
package jet.datastream.render;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.export.util.ImageTool;
import jet.util.FontSets;

/**
 * Makes the render of a field and sets it up from the field's properties: the kind of render
 * from the object type and "TextFieldType", then borders, shadow, font, text, alignment, word
 * wrap and rotation, and locates it.
 */
public class RenderCreator {

	/**
	 * Width of a field's shadow, in report units.
	 */
	public static final int DEFAULT_SHADOW_WIDTH = PainterConstants.DEFAULT_SHADOW_WIDTH;

	/**
	 * Values of the "TextFieldType" property (positions in EnumerationConstant.TEXTFIELD_TYPE_NAME).
	 */
	public static final int TEXT = 0;
	public static final int CHECKBOX = 1;
	public static final int LIST = 2;
	public static final int DROPDOWNLIST = 3;
	public static final int HIDDEN = 4;
	public static final int IMAGE = 5;
	public static final int IMAGEBUTTON = 6;
	public static final int RANK = 7;

	public static Render createRender(DSField field) {
		Render render;
		// Object type 264 always gets a barcode render, whatever its "TextFieldType" says.
		if (field.getObjectType() == 264) {
			render = new RenderBarCode();
		} else {
			// TEXT, 0 and any value with no case here all fall to RenderText.
			switch (RenderUtil.getIntPropertyByName(field, "TextFieldType")) {
				case CHECKBOX:
					render = new RenderCheckBox();
					break;
				case LIST:
					render = new RenderList();
					break;
				case DROPDOWNLIST:
					render = new RenderDropDownList();
					break;
				case HIDDEN:
					render = new RenderHidden();
					break;
				case IMAGE:
					render = new RenderImage();
					break;
				case IMAGEBUTTON:
					render = new RenderImageButton();
					break;
				case RANK:
					render = new RenderRank();
					break;
				default:
					render = new RenderText();
			}
		}
		return setUp(render, field);
	}

	/**
	 * The render of the container of a multi-valued field: a list of its values (or, by
	 * "TextFieldType", a drop-down list or a check box), laid out for a field that stands in for
	 * the container with its template, parent, bounds and the values as lines of text.
	 */
	public static Render createRender(DSMultiValueContainer container) {
		DSField field = new DSField();
		field.setTemplate(container.getTemplate());
		field.setParent(container.getParent());
		field.setBounds(container.getX(), container.getY(), container.getWidth(), container.getHeight());
		StringBuffer sb = new StringBuffer();
		Vector children = container.getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Values are joined with line ends, so children "a" and "b" give "a\nb" and an empty
			// container gives empty text.
			if (i > 0)
				sb.append('\n');
			sb.append(children.elementAt(i).toString());
		}
		field.setText(sb.toString());
		Render render;
		// Only a drop-down list and a check box are honoured here; every other type, TEXT
		// included, gets a list.
		switch (RenderUtil.getIntPropertyByName(container, "TextFieldType")) {
			case DROPDOWNLIST:
				render = new RenderDropDownList();
				break;
			case CHECKBOX:
				render = new RenderCheckBox();
				break;
			default:
				render = new RenderList();
		}
		return setUp(render, field);
	}

	private static Render setUp(Render render, DSField field) {
		// The field and resolution go in first, because the font size and placement are worked out
		// from the resolution.
		render.setField(field);
		int resolution = field.getResolution();
		render.setResolution(resolution);

		render.setTopStyle(RenderUtil.getIntPropertyByName(field, "TopLine"));
		render.setBottomStyle(RenderUtil.getIntPropertyByName(field, "BottomLine"));
		render.setLeftStyle(RenderUtil.getIntPropertyByName(field, "LeftLine"));
		render.setRightStyle(RenderUtil.getIntPropertyByName(field, "RightLine"));
		render.setBorderWidth(RenderUtil.getIntPropertyByName(field, "BorderWidth"));
		boolean shadow = RenderUtil.getBooleanPropertyByName(field, "Shadow");
		render.setShadow(shadow);
		// Without a shadow its width is 0, so no room is kept for one.
		render.setShadowWidth(shadow ? DEFAULT_SHADOW_WIDTH : 0);

		render.setFont(createFont(field, resolution));
		// The text must be set before updateRender, which RenderList and its subclass split into
		// options.
		render.setText(render.getFieldRealString(field));
		render.setLayout(new ImageTool().transAlignment(RenderUtil.getIntPropertyByName(field, "VerticalAlignment"),
				RenderUtil.getIntPropertyByName(field, "HorizontalAlignment")));
		render.setWordwrap(RenderUtil.getBooleanPropertyByName(field, "WordWrap"));
		render.setRotation((double) RenderUtil.getIntPropertyByName(field, "Rotation"));

		// These are the field's bounds before any rotation; locate works out the final box from
		// them and the rotation.
		render.setBeforeRotationX(field.getX());
		render.setBeforeRotationY(field.getY());
		render.setBeforeRotationWidth(field.getWidth());
		render.setBeforeRotaionHeight(field.getHeight());

		// updateRender reads the kind-specific properties before locate, because
		// calculateCoordinate in the subclasses sizes the render from them.
		render.updateRender(field);
		render.locate();
		return render;
	}

	/**
	 * The field's font with its size ("FontSize", in units) in pixels at the resolution.
	 */
	static Font createFont(DSField field, int resolution) {
		String face = RenderUtil.getStringPropertyByName(field, "FontFace");
		int style = Font.PLAIN;
		if (RenderUtil.getBooleanPropertyByName(field, "Bold"))
			style |= Font.BOLD;
		if (RenderUtil.getBooleanPropertyByName(field, "Italic"))
			style |= Font.ITALIC;
		// "FontSize" is in report units and is turned into pixels at the resolution; a result of 0
		// or less becomes 1 pixel below.
		int size = Unit.convertUnitToPixel(RenderUtil.getIntPropertyByName(field, "FontSize"), resolution);
		// A missing face falls back to "Dialog", so a font is always returned.
		return FontSets.getFont(face == null ? "Dialog" : face, style, size > 0 ? size : 1);
	}
}
