/*
 * Maps the small integer stored for each enumerated report property to the text written for it.
 * Every array is read by index, so its order is part of the format: reordering entries changes
 * what stored values mean, and an index past the end of an array throws
 * ArrayIndexOutOfBoundsException.
 */
package jet.naming;

/**
 * The names of the values of enumerated properties; a value is its position in its array.
 */
public class EnumerationConstant {

	/** HorizontalAlignment 0 left, 1 right, 2 center, 3 justify, by the order the XML export reads them */
	public static final String[] ALIGNMENT_HOR_STR_NAMES = {"Right", "Center", "Left", "Justify"};

	/** VerticalAlignment 0 center, 1 top, 2 bottom, by the order the XML export reads them */
	public static final String[] ALIGNMENT_VER_STR_NAMES = {"Top", "Bottom", "Center"};

	/** ScalingMode, as ImageTool's SCALINGMODE_ values */
	public static final String[] SCALING_MODE_STRNAME = {"ActualSize", "FitImage", "FitWidth", "FitHeight", "CustomSize", "OriginalSize"};

	public static final String[] BUTTON_TYPE_NAME = {"Submit", "Reset", "Button"};

	public static final String[] PAGEMODE = {"None", "Outlines", "Thumbs", "FullScreen"};

	public static final String[] POPUP_WINDOW = {"None", "NewWindow", "SameWindow"};

	public static final String[] SELECTTYPE_STR_NAMES = {"Single", "Multiple"};

	public static final String[] FORM_METHOD = {"Get", "Post"};

	/**
	 * The entries are written exactly as given, with their leading underscore and in lower case,
	 * unlike most arrays here, whose names start with a capital.
	 */
	public static final String[] FORM_TARGET = {"_self", "_blank", "_parent", "_top"};

	/**
	 * FLOW_POSITION through FLOW_DIRECTION hold lower-case keywords and are emitted exactly as
	 * spelled.
	 */
	public static final String[] FLOW_POSITION = {"static", "relative", "absolute", "fixed"};

	public static final String[] FLOW_DISPLAY = {"block", "inline", "none"};

	public static final String[] FLOW_FLOAT = {"none", "left", "right"};

	public static final String[] FLOW_CLEAR = {"none", "left", "right", "both"};

	public static final String[] FLOW_DIRECTION = {"ltr", "rtl"};

	/**
	 * TAB_ALIGN_NAME and TAB_LEADER_NAME both start at index 0, so a stored 0 means Left and None.
	 */
	public static final String[] TAB_ALIGN_NAME = {"Left", "Center", "Right", "Decimal"};

	public static final String[] TAB_LEADER_NAME = {"None", "Dot", "Hyphen", "Underline"};

	/** UnderlineStyle and StrikeoutStyle, as the line styles: 5 is double */
	public static final String[] UNDERLINE_STYLE_NAME = {"None", "Solid", "Dashed", "Dotted", "DashDot", "Double"};

	/**
	 * Holds the same six names in the same order as UNDERLINE_STYLE_NAME, so one style value reads
	 * the same in both arrays.
	 */
	public static final String[] STRIKETHROUGH_NAME = {"None", "Solid", "Dashed", "Dotted", "DashDot", "Double"};

	/** TextFieldType, as RenderCreator's kinds of render */
	public static final String[] TEXTFIELD_TYPE_NAME = {"Text", "CheckBox", "List", "DropDownList", "Hidden", "Image", "ImageButton", "Rank"};

	public static final String[] SUPERSUBSCRIPT_NAME = {"None", "Superscript", "Subscript"};

	/** FieldType of special fields; 14 lists values separated by commas */
	public static final String[] SYSTEM_FIELD_TYPE = {"Date", "Time", "DateTime", "PageNumber", "TotalPages",
			"PageNumberOfTotal", "ReportName", "UserName", "RecordNumber", "PrintDate", "PrintTime", "ModifiedDate",
			"ModifiedTime", "ParameterNames", "ParameterValues"};

	/** MediaType of pictures from columns: 0 JPEG, 1 BMP, 2 detected from the bytes, 4 GIF */
	public static final String[] MEDIA_TYPE_NAME = {"JPEG", "BMP", "Auto", "PNG", "GIF"};

	/**
	 * Holds the same four names as ALIGNMENT_HOR_STR_NAMES but in a different order, so a value
	 * from one array must not index the other.
	 */
	public static final String[] TEXT_ALIGNMENT = {"Left", "Right", "Center", "Justify"};
}
