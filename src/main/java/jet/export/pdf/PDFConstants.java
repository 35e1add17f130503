/*
 * Shared constants for PDF export, inherited by implementing classes: alignment codes, line and
 * fill pattern styles, border side indexes with matching style property names, image types and
 * compression, Asian language codes, and fonts, colors and measured sizes for an evaluation
 * banner. Several values are computed when the interface initializes, from Unit conversions,
 * FontSets fonts and PDFWriter font metrics. Loading the interface therefore runs those calls.
 */
package jet.export.pdf;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import jet.JResource;
import jet.export.util.ExportConstants;
import jet.util.FontSets;

public interface PDFConstants  extends ExportConstants{
    /**
     * The nine combined alignments go row by row, with value = 3*vertical + horizontal + 1 for
     * left/center/right and top/center/bottom counted from 0. For example, RIGHTCENTER is 3*1+2+1
     * = 6, and the justify variants follow at 10 to 12.
     */
    public final static int ALIGN_LEFTTOP=1;
    public final static int ALIGN_CENTERTOP=2;
    public final static int ALIGN_RIGHTTOP=3;
    public final static int ALIGN_LEFTCENTER     =4;
    public final static int ALIGN_CENTERCENTER   =5;
    public final static int ALIGN_RIGHTCENTER     =6;
    public final static int ALIGN_LEFTBOTTOM=7;
    public final static int ALIGN_CENTERBOTTOM=8;
    public final static int ALIGN_RIGHTBOTTOM  =9;
    public final static int ALIGN_JUSTIFYTOP=10;
    public final static int ALIGN_JUSTIFYCENTER=11;
    public final static int ALIGN_JUSTIFYBOTTOM=12;

    /**
     * Horizontal-only alignments are numbered from 0, apart from the 1-based combined codes above,
     * so value 1 means center here but left-top there.
     */
    public final static int ALIGNLEFT=0;
    public final static int ALIGNCENTER=1;
    public final static int ALIGNRIGHT=2;
    public final static int ALIGNJUSTIFY=3;

    public static final int NONE_LINE = 0;

    public static final int SOLID_LINE = 1;

    public static final int DASHED_LINE = 2;

    public static final int DOTTED_LINE = 3;

    public static final int DASHDOT_LINE = 4;

    public static final int DOUBLE_LINE = 5;

    public static final int BOLD_LINE = 6;

    public static final int SHORT_LINE = 7;

    public static final int BOLDSHORT_LINE = 8;

    public static final int BOLDDOT_LINE = 9;

    public static final int MID_LINE = 10;
    public static final int BOLDMID_LINE = 11;
    public static final int BOLDDASHDOT_LINE =12;
    public static final int TDASHDOT_LINE =13;
    public static final int BOLDTDASHDOT_LINE= 14;
    public static final int UNDEE_LINE = 15;
    public static final int BOLDUNDEE_LINE = 16;
    public static final int DOUBLEUNDEE_LINE = 17;
    public static final int NONE_PATTERN = 0;

    public static final int PERCENT50_PATTERN = 1;

    public static final int HLINE_PATTERN = 2;

    public static final int VLINE_PATTERN = 3;

    public static final int HATCH_PATTERN = 4;

    public static final int SLASH_PATTERN = 5;

    public static final int H_LINE=1;
    public static final int V_LINE=2;
    /**
     * HV_LINE equals H_LINE | V_LINE, that is 1 | 2 = 3.
     */
    public static final int HV_LINE=3;
    public final static int DEFAULT_SHADOW_WIDTH=Unit.convertInchToUnit(0.045777);
    /**
     * Side indexes 0 to 3 in the order top, left, bottom, right. They index BORDERLINENAME,
     * NEWBORDERWIDTH and NEWBORDERCOLOR, whose entries follow the same order, and BORDERLINECOUNT
     * gives their length.
     */
    public final static int TOP=0;
    public final static int LEFT=1;
    public final static int BOTTOM=2;
    public final static int RIGHT=3;

    public final static int BORDERLINECOUNT=4;
    public final static String[] BORDERLINENAME={"TopLine","LeftLine","BottomLine","RightLine"};
    public final static String[] NEWBORDERWIDTH={"border-top-width","border-left-width","border-bottom-width","border-right-width"};
    public final static String[] NEWBORDERCOLOR={"border-top-color","border-left-color","border-bottom-color","border-right-color"};
    public final static String EXP=".pdf";
    public final static char WRAPCHAR='\n';
    public final static int NOJFONT=-1;

	public static final double MIN_VALUE = (double)0.001;
	public static final int LIMITEDBOUND = Unit.convertInchToUnit(200.0);
    public final static int CENTER_X = 2;
    public final static int CENTER_Y = 1;
    public final static int DELTA_X = 3;
    public final static int DELTA_Y = 2;
    public final static int TOP_LINE = 20;
    public final static int BOTTOM_LINE = 12;
    public final static int LINE_SPACE = 5;
    public final static String EVAL = "JReport Evaluation Copy";
    public final static String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    public final static String PHONE = JResource.getMessage("SalePhone") + " / "
								+ JResource.getMessage("homeURL");
    public final static String FONT = "*ArialNarrow";
    public final static Font  FT = FontSets.getFont(FONT, Font.PLAIN , 20);
    public final static Font  FB = FontSets.getFont(FONT,Font.PLAIN , 12);
    public final static FontMetrics FMT = PDFWriter.getFontMetrics(FT);
    public final static FontMetrics FMB = PDFWriter.getFontMetrics(FB);
    public final static Color DEF_COLOR = Color.cyan;
    public final static Color SPE_COLOR = Color.magenta;
    /**
     * Heights and widths are measured once, from the metrics of the 20-point and 12-point fonts:
     * TW is the width of EVAL, and BW1 and BW2 are the widths of the two smaller lines.
     */
    public final static int TH = FMT.getHeight();
    public final static int BH = FMB.getHeight();
    public final static int TW = FMT.stringWidth(EVAL);
    public final static int BW1 = FMB.stringWidth(CONTACT);
    public final static int BW2 = FMB.stringWidth(PHONE);
    public static final int JPEG = 0;
    public static final int GIF = 1;
    public static final int BMP = 2;
    public static final int NOCOMPRESS = -1;
    public static final int DEFAULT_COMPRESS = 20;
    public final static int DPI = 72;
    /**
     * Shadow width converted from units to pixels at 72 DPI, starting from DEFAULT_SHADOW_WIDTH.
     */
    public final static int shadow = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH, DPI);
	
    public static final int ANSI = -1;
	 
    //Asian language codes
	public final static int SC = 0;//simplified Chinese
	public final static int TC = 1;//traditional Chinese
	public final static int KO = 2;//Korean
	public final static int JA = 3;//Japanese
	public final static String ESCAPE = "\\/:*?\"<>|()";
	
    //end of interface PDFConstants
}
