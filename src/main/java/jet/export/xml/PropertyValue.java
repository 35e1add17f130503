/*
 * Converts report-object properties between the enumeration names written in exported XML and the
 * internal values they stand for, and turns integer object-type codes into type names. Every
 * property that takes an enumerated value has a row in enumPropNames: the property name, a type
 * name and the array of allowed names. findEnumIndex searches that table without regard to case,
 * and for the few property names that appear in more than one row it uses the object-type code to
 * choose the row. getEnumNames, getEnumerationType, isEnumeration and getInterValue are all built
 * on that search. getInterValue turns the position of a matched name into a value, either the
 * plain index or a code taken from a translation table. The only shared state is the logger and
 * constant arrays that are filled once, when the class is initialized.
 */
package jet.export.xml;

import chart.data.ChartTypeInfo;
import chart.data.ChartTypeInfoVersion2;

import guitools.toolkit.Unit;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;

/**
 * Every member is static, so the class is never instantiated. The tables, including the paper and
 * orientation names that Unit supplies, are built once during class initialization and stay the
 * same afterwards.
 */
public class PropertyValue{
	/**
	 * Shared by all static methods. Lookups that fail are logged here and do not throw, so callers
	 * only see a null or "UNKNOW" result.
	 */
	private static JRLogger logger = JRLogger.getLogger(PropertyValue.class.getName());

