package jet.export.rtf;

import com.jinfonet.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.JResource;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.thinviewer.JReportMap;
import jet.util.FontSets;

public class ExportToRtfFlow extends RTFExporter {

    private static final int[] QOIV = {20, 1, 2, 3, 19, 202, 75, 24};
    
    public static final String[] NEWBORDERWIDTH = {"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};
    public static final String[] NEWBORDERCOLOR = {"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};
    private static final String[] WHITE = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    private static final String[] _colSpan = {"\\ql", "\\qc", "\\qr", "\\qj"};

    public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    public static final String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");    

    public static final Font FT = FontSets.getFont("*ArialNarrow", Font.PLAIN, 20);    
    public static final Font FB = FontSets.getFont("*ArialNarrow", Font.PLAIN, 12);
    public static final FontMetrics FMT = getFont(FT);
    public static final FontMetrics FMB = getFont(FB);    
    
    /**
     * The font metrics are multiplied by 20, the number of twips in a point.
     */
    public static final int TH = FMT.getHeight() * 20;
    public static final int TW = FMT.stringWidth("JReport Evaluation Copy") * 20;

    private static final Hashtable _object = new Hashtable();
    
    private boolean black;
    private boolean charAt;

    private PrintWriter close;
    private Hashtable convertUnitToPixel;
    private Hashtable createImage;
    private Vector currentTimeMillis;
    private int error;
    private int exists;
    private int fillColor;
    private int fillRect;    
    private int get;
    private BufferedOutputStream getChildren;
    
    private void FB(DSSection hdr) throws IOException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5403002, hdr);
        }

        Color color;
        
        // Everything written until the closing brace, including the children's output, belongs to
        // the header group.
        close.write("{\\header\\pard\\plain ");
        
        Point p = getImage( hdr );
        // Values are scaled with 1440, the number of twips in an inch, because the RTF position
        // and size controls take twips.
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(hdr.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel( hdr.getHeight(), 1440);
        if ((color = CCUtil.getColorPropertyByName(hdr, "Background")) != null) {
            getChildren(x, y, wid, hgt, color);
            getColorPropertyByName(hdr);
        }
        Vector childs = hdr.getChildren();
        for (int i = 0; i < childs.size(); )
            CONTACT((JRObjectResult) childs.get(i++));
        // Closes the \header group only after all children are written.
        close.write("}");
    }
    
