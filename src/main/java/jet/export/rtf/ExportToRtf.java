/*
 * Writes a paginated report data stream as an RTF document. Most visible objects become absolutely
 * positioned RTF shapes; inside table objects and cross tabs, content becomes table rows with
 * inline cell text and pictures. publish walks the pages, and writePage splits each page into
 * tables, section areas, bodies and drawn shapes. These recurse through writeBody, writeSection,
 * writeSubReport and the container writers down to fields, pictures, charts and text. A stack of
 * Offset objects carries each enclosing container's position, shared counters give every shape a
 * rising z-order and id, and the font and color tables grow as text and borders ask for entries.
 * The body goes to a temporary file first, and the header with the finished tables is placed in
 * front of it when the file is copied to the output path or stream.
 */
package jet.export.rtf;

import com.jinfonet.util.JRLog;
import com.jinfonet.util.loader.DynamicClassManager;

import guitools.toolkit.Offset;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportMap;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

/**
 * Holds all per-export state in fields. init rebuilds the tables, counters and stacks at the start
 * of publish, and the temporary file is deleted when publish ends.
 */
public class ExportToRtf extends RTFExporter
{
/*******************************************************************************/
/* Object members                                                              */
/*******************************************************************************/
    public final static String EXP = ".rtf";

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Border property names in the fixed order top, left, bottom, right. writeBorders and
     * writeText index the per-side arrays with these positions, so NEWBORDERWIDTH and
     * NEWBORDERCOLOR must keep the same order.
     */
    private static final String BORDER_SIDES [] = {"TopLine", "LeftLine", "BottomLine", "RightLine"};

    public final static String NEWBORDERWIDTH[] = {"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};

    public final static String NEWBORDERCOLOR[] = {"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};

    /**
     * RTF paragraph alignment codes, indexed 0 left, 1 center, 2 right, 3 justify. Callers reduce
     * an ALIGN_ constant to this range with align < 10 ? align % 3 : 3 before indexing.
     */
    private static final String ALIGN_CODES[] = {"\\ql", "\\qc", "\\qr", "\\qj"};

    /**
     * Character format codes for bold, italic, strike-through and underline, in the same order as
     * positions 0 to 3 of the seven-slot flag arrays used by the text writers.
     */
    private static final String FONT_STYLES[] = {"\\b", "\\i", "\\strike", "\\ul"};

    /**
     * Values 0 to 8 are laid out as row * 3 + column, with rows top, center, bottom and columns
     * left, center, right, so value % 3 gives the horizontal column. For example,
     * ALIGN_RIGHTBOTTOM (8) reduces to 2 and becomes \qr. Values 9 to 11 are the justified
     * variants; only 10 and 11 reduce to index 3.
     */
    public static final int ALIGN_LEFTTOP = 0;
    public static final int ALIGN_CENTERTOP = 1;
    public static final int ALIGN_RIGHTTOP = 2;
    public static final int ALIGN_LEFTCENTER = 3;
    public static final int ALIGN_CENTERCENTER = 4;
    public static final int ALIGN_RIGHTCENTER = 5;
    public static final int ALIGN_LEFTBOTTOM = 6;
    public static final int ALIGN_CENTERBOTTOM = 7;
    public static final int ALIGN_RIGHTBOTTOM = 8;
    public static final int ALIGN_JUSTIFYTOP = 9;
    public static final int ALIGN_JUSTIFYCENTER = 10;
	public static final int ALIGN_JUSTIFYBOTTOM = 11;

    /**
     * Default AWT toolkit, used for the font metrics of the evaluation text and to decode blob
     * picture bytes into images.
     */
    private static final Toolkit toolkit;
	/**
	 * Maps Java logical and platform font names to the face names written into the RTF font table.
	 * defaultFont consults it first and falls back to FontSets for names not listed here.
	 */
	private static final Hashtable fontNameMap = new Hashtable();

    static {
        toolkit = Toolkit.getDefaultToolkit();
        //...initialize fontNameMap
        fontNameMap.put("Default", "Arial");
        fontNameMap.put("Dialog", "Arial");
        fontNameMap.put("ArialMT", "Arial");
        fontNameMap.put("ArialNarrow", "Arial Narrow");
		fontNameMap.put("Helvetica", "Microsoft Sans Serif");
		fontNameMap.put("SansSerif", "Microsoft Sans Serif");
		fontNameMap.put("Serif", "Times New Roman");
		fontNameMap.put("Monospaced", "Courier New");
		fontNameMap.put("TimesRoman", "Times New Roman");
		fontNameMap.put("DialogInput", "Courier New");
		fontNameMap.put("ZapfDingbats", "WingDings");
		fontNameMap.put("ComicSansMS", "Comic Sans MS");
    }

    public final static int CENTER_X = 2;
    public final static int CENTER_Y = 1;
    public final static int DELTA_X = 3;
    public final static int DELTA_Y = 2;
    public final static int TOP_LINE = 20;
    public final static int BOTTOM_LINE = 12;
    /**
     * Vertical gap in twips between the three evaluation text lines that writeEvaluationText
     * stacks around each anchor point.
     */
    public final static int LINE_SPACEING = 280;

    /**
     * Defines for evaluation text.
     */
    public final static String EVAL = "JReport Evaluation Copy";
    public final static String CONTACT = "to purchase contact "+JResource.getMessage("Sale");        // contact person.
    public final static String PHONE = JResource.getMessage("SalePhone")+" / "+JResource.getMessage("homeURL");   // contact phone and URL.
    public final static String EVALFONT = "*ArialNarrow";                           // font for text.

    /**
     * Fonts for the evaluation title (FT) and its two smaller lines (FB); their metrics size the
     * evaluation text boxes.
     */
    public static Font FT = FontSets.getFont(EVALFONT, Font.PLAIN, 20);
    public static Font FB = FontSets.getFont(EVALFONT, Font.PLAIN, 12);

    public static final FontMetrics FMT = getMetrics(FT);
    public static final FontMetrics FMB = getMetrics(FB);

    public static final Color DEF_COLOR = Color.cyan;
    public static final Color SPE_COLOR = Color.magenta;

    /**
     * Heights and widths of the evaluation strings come from toolkit font metrics multiplied by
     * 20, the twips per point, so they can be used directly as RTF shape sizes and for centering.
     */
    public static final int TH = FMT.getHeight()*20;
    public static final int BH = FMB.getHeight()*20;

    public static final int TW = FMT.stringWidth(EVAL)*20;
    public static final int BW1 = FMB.stringWidth(CONTACT)*20;
    public static final int BW2 = FMB.stringWidth(PHONE)*20;

    /**
     * Shape type constants.
     */
    private static final int SHAPE_TYPES[] = {20, 1, 2, 3, 19, 202, 75, 24};

    /**
     * One pixel converted by Unit at resolution 1440. It is used as the thin line width for table
     * borders queued in writeTable and for column borders in writeColumns.
     */
    private static final int BORDER_INSET = Unit.convertPixelToUnit(1, 1440);

    /**
     * Target file path, always ending in ".rtf". It stays null in the stream constructors, and
     * publish uses that null to copy to output instead of a file.
     */
    private String outputPath;
    /**
     * Temporary file that receives the document body until the header and tables are complete;
     * publish deletes it in its finally block.
     */
    private String tempPath;
    /**
     * Charset for the temporary writer and for the header bytes. init sets it from the
     * communicator, or to Cp1252 when the communicator gives none.
     */
    private String encodingName;

    /**
     * Directory for the temporary file. init falls back to the output file's parent folder when
     * this is null or the text "null".
     */
    private String tempDir;

    /**
     * Source of pages, encoding, header information and data streams for the whole export.
     */
    private Communicator communicator;

	/**
	 * Writes the body to the temporary file. Every write method appends here directly, except the
	 * cell writers, which fill a caller's StringBuffer that is written as one piece.
	 */
	private PrintWriter writer;
	/**
	 * Collects the RTF prolog from writeHeader. At the end of publish it also receives the closed
	 * font table, color table and first-page settings, and is then written ahead of the temporary
	 * file's bytes.
	 */
	private StringBuffer header;
	/**
	 * Grows as defaultFont meets new faces; publish closes it with '}' only after all pages are
	 * written.
	 */
	private StringBuffer fontTable;
	/**
	 * Starts with an empty first entry, so real colors take indexes from 1 upward as getColorIndex
	 * adds them.
	 */
	private StringBuffer colorTable;
	/**
	 * Maps each Color to its position in colorTable; the text writers read it right after calling
	 * getColorIndex.
	 */
	private Hashtable colorIndex;

    /**
     * Maps a font face name to its \f number; "Times New Roman" is 0, matching the first entry of
     * fontTable.
     */
    private Hashtable fontIndex;
	/**
	 * PropertyInfo per object template. The text writers reuse an entry while isPropertyChanged
	 * reports none of the six font properties as changed for the object, and replace it otherwise.
	 */
	private Hashtable propertyCache;

	/**
	 * Printable area of the current page in report units, set for each page in publish and used
	 * for the margins.
	 */
	private Rectangle printableArea;

	/**
	 * ShapeInfo rectangles queued by writeTable for table borders and drawn later by writePage or
	 * writeSubReport. writePage replaces it with an empty vector for each page.
	 */
	private Vector shapes;
    /**
     * Stack of Offset values for nested containers. The (0,0) entry pushed in publish stays at the
     * bottom for the whole export, and writeBody, writePage and writeColumns read it through
     * elementAt(0).
     */
    private Stack offsets;

	/**
	 * Next free \f number for defaultFont; starts at 1 because 0 is preset.
	 */
	private int fontCount;
	/**
	 * Next free color table index; starts at 1 because of the empty first entry.
	 */
	private int colorCount;
	/**
	 * Next \shplid value. init starts it at 1026; it rises with every shape and picture property
	 * block and is not reset between pages.
	 */
	private int shapeId;
	/**
	 * Next \shpz value. Each shape takes one, so later output stacks above earlier output; publish
	 * resets it to 0 at each page after the first.
	 */
	private int shapeZ;
	/**
	 * Value written as \shpfhdr on positioned shapes.
	 */
	private int headerFlag;

	/**
	 * Twip size of the tabular cell being written. While inCell is true, table objects are clamped
	 * to it and cross tabs are forced to it.
	 */
	private int maxWidth;
	private int maxHeight;

	/**
	 * Bottom edge, in report units, of the text box being written, or -1 when no clipping applies.
	 * Paragraph text and picture writers cut or skip content that reaches past it.
	 */
	private int clipBottom;
	/**
	 * Size of the current page in twips. It feeds the section settings and bounds the evaluation
	 * text grid.
	 */
	private int pageWidth;
	private int pageHeight;

	/**
	 * When true, the margin variables in publish are never assigned, so all four margins stay 0.
	 */
	private boolean useMargins;
	/**
	 * Set once per export in publish from the first data stream; when true, writePage adds
	 * evaluation text to every page.
	 */
	private boolean watermark;
	/**
	 * True only while writeTabularCell writes its children; read by writeTableObject and
	 * writeCrossTab.
	 */
	private boolean inCell;

	/**
	 * Destination for the stream constructors; null for file exports. publish closes it in its
	 * finally block.
	 */
	private BufferedOutputStream output;

    /**
     * Renders pictures and field renders to images at resolution 96; publish clears it when the
     * export ends.
     */
    private ImageEngine imageEngine;

/*******************************************************************************/
/* Constructors                                                                */
/*******************************************************************************/
	/**
	 * Exports to the given RTF file; ".rtf" is appended when the path does not end with it.
	 * Page margins are taken from the printable area of each page.
	 * @param communicator the data stream which is a data source of exporter.
	 * @param outputPath the output RTF path.
     */
	public ExportToRtf(Communicator communicator, String outputPath) {
		this(communicator, outputPath, false);
	}

    /**
     * Exports to the given RTF file; ".rtf" is appended when the path does not end with it.
     * @param communicator the data stream which is a data source of exporter.
     * @param outputPath the output RTF path.
     * @param useMargins when true, the page margins are written as zero.
     */
    public ExportToRtf(Communicator communicator, String outputPath, boolean useMargins) {
        this.communicator = communicator;
        // Env.temporaryPath may be null or the text "null"; init then uses the output file's
        // folder.
        this.tempDir = Env.temporaryPath;
        // Examples: "report" becomes "report.rtf" and "a.rtf" stays as it is. The check is case
        // sensitive, so "a.RTF" becomes "a.RTF.rtf".
        this.outputPath = outputPath.endsWith(EXP) ? outputPath : outputPath + EXP;
        this.useMargins = useMargins;
    }

	/**
	 * Specify output stream handler.
     * Page margins are taken from the printable area of each page.
	 * @param communicator the data stream which is a data source of exporter.
	 * @param outputStream OutputStream to which we'll write RTF data.
     */
	public ExportToRtf(Communicator communicator, OutputStream outputStream) {
		this(communicator, false, outputStream);
	}

    /**
     * Specify output stream handler.
     * @param communicator the data stream which is a data source of exporter.
     * @param useMargins when true, the page margins are written as zero.
     * @param outputStream OutputStream to which we'll write RTF data.
     */
	public ExportToRtf(Communicator communicator, boolean useMargins, OutputStream outputStream) {
		this.communicator = communicator;
		// Wrapped in a buffer; publish closes this wrapper in its finally block, which also closes
		// the caller's stream.
		this.output = new BufferedOutputStream(outputStream);
		this.useMargins = useMargins;
        this.tempDir = Env.temporaryPath;
	}

	/**
	 * Builds a name from this instance's hash code and the current time, and retries until no file
	 * with that name exists. The writer uses encodingName, so init must set it before calling
	 * this.
	 */
	synchronized void createTempFile() throws FileNotFoundException, UnsupportedEncodingException {
        File file;
		for(;;){
            tempPath = this.tempDir + File.separatorChar + this.hashCode() +""+ System.currentTimeMillis() + ".tmp";
			file = new File(tempPath);
			if (!file.exists()) {
	            writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), encodingName));
	            break;
			}
		} //for
	}

/*******************************************************************************/
/* Public methods                                                              */
/*******************************************************************************/
	/**
	 * Build RTF version of report .
	 * Returns the Stack which contains the output RTF path.
	 * @return exported file list
	 * @throws IOException file I/O errors.
	 * @throws JRStopEngineException aborted exception.
     */
	public Stack publish() throws IOException, JRStopEngineException {
        // Runs the whole export: init, header, one pass over all pages into the temporary file,
        // then the assembled header plus the body to the file or stream. Returns a stack holding
        // the output path, or null in stream mode.
        JRLog.indent("build RTF file.");
        if (JRLog.isTrace(4)) JRLog.trace(4, 4403002);
        Stack returnStack = new Stack();
		try {
			// init must come first because writeHeader appends to header and reads encodingName,
			// both of which init creates.
			init();
			writeHeader();
			communicator.setResolution(Unit.getResolution());
			// Whether to add evaluation text is decided once, from the first data stream, and
			// applies to every page.
			watermark = ((DataStream)communicator.getDataStream(0)).ie()==1;
			// Base offset (0,0) that stays at the bottom of the stack for the entire export.
			offsets.push(new Offset(0, 0));
			int pageNumber = 0;
			DSPage page;
			CommEnumeration ep = new CommEnumeration(communicator);
			int top = 0, bot = 0, left = 0, right = 0;
			StringBuffer sectionBuffer = new StringBuffer(64);
			for (ep = new CommEnumeration(communicator); ep.hasMoreElements();) {
                page = (DSPage) ep.nextElement();
				pageNumber++;
				Rectangle bounds = page.getPageArea();
				printableArea = page.getPrintableArea();

				// Margins are the gaps between the page area and the printable area, converted to
				// twips. Example: a page 8.5 inches wide whose printable area starts at 1 inch and
				// is 6.5 inches wide gives left and right margins of 1440 each.
				if (!useMargins) {
					top   = Unit.convertUnitToPixel(printableArea.y, 1440);
					left  = Unit.convertUnitToPixel(printableArea.x, 1440);
					right = Unit.convertUnitToPixel(bounds.width - (printableArea.x+printableArea.width), 1440);
					bot   = Unit.convertUnitToPixel(bounds.height- (printableArea.y+printableArea.height), 1440);
				}

                // Page size in twips, used below for the section settings and later by
                // writeEvaluationText.
                pageWidth  = Unit.convertUnitToPixel(bounds.width, 1440);
				pageHeight = Unit.convertUnitToPixel(bounds.height, 1440);

				Color background = communicator.getHeaderInfo(0).background;
				// The first page's settings go into sectionBuffer, which ends up in the header as
				// document-wide paper size, margins and orientation, plus a full-page background
				// shape. Later pages instead write a section break with their own section-level
				// size and margins into the body.
				if (pageNumber == 1){
					sectionBuffer.append("{\\stylesheet").append("\\viewkind1\\viewscale100}")
							.append("\\paperw").append(pageWidth).append("\\paperh").append(pageHeight)
							.append("\\margl").append(left).append("\\margr").append(right)
							.append("\\margt").append(top).append("\\margb").append(bot);

					// A page wider than tall is marked landscape; pages of equal width and height
					// stay portrait.
					if (pageWidth > pageHeight){
						sectionBuffer.append("\\landscape");
					}

					// Full-page shape filled with the report header's background color and placed
					// behind the text, so it shows as the page background.
					sectionBuffer.append("\\viewbksp1{\\*\\background {\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore\\shpwr0\\shpwrk0\\shpfblwtxt1");
					sectionBuffer.append("{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
					sectionBuffer.append((new StringBuffer().append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(background)).append("}}").toString()));
					sectionBuffer.append("{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");
				}
				else{
					// A section break written with a tiny font size, followed by this page's size
					// and margins as section properties.
					StringBuffer pageBuffer = new StringBuffer(128);
					pageBuffer.append("{\\fs2 \\sect}\n");
					pageBuffer.append("\\sectd");
					if (pageWidth > pageHeight) pageBuffer.append("\\lndscpsxn");
					pageBuffer.append("\\pgwsxn").append(pageWidth).append("\\pghsxn").append(pageHeight)
												 .append("\\marglsxn").append(left).append("\\margrsxn").append(right)
												 .append("\\margtsxn").append(top).append("\\margbsxn").append(bot);
					pageBuffer.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
					writer.write(pageBuffer.toString());
					// Shapes of the new section restart their z-order at 0.
					shapeZ = 0;
				}
				writePage(page);
			}
			// Closes the group opened by {\rtf1 in writeHeader; the writer is then closed so every
			// body byte is on disk before the copy.
			writer.write('}');
			writer.close();
			// The tables can be closed only now, because text anywhere in the report may still add
			// fonts and colors. The header is therefore finished after the body and placed in
			// front of it while copying.
			header.append(fontTable.append('}').toString())
									.append(colorTable.append('}').toString())
									.append(sectionBuffer.toString());
			// Stream mode: header and body go to output, and null is returned instead of the
			// stack.
			if (outputPath == null){
				copyTempToOutput();
				return null;
			}
			copyFile(tempPath, outputPath);
			returnStack.push(outputPath);
		} catch (IOException e) {
			throw e;
		} finally {
			// Runs on success and failure alike: closes the stream, drops cached images, closes
			// the writer and removes the temporary file.
			if (output != null) {
				output.close();
			}
			if (imageEngine != null) {
				imageEngine.clear();
			}
			writer.close();
			File tempFile = new File(tempPath);
			if (tempFile.exists()) {
				tempFile.delete();
			}
            if (JRLog.isTrace(4)) JRLog.trace(4, 4403003);
            JRLog.deIndent("end of building RTF file.");
		}
        JRLog.deIndent("RTF Exporter");
		return returnStack;
	}