	/**
	 * HorizontalAlignment and VerticalAlignment both point to this single seven-entry array.
	 * Horizontal names take positions 0–3, in the order 2, 0, 1, 3 of the source array, and
	 * vertical names take positions 4–6, in the order 2, 0, 1. getInterValue returns the position
	 * in this combined array, so a vertical name resolves to 4, 5 or 6 and never to its index in
	 * ALIGNMENT_VER_STR_NAMES.
	 */
	private static final String[] alignmentHorVerNames = new String[]{
		EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2],
		EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0],
		EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1],
		EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[3],
		EnumerationConstant.ALIGNMENT_VER_STR_NAMES[2],
		EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0],
		EnumerationConstant.ALIGNMENT_VER_STR_NAMES[1]
	};
	/**
	 * These fields hold references to the arrays in EnumerationConstant and do not copy them. A
	 * position that getInterValue returns is therefore an index into the shared constant array.
	 */
	private static final String[] scalingModeNames = EnumerationConstant.SCALING_MODE_STRNAME;
	private static final String[] imgBtnTypeNames = EnumerationConstant.BUTTON_TYPE_NAME;
	private static final String[] pageModeNames = EnumerationConstant.PAGEMODE;
	private static final String[] popUpWindowNames = EnumerationConstant.POPUP_WINDOW;
	private static final String[] selectTypeNames = EnumerationConstant.SELECTTYPE_STR_NAMES;
	private static final String[] formMethodNames = EnumerationConstant.FORM_METHOD;
	private static final String[] formTargetNames = EnumerationConstant.FORM_TARGET;
	private static final String[] positionNames = EnumerationConstant.FLOW_POSITION;
	private static final String[] displayNames = EnumerationConstant.FLOW_DISPLAY;
	private static final String[] floatNames = EnumerationConstant.FLOW_FLOAT;
	private static final String[] clearNames =  EnumerationConstant.FLOW_CLEAR;   
	private static final String[] directionNames =  EnumerationConstant.FLOW_DIRECTION;    
	private static final String[] tabAlignmentNames = EnumerationConstant.TAB_ALIGN_NAME;
	private static final String[] tabLeaderNames = EnumerationConstant.TAB_LEADER_NAME;
	private static final String[] underlineStyleNames = EnumerationConstant.UNDERLINE_STYLE_NAME;
	private static final String[] strikeoutStyleNames = EnumerationConstant.STRIKETHROUGH_NAME;
	private static final String[] textFieldTypeNames = EnumerationConstant.TEXTFIELD_TYPE_NAME;
	private static final String[] supersubScriptNames = EnumerationConstant.SUPERSUBSCRIPT_NAME;
	/**
	 * Readable chart-type labels, indexed 0 to 36 as the note beside each entry shows. They are
	 * kept separate from the export names in chartTypeNames and oldChartTypeNames, which are the
	 * names that lookups actually match against.
	 */
	private static final String[] chartTypeDisplayNames = { "Clustered Bar 2-D" ,                                  //0 
												"Stacked Bar 2-D" ,                                           //1
												"100% Stacked Bar 2-D",                                        //2
												"Clustered Bar 3-D",                                           //3
												"Stacked Bar 3-D",                                             //4
												"100% Stacked Bar 3-D",                                        //5
												"Bar 3-D",                                                     //6
												"Clustered Bench 2-D",                                         //7
												"Stacked Bench 2-D",                                           //8
												"100% Stacked Bench 2-D",                                      //9
												"Clustered Bench 3-D",                                         //10
												"Stacked Bench 3-D",                                           //11
												"100% Stacked Bench 3-D",                                      //12
												"Bench 3-D",                                                   //13
												"Line 2-D",                                                    //14
												"Stacked Line 2-D",                                            //15
												"100% Stacked Line 2-D",                                   //16
												"Line 3-D",                                                    //17
												"Area 2-D",                                                    //18
												"Stacked Area 2-D",                                            //19
												"100% Stacked Area 2-D",                                   //20
												"Area 3-D",                                                    //21
												"Stacked Area 3-D",                                            //22
												"100% Stacked Area 3-D",                                   //23
												"Clustered Pie",                                            //24
												"Radar 2-D",                                                //25
												"Gauge Dial 2-D",                                           //26
												"Gauge Bar 2-D",                                            //27
												"Gauge Bubble 2-D",                                         //28
												"Surface 3-D",                                              //29
												"Scatter 2-D",                                              //30
												"Scatter Straight Line 2-D",                                     //31
												"Scatter Curved Line 2-D",                            //32
												"Bubble 2-D",                                               //33			  
												"High-Low 2-D",                                          //34
												"High-Low-Close 2-D",                                    //35
												"Open-High-Low-Close 2-D"                                //36
											};
	
	private static final String[] valueLabelNames = {
		  "Value",
		  "CategoryName",
		  "SeriesName"	  	
	 };
	/**
	 * Matched under the property key "valuelabelposition". The table search ignores case, so
	 * "ValueLabelPosition" finds the same row. The value returned is the plain index:
	 * "Line_TopCenter" becomes 6.
	 */
	private static final String[] valueLabelPositionNames = new String[] {
			  "None",
			  "All_AutoFit",
			  "Bar_OutSideTop",
			  "Bar_InSideTop",
			  "Bar_InSideCenter",
			  "Bar_InSideBottom",
			  "Line_TopCenter",
			  "Line_TopLeft",
			  "Line_TopRight",
			  "Line_BottomLeft",
			  "Line_BottomCenter",
			  "Line_BottomRight",
			  "Pie_Sticker",
			  "Pie_SlimLeg",
			  "Pie_BestFit"
	};

	private static final String[] fitModeNames = new String[] {
		"FitSize",
		"Center"
	};
	/**
	 * The leading blank entry moves the first real name to index 1, so "FirstLine" resolves to 1
	 * and "NonSelected" to 4.
	 */
	private static final String[] selectedLineNames = {
		"",
		"FirstLine",
		"LastLine",
		"MiddleLine",
		"NonSelected"
	};
	/**
	 * Indexed from 1 for the same reason as selectedLineNames: "cutRedundant" is 1 and
	 * "newLineAndPutRedundantNextLine" is 4.
	 */
	private static final String[] layoutPolicyNames = new String[] {
		"",
		"cutRedundant",
		"putRedundantNewLine",
		"newLineAndCutRedundant",
		"newLineAndPutRedundantNextLine"
	};

	/**
	 * The padding keeps each name at the index the internal value needs. "Left", "Centered" and
	 * "Right" become 1, 2 and 3, and "Justified" becomes 10.
	 */
	private final static String[] paraAlignmentNames = new String [] {
		"","Left","Centered","Right","","","","","","","Justified"
	};
	/**
	 * "Single" resolves to 1, "Double" to 2 and "Multiple" to 3.
	 */
	private static final String[] spacingLineNames = new String[] {
		"","Single","Double","Multiple"
	};
	private final static String[] chkboxStyleNames = new String[] {};
	/**
	 * Indexed from 1: "pentacle" is 1 and "square" is 3.
	 */
	private final static String[] rankNames = new String[] {
		"","pentacle","rotundity","square"
	};
	private final static String[] patternNames = new String[] {};
	private final static String[] radioBtnStyleNames = new String[] {};
	/**
	 * Resolved by plain position, so "Code 128Auto" becomes 3.
	 */
	private final static String[] bar128Names = new String[] {
		"Code 128A","Code 128B","Code 128C","Code 128Auto"
	}; 	
	/**
	 * Plain position, so "Code 128C" becomes 9. The name "Code 128" (index 5) does not match "Code
	 * 128A": equalsIgnoreCase compares whole strings, not prefixes.
	 */
	private final static String[] symbologyNames = new String[] {
		"UPC A","UPC E","EAN 13","EAN 8","Code 39","Code 128","Codabar","Code 128A","Code 128B","Code 128C"
	};
	/**
	 * Plain position: "Points(1/72 inch)" becomes 2. Each name includes its parenthesised unit,
	 * and externalName must match the whole string.
	 */
	private final static String[] scaleModeNames = new String[] {
		"Mils(0.001 inch)","Metric(0.01 millimeter)","Points(1/72 inch)"
	};

	/**
	 * Indexed from 1: "LeftTop" is 1, "CenterCenter" is 5 and "JustifyBottom" is 12.
	 */
	private static final String[] alignmentNames = new String[] {
		"",
		"LeftTop",
		"CenterTop",
		"RightTop",
		"LeftCenter",
		"CenterCenter",
		"RightCenter",
		"LeftBottom",
		"CenterBottom",
		"RightBottom",
		"JustifyTop",
		"JustifyCenter",
		"JustifyBottom"
	};
	/**
	 * Used instead of borderStyleNames for the property "BorderStyle" when the object-type code
	 * has bit 0x40 set. findEnumIndex picks this row by adding 1 to the first BorderStyle row.
	 */
	private static final String[] charBorderNames = new String[] {
			"None",
			"Lined",
			"Raised",
			"Recess",
			"Shadow"
	};

	/**
	 * Read for the property "PrimaryType". For chart objects, getInterValue treats each index as a
	 * fixed cell of ChartTypeInfo.BUILTINTYPES, so this order has to stay in step with that
	 * switch. For example, "2DRadar" at 26 reads BUILTINTYPES[5][0], and "3DSurface" at 30 reads
	 * [7][0].
	 */
	private final static String[] chartTypeNames = new String[] {
		"2DBarSideBySide",
		"2DBarStack",
		"2DBarPercent",
		"3DBarSideBySide",
		"3DBarStack",
		"3DBarPercent",
		"3DBarArray",
		"2DBenchSideBySide",
		"2DBenchStack",
		"2DBenchPercent",
		"3DBenchSideBySide",
		"3DBenchStack",
		"3DBenchPercent",
		"3DBenchArray",
		"2DLineArray",
		"2DLineStack",
		"2DLinePercent",
		"3DLineArray",
		"2DAreaArray",
		"2DAreaStack",
		"2DAreaPercent",
		"3DAreaArray",
		"3DAreaStack",
		"3DAreaPercent",
		"2DPieSideBySide",
		"3DPieSideBySide",
		"2DRadar",
		"2DGaugeDial",
		"2DGaugeBar",
		"2DGaugeBall",
		"3DSurface",
		"2DScatterArray",
		"2DScatterStack",
		"2DScatterSideBySide",
		"2DBubble",
		"2DHigh_LowStock",
		"2DHigh_Low_CloseStock",
		"2DOpen_High_Low_CloseStock"
	};
	
	/**
	 * Read for the property "Type" on objects whose code has bit 0x40 set. getInterValue sends its
	 * 43 positions, 0 to 42, to cells of ChartTypeInfoVersion2.BUILTINTYPES. For example,
	 * "2DRadar" at 38 reads [9][0], which is a different position and a different table from the
	 * one chartTypeNames uses.
	 */
	private final static String[] oldChartTypeNames = new String[]{
			"2DBarSideBySide",
			"2DBarStack",
			"2DBarPercent",
			"3DBarSideBySide",
			"3DBarStack",
			"3DBarPercent",
			"3DBarArray",
			"2DBenchSideBySide",
			"2DBenchStack",
			"2DBenchPercent",
			"3DBenchSideBySide",
			"3DBenchStack",
			"3DBenchPercent",
			"3DBenchArray",
			"2DLineArray",
			"2DLineStack",
			"2DLinePercent",
			"3DLineArray",
			"2DAreaArray",
			"2DAreaStack",
			"2DAreaPercent",
			"3DAreaArray",
			"3DAreaStack",
			"3DAreaPercent",
			"2DPieSideBySide",
			"3DPieSideBySide",
			"2DBarSideBySide-LineArray2Y", // For Combo Type
			"2DBarStack-LineArray2Y",
			"2DBarPercent-LineArray2Y",
			"2DBarSideBySide-LineStack2Y",
			"2DBarStack-LineStack2Y",
			"2DBarPercent-LineStack2Y",
			"2DLineArray-LineArray2Y",
			"2DBarSideBySide-AreaStack2Y",
			"2DBarStack-AreaStack2Y",
			"2DBarPercent-AreaStack2Y",
			"2DHigh_Low_CloseStock",
			"2DOpen_High_Low_CloseStock",
			"2DRadar",
			"2DScatterArray",
			"2DScatterStack",
			"2DScatterSideBySide",
			"2DBubble"
	};
	/**
	 * The 24 entries are the same as entries 0–23 of chartTypeNames. SecondType positions
	 * therefore go through the same BUILTINTYPES rows 0–3 as PrimaryType.
	 */
	private final static String[] chartComboNames = new String[] {  //the length is smaller than chartTypeNames
		"2DBarSideBySide",
		"2DBarStack",
		"2DBarPercent",
		"3DBarSideBySide",
		"3DBarStack",
		"3DBarPercent",
		"3DBarArray",
		"2DBenchSideBySide",
		"2DBenchStack",
		"2DBenchPercent",
		"3DBenchSideBySide",
		"3DBenchStack",
		"3DBenchPercent",
		"3DBenchArray",
		"2DLineArray",
		"2DLineStack",
		"2DLinePercent",
		"3DLineArray",
		"2DAreaArray",
		"2DAreaStack",
		"2DAreaPercent",
		"3DAreaArray",
		"3DAreaStack",
		"3DAreaPercent"
	};
	/**
	 * For LabelLocation, getInterValue returns the strings "North", "South" and "West" for
	 * positions 0, 1 and 2, not an Integer.
	 */
	private final static String[] labelLocationNames = new String[] {
		"HeadNote",
		"FootNote",
		"LeftNote"
	};
	private final static String[] chartLabelNames = new String[] {
		"Intact",
		"Percent",
		"None"
	};
	
	/**
	 * Package-private where the other arrays are private, so other classes in jet.export.xml can
	 * read it directly as well as through the FieldType row.
	 */
	final static String[] fieldTypeNames = EnumerationConstant.SYSTEM_FIELD_TYPE;
	/**
	 * Shared by the border-*-style, BorderStyle (non-chart), TopLine/BottomLine/LeftLine/RightLine
	 * and BoundaryStyle rows. "Dashdot" resolves to 4 in every one of them.
	 */
	private final static String[] borderStyleNames = new String[] {
		"None",
		"Solid",
		"Dashed",
		"Dotted",
		"Dashdot",
		"Double"
	};
	private final static String[] patternStyleNames = new String[] {
		"None",
		"Percent50",
		"Horizontal",
		"Vertical",
		"Hatch",
		"Slash"
	};
	private final static String[] recordLocationNames = new String[] {
		"Default",
		"Page Header",
		"Page Footer"
	};
	/**
	 * Indexed from 1: "SolidLine" is 1 and "DashDotLine" is 4.
	 */
	private final static String[] lineStyleNames = new String[] {
		"",
		"SolidLine",
		"DashLine",
		"DotLine",
		"DashDotLine"
	};
	private final static String[] mediaTypeNames = EnumerationConstant.MEDIA_TYPE_NAME;
	private final static String[] styleStatusNames = new String[]{
		"Fixed", "Increasable"
	};
	private final static String[] attachedBorderNames = new String[] {
		"Top",
		"Bottom",
		"Left",
		"Right"
	};
	/**
	 * The order is tied to the legendAnchor switch in getInterValue, which swaps each position for
	 * its own code. Reordering these names changes the codes produced.
	 */
	private final static String[] legendAnchorNames=new String[]{
		"Northeast",
		"North",
		"Northwest",
		"East",
		"West",
		"Southeast",
		"South",
		"Southwest"
	};
	private final static String[] encodingNames= new String[] {
		"Auto","Yes","No"
	};
	/**
	 * getInterValue maps "Read Write" (position 2) to 0, the same value as "Default". "Read Only"
	 * stays 1.
	 */
	private final static String[] readOnlyNames = new String[]{
		"Default", "Read Only","Read Write"
	};
	private final static String[] extraNamePatternNames =new String[]{
		"Default(JDBC)","User Defined"
	};
	/**
	 * getInterValue maps these one-to-one. "Serializable" at position 5 yields 5.
	 */
	private final static String[] transactionIsolationNames =new String[]{
		"Default","None","Read uncommitted","Read committed","Repeatable read","Serializable"
	};
	private final static String[] qualifiedNamePatternNames =new String[]{
		"Unqualified","2Part","3Part"
	};
	private final static String[] tableTypeNames =new String[]{
		"Table","View","Alias","Synonym"
	};
	private final static String[] increaseOrientationNames = new String[]{
		"Vertical",
		"Horizontal"		
	};
	private final static String[] labelPositionNames = new String[] {
		"Sticker",
		"SlimLeg",
		"BestFit"	
	};
	private final static String[] sortNames = new String[] {
		"None",
		"Ascent",
		"Descent"
	};
	private final static String[] penStyleNames = new String[] {
    	"Solid Line",
    	"Dotted",
    	"Dashed",
    	"Long Dashed",
    	"Dash-Dotted",
    	"2Dots,3Dashes",
    	"Fine Dotted",
    	"Line Dots",
    	"2Dots,2Dashes",
    	"Invisible"
    };	
    private final static String[] endCapsNames = new String[] {
    	"Butt",
    	"Round",
    	"Square"
    };
    private final static String[] fillPatternNames = new String[] {
		"None",
		"Color",
		"Texture",
		"Gradient",
		"Image"
	};	
	private final static String[] textureStyleNames = new String[] {
  	    "Small Dot",
  	    "Big Dot",
  	    "Horizontal Line",
  	    "Vertical Line",
  	    "Grid",
  	    "Diagonal Up",
  	    "Diagonal Down",
  	    "Diamond Grid",
  	    "Triangle",
  	    "Raised Rectangle",
		"Blurred Diamond",
		"None"
    };  
	private final static String[] gradientStyleNames = new String[]{		
  		"Linear",
  		"Cyclic Linear",
  		"Square Radial",
  		"Round Radial"
	};
	private final static String[] floorGradientStyleNames = new String[]{		
		"Linear",
		"Cyclic Linear"
	};
	private final static String[] imageLayoutNames = new String[]{	
		"Tile",
		"Center",
		"Scaled"	
	};
	private final static String[] modeNames = new String[]{	
		"Rotation",
		"Resizing"
	};
	private final static String[] jointNames = new String[] {
        "Miter",
        "Round",
        "Bevel"
    };
    private final static String[] tickMarkNames = new String[] {
  	    "None",
  	    "Outside",
  	    "Inside",
  	    "Cross",
  	    "Outside"
    };
    private final static String[] fontUnderlineNames = new String[] {
  	    "None",
  	    "Single",
  	    "Single Lower",
  	  	"Bold Line",
  	  	"Bold Lower",
  	  	"Double Lines",
		"Bold Double",
		"Patterned Line",
		"Bold patterned"	  	
    }; 
	private final static String[] strikeThroughNames = new String[] {
  		"None", 
		"Thin Line",
		"Bold Line",
		"Double Lines"
	};
	private final static String[] specialEffect1Names = new String[] {	
  		"None", 
		"Embossed",
  	  	"Engraved",
  	  	"Shadowed",
  	  	"Outlined",
  	  	"Shadowed & Outlined"
	};
	private final static String[] specialEffect2Names = new String[] {
  	    "None", 
		"Superscript",
  	    "Subscript"
    };
	private final static String[] layoutNames = new String[] {
		"Auto",
		"Top",
		"Right",
		"Bottom",
		"Left"
	};
	private final static String[] textAlignmentNames = EnumerationConstant.TEXT_ALIGNMENT;

	private final static String[] iconAlignmentNames = new String[] {
	  	"Left-Top",
	  	"Left-Center",
	  	"Left-Bottom",
	  	"Bottom-Center",
	  	"Bottom-Right",
		"Right-Center",
		"Right-Top",
		"Top-Center"		
  	};
	private final static String[] iconStyleNames = new String[] {
	  	"Rectangle",
	  	"Diamond",
	  	"TriangleUp",
	  	"TriangleDown",
	  	"TriangleLeft",
		"TriangleRight",
		"Circle",
		"Cross1",
		"Cross2",
		"No Icon"		
  	};
	private final static String[] seriesIconStyleNames = new String[] {
	  	"Rectangle",
	  	"Diamond",
	  	"TriangleUp",
	  	"TriangleDown",
	  	"TriangleLeft",
		"TriangleRight",
		"Circle",
		"Cross1",
		"Cross2"	
  	};
	/**
	 * Resolved through an identity switch in getInterValue. "Bold Italic" yields 3.
	 */
	private final static String[] fontStyleNames = new String[] {
	    	"Plain", "Bold", "Italic", "Bold Italic"
	};
	private final static String[] lineNodeStyleNames = new String[]{
		"Rectangle",
		"Diamond",
		"TriangleUp",
		"TriangleDown",
		"TriangleLeft",
		"TriangleRight",
		"Circle",
		"Cross1",
		"Cross2",
		"None",
		"Star1",
		"Star2"		
	};
	private final static String[] axisPlacementNames = new String[] {
		"Origin", "Bottom"
	};
	private final static String[] labelFilterSourceNames = new String[] {
		"AxisDataFilter",
		"LegendDataFilter"
	};
	private final static String[] iconImageLayoutNames = new String[] { 
        "Tile",
    };
	private final static String[] radarArrowStyleNames = new String[] {
		"Arrow1",
		"Arrow2",
		"Arrow3"
	};
	private final static String[] gaugeDialLineArrowStyleNames = new String[] {
			"Arrow1","Arrow2","Arrow3"
	};
	private final static String[] meanLineTypeNames = new String[]{
		"None",
		"Line",
		"Curve1",
		"Curve2"
	};
	private final static String[] thresholdLineStyleNames=new String[]{
		"Style1",
		"Style2"
	};
	private final static String[] altContentNames = new String[]{
		"Name",
		"Value",
		"Customized"
	};
	private final static String[] areaTypeNames = new String[]{
		"Default",
		"Rectangle",
		"Circle",
		"Polygon"
	};
	private final static String[] inputTypeNames = new String[]{
		"Text",
		"Password",
		"CheckBox",
		"Radio",
		"Hidden",
		"Button"
	};
	/**
	 * Reached through the property "Type" when the object type is 0. "IN" is 1, "INOUT" is 2 and
	 * "OUT" is 4. The blank slots keep those indices.
	 */
	private final static String[] procedureParameterTypeNames = new String[]{
		"",
		"IN",
		"INOUT",
		"",
		"OUT"
	};
	private final static String[] folderTypeNames =new String[]{
		"Table",
		"View"
	};
	private final static String[] gaugeDialCurveStyleNames = new String[] {
  		    "OutIn",        	    
        	"Middle",
  	  	    "None"
	};
	private final static String[] gaugeDialLineStyleNames = new String[] {
  		    "Triangle",        	    
        	"Diamond",
  	  	    "Arrow"
	};
	private final static String[] staticHintNames = new String[]{
		"Value",
		"CategoryName",
		"SeriesName"
	};

	/**
	 * Matching uses equalsIgnoreCase, which has no effect on these symbols, so externalName must
	 * be exactly one of them. ">=" resolves to 1 and "!=" to 5.
	 */
	private final static String[] operatorNames = new String[]{ "=", ">=", ">", "<", "<=", "!=" };
	private final static String[] logicNames = new String[]{ "AND", "OR", "END" };
	private final static String[] orderNames = new String[]{ "Ascending", "Descending" };
	/**
	 * Each row is {property name, type name, String[] of allowed names}. A property lookup matches
	 * column 0 and a type-name lookup matches column 1, both without regard to case, and the first
	 * matching row wins. The rows named "Type" (Area, oldChart, ProcedureParameter, Input) and
	 * "BorderStyle" (Border, CharBorder) must stay adjacent and in this order, because
	 * findEnumIndex reaches the later ones by adding 1, 2 or 3 to the first. Rows that share a
	 * type name also share their array, so a type-name lookup returns the same result whichever of
	 * them it finds first.
	 */
	public final static Object[][] enumPropNames
	= new Object[][] {
			{"HorizontalAlignment",	"AlignmentHorVerType", alignmentHorVerNames	},                
			{"VerticalAlignment",	"AlignmentHorVerType", alignmentHorVerNames	},               
			{"ScalingMode",			"ScalingModeType",	   scalingModeNames	},                     
			{"ImgBtnType",			"ImgBtnTypeType",      imgBtnTypeNames 			},
			{"pageMode",            "PageModeType",        pageModeNames        },
			{"PopUpNewWindow",      "PopUpWindowType",     popUpWindowNames				},
			{"SelectType",          "SelectTypeType",      selectTypeNames          },
			{"LinkURLTargetFrame",  "FormTargetType",      formTargetNames              },
			{"FormMethod",          "FormMethodType",      formMethodNames            },
			{"FormTarget",          "FormTargetType",      formTargetNames              },
			{"valuelabelposition",  "ValueLabelPositionType", valueLabelPositionNames      },
			{"SelectedLine",        "SelectedLineType",    selectedLineNames 			},
			{"TextFieldType",       "TextFieldTypeType",   textFieldTypeNames      },
			{"SupersubScript",      "SupersubScriptType",  supersubScriptNames     },
			{"LayoutPolicy",        "LayoutPolicyType",    layoutPolicyNames    },
			{"direction",			"DirectionType",	   directionNames			       },                     
			{"paraAlignment",		"ParaAlignmentType",   paraAlignmentNames      },
			{"Spacing_line",		"Spacing_lineType",    spacingLineNames      },
			{"TAB_Alignment",		"TAB_AlignmentType",   tabAlignmentNames      },
			{"TAB_Leader",			"TAB_LeaderType",      tabLeaderNames      },
			{"UnderlineStyle",		"UnderlineStyleType",  underlineStyleNames       },
			{"StrikeoutStyle",		"StrikeoutStyleType",  strikeoutStyleNames       },
			{"chkboxStyle",			"ChkboxStyleType",     chkboxStyleNames },
			{"rankType",			"RankType",            rankNames },
			{"PatternType",			"RankPatternType",     patternNames },
			{"radioBtnStyle",		"RadioBtnStyleType",   radioBtnStyleNames },
			{"Bar128Type",			"Bar128Type",   	   bar128Names },
			{"Symbology",			"SymbologyType",   	   symbologyNames },
			{"ScaleMode",			"ScaleModeType",   	   scaleModeNames },
			{"border-top-style",	"BorderType",	       borderStyleNames},         
			{"border-bottom-style",	"BorderType",          borderStyleNames},         
			{"border-left-style",	"BorderType",          borderStyleNames},         
			{"border-right-style",	"BorderType",          borderStyleNames},         
			{"position",            "PositionType",        positionNames           },              
			{"display",		        "DisplayType",         displayNames             },              
			{"float",		        "FloatType",	       floatNames             },              
			{"clear",		        "ClearType",           clearNames		   },              
			{"BorderStyle",			"BorderType",	       borderStyleNames	},
			{"BorderStyle",			"CharBorderType",	   charBorderNames	},
			{"Type",				"AreaType",	           areaTypeNames 			},                     
			{"Type", 				"oldChartType",	       oldChartTypeNames		},           
			{"Type",				"ProcedureParameterType",     procedureParameterTypeNames		},           
			{"Type",				"InputType",     inputTypeNames		},           
			{"PrimaryType",			"ChartType",	       chartTypeNames 		},
			{"SecondType",		    "ChartComboType",      chartComboNames 		},
			{"LabelValue",			"ChartLabelType",      chartLabelNames 		},
			{"LabelPosition",		"ChartLabelPositionType",   labelPositionNames	},
			{"LabelLocation",		"LabelLocationType",   labelLocationNames 	},
			{"SortX",				"ChartSortType",	   sortNames 			},                  
			{"SortZ",				"ChartSortType",	   sortNames 			},                  
			{"Alignment",			"AlignmentType",	   alignmentNames 			},                  
			{"PageType",			"PageType",	   		   Unit.getPaperNames() 	},                  
			{"Orientation", 		"OrientationType",	   Unit.getOrientNames() 			},                  
			{"FieldType",			"FieldType",	       fieldTypeNames 			},                  
			{"RecordLocation",		"RecordLocationType",  recordLocationNames 		},                  
			{"LineStyle",			"LineType",	   lineStyleNames 			},                             
			{"PatternStyle",		"PatternType",	   patternStyleNames 		},                  
			{"MediaType",	        "MediaType",	   mediaTypeNames 			},                     
			{"styleStatues",	    "StyleStatusType", styleStatusNames			},	
			{"attachedBorder",    "AttachedBorderType",   attachedBorderNames  },
			{"IncreaseOrientation","IncreaseOrientationType", increaseOrientationNames},
			{"TopLine",	        	"BorderType",	   	   borderStyleNames },         
			{"BottomLine",	        "BorderType",          borderStyleNames },         
			{"LeftLine",	        "BorderType",          borderStyleNames },         
			{"RightLine",	        "BorderType",          borderStyleNames },  
			
			{"EncodingPattern",	            "EncodingType",   			encodingNames},          
			{"ReadOnly",            "ReadOnlyType",     readOnlyNames},
			{"ExtraNamePattern",     "ExtraNamePatternType",     extraNamePatternNames},
			{"TransactionIsolation", "TransactionIsolationType", transactionIsolationNames},
			{"QualifiedNamePattern", "QualifiedNamePatternType", qualifiedNamePatternNames},
			{"TableType",            "TableType",                tableTypeNames},
			{"legendAnchor",        "LegendAnchorType",     legendAnchorNames},	
			{"PenStyle",            "PenStyleType",         penStyleNames},
			{"EndCaps",             "EndCapsType",          endCapsNames},
			{"FillPattern",         "FillPatternType",      fillPatternNames},
			{"TextureStyle",        "TextureStyleType",     textureStyleNames},
			{"GradientStyle",       "GradientStyleType",    gradientStyleNames},    		
			{"ImageLayout",         "ImageLayoutType",      imageLayoutNames},
			{"Mode",         		"ModeType",      		modeNames},
			{"LineJoint",         	"JointType",            jointNames},
			{"GridXLineJoint",      "JointType",            jointNames},
			{"GridYLineJoint",      "JointType",            jointNames},
			{"GridZLineJoint",      "JointType",            jointNames},		
			{"XYWallFillPattern",   "FillPatternType",      fillPatternNames},
			{"XYWallTextureStyle",  "TextureStyleType",     textureStyleNames},
			{"XYWallGradientStyle", "GradientStyleType",    gradientStyleNames},
			{"YZWallFillPattern",   "FillPatternType",      fillPatternNames},
			{"YZWallTextureStyle",  "TextureStyleType",     textureStyleNames},
			{"YZWallGradientStyle", "GradientStyleType",    gradientStyleNames},		
			{"FloorFillPattern",    "FillPatternType",      fillPatternNames},
			{"FloorTextureStyle",   "TextureStyleType",     textureStyleNames},
			{"TickMarkTypeX",       "TickMarkType",         tickMarkNames},
			{"TickMarkTypeY",       "TickMarkType",         tickMarkNames},
			{"TickMarkTypeZ",       "TickMarkType",         tickMarkNames},
			{"AxisXPenLineJoint",        "JointType",            jointNames},
			{"TickMarkXPenLineJoint",    "JointType",            jointNames},
			{"AxisXFontUnderline",       "FontUnderLineType",	fontUnderlineNames},
			{"AxisYFontUnderline",       "FontUnderLineType",	fontUnderlineNames},
			{"AxisZFontUnderline",       "FontUnderLineType",	fontUnderlineNames},
			{"AxisXFontStrikeThrough",   "StrikeThroughType",	strikeThroughNames},
			{"AxisYFontStrikeThrough",   "StrikeThroughType",	strikeThroughNames},
			{"AxisZFontStrikeThrough",   "StrikeThroughType",	strikeThroughNames},
			{"AxisXFontSpecialEffect1",  "SpecialEffect1Type",	specialEffect1Names},
			{"AxisYFontSpecialEffect1",  "SpecialEffect1Type",	specialEffect1Names},
			{"AxisZFontSpecialEffect1",  "SpecialEffect1Type",	specialEffect1Names},
			{"AxisXFontSpecialEffect2",  "SpecialEffect2Type",	specialEffect2Names},
			{"AxisYFontSpecialEffect2",  "SpecialEffect2Type",	specialEffect2Names},
			{"AxisZFontSpecialEffect2",  "SpecialEffect2Type",	specialEffect2Names},
			{"FloorGradientStyle",              "FloorGradientStyleType",   floorGradientStyleNames},
			{"AxisXGradientStyle",  			"GradientStyleType",   		gradientStyleNames},
			{"AxisYGradientStyle",  			"GradientStyleType",   		gradientStyleNames},
			{"AxisZGradientStyle",  			"GradientStyleType",   		gradientStyleNames},	
			{"GridXPenStyle",         "PenStyleType",         penStyleNames},
			{"GridYPenStyle",         "PenStyleType",         penStyleNames},
			{"GridZPenStyle",         "PenStyleType",         penStyleNames},
			{"AxisXPenStyle",         "PenStyleType",         penStyleNames},
			{"TickMarkXPenStyle",     "PenStyleType",         penStyleNames},
			{"AxisXFontPenStyle",     "PenStyleType",         penStyleNames},
			{"AxisYPenStyle",         "PenStyleType",         penStyleNames},
			{"TickMarkYPenStyle",     "PenStyleType",         penStyleNames},
			{"AxisYFontPenStyle",     "PenStyleType",         penStyleNames},
			{"AxisZPenStyle",         "PenStyleType",         penStyleNames},
			{"TickMarkZPenStyle",     "PenStyleType",         penStyleNames},
			{"AxisZFontPenStyle",     "PenStyleType",         penStyleNames},
			{"AxisXFontPenEndCaps",   "EndCapsType",          endCapsNames},
			{"AxisXPenEndCaps",       "EndCapsType",          endCapsNames},
			{"AxisYFontPenEndCaps",   "EndCapsType",          endCapsNames},
			{"AxisYPenEndCaps",       "EndCapsType",          endCapsNames},
			{"AxisZFontPenEndCaps",   "EndCapsType",          endCapsNames},
			{"AxisZPenEndCaps",       "EndCapsType",          endCapsNames},
			{"GridXEndCaps",          "EndCapsType",          endCapsNames},
			{"GridYEndCaps",          "EndCapsType",          endCapsNames},
			{"GridZEndCaps",          "EndCapsType",          endCapsNames},
			{"TickMarkXPenEndCaps",   "EndCapsType",          endCapsNames},
			{"TickMarkYPenEndCaps",   "EndCapsType",          endCapsNames},
			{"TickMarkZPenEndCaps",   "EndCapsType",          endCapsNames},
			{"AxisXFontPenLineJoint", "JointType",            jointNames},
			{"AxisYPenLineJoint",     "JointType",            jointNames},
			{"TickMarkYPenLineJoint", "JointType",            jointNames},
			{"AxisYFontPenLineJoint", "JointType",            jointNames},
			{"AxisZPenLineJoint",     "JointType",            jointNames},
			{"TickMarkZPenLineJoint", "JointType",            jointNames},
			{"AxisZFontPenLineJoint", "JointType",            jointNames},
			{"AxisXFillPattern",      "FillPatternType",      fillPatternNames},
			{"AxisYFillPattern",      "FillPatternType",      fillPatternNames},
			{"AxisZFillPattern",      "FillPatternType",      fillPatternNames},
			{"AxisXTextureStyle",     "TextureStyleType",     textureStyleNames},
			{"AxisYTextureStyle",     "TextureStyleType",     textureStyleNames},	
			{"AxisZTextureStyle",     "TextureStyleType",     textureStyleNames},
	      	{"Layout",	              "LayoutType",           layoutNames}, 
	        {"TextAlignment",	      "TextAlignmentType",    textAlignmentNames},
			{"Grp2IconStyle",         "IconStyleType",        iconStyleNames},  
			{"IconStyle",	          "IconStyleType",        iconStyleNames}, 
			{"SeriesIconStyle",       "SeriesIconStyleType",  seriesIconStyleNames},  
			{"IconPenStyle",          "PenStyleType",         penStyleNames},
			{"FontPenStyle",          "PenStyleType",         penStyleNames},
			{"IconEndCaps",           "EndCapsType",          endCapsNames},
			{"FontPenEndCaps",        "EndCapsType",          endCapsNames},
			{"IconLineJoint",         "JointType",            jointNames},
			{"FontPenLineJoint",      "JointType",            jointNames},
			{"IconFillPattern",       "FillPatternType",      fillPatternNames},
			{"FontFillPattern",       "FillPatternType",      fillPatternNames},
			{"IconTextureStyle",      "TextureStyleType",     textureStyleNames},
			{"FontTextureStyle",      "TextureStyleType",     textureStyleNames},
			{"IconGradientStyle",     "GradientStyleType",    gradientStyleNames},		
			{"FontGradientStyle",      "GradientStyleType",    gradientStyleNames},
			{"IconAlignment",         "IconAlignmentType",   iconAlignmentNames},
			{"FontUnderline",      "FontUnderLineType",	fontUnderlineNames},
			{"FontStrikeThrough",  "StrikeThroughType",   	strikeThroughNames},
			{"FontSpecialEffect1",  "SpecialEffect1Type",	specialEffect1Names},
			{"FontSpecialEffect2",  "SpecialEffect2Type",	specialEffect2Names},
			{"AxisY2PenStyle",      "PenStyleType",         penStyleNames},
			{"AxisY2PenEndCaps",     "EndCapsType",         endCapsNames},
			{"AxisY2PenLineJoint",   "JointType",           jointNames},
			{"TickMarkY2PenStyle",         "PenStyleType",         penStyleNames},
			{"TickMarkY2PenEndCaps",     "EndCapsType",          endCapsNames},
			{"TickMarkY2PenLineJoint",   "JointType",            jointNames},
			{"FontStyle",         "fontStyleType",         fontStyleNames},
			{"AxisY2FontUnderline", "FontUnderLineType",	fontUnderlineNames},
			{"AxisY1FontSpecialEffect1",  "SpecialEffect1Type",	specialEffect1Names},
			{"AxisY2FontStrikeThrough",   "StrikeThroughType",	strikeThroughNames},
			{"AxisY2FontSpecialEffect1",  "SpecialEffect1Type",	specialEffect1Names},
			{"AxisY1FontSpecialEffect2",  "SpecialEffect2Type",	specialEffect2Names},
			{"AxisY2FontSpecialEffect2",  "SpecialEffect2Type",	specialEffect2Names},
			{"AxisY2FontPenStyle",     "PenStyleType",         penStyleNames},
			{"AxisY2FontPenEndCaps",   "EndCapsType",          endCapsNames},
			{"AxisY2FontPenLineJoint", "JointType",            jointNames},
			{"AxisY2FillPattern",      "FillPatternType",      fillPatternNames},
			{"AxisY2TextureStyle",     "TextureStyleType",     textureStyleNames},
			{"AxisY2GradientStyle",    "GradientStyleType",    gradientStyleNames},
			{"AxisXFontStyle",         "fontStyleType",         fontStyleNames},
			{"AxisY1FontStyle",         "fontStyleType",         fontStyleNames},
			{"AxisY2FontStyle",         "fontStyleType",         fontStyleNames},
			{"AxisY1FillPattern",      "FillPatternType",      fillPatternNames},
			{"AxisY1FontPenEndCaps",   "EndCapsType",          endCapsNames},
			{"AxisY1FontPenLineJoint", "JointType",            jointNames},
			{"AxisY1FontPenStyle",     "PenStyleType",         penStyleNames},
			{"AxisY1FontStrikeThrough", "StrikeThroughType",	strikeThroughNames},
			{"AxisYFontStyle",         "fontStyleType",         fontStyleNames},
			{"AxisZFontStyle",         "fontStyleType",         fontStyleNames},
			{"AxisY1FontUnderline", "FontUnderLineType",	fontUnderlineNames},
			{"AxisY1GradientStyle",     "GradientStyleType",    gradientStyleNames},
			{"AxisY1PenEndCaps",       "EndCapsType",          endCapsNames},
			{"AxisY1PenLineJoint",     "JointType",            jointNames},
			{"AxisY1PenStyle",         "PenStyleType",         penStyleNames},
			{"AxisY1TextureStyle",     "TextureStyleType",     textureStyleNames},
			{"GridY1EndCaps",          "EndCapsType",          endCapsNames},
			{"GridY1LineJoint",        "JointType",            jointNames},
			{"GridY1PenStyle",         "PenStyleType",         penStyleNames},
			{"GridY2EndCaps",         "EndCapsType",          endCapsNames},
			{"GridY2LineJoint",       "JointType",            jointNames},
			{"GridY2PenStyle",        "PenStyleType",         penStyleNames},
			{"LineNodeStyle",         "LineNodeStyleType",         lineNodeStyleNames},
			{"TickMarkTypeY1",       "TickMarkType",         tickMarkNames},
			{"TickMarkTypeY2",       "TickMarkType",         tickMarkNames},
			{"TickMarkY1PenEndCaps",       "EndCapsType",         endCapsNames},
			{"TickMarkY1PenLineJoint",     "JointType",           jointNames},
			{"TickMarkY1PenStyle",         "PenStyleType",         penStyleNames},
			{"AxisXPlacement",          "AxisXPlacementType",   axisPlacementNames},
			{"LabelFilterSource",       "LabelFilterSourceType", labelFilterSourceNames},
			{"IconImageLayout",         "IconImageLayoutType",           iconImageLayoutNames},		                		
			{"RadarArrowStyle",         "RadarArrowStyleType",      radarArrowStyleNames},
			{"MeanLineType",            "MeanLineTypeType",   meanLineTypeNames},
			{"ThresholdLineStyle",         "ThresholdLineStyleType",    thresholdLineStyleNames},
			{"MeanLineNodeStyle",                 "LineNodeStyleType",     lineNodeStyleNames},
			{"AxisYPlacement",          "AxisYPlacementType",   axisPlacementNames},
			{"AxisY1Placement",          "AxisY1PlacementType",   axisPlacementNames},
			{"StaticHintType",			"StaticHintType",		staticHintNames},
			{"AltContentType",			"AltContentType",		altContentNames},
			{"BoundaryStyle",			"BorderType",			borderStyleNames},
			{"FolderType",				"FolderType",			folderTypeNames},
			{"GaugeDialCurveStyle",		"GaugeDialCurveStyle",	 gaugeDialCurveStyleNames},
			{"GaugeDialLineStyle",		"GaugeDialLineStyle",	 gaugeDialLineStyleNames},
			{"GaugeDialLineArrowStyle",	"GaugeDialLineArrowStyle", gaugeDialLineArrowStyleNames},
			{"WallBoundFillPattern",	"FillPatternType",		fillPatternNames},
			{"HintFontPenLineJoint",	"JointType",			jointNames},
			{"HintFontPenEndCaps",		"EndCapsType",			endCapsNames},
			{"HintFontPenStyle",		"PenStyleType",			penStyleNames},
			{"ContourPenEndCaps",		"EndCapsType",          endCapsNames},           
			{"HintFontStyle",		    "fontStyleType",		fontStyleNames},
			{"HintFontTextureStyle",    "TextureStyleType",		textureStyleNames},
			{"HintFontFillPattern",     "FillPatternType",		fillPatternNames},
			{"HintFontGradientStyle",   "GradientStyleType",	gradientStyleNames},
			{"HintFontSpecialEffect1",  "SpecialEffect1Type",	specialEffect1Names},
			{"HintFontSpecialEffect2",  "SpecialEffect2Type",	specialEffect2Names},
			{"HintFontStrikeThrough",   "StrikeThroughType",	strikeThroughNames},		            
			{"ContourPenStyle",			"PenStyleType",			penStyleNames},
			{"ContourPenLineJoint",		"JointType",			jointNames},
			{"WallBoundFillTextureStyle",     "TextureStyleType",     textureStyleNames},	
			{"HintFontUnderline",            "FontUnderLineType",	fontUnderlineNames},
			{"WallBoundFillGradientStyle",   "GradientStyleType",			gradientStyleNames},	
			{"Operator",                   "OperatorType",	operatorNames},
			{"Logic",                   "LogicType",	logicNames},
			{"Order",                   "OrderType",	orderNames},			
		};        
		
	/**
	 * The argument is matched against column 1, the type name. getEnumNames("BorderType") returns
	 * borderStyleNames from the first row carrying that type, and
	 * getEnumNames("HorizontalAlignment") finds nothing.
	 */
	static String[] getEnumNames(String propName) {
		// The row offsets in findEnumIndex apply only to column 0, so this search is never shifted
		// to a neighbouring row.
		int index = findEnumIndex(propName, -1, 1);
		String[] result = null;
		// When no row has that type name, the method returns null.
		if ( index > -1 )
			result = (String[])enumPropNames[index][2];
		return result;
	}
	
	/**
	 * Returns column 1 of the row chosen for this property and object type. ("Type", 0x40) gives
	 * "oldChartType", ("Type", 0) gives "ProcedureParameterType", ("Type", -2) gives "InputType",
	 * ("Type", 5) gives "AreaType", and ("BorderStyle", 0x41) gives "CharBorderType".
	 */
	static String getEnumerationType(int generalType, String propName) {
		String result = null;
		int index = findEnumIndex(propName, generalType, 0);
		if ( index > -1 )
			result = (String)enumPropNames[index][1];
		// An unknown property leaves result null. The miss is logged, and null is returned for the
		// caller to handle.
		if ( result == null ) {
			if ( logger.isErrorEnabled() )
				logger.debug("GetEnumerationType" + 
							"\nFail to find [" + generalType + "] value in propName: " + propName );
		}
		return result;
	}
	
	/**
	 * Turns an exported name into its internal value: an Integer in most cases, a String for
	 * LabelLocation, or null when nothing matches. propName must be present in column 0. Otherwise
	 * findEnumIndex returns -1, and the array access on the next line throws
	 * ArrayIndexOutOfBoundsException. externalName must not be null.
	 */
	public static Object getInterValue(String propName , String externalName, int objectType){ 
		Object result = null;
		// objectType chooses among the duplicate rows: chart codes for Type/BorderStyle, 0 or -2
		// for Type. It is the same selection that getEnumerationType makes.
		int index = findEnumIndex(propName, objectType, 0);
		String names[] = (String[])enumPropNames[index][2];
		int position = -1;
		// Linear scan, case-insensitive, stopping at the first match. "dashed" matches "Dashed" at
		// index 2 of borderStyleNames.
		for (int i=0 ; i<names.length;i++)
			if (externalName.equalsIgnoreCase(names[i])) {
				position = i;
				break;
			}
		
		if (position > -1) {
			// Each branch below compares propName with equals, which is case-sensitive, whereas
			// the row lookup ignored case. A property that needs a translated value must therefore
			// arrive spelled as written here.
			if (propName.equals("LabelLocation")) {
				switch (position) {
					case 0 : result = "North"; break;
					case 1 : result = "South"; break;
					case 2 : result = "West"; break;
				}
			} else if (propName.equals("Type") && objectType > 0 && (objectType & 0x40) == 0x40) {
				// Reached for "Type" on chart objects, where findEnumIndex has already chosen the
				// oldChartTypeNames row. Each position reads a fixed cell of
				// ChartTypeInfoVersion2.BUILTINTYPES: "2DBarStack-LineStack2Y" at 30 reads [5][4],
				// and "2DBubble" at 42 reads [11][0].
				switch ( position ) {
					case 0 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][0]);  // 2DBarSideBySide
										break;
					case 1 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][1]);  // 2DBarStack				
										break;
					case 2 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][2]);  // 2DBarPercent				
										break;
					case 3 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][3]);  // 3DBarSideBySide				
										break;
					case 4 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][4]);  // 3DBarStack				
										break;
					case 5 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][5]);  // 3DBarPercent				
										break;
					case 6 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][6]);  // 3DBarArray				
										break;
					case 7 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][0]);  // 2DBenchSideBySide				
										break;
					case 8 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][1]);  // 2DBenchStack				
										break;
					case 9 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][2]);  // 2DBenchPercent				
										break;
					case 10 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][3]);  // 3DBenchSideBySide				
										break;
					case 11 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][4]);  // 3DBenchStack				
										break;
					case 12 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][5]);  // 3DBenchPercent				
										break;
					case 13 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][6]);  // 3DBenchArray				
										break;
					case 14 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][0]);  // 2DLineArray				
										break;
					case 15 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][1]);  // 2DLineStack				
										break;
					case 16 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][2]);  // 2DLinePercent				
										break;
					case 17 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][3]);  // 3DLineArray				
										break;
					case 18 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][0]);  // 2DAreaArray				
										break;
					case 19 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][1]);  // 2DAreaStack				
										break;
					case 20 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][2]);  // 2DAreaPercent				
										break;
					case 21 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][3]);  // 3DAreaArray				
										break;
					case 22 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][4]);  // 3DAreaStack				
										break;
					case 23 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][5]);  // 3DAreaPercent				
										break;
					case 24 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[4][0]);  // 2DPieSideBySide				
										break;
					case 25 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[4][1]);  // 3DPieSideBySide				
										break;
					case 26 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][0]);  // 2DBarSideBySide-LineArray2Y				
										break;
					case 27 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][1]);  // 2DBarStack-LineArray2Y				
										break;
					case 28 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][2]);  // 2DBarPercent-LineArray2Y				
										break;
					case 29 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][3]);  // 2DBarSideBySide-LineStack2Y				
										break;
					case 30 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][4]);  // 2DBarStack-LineStack2Y				
										break;
					case 31 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][5]);  // 2DBarPercent-LineStack2Y				
										break;
					case 32 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[6][0]);  // 2DLineArray-LineArray2Y			
										break;
					case 33 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[7][0]);  // 2DBarSideBySide-AreaStack2Y			
										break;
					case 34 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[7][1]);  // 2DBarStack-AreaStack2Y				
										break;
					case 35 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[7][2]);  // 2DBarPercent-AreaStack2Y				
										break;
					case 36 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[8][0]);  // 2DHigh_Low_CloseStock				
										break;
					case 37 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[8][1]);  // 2DOpen_High_Low_CloseStock			
										break;
					case 38 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[9][0]);  // 2DRadar
										break;
					case 39 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[10][0]);  // 2DScatterArray
										break;
					case 40 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[10][1]);  // 2DScatterStack
										break;
					case 41 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[10][2]);  // 2DScatterSideBySide
										break;
					case 42 : result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[11][0]);  // 2DBubble
										break;
					default : break;
				}
			} else if (propName.equals("PrimaryType") && objectType > 0 && (objectType & 0x40) == 0x40) {
				// Maps chartTypeNames positions to ChartTypeInfo.BUILTINTYPES for chart objects
				// only. Without bit 0x40, PrimaryType drops to the final else branch and returns
				// the plain index. For example, "3DSurface" gives [7][0] on a chart object and 30
				// otherwise.
				switch ( position ) {
					case 0 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][0]);  // 2DBarSideBySide
					break;
					case 1 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][1]);  // 2DBarStack				
					break;
					case 2 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][2]);  // 2DBarPercent				
					break;
					case 3 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][3]);  // 3DBarSideBySide				
					break;
					case 4 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][4]);  // 3DBarStack				
					break;
					case 5 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][5]);  // 3DBarPercent				
					break;
					case 6 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][6]);  // 3DBarArray				
					break;
					case 7 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][0]);  // 2DBenchSideBySide				
					break;
					case 8 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][1]);  // 2DBenchStack				
					break;
					case 9 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][2]);  // 2DBenchPercent				
					break;
					case 10 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][3]);  // 3DBenchSideBySide				
					break;
					case 11 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][4]);  // 3DBenchStack				
					break;
					case 12 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][5]);  // 3DBenchPercent				
					break;
					case 13 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][6]);  // 3DBenchArray				
					break;
					case 14 : result = new Integer(ChartTypeInfo.BUILTINTYPES[2][0]);  // 2DLineArray				
					break;
					case 15 : result = new Integer(ChartTypeInfo.BUILTINTYPES[2][1]);  // 2DLineStack				
					break;
					case 16 : result = new Integer(ChartTypeInfo.BUILTINTYPES[2][2]);  // 2DLinePercent				
					break;
					case 17 : result = new Integer(ChartTypeInfo.BUILTINTYPES[2][3]);  // 3DLineArray				
					break;
					case 18 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][0]);  // 2DAreaArray				
					break;
					case 19 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][1]);  // 2DAreaStack				
					break;
					case 20 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][2]);  // 2DAreaPercent				
					break;
					case 21 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][3]);  // 3DAreaArray				
					break;
					case 22 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][4]);  // 3DAreaStack				
					break;
					case 23 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][5]);  // 3DAreaPercent				
					break;
					case 24 : result = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);  // 2DPieSideBySide				
					break;
					case 25 : result = new Integer(ChartTypeInfo.BUILTINTYPES[4][1]);  // 3DPieSideBySide				
					break;
					case 26 : result = new Integer(ChartTypeInfo.BUILTINTYPES[5][0]);  // 2DRadar				
					break;
					case 27 : result = new Integer(ChartTypeInfo.BUILTINTYPES[6][0]);  // 2DGaugeDial	
					break;
					case 28 : result = new Integer(ChartTypeInfo.BUILTINTYPES[6][1]);  // 2DGaugeBar	
					break;
					case 29 : result = new Integer(ChartTypeInfo.BUILTINTYPES[6][2]);  // 2DGaugeBall	
					break;
					case 30 : result = new Integer(ChartTypeInfo.BUILTINTYPES[7][0]);  // 3DSurface				
					break;
					case 31 : result = new Integer(ChartTypeInfo.BUILTINTYPES[8][0]);  // 2DScatterArray				
					break;
					case 32 : result = new Integer(ChartTypeInfo.BUILTINTYPES[8][1]);  // 2DScatterStack				
					break;
					case 33 : result = new Integer(ChartTypeInfo.BUILTINTYPES[8][2]);  // 2DScatterSideBySide			
					break;
					case 34 : result = new Integer(ChartTypeInfo.BUILTINTYPES[9][0]);  // 2DBubble
					break;
					case 35 : result = new Integer(ChartTypeInfo.BUILTINTYPES[10][0]);  // 2DHigh_LowStock
					break;
					case 36 : result = new Integer(ChartTypeInfo.BUILTINTYPES[10][1]);  // 2DHigh_Low_CloseStock
					break;
					case 37 : result = new Integer(ChartTypeInfo.BUILTINTYPES[10][2]);  // 2DOpen_High_Low_CloseStock
					break;
					default : break;
				}
			} else if (propName.equals("SecondType") && objectType > 0 && (objectType & 0x40) == 0x40) {
				// Covers the 24 combo names, all in BUILTINTYPES rows 0–3. "3DAreaPercent" at 23
				// reads [3][5].
				switch ( position ) {
					case 0 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][0]);  // 2DBarSideBySide
					break;
					case 1 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][1]);  // 2DBarStack				
					break;
					case 2 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][2]);  // 2DBarPercent				
					break;
					case 3 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][3]);  // 3DBarSideBySide				
					break;
					case 4 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][4]);  // 3DBarStack				
					break;
					case 5 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][5]);  // 3DBarPercent				
					break;
					case 6 : result = new Integer(ChartTypeInfo.BUILTINTYPES[0][6]);  // 3DBarArray				
					break;
					case 7 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][0]);  // 2DBenchSideBySide				
					break;
					case 8 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][1]);  // 2DBenchStack				
					break;
					case 9 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][2]);  // 2DBenchPercent				
					break;
					case 10 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][3]);  // 3DBenchSideBySide				
					break;
					case 11 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][4]);  // 3DBenchStack				
					break;
					case 12 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][5]);  // 3DBenchPercent				
					break;
					case 13 : result = new Integer(ChartTypeInfo.BUILTINTYPES[1][6]);  // 3DBenchArray				
					break;
					case 14 : result = new Integer(ChartTypeInfo.BUILTINTYPES[2][0]);  // 2DLineArray				
					break;
					case 15 : result = new Integer(ChartTypeInfo.BUILTINTYPES[2][1]);  // 2DLineStack				
					break;
					case 16 : result = new Integer(ChartTypeInfo.BUILTINTYPES[2][2]);  // 2DLinePercent				
					break;
					case 17 : result = new Integer(ChartTypeInfo.BUILTINTYPES[2][3]);  // 3DLineArray				
					break;
					case 18 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][0]);  // 2DAreaArray				
					break;
					case 19 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][1]);  // 2DAreaStack				
					break;
					case 20 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][2]);  // 2DAreaPercent				
					break;
					case 21 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][3]);  // 3DAreaArray				
					break;
					case 22 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][4]);  // 3DAreaStack				
					break;
					case 23 : result = new Integer(ChartTypeInfo.BUILTINTYPES[3][5]);  // 3DAreaPercent				
					break;										
					default : break;
				}
			} else if ( propName.equals("legendAnchor")) {
				// Replaces each position with its own code: "North" (1) becomes 16, "Southeast"
				// (5) becomes 33, and "West" (4) becomes 2.
				switch (position) {
					case 0 : result = new Integer(17); break;
					case 1 : result = new Integer(16); break;
					case 2 : result = new Integer(18); break;
					case 3 : result = new Integer(1); break;
					case 4 : result = new Integer(2); break;
					case 5 : result = new Integer(33); break;
					case 6 : result = new Integer(32); break;
					case 7 : result = new Integer(34); break;
				}
			} else if (propName.equals("ReadOnly")) {
				// Only position 2 is changed. "Default" gives 0, "Read Only" gives 1, and "Read
				// Write" gives 0.
				if (position == 2)
					result = new Integer(0);
				else
					result = new Integer(position);			
			} else if ( propName.equals("TransactionIsolation")) {
				// One-to-one, so each result is the same value the generic branch would produce.
				// "Read committed" at 3 gives 3.
				switch ( position ) {
					case 0 : result = new Integer(0); break;
					case 1 : result = new Integer(1); break;
					case 2 : result = new Integer(2); break;
					case 3 : result = new Integer(3); break;
					case 4 : result = new Integer(4); break;	
					case 5 : result = new Integer(5); break;
				}
			} else if (propName.equals("FontStyle") ||
					   propName.equals("AxisXFontStyle") ||				
					   propName.equals("AxisYFontStyle") ||
					   propName.equals("AxisZFontStyle") ||
					   propName.equals("AxisY1FontStyle") ||							
					   propName.equals("AxisY2FontStyle")) {
				// Identity mapping for the six font-style properties, covering positions 0–3 of
				// fontStyleNames.
				switch (position) {
					case 0 : result = new Integer(0); break;
					case 1 : result = new Integer(1); break;
					case 2 : result = new Integer(2); break;	
					case 3 : result = new Integer(3); break;
				}
			} else {
				// Every other property returns its position boxed. "Dashed" under a BorderType row
				// is 2, and "Percent50" under PatternStyle is 1.
				if (position > -1 && position < names.length)
					result = new Integer(position);
			}
		} if ( result == null ) {
			// result is null either when no name matched or when a translation switch had no case
			// for the position. Both are logged with the property, the external name and the
			// candidate names, and null is returned.
			if ( logger.isErrorEnabled() )
				logger.debug("Get Enumeration Internal Value" +
							"\nFail to get the enumeration value of [" +propName + "] : ["+externalName+"] in " + JRLogger.ary("type:",names));
		}
	
		return result;
	}
	
	/**
	 * col 0 searches property names and col 1 searches type names. generalType only matters when
	 * col is 0 and the name is "Type" or "BorderStyle". The method returns the index of the row,
	 * or -1.
	 */
	private static int findEnumIndex(String propName, int generalType, int col){
		int result = -1;
		// Rows are checked in table order, and the loop stops at the first case-insensitive match.
		// The offsets below are therefore always relative to the first "Type" or "BorderStyle"
		// row.
		for(int i=0; i<enumPropNames.length; i++)
			if (((String)enumPropNames[i][col]).equalsIgnoreCase(propName)) {
				// "Type" and "BorderStyle" have several rows; the object type selects which one applies
				if (col == 0 && (propName.equalsIgnoreCase("Type")	|| propName.equalsIgnoreCase("BorderStyle") ) && generalType > 0 && ( generalType & 0x40) == 0x40  ) 
					result = i + 1;
				else if (col == 0 && generalType == 0 && propName.equalsIgnoreCase("Type")) 
					result = i+2;
				else if (col == 0 && generalType == -2 && propName.equalsIgnoreCase("Type"))
					result = i+3;
				else
					result = i;
				// Offsets: a positive code with bit 0x40 adds 1 for both names. For Type only, 0
				// adds 2 and -2 adds 3. Any other generalType, including the -1 that isEnumeration
				// passes and 0 for BorderStyle, keeps the first row.
				break;
			}
		
		// -1 means no row matched. getInterValue does not check for it.
		return result;
	}
	/**
	 * Searches column 0 with no object type, so the answer depends only on the property name:
	 * "type" and "BORDERSTYLE" both return true.
	 */
	public static boolean isEnumeration(String property) {
		return findEnumIndex(property, -1, 0) > -1;
	}
	
	static boolean isJava11() {
		// Reads the standard java.version system property. Values such as "1.1.8" return true, and
		// "1.8.0_292" returns false.
		String ver = System.getProperty("java.version");
		return ver.startsWith("1.1");
	}
	//	general class Type of JRR 
	static String getGeneralType(int type){
		// Bits are tested in a fixed order, and the first match decides. Broad families (shape,
		// chart, picture, report object) get a single name, and the remaining families are passed
		// to getParticularType for the exact code.
		String result = "";
		// Shape is tested first, so 22 (0x16) yields "SHAPE" here even though getParticularType
		// names it "LINE".
		if ((type & 0x10) == 0x10) {
			String name = "SHAPE";
			result = name;
		} else if ((type & 0x40) == 0x40 ) {
			String name = "CHART";
			result = name;
		} else if ((type & 0x80) == 0x80) {
			String name = "PICTURE";
			result = name;		
		} else if ((type & 0x100) == 0x100 ){
			// Field codes keep their exact name: 257 (0x101) becomes "TEXTFIELD".
			result = getParticularType(type);
		} else if ((type & 0x200) == 0x200) {
			// Tested before bit 0x01, so 513 (0x201) becomes "REPORT_HEADER_PANEL" and not
			// "REPORT_OBJECT".
			result = getParticularType(type);	
		}else if ((type & 0x20) == 0x20){
			// 33 (0x21) has none of the earlier bits and yields "SUB_REPORT". 34 gives
			// "CROSS_TAB".
			result = getParticularType(type);
		}else if ((type & 0x01) == 0x01) {
			// Only codes whose higher tested bits are all clear get here. 1 gives "REPORT_OBJECT".
			String name = "REPORT_OBJECT";
			result = name;		
		}  else  {
			// Codes with none of the tested bits, such as 4096 ("UDO"), 16384 ("GRID") or 16386
			// ("COLUMN"), go to the exact lookup.
			result = getParticularType(type);
		}
		return result;	
	}
	/**
	 * True for 257, 258, 260 and 261, and for any code with bit 0x200 set, such as the section
	 * codes 512–521. 256, 259, 262 and 263 have neither, so they give false.
	 */
	static boolean isFieldType(int reportType){
		return (reportType == 258 || reportType == 257 ||
				reportType == 260 || reportType == 261 || 
				((reportType & 0x200) == 0x200 ));
	}
	//	particular type of JRR
	static String getParticularType(int type){
		String result = "";
		// Exact match on the whole code, with no bit tests, so 65 gives "BARCHART" here while
		// getGeneralType gives "CHART" for the same value.
		switch (type){
			case 1:{
				result = "REPORT_OBJECT" ;
				break;
			}	
			case 2:{
				result = "ERROR" ;
				break;
			}
			case 16:{
				result = "SHAPE";
				break;
			}	
			case 18:{
				result = "ARCSHAPE" ;
				break;
			}
			case 19:{
				result = "OVALSHAPE" ;
				break;
			}
			case 20:{
				result = "ROUNDBOXSHAPE" ;
				break;
			}
			case 22:{
				result = "LINE" ;
				break;
			}
			case 23:{
				result = "BOX" ;
				break;
			}
			// map and TOC types fall through to CONTAINER
			case 40:{
				String name = "MAP";
			}
			case 265:{
				String name = "MAPLABEL";
			}
			case 266:{
				String name = "MAPDBFIELD";
			}
			case 41:{
				String name = "AREA";
			}
			case 42:{
				String name = "TOC";
			}
			case 43:{
				String name = "TOCNODE";
			}
			case 44:{
				String name = "TOCGRP";
			}
			// Reached directly for 32 and by running on from 40–44, 265 and 266. This break ends
			// that chain, so 266 also returns "CONTAINER".
			case 32:{
				result = "CONTAINER" ;
				break;
			}
			case 33:
			// Both codes share one result, so 33 and 37 each return "SUB_REPORT".
			case 37:{ // inner subreport
				result = "SUB_REPORT" ;
				break;
			}
			case 34:{
				result = "CROSS_TAB" ;
				break;
			}
			case 36:{
				result = "TEXTOBJECT" ;
				break;
			}
			case 64:{
				result = "CHART" ;
				break;
			}
			case 65:{
				result = "BARCHART" ;
				break;
			}
			case 66:{
				result = "PIECHART" ;
				break;
			}
			case 67:{
				result = "LINECHART" ;
				break;
			}
			case 68:{
				result = "AREACHART" ;
				break;
			}
			case 69:{
				result = "CHARTLABEL" ;
				break;
			}
			case 70:{
				result = "CHARTLEGEND" ;
				break;
			}
			case 71:{
				result = "CHARTPLATFORM";
				break;
			}
			case 72:{
				result = "CHARTCOORDINATEPAPER";
				break;
			}
			case 73:{
				result = "CHARTDATASOURCE";
				break;
			}
			case 74:{
				result = "CHART2DCOORDINATEPAPER";
				break;
			}
			case 75:{
				result = "CHART3DCOORDINATEPAPER";
				break;
			}
			case 128:{
				result = "PICTURE" ;
				break;
			}case 129:{
				result = "MEDIAFIELD";
				break;
			}
			case 256:{
				result = "FIELD";
				break;
			}
			case 257:{
				result = "TEXTFIELD";
				break;
			}
			case 258:{
				result = "DBFIELD";
				break;
			}
			case 259:{
				result = "GROUPFIELD" ;
				break;
			}
			case 260:{
				result = "SYSTEMFIELD";
				break;
			}
			case 261:{
				result = "PARAMETERFIELD" ;
				break;
			}
			case 262:{
				result = "OTHERFIELD" ;
				break;
			}
			case 263:{
				result = "JETRPTCTFIELD";
				break;
			}
			case 512:{
				result = "SECTION";
				break;
			}
			case 513:{
				result = "REPORT_HEADER_PANEL";
				break;
			}
			case 514:{
				result = "PAGE_HEADER_PANEL";
				break;
			}
			case 515:{
				result = "GROUP_HEADER_PANEL";
				break;
			}
			case 516:{
				result = "REPORT_FOOTER_PANEL";
				break;
			}
			case 517:{
				result = "PAGE_FOOTER_PANEL";
				break;
			}
			case 518:{
				result = "GROUP_FOOTER_PANEL";
				break;
			}
			case 519:{
				result = "DETAIL_PANEL";
				break;
			}
			case 520:{
				result = "SMART_HEADER";
				break;
			}
			case 521:{
				result = "SMART_FOOTER";
				break;
			}
			case 4096:{
				result = "UDO";
				break;
			}
			case 8192:{
				result = "REFERENCE";
				break;
			}
			case 16384:{
				result = "GRID";
				break;
			}
			case 16385:{
				result = "TABLE";
				break;
			}
			case 16386:{
				result = "COLUMN";
				break;		
			}
			// group filter falls through to the unknown type
			case 1024:{
				String name = "GROUPFILTER";
			}
			// Reached for any code without a case and for 1024, which runs on from the block
			// above. The code is logged in hex (1024 is logged as "400") and "UNKNOW" is returned.
			default:{
				if ( logger.isErrorEnabled() )
					logger.debug("getParticularType" + 
							"\nFail to Get the Type of [" + Integer.toHexString(type) + "].");
				result = "UNKNOW";
			}
		}
		return result;
	}

	/**
	 * Keys taken out of a property table by checkProperties. Keys that are not present are simply
	 * skipped.
	 */
	private static String[] ignoredPropertyNames = new String[] {"QualifyName", "Name_"};

	/**
	 * Works on a clone so that the caller's Hashtable is left unchanged. Hashtable.clone is
	 * shallow, so the keys and values themselves are still shared. A null props throws
	 * NullPointerException.
	 */
	public static Hashtable checkProperties(Hashtable props) {
		Hashtable tab = (Hashtable) props.clone();
		for ( int i=0; i<ignoredPropertyNames.length; ++i )
			tab.remove(ignoredPropertyNames[i]);
		return tab;
	}
	
	/**
	 * Applies the same key filtering to the table returned by getEditalbeJetProp. jetObject must
	 * not be null.
	 */
	static Hashtable getCheckedProperties(JetObject jetObject) {
		return checkProperties(jetObject.getEditalbeJetProp());
	}
	}