    private void FMB(DSMap layer) throws IOException {
        Point p = getImage(layer);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int w = layer.getWidth();
        int h = layer.getHeight();
        // w2 and h2 are the right and bottom edges: the converted size added to the converted
        // origin. w and h stay unconverted for the image calls.
        int w2 = x + Unit.convertUnitToPixel(w, 1440);
        int h2 = y + Unit.convertUnitToPixel(h, 1440);
        
        JReportMap map = new JReportMap();
        Image image = map.getMapImage(layer);
        switch (getFontName(layer)) {
            case 1: currentTimeMillis(image, false, x, y, w, h, w2, h2, 0, null);
                    break;
            case 2: currentTimeMillis(image, true, x, y, w, h, w2, h2, 0, null);
                    break;
            case 3: createImage(image, w, h);
                    break;
            default: 
                    // A map inside a paragraph that is not its first child is preceded by a
                    // paragraph break, so it starts on its own line. A break is written after it
                    // in every default case.
                    if (!(((JRVisiableResult) layer.getParent()) instanceof DSParagraph) ||
                        layer.equals(layer.getParent().getChildren().get(0)))
                        createImage(image, w, h);
                    else {
                        close.write("{\\par}");
                        createImage(image, w, h);
                    }
                    close.write("{\\par}");
                    break;
        }
    }
    private void FMT(DSMultiValueContainer c) throws IOException {
        _object(c.getRender(), c);
        getColorPropertyByName(c);
    }
    /**
     * Writes the body's background, if it has one, then exports each child in order. An empty body
     * writes only the background.
     */
    private void FT(DSBody body) throws IOException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5403004, body);
        }

    	Object obj = null;
        Vector children = body.getChildren();
        Color color;
        
        Point p = getImage(body);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(body.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel( body.getHeight(), 1440);
        if ((color = CCUtil.getColorPropertyByName(body, "Background")) != null)
            getChildren(x, y, wid, hgt, color); 
    	  for( int i = 0; i < children.size(); ) {
            CONTACT((JRObjectResult) children.get(i++));
        }
    }
    /**
     * getFontName 1 exports the section's background and children directly. Any other value wraps
     * them in a table cell.
     */
    private void NEWBORDERCOLOR(DSSection section) throws IOException {
        Vector children = section.getChildren();
        
        switch (getFontName(section)) {
        case 1: Color color;
                ++fillRect;

                Point p = getImage(section);
                int x = Unit.convertUnitToPixel(p.x, 1440);
                int y = Unit.convertUnitToPixel(p.y, 1440);
                int wid = Unit.convertUnitToPixel(section.getWidth(), 1440);
                int hgt = Unit.convertUnitToPixel( section.getHeight(), 1440);
                if ((color = CCUtil.getColorPropertyByName(section, "Background")) != null) {
                    getChildren(x, y, wid, hgt, color);
                    getColorPropertyByName(section);
                }
                for (int i=0; i<children.size(); ) {
                    CONTACT((JRObjectResult) children.elementAt(i++));
                }

                --fillRect;
                break;
        // fillColor counts the table nesting depth. It is incremented before the cell is opened
        // and decremented after it is closed, so the open and close calls see the same \itap
        // level.
        default:fillColor++;
                NEWBORDERWIDTH(section);
                for (int i=0; i<children.size(); ) {
                    CONTACT((JRObjectResult) children.elementAt(i++));
                }
                PHONE(section);
                fillColor--;
                break;
        }
    }
    /**
     * Opens a one-cell row as wide as the container; PHONE later closes it. When fillColor is 1 or
     * less this is a first-level row. Deeper levels only start a paragraph at \itap fillColor, and
     * the row definition is written when the cell is closed.
     */
    private void NEWBORDERWIDTH(DSContainer s) {
        StringBuffer sb = new StringBuffer(256);
        
        Color color;
        int width = Unit.convertUnitToPixel( s.getWidth(), 1440);
        int height = Unit.convertUnitToPixel( s.getHeight(), 1440);
        color = CCUtil.getColorPropertyByName(s, "Background");

        if (fillColor <= 1) {
            // first level table
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
              .append(height).append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getEncoding(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width).append("\n");                        
            
        } else {
            // nested table paragraph
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0").append("\\itap").append(fillColor).append("\n");
        }
                
        close.write(sb.toString());
    }
    /**
     * Closes the cell opened by NEWBORDERWIDTH, so both must run at the same fillColor with the
     * section's children in between. At the top level it writes {\cell}, then repeats the row
     * definition before \row so the row properties appear both before and after the cell text.
     * Nested levels use \nestcell and \nestrow instead.
     */
    private void PHONE(DSContainer s) {
        StringBuffer sb = new StringBuffer(256);
        
        int width = Unit.convertUnitToPixel( s.getWidth(), 1440);
        int height = Unit.convertUnitToPixel( s.getHeight(), 1440);
        Color color = CCUtil.getColorPropertyByName(s, "Background");
                
        if (fillColor <= 1) {
            // first level table
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
              .append(height).append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getEncoding(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width);
            
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0\\cgrid\\langnp1033\\langfenp2052 {\\cell}").append("\n");
            
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\nowrap\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0 {");
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
              .append(height).append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getEncoding(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width).append("\\row }");

            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto")
              .append("\n");
        } else {
            // nested table: close the cell, then the nested row
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0");
            
            // Nested cells must end with \nestcell rather than \cell. The {\nonesttables\par}
            // group gives readers without nested-table support a paragraph break in its place.
            sb.append("\\itap").append(fillColor).append("{\\nestcell{\\nonesttables\\par}}")
              .append("\n");
            
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0");
            // For nested rows the row definition goes inside {\*\nesttableprops ...}, and \nestrow
            // closes the row at level \itap fillColor, for example \itap2 for one level of
            // nesting.
            sb.append("\\itap").append(fillColor).append("{{\\*\\nesttableprops");
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-").append(height)
              .append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getEncoding(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width).append("\\nestrow}{\\nonesttables\\par}}")
              .append("\n");
        }
        close.write(sb.toString());
    }
    private void QOIV(DSTabular tabular) throws IOException {
        Vector children = tabular.getChildren();

        Color color;

        Point p = getImage(tabular);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(tabular.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel(tabular.getHeight(), 1440);
        
        // Case 1 and the fall-through path differ only in the placeholder picture written by TH.
        // fillRect is raised around the children on both paths.
        switch (getFontName(tabular)) {
            case 1: ++fillRect;
                    if ((color = CCUtil.getColorPropertyByName(tabular, "Background")) != null)
                        getChildren(x, y, wid, hgt, color);
                    
                    for (int i=0; i<children.size();)
                        CONTACT((JRObjectResult) children.elementAt(i++));
                    getColorPropertyByName(tabular);
                    --fillRect;
                    return;
        	}
        	
        	++fillRect;
        	TH(wid, hgt);
          // write background.
          if ((color = CCUtil.getColorPropertyByName(tabular, "Background")) != null)
              getChildren(x, y, wid, hgt, color);
          for (int i=0; i<children.size();)
              CONTACT((JRObjectResult) children.elementAt(i++));
          getColorPropertyByName(tabular);
          --fillRect;
    }
    /**
     * Writes an empty picture of the given size (\picwgoal, \pichgoal) marked to lay out inside
     * the cell. It stands in for the table frame when the tabular is not exported through case 1.
     */
    private void TH(int width, int height) {
        StringBuffer sb = new StringBuffer(256);
        
    	  sb.append("{{\\pict{\\*\\picprop").append("\\defshp");
        sb.append("{\\sp{\\sn shapeType}{\\sv 75}}");            
        sb.append( "{\\sp{\\sn fFlipH}{\\sv 0}}" );
        sb.append( "{\\sp{\\sn fFlipV}{\\sv 0}}" );
        sb.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");            
        sb.append("\\picscalex100\\picscaley100");
        sb.append("\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
        sb.append("\\picwgoal").append(width);
        sb.append("\\pichgoal").append(height);
        sb.append("\\wmetafile8").append("}}");
          
        sb.append("\n");
        close.write(sb.toString());
    }    
    private void TW(DSTabularCell tableCell) throws IOException {
        Vector children = tableCell.getChildren();
        Color color;
        
        Point p = getImage(tableCell);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(tableCell.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel(tableCell.getHeight(), 1440);
        
        // For the duration of the children's export, black is true, and exists and error hold this
        // cell's height and width.
        black = true;
        exists = hgt;
        error = wid;
        if ((color = CCUtil.getColorPropertyByName(tableCell, "Background")) != null)
            getChildren(x, y, wid, hgt, color);

        for (int i=0; i<children.size();)
            CONTACT((JRObjectResult) children.elementAt(i++));
        getColorPropertyByName(tableCell);
        black = false;
    }
    private void WHITE(DSParagraph paragraph) throws IOException {
        Vector postPaint = new Vector();
        Vector children = paragraph.getChildren();
        int fontSize;
        
        switch (getFontName(paragraph)) {
        case 1: 
                Point p = getImage(paragraph);
                int x = Unit.convertUnitToPixel(p.x, 1440);
                int y = Unit.convertUnitToPixel(p.y, 1440);
                int wid = Unit.convertUnitToPixel(paragraph.getWidth(), 1440);
                int hgt = Unit.convertUnitToPixel(paragraph.getHeight(), 1440);
                Color color;
                
                if ((color = CCUtil.getColorPropertyByName(paragraph, "Background")) != null)
                    getChildren(x, y, wid, hgt, color);
                for (int i=0; i<children.size(); )
                    CONTACT((JRObjectResult) children.elementAt(i++));
                return;
        }

        _colSpan(paragraph);
        for (int i=0; i<children.size(); ) {
            JRObjectResult child = (JRObjectResult) children.elementAt(i++);
            // Pictures of type 2 are inserted at index 0. They are therefore drawn after all other
            // children, and in reverse order: pictures A then B are drawn as B, then A.
            if ((child instanceof DSPicture) &&
                 (getFontName((JRVisiableResult) child) == 2))
                // pictures of this kind are painted after the other children
                postPaint.insertElementAt(child, 0);
            else CONTACT(child);
        }

        for (Enumeration e = postPaint.elements(); e.hasMoreElements();)
            convertUnitToPixel((DSPicture) e.nextElement());
        
        // set fontsize after paragraph symbol
        fontSize = getDefault( CCUtil.getIntPropertyByName(paragraph, "FontSize"));
        // The font size goes on the paragraph mark itself, so the final line's height follows the
        // paragraph's FontSize.
        close.write("{\\fs" + fontSize + "\\par}\n");
    }
    /**
     * Starts a paragraph with its alignment, indents, spacing, tab stops and line spacing, tagged
     * with the current table level through \itap fillColor.
     */
    private void _colSpan(DSParagraph paragraph) {
        StringBuffer buf = new StringBuffer(128);
        int firstLine = CCUtil.getIntPropertyByName(paragraph, "Indentation_line");
        int leftIndent = CCUtil.getIntPropertyByName(paragraph, "Indentation_Left");
        int rightIndent = CCUtil.getIntPropertyByName(paragraph, "Indentation_Right");
        float temp = CCUtil.getFloatPropertyByName(paragraph, "Spacing_line");
        float Spacing_line = (float) Unit.convertUnitToPixel(temp, 1440);
        boolean Spacing_type = CCUtil.getBooleanPropertyByName(paragraph, "Spacing_type");
        int hAlignment = CCUtil.getIntPropertyByName(paragraph, "HorizontalAlignment");
        int Spacing_Before = CCUtil.getIntPropertyByName(paragraph, "Spacing_Before");
        int Spacing_After = CCUtil.getIntPropertyByName(paragraph, "Spacing_After");
        int hangingIndent = CCUtil.getIntPropertyByName(paragraph, "Indentation_hang");
        int[] stops, alignment, leaders;
        
        if (get != 0) get = CCUtil.getIntPropertyByName(paragraph, "TAB_defaultStop");
        
        firstLine = Unit.convertUnitToPixel(firstLine, 1440);
        hangingIndent = Unit.convertUnitToPixel(hangingIndent, 1440);
        leftIndent = Unit.convertUnitToPixel(leftIndent, 1440);
        rightIndent = Unit.convertUnitToPixel(rightIndent, 1440);
        Spacing_Before = Unit.convertUnitToPixel(Spacing_Before, 1440);
        Spacing_After = Unit.convertUnitToPixel(Spacing_After, 1440);

        stops = paragraph.getStops();
        alignment = paragraph.getAlignment();
        leaders = paragraph.getLeaders();
        
        buf.append("\\pard\\plain");
        switch (hAlignment) {
            case 0:
                buf.append("\\ql");
                break;
            case 1:
                buf.append("\\qr");
                break;
            case 2:
                buf.append("\\qc");
                break;
            case 3:
                buf.append("\\qj");
                break;
        }
        // A hanging indent is written as a negative first-line indent. For example, a hanging
        // indent of 360 writes \fi-360. A negative firstLine with no hanging indent ends up as
        // \fi0.
        if ((firstLine >= 0) && (hangingIndent == 0))
            buf.append("\\fi").append(firstLine);
        else buf.append("\\fi").append(-hangingIndent);
        buf.append("\\li").append(leftIndent).append("\\ri").append(rightIndent);
        
        // When charAt is set, the paragraph's Y offset is added to the space before it, so its
        // vertical position is kept as \sb spacing.
        if (charAt) {
            Spacing_Before += Unit.convertUnitToPixel(paragraph.getY(), 1440);
        }

        // \sb is written only when positive, while \sa is always written, even as 0.
        if (Spacing_Before > 0)
            buf.append("\\sb").append(Spacing_Before);
        buf.append("\\sa").append(Spacing_After).append("\\widctlpar");
        // alignment and leaders are read at the same index as stops, so they must be at least as
        // long as stops. Stop positions are written without conversion.
        if (stops != null) {
            for (int i=0; i<stops.length; i++) {
                int x = stops[i];
                int align = alignment[i];
                int leader = leaders[i];
                // tab stop alignment
                switch (align) {
                    case 2:
                        buf.append("\\tqr");
                        break;
                    case 3:
                        buf.append("\\tqc");
                        break;
                    case 4:
                        buf.append("\\tqdec");
                        break;
                    default:
                        buf.append("\\tql");
                }
                buf.append("\\tx").append(x);
               
                // tab leader
                switch (leader) {
                    // Leader 1, and any value not listed, adds no leader control.
                    case 1:
                        buf.append("");
                        break;
                    case 2:
                        buf.append("\\tldot");
                        break;
                    case 3:
                        buf.append("\\tlhyph");
                        break;
                    case 4:
                        buf.append("\\tlul");
                        break;
                    case 5:
                        buf.append("\\tlmdot");
                        break;
                }
            }
        }
        // \slmult1 when Spacing_type is true makes \sl a multiple of single line spacing. \slmult0
        // makes it a distance.
        buf.append("\\sl").append((int) Spacing_line).append("\\slmult").append(Spacing_type ? 1 : 0);
        buf.append("\\nowidctlpar\\aspalpha\\aspnum")
            .append("\\faauto\\adjustright").append("\\itap").append(fillColor).append("\\cgrig\\langnp1033\\langfeng2052 ");
        close.write(buf.toString());
    }    
}