/*******************************************************************************/
/* Private methods                                                             */
/*******************************************************************************/
	private void init() throws IOException, FileNotFoundException, UnsupportedEncodingException {
        // Rebuilds all per-export state. Font 0 and the empty color entry are preset so later
        // indexes start at 1, and the shape counters restart.
        shapes   = new Vector();
        offsets  = new Stack();
		colorIndex = new Hashtable();
		propertyCache = new Hashtable();

		fontIndex = new Hashtable();
		// Font 0 matches the entry already written into fontTable below, so any face missing from
		// fontIndex falls back to \f0.
		fontIndex.put("Times New Roman", new Integer(0));

		header = new StringBuffer();
		fontTable = new StringBuffer("{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");
		colorTable = new StringBuffer("{\\colortbl;");
		fontCount = 1;
        colorCount = 1;
		shapeId   =  1026;
		clipBottom = -1;

		//use default encoding when user does not set encoding.
		encodingName = communicator.getEncoding()!=null?communicator.getEncoding():"Cp1252";

        // Pictures are rendered at resolution 96, the same resolution writeChartPlatform uses to
        // size chart images.
        imageEngine = new ImageEngine();
        imageEngine.setResolusion(96);
        if(tempDir == null  || tempDir.equalsIgnoreCase("null")){ // the path may also be the string "null"
            tempDir = new File(outputPath).getParent();
        }
        // Must follow the encodingName assignment, since the temporary writer is created with that
        // charset.
        createTempFile();
	}

	/**
	 * Writes a body container. Children are visited last to first, with references resolved and
	 * invisible ones skipped. Most kinds are written at once; sections and the table are kept and
	 * written after the loop, with the table first, then section backgrounds, column fills and
	 * finally section contents, so later output lands above earlier output.
	 */
	void writeBody(DSBody off, int x, int y) throws IOException {
        int index, n;
        Vector childs;
        DSTable table = null;
        Vector tableChildrens = null, sectionWithText = new Vector();
        JRObjectResult jro;
        DSSection section;
		Rectangle tableArea = null;
        n = -1; index = -1;
		// The background is drawn at the body's absolute position before any child, so it lies
		// beneath them.
		if(CCUtil.getColorPropertyByName(off, "Background")!=null) writeBackground(off, x);
        // Children read this body's position from the top of the stack; it is popped at the end so
        // siblings see the enclosing offset again.
        Offset offset = new Offset((Offset) offsets.peek(), off.getX(), getY(off, y));
		offsets.push(offset);
		// x is raised by one here, but the child calls below pass 0 for x.
		x++;

		childs = off.getChildren();
		// A child whose type is 8192 is treated as a DSReference and replaced by its referenced
		// data until another type appears.
		for(index = childs.size(); --index >= 0;){
			jro = (JRObjectResult)childs.get(index);
			n = jro.getObjectType();
			// resolve references
			while (n == 8192){
				jro = ((DSReference)jro).getRefData();
				n = jro.getObjectType();
			}
			if(CCUtil.getBooleanPropertyByName(jro, "Invisible")) continue;
			// Sections are inserted at the front while walking backwards, so sectionWithText ends
			// up in child order.
			if(jro instanceof DSSubReport) writeSubReport((DSSubReport)jro, 0, 0);
			else if(jro instanceof DSSection) sectionWithText.insertElementAt(jro, 0);
			else if(jro instanceof DSCrossTab) writeCrossTab((DSCrossTab) jro);
			else if(jro instanceof DSTextObj) writeTextObj((DSTextObj) jro, 0, 0);
			else if(jro instanceof DSParagraph) writeParagraph((DSParagraph) jro, 0, 0);
			else if(jro instanceof DSTabular) writeTabular((DSTabular) jro, 0, 0);
			else if(jro instanceof DSTableObject) writeTableObject((DSTableObject)jro);
			else if(jro instanceof DSTextBox) writeTextBox((DSTextBox) jro, 0, 0);
			else if(jro instanceof DSChartPlatform){
				// Chart platforms are written only for type 71; any other chart type is skipped.
				if(n == 71) writeChart((DSChartPlatform)jro, 0, 0);
			}
			else if((n & 0x80) == 0x80){
	            // Within the 0x80 group, 128 goes to writePicture and 129 to writeBlobPicture;
	            // other values in the group are skipped.
	            if(n == 128) writePicture((DSPicture)jro, 0, 0);
		        else if(n == 129) writeBlobPicture((DSPicture)jro, 0, 0);
			}
			else if(jro instanceof DSField) writeField((DSField)jro, 0, 0);
			else if(jro instanceof DSMap) writeMap((DSMap) jro, 0, 0);
			else if(n == 4096) writeUdo((JRVisiableResult)jro, 0, 0);
			else if(jro instanceof DSMultiValueContainer) writeMultiValue((DSMultiValueContainer) jro, 0, 0);
			// Only the last DSTable met, which is the first in child order, is kept; its own
			// output waits until after the loop.
			if(jro instanceof DSTable) {
				table = (DSTable) jro;
			}
		}
		if(table != null){
			// The table is placed against the bottom-of-stack base offset, not this body's offset;
			// the returned twip rectangle bounds the column fills.
			tableArea = writeTable(table, 0, 0, (Offset)offsets.elementAt(0));
			tableChildrens = table.getChildren();
		}
            // Section backgrounds come before column fills and section contents, so both are
            // stacked above the backgrounds.
            for (index = sectionWithText.size(); --index >= 0; ) {
				section = (DSSection) sectionWithText.elementAt(index);
				writeBackgroundRect((DSSection) section, 0, 0);
			}
			if(tableChildrens != null) writeColumns(tableChildrens, 0, tableArea);
			for (Enumeration e = sectionWithText.elements(); e.hasMoreElements(); ) {
				section = (DSSection) e.nextElement();
				writeSection((DSSection) section, 0, 0);
			}
		offsets.pop();
	}

	/**
	 * Draws the container's render the same way a field render is drawn, then its borders on top.
	 */
	private void writeMultiValue(DSMultiValueContainer off, int x, int y) throws IOException {
		writeRender(off, off.getRender(), x, y);
		writeBorders(off, x, y);
	}

	/**
	 * Writes a text box: a background shape over its full area, then paragraph, picture, field and
	 * multi-value children, then borders. While the children are written, clipBottom is set to the
	 * box's bottom edge so overflowing content is cut.
	 */
	private void writeTextBox(DSTextBox off, int x, int y) throws IOException {
		JRObjectResult jro;
		int index, n, startY;
		int[] rect = new int[4];
		Offset offset;

		n = -1; index = -1;

		Vector childs = off.getChildren();
		int left = off.getX();
		int top = getY(off, y);
		int width = off.getWidth();
		int height = off.getHeight();
		x++;

		offset = (Offset) offsets.peek();
		left = off.getX() + offset.dx + x;
		top = getY(off, y) + offset.dy;
		startY = off.getStartYPos();
        // Converted to twips at resolution 1440 for fillRect, which takes left, top, width and
        // height.
        rect[0] = Unit.convertUnitToPixel(left, 1440);
        rect[1] = Unit.convertUnitToPixel(top, 1440);
        rect[2] = Unit.convertUnitToPixel(width, 1440);
        rect[3] = Unit.convertUnitToPixel(height, 1440);
        // The shape is written even without a background color; fillRect then marks it unfilled.
        fillRect(rect, CCUtil.getColorPropertyByName(off, "Background"));

		offset = new Offset((Offset) offsets.peek(), off.getX(), getY(off, y));
		offsets.push(offset);

		// In report units, the same units the child writers compare against. Example: a box at top
		// 100 with height 50 gives 150; a child picture at top 140 with height 20 is cut to height
		// 10, and one at top 160 is skipped.
		clipBottom = top + height;
		for(index = childs.size();  --index >= 0;){
			jro = (JRObjectResult)childs.get(index);
			n = jro.getObjectType();
			while (n == 8192){
				jro = ((DSReference)jro).getRefData();
				n = jro.getObjectType();
			}
			if (CCUtil.getBooleanPropertyByName(jro, "Invisible")) continue;
			// These are independent checks, so an object matching more than one type is written by
			// each matching writer.
			if(jro instanceof DSParagraph) writeParagraph((DSParagraph) jro, x, startY);
			if(jro instanceof DSPicture) writePicture((DSPicture) jro, x, startY);
			if(jro instanceof DSField) writeField((DSField)jro, x, startY);
			if (jro instanceof DSMultiValueContainer) writeMultiValue((DSMultiValueContainer) jro, x, startY);
		}
		writeBorders(off, x, y);

		// Clipping ends with the box; nested text boxes overwrite this single field rather than
		// stacking values.
		clipBottom = -1;
		x--;
		offsets.pop();
		offset = (Offset) offsets.peek();
	}

	/**
	 * Writes a table object as one shape frame holding RTF table rows. Each visible row becomes
	 * \trowd cells through writeRow, and the whole buffer is written at once.
	 */
	private void writeTableObject(DSTableObject off) throws IOException {
		StringBuffer buffer = new StringBuffer();

		Point point = absolutePosition(off);
		int left = Unit.convertUnitToPixel(point.x, 1440);
		int top  =  Unit.convertUnitToPixel(point.y, 1440);
		int width = Unit.convertUnitToPixel(off.getWidth(), 1440);
		int height = Unit.convertUnitToPixel(off.getHeight(), 1440);
		// Inside a tabular cell the frame is clamped to the cell's twip size, so the table cannot
		// spill past it.
		if(inCell){
			if(width > maxWidth) width = maxWidth;
			if( height > maxHeight ) height = maxHeight;
		}
		Color background = CCUtil.getColorPropertyByName(off, "Background");
		boolean horizontal = CCUtil.getBooleanPropertyByName(off, "Horizontal");
		// No border and no fill colour, so the frame itself is invisible; cell backgrounds are set
		// per cell.
		beginShape(left, top, width, height, 0, 0, null, null, buffer);
		List cells = off.getCells();
		for(int i = 0; i < cells.size(); i++){
			List row = (List) cells.get(i);
			// Rows without cells are skipped; a row is also skipped when the DSTableRow owning its
			// first cell is invisible.
			if(row.size() <= 0) continue;
			DSTableRow obj = (DSTableRow) (((DSTableCell) row.get(0)).getParent());
			if(CCUtil.getBooleanPropertyByName(obj, "Invisible")) continue;
			writeRow(row, background, horizontal, buffer);
		}
		endShape(buffer);
		writer.write(buffer.toString());
	}

	/**
	 * Opens a positioned shape with a text box at the given twip rectangle. Three groups are
	 * opened for the shape and one for its text; endShape must follow to close all four. A null
	 * color1 gives an unfilled shape.
	 */
	void beginShape(int left, int top, int width, int height, int flags,
									int borderSize, java.awt.Color color1, java.awt.Color color2, StringBuffer res) {
		int fillType = color1==null?0:1;
		// Border size goes from report units to centimetres and then to EMU at 360000 per
		// centimetre; a size of 0 gives 0.
		int emu = (int) ((Unit.convertUnitToCentimeter(borderSize)) * 360000);

        res.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
		res.append("\\shpleft").append(left).append("\\shptop").append(top).append("\\shpright").append(left + width).append("\\shpbottom").append((top + height));
		res.append("\\shpbxmargin\\shpbymargin");
		res.append("\\shpwr3\\shpwrk2");
        // Each shape takes the next z value and id, so shapes written later stack above earlier
        // ones.
        res.append("\\shpfblwtxt0").append("\\shpz").append(this.shapeZ++).append("\\shplid").append(this.shapeId++);
		res.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}").append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
		res.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		res.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
		res.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color1)).append("}}").append("{\\sp{\\sn fFilled}{\\sv ").append(fillType).append("}}");
		appendLineStyle(res, flags, emu, color2);
		// Left open on purpose: callers append paragraphs or table rows here before endShape.
		res.append("{\\shptxt");
	}

	/**
	 * Adds a closing empty paragraph and then four braces matching the four groups beginShape
	 * opened.
	 */
	void endShape(StringBuffer res) {
		res.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
        res.append("}}}}").append("\n");
	}

	/**
	 * Writes one RTF table row. The first visible or invisible cell sets the row height; each
	 * visible cell is written with the row's own background, or the table's when the row has none.
	 */
	private void writeRow(List rows, Color color, boolean horizontal, StringBuffer res) throws IOException {
		res.append("\\trowd\\trgaph0\\trleft-5");
		for(int k = 0; k < rows.size(); k++){
			DSTableCell obj = (DSTableCell) rows.get(k);
			DSTableRow row = (DSTableRow) obj.getParent();
			if(k == 0 &&  res != null){
				// A negative \trrh value makes the row exactly this tall in RTF; the height comes
				// from the first cell.
				res.append("\\trrh-").append(Unit.convertUnitToPixel(((DSTableCell)obj).getHeight(), 1440));
				res.append("\\trftsWidth1\\trftsWidthB3\\trftsWidthA3");
			}
			Color rowColor = CCUtil.getColorPropertyByName(row, "Background")==null ? color : CCUtil.getColorPropertyByName(row, "Background");
			if(CCUtil.getBooleanPropertyByName(obj, "Invisible")) continue;
			writeCell((DSTableCell)obj, rowColor, horizontal, res);
		}
		res.append("{\\row}\n");
	}

	/**
	 * Writes one cell: vertical alignment, up to four borders, width, horizontal alignment,
	 * background and the right edge, then the children as inline text or pictures. When horizontal
	 * is true, the cell takes its position from its row's x instead of its own x.
	 */
	private void writeCell(DSTableCell cell, Color color, boolean horizontal, StringBuffer res) throws IOException {
        JRVisiableResult row = (JRVisiableResult) cell.getParent();
		int pos;
        if(horizontal) pos = Unit.convertUnitToPixel(row.getX(), 1440);
        else pos = Unit.convertUnitToPixel(cell.getX(), 1440);

		int width = Unit.convertUnitToPixel(cell.getWidth(), 1440);
		// The vertical code comes from the ALIGN_ layout. Values 0 to 2 and 9 give top, 6 to 8 and
		// 11 give bottom, and every other value, including 3 to 5 and 10, gives center.
		int alignment = CCUtil.getIntPropertyByName(cell, "Alignment");

		//Alignment
		if((0 <= alignment && alignment <= 2) || alignment == 9) res.append("\\clvertalt");
		else if((5 < alignment && alignment <= 8) || alignment == 11) res.append("\\clvertalb");
			else res.append("\\clvertalc");

		//Border
		if(CCUtil.getIntPropertyByName(cell, "TopLine") != 0){
			// Each side with a nonzero line style adds its side code, the style from
			// borderStyleName, the width in twips and the color index for that side.
			res.append("\\clbrdrt");
			res.append("\\brdr").append(borderStyleName(CCUtil.getIntPropertyByName(cell, "TopLine")));
			res.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-top-width"), 1440));
			Color color2 = CCUtil.getColorPropertyByName(cell, "border-top-color");
			res.append("\\brdrcf").append(getColorIndex(color2));
		}
		if(CCUtil.getIntPropertyByName(cell, "LeftLine") != 0){
			res.append("\\clbrdrl");
			res.append("\\brdr").append(borderStyleName(CCUtil.getIntPropertyByName(cell, "LeftLine")));
			res.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-left-width"), 1440));
			Color color2 = CCUtil.getColorPropertyByName(cell, "border-left-color");
			res.append("\\brdrcf").append(getColorIndex(color2));
		}
		if(CCUtil.getIntPropertyByName(cell, "BottomLine") != 0){
			res.append("\\clbrdrb");
			res.append("\\brdr").append(borderStyleName(CCUtil.getIntPropertyByName(cell, "BottomLine")));
			res.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-bottom-width"), 1440));
			Color color2 = CCUtil.getColorPropertyByName(cell, "border-bottom-color");
			res.append("\\brdrcf").append(getColorIndex(color2));
		}
		if(CCUtil.getIntPropertyByName(cell, "RightLine") != 0){
			res.append("\\clbrdrr");
			res.append("\\brdr").append(borderStyleName(CCUtil.getIntPropertyByName(cell, "RightLine")));
			res.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-right-width"), 1440));
			Color color2 = CCUtil.getColorPropertyByName(cell, "border-right-color");
			res.append("\\brdrcf").append(getColorIndex(color2));
		}
		// Example: alignment 5 gives 2 (\qr), 9 gives 0 and 10 gives 3 (\qj).
		alignment = alignment<10?(alignment%3):3;
		res.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width)
			.append("\\clshdrawnil")
			.append(ALIGN_CODES[alignment]);

		// The cell's own background wins over the row color passed in; with neither, no shading
		// code is written.
		Color bgColor = CCUtil.getColorPropertyByName(cell, "Background");
		if (bgColor != null) res.append("\\clcbpat").append(getColorIndex(bgColor));
		else if(color!=null)
			res.append("\\clcbpat").append(getColorIndex(color));
		// \cellx is the cell's right edge in twips, less 5 to match \trleft-5. Example: pos 1440
		// and width 2000 give 3435.
		res.append("\\intbl\\cellx").append(pos + width - 5).append(" ");

		// The loop below reorders the cell's own children vector in place by x. Each later child
		// left of the current holder of slot a is moved into slot a. Example: x values 300, 100,
		// 200 become 100, 300, 200 after a = 0, and 100, 200, 300 after a = 1.
		Vector cellChilds = cell.getChildren();
		res.append("{");
		// order the cell children by their x position
		for(int a = 0; (cellChilds.size() > 1) && (a < cellChilds.size()); a++){
			JRVisiableResult jro = (JRVisiableResult) cellChilds.elementAt(a);
			for(int b = a + 1; b < cellChilds.size(); b++){
				JRVisiableResult jre = (JRVisiableResult) cellChilds.elementAt(b);
				if(jre.getX() < jro.getX()){
					cellChilds.remove(b);
					cellChilds.add(a, jre);
					jro = jre;
				}
			}
		}
		// Only fields, chart platforms and pictures are written inside a cell; other child kinds
		// are left out.
		for(int i = 0; i < cellChilds.size(); i++){
				JRObjectResult jro = (JRObjectResult) cellChilds.elementAt(i);
				if(jro instanceof DSField) writeFieldContent((DSField)jro, 0, 0, res);
				else if(jro instanceof DSChartPlatform) writeChartPlatform((DSChartPlatform)jro, res);
						else if(jro instanceof DSPicture) writeRenderedImage((DSPicture)jro, res);
		}
		// \e2 is written just before \cell, and the brace closes the group opened for the cell
		// content.
		res.append("\\e2\\cell}");
	}

	/**
	 * Paints the chart into a fresh RGB image of its bounds and rescales it to the 96-resolution
	 * pixel size of the object when the sizes differ. The result is appended to the cell buffer as
	 * an inline PNG picture in hex. Its \picw and \pich are the twip sizes of width-1 and height-1
	 * plus fixed 216 and 48.
	 */
	private void writeChartPlatform(DSChartPlatform off, StringBuffer res)throws IOException{
		Point point = absolutePosition(off);
        int left = Unit.convertUnitToPixel(point.x, 1440);
		int top = Unit.convertUnitToPixel(point.y, 1440);
		int w = off.getWidth();
		int h = off.getHeight();
		int right = Unit.convertUnitToPixel(w - 1, 1440);
		int bottom = Unit.convertUnitToPixel(h - 1, 1440);
		Rectangle rect = off.getBounds();
		Image image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB );
		off.paint(image.getGraphics());
		if (image != null){
			// Target pixel size at resolution 96, matching the image engine's resolution.
			int pw = Unit.convertUnitToPixel(w, 96);
			int ph = Unit.convertUnitToPixel(h, 96);
			if ((image.getWidth(null) != pw) || (image.getHeight(null) != ph))
				image = image.getScaledInstance(pw, ph, Image.SCALE_SMOOTH);
			waitForImage(image);
			// If the image still reports zero size after the first wait, the wait is repeated up
			// to 200 more times before encoding.
			if(pw != 0 && ph != 0 &&(image.getWidth(null) == 0 && image.getHeight(null) == 0))
				for (int i = 0; i < 200 && (image.getWidth(null) == 0 && image.getHeight(null) == 0); i++)
					waitForImage(image);
			res.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++)
				.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}")
				.append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
				.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
				.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
				.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
				.append("\\picw").append(right+216)
				.append("\\pich").append(bottom+48)
				.append("\\pngblip ");
			res.append(toHex(new ImageEncoder().renderImageToPNG(image)));
			res.append("}}}").append("\n");
		}
	}

	/**
	 * Text renders become inline text runs; any other render is drawn as an inline picture.
	 */
	private void writeFieldContent(DSField off, int x, int y, StringBuffer res) throws IOException {
        Render render = off.getRender();
        if (render instanceof RenderText) writeTextField(off, x, y, res);
		else writeRenderedImage(off, res);
	}

	/**
	 * Writes a tabular container: a background shape over its area, then each visible child as a
	 * tabular cell, then borders. Every visible child is cast to DSTabularCell, so any other type
	 * here would fail with a ClassCastException.
	 */
	private void writeTabular(DSTabular off, int x, int y) throws IOException {
		JRObjectResult jro;
		int index, n, startY;
		int[] rect = new int[4];
		Offset offset;

		n = -1; index = -1;
		Vector childs;

		childs = off.getChildren();
		int left = off.getX();
		int top = getY(off, y);
		int width = off.getWidth();
		int height = off.getHeight();
		x++;

		offset = (Offset) offsets.peek();
		left = off.getX() + offset.dx + x;
		top = getY(off, y) + offset.dy;
		startY = off.getStartYPos();

		childs = off.getChildren();
        rect[0] = Unit.convertUnitToPixel(left, 1440);
        rect[1] = Unit.convertUnitToPixel(top, 1440);
        rect[2] = Unit.convertUnitToPixel(width, 1440);
        rect[3] = Unit.convertUnitToPixel(height, 1440);
        fillRect(rect, CCUtil.getColorPropertyByName(off, "Background"));

		offset = new Offset((Offset) offsets.peek(), off.getX(), getY(off, y));
		offsets.push(offset);

		 // Children are visited last to first, with references resolved as in the other container
		 // writers.
		 for(index = childs.size(); --index >= 0;){
			jro = (JRObjectResult)childs.get(index);
			n = jro.getObjectType();
			while (n == 8192){
				jro = ((DSReference)jro).getRefData();
				n = jro.getObjectType();
			}
			if (!CCUtil.getBooleanPropertyByName(jro, "Invisible")) writeTabularCell((DSTabularCell) jro, x, startY);
		}

		writeBorders(off, x, y);

		x--;
		offsets.pop();

		offset = (Offset) offsets.peek();
	}

	/**
	 * Writes one tabular cell and its children. While the children are written, inCell is true and
	 * maxWidth and maxHeight hold the cell's twip size, so nested table objects and cross tabs are
	 * kept within the cell. Borders follow the children.
	 */
	private void writeTabularCell(DSTabularCell off, int x, int y) throws IOException {
		JRObjectResult jro;
		int index, n, startY;
		int[] rect = new int[4];
		Offset offset;

		n = -1; index = -1;
		Vector childs;

		childs = off.getChildren();
		int left = off.getX();
		int top = getY(off, y);
		int width = off.getWidth();
		int height = off.getHeight();
		x++;

		offset = (Offset) offsets.peek();
		left = off.getX() + offset.dx + x;
		top = getY(off, y) + offset.dy;
		startY = off.getStartYPos();
		childs = off.getChildren();
        rect[0] = Unit.convertUnitToPixel(left, 1440);
        rect[1] = Unit.convertUnitToPixel(top, 1440);
        rect[2] = Unit.convertUnitToPixel(width, 1440);
        rect[3] = Unit.convertUnitToPixel(height, 1440);
        // The background uses the cell's absolute position from absolutePosition, not the offset
        // stack.
        writeBackground(off, x);

		offset = new Offset((Offset) offsets.peek(), off.getX(), getY(off, y));
		offsets.push(offset);
		// inCell is a plain field: a nested tabular cell sets it again and clears it when it
		// finishes.
		inCell = true;
		maxHeight = rect[3];
		maxWidth = rect[2];
            for (index = childs.size(); --index >= 0; ) {
			jro = (JRObjectResult)childs.get(index);
			n = jro.getObjectType();
			while (n == 8192){
				jro = ((DSReference)jro).getRefData();
				n = jro.getObjectType();
			}
			if (CCUtil.getBooleanPropertyByName(jro, "Invisible")) continue;
			// These checks are independent ifs, and only the field, UDO and multi-value checks
			// form an else chain.
			if (jro instanceof DSSubReport) writeSubReport((DSSubReport) jro, x, startY);
			if (jro instanceof DSCrossTab) writeCrossTab((DSCrossTab) jro);
			if (jro instanceof DSTableObject) writeTableObject((DSTableObject)jro);
			if (jro instanceof DSParagraph) writeParagraph((DSParagraph) jro, x, startY);
			if (jro instanceof DSTabular) writeTabular((DSTabular) jro, x, startY);
			if (jro instanceof DSTextBox) writeTextBox((DSTextBox) jro, x, startY);
			if (jro instanceof DSChartPlatform) writeChart((DSChartPlatform) jro, x, startY);
			if ((n & 0x80) == 0x80){
	            if (n == 128) writePicture((DSPicture) jro, x, startY);
		        else if (n == 129) writeBlobPicture((DSPicture) jro, x, startY);
			}
			if (jro instanceof DSField) writeField((DSField) jro, x, startY);
			else if (n == 4096) writeUdo((JRVisiableResult) jro, 0, 0);
			else if (jro instanceof DSMultiValueContainer) writeMultiValue((DSMultiValueContainer) jro, 0, 0);
		}
		inCell = false;
		writeBorders(off, x, y);

		x--;
		offsets.pop();
		offset = (Offset) offsets.peek();
	}

	/**
	 * Draws a black line along the bottom edge of the given twip rectangle; the width is passed to
	 * appendLineStyle as 98.
	 */
	void drawBottomLine(int x1, int y1, int w, int h) {
		int x2 = x1 + w, y2 = y1 + h;
		String line = buildLine(x1, y2, x2, y2, Color.black, 98, 1);
		writer.write(line);
	}

	/**
	 * Draws each side whose style and width are both nonzero as a line shape, shifted inward by
	 * half its width in twips so the stroke stays inside the box. Example: a width that converts
	 * to 40 twips puts the top line at top + 20. A section with ShowBottomLine also gets a black
	 * bottom line, written at once and so placed before the other sides.
	 */
	void writeBorders(JRVisiableResult off, int x, int y) {
		int border[] = new int[4];
		int borderwidth[] = new int[4];
		Color borderColor[] = new Color[4];

		// Invisible objects get no borders.
		if(CCUtil.getBooleanPropertyByName(off, "Invisible")) return;
		Point point = absolutePosition(off);
		int left = Unit.convertUnitToPixel(point.x, 1440) + x;
		int top =  Unit.convertUnitToPixel(point.y, 1440);
		int width = Unit.convertUnitToPixel(off.getWidth(), 1440);
		int height = Unit.convertUnitToPixel(off.getHeight(), 1440);
		int w2, index;

        // Reads the combined BorderWidth and BorderColor first; if that throws a
        // NullPointerException, all four sides are read again from the per-side names.
        try{
            for (index = 4; --index >= 0;){
                border[index] = CCUtil.getIntPropertyByName(off, BORDER_SIDES[index]);
                borderwidth[index] = CCUtil.getIntPropertyByName(off, "BorderWidth");
                borderColor[index] = CCUtil.getColorPropertyByName(off, "BorderColor");
            }
        }catch(NullPointerException e){
            for (index = 4; --index >= 0;){
                border[index] = CCUtil.getIntPropertyByName(off, BORDER_SIDES[index]);
                borderwidth[index] = CCUtil.getIntPropertyByName(off, NEWBORDERWIDTH[index]);
                borderColor[index] = CCUtil.getColorPropertyByName(off, NEWBORDERCOLOR[index]);
            }
        }

		StringBuffer res = new StringBuffer(256);
		if(border[0] != 0 && borderwidth[0] != 0){
			w2 = Unit.convertUnitToPixel(borderwidth[0], 1440) / 2;
			res.append(buildLine(left, top+w2, left+width, top+w2, borderColor[0], borderwidth[0], border[0]));
		}
		if(border[1] != 0 && borderwidth[1] != 0){
			w2 = Unit.convertUnitToPixel(borderwidth[1], 1440) / 2;
			res.append(buildLine(left+w2, top, left+w2, top+height, borderColor[1], borderwidth[1], border[1]));
		}
		if((off instanceof DSSection) && CCUtil.getBooleanPropertyByName(off, "ShowBottomLine")) drawBottomLine(left, top, width, height);
		if(border[2] != 0 && borderwidth[2] != 0){
			w2 = Unit.convertUnitToPixel(borderwidth[2], 1440) / 2;
			res.append(buildLine(left, top+height-w2, left+width, top+height-w2, borderColor[2], borderwidth[2], border[2]));
		}
		if(border[3] != 0 && borderwidth[3] != 0){
			w2 = Unit.convertUnitToPixel(borderwidth[3], 1440) / 2;
			res.append(buildLine(left+width-w2, top, left+width-w2, top+height, borderColor[3], borderwidth[3], border[3]));
		}
		// All collected side lines are written in one piece after any bottom line.
		writer.write(res.toString());
	}

	/**
	 * Maps a style number to the suffix placed after \brdr: 0 gives tbl (no border), 1 single, 2
	 * dash, 3 dot, 4 dash-dot, 5 double. Any other value gives single.
	 */
	String borderStyleName(int style) {
		switch(style){
			case(0): return "tbl";
			case(1): return "s";
			case(2): return "dash";
			case(3): return "dot";
			case(4): return "dashd";
			case(5): return "db";
			default : return "s";
		}
	}

    /**
     * Writes one run of paragraph text as positioned text shapes. Font data comes from the cached
     * or freshly read PropertyInfo, and strike-out, underline and super/subscript properties are
     * applied. Each word becomes its own shape at its measured x position; when there are no
     * words, the whole text becomes one shape.
     */
    private void writeParagraphText(DSParagraphText off, int x, int y) {
        String text;
        int[] flag = new int[4 + 3];
		Font awtFont;
		String fontFace;
		String fontName;
		int fontSize;
		int globalStyle;
		Color unlineColor = null;
		int[] rect = new int[4];

		Offset offset;
		int index;
        DSTemplatible temp;

        text = off.getText();

		offset = (Offset) offsets.peek();
		// Positions are in report units here; the current offset supplies the enclosing
		// container's position.
		int left = off.getX() + offset.dx + x;
		int top = getY(off, y) + off.getTextY() + offset.dy;
	    int width = off.getWidth();
		int height = off.getHeight();
		// Text starting below clipBottom is dropped, and text crossing it is shortened. Example:
		// clipBottom 150, top 140 and height 20 give height 10.
		if(clipBottom > 0 && clipBottom < top+height){
			if(clipBottom < top) return;
			height = clipBottom - top;
		}
		rect[0] =  Unit.convertUnitToPixel(left, 1440);
        rect[1] = Unit.convertUnitToPixel(top, 1440);
        rect[2] = Unit.convertUnitToPixel(width, 1440);
        rect[3] = Unit.convertUnitToPixel(height, 1440);
        awtFont = null;
		PropertyInfo pi;
		temp = off.getTemplate();
		// The cached PropertyInfo is reused only when the template has an entry and none of the
		// six font properties is changed by other; otherwise a new one is read and stored for the
		// template.
		if(propertyCache.containsKey(temp) &&
			 !isPropertyChanged(off, "FontFace") &&
			 !isPropertyChanged(off, "Bold")&&
			 !isPropertyChanged(off, "Italic")&&
			 !isPropertyChanged(off, "FontSize")&&
			 !isPropertyChanged(off, "StrikeOut")&&
			 !isPropertyChanged(off, "Underline")
			 )pi = (PropertyInfo)propertyCache.get(temp);
		else{
			pi = new PropertyInfo(CCUtil.getStringPropertyByName(off, "FontFace"),
												CCUtil.getIntPropertyByName(off,"FontSize"),
												CCUtil.getBooleanPropertyByName(off, "Bold"),
												CCUtil.getBooleanPropertyByName(off, "Italic"),
												CCUtil.getBooleanPropertyByName(off, "StrikeOut"),
												CCUtil.getBooleanPropertyByName(off, "Underline"));
		propertyCache.put(temp, pi);
		}
		fontFace = pi.name;
        boolean bUnderline = pi.flag2;
        boolean bStrikeOut = pi.flag1;
		// A face known to FontSets as TrueType supplies its own bold and italic bits, and these
		// override the Bold and Italic properties.
		globalStyle = fontStyle(fontFace);
		int supersub = CCUtil.getIntPropertyByName(off, "SupersubScript");
		int fontSize2 = toHalfPoints(pi.size);
		// Super- and subscript text is shrunk to two thirds. Example: 24 half-points becomes 16.
		if(supersub > 0) fontSize2 = fontSize2*2/3;
		// Also registers the face in the font table, so the index lookup in appendTextRun finds
		// it.
		fontName = defaultFont(fontFace);

        // Slot 5 holds the strike-out style and slot 6 the underline style. Only slot 6 is read by
        // appendUnderline.
        if(bStrikeOut) {
			flag[2] = 1;
			flag[5] = CCUtil.getIntPropertyByName(off, "StrikeoutStyle");
		}
		if(bUnderline){
			flag[3] = 1;
			flag[6] = CCUtil.getIntPropertyByName(off, "UnderlineStyle");
			unlineColor = CCUtil.getColorPropertyByName(off, "UnderlineColor");
		}
        if (globalStyle != -1){
            if((globalStyle & Font.BOLD) == Font.BOLD)	flag[0] = 1;
            if((globalStyle & Font.ITALIC) == Font.ITALIC)	flag[1] = 1;
        }
        else{
            if(pi.bold) flag[0] = 1;
				if(pi.italic) flag[1] = 1;
			}
        if(bStrikeOut) flag[2] = 1;
		if(bUnderline) flag[3] = 1;
		// Justified top when the parent paragraph's paraAlignment is 3, left top otherwise;
		// appendParagraphStart reduces this value further.
		index = CCUtil.getIntPropertyByName((DSParagraph)off.getParent(), "paraAlignment")==3?ALIGN_JUSTIFYTOP:ALIGN_LEFTTOP;

        flag[4] = fontSize2;
		int width2 = Unit.convertUnitToPixel(off.getWidth());
		StringBuffer tmpRes = new StringBuffer();
		Color color =  CCUtil.getColorPropertyByName(off, "Background");
		Color color2 =  CCUtil.getColorPropertyByName(off, "Foreground");

		// The background shape is written before the text shapes, so the text stacks above it.
		writeBackground(off,x);
		Vector words = off.getWords();
		// Word x positions are in report units, relative to the text's left edge.
		int[] lens = off.getWordsPosition();
		int rs = rect[0];
		int ws = rect[2];
		rect[3] = Unit.convertUnitToPixel(off.getTextHeight(), 1440);

		// Each word's shape starts at the text left plus its position and narrows by the same
		// amount. Example: left 1000, width 3000 and a word at 300 twips give left 1300 and width
		// 2700.
		if(words.size() != 0){
			for(int i = 0; i < words.size(); i++){
				rect[0] = rs;
				rect[2] = ws;
				String tmpWord = (String) words.get(i);
				int g = Unit.convertUnitToPixel(lens[i], 1440);
				rect[0] += g;
				rect[2] -= g;
				appendTextRun(tmpRes, tmpWord, flag, null, fontName, fontSize2, index, unlineColor, color2, null, rect, new Dimension(width2, height), 1, null, 0, false);
			}
		}
		else{
			appendTextRun(tmpRes, text, flag, null, fontName, fontSize2, index, unlineColor, color2, null, rect, new Dimension(width2, height), 1, null, 0, false);
		}
		writer.write(tmpRes.toString());
		color = color2 = null; temp = null;
        awtFont = null;
	}

	/**
	 * Writes a paragraph: a background shape over its area, then paragraph text, charts of type
	 * 71, pictures, fields and multi-value children, each offset by this paragraph's position.
	 */
	private void writeParagraph(DSParagraph off, int x, int y) throws IOException {
		JRObjectResult jro;
		int index, n, startY;
		int[] rect = new int[4];
		Offset offset;

		Vector childs;
		n = -1; index = -1;

		childs = off.getChildren();
		int left = off.getX();
		int top = getY(off, y);
		int width = off.getWidth();
		int height = off.getHeight();
		x++;

		offset = (Offset) offsets.peek();
		left = off.getX() + offset.dx + x;
		top = getY(off, y) + offset.dy;
		startY = off.getStartYPos();
        rect[0] = Unit.convertUnitToPixel(left, 1440);
		rect[1] = Unit.convertUnitToPixel(top, 1440);
        rect[2] = Unit.convertUnitToPixel(width, 1440);
        rect[3] = Unit.convertUnitToPixel(height, 1440);
        fillRect(rect, CCUtil.getColorPropertyByName(off, "Background"));

		offset = new Offset((Offset) offsets.peek(), off.getX(), getY(off, y));
		offsets.push(offset);

        // Children are visited last to first, with references resolved; invisible ones are
        // skipped.
        for(index = childs.size(); --index >= 0;){
			jro = (JRObjectResult)childs.get(index);
			n = jro.getObjectType();
			while (n == 8192){
				jro = ((DSReference)jro).getRefData();
				n = jro.getObjectType();
			}
			if (CCUtil.getBooleanPropertyByName(jro, "Invisible")) continue;
			if (jro instanceof DSParagraphText) writeParagraphText((DSParagraphText) jro, x, startY);
			else if (jro instanceof DSChartPlatform) {
				if (n == 71) writeChart((DSChartPlatform) jro, x, startY);
			} else if ((n & 0x80) == 0x80) {
				if (n == 128) writePicture((DSPicture) jro, x, startY);
				else if (n == 129) writeBlobPicture((DSPicture) jro, x, startY);
			} else if (jro instanceof DSField) writeField((DSField) jro, x, startY);
			else if (jro instanceof DSMultiValueContainer) writeMultiValue((DSMultiValueContainer) jro, 0, 0);
		}
		x--;
		offsets.pop();
		offset = (Offset) offsets.peek();
	}

	/**
	 * Writes one page. Children are sorted into section areas, line shapes, other shapes, bodies
	 * and one table. They are then emitted in a fixed order: table fill, section backgrounds,
	 * column fills, queued table borders, non-line shapes, bodies, section contents, lines, and
	 * finally the evaluation text. Later items get higher z-order.
	 */
	void writePage(DSPage off) throws IOException {
		JRObjectResult jro;
		Vector shapes1, shapes2, shapes3, areas;
		DSTable table = null;
		Vector columns = null;
		int index;
		int n;
		shapes1 = new Vector();
		shapes2 = new Vector();
		shapes3 = new Vector();
        areas = new Vector();
		// The border queue starts empty for each page; writeTable below may add to it.
		shapes = new Vector();

		n = -1; index = -1;
		// Walking backwards with insertions at the front keeps each list in child order; type 8192
		// is resolved as a reference.
		for(index = off.size(); --index >= 0;){
			jro = off.getObject(index);
			n = jro.getObjectType();
			while (n == 8192){
				jro = ((DSReference) jro).getRefData();
				n = jro.getObjectType();
			}
			if (CCUtil.getBooleanPropertyByName(jro, "Invisible")) continue;
			// The 0x200 type bit marks section areas; the 0x10 bit marks drawn shapes.
			if ((n & 0x200) == 0x200) areas.insertElementAt(jro, 0);
			else if ((n & 0x10) == 0x10){
				// type 22 is a line, drawn after the sections
				if (n == 22) shapes2.insertElementAt(jro, 0);
				else shapes1.insertElementAt(jro, 0);
			}
			else if(jro instanceof DSBody) shapes3.insertElementAt(jro, 0);
			else if(jro instanceof DSTable) table = (DSTable) jro;
		}

		Rectangle areaPos = null;
		if (table != null){
			// Placed against the bottom-of-stack base offset; the returned twip rectangle bounds
			// the column fills.
			areaPos = writeTable(table, 0, 0, (Offset)offsets.elementAt(0));
			columns = table.getChildren();
		}
		for (index = areas.size(); --index >= 0;) writeBackgroundRect((DSSection) areas.elementAt(index), 0, 0);
		if (columns != null) writeColumns(columns, 0, areaPos);

		// Queued table borders come before drawn shapes, bodies, section contents and lines, so
		// those stack above them.
		for (index = shapes.size(); --index >= 0;) writer.write(buildShape((ShapeInfo)shapes.elementAt(index)));
		for (index = shapes1.size(); --index >= 0;) writeShape((DSShape) shapes1.elementAt(index));
		for (Enumeration e = shapes3.elements(); e.hasMoreElements(); ) writeBody((DSBody)e.nextElement(), 0, 0);
		for (Enumeration e = areas.elements(); e.hasMoreElements(); ) writeSection((DSSection)e.nextElement(), 0, 0);
		for (Enumeration e = shapes2.elements(); e.hasMoreElements(); ) writeShape((DSShape)e.nextElement());

		// Added after everything else on the page, so it lies above all content.
		if(watermark) writeEvaluationText();
	}

	//Append entire text box.
	void appendTextBox(StringBuffer res, String text, int[] flags,
										 Font fontAWT, String fontRTF, int fontSize, int align,
										 java.awt.Color unline, java.awt.Color font, java.awt.Color toolkit, int[] JPoint, Dimension d, int width) {
		// Passes no border information and no wrapping, so the shape gets the WrapText 2 setting.
		appendTextRun(res, text, flags, fontAWT, fontRTF, fontSize, align, unline, font, toolkit, JPoint, d, width, null, 0, false);
	}

	/**
	 * Writes one text shape: shape start, paragraph start, then a format group and the text. The
	 * flags array holds bold, italic and strike at 0 to 2, underline at 3, size in half-points at
	 * 4, and the underline style at 6. The final five closing braces match the groups opened by
	 * appendShapeStart, appendParagraphStart and the format group.
	 */
	void appendTextRun(StringBuffer res, String text, int[] flags,
								Font fontAWT, String fontRTF, int fontSize, int align,
								java.awt.Color unline, java.awt.Color font, java.awt.Color toolkit, int[] JPoint, Dimension d, int width, BorderInfo borderInfo, int borderWidth, boolean wrapText){
		Integer f;
		int index;
        appendShapeStart(res, toolkit, JPoint, borderInfo, borderWidth, wrapText);
		appendParagraphStart(res, align, d.height, fontAWT, fontSize, width);
		res.append("\\widctlpar\\adjustright ")
				.append("{\\fs").append(flags[4]);

		// Underline here comes only from appendUnderline's style code, not from FONT_STYLES[3].
		if(flags[3] == 1) appendUnderline(res, flags[6]);
		if(unline!=null) res.append("\\ulc").append(getColorIndex(unline));
		// A face that was never registered falls back to font 0.
		if (fontRTF != null){
			f = (Integer) fontIndex.get(fontRTF);
			res.append("\\f").append(f==null?0:f.intValue());
		}
		res.append((flags[0] == 1 ? FONT_STYLES[0] : "")).append((flags[1] == 1 ? FONT_STYLES[1] : "")).append((flags[2] == 1 ? FONT_STYLES[2] : ""));
		// getColorIndex registers a new color first, so the lookup that follows always finds it.
		if(font!=null){
			getColorIndex(font);
			res.append("\\cf").append(colorIndex.get(font));
		}
		// Empty text writes no escapes, leaving just an empty paragraph in the shape.
		if(text.length() > 0){
			// each char as a unicode escape followed by its two hex bytes
			StringBuffer buffer = new StringBuffer();
			for(index = 0; index < text.length(); index++){
				char ch = text.charAt(index);
				buffer.append("\\uc2\\u").append((int)ch).append("\\'").append(HEX_DIGITS[(ch>>12)&0x0F]).append(HEX_DIGITS[(ch>>8)&0x0F]).append("\\'").append(HEX_DIGITS[(ch>>4)&0x0F]).append(HEX_DIGITS[ch&0x0F]);
			}
			res.append(' ').append(buffer.toString());
		}
		res.append("\\par }}}}}\n");
	}

	/**
	 * Opens a positioned text shape at JPoint, given as left, top, width and height in twips. With
	 * border information, the array is shrunk in place by half the border width on each side that
	 * has a line. Example: a half width of 10 with left and right lines moves left by 10 and
	 * narrows width by 20.
	 */
	void appendShapeStart(StringBuffer res, Color color, int[] JPoint, BorderInfo borderInfo, int borderWidth, boolean wrapText){
		if(borderInfo != null){
			int w2 = Unit.convertUnitToPixel(borderWidth, 1440) / 2;
 			if(borderInfo.lines[1] != 0) JPoint[0]+=w2;
 			if(borderInfo.lines[0] != 0) JPoint[1]+=w2;
 			if(borderInfo.lines[1] != 0 && borderInfo.lines[3] != 0) JPoint[2] -= w2*2;
 			if(borderInfo.lines[3] != 0 && borderInfo.lines[1] == 0) JPoint[2] -= w2;
 			if(borderInfo.lines[1] == 0 && borderInfo.lines[3] != 0) JPoint[2] -= w2;
 			if(borderInfo.lines[0] != 0 && borderInfo.lines[2] != 0) JPoint[3] -= w2*2;
 			if(borderInfo.lines[2] != 0 && borderInfo.lines[0] == 0) JPoint[3] -= w2;
 			if(borderInfo.lines[0] == 0 && borderInfo.lines[2] != 0) JPoint[3] -= w2;
 		}
		// A null color writes white as the fill value but turns filling off.
		int fillType = color==null?0:1;
		res.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
			.append("\\shpleft").append(JPoint[0]).append("\\shptop").append(JPoint[1]).append("\\shpright").append(JPoint[2]+JPoint[0]).append("\\shpbottom").append(JPoint[3]+JPoint[1])
			.append("\\shpbxmargin\\shpbymargin\\shpwr2\\shpwrk0").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(shapeId++)
			.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}")
			.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}" )
			.append("{\\sp{\\sn fFitShapeToText}{\\sv 0}}");
		// Unless wrapping is requested, the WrapText 2 setting is added to the shape.
		if(!wrapText) res.append("{\\sp{\\sn WrapText}{\\sv 2}}");
		res.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}")
			.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color)).append("}}")
			.append("{\\sp{\\sn fFilled}{\\sv ").append(fillType).append("}}")
			.append("{\\sp{\\sn fLine}{\\sv 0}}")
			.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}")
			.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
	}

	/**
	 * Opens the shape's text group with a plain paragraph, the horizontal alignment reduced from
	 * the ALIGN_ value, and single line spacing.
	 */
	void appendParagraphStart(StringBuffer res, int align, int fontHeight, Font fontAWT, int fontSize, int lines){
		align = align<10?(align%3):3;
		res.append("{\\shptxt")
			.append("\\pard\\plain")
            .append(ALIGN_CODES[align]);
		// In RTF, \sl240 with \slmult1 means single line spacing.
		res.append("\\sl240\\slmult1");
	}

	/**
	 * Replaces every non-overlapping occurrence of w1, scanning left to right. Example:
	 * replace("a-b-c", "-", "+") gives "a+b+c".
	 */
	String replace(String org, String w1, String w2) {
		int pos = 0, n;
		StringBuffer res = new StringBuffer();

		while((n = org.indexOf(w1, pos)) >= 0) {
			res.append(org.substring(pos, n)).append(w2);
			pos = n + w1.length();
		}
		return res.append(org.substring(pos)).toString();
	}

	/**
	 * Appends line properties. The line is off when the color is null or the style is 0; otherwise
	 * the color is set and the line turned on. Dashing is chosen by style, and the width is
	 * converted from report units to EMU, doubled for the double style 5.
	 */
	void appendLineStyle(StringBuffer res, int border, int emu, Color color) {
		if (color == null || border == 0){
			res.append("{\\sp{\\sn fLine}{\\sv 0}}");
		}
		else{
	  	res.append("{\\sp{\\sn lineColor}{\\sv ").append(colorValue(color)).append("}}").append("{\\sp{\\sn fLine}{\\sv 1}}");
		}
		// Style 1 is solid and adds nothing; 2, 3 and 4 pick different dash patterns; 5 picks the
		// double line style. Other values add nothing.
		switch(border){
			case(1):
				break;
			case(2):
				res.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
				break;
			case(3):
				res.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
				break;
			case(4):
				res.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
				break;
			case(5):
				res.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
				break;
		}
		// Report units go to centimetres and then to EMU at 360000 per centimetre.
		emu = (int) (Unit.convertUnitToCentimeter(emu)*360000);
        if(border != 5){
			res.append("{\\sp{\\sn lineWidth}{\\sv ").append(emu).append("}}");
        }else{
			res.append("{\\sp{\\sn lineWidth}{\\sv ").append(emu<<1).append("}}");
		}
		res.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
	}

	/**
	 * Builds a line shape from (x1, y1) to (x2, y2) in twips; the end point is written as the
	 * shape's right and bottom edge.
	 */
	String buildLine(int x1, int y1, int x2, int y2, Color color, int emu, int border){
		StringBuffer res = new StringBuffer(128);
		res.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ");
		//line
		res.append("{\\shp{\\*\\shpinst").append("\\shpfhdr").append(headerFlag)
			.append("\\shpleft").append(x1).append("\\shptop").append(y1).append("\\shpright").append(x2)
			.append("\\shpbottom").append(y2)
			.append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(shapeId++)
			.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[0]).append("}}");
		appendLineStyle(res, border, emu, color);
		res.append("}}");
		return res.toString();
	}

	/**
	 * Expands a queued ShapeInfo into shape text using its stored position, colors, style, width
	 * and type.
	 */
	String buildShape(ShapeInfo shape){
		return buildTypedShape(shape.x, shape.y, shape.width, shape.height, shape.bdColor, shape.bgColor, shape.bdStyle, shape.bdWidth, shape.type);
	}

	/**
	 * Builds a filled or outlined shape. Unlike buildLine, x2 and y2 are width and height, and
	 * type indexes SHAPE_TYPES; type 0 is handed to buildLine as is. A null color2 leaves the
	 * shape unfilled.
	 */
	String buildTypedShape(int x1, int y1, int x2, int y2, Color color1, Color color2, int border, int emu, int type){
		if (type == 0) return buildLine(x1, y1, x2, y2, color1, emu, border);
		StringBuffer res = new StringBuffer(128);
		res.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ");
		res.append("{\\shp{\\*\\shpinst").append("\\shpfhdr").append(headerFlag)
			.append("\\shpleft").append(x1).append("\\shptop").append(y1).append("\\shpbottom").append(y1 + y2)
			.append("\\shpright").append(x1 + x2)
			.append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(shapeId++)
			.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[type]).append("}}");
			res.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color2)).append("}}")
				.append("{\\sp{\\sn fFilled}{\\sv ").append((color2 == null ? 0 : 1)).append("}}");
		appendLineStyle(res, border, emu, color1);
		res.append("}}");
		return res.toString();
	}

	/**
	 * Cuts text to fit width w. It first halves the text while even the half is too wide, then
	 * removes one character at a time. Left and justified text loses its end, right text its
	 * start, and centered text alternates between end and start. Example with 10-unit characters
	 * and w 35: "abcdef" right aligned gives "def", centered gives "bcd".
	 */
	String fitText(String in, Font font, int align, double w) {
        // find out width in units of String.
		int width = measureText(font, in);
		boolean b = false;
		align = align<10?(align%3):3;
		// base starts as the first half; the halving stops once the half fits, leaving in as the
		// last text that did not.
		String base = in.substring(0, in.length()/2);
		// A negative width is treated as 0, which trims the text to empty.
		if(w < 0) w = 0;
		// halve the text while even the half is too wide
		for(; measureText(font, base) > w; base = in.substring(0, base.length()/2)){
			width = measureText(font, base);
			in = base;
		}
		// left and justified text is cut at the end, right text at the start, centered text at both ends alternately
		while (in.length() > 0 && width > w) {
			// The alternation flag b flips on every pass, but only centered text reads it.
			if( align==0 || align==3 || (align==1 && !b)){
				width = width - measureText(font, String.valueOf(in.charAt(in.length()-1)));
				in = in.substring(0, in.length()-1);
			}else if(align==2 || (align==1 && b)){
				width = width - measureText(font, String.valueOf(in.charAt(0)));
				in = in.substring(1);
			}else
				return in;
			 b = !b;
		}
		return in;
	}

	/**
	 * Measures a string's rounded width using the font's transform, without antialiasing and with
	 * fractional metrics. When converting the font size to PDF units and back loses size, a font
	 * of the reduced size is measured instead.
	 */
	int measureText(Font font, String in){
		int fontSize = Unit.convertPixelToUnit(font.getSize());
		int temp = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fontSize));
		if(temp < fontSize){ // round-trip through PDF units lost some size, use the reduced font
			font = FontSets.getFont(font.getFontName(), font.getStyle(), PDFUnit.convertUnitToPixel(temp)); //replace font
		}
		int w = (int)Math.round(font.getStringBounds(in, new FontRenderContext(font.getTransform(), false, true)).getWidth());
		font = null;
		return w;
	}

	/**
	 * Fills the object's area with its background color at its absolute position; an object
	 * without a background gets nothing.
	 */
	void writeBackground(JRVisiableResult off, int x) {
		StringBuffer res;
		Color color;
		int left;
		int top;
		int width;
		int height;
		Point point;

		if((color = CCUtil.getColorPropertyByName(off, "Background")) == null) return;
		point = absolutePosition(off);
        left = Unit.convertUnitToPixel(point.x, 1440) + x;
        top =  Unit.convertUnitToPixel(point.y, 1440);
        width = Unit.convertUnitToPixel(off.getWidth(), 1440);
        height = Unit.convertUnitToPixel(off.getHeight(), 1440);
		fillRectangle(left, top, width, height, color);
	}

	/**
	 * Writes a rectangle shape filled with color behind the document text. The right and bottom
	 * edges are x + w - 1 and y + h - 1.
	 */
	void fillRectangle(int x, int y, int w, int h, Color color) {
		StringBuffer res = new StringBuffer(128);
		res.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ");
		res.append("{\\shp{\\*\\shpinst").append("\\shpfhdr").append(headerFlag)
			.append("\\shpleft").append(x).append("\\shptop").append(y).append("\\shpbottom").append(y + h - 1)
			.append("\\shpright").append(w + x - 1)
			.append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(shapeId++)
			.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}")
			.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color)).append("}}")
			.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}")
			.append("{\\sp{\\sn fLine}{\\sv 0}}")
			.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}")
			.append("}}");
		writer.write(res.toString());
	}

	/**
	 * Writes a cross tab as one shape frame of RTF table rows. A layout manager arranges the cells
	 * into rows keyed by Integer index, and each row's cells are written left to right, with a
	 * running x giving each cell's right edge.
	 */
	void writeCrossTab(DSCrossTab off) throws IOException{
    	Point point = absolutePosition(off);
		int left = Unit.convertUnitToPixel(point.x, 1440);
		int top  =  Unit.convertUnitToPixel(point.y, 1440);
		int width = Unit.convertUnitToPixel(off.getWidth(), 1440);
		int height = Unit.convertUnitToPixel(off.getHeight(), 1440);
		Color background = CCUtil.getColorPropertyByName(off, "Background");
		boolean hasBorder = CCUtil.getBooleanPropertyByName(off, "Hasborder");
		Color borderColor = CCUtil.getColorPropertyByName(off, "BorderColor");
		int hgap = Unit.convertUnitToPixel(off.getHGap(), 1440);
		int vgap = Unit.convertUnitToPixel(off.getVGap(), 1440);
		StringBuffer buffer = new StringBuffer();

		CTLayoutManager layout = new CTLayoutManager(off);
		layout.manageLayout();
		Hashtable rows = layout.getRows();

		// Inside a tabular cell the frame takes the cell's full size rather than its own.
		if(inCell){
			width = maxWidth;
			height = maxHeight;
		}
		beginShape(left, top, width, height, 0, 0, null, null, buffer);
		CrossTableRow row;
		for(int i = 0; i < rows.size(); i++){
			row = (CrossTableRow)rows.get(new Integer(i));
			Hashtable cells = row.getCells();
			CTCell cell;
			// The running x restarts at 0 for each row, since cell edges are measured from the row
			// start.
			int x = 0;
			buffer.append("\\trowd\\trgaph0\\trleft-5\\trpaddfl3\\trpaddft3\\trpaddfb3\\trpaddfr3");
			for(int j = 0; j < cells.size(); j++){
				cell = (CTCell)cells.get(new Integer(j));
				if(j==0 && buffer != null){
					// The first cell's height, as a negative value, fixes the row at exactly that
					// height.
					buffer.append("\\trrh-").append(Unit.convertUnitToPixel(cell._height, 1440));
					buffer.append("\\trftsWidth1\\trftsWidthB3\\trautofit1").append("\n");
				}
				x = writeCrossTabCell(cell, background, borderColor, x, hgap, vgap, hasBorder, buffer);
			}
			buffer.append("{\\row}\n");
		}
		endShape(buffer);
		writer.write(buffer.toString());
	}

	/**
	 * Writes one cross tab cell and returns the running x advanced by the cell width. Example: x 0
	 * and a width that converts to 1440 give \cellx1435 and return 1440.
	 */
	private int writeCrossTabCell(CTCell cell, Color color, Color color2, int x,
							 int x1, int y1, boolean hasBorder, StringBuffer res) throws IOException {
		int rowSpan = cell._rowSpan;
		int colSpan = cell._colSpan;
		int pixelwidth = cell._width;
		CTGridInfo grid = cell._parent;
		DSField off = cell._object;

		pixelwidth = Unit.convertUnitToPixel(pixelwidth, 1440);
		// Merge codes are written only when the cell's grid has at most one child. A merge head
		// with a positive span starts a merge, and other cells with a positive span continue it.
		if(grid.getChildren().size()<=1){
			if(cell._isMergeHead && cell._rowSpan > 0){
 				res.append("\\clvmgf"); //vertical merge head
			}else if(rowSpan > 0)  res.append("\\clvmrg"); //vertical merge

			if(cell._isMergeRowHead && cell._colSpan > 0){
				res.append("\\clmgf"); //horizontal merge head
			}else if(colSpan > 0)  res.append("\\clmrg"); //horizontal merge
		}

		// Defaults to right-center when the cell has no field or its text is empty.
		int alig = ALIGN_RIGHTCENTER;
		if(off != null && off.toString().length() != 0){
			int i = CCUtil.getIntPropertyByName(off, "VerticalAlignment");
			int j = CCUtil.getIntPropertyByName(off, "HorizontalAlignment");
			// Vertical 0 is center, 1 top and 2 bottom; horizontal 0 is left, 2 center, 1 right
			// and 3 justify. Only the horizontal part survives the reduction below.
			switch(i){
				case(0):
					if(j==0) alig = ALIGN_LEFTCENTER;
					else if(j==2) alig = ALIGN_CENTERCENTER;
					else if(j==1) alig = ALIGN_RIGHTCENTER;
					else if(j==3) alig = ALIGN_JUSTIFYCENTER;
					break;
				case(1):
					if(j==0) alig = ALIGN_LEFTTOP;
					else if(j==2) alig = ALIGN_CENTERTOP;
					else if(j==1) alig = ALIGN_RIGHTTOP;
					else if(j==3) alig = ALIGN_JUSTIFYTOP;
					break;
				case(2):
					if(j==0) alig = ALIGN_LEFTBOTTOM;
					else if(j==2) alig = ALIGN_CENTERBOTTOM;
					else if(j==1) alig = ALIGN_RIGHTBOTTOM;
					else if(j==3) alig = ALIGN_JUSTIFYBOTTOM;
					break;
			}
		}

		// The vertical alignment is always centered, whatever the field's settings.
		res.append("\\clvertalc"/*vertical-middle*/);
			//Border
			res.append("\\clbrdrt");
			res.append("\\brdr"); //line style
			if(hasBorder){
				res.append("s");
				res.append("\\brdrw").append(10);
				res.append("\\brdrcf").append(getColorIndex(color2));
			}else
				res.append("tbl");
			res.append("\\clbrdrl");
			res.append("\\brdr");
			if(hasBorder){
				res.append("s");
				res.append("\\brdrw").append(10);
				res.append("\\brdrcf").append(getColorIndex(color2));
			}else
				res.append("tbl");
			res.append("\\clbrdrb");
			res.append("\\brdr");
			if(hasBorder){
				res.append("s");
				res.append("\\brdrw").append(10);
				res.append("\\brdrcf").append(getColorIndex(color2));
			}else
				res.append("tbl");

			res.append("\\clbrdrr");
			res.append("\\brdr");
			if(hasBorder){
				res.append("s");
				res.append("\\brdrw").append(10);
				res.append("\\brdrcf").append(getColorIndex(color2));
			}else
				res.append("tbl");
		alig = alig<10?(alig%3):3;
		// When the field has neither alignment property, the Alignment property decides instead.
		// Example: Alignment 1 gives index 0 (\ql) and 3 gives 2 (\qr).
		if((off != null && off.toString().length() != 0) &&
			(CCUtil.getPropertyByName(off, "VerticalAlignment") == null) && (CCUtil.getPropertyByName(off, "HorizontalAlignment") == null)){
			int a = CCUtil.getIntPropertyByName(off, "Alignment");
			alig = a<10 ? ((a-1)%3): 3 ;
		}
		res.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(pixelwidth)
			.append("\\clshdrawnil")
			.append(ALIGN_CODES[alig]);

		// The grid's fill color wins over the cross tab background.
		Color bgColor = grid.fillColor;
		if (bgColor != null){
			res.append("\\clcbpat").append(getColorIndex(bgColor));
		}
		else if(color!=null){
			res.append("\\clcbpat").append(getColorIndex(color));
		}
		res.append("\\intbl\\cellx").append(x + pixelwidth - 5).append(" ");
		res.append("{");
		if(off != null) writeFieldContent((DSField)off, x1, y1, res);
		res.append("\\e2\\cell}").append("\n");
		return x += pixelwidth;
	}

	/**
	 * Writes a drawn shape from its region in twips. Type 18 and a null region give nothing. Type
	 * 22 becomes a line from its line properties. Types 23, 20 and 19 become SHAPE_TYPES entries
	 * 1, 2 and 3, using border and background properties. Any other type produces no output.
	 */
	void writeShape(DSShape off) {
		int type;
		Color color1, color2;
		color2 = color1 = null;
    int n, x, y, w, h, border, emu;
		type = off.getObjectType();
		if(type == 18) return;
		Rectangle pos = new DSShapeRegion(off, false).getShapeRegion();
		if (pos == null) return;
		n = x = y = w = h = border = emu = 0;
		x = Unit.convertUnitToPixel(pos.x, 1440);	//pixel
		y = Unit.convertUnitToPixel(pos.y, 1440);  //pixel
		w = Unit.convertUnitToPixel(pos.width, 1440); //pixel
		h = Unit.convertUnitToPixel(pos.height, 1440); //pixel
		if(type==22){
			color1 = CCUtil.getColorPropertyByName(off, "LineColor");
			emu = CCUtil.getIntPropertyByName(off, "LineWidth");
			border = CCUtil.getIntPropertyByName(off, "LineStyle");
		}
		else{
			color1 = CCUtil.getColorPropertyByName(off, "BorderColor");
			color2 = CCUtil.getColorPropertyByName(off, "Background");
			border = CCUtil.getIntPropertyByName(off, "BorderStyle");
			emu = CCUtil.getIntPropertyByName(off, "BorderWidth");
			// The shape shrinks by its border width so the stroke stays inside. Example: width 20
			// moves x and y by 10 and shrinks w and h by 20.
			if(emu > 0){
				x += emu >> 1; y += emu >> 1;
				w -= emu; h -= emu;
			}
		}
		switch(type){
			case(22):
				writer.print(buildLine(x, y, x + w, y + h, color1, emu, border));
				break;
			case(23):
				n = 1;
				break;
			case(20):
				n = 2;
				break;
			case(19):
				n = 3;
				break;
		}
		if(n != 0) writer.print(buildTypedShape(x, y, w, h, color1, color2, border, emu, n));
	}

	/**
	 * Sums x and vertical positions up the parent chain until a DSPage parent is reached, using
	 * getY with each parent's start position. Example: a field at (100, 50) in a section at (0,
	 * 400) on a page, with zero start positions, lands at (100, 450).
	 */
	Point absolutePosition(JRVisiableResult off){
		Containable parent = off.getParent();
		int x = off.getX();
        int y = getY(off, (parent instanceof JRVisiableResult ? ((JRVisiableResult)parent).getStartYPos() : 0));
		while (!(parent instanceof DSPage)) {
			off = (JRVisiableResult) parent;
			parent = off.getParent();
			x += off.getX();
            y += getY(off, (parent instanceof JRVisiableResult ? ((JRVisiableResult)parent).getStartYPos() : 0));
		}
        return new Point(x, y);
	}

	/**
	 * Writes the table background and returns the table's twip rectangle for writeColumns. A
	 * ShowBorder table also gets a black rectangle queued in shapes, drawn later by the caller.
	 */
	Rectangle writeTable(DSTable off, int x, int y, Offset offset) {
		int left = Unit.convertUnitToPixel(off.getX()+offset.dx + x, 1440);
		int top = Unit.convertUnitToPixel(getY(off, y) + offset.dy, 1440);
		int width = Unit.convertUnitToPixel(off.getWidth(), 1440);
		int height = Unit.convertUnitToPixel(off.getHeight(), 1440);
		Color color = CCUtil.getColorPropertyByName(off, "Background");
		Rectangle areaPos = new Rectangle(left, top, width, height);
		if(color != null) fillRectangle(left, top, width, height, color);
		if (CCUtil.getBooleanPropertyByName(off, "ShowBorder")) shapes.addElement(new ShapeInfo(left, top, width, height, Color.black, null, 1, BORDER_INSET, 1));
		return areaPos;
	}

	/**
	 * Fills each column's background inset by one twip inside the table rectangle, and collects a
	 * black right-edge line for each column with ShowBorder. All lines are written after all
	 * fills, so they stack above them.
	 */
	void writeColumns(Vector columns, int x, Rectangle columnPos){
		int left;
		int top;
		int width;
        int height;
		DSColumn column;
		Color color;
		StringBuffer tmpRes = new StringBuffer(256);
		Offset offset = (Offset) offsets.elementAt(0);
		top = columnPos.y;
		height = columnPos.height;

		for(int i=0;i<columns.size();i++){
			column = (DSColumn)columns.elementAt(i);
			// Column x goes through the base offset and is then added to the table rectangle's
			// left edge.
			left = Unit.convertUnitToPixel(column.getX() + offset.dx + x, 1440) + columnPos.x;
			width = Unit.convertUnitToPixel(column.getWidth(), 1440);
			color = CCUtil.getColorPropertyByName(column, "Background");
			if(color != null) fillRectangle(left+1, top+1, width-1, height-1, color);
			if (CCUtil.getBooleanPropertyByName(column, "ShowBorder"))
                tmpRes.append(buildLine(left+width, top, left+width, top+height, Color.black, BORDER_INSET, 1));
        }
		writer.write(tmpRes.toString());
	}

	/**
	 *  Evaluation text.
	 */
	void writeEvaluationText() {

		// Places the three evaluation text boxes, centered on anchor points stepping diagonally
		// from (2, 1) inches by (3, 2) inches while inside the page. Example with 1440 per inch on
		// a 12240 by 15840 twip page: anchors at (2880, 1440), (7200, 4320) and (11520, 7200),
		// then x 15840 ends the loop.
		StringBuffer res = new StringBuffer(512);
		int xstart = Unit.convertInchToPixel(2.0, 1440);
		int ystart = Unit.convertInchToPixel(1.0, 1440);
		int xstep = Unit.convertInchToPixel(3.0, 1440);
		int ystep = Unit.convertInchToPixel(2.0, 1440);
        int[] flag = new int[4 + 3];
        String fontName = "Arial Narrow";
        // Called only to register the face in the font table before the text runs refer to it.
        defaultFont(fontName);
		while (xstart < pageWidth &&  ystart < pageHeight){

			// Each line is centered on the anchor by starting at half its width to the left.
			int textStart1 = xstart - TW / 2;
			int textStart2 = xstart - BW1 / 2;
			int textStart3 = xstart - BW2 / 2;

			int textY1 = ystart - BH / 2 - LINE_SPACEING;
			int textY2 = ystart;
			int textY3 = ystart + BH / 2 + LINE_SPACEING;

			// output them all...
            flag[0] = (FT.isBold()?1:0);
            flag[4] = FT.getSize() * 2;
			appendTextBox(res, EVAL, flag, FT, fontName, 20, ALIGN_CENTERTOP, null, DEF_COLOR, null, new int[]{textStart1, textY1, TW, TH}, new Dimension(TW, TH), 1);
			// Contact.
            flag[0] = (FB.isBold()?1:0);
            flag[4] = FB.getSize() * 2;
			appendTextBox(res, CONTACT, flag, FB, fontName, 12, ALIGN_CENTERTOP, null, DEF_COLOR, null, new int[]{textStart2, textY2, BW1, BH}, new Dimension(BW1, BH), 1);
			appendTextBox(res, PHONE, flag, FB, fontName, 12, ALIGN_CENTERTOP, null, DEF_COLOR, null, new int[]{textStart3, textY3, BW2, BH}, new Dimension(BW2, BH), 1);
			// Next potential text string pos...
			xstart += xstep;
			ystart += ystep;
		}

		writer.write(res.toString());

	}

	/**
	 * Paints the barcode component, set up with this field's bounds and properties, into an RGB
	 * image and writes it as a positioned picture.
	 */
	void writeBarcode(DSBarcode off, int x, int y) throws IOException {
		JReportBarcode barcode;
		Offset offset;
		offset = (Offset)offsets.peek();
		int left = off.getX() + offset.dx;
		int top = getY(off, y) + offset.dy;
		int width = off.getWidth();
		int height = off.getHeight();

		int x1 = Unit.convertUnitToPixel(left, 1440);
		int y1 = Unit.convertUnitToPixel(top, 1440);
		int x2 = Unit.convertUnitToPixel(left + width - 1, 1440);
		int y2 = Unit.convertUnitToPixel(top + height - 1,  1440);
		Rectangle rect = off.getBounds();
		barcode = new JReportBarcode();
		barcode.setBounds(rect);
		barcode.setProperty(off);
		Image image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB );
		barcode.paint(image.getGraphics());
		writeImage(image, x1, y1, x2, y2, width, height);
		rect = null; barcode = null;
	}

	/**
	 * Writes a chart as a positioned picture painted into an RGB image of its bounds.
	 */
	void writeChart(DSChartPlatform off, int x, int y) throws IOException {
		Offset offset;
		offset = (Offset)offsets.peek();
		int left = off.getX()+offset.dx;
		int top = getY(off, y) + offset.dy;
		int width = off.getWidth();
		int height = off.getHeight();

		int x1 = Unit.convertUnitToPixel(left, 1440);
		int y1 = Unit.convertUnitToPixel(top, 1440);
		int x2 = Unit.convertUnitToPixel(left + width - 1, 1440);
		int y2 = Unit.convertUnitToPixel(top + height - 1,  1440);
		Rectangle rect = off.getBounds();
		Image image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB );
        Graphics g = image.getGraphics();
        // The image is cleared to white first, so parts the chart does not paint are white instead
        // of the image's initial black.
        g.setColor(Color.WHITE);
        g.fillRect(0,0,rect.width, rect.height);
        off.paint(g);
        writeImage(image, x1, y1, x2, y2, width, height);
        rect = null;
	}

	/**
	 * Returns two lowercase hex digits per byte, or an empty string for null. The mask keeps sign
	 * extension out. Example: byte -119 (0x89) shifted by 4 gives -8, masked to 8, and its low
	 * part is 9, so it prints "89".
	 */
	String toHex(byte[] b) {
		StringBuffer buffer = new StringBuffer(512);
		if(b != null){
			for(int index = 0;  index < b.length; index++)
				buffer.append(HEX_DIGITS[(b[index] >>4)&0x0F]).append(HEX_DIGITS[b[index]&0x0F]);
		}
		return buffer.toString();
	}

	/**
	 * Writes a picture at its image rectangle inside the object, cut at clipBottom when a text box
	 * is being written, using the image engine's rendering.
	 */
	private void writePicture(DSPicture off, int x, int y) throws IOException {
		Offset offset;
		offset = (Offset)offsets.peek();

		Rectangle pos = ExportUtil.getImagePos(off);
		int left = off.getX() + (int) pos.getX() + offset.dx;
		int top = getY(off, y) + (int)pos.getY() + offset.dy;
		int width = (int) pos.getWidth();
		int height = (int) pos.getHeight();

		if(clipBottom > 0 && clipBottom < top+height){
			if(clipBottom < top) return;
			height = clipBottom - top;
		}
		int x1 = Unit.convertUnitToPixel(left, 1440);
		int y1 = Unit.convertUnitToPixel(top, 1440);
		int x2 = Unit.convertUnitToPixel(left + width - 1, 1440);
		int y2 = Unit.convertUnitToPixel(top + height - 1,  1440);
		writeImage(imageEngine.getImage(true, false, off), x1, y1, x2, y2, width, height);

	}

	/**
	 * Writes an image as a positioned shape whose text holds a PNG picture in hex. A null image
	 * writes nothing. The image is waited on twice, then up to 200 more times while it still
	 * reports zero size.
	 */
	private void writeImage(Image image, int x1, int y1, int x2, int y2, int w, int h) throws IOException{
		if(image == null) return;
		waitForImage(image);
		waitForImage(image);
		if(w != 0 && h != 0 &&(image.getWidth(null) == 0 && image.getHeight(null) == 0))
			for (int i = 0; i < 200 && (image.getWidth(null) == 0 && image.getHeight(null) == 0); i++)
				waitForImage(image);
		StringBuffer res = new StringBuffer(512);
		res.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ")
			.append("{\\shp{\\*\\shpinst")
			.append("\\shpleft").append(x1).append("\\shptop").append(y1).append("\\shpright").append(x2).append("\\shpbottom").append(y2)
			.append("\\shpfhdr").append(headerFlag).append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1\\shpwrk0")
			.append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(shapeId++)
			.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}")
			.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}")
			.append("{\\sp{\\sn lTxid}{\\sv 65536}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}")
			.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}").append("{\\sp{\\sn fLine}{\\sv 0}}")
			.append("{\\shptxt")
			.append(" \\pard\\plain \\ql \\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0")
			.append(" \\fs0\\lang1033\\langfe1033\\cgrid\\langnp1033\\langfenp1033 ")
			.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++)
			.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}")
			.append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
			.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
			.append("\\picw").append(w).append("\\pich").append(h)
			.append("\\pngblip ");
		writer.write(res.toString());
		ImageEncoder renderer = new ImageEncoder();
		// The PNG bytes are written as hex, then six braces close the picture, its group, the
		// paragraph group, the text and the shape groups.
		byte[] panel = renderer.renderImageToPNG(image);
		writer.write(toHex(panel));
		writer.write("}}}}}}");
	}
	/**
	 * Blocks until the image has loaded, using a tracker on a throwaway container. An interruption
	 * is logged and the method returns.
	 */
	void waitForImage(Image image){
		MediaTracker tracker = new MediaTracker(new Container());
		if (image != null) {
			tracker.addImage(image, 0);
			try {
				tracker.waitForID(0);
			} catch (InterruptedException e) {
				JRLog.error(2, 2403006, e);
			}
		}
	}
	/**
	 * Loads the render class named by the UDORenderName property, sets it up from this object and
	 * paints it as a component into an ARGB image of its bounds. A null instance or empty bounds
	 * writes nothing.
	 */
	void writeUdo(JRVisiableResult off, int x, int y) throws IOException{
		Offset offset;
		offset = (Offset)offsets.peek();
		int left = off.getX() + offset.dx;
		int top = getY(off, y) + offset.dy;
		int width = off.getWidth();
		int height = off.getHeight();
		int x1 = Unit.convertUnitToPixel(left, 1440);
		int y1 = Unit.convertUnitToPixel(top, 1440);
		int x2 = Unit.convertUnitToPixel(left + width - 1, 1440);
		int y2 = Unit.convertUnitToPixel(top + height - 1,  1440);
		try{
			JRObjectRender object = (JRObjectRender)DynamicClassManager.getInstance().getClass((String)off.getPropertyByName("UDORenderName").getObject()).newInstance();
			if(object == null) return;
			object.setProperty(off);
			Rectangle rect = off.getBounds();
			((Component)object).setBounds(rect);
			if (rect.width <= 0 || rect.height <= 0) return;
    		// ARGB keeps unpainted areas transparent in the PNG.
    		Image image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB );
    		Graphics g = image.getGraphics();
			try {
            	g.setClip(0,0,rect.width,rect.height);
    		    ((Component)object).paint(g);
    		} finally {
                g.dispose();
			}
			writeImage(image, x1, y1, x2, y2, width, height);
		}catch(java.lang.ClassNotFoundException e){
			if (JRLog.isError(2))
				JRLog.error(2, 2403003, e);
		}catch(java.lang.InstantiationException e){
			if (JRLog.isError(2))
				JRLog.error(2, 2403004, e);
		}
		catch(java.lang.IllegalAccessException e){
			if (JRLog.isError(2))
				JRLog.error(2, 2403005, e);
		}
    }
	/**
	 * Writes a picture stored as bytes in the record column named by ColumnName. A null cell value
	 * or empty bytes writes nothing.
	 */
	void writeBlobPicture(DSPicture off,int x, int y) throws IOException{
		Offset offset;
		int imageType;
		DbBinary binary = null;
		byte[] bitmap = null;
		offset = (Offset)offsets.peek();
		x++;
		int left = off.getX() + offset.dx + x;
		int top = getY(off, y) + offset.dy;
		int width = off.getWidth();
		int height = off.getHeight();
		int x1 = Unit.convertUnitToPixel(left, 1440);
		int y1 = Unit.convertUnitToPixel(top, 1440);
		int x2 = Unit.convertUnitToPixel(left + width - 1, 1440);
		int y2 = Unit.convertUnitToPixel(top + height - 1,  1440);
		if(clipBottom > 0 && clipBottom < top+height){
			if(clipBottom < top) return;
			height = clipBottom - top;
		}
		binary = (DbBinary)off.getRecord().getCell(CCUtil.getStringPropertyByName(off, "ColumnName"));
        if (binary.isNull()) return;
		bitmap = binary.get();
		imageType = ((Integer)off.getPropertyByName("MediaType").getObject()).intValue();
		if(bitmap == null || bitmap.length <= 0) return;
		// media type 2 is detected from the data itself
		if(imageType == 2) imageType = PictureFileFormatDetector.getPictureFileType(bitmap);

		// Media types 0 and 4 are decoded by the toolkit and type 1 by the BMP reader. Any other
		// type, including a detected one outside these, is skipped.
		if (imageType == 4 || imageType == 0)
            writeImage(toolkit.createImage(bitmap), x1, y1, x2, y2, width, height);
		else if (imageType == 1) {
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bitmap));
			BitmapReader reader = BitmapReader.loadFromBMP(stream);
			if (reader == null) return;
			writeImage(toolkit.createImage(reader.getMemImgSrc()), x1, y1, x2, y2, width, height);
		}
		bitmap = null;
	}

	/**
	 * Returns an object's vertical position relative to its container. Objects directly on a page
	 * and tables use their own y. Objects with a zero start position use y minus the container
	 * start. Other non-sections use 0.
	 */
	private int getY(JRVisiableResult jro, int startY){
		if(jro.getParent() instanceof DSPage) return jro.getY();
		else if(jro instanceof DSTable) return jro.getY();
		else if(jro.getStartYPos() == 0) return jro.getY() - startY;
		else if(!(jro instanceof DSSection)) return 0;
		// A section with a start position is placed only when its parent has type 45, or type 33
		// with the section Embedded. It is then placed at its y minus the parent's start, never
		// below 0. Example: y 500 and parent start 200 give 300.
		int extY = 0, h = 0;
		if(jro.getStartYPos() != 0){
			if(jro instanceof DSSection){
                JRObjectResult jro2 = (JRObjectResult) ((DSSection)jro).getParent();
				if(jro2.getObjectType() == 45
						|| (jro2.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(jro, "Embedded"))){
					extY = Math.max(0, ((DSSection)jro).getY() - ((DSSubReport)jro2).getStartYPos());
				}
	        }
			h = (extY > 0 ? extY : 0);
		}
		return h;
	}

	/**
	 * Packs a color as blue << 16 + green << 8 + red for shape properties, using white for null.
	 * Example: pure red gives 255 and pure blue 16711680.
	 */
	String colorValue(Color color1) {
		Color clr = (color1==null?Color.white:color1);
		return Integer.toString((clr.getBlue() << 16) + (clr.getGreen() << 8) + clr.getRed());
	}

	/**
	 * Returns the TrueType style bits of a face, or -1 when FontSets does not know it as TrueType.
	 */
	int fontStyle(String fontFace) {
		return FontSets.isTrueType(fontFace)?FontSets.getTrueTypeFontStyle(fontFace):-1;
	}

	/**
	 * Converts a size in report units to points at resolution 72 and doubles it for RTF
	 * half-points. Example: 12 points gives 24.
	 */
	int toHalfPoints(int fontSize) {
		return Unit.convertUnitToPixel(fontSize, 72) * 2;
	}

	/**
	 * Writes a section's background behind the text at its offset position, plus a bottom line
	 * when ShowBottomLine is set. Invisible objects get neither.
	 */
	void writeBackgroundRect(JRVisiableResult off, int x, int y) {
		StringBuffer res;
		Point point;
		Color color;
		int left, top, width, height;

		if (CCUtil.getBooleanPropertyByName(off, "Invisible")) return;
		Offset offset = (Offset)offsets.peek();
		left = Unit.convertUnitToPixel(off.getX() + offset.dx + x, 1440);
		top = Unit.convertUnitToPixel(getY(off, y) + offset.dy, 1440);
		width = Unit.convertUnitToPixel(off.getWidth(), 1440);
		height = Unit.convertUnitToPixel(off.getHeight(), 1440);
		if((color = CCUtil.getColorPropertyByName(off, "Background")) != null){
			res = new StringBuffer(128);
			res.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ");
			res.append("{\\shp{\\*\\shpinst").append("\\shpfhdr").append(headerFlag)
				.append("\\shpleft").append(left).append("\\shptop").append(top).append("\\shpbottom").append((top + height -1))
				.append("\\shpright").append(left + width - 1)
				.append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(shapeId++)
				.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}")
				.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color)).append("}}")
				.append("{\\sp{\\sn fLine}{\\sv 0}}")
				.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}")
				.append("}}");
			writer.write(res.toString());
		}
	    if(CCUtil.getBooleanPropertyByName(off, "ShowBottomLine")) drawBottomLine(left, top, width, height);
	}

	/**
	 * Writes a map as a positioned picture from the map component's image.
	 */
	private void writeMap(DSMap off, int x, int y) throws IOException {
		Image image;
		Offset offset;
		int left, top, width, height;
		int x1, y1, x2, y2;

		offset = (Offset) offsets.peek();
		left = off.getX() + offset.dx;
		top = getY(off, y) + offset.dy;
		width = off.getWidth();
		height = off.getHeight();
		x1 = Unit.convertUnitToPixel(left, 1440);
		y1 = Unit.convertUnitToPixel(top, 1440);
		x2 = Unit.convertUnitToPixel(left + width - 1, 1440);
		y2 = Unit.convertUnitToPixel(top + height - 1, 1440);
		writeImage(new JReportMap().getMapImage(off), x1, y1, x2, y2, width, height);
	}

	/**
	 * Writes the content of a section, offset by its position. Types in the 0x20 group go through
	 * the switch. Tabular, table object and paragraph children are checked next. Charts of type
	 * 71, pictures, 0x100 fields and type 4096 follow in an else chain.
	 */
	void writeSection(DSSection off, int x, int y) throws IOException {
		JRObjectResult jro;
		int index, n, startY;

		offsets.push(new Offset((Offset) offsets.peek(), off.getX(), getY(off, y)));
		startY = off.getStartYPos();
		Vector childs = off.getChildren();
		x++;
        for(index = childs.size(); --index >= 0;){
		    jro = (JRObjectResult)childs.elementAt(index);
		    n = jro.getObjectType();
		    while (n == 8192){
			    jro = ((DSReference)jro).getRefData();
			    n = jro.getObjectType();
		    }
		    if(CCUtil.getBooleanPropertyByName(jro, "Invisible")) continue;
			// Types in the 0x20 group not listed in the switch produce no output here.
			if ((n & 0x20) == 0x20){
		        switch(n){
		            case(33):
		            case(37):
		            case(45):
		            	writeSubReport((DSSubReport)jro, x, startY);
		            	break;
		            case(34):
		            	writeCrossTab((DSCrossTab) jro);
		            	break;
		            case(36):
		            	writeTextObj((DSTextObj) jro, x, startY);
		            	break;
		            case(40):
		            	writeMap((DSMap) jro, x, startY);
		            	break;
		            case(262181):
		            	writeTextBox((DSTextBox) jro, x, startY);
		            	break;
		            case(262183):
		            	writeMultiValue((DSMultiValueContainer) jro, x, startY);
		            	break;
		        }
			}
		    // This check is separate from the chain below, so a tabular object is tested against
		    // both.
		    if(jro instanceof DSTabular) writeTabular((DSTabular) jro, x, startY);
			if(jro instanceof DSTableObject) writeTableObject((DSTableObject)jro);
			else if(jro instanceof DSParagraph) writeParagraph((DSParagraph) jro, 0, 0);
			else if ((n & 0x40) == 0x40){
				if (n == 71) writeChart((DSChartPlatform) jro, x, startY);
			}
			else if ((n & 0x80) == 0x80){
	             if (n == 128) writePicture((DSPicture) jro, x, startY);
   		         else if (n == 129) writeBlobPicture((DSPicture) jro, x, startY);
			}
			else if ((n & 0x100) == 0x100) writeField((DSField) jro, x, startY);
			else if (n == 4096) writeUdo((JRVisiableResult) jro, x, startY);
    	}
	    offsets.pop();
	}

	/**
	 * Writes a subreport: background and borders first, then its children offset by its position.
	 * Nested subreports and most objects are written at once. Sections, groups, bodies, shapes and
	 * the table are collected and emitted later in a fixed order, with lines last.
	 */
	void writeSubReport(DSSubReport off, int x, int y) throws IOException {
		JRObjectResult jro;
		int index, n, startY;
		DSTable table = null;
		DSSection jre;
		Vector areas, areas2, shapes1, shapes2, shapes3, childs, columns = null;
		Rectangle areaPos = null;
		if(CCUtil.getBooleanPropertyByName(off, "Invisible")) return;
		writeBackground(off, x);
		// Borders are drawn with x 0, unlike the background, which receives x.
		writeBorders(off, 0, y);
        Offset offset = new Offset((Offset) offsets.peek(), off.getX(), getY(off, y));
		offsets.push(offset);

		n = -1; index = -1;
		startY = off.getStartYPos();
		areas = new Vector();
		shapes1 = new Vector();
		shapes2  = new Vector();
		shapes3 = new Vector();
        areas2 = new Vector();

		childs = off.getChildren();
		for(index = childs.size(); --index >= 0;){
			jro = (JRObjectResult)childs.elementAt(index);
			n = jro.getObjectType();
			while (n == 8192){
				jro = ((DSReference)jro).getRefData();
				n = jro.getObjectType();
			}
			if (CCUtil.getBooleanPropertyByName(jro, "Invisible")) continue;
			// Nested subreports are written immediately, before any of this subreport's collected
			// content.
			if (jro instanceof DSSubReport) writeSubReport((DSSubReport) jro, x, startY);
			// Sections and groups go to areas, bodies to areas2, and type 22 lines to shapes1,
			// drawn last. Other shapes go to shapes2, and type 16385 is taken as the table.
			if (jro instanceof DSSection) areas.insertElementAt(jro, 0);
			else if(jro instanceof DSBody){
				areas2.insertElementAt(jro, 0);
			}
			else if(jro instanceof DSGroup) areas.insertElementAt(jro, 0);
			else if((n & 0x10) == 0x10){
				if(n == 22){
					shapes1.insertElementAt(jro, 0);
				}
				else{
					shapes2.insertElementAt(jro, 0);
				}
			}
			else if(n == 16385) table = (DSTable) jro;
            else if(jro instanceof DSCrossTab) writeCrossTab((DSCrossTab) jro);
		    else if(jro instanceof DSTextObj) writeTextObj((DSTextObj) jro, 0, 0);
			else if(jro instanceof DSParagraph) writeParagraph((DSParagraph) jro, 0, 0);
			else if(jro instanceof DSTabular) writeTabular((DSTabular) jro, 0, 0);
			else if(jro instanceof DSTableObject) writeTableObject((DSTableObject) jro);
			else if(jro instanceof DSTextBox) writeTextBox((DSTextBox) jro, 0, 0);
			else if(jro instanceof DSChartPlatform){
				if(n == 71) writeChart((DSChartPlatform) jro, 0, 0);
			}
			else if((n & 0x80) == 0x80){
			        if(n == 128) writePicture((DSPicture) jro, 0, 0);
			        else if(n == 129) writeBlobPicture((DSPicture) jro, 0, 0);
			}
			else if(jro instanceof DSField) writeField((DSField)jro, 0, 0);
			else if(jro instanceof DSMap) writeMap((DSMap) jro, 0, 0);
			else if(n == 4096) writeUdo((JRVisiableResult) jro, 0, 0);
			else if(jro instanceof DSMultiValueContainer) writeMultiValue((DSMultiValueContainer) jro, 0, 0);
		}
		if(table != null){
			// Unlike writeBody and writePage, the table is placed against this subreport's own
			// offset.
			areaPos = writeTable(table, x, 0, (Offset)offsets.peek());
			columns = table.getChildren();
		}
		// Backgrounds and borders are drawn for sections only; groups in areas are left out here
		// and below.
		for (index = areas.size(); --index >= 0;){
			if (areas.elementAt(index) instanceof DSSection){
				jre = (DSSection) areas.elementAt(index);
				writeBackgroundRect(jre, 0, startY);
				writeBorders(jre, 0, startY);
			}
		}
		if(columns != null) writeColumns(columns, 0, areaPos);
		// Draws every ShapeInfo currently in shapes, including any queued before this subreport on
		// the same page.
		for (index = shapes.size(); --index >= 0;) writer.write(buildShape((ShapeInfo)shapes.elementAt(index)));
		for (index = shapes2.size(); --index >= 0;) writeShape((DSShape) shapes2.elementAt(index));
		for (Enumeration e = areas2.elements(); e.hasMoreElements(); ) writeBody((DSBody)e.nextElement(), 0, 0);
		for (Enumeration e = areas.elements(); e.hasMoreElements(); ){
			Object o = e.nextElement();
			if (o instanceof DSSection) writeSection((DSSection) o, x, startY);
		}
		// Lines are drawn after everything else, so they stack on top.
		for (Enumeration e = shapes1.elements(); e.hasMoreElements(); ) writeShape((DSShape) e.nextElement());
		offsets.pop();
	}

	/**
	 * Writes a text object: a background shape over its area, then pictures, fields and
	 * multi-value children, in forward child order and without resolving references.
	 */
	void writeTextObj(DSTextObj off, int x, int y) throws IOException {
		JRObjectResult jro;
		int index, n, startY;
		int[]rect = new int[4];
		Offset offset;

		n = -1; index = -1;

		Vector childs = off.getChildren();
		int left = off.getX();
		int top = getY(off, y);
		int width = off.getWidth();
		int height = off.getHeight();
		x++;

		offset = (Offset) offsets.peek();
		left = off.getX() + offset.dx + x;
		top = getY(off, y) + offset.dy;
		offset = new Offset((Offset) offsets.peek(), off.getX(), getY(off, y));
		offsets.push(offset);
		startY = off.getStartYPos();
        rect[0] = Unit.convertUnitToPixel(left, 1440);
        rect[1] = Unit.convertUnitToPixel(top, 1440);
        rect[2] = Unit.convertUnitToPixel(width, 1440);
        rect[3] = Unit.convertUnitToPixel(height, 1440);
        fillRect(rect, CCUtil.getColorPropertyByName(off, "Background"));

        for(index = 0; index < childs.size(); index++){
				jro = (JRObjectResult)childs.elementAt(index);
				n = jro.getObjectType();
				if (CCUtil.getBooleanPropertyByName(jro, "Invisible")) continue;
				if ((n & 0x80) == 0x80){
					if (n == 128) writePicture((DSPicture) jro, x, startY);
					else if (n == 129) writeBlobPicture((DSPicture) jro, x, startY);
				}
				else if ((n & 0x100) == 0x100) writeField((DSField) jro, x, startY);
				else if (jro instanceof DSMultiValueContainer) writeMultiValue((DSMultiValueContainer) jro, 0, 0);
		}
		x--;
		offsets.pop();
		offset = (Offset) offsets.peek();
	}

	/**
	 * Writes a rectangle from JPoint, given as left, top, width and height in twips. It is filled
	 * only when color is non-null and is always written, even when unfilled.
	 */
	void fillRect(int[] JPoint, Color color){
		StringBuffer tmpRes = new StringBuffer();
		tmpRes.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ");
		tmpRes.append("{\\shp{\\*\\shpinst").append("\\shpfhdr").append(headerFlag)
			.append("\\shpleft").append(JPoint[0]).append("\\shptop").append(JPoint[1]).append("\\shpright").append(JPoint[2]+JPoint[0]).append("\\shpbottom").append(JPoint[3]+JPoint[1])
			.append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(shapeId++)
			.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}")
			.append("{\\sp{\\sn fFitShapeToText}{\\sv 1}}")
			.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color)).append("}}").append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}")
			.append("{\\sp{\\sn fFilled}{\\sv ").append(flagChar(color)).append("}}")
			.append("{\\sp{\\sn fLine}{\\sv 0}}")
			.append("}}");
		writer.write(tmpRes.toString());
	}

	/**
	 * Returns the fFilled value: 1 with a color, 0 without.
	 */
	private char flagChar(Color bgColor){
		return bgColor == null ? '0' : '1';
	}

    /**
     * Appends a field's text as an inline run for table and cross tab cells, with size, color,
     * font, bold, italic, strike, underline and background shading. Empty text appends nothing,
     * though any fonts met are still registered.
     */
    void writeTextField(DSField off, int x, int y, StringBuffer tmpRes) {
        Font awtFont;
        Color color;
        int fontSize;
        String fontFace;
        String fontName;
        String text;
        int[] flag = new int[4 + 3];
        int globalStyle;
	fontSize = -1;

        text = off.toString();
        fontFace = CCUtil.getStringPropertyByName(off, "FontFace");
        color = CCUtil.getColorPropertyByName(off, "Foreground");
		// Size in half-points for \fs.
		flag[4] = toHalfPoints(CCUtil.getIntPropertyByName(off, "FontSize"));
		globalStyle = fontStyle(fontFace);
		fontName = defaultFont(fontFace);
        // TrueType style bits override the Bold and Italic properties, as in the other text
        // writers.
        if (globalStyle != -1){
			if((globalStyle & Font.BOLD) == Font.BOLD)	flag[0] = 1;
			if((globalStyle & Font.ITALIC) == Font.ITALIC)	flag[1] = 1;
        }
        else{
			if(CCUtil.getBooleanPropertyByName(off, "Bold")) flag[0] = 1;
			if(CCUtil.getBooleanPropertyByName(off, "Italic")) flag[1] = 1;
        }
		if (CCUtil.getBooleanPropertyByName(off, "StrikeOut")) flag[2] = 1;
		if (CCUtil.getBooleanPropertyByName(off, "Underline")) flag[3] = 1;
        if (text.length() == 0) return;
		tmpRes.append("{\\fs").append(flag[4]);
		if(color!=null){
			getColorIndex(color);
			tmpRes.append("\\cf").append(colorIndex.get(color));
		}
		if (fontName != null){
			Integer f = (Integer) fontIndex.get(fontName);
			tmpRes.append("\\f").append(f==null?0:f.intValue());
		}

		// Unlike appendTextRun, the underline flag here adds FONT_STYLES[3].
		tmpRes.append((flag[0] == 1 ? FONT_STYLES[0] : "")).append((flag[1] == 1 ? FONT_STYLES[1] : "")).append((flag[2] == 1 ? FONT_STYLES[2] : "")).append((flag[3] == 1 ? FONT_STYLES[3] : ""));

		// The background becomes character shading with a color index.
		color = CCUtil.getColorPropertyByName(off, "Background");
		if(color!=null){
			getColorIndex(color);
			tmpRes.append("\\chshdng0").append("\\chcbpat").append(colorIndex.get(color));
		}

		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < text.length(); i++){
			char ch = text.charAt(i);
			buffer.append("\\uc2\\u").append((int)ch).append("\\'").append(HEX_DIGITS[(ch>>12)&0x0F]).append(HEX_DIGITS[(ch>>8)&0x0F]).append("\\'").append(HEX_DIGITS[(ch>>4)&0x0F]).append(HEX_DIGITS[ch&0x0F]);
		}
		tmpRes.append(' ').append(buffer.toString());
		tmpRes.append("}");
	}

	/**
	 * Appends an inline PNG picture in hex for a picture or a field render inside a cell; nothing
	 * is appended when no image results. \picw and \pich are the image's pixel size plus fixed 216
	 * and 48.
	 */
	void writeRenderedImage(JRVisiableResult jre, StringBuffer res) throws IOException{
		Image image = null;
		Render render ;
		if(jre instanceof DSPicture) image = imageEngine.getImage(true, false, jre);
		else if (jre instanceof DSField) {
			render=((DSField)jre).getRender();
			image = imageEngine.getImage(true, false, render);
		}
		if (image == null) return;
		res.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++)
			.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}")
			.append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
			.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
			.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
			.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
			.append("\\picw").append(image.getWidth(null)+216)
			.append("\\pich").append(image.getHeight(null)+48)
			.append("\\pngblip ");
		res.append(toHex(new ImageEncoder().renderImageToPNG(image)));
		res.append("}}}").append("\n");
		image = null;
	}

    /**
     * Writes a field: hidden renders produce nothing. Barcodes go through writeBarcode with
     * failures logged, and every other field goes through writeRender. Borders and an optional
     * shadow follow.
     */
    void writeField(DSField off, int x, int y) throws IOException {
		Render render = off.getRender();
        if (render instanceof RenderHidden) return;
        // type 264 is a barcode
        if(off.getObjectType() == 264) {
            try {
                writeBarcode((DSBarcode) off, x, y);
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, 2403002, e);
            }
        }
		if(off.getObjectType() != 264) writeRender(off, render, x, y);
		writeBorders(off, x, y);
		// The shadow color is read even when the shadow is off, but only used when it is on.
		boolean shadow = CCUtil.getBooleanPropertyByName(off, "Shadow");
		Color color = CCUtil.getColorPropertyByName(off, "ShadowColor");
		if (shadow) writeShadow(off, shadow, color);
	}

	private void writeShadow(JRVisiableResult off, boolean shadow, Color color) {
		Point point = absolutePosition(off);
		int left = Unit.convertUnitToPixel(point.x, 1440);
		int top = Unit.convertUnitToPixel(point.y, 1440);
		int width = Unit.convertUnitToPixel(off.getWidth(), 1440);
		int height = Unit.convertUnitToPixel(off.getHeight(), 1440);
		int emu = 200;
		int w2 = Unit.convertUnitToPixel(emu, 1440) / 2;
		StringBuffer res = new StringBuffer(256);
		res.append(buildLine(left, top + height - w2, left + width, top + height - w2, color, emu, 1));
		res.append(buildLine(left + width - w2 , top, left + width - w2, top + height, color, emu, 1));
		writer.write(res.toString());
	}

	/**
	 * Text renders become text shapes, list-style renders become their own images, and any other
	 * render becomes an image over a background fill.
	 */
	void writeRender(JRVisiableResult off, Render render, int x, int y) throws IOException{
		if(render instanceof RenderText) writeText(off, (RenderText) render, x, y);
		else if(render instanceof RenderDropDownList || render instanceof RenderList)
		  	writeDropDownImage(off, render, x, y);
			else writeRenderWithBackground(off, render, x, y);
	}

	/**
	 * Uses the render's own size and image, placed at the field's position without the render's
	 * inner offset.
	 */
	private void writeDropDownImage(JRVisiableResult off, Render render, int x, int y) throws IOException{
		Offset offset = (Offset) offsets.peek();
		int left = off.getX() + offset.dx;
		int top = getY(off, y) + offset.dy;
		int width = render.getWidth();
		int height = render.getHeight();
		int x1 = Unit.convertUnitToPixel(left, 1440);
		int y1 = Unit.convertUnitToPixel(top, 1440);
		int x2 = Unit.convertUnitToPixel(left + width - 1, 1440);
		int y2 = Unit.convertUnitToPixel(top + height - 1, 1440);
		writeImage(render.getImage(), x1, y1, x2, y2, width, height);
	}

	/**
	 * The image sits at the render's offset inside the field, while the background fill covers the
	 * whole field.
	 */
	void writeRenderWithBackground(JRVisiableResult off, Render render, int x, int y) throws IOException{
		Offset offset = (Offset) offsets.peek();
		int left = off.getX() + offset.dx + render.getX();
		int top = getY(off, y) + offset.dy + render.getY();
		int width = render.getWidth();
		int height = render.getHeight();
		int x1 = Unit.convertUnitToPixel(left, 1440);
		int y1 = Unit.convertUnitToPixel(top,  1440);
		int x2 = Unit.convertUnitToPixel(left + width - 1, 1440);
		int y2 = Unit.convertUnitToPixel(top + height - 1,  1440);
		Color cl = CCUtil.getColorPropertyByName(off, "Background");
		if(cl != null){
			int[] rect = new int[4];
			rect[0] = Unit.convertUnitToPixel(off.getX() + (offset.dx), 1440);
			rect[1] = Unit.convertUnitToPixel(getY(off, y)+(offset.dy), 1440);
			rect[2] = Unit.convertUnitToPixel(off.getWidth(), 1440);
			rect[3] = Unit.convertUnitToPixel(off.getHeight(), 1440);
			fillRect(rect, cl);
		}
		writeImage(imageEngine.getImage(true, false, render), x1, y1, x2, y2, width, height);
	}

    /**
     * Writes a text field as a background shape and a text shape. Text shifts by the first line's
     * start when wrapping is off, uses only the first line under a paragraph, and is shifted for
     * borders. Alignment comes from the vertical and horizontal properties, and the text is cut to
     * the render width when wrapping is off. Barcode fields get only the background.
     */
    void writeText(JRVisiableResult origin, RenderText render, int x, int y){
		DSField field = (DSField)origin;
		String text = render.getFieldRealString(field);
		int supersub = 0, align = 1, align2 = 1;
		int i;
        int[] flag = new int[4 + 3];
		int[] rect = new int[4];
		Font font;
		Color cl0, cl2;
		StringBuffer tmpRes = new StringBuffer(256);
		Offset offset = (Offset) offsets.peek();
		Vector vLines = render.getVLines();
		int[][] position = render.getEveryLinePos();
		int[][] indexs = new int[1][1];
		int textx  =field.getX() + (offset.dx) + x;
		int texty = getY(field, y) + (offset.dy);
		int textw = field.getWidth();
		int texth = field.getHeight();
		int jpx = textx;
		int jpy = texty;
		int jpw = textw;
		int jph = texth;
		boolean autoWrap = CCUtil.getBooleanPropertyByName(field, "WordWrap");
		// Negative first-line starts are clamped to 0; without word wrap, the text shape starts at
		// that point and narrows to match.
		if (vLines != null && position != null && vLines.size() != 0){
			int[][] start = render.getEveryLinePos();
			if(start[0][0] < 0) start[0][0] = 0;
			if (field.getParent() instanceof DSParagraph) text = (String)vLines.get(0);
			if(!autoWrap){
				jpx += start[0][0];
				jpw = render.getWidth() - start[0][0];
			}
		}
		int[] border = new int[4];
		int[] borderwidth = new int[4];
		// Border widths come from BorderWidth, or from the per-side names if that read throws a
		// NullPointerException.
		try {
			i = 4;
			while (--i >= 0) {
				border[i] = CCUtil.getIntPropertyByName(origin, BORDER_SIDES[i]);
				borderwidth[i] = CCUtil.getIntPropertyByName(origin, "BorderWidth");
			}
		}
		catch (NullPointerException e) {
			i = 4;
			while (--i >= 0) {
				border[i] = CCUtil.getIntPropertyByName(origin, BORDER_SIDES[i]);
				borderwidth[i] = CCUtil.getIntPropertyByName(origin, NEWBORDERWIDTH[i]);
			}
		}
		// Top and bottom borders adjust the text rectangle (jpy, jph), while left and right adjust
		// the background rectangle (textx, textw), each by half the border width in report units.
		if (border[0] != 0 && borderwidth[0] != 0) jpy += borderwidth[0] / 2;
		if (border[1] != 0 && borderwidth[1] != 0) textx += borderwidth[1] / 2;
		if (border[2] != 0 && borderwidth[2] != 0) jph -= borderwidth[2] / 2;
		if (border[3] != 0 && borderwidth[3] != 0) textw -= borderwidth[3] / 2;
		Color color =  CCUtil.getColorPropertyByName(field, "Background");
		Color color2 =  CCUtil.getColorPropertyByName(field, "Foreground");
        rect[0] = Unit.convertUnitToPixel(textx, 1440);
        rect[1] = Unit.convertUnitToPixel(texty, 1440);
        rect[2] = Unit.convertUnitToPixel(textw, 1440);
        rect[3] = Unit.convertUnitToPixel(texth, 1440);
        // Background first, so the text shape stacks above it.
        fillRect(rect, color);
        rect = new int[4];
        rect[0] = Unit.convertUnitToPixel(jpx, 1440);
        rect[1] = Unit.convertUnitToPixel(jpy, 1440);
        rect[2] = Unit.convertUnitToPixel(jpw, 1440);
        rect[3] = Unit.convertUnitToPixel(jph, 1440);

	    font = null;
	    PropertyInfo pi;
		DSTemplatible temp = field.getTemplate();
		// Same template cache rule as writeParagraphText: reuse only when none of the six font
		// properties is changed by other.
		if(propertyCache.containsKey(temp) &&
			 !isPropertyChanged(field, "FontFace") &&
			 !isPropertyChanged(field, "Bold")&&
			 !isPropertyChanged(field, "Italic")&&
			 !isPropertyChanged(field, "FontSize")&&
			 !isPropertyChanged(field, "StrikeOut")&&
			 !isPropertyChanged(field, "Underline")
			 )pi = (PropertyInfo)propertyCache.get(temp);
		else{
			pi = new PropertyInfo(CCUtil.getStringPropertyByName(field, "FontFace"),
												CCUtil.getIntPropertyByName(field, "FontSize"),
												CCUtil.getBooleanPropertyByName(field, "Bold"),
												CCUtil.getBooleanPropertyByName(field, "Italic"),
												CCUtil.getBooleanPropertyByName(field, "StrikeOut"),
												CCUtil.getBooleanPropertyByName(field, "Underline"));
		propertyCache.put(temp, pi);
		}
        font = pi.font;
		String fontFace = pi.name;
        int fontSize = pi.size;
		int VA = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
		int HA = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
		// The default align of 1 is center-top; VA 0 is center, 1 top and 2 bottom; HA 0 is left,
		// 2 center, 1 right and 3 justify.
		switch(VA){
			case(0):
				if(HA==0) align = ALIGN_LEFTCENTER;
				else if(HA==2) align = ALIGN_CENTERCENTER;
				else if(HA==1) align = ALIGN_RIGHTCENTER;
				else if(HA==3) align = ALIGN_JUSTIFYCENTER;
				break;
			case(1):
				if(HA==0) align = ALIGN_LEFTTOP;
				else if(HA==2) align = ALIGN_CENTERTOP;
				else if(HA==1) align = ALIGN_RIGHTTOP;
				else if(HA==3) align = ALIGN_JUSTIFYTOP;
				break;
			case(2):
				if(HA==0) align = ALIGN_LEFTBOTTOM;
				else if(HA==2) align = ALIGN_CENTERBOTTOM;
				else if(HA==1) align = ALIGN_RIGHTBOTTOM;
				else if(HA==3) align = ALIGN_JUSTIFYBOTTOM;
				break;
		}
		// Inside a paragraph, the text is left-top unless its position property is 3.
		if(field.getParent() instanceof DSParagraph && CCUtil.getIntPropertyByName(field, "position") != 3)
			align = ALIGN_LEFTTOP;

		int line = vLines == null ? 1 : vLines.size();
        int width2 = Unit.convertUnitToPixel(field.getWidth());

		if(pi.bold) flag[0] = 1;
		if(pi.italic) flag[1] = 1;
        if(pi.flag1) flag[2] = 1;
        if(pi.flag2) flag[3] = 1;
        flag[4] = toHalfPoints(fontSize);
        String fontName = defaultFont(fontFace);
        double w = Unit.convertUnitToPixel((double) render.getWidth());
        // Without wrapping, the text is cut to the render width in twips by fitText.
        if(!autoWrap && text != null && font != null){
        	text = fitText(text, font, align, w);
		}
		//append text to rtf object.
		if(field.getObjectType() != 264){
			appendTextRun(tmpRes, text, flag, font, fontName, fontSize, align, null, color2, null, rect, new Dimension(width2, jph), line, null, 0, autoWrap);
			writer.write(tmpRes.toString());
		}
        font = null; temp= null;
    }

	/**
	 * Maps an underline style number to its RTF control. Styles 0 and 2 give a plain underline; 1
	 * and any unlisted value append nothing.
	 */
	private void appendUnderline(StringBuffer res, int underlineStyle) {
		switch(underlineStyle){
			case(0):
				res.append("\\ul");
				break;
			case(2):
				res.append("\\ul");
				break;
			case(3):
				res.append("\\uldb");
				break;
			case(4):
				res.append("\\ulth");
				break;
			case(5):
				res.append("\\uld");
				break;
			case(6):
				res.append("\\ulthd");
				break;
			case(7):
				res.append("\\uldash");
				break;
			case(8):
				res.append("\\ulthdash");
				break;
			case(9):
				res.append("\\ulldash");
				break;
			case(10):
				res.append("\\ulthldash");
				break;
			case(11):
				res.append("\\uldashd");
				break;
			case(12):
				res.append("\\ulthdashd");
				break;
			case(13):
				res.append("\\uldashdd");
				break;
			case(14):
				res.append("\\ulthdashdd");
				break;
			case(15):
				res.append("\\ulwave");
				break;
			case(16):
				res.append("\\ulhwave");
				break;
			case(17):
				res.append("\\ululdbwave");
				break;
		}

	}

	void writeHeader() {
		String code = "\\ansi" + EncodingTable.getRtfEncoding(encodingName);
		header.append("{\\rtf1").append("\\ansi");
		header.append(code);
		if(code.endsWith("cpg936")){
			header.append("\\uc2 ");
		}else{
			header.append("\\uc1 ");
		}
		header.append("\\deff0\\deflang1033\\deflangfe1033\\jexpand");
	}

	/**
	 * Resolves a face through fontNameMap, falling back to FontSets' font name in the default
	 * locale. A name not yet in fontIndex gets the next \f number and an entry in fontTable.
	 * Returns the resolved name.
	 */
	String defaultFont(String fontFace) {
		String fontName = (String) fontNameMap.get(fontFace);
		if(fontName == null || fontName.length() == 0) fontName = FontSets.getFont(fontFace, Font.PLAIN, 16).getFontName(Locale.getDefault());
		if (fontIndex.get(fontName) == null){
			fontIndex.put(fontName, new Integer(fontCount));
	        fontTable.append("{\\f").append(fontCount++).append("\\froman").append("\\charset0").append("\\fprq").append(1).append(" ").append(fontName).append(";}");
		}
		return (String) fontName;
	}

	/**
	 * Returns a color's 1-based index in the color table, adding it on first use; null returns -1.
	 * Example: the first new color gets 1 and the second 2.
	 */
	int getColorIndex(Color color){
		if(color==null)
			return -1;
		else if(colorIndex.get(color) == null){
			colorIndex.put(color, new Integer(colorCount));
			colorTable.append("\\red").append(color.getRed()).append("\\green").append(color.getGreen()).append("\\blue").append(color.getBlue()).append(";");
			colorCount++;
			return colorCount-1;
		}else return ((Integer)colorIndex.get(color)).intValue();
	}

	/**
	 * Font metrics from the default toolkit; used for the static evaluation text sizes.
	 */
	static FontMetrics getMetrics(Font fontAWT) {
			return toolkit.getFontMetrics(fontAWT);
	}

	/**
	 * Stream mode copy: writes the header encoded with encodingName, then the temporary file in
	 * 4096-byte blocks, and deletes the file. The stream is closed later by publish.
	 */
	void copyTempToOutput()throws UnsupportedEncodingException, IOException{
		File file = new File(this.tempPath);
		RandomAccessFile istream = new RandomAccessFile(file, "r");
		output.write(header.toString().getBytes(encodingName));
        byte buffer[] = new byte[4096];
		int read;
		while((read = istream.read(buffer))!=-1)
			output.write(buffer, 0, read);
		istream.close();
		file.delete();
	}

	/**
	 * File mode copy: writes the header encoded with encodingName, then the body in 4096-byte
	 * blocks, closing both files in every case.
	 */
	void copyFile(String inFilePath,String outFilePath)throws IOException{
		File file = new File(inFilePath);
		RandomAccessFile istream = null;
        RandomAccessFile ostream = null;
		try{
			istream = new RandomAccessFile(file, "r");
			file = new File(outFilePath);
			// An existing output file is deleted first, because opening it in "rw" mode would keep
			// any old bytes past the new end.
			if(file.exists()) file.delete();
			ostream = new RandomAccessFile(outFilePath, "rw");
			ostream.write(header.toString().getBytes(encodingName));
		    byte buffer[] = new byte[4096];
			int len;
			while ((len = istream.read(buffer)) != -1) ostream.write(buffer, 0, len);
		}catch(IOException e){
			throw e;
		}finally{
			if(istream!=null) istream.close();
			if(ostream!=null) ostream.close();
		}
	}

	/**
	 * True when the template's property of this name is marked as changed by other. A property
	 * missing from the template counts as unchanged.
	 */
	private boolean isPropertyChanged(JRObjectResult jro,String name){
		DSTemplatible template = jro.getTemplate();
		Propertiable property = (Propertiable)template.getProperties().get(name);
		if(property != null && property.isChangeByOther()) return true;
		return false;
	}
}	// end of ExportToRtf class.
