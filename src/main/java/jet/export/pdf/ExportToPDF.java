/*
 * Renders report pages obtained through a Communicator into PDF with a PDFWriter, either to a file
 * or to a stream. Each selected page is opened on the writer, clipped to its printable area and
 * walked recursively: exportChildren orders a container's children, and exportObject sends each
 * object to a type-specific method that fills backgrounds and draws text, images and borders. A
 * stack of Offset values tracks the position of the enclosing containers, and each push is
 * followed by a pop in the same method. Caches keyed by template reuse styles, field rectangles
 * and image ids, and after the pages come drill-down files, bookmarks, signing and splitting as
 * PDFParameter requests.
 */
package jet.export.pdf;

import com.jinfonet.util.JRLog;
import com.jinfonet.util.loader.DynamicClassManager;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.ArabicShaping;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.IntHashtable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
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
import jet.datastream.DSTOC;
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
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageTool;
import jet.naming.PropertyNameConstant;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.BitmapReader;
import jet.util.FontSets;
import jet.util.TreeIterater;

/**
 * One instance holds the state of a single export run in its fields; initParameters fills them at
 * the start of exportToFile or exportToStream, and the finally blocks of those methods restore the
 * communicator's resolution and release the writer and caches.
 */
public class ExportToPDF extends AbstractExporter implements PDFConstants {
  /**
   * Target path with ".pdf" ensured by appendPdfExtension; exportSection and registerDrillDown cut
   * its last four characters to get the base name that drill-down file names extend.
   */
  private String fileName = null;
  /**
   * Buffered wrapper around the caller's stream; pages go straight into it unless signing is on,
   * in which case signStream writes the signed result here.
   */
  private OutputStream outputStream = null;
  public static final String FILENAME_SEPARATE = "_";
  public static final String FILENAME_OF = "of";
  /**
   * Value -1 keeps everything in one document, finished by finishDocument and signed when asked;
   * any other value makes exportToFile skip finishDocument and signFiles and pass the written
   * files to PDFSpliter.
   */
  public final int maxSizeofPDF;
  /**
   * Embedded font list from the first header info; isEmbeddedFont searches it as a plain
   * substring.
   */
  private String embeddedFonts;
  /**
   * Walks the communicator's pages in order; drawLink also asks it for the current communicator
   * when resolving links.
   */
  private CommEnumeration pages;
  /**
   * GeoBdrInfo outlines of shapes and tables, recreated empty by exportPage and drawn by
   * drawGeoBorder at the end of exportChildren, so they land above the fills and content drawn in
   * that call.
   */
  private Vector geoBorders;
  /**
   * Drill-down file name mapped to the page fetched for it; created together with drillDownFiles
   * only when the parameters ask for drill-down.
   */
  private Hashtable drillDownPages;
  /**
   * Drill-down file names in the order fields registered them; exportDrillDownFiles writes one PDF
   * per entry after the main document.
   */
  private Vector drillDownFiles;
  // false while the drill-down files are written
  private boolean mainPass;
  /**
   * Stack of accumulated Offset values of the enclosing containers; initParameters leaves an
   * Offset(0, 0) at the bottom, which exportShape and drawTableColumns read directly while the
   * other methods use the top.
   */
  private Stack offsets;
  /**
   * Printable area of the current page, capped at LIMITEDBOUND; exportPage clips to its size
   * converted to points.
   */
  private Rectangle printableArea;
  /**
   * Printable-area origin converted at 72 and added to every drawn coordinate; initParameters sets
   * 0, and with noMargin the values stay 0.
   */
  private int marginX;
  private int marginY;
  /**
   * Page size converted at 72 and passed to the writer when a page is opened; it also bounds the
   * vector graphics surfaces and the watermark tiling.
   */
  private int pageWidth;
  private int pageHeight;
  private boolean watermark;
  /**
   * Number of the page being exported, passed to the communicator when a drill-down page is
   * fetched.
   */
  private int currentPageNum;
  // running y position of the sections while a drill-down page is written, -1 otherwise
  private int drillSectionY = -1;
  /**
   * Width in points of the table found by exportChildren, or -1; a section's ShowBottomLine border
   * is stretched to it.
   */
  private float tableWidth = -1f;
  /**
   * Set by isRightToLeftLocale for the Arabic language; reorderBidi then runs ArabicShaping on the
   * reordered text.
   */
  private boolean arabic;
  private boolean rightToLeft;
  /**
   * Lookup of mirrored code points, filled once by initMirrorChars when the locale is
   * right-to-left; reorderBidi treats the 0 that IntHashtable returns for a missing key as no
   * mirror.
   */
  private IntHashtable mirrorChars;
  private ArabicShaping arabicShaping;
  /**
   * Writer of the current document; createWriter replaces it for each drill-down file, so later
   * calls draw into the newest file.
   */
  private PDFWriter writer;
  /**
   * Font helper paired with the writer; drawText and drawFieldText ask it for the BaseFont used to
   * measure and show text.
   */
  private PdfExt pdfExt;
  /**
   * Group level of the last section seen by buildGroupFileName, compared with the next section's
   * level to trim groupPath.
   */
  private int lastGroupLevel;
  /**
   * Underscore-joined group values from the outermost group down, for example "_East_North".
   */
  private String groupPath;
  /**
   * Communicator resolution before initParameters switched it to Unit.getResolution; restored in
   * the finally blocks and used to convert image sizes to 72.
   */
  private int originalResolution;
  /**
   * Fixed from isSimPrintMode: true paints charts, maps and renders through the writer's
   * Graphics2D, false writes raster images.
   */
  private final boolean vectorMode;
  private int reserved = 1;
  private final PDFParameter param;
  private ImageEngine imageEngine;
  /**
   * True when the image compress ratio is -1; images then skip conversion to BufferedImage and UDO
   * images are painted with alpha.
   */
  private boolean noCompression = false;
  /**
   * Image id per template for pictures, so the writer can reuse an image already put in the
   * document.
   */
  private HashMap imageIdCache = new HashMap();
  /**
   * ExportTextStyle per template for fields and hyperlink objects; both getFieldTextStyle and
   * getHyperlinkTextStyle read and fill it.
   */
  private HashMap textStyleCache = new HashMap();
  /**
   * ExportRectFromV7 per field template, built by getFieldRect.
   */
  private HashMap fieldRectCache = new HashMap();
  /**
   * Render per field, looked up by exportField and cleared when the export finishes.
   */
  private ExportCache renderCache = new ExportCache();
  private ImageTool imageTool;
  int unusedCount = 0;
  int unusedSize = 4096;
  int dx = 0;
  int dy = 0;

  /**
   * Only vectorMode, maxSizeofPDF and the image tool are fixed here; everything that depends on
   * the report is read later by initParameters.
   */
  public ExportToPDF(Communicator communicator, PDFParameter parameter) {
    _commu = communicator;
    this.param = parameter;
    this.vectorMode = parameter.isSimPrintMode();
    this.maxSizeofPDF = parameter.getMaxSizeOfOneFile();
    this.imageTool = new ImageTool();
  }

  /**
   * Writes the selected pages to one PDF named after path, then the drill-down files, and returns
   * their names; the output is signed when it stays one file, or passed to PDFSpliter when a
   * maximum size is set.
   */
  public List exportToFile(String path) throws ExpException, JRStopEngineException {
    JRLog.indent("PDF Exporter");
    if (JRLog.isTrace(4))
      JRLog.trace(4, 4401001);
    // checkFilePathExist is inherited and runs before any state is built.
    checkFilePathExist(path);
    this.fileName = appendPdfExtension(path);
    // initParameters must come before initMirrorChars, because it decides rightToLeft, and before
    // the loop, because it creates the page enumeration and the offset stack.
    initParameters();
    if (this.rightToLeft)
      initMirrorChars();
    Stack files = new Stack();
    try {
      JRLog.indent("build PDF file.");
      if (JRLog.isTrace(4))
        JRLog.trace(4, 4401011);
      // Background of the first header info: passed to the writer when pages open and filled over
      // each main page before its content; drill-down pages get it only through open.
      Color background = _commu.getHeaderInfo(0).background;
      // exportedCount counts written pages from 1 and decides between opening the document and
      // starting a new page; pageIndex counts every page, written or not, from 1 for the page
      // selection.
      int exportedCount = 1;
      int pageIndex = 0;
      int[] exportPages = this.param.getExportPages();
      int[][] exportPageRange = this.param.getExportPageRange();
      while (this.pages.hasMoreElements()) {
        ExportUtil.checkStop(this._commu);
        pageIndex++;
        // With no page list and no range every page is written; otherwise isPageExcluded decides.
        // Example: exportPages {2} and range {5, 7} write pages 2, 5, 6 and 7 only.
        if (((exportPages == null) && (exportPageRange == null)) || (!isPageExcluded(exportPages, exportPageRange, pageIndex))) {
          DSPage page = (DSPage) this.pages.nextElement();
          beginPage(page, exportedCount, files, background);
          // The fill runs after beginPage so it sits under everything exportPage draws.
          if (background != null)
            this.writer.fillRect(0.0F, 0.0F, this.pageWidth, this.pageHeight, background);
          exportPage(page);
          exportedCount++;
          continue;
        }
        // A skipped page is still taken from the enumeration so the next iteration sees the
        // following page.
        this.pages.nextElement();
      }
      // When splitting, no bookmarks are written; the writer is just disposed and the single file
      // is split afterwards.
      if (this.maxSizeofPDF != -1) {
        if (this.writer != null)
          this.writer.dispose();
        files.push(this.fileName);
      } else {
        finishDocument();
        files.push(this.fileName);
      }
      // Drill-down files are written after the main file is closed, because exportDrillDownFiles
      // replaces the writer.
      exportDrillDownFiles(files, background);
    } catch (IOException ioException) {
      // treatIOException is inherited; the file name and true go with it for file output.
      treatIOException(ioException, this.fileName, true);
    } catch (Exception exception) {
      // checkStop is given a chance to act on a pending stop before the failure is wrapped as
      // ExpException 401001.
      ExportUtil.checkStop(this._commu);
      if (JRLog.isError(2))
        JRLog.error(2, 2401001, exception);
      throw new ExpException(401001, exception);
    } finally {
      // Runs on success and failure alike: restores the communicator's resolution, disposes a
      // writer whose document is still set, and drops the caches.
      this._commu.setResolution(this.originalResolution);
      if ((this.writer != null) && (this.writer.document != null))
        this.writer.dispose();
      clearCaches();
      this.renderCache.clear();
      if (JRLog.isTrace(4))
        JRLog.trace(4, 4401012);
      JRLog.deIndent("build PDF file.");
    }
    ExportUtil.checkStop(this._commu);
    // Signing rewrites each listed file in place, so it must follow the writer's disposal in the
    // finally block.
    if (this.maxSizeofPDF == -1)
      signFiles(files);
    ExportUtil.checkStop(this._commu);
    this.imageEngine.clear();
    JRLog.deIndent("PDF Exporter");
    // PDFSpliter gets the written file names and the parameters to do the splitting.
    if ((this.maxSizeofPDF != -1) && (files.size() > 0)) {
      PDFSpliter spliter = new PDFSpliter(files, this.param);
      spliter.split();
    }
    // The Stack is returned as a List in push order: main file first, then the drill-down files.
    return files;
  }

  /**
   * Empties and drops the text-style and image-id caches; fieldRectCache is left as is and
   * renderCache is cleared by the callers.
   */
  private void clearCaches() {
    this.textStyleCache.clear();
    this.imageIdCache.clear();
    this.textStyleCache = null;
    this.imageIdCache = null;
  }

  /**
   * Each file is renamed to a temporary name, read back from there and stamped with a signature
   * into the original name; the temporary file is deleted in the finally block even when stamping
   * fails, and any failure is wrapped as ExpException 401002.
   */
  private void signFiles(Stack files) throws ExpException {
    if ((this.param == null) || (!this.param.hasSignature()))
      return;
    try {
      KeyStore keyStore = getKeyStore(this.param.getDigitalIDFileStream(), this.param.getDigitalIDFilePassword());
      Enumeration names = files.elements();
      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        // The temporary name puts a random number before ".pdf", for example "out.pdf" becomes
        // "out0.4273.pdf".
        String tempName = fileNameWithSuffix(name, String.valueOf(Math.random()));
        File file = new File(name);
        File tempFile = new File(tempName);
        file.renameTo(tempFile);
        try {
          // A version character of '\000' makes the stamper keep the PDF version of the read file.
          PdfStamper stamper = PdfStamper.createSignature(new PdfReader(tempName), new FileOutputStream(name), '\000');
          PDFWriter.signAndEncrypt(keyStore, stamper, this.param);
          stamper.close();
        } finally {
          if ((tempFile != null) && (tempFile.exists()))
            tempFile.delete();
        }
      }
    } catch (Exception exception) {
      if (JRLog.isError(2))
        JRLog.error(2, 2401002, exception);
      throw new ExpException(401002, exception);
    }
  }

  /**
   * Loads a PKCS12 key store from the stream with the password; with a null password nothing is
   * loaded, an error is logged and null is returned. Protected so that subclasses can supply keys
   * another way.
   */
  protected KeyStore getKeyStore(InputStream stream, String password) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
    KeyStore keyStore = null;
    if (password != null) {
      keyStore = KeyStore.getInstance("pkcs12");
      keyStore.load(stream, password.toCharArray());
    } else {
      if (JRLog.isError(2))
        JRLog.error(2, 131590);
    }
    return keyStore;
  }

  private void beginPage(DSPage page, int exportedCount, Stack files, Color background) throws IOException, DocumentException {
    // initPageSize must run first, because open and newPage take the page size it computes.
    initPageSize(page);
    // newFile stays 0, so the first exported page creates the writer and opens the document, and
    // every later page calls newPage on the same writer.
    int newFile = 0;
    if (exportedCount == 1)
      createWriter(this.fileName);
    if ((exportedCount != 1) && (newFile == 0))
      this.writer.newPage(new Dimension(this.pageWidth, this.pageHeight), background);
    else
      this.writer.open(new Dimension(this.pageWidth, this.pageHeight), background);
  }

  // true if the page is neither one of the given pages nor inside one of the given ranges
  private boolean isPageExcluded(int[] exportPages, int[][] exportPageRange, int page) {
    // Null arrays count as empty, so with both null every page is excluded; the callers avoid that
    // case by testing for null first.
    int pageCount = 0;
    if (exportPages != null)
      pageCount = exportPages.length;
    for (int i = 0; i < pageCount; i++)
      if (page == exportPages[i])
        return false;
    int rangeCount = 0;
    if (exportPageRange != null)
      rangeCount = exportPageRange.length;
    // Each range is {first, last} and includes both ends: {3, 5} keeps pages 3, 4 and 5.
    for (int i = 0; i < rangeCount; i++) {
      int[] range = exportPageRange[i];
      int first = range[0];
      int last = range[1];
      if ((page >= first) && (page <= last))
        return false;
    }
    return true;
  }

  /**
   * Writes the selected pages into one document on the given stream; unlike exportToFile it writes
   * no drill-down files and never splits, and bookmarks and signing run inside this method.
   */
  public void exportToStream(OutputStream stream) throws ExpException, JRStopEngineException {
    JRLog.indent("PDF Exporter");
    if (JRLog.isTrace(4))
      JRLog.trace(4, 4401001);
    checkOutputStream(stream);
    // The caller's stream is wrapped in a buffer; signStream writes through this wrapper.
    this.outputStream = new BufferedOutputStream(stream);
    OutputStream target = this.outputStream;
    ByteArrayOutputStream unsigned = null;
    if ((this.param != null) && (this.param.hasSignature())) {
      // the document is written to memory first and signed afterwards
      unsigned = new ByteArrayOutputStream();
      target = unsigned;
    }
    initParameters();
    if (this.rightToLeft)
      initMirrorChars();
    try {
      JRLog.indent("build PDF file.");
      if (JRLog.isTrace(4))
        JRLog.trace(4, 4401011);
      Color background = this._commu.getHeaderInfo(0).background;
      this.pdfExt = new PdfExt();
      // The writer is made once for the whole stream; pages are opened on it in the loop.
      this.writer = new PDFWriter(this.pdfExt, target, this.param);
      this.writer.setEncoding(this._commu.getEncoding());
      int pageIndex = 0;
      int exportedCount = 1;
      int[] exportPages = this.param.getExportPages();
      int[][] exportPageRange = this.param.getExportPageRange();
      while (this.pages.hasMoreElements()) {
        ExportUtil.checkStop(this._commu);
        pageIndex++;
        if (((exportPages == null) && (exportPageRange == null)) || (!isPageExcluded(exportPages, exportPageRange, pageIndex))) {
          DSPage page = (DSPage) this.pages.nextElement();
          // Same page opening as beginPage: open for the first written page, newPage for the rest.
          initPageSize(page);
          if (exportedCount == 1)
            this.writer.open(new Dimension(this.pageWidth, this.pageHeight), background);
          else
            this.writer.newPage(new Dimension(this.pageWidth, this.pageHeight), background);
          if (background != null)
            this.writer.fillRect(0.0F, 0.0F, this.pageWidth, this.pageHeight, background);
          exportPage(page);
          exportedCount++;
          continue;
        }
        this.pages.nextElement();
      }
      // finishDocument writes the bookmarks and disposes the writer, which completes the unsigned
      // bytes before signStream reads them.
      finishDocument();
    } catch (IOException ioException) {
      // No file name exists for stream output, so an empty name and false are passed.
      treatIOException(ioException, "", false);
    } catch (Exception exception) {
      if (JRLog.isError(2))
        JRLog.error(2, 2401001, exception);
      throw new ExpException(401001, exception);
    } finally {
      this._commu.setResolution(this.originalResolution);
      if ((this.writer != null) && (this.writer.document != null))
        this.writer.dispose();
      clearCaches();
      this.renderCache.clear();
      if (JRLog.isTrace(4))
        JRLog.trace(4, 4401012);
      JRLog.deIndent("build PDF file.");
    }
    ExportUtil.checkStop(this._commu);
    // Returns at once when no signature is asked for; otherwise unsigned holds the whole document.
    signStream(unsigned);
    ExportUtil.checkStop(this._commu);
    this.imageEngine.clear();
    JRLog.deIndent("PDF Exporter");
  }

  /**
   * Reads the complete unsigned document from memory and writes a signed copy to outputStream; a
   * failure to sign is ExpException 401003, a failure to close the byte streams is 401004, and an
   * exception thrown in the finally block replaces one already in flight.
   */
  private void signStream(ByteArrayOutputStream unsigned) throws ExpException {
    if ((this.param == null) || (!this.param.hasSignature()))
      return;
    ByteArrayInputStream input = new ByteArrayInputStream(unsigned.toByteArray());
    try {
      PdfStamper stamper = PdfStamper.createSignature(new PdfReader(input), this.outputStream, '\000');
      PDFWriter.signAndEncrypt(getKeyStore(this.param.getDigitalIDFileStream(), this.param.getDigitalIDFilePassword()), stamper, this.param);
      stamper.close();
    } catch (Exception exception) {
      if (JRLog.isError(2))
        JRLog.error(2, 2401003, exception);
      throw new ExpException(401003, exception);
    } finally {
      try {
        input.close();
        unsigned.close();
      } catch (IOException ioException) {
        if (JRLog.isError(2))
          JRLog.error(2, 2401004, ioException);
        throw new ExpException(401004, ioException);
      }
    }
  }

  /**
   * Waits for the communicator, then sets every per-run field; the resolution switch near the end
   * is undone by the export methods' finally blocks, which read originalResolution saved just
   * before it.
   */
  private void initParameters() throws ExpException, JRStopEngineException {
    JRLog.indent("Init parameters");
    // waitCommunicator is inherited and is called before any header or data stream is read.
    waitCommunicator();
    this.marginX = 0;
    this.marginY = 0;
    if (this.param.hasDrill()) {
      this.drillDownPages = new Hashtable();
      this.drillDownFiles = new Vector();
    }
    this.mainPass = true;
    this.groupPath = "";
    // Also sets arabic as a side effect.
    this.rightToLeft = isRightToLeftLocale();
    this.embeddedFonts = this._commu.getHeaderInfo(0).getEmbFonts();
    // The watermark is drawn when the first data stream's ie() returns 1.
    this.watermark = (((DataStream) this._commu.getDataStream(0)).ie() == 1);
    this.imageEngine = new ImageEngine();
    // A compress ratio of -1 turns off conversion of images to BufferedImage in writeImage and
    // gives UDO images an alpha channel.
    this.noCompression = (this.param.getImageCompressRatio() == -1);
    this.imageEngine.setResolusion(Unit.getResolution());
    this.offsets = new Stack();
    // The base Offset(0, 0) keeps peek and elementAt(0) valid for the whole run, since every later
    // push is matched by a pop.
    this.offsets.push(new Offset(0, 0));
    this.pages = new CommEnumeration(this._commu);
    this.originalResolution = this._commu.getResolution();
    // From here the communicator works at Unit.getResolution, the same resolution the image engine
    // was given above.
    this._commu.setResolution(Unit.getResolution());
    JRLog.indent("Parameters list");
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5401001, this._commu);
      JRLog.trace(5, 5401002, new Integer(this.param.getImageCompressRatio()));
      JRLog.trace(5, 5401003, new Integer(this.param.getMaxSizeOfOneFile()));
      JRLog.trace(5, 5401004, new Boolean(this.param.hasDrill()));
      JRLog.trace(5, 5401005, new Boolean(this.param.hasToc()));
      JRLog.trace(5, 5401006, new Boolean(this.param.isSimPrintMode()));
      JRLog.trace(5, 5401007, new Boolean(this.param.noMargin()));
      JRLog.trace(5, 5401008, this.param.getExportPageRange());
      JRLog.trace(5, 5401009, this.param.getExportPages());
      JRLog.trace(5, 5401010, new Boolean(this.param.hasEncryption()));
      if (this.param.hasEncryption()) {
        JRLog.trace(5, 5401013, new Integer(this.param.getPermissions()));
        JRLog.trace(5, 5401014, new Boolean(this.param.isStrength128Bits()));
      }
      JRLog.trace(5, 5401015, new Boolean(this.param.hasSignature()));
      if (this.param.hasSignature()) {
        JRLog.trace(5, 5401017, this.param.getDigitalIDFileStream());
        JRLog.trace(5, 5401018, new Integer(this.param.getSignatureMethod()));
        JRLog.trace(5, 5401019, this.param.getSigningContact());
        JRLog.trace(5, 5401020, this.param.getSigningLocation());
        JRLog.trace(5, 5401021, this.param.getSigningReason());
      }
      JRLog.trace(5, 5401022, new Boolean(this.rightToLeft));
      JRLog.trace(5, 5401023, new Boolean(this.watermark));
      JRLog.trace(5, 5401024, new Boolean(this.param.isTransparent()));
    }
    JRLog.deIndent("Parameters list");
    if (JRLog.isTrace(4))
      JRLog.trace(4, 4401002);
    JRLog.deIndent("Init parameters");
  }

  // characters that are replaced by their mirrored counterpart in right-to-left text
  private void initMirrorChars() {
    // Built once per instance. Most code points appear in both directions so lookups work from
    // either side, and a few map one way only; reorderBidi casts the looked-up values to char.
    if (this.mirrorChars == null) {
      this.mirrorChars = new IntHashtable();
      this.mirrorChars.put(40, 41);
      this.mirrorChars.put(41, 40);
      this.mirrorChars.put(60, 62);
      this.mirrorChars.put(62, 60);
      this.mirrorChars.put(91, 93);
      this.mirrorChars.put(93, 91);
      this.mirrorChars.put(123, 125);
      this.mirrorChars.put(125, 123);
      this.mirrorChars.put(171, 187);
      this.mirrorChars.put(187, 171);
      this.mirrorChars.put(8249, 8250);
      this.mirrorChars.put(8250, 8249);
      this.mirrorChars.put(8261, 8262);
      this.mirrorChars.put(8262, 8261);
      this.mirrorChars.put(8317, 8318);
      this.mirrorChars.put(8318, 8317);
      this.mirrorChars.put(8333, 8334);
      this.mirrorChars.put(8334, 8333);
      this.mirrorChars.put(8712, 8715);
      this.mirrorChars.put(8713, 8716);
      this.mirrorChars.put(8714, 8717);
      this.mirrorChars.put(8715, 8712);
      this.mirrorChars.put(8716, 8713);
      this.mirrorChars.put(8717, 8714);
      this.mirrorChars.put(8725, 10741);
      this.mirrorChars.put(8764, 8765);
      this.mirrorChars.put(8765, 8764);
      this.mirrorChars.put(8771, 8909);
      this.mirrorChars.put(8786, 8787);
      this.mirrorChars.put(8787, 8786);
      this.mirrorChars.put(8788, 8789);
      this.mirrorChars.put(8789, 8788);
      this.mirrorChars.put(8804, 8805);
      this.mirrorChars.put(8805, 8804);
      this.mirrorChars.put(8806, 8807);
      this.mirrorChars.put(8807, 8806);
      this.mirrorChars.put(8808, 8809);
      this.mirrorChars.put(8809, 8808);
      this.mirrorChars.put(8810, 8811);
      this.mirrorChars.put(8811, 8810);
      this.mirrorChars.put(8814, 8815);
      this.mirrorChars.put(8815, 8814);
      this.mirrorChars.put(8816, 8817);
      this.mirrorChars.put(8817, 8816);
      this.mirrorChars.put(8818, 8819);
      this.mirrorChars.put(8819, 8818);
      this.mirrorChars.put(8820, 8821);
      this.mirrorChars.put(8821, 8820);
      this.mirrorChars.put(8822, 8823);
      this.mirrorChars.put(8823, 8822);
      this.mirrorChars.put(8824, 8825);
      this.mirrorChars.put(8825, 8824);
      this.mirrorChars.put(8826, 8827);
      this.mirrorChars.put(8827, 8826);
      this.mirrorChars.put(8828, 8829);
      this.mirrorChars.put(8829, 8828);
      this.mirrorChars.put(8830, 8831);
      this.mirrorChars.put(8831, 8830);
      this.mirrorChars.put(8832, 8833);
      this.mirrorChars.put(8833, 8832);
      this.mirrorChars.put(8834, 8835);
      this.mirrorChars.put(8835, 8834);
      this.mirrorChars.put(8836, 8837);
      this.mirrorChars.put(8837, 8836);
      this.mirrorChars.put(8838, 8839);
      this.mirrorChars.put(8839, 8838);
      this.mirrorChars.put(8840, 8841);
      this.mirrorChars.put(8841, 8840);
      this.mirrorChars.put(8842, 8843);
      this.mirrorChars.put(8843, 8842);
      this.mirrorChars.put(8847, 8848);
      this.mirrorChars.put(8848, 8847);
      this.mirrorChars.put(8849, 8850);
      this.mirrorChars.put(8850, 8849);
      this.mirrorChars.put(8856, 10680);
      this.mirrorChars.put(8866, 8867);
      this.mirrorChars.put(8867, 8866);
      this.mirrorChars.put(8870, 10974);
      this.mirrorChars.put(8872, 10980);
      this.mirrorChars.put(8873, 10979);
      this.mirrorChars.put(8875, 10981);
      this.mirrorChars.put(8880, 8881);
      this.mirrorChars.put(8881, 8880);
      this.mirrorChars.put(8882, 8883);
      this.mirrorChars.put(8883, 8882);
      this.mirrorChars.put(8884, 8885);
      this.mirrorChars.put(8885, 8884);
      this.mirrorChars.put(8886, 8887);
      this.mirrorChars.put(8887, 8886);
      this.mirrorChars.put(8905, 8906);
      this.mirrorChars.put(8906, 8905);
      this.mirrorChars.put(8907, 8908);
      this.mirrorChars.put(8908, 8907);
      this.mirrorChars.put(8909, 8771);
      this.mirrorChars.put(8912, 8913);
      this.mirrorChars.put(8913, 8912);
      this.mirrorChars.put(8918, 8919);
      this.mirrorChars.put(8919, 8918);
      this.mirrorChars.put(8920, 8921);
      this.mirrorChars.put(8921, 8920);
      this.mirrorChars.put(8922, 8923);
      this.mirrorChars.put(8923, 8922);
      this.mirrorChars.put(8924, 8925);
      this.mirrorChars.put(8925, 8924);
      this.mirrorChars.put(8926, 8927);
      this.mirrorChars.put(8927, 8926);
      this.mirrorChars.put(8928, 8929);
      this.mirrorChars.put(8929, 8928);
      this.mirrorChars.put(8930, 8931);
      this.mirrorChars.put(8931, 8930);
      this.mirrorChars.put(8932, 8933);
      this.mirrorChars.put(8933, 8932);
      this.mirrorChars.put(8934, 8935);
      this.mirrorChars.put(8935, 8934);
      this.mirrorChars.put(8936, 8937);
      this.mirrorChars.put(8937, 8936);
      this.mirrorChars.put(8938, 8939);
      this.mirrorChars.put(8939, 8938);
      this.mirrorChars.put(8940, 8941);
      this.mirrorChars.put(8941, 8940);
      this.mirrorChars.put(8944, 8945);
      this.mirrorChars.put(8945, 8944);
      this.mirrorChars.put(8946, 8954);
      this.mirrorChars.put(8947, 8955);
      this.mirrorChars.put(8948, 8956);
      this.mirrorChars.put(8950, 8957);
      this.mirrorChars.put(8951, 8958);
      this.mirrorChars.put(8954, 8946);
      this.mirrorChars.put(8955, 8947);
      this.mirrorChars.put(8956, 8948);
      this.mirrorChars.put(8957, 8950);
      this.mirrorChars.put(8958, 8951);
      this.mirrorChars.put(8968, 8969);
      this.mirrorChars.put(8969, 8968);
      this.mirrorChars.put(8970, 8971);
      this.mirrorChars.put(8971, 8970);
      this.mirrorChars.put(9001, 9002);
      this.mirrorChars.put(9002, 9001);
      this.mirrorChars.put(10088, 10089);
      this.mirrorChars.put(10089, 10088);
      this.mirrorChars.put(10090, 10091);
      this.mirrorChars.put(10091, 10090);
      this.mirrorChars.put(10092, 10093);
      this.mirrorChars.put(10093, 10092);
      this.mirrorChars.put(10094, 10095);
      this.mirrorChars.put(10095, 10094);
      this.mirrorChars.put(10096, 10097);
      this.mirrorChars.put(10097, 10096);
      this.mirrorChars.put(10098, 10099);
      this.mirrorChars.put(10099, 10098);
      this.mirrorChars.put(10100, 10101);
      this.mirrorChars.put(10101, 10100);
      this.mirrorChars.put(10197, 10198);
      this.mirrorChars.put(10198, 10197);
      this.mirrorChars.put(10205, 10206);
      this.mirrorChars.put(10206, 10205);
      this.mirrorChars.put(10210, 10211);
      this.mirrorChars.put(10211, 10210);
      this.mirrorChars.put(10212, 10213);
      this.mirrorChars.put(10213, 10212);
      this.mirrorChars.put(10214, 10215);
      this.mirrorChars.put(10215, 10214);
      this.mirrorChars.put(10216, 10217);
      this.mirrorChars.put(10217, 10216);
      this.mirrorChars.put(10218, 10219);
      this.mirrorChars.put(10219, 10218);
      this.mirrorChars.put(10627, 10628);
      this.mirrorChars.put(10628, 10627);
      this.mirrorChars.put(10629, 10630);
      this.mirrorChars.put(10630, 10629);
      this.mirrorChars.put(10631, 10632);
      this.mirrorChars.put(10632, 10631);
      this.mirrorChars.put(10633, 10634);
      this.mirrorChars.put(10634, 10633);
      this.mirrorChars.put(10635, 10636);
      this.mirrorChars.put(10636, 10635);
      this.mirrorChars.put(10637, 10640);
      this.mirrorChars.put(10638, 10639);
      this.mirrorChars.put(10639, 10638);
      this.mirrorChars.put(10640, 10637);
      this.mirrorChars.put(10641, 10642);
      this.mirrorChars.put(10642, 10641);
      this.mirrorChars.put(10643, 10644);
      this.mirrorChars.put(10644, 10643);
      this.mirrorChars.put(10645, 10646);
      this.mirrorChars.put(10646, 10645);
      this.mirrorChars.put(10647, 10648);
      this.mirrorChars.put(10648, 10647);
      this.mirrorChars.put(10680, 8856);
      this.mirrorChars.put(10688, 10689);
      this.mirrorChars.put(10689, 10688);
      this.mirrorChars.put(10692, 10693);
      this.mirrorChars.put(10693, 10692);
      this.mirrorChars.put(10703, 10704);
      this.mirrorChars.put(10704, 10703);
      this.mirrorChars.put(10705, 10706);
      this.mirrorChars.put(10706, 10705);
      this.mirrorChars.put(10708, 10709);
      this.mirrorChars.put(10709, 10708);
      this.mirrorChars.put(10712, 10713);
      this.mirrorChars.put(10713, 10712);
      this.mirrorChars.put(10714, 10715);
      this.mirrorChars.put(10715, 10714);
      this.mirrorChars.put(10741, 8725);
      this.mirrorChars.put(10744, 10745);
      this.mirrorChars.put(10745, 10744);
      this.mirrorChars.put(10748, 10749);
      this.mirrorChars.put(10749, 10748);
      this.mirrorChars.put(10795, 10796);
      this.mirrorChars.put(10796, 10795);
      this.mirrorChars.put(10797, 10796);
      this.mirrorChars.put(10798, 10797);
      this.mirrorChars.put(10804, 10805);
      this.mirrorChars.put(10805, 10804);
      this.mirrorChars.put(10812, 10813);
      this.mirrorChars.put(10813, 10812);
      this.mirrorChars.put(10852, 10853);
      this.mirrorChars.put(10853, 10852);
      this.mirrorChars.put(10873, 10874);
      this.mirrorChars.put(10874, 10873);
      this.mirrorChars.put(10877, 10878);
      this.mirrorChars.put(10878, 10877);
      this.mirrorChars.put(10879, 10880);
      this.mirrorChars.put(10880, 10879);
      this.mirrorChars.put(10881, 10882);
      this.mirrorChars.put(10882, 10881);
      this.mirrorChars.put(10883, 10884);
      this.mirrorChars.put(10884, 10883);
      this.mirrorChars.put(10891, 10892);
      this.mirrorChars.put(10892, 10891);
      this.mirrorChars.put(10897, 10898);
      this.mirrorChars.put(10898, 10897);
      this.mirrorChars.put(10899, 10900);
      this.mirrorChars.put(10900, 10899);
      this.mirrorChars.put(10901, 10902);
      this.mirrorChars.put(10902, 10901);
      this.mirrorChars.put(10903, 10904);
      this.mirrorChars.put(10904, 10903);
      this.mirrorChars.put(10905, 10906);
      this.mirrorChars.put(10906, 10905);
      this.mirrorChars.put(10907, 10908);
      this.mirrorChars.put(10908, 10907);
      this.mirrorChars.put(10913, 10914);
      this.mirrorChars.put(10914, 10913);
      this.mirrorChars.put(10918, 10919);
      this.mirrorChars.put(10919, 10918);
      this.mirrorChars.put(10920, 10921);
      this.mirrorChars.put(10921, 10920);
      this.mirrorChars.put(10922, 10923);
      this.mirrorChars.put(10923, 10922);
      this.mirrorChars.put(10924, 10925);
      this.mirrorChars.put(10925, 10924);
      this.mirrorChars.put(10927, 10928);
      this.mirrorChars.put(10928, 10927);
      this.mirrorChars.put(10931, 10932);
      this.mirrorChars.put(10932, 10931);
      this.mirrorChars.put(10939, 10940);
      this.mirrorChars.put(10940, 10939);
      this.mirrorChars.put(10941, 10942);
      this.mirrorChars.put(10942, 10941);
      this.mirrorChars.put(10943, 10944);
      this.mirrorChars.put(10944, 10943);
      this.mirrorChars.put(10945, 10946);
      this.mirrorChars.put(10946, 10945);
      this.mirrorChars.put(10947, 10948);
      this.mirrorChars.put(10948, 10947);
      this.mirrorChars.put(10949, 10950);
      this.mirrorChars.put(10950, 10949);
      this.mirrorChars.put(10957, 10958);
      this.mirrorChars.put(10958, 10957);
      this.mirrorChars.put(10959, 10960);
      this.mirrorChars.put(10960, 10959);
      this.mirrorChars.put(10961, 10962);
      this.mirrorChars.put(10962, 10961);
      this.mirrorChars.put(10963, 10964);
      this.mirrorChars.put(10964, 10963);
      this.mirrorChars.put(10965, 10966);
      this.mirrorChars.put(10966, 10965);
      this.mirrorChars.put(10974, 8870);
      this.mirrorChars.put(10979, 8873);
      this.mirrorChars.put(10980, 8872);
      this.mirrorChars.put(10981, 8875);
      this.mirrorChars.put(10988, 10989);
      this.mirrorChars.put(10989, 10988);
      this.mirrorChars.put(10999, 11000);
      this.mirrorChars.put(11000, 10999);
      this.mirrorChars.put(11001, 11002);
      this.mirrorChars.put(11002, 11001);
      this.mirrorChars.put(12296, 12297);
      this.mirrorChars.put(12297, 12296);
      this.mirrorChars.put(12298, 12299);
      this.mirrorChars.put(12299, 12298);
      this.mirrorChars.put(12300, 12301);
      this.mirrorChars.put(12301, 12300);
      this.mirrorChars.put(12302, 12303);
      this.mirrorChars.put(12303, 12302);
      this.mirrorChars.put(12304, 12305);
      this.mirrorChars.put(12305, 12304);
      this.mirrorChars.put(12308, 12309);
      this.mirrorChars.put(12309, 12308);
      this.mirrorChars.put(12310, 12311);
      this.mirrorChars.put(12311, 12310);
      this.mirrorChars.put(12312, 12313);
      this.mirrorChars.put(12313, 12312);
      this.mirrorChars.put(12314, 12315);
      this.mirrorChars.put(12315, 12314);
      this.mirrorChars.put(65288, 65289);
      this.mirrorChars.put(65289, 65288);
      this.mirrorChars.put(65308, 65310);
      this.mirrorChars.put(65310, 65308);
      this.mirrorChars.put(65339, 65341);
      this.mirrorChars.put(65341, 65339);
      this.mirrorChars.put(65371, 65373);
      this.mirrorChars.put(65373, 65371);
      this.mirrorChars.put(65375, 65376);
      this.mirrorChars.put(65376, 65375);
      this.mirrorChars.put(65378, 65379);
      this.mirrorChars.put(65379, 65378);
      // Option bits 127 configure the shaper; reorderBidi uses it only when the language is
      // Arabic.
      this.arabicShaping = new ArabicShaping(127);
    }
  }

  /**
   * Clips all drawing to the printable area, with saveState and restoreState around it so the clip
   * does not carry to the next page; geoBorders starts empty for each page.
   */
  private void exportPage(DSPage page) throws IOException, DocumentException, JRStopEngineException {
    this.writer.saveState();
    float width = convertUnitToPoint(this.printableArea.width);
    float height = convertUnitToPoint(this.printableArea.height);
    this.writer.clip(this.marginX, this.marginY, width, height);
    this.currentPageNum = page.getPageNum();
    this.geoBorders = new Vector();
    // Page children start with an xOffset and startY of 0.
    exportChildren(ExportUtil.getContainerChildren(page), 0, 0);
    if (this.watermark)
      drawWatermark();
    this.writer.restoreState();
  }

  /**
   * Draws one list of children in layers: the table's background and border, section backgrounds,
   * table column fills and lines, shapes, then sections and other objects, and last the queued
   * outlines. Groups are never drawn, and hidden children are kept only on drill-down pages.
   */
  private void exportChildren(List children, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    ArrayList objects = new ArrayList();
    ArrayList shapes = new ArrayList();
    HashMap sectionRects = new HashMap();
    DSTable table = null;
    Vector columns = null;
    Box tableBox = null;
    int index = children.size();
    // The list is walked from the last child to the first, so objects holds the children in
    // reverse order and, if several tables are present, the one with the lowest index is the one
    // kept.
    while (--index >= 0) {
      JRObjectResult result = resolveReference((JRObjectResult) children.get(index));
      if ((!CCUtil.getBooleanPropertyByName(result, "Invisible")) || (this.drillSectionY != -1)) {
        if ((result instanceof DSShape))
          shapes.add(result);
        else if ((result instanceof DSTable))
          table = (DSTable) result;
        else if (!(result instanceof DSGroup))
          objects.add(result);
      }
    }
    // The table is exported with the current top offset and gives the box whose width later bottom
    // lines use.
    if (table != null) {
      tableBox = exportTable(table, xOffset, startY, (Offset) this.offsets.peek());
      columns = table.getChildren();
      this.tableWidth = tableBox.width;
    }
    // section backgrounds are filled before any content is drawn
    ListIterator iterator = objects.listIterator();
    while (iterator.hasNext()) {
      JRObjectResult result = (JRObjectResult) iterator.next();
      if ((result instanceof DSSection)) {
        // createSectionRect is called once per section here and the rectangle reused below,
        // because on drill-down pages getY advances drillSectionY each time it sees a section.
        ExportRectangle rectangle = createSectionRect((DSSection) result, xOffset, startY);
        sectionRects.put((DSSection) result, rectangle);
        fillRectangle(rectangle);
      }
    }
    // Column fills and lines come after section backgrounds and before shapes and content.
    if (columns != null)
      drawTableColumns(columns, xOffset, tableBox);
    iterator = shapes.listIterator();
    while (iterator.hasNext())
      exportShape((DSShape) iterator.next(), xOffset);
    // Sections reuse the rectangle built above; other objects go through exportObject.
    for (int i = 0; i < objects.size(); i++) {
      JRObjectResult result = (JRObjectResult) objects.get(i);
      if ((result instanceof DSSection)) {
        ExportRectangle rectangle = (ExportRectangle) sectionRects.get((DSSection) result);
        exportSection((DSSection) result, rectangle, xOffset);
      } else {
        exportObject(result, xOffset, startY);
      }
    }
    Enumeration borders = this.geoBorders.elements();
    while (borders.hasMoreElements())
      drawGeoBorder((GeoBdrInfo) borders.nextElement());
    // Reset so sections outside this list don't stretch their bottom line to this table.
    this.tableWidth = -1.0F;
  }

  /**
   * Sends one result to its exporter. The first matching test wins, so for a result that matches
   * several of these types the order of the tests decides. Hidden results are dropped except on
   * drill-down pages.
   */
  private void exportObject(JRObjectResult result, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    if ((CCUtil.getBooleanPropertyByName(result, "Invisible")) && (this.drillSectionY == -1))
      return;
    int objectType = result.getObjectType();
    if ((result instanceof DSField)) {
      // The drill-down file is registered before drawing so exportField can put a link to it over
      // the field.
      String drillFile = registerDrillDown((DSField) result);
      exportField((DSField) result, xOffset, startY, drillFile);
    } else if ((result instanceof DSSubReport)) {
      exportSubReport((DSSubReport) result, xOffset, startY);
    } else if ((result instanceof DSBody)) {
      exportBody((DSBody) result, xOffset, startY);
    } else if ((result instanceof DSTabular)) {
      exportTabular((DSTabular) result, xOffset, startY);
    } else if ((result instanceof DSTabularCell)) {
      exportTabularCell((DSTabularCell) result, xOffset, startY);
    } else if ((result instanceof DSParagraph)) {
      exportParagraph((DSParagraph) result, xOffset, startY);
    } else if ((result instanceof DSParagraphText)) {
      exportParagraphText((DSParagraphText) result, xOffset, startY);
    } else if ((result instanceof DSCrossTab)) {
      exportCrossTab((DSCrossTab) result, xOffset, startY);
    } else if ((result instanceof DSTextObj)) {
      exportTextObj((DSTextObj) result, xOffset, startY);
    } else if ((result instanceof DSChartPlatform)) {
      exportChart((DSChartPlatform) result, startY);
    } else if ((result instanceof DSTableObject)) {
      exportTableObject((DSTableObject) result, xOffset, startY);
    } else if ((result instanceof DSTableRow)) {
      exportTableRow((DSTableRow) result, xOffset, startY);
    } else if ((result instanceof DSTableCell)) {
      exportTableCell((DSTableCell) result, xOffset, startY);
    } else if ((result instanceof DSTextBox)) {
      exportTextBox((DSTextBox) result, xOffset, startY);
    } else if ((result instanceof DSMultiValueContainer)) {
      exportMultiValueContainer((DSMultiValueContainer) result, xOffset, startY);
    } else if ((objectType & 0x80) == 128) {
      if (objectType == 128)
        exportPicture((DSPicture) result, xOffset, startY);
      else if (objectType == 129)
        exportDBPicture((DSPicture) result, xOffset, startY);
    } else if (objectType == 4096) {
      exportUDO((JRVisiableResult) result, xOffset);
    } else if ((result instanceof DSMap)) {
      exportMap((DSMap) result, xOffset, startY);
    } else {
      if (JRLog.isTrace(3))
        JRLog.trace(3, 3401001, result);
    }
  }

  /**
   * Like the five methods below and exportBody, a plain forward to exportContainer's clip, fill,
   * children and border sequence.
   */
  private void exportTableRow(DSTableRow row, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    exportContainer(row, xOffset, startY);
  }

  private void exportTextBox(DSTextBox textBox, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    exportContainer(textBox, xOffset, startY);
  }

  private void exportTableCell(DSTableCell cell, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    exportContainer(cell, xOffset, startY);
  }

  private void exportTableObject(DSTableObject tableObject, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    exportContainer(tableObject, xOffset, startY);
  }

  private void exportTabularCell(DSTabularCell cell, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    exportContainer(cell, xOffset, startY);
  }

  private void exportTabular(DSTabular tabular, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    exportContainer(tabular, xOffset, startY);
  }

  /**
   * Builds a section's rectangle in points from its unit position; getY may advance drillSectionY,
   * so this must be called only once per section.
   */
  private ExportRectangle createSectionRect(DSSection section, int xOffset, int startY) {
    int x = section.getX() + xOffset;
    int y = getY(section, startY);
    int width = section.getWidth();
    int height = section.getHeight();
    Box box = toPointBox((Offset) this.offsets.peek(), x, y, width, height);
    return createExportRectangle(section, box);
  }

  private void exportSection(DSSection section, ExportRectangle rectangle, int xOffset) throws IOException, DocumentException, JRStopEngineException {
    // Called for every section to keep groupPath and lastGroupLevel in step with the group
    // structure; the name it returns is not used here.
    if (this.param.hasDrill())
      buildGroupFileName(section, this.fileName.substring(0, this.fileName.length() - 4));
    // A section with ShowBottomLine and no bottom border gets a 1 point black line of style 1,
    // stretched to the table width when a table is in the current children list.
    if ((CCUtil.getBooleanPropertyByName(section, "ShowBottomLine")) && (null == rectangle.bottomBorder)) {
      if (this.tableWidth != -1.0F)
        rectangle.box.width = this.tableWidth;
      rectangle.setBottomBorder(new ExportLineStyle(1.0F, 1, Color.BLACK));
    }
    Offset offset = (Offset) this.offsets.peek();
    // The section's point y is turned back into units relative to its parent, so its children
    // follow where the rectangle was actually placed, including the stacked position used on
    // drill-down pages.
    int sectionY = (int) Unit.convertPixelToUnit(rectangle.box.y - this.marginY, 72) - offset.dy;
    this.writer.saveState();
    this.writer.clip(rectangle.box.x, rectangle.box.y, rectangle.box.width, rectangle.box.height);
    int savedSectionY = -1;
    // drillSectionY is set aside while the children are drawn so nested sections are placed
    // normally and don't advance the running position; it is put back afterwards.
    if (this.drillSectionY != -1) {
      savedSectionY = this.drillSectionY;
      this.drillSectionY = -1;
    }
    // Children of a section are shifted one unit to the right.
    xOffset += 1;
    int startY = section.getStartYPos();
    this.offsets.push(new Offset((Offset) this.offsets.peek(), section.getX(), sectionY));
    List children = section.getChildren();
    if (children != null) {
      // Children are exported from last to first, and references are resolved before dispatch.
      int index = children.size();
      while (--index >= 0) {
        JRObjectResult child = resolveReference((JRObjectResult) children.get(index));
        exportObject(child, xOffset, startY);
      }
    }
    if (savedSectionY != -1)
      this.drillSectionY = savedSectionY;
    this.offsets.pop();
    // Borders are drawn after the children and inside the clip, so they cover content at the
    // edges.
    drawRectangleBorders(rectangle);
    this.writer.restoreState();
  }

  private void exportBody(DSBody body, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    exportContainer(body, xOffset, startY);
  }

  /**
   * Unlike exportContainer it sets no clip, so the children may draw beyond the paragraph's box.
   */
  private void exportParagraph(DSParagraph paragraph, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    ExportRectangle rectangle = createRect(paragraph, xOffset, startY);
    fillRectangle(rectangle);
    exportContainerChildren(paragraph, xOffset, startY);
    drawRectangleBorders(rectangle);
  }

  /**
   * The clip between saveState and restoreState keeps children inside the container's box; the
   * fill comes before the children and the borders after them.
   */
  private void exportContainer(DSContainer container, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    this.writer.saveState();
    ExportRectangle rectangle = createRect(container, xOffset, startY);
    this.writer.clip(rectangle.box.x, rectangle.box.y, rectangle.box.width, rectangle.box.height);
    fillRectangle(rectangle);
    exportContainerChildren(container, xOffset, startY);
    drawRectangleBorders(rectangle);
    this.writer.restoreState();
  }

  /**
   * Children are positioned relative to the container's own offset and get its start y, which getY
   * subtracts from their own y.
   */
  private void exportContainerChildren(DSContainer container, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    int containerStartY = container.getStartYPos();
    this.offsets.push(new Offset((Offset) this.offsets.peek(), container.getX(), getY(container, startY)));
    List children = ExportUtil.getContainerChildren(container);
    if (children != null) {
      int index = children.size();
      while (--index >= 0) {
        JRObjectResult child = (JRObjectResult) children.get(index);
        child = resolveReference(child);
        exportObject(child, xOffset, containerStartY);
      }
    }
    this.offsets.pop();
  }

  private ExportRectangle createRect(JRVisiableResult result, int xOffset, int startY) {
    Box box = getBox(result, (Offset) this.offsets.peek(), xOffset, startY);
    return createExportRectangle(result, box);
  }

  /**
   * Reads background, the four side borders and shadow into an ExportRectangle; a side gets a
   * border only when its style is non-zero, its color is set and its width is above 0. Indexes
   * follow BORDERLINENAME: 1 left, 0 top, 3 right, 2 bottom.
   */
  private ExportRectangle createExportRectangle(JRVisiableResult result, Box box) {
    Color background = CCUtil.getColorPropertyByName(result, "Background");
    int[] lineStyles = new int[4];
    float[] lineWidths = new float[4];
    Color[] lineColors = new Color[4];
    int i = 4;
    while (--i >= 0) {
      lineStyles[i] = toLineStyle(CCUtil.getIntPropertyByName(result, PDFConstants.BORDERLINENAME[i]));
      lineWidths[i] = convertUnitToPoint(CCUtil.getIntPropertyByName(result, PDFConstants.NEWBORDERWIDTH[i]));
      lineColors[i] = CCUtil.getColorPropertyByName(result, PDFConstants.NEWBORDERCOLOR[i]);
    }
    ExportRectangle rectangle = new ExportRectangle(box, background);
    if ((lineStyles[1] != 0) && (lineColors[1] != null) && (lineWidths[1] > 0.0F))
      rectangle.setLeftBorder(new ExportLineStyle(lineWidths[1], lineStyles[1], lineColors[1]));
    if ((lineStyles[0] != 0) && (lineColors[0] != null) && (lineWidths[0] > 0.0F))
      rectangle.setTopBorder(new ExportLineStyle(lineWidths[0], lineStyles[0], lineColors[0]));
    if ((lineStyles[3] != 0) && (lineColors[3] != null) && (lineWidths[3] > 0.0F))
      rectangle.setRightBorder(new ExportLineStyle(lineWidths[3], lineStyles[3], lineColors[3]));
    if ((lineStyles[2] != 0) && (lineColors[2] != null) && (lineWidths[2] > 0.0F))
      rectangle.setBottomBorder(new ExportLineStyle(lineWidths[2], lineStyles[2], lineColors[2]));
    boolean shadow = CCUtil.getBooleanPropertyByName(result, "Shadow");
    // Shadow turns on all four shadow flags together, with the fixed size PDFConstants.shadow.
    rectangle.setShadow(shadow, shadow, shadow, shadow, CCUtil.getColorPropertyByName(result, "ShadowColor"), PDFConstants.shadow);
    return rectangle;
  }

  /**
   * Passes styles 0 to 5 through; any other value is traced and becomes 0, which leaves that side
   * without a border.
   */
  private int toLineStyle(int style) {
    switch (style) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      case 4:
        return 4;
      case 5:
        return 5;
      default:
        if (JRLog.isTrace(3))
          JRLog.trace(3, 3401002, new Integer(style));
        return 0;
    }
  }

  /**
   * Visibility comes from getSubReportInvisible and is not overridden on drill-down pages, unlike
   * exportObject's test.
   */
  private void exportSubReport(DSSubReport subReport, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    boolean invisible = CCUtil.getSubReportInvisible(subReport, "Invisible");
    int subReportStartY = subReport.getStartYPos();
    if (invisible)
      return;
    this.writer.saveState();
    ExportRectangle rectangle = createRect(subReport, xOffset, startY);
    this.writer.clip(rectangle.box.x, rectangle.box.y, rectangle.box.width, rectangle.box.height);
    fillRectangle(rectangle);
    this.offsets.push(new Offset((Offset) this.offsets.peek(), subReport.getX(), getY(subReport, startY)));
    // exportChildren layers the subreport's own children, so it gets its own table, section and
    // shape order.
    exportChildren(ExportUtil.getContainerChildren(subReport), xOffset, subReportStartY);
    this.offsets.pop();
    drawRectangleBorders(rectangle);
    this.writer.restoreState();
  }

  /**
   * Fills the table's background at once and queues its border as a type 23 outline of width 1, so
   * the border is drawn after the rest of the children.
   */
  Box exportTable(DSTable table, int xOffset, int startY, Offset offset) {
    Box box = getBox(table, offset, xOffset, startY);
    Color background = CCUtil.getColorPropertyByName(table, "Background");
    if (background != null)
      this.writer.fillRect(box.x, box.y, box.width, box.height, background);
    if (CCUtil.getBooleanPropertyByName(table, "ShowBorder")) {
      GeoBdrInfo border = new GeoBdrInfo(box.x, box.y, box.width, box.height, 23, Color.black, 1, 1, -1, -1, -1);
      this.geoBorders.addElement(border);
    }
    return box;
  }

  /**
   * Uses the bottom offset, not the top one. Two passes put every column fill down before any
   * border line, so a fill can't cover the line of the column before it. Example: a column at x
   * 800 units with width 400 and dx and xOffset 0 starts 10 points right of the table box and gets
   * its line at 15 points.
   */
  void drawTableColumns(Vector columns, int xOffset, Box tableBox) {
    Offset offset = (Offset) this.offsets.elementAt(0);
    float y = tableBox.y;
    float height = tableBox.height;
    for (int i = 0; i < columns.size(); i++) {
      DSColumn column = (DSColumn) columns.elementAt(i);
      float x = convertUnitToPoint(column.getX() + offset.dx + xOffset) + tableBox.x;
      float width = convertUnitToPoint(column.getWidth());
      Color background = CCUtil.getColorPropertyByName(column, "Background");
      if (background != null)
        this.writer.fillRect(x, y, width, height, background);
    }
    for (int i = 0; i < columns.size(); i++) {
      DSColumn column = (DSColumn) columns.elementAt(i);
      float x = convertUnitToPoint(column.getX() + offset.dx + xOffset) + tableBox.x;
      float width = convertUnitToPoint(column.getWidth());
      if (!CCUtil.getBooleanPropertyByName(column, "ShowBorder"))
        continue;
      this.writer.drawLine(x + width, y, x + width, y + height, 1.0F, 1, Color.black);
    }
  }

  /**
   * Draws the container's single render; the box passed to exportRender is null, so no
   * right-alignment correction applies to its text.
   */
  private void exportMultiValueContainer(DSMultiValueContainer container, int xOffset, int startY) throws IOException, DocumentException {
    this.writer.saveState();
    ExportRectangle rectangle = createRect(container, xOffset, startY);
    this.writer.clip(rectangle.box.x, rectangle.box.y, rectangle.box.width, rectangle.box.height);
    fillRectangle(rectangle);
    this.offsets.push(new Offset((Offset) this.offsets.peek(), container.getX(), getY(container, startY)));
    exportRender(container.getRender(), xOffset, null);
    this.offsets.pop();
    drawRectangleBorders(rectangle);
    this.writer.restoreState();
  }

  /**
   * In raster mode the map is drawn as one image; in vector mode it paints into the writer's
   * Graphics2D sized to at least the page.
   */
  private void exportMap(DSMap map, int xOffset, int startY) {
    this.writer.saveState();
    Box box = getBox(map, (Offset) this.offsets.peek(), xOffset, startY);
    this.writer.clip(box.x, box.y, box.width, box.height);
    JReportMap reportMap = new JReportMap();
    if (!this.vectorMode) {
      Image image = reportMap.getMapImage(map);
      writeImage(map, image, box.x, box.y, box.width, box.height);
    } else {
      reportMap.setProperty(map);
      reportMap.setBounds(map.getBounds());
      reportMap.createChildren(map);
      Graphics2D graphics = this.writer.getGraphics(this.pageWidth > box.width ? this.pageWidth : box.width, this.pageHeight > box.height ? this.pageHeight : box.height);
      AffineTransform transform = new AffineTransform();
      // The scale turns resolution units into points and the translate is given in resolution
      // units. Example: resolution 96 and box.x 72 translate by 96, which the 0.75 scale brings
      // back to 72 points.
      transform.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
      transform.translate(box.x * Unit.getResolution() / 72.0F, box.y * Unit.getResolution() / 72.0F);
      graphics.setTransform(transform);
      reportMap.paint(graphics);
      graphics.dispose();
    }
    this.writer.restoreState();
  }

  /**
   * The image is drawn at the size from ExportUtil.getImagePos converted at 72, not at the
   * picture's box size; the link is added even when no image comes back.
   */
  void exportPicture(DSPicture picture, int xOffset, int startY) throws JRStopEngineException {
    Box box = getBox(picture, (Offset) this.offsets.peek(), xOffset, startY);
    Image image = this.imageEngine.getImage(this.noCompression, true, picture);
    if (image != null) {
      Rectangle imagePos = ExportUtil.getImagePos(picture);
      int width = (int) imagePos.getWidth();
      int height = (int) imagePos.getHeight();
      int pointWidth = Unit.convertUnitToPixel(width, 72);
      int pointHeight = Unit.convertUnitToPixel(height, 72);
      writeImage(picture, image, box.x, box.y, pointWidth, pointHeight);
    }
    drawLink(picture, box);
  }

  /**
   * Waits for the image to load, turns it into a BufferedImage unless compression is off, and asks
   * for an image id only for pictures so the writer can reuse them.
   */
  void writeImage(JRVisiableResult result, Image image, float x, float y, float width, float height) {
    String imageId = null;
    ExportUtil.waitImage(image);
    if ((image != null) && (!(image instanceof BufferedImage)) && (!this.noCompression))
      image = this.imageTool.getBufferedImage(image);
    if ((result instanceof DSPicture))
      imageId = getImageId(result, image);
    this.writer.drawImage(image, x, y, width, height, imageId);
  }

  /**
   * Returns the id cached for the template, or gets one from the writer; the id is cached only
   * when PictureName is not set by a formula, since a formula may change the image per record.
   */
  private String getImageId(JRVisiableResult result, Image image) {
    DSTemplatible template = result.getTemplate();
    Object cached = this.imageIdCache.get(template);
    if (cached != null)
      return cached.toString();
    String imageId = this.writer.getImgID(image);
    if (!CCUtil.isChangeByFormularProperty(result, "PictureName"))
      this.imageIdCache.put(template, imageId);
    return imageId;
  }

  /**
   * Draws one run of paragraph text with its own font, underline and strikethrough; empty or
   * whitespace-only text is skipped.
   */
  void exportParagraphText(DSParagraphText text, int xOffset, int startY) throws IOException, DocumentException {
    String content = text.getText();
    if ((content == null) || (content.trim().length() <= 0))
      return;
    Box box = getBox(text, (Offset) this.offsets.peek(), xOffset, startY);
    String fontFace = CCUtil.getStringPropertyByName(text, "FontFace");
    boolean embedded = isEmbeddedFont(fontFace);
    // Any non-zero SupersubScript counts as script; for example size 12 becomes 8 before
    // conversion to points.
    int script = CCUtil.getIntPropertyByName(text, "SupersubScript") == 0 ? 0 : 1;
    float fontSize = CCUtil.getIntPropertyByName(text, "FontSize");
    // superscript and subscript text is drawn at two thirds of the size
    if (script != 0)
      fontSize = fontSize * 2.0F / 3.0F;
    float pointSize = toFontSize(fontSize);
    Font font = FontSets.getFont(fontFace, getFontStyle(text, fontFace), pointSize);
    boolean strikeOut = CCUtil.getBooleanPropertyByName(text, "StrikeOut");
    int strikeStyle = 0;
    Color strikeColor = null;
    if (strikeOut) {
      // Strikeout style 2 becomes 5; any other value is passed unchanged.
      strikeStyle = CCUtil.getIntPropertyByName(text, "StrikeoutStyle");
      if (strikeStyle == 1)
        strikeStyle = 1;
      else if (strikeStyle == 2)
        strikeStyle = 5;
      strikeColor = CCUtil.getColorPropertyByName(text, "StrikeoutlineColor");
    }
    boolean underline = CCUtil.getBooleanPropertyByName(text, "Underline");
    int underlineStyle = 0;
    Color underlineColor = null;
    if (underline) {
      underlineStyle = toUnderlineStyle(text, CCUtil.getIntPropertyByName(text, "UnderlineStyle"));
      underlineColor = CCUtil.getColorPropertyByName(text, "UnderlineColor");
    }
    Color background = CCUtil.getColorPropertyByName(text, "Background");
    Color foreground = CCUtil.getColorPropertyByName(text, "Foreground");
    if (background != null)
      this.writer.fillRect(box.x, box.y, box.width, box.height, background);
    ExportTextStyle style = new ExportTextStyle(foreground, font, embedded);
    style.setUnderline(underline, underlineStyle, underlineColor);
    style.setStrikethrough(strikeOut, strikeStyle, strikeColor);
    // justified paragraphs are drawn word by word
    if (CCUtil.getIntPropertyByName((DSParagraph) text.getParent(), PropertyNameConstant.getNameByID(979)) == 3) {
      // Each word goes at textX plus its entry in getWordsPosition; when the word list is empty
      // the code falls through and draws the whole text as one line.
      int wordCount = text.getWords().size();
      if (wordCount > 0) {
        for (int i = 0; i < wordCount; i++) {
          String word = reorderBidi((String) text.getWords().elementAt(i));
          float x = box.x + convertUnitToPoint(text.getWordsPosition()[i] + text.getTextX());
          float y = box.y + convertUnitToPoint(text.getTextY());
          ExportText exportText = new ExportText(word, x, y, style);
          drawText(exportText);
        }
        return;
      }
    }
    // reorderBidi leaves the text alone unless the locale is right-to-left.
    String line = reorderBidi(content);
    float x = box.x + convertUnitToPoint(text.getTextX());
    float y = box.y + convertUnitToPoint(text.getTextY());
    ExportText exportText = new ExportText(line, x, y, style);
    drawText(exportText);
  }

  /**
   * Draws a field in order: background, pattern, render, borders, then hyperlink and drill-down
   * link; hidden renders and boxes with no width or height draw nothing.
   */
  void exportField(DSField field, int xOffset, int startY, String drillFile) throws IOException, DocumentException, JRStopEngineException {
    Render render = this.renderCache.getRender(field);
    if ((render instanceof RenderHidden))
      return;
    Box box = getBox(field, (Offset) this.offsets.peek(), xOffset, startY);
    if ((box.width <= 0.0F) || (box.height <= 0.0F))
      return;
    this.writer.saveState();
    this.writer.clip(box.x, box.y, box.width, box.height);
    ExportRectFromV7 fieldRect = getFieldRect(field);
    fillFieldBackground(fieldRect.background, fieldRect.shadow, box);
    drawFieldPattern(field, fieldRect, box);
    // The field's offset is pushed so its render's positions resolve relative to the field.
    this.offsets.push(new Offset((Offset) this.offsets.peek(), field.getX(), getY(field, startY)));
    exportRender(render, xOffset, box);
    render.clearCacheRender();
    this.offsets.pop();
    drawFieldBorders(fieldRect, box);
    if (fieldRect.hyperlink)
      drawLink(field, box);
    if (drillFile != null) {
      // Only the part after the last backslash is linked, so out\rep_A.pdf becomes rep_A.pdf; a
      // path with forward slashes is linked as it is.
      if (drillFile.lastIndexOf("\\") != -1)
        drillFile = drillFile.substring(drillFile.lastIndexOf("\\") + 1, drillFile.length());
      this.writer.drawFileLink(drillFile, box.x, box.y, box.width, box.height);
    }
    this.writer.restoreState();
  }

  /**
   * With a shadow the fill leaves PDFConstants.shadow free at the right and bottom for the shadow
   * strips.
   */
  void fillFieldBackground(Color background, boolean shadow, Box box) {
    if (background != null) {
      if (shadow)
        this.writer.fillRect(box.x, box.y, box.width - PDFConstants.shadow, box.height - PDFConstants.shadow, background);
      else
        this.writer.fillRect(box.x, box.y, box.width, box.height, background);
    }
  }

  /**
   * Fills the area inside the borders with the field's pattern. Example: border width 1 with a
   * double top line gives top 3, so a 50 point high box with all sides set keeps 46 points of
   * height for the pattern.
   */
  void drawFieldPattern(DSField field, ExportRectFromV7 fieldRect, Box box) {
    int[] lineStyles = fieldRect.lineStyles;
    float lineWidth = fieldRect.borderWidth;
    int patternStyle = fieldRect.patternStyle;
    if (patternStyle == 0)
      return;
    float x = box.x;
    float y = box.y;
    float width = box.width;
    float height = box.height;
    float right = lineWidth;
    float bottom = lineWidth;
    float left = lineWidth;
    float top = lineWidth;
    // lineSum above 0 means at least one side has a style; then all four sides are inset, even
    // sides without a line.
    if (fieldRect.lineSum > 0) {
      // double lines take three times the line width
      if (lineStyles[0] == 5)
        top = lineWidth * 3.0F;
      if (lineStyles[1] == 5)
        left = lineWidth * 3.0F;
      if (lineStyles[2] == 5)
        bottom = lineWidth * 3.0F;
      if (lineStyles[3] == 5)
        right = lineWidth * 3.0F;
      x += left;
      y += top;
      width -= left + right;
      height -= top + bottom;
    }
    if (fieldRect.shadow) {
      width -= PDFConstants.shadow;
      height -= PDFConstants.shadow;
    }
    Color patternColor = CCUtil.getColorPropertyByName(field, "PatternColor");
    drawPattern(new Box(x, y, width, height), patternColor, patternStyle);
  }

  /**
   * All sides share one color and width here, and the shadow flags all follow the field's Shadow
   * property.
   */
  void drawFieldBorders(ExportRectFromV7 fieldRect, Box box) {
    boolean shadow = fieldRect.shadow;
    drawBorders(box, null, fieldRect.borderColor, fieldRect.borderWidth, fieldRect.lineStyles, shadow, shadow, shadow, shadow, fieldRect.shadowColor, PDFConstants.shadow);
  }

  /**
   * Builds the field's border, background, pattern and link settings once per template. lineSum
   * adds the four style values, so it is above 0 when any side has a positive style.
   */
  private ExportRectFromV7 getFieldRect(DSField field) {
    DSTemplatible template = field.getTemplate();
    Object cached = this.fieldRectCache.get(template);
    if (cached != null)
      return (ExportRectFromV7) cached;
    int[] lineStyles = new int[4];
    int lineSum = 0;
    int i = 4;
    while (--i >= 0) {
      lineStyles[i] = CCUtil.getIntPropertyByName(field, PDFConstants.BORDERLINENAME[i]);
      lineSum += lineStyles[i];
    }
    boolean shadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
    float borderWidth = convertUnitToPoint(CCUtil.getIntPropertyByName(field, "BorderWidth"));
    Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");
    Color shadowColor = CCUtil.getColorPropertyByName(field, "ShadowColor");
    Color background = CCUtil.getColorPropertyByName(field, "Background");
    int patternStyle = CCUtil.getIntPropertyByName(field, "PatternStyle");
    boolean hyperlink = CCUtil.getBooleanPropertyByName(field, "EnableHyperlinkOnPDF");
    ExportRectFromV7 fieldRect = new ExportRectFromV7(background, borderWidth, lineStyles, borderColor, lineSum, patternStyle);
    fieldRect.setShadow(shadow, shadowColor);
    fieldRect.hyperlink = hyperlink;
    // only cached when no formula changes these properties
    if ((CCUtil.isChangeByFormularProperty(field, "TopLine")) || (CCUtil.isChangeByFormularProperty(field, "LeftLine")) || (CCUtil.isChangeByFormularProperty(field, "BottomLine")) || (CCUtil.isChangeByFormularProperty(field, "RightLine")) || (CCUtil.isChangeByFormularProperty(field, "Shadow")) || (CCUtil.isChangeByFormularProperty(field, "BorderColor")) || (CCUtil.isChangeByFormularProperty(field, "BorderWidth")) || (CCUtil.isChangeByFormularProperty(field, "ShadowColor")) || (CCUtil.isChangeByFormularProperty(field, "Background")) || (CCUtil.isChangeByFormularProperty(field, "EnableHyperlinkOnPDF")))
      return fieldRect;
    this.fieldRectCache.put(template, fieldRect);
    return fieldRect;
  }

  /**
   * Text renders are drawn as PDF text, image and bar code renders by their own methods, and every
   * other render as a picture or, in vector mode, as vector graphics.
   */
  private void exportRender(Render render, int xOffset, Box box) throws IOException, DocumentException {
    if ((render instanceof RenderText))
      exportRenderText((RenderText) render, box);
    else if ((render instanceof RenderImage))
      exportImageRender(render, xOffset);
    else if ((render instanceof RenderBarCode))
      exportBarCode((RenderBarCode) render, xOffset);
    else
      exportRenderImage(render, xOffset);
  }

  /**
   * The box is moved 0.75 point right and 0.5 point down and shrunk by the same amounts. Image
   * buttons and rank renders use the engine's image size converted from the original resolution to
   * 72; other images are stretched to the box.
   */
  private void exportRenderImage(Render render, int xOffset) {
    Box box = getRenderBox(render, (Offset) this.offsets.peek(), xOffset);
    box.x = (float) (box.x + 0.75D);
    box.y = (float) (box.y + 0.5D);
    box.width = (float) (box.width - 0.75D);
    box.height = (float) (box.height - 0.5D);
    if (!this.vectorMode) {
      Image image = this.imageEngine.getImage(this.noCompression, true, render);
      if (image != null) {
        if ((!(render instanceof RenderImageButton)) && (!(render instanceof RenderRank))) {
          writeImage(render.getParent(), image, box.x, box.y, box.width, box.height);
        } else {
          Dimension imageSize = this.imageEngine.getImageSize();
          imageSize.width = Unit.convertTwoRes(imageSize.width, this.originalResolution, 72);
          imageSize.height = Unit.convertTwoRes(imageSize.height, this.originalResolution, 72);
          writeImage(render.getParent(), image, box.x, box.y, imageSize.width, imageSize.height);
        }
      }
    } else {
      // Vector mode paints the render directly, with setPaintCalledByField(false), on a Graphics2D
      // at least the page size, mapped to points as in exportMap.
      Rectangle bounds = new Rectangle(Unit.convertUnitToPixel(render.getWidth()), Unit.convertUnitToPixel(render.getHeight()));
      render.setPaintCalledByField(false);
      Graphics2D graphics = this.writer.getGraphics(this.pageWidth > bounds.width ? (float) this.pageWidth : bounds.width, this.pageHeight > bounds.height ? (float) this.pageHeight : bounds.height);
      AffineTransform transform = new AffineTransform();
      transform.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
      transform.translate(box.x * Unit.getResolution() / 72.0F, box.y * Unit.getResolution() / 72.0F);
      graphics.setTransform(transform);
      render.paint(graphics);
      graphics.dispose();
    }
  }

  private void exportBarCode(RenderBarCode render, int xOffset) {
    exportRenderImage(render, xOffset);
  }

  /**
   * Draws the image at its own size from the image engine converted to 72, at the render's
   * position; it is not stretched to the render's box.
   */
  private void exportImageRender(Render render, int xOffset) {
    Box box = getRenderBox(render, (Offset) this.offsets.peek(), xOffset);
    Image image = this.imageEngine.getImage(this.noCompression, true, render);
    if (image != null) {
      Dimension imageSize = this.imageEngine.getImageSize();
      imageSize.width = Unit.convertTwoRes(imageSize.width, this.originalResolution, 72);
      imageSize.height = Unit.convertTwoRes(imageSize.height, this.originalResolution, 72);
      writeImage(render.getParent(), image, box.x, box.y, imageSize.width, imageSize.height);
    }
  }

  /**
   * Each line is drawn at its own position from getEveryLinePos, which holds unit x and y per line
   * relative to the offset on top of the stack; nothing is drawn when either list is missing.
   */
  private void exportRenderText(RenderText render, Box box) throws IOException, DocumentException {
    Offset offset = (Offset) this.offsets.peek();
    DSField field = render.getParent();
    ExportTextStyle style = getFieldTextStyle(field);
    Vector lines = render.getVLines();
    int[][] linePositions = render.getEveryLinePos();
    if ((lines == null) || (linePositions == null))
      return;
    for (int i = 0; i < lines.size(); i++) {
      String line = reorderBidi((String) lines.get(i));
      float x = convertUnitToPoint(linePositions[i][0] + offset.dx) + this.marginX;
      float y = convertUnitToPoint(linePositions[i][1] + offset.dy) + this.marginY;
      ExportText exportText = new ExportText(line, x, y, style);
      drawFieldText(exportText, field, box);
    }
  }

  /**
   * Builds font, color, underline, strikethrough and alignment for a field once per template;
   * underline and strikethrough both use style 1 and the foreground color.
   */
  private ExportTextStyle getFieldTextStyle(DSField field) {
    DSTemplatible template = field.getTemplate();
    Object cached = this.textStyleCache.get(template);
    if (cached != null)
      return (ExportTextStyle) cached;
    boolean strikeOut = CCUtil.getBooleanPropertyByName(field, "StrikeOut");
    boolean underline = CCUtil.getBooleanPropertyByName(field, "Underline");
    Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");
    String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
    boolean embedded = isEmbeddedFont(fontFace);
    float fontSize = toFontSize(CCUtil.getIntPropertyByName(field, "FontSize"));
    Font font = FontSets.getFont(fontFace, getFontStyle(field, fontFace), fontSize);
    int alignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
    ExportTextStyle style = new ExportTextStyle(foreground, font, embedded);
    style.setUnderline(underline, 1, foreground);
    style.setStrikethrough(strikeOut, 1, foreground);
    style.setAlignment(alignment);
    // Cached only when none of the seven listed properties comes from a formula.
    if ((!CCUtil.isChangeByFormularProperty(field, "StrikeOut")) && (!CCUtil.isChangeByFormularProperty(field, "Underline")) && (!CCUtil.isChangeByFormularProperty(field, "Foreground")) && (!CCUtil.isChangeByFormularProperty(field, "FontFace")) && (!CCUtil.isChangeByFormularProperty(field, "Italic")) && (!CCUtil.isChangeByFormularProperty(field, "Bold")) && (!CCUtil.isChangeByFormularProperty(field, "FontSize")))
      this.textStyleCache.put(template, style);
    return style;
  }

  /**
   * The chart's box is taken with xOffset 0. Raster mode paints it on an RGB BufferedImage (type
   * 1) of the chart's bounds, filled white first since that type has no alpha.
   */
  void exportChart(DSChartPlatform chart, int startY) {
    Box box = getBox(chart, (Offset) this.offsets.peek(), 0, startY);
    Rectangle bounds = chart.getBounds();
    if (!this.vectorMode) {
      Image image = new BufferedImage(bounds.width, bounds.height, 1);
      Graphics graphics = image.getGraphics();
      graphics.setColor(Color.WHITE);
      graphics.fillRect(0, 0, bounds.width, bounds.height);
      chart.paint(graphics);
      writeImage(chart, image, box.x, box.y, box.width, box.height);
    } else {
      Graphics2D graphics = this.writer.getGraphics(this.pageWidth > bounds.width ? (float) this.pageWidth : bounds.width, this.pageHeight > bounds.height ? (float) this.pageHeight : bounds.height);
      AffineTransform transform = new AffineTransform();
      transform.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
      transform.translate(box.x * Unit.getResolution() / 72.0F, box.y * Unit.getResolution() / 72.0F);
      graphics.setTransform(transform);
      chart.paint(graphics);
      graphics.dispose();
    }
  }

  /**
   * Draws a text object's background, then its children, then borders and shadow over them; it
   * pushes its own offset and converts its box itself instead of using getBox.
   */
  void exportTextObj(DSTextObj textObj, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    xOffset++;
    Offset offset = (Offset) this.offsets.peek();
    float objX = textObj.getX();
    float objY = getY(textObj, startY);
    float objWidth = textObj.getWidth();
    float objHeight = textObj.getHeight();
    this.offsets.push(new Offset(offset, (int) objX, (int) objY));
    // xOffset has already been raised by one here.
    float x = convertUnitToPoint(objX + offset.dx + xOffset) + this.marginX;
    float y = convertUnitToPoint(objY + offset.dy) + this.marginY;
    float width = convertUnitToPoint(objWidth);
    float height = convertUnitToPoint(objHeight);
    int textStartY = textObj.getStartYPos();
    boolean shadow = CCUtil.getBooleanPropertyByName(textObj, "Shadow");
    Color background = CCUtil.getColorPropertyByName(textObj, "Background");
    if (background != null) {
      if (shadow)
        this.writer.fillRect(x, y, width - PDFConstants.shadow, height - PDFConstants.shadow, background);
      else
        this.writer.fillRect(x, y, width, height, background);
    }
    Vector children = textObj.getChildren();
    int index = children.size();
    while (--index >= 0) {
      JRObjectResult child = (JRObjectResult) children.elementAt(index);
      exportObject(child, xOffset, textStartY);
    }
    int[] lineStyles = new int[4];
    int lineSum = 0;
    int i = 4;
    while (--i >= 0) {
      lineStyles[i] = CCUtil.getIntPropertyByName(textObj, PDFConstants.BORDERLINENAME[i]);
      lineSum += lineStyles[i];
    }
    Box box = new Box(x, y, width, height);
    // Four cases pick the drawBorders arguments: lines with shadow, lines alone, shadow alone, or
    // a call that draws nothing because both lines and shadow are off.
    if (lineSum > 0) {
      float borderWidth = convertUnitToPoint(CCUtil.getIntPropertyByName(textObj, "BorderWidth"));
      Color borderColor = CCUtil.getColorPropertyByName(textObj, "BorderColor");
      if (shadow) {
        drawBorders(box, background, borderColor, borderWidth, lineStyles, shadow, shadow, shadow, shadow, CCUtil.getColorPropertyByName(textObj, "ShadowColor"), PDFConstants.shadow);
      } else {
        drawBorders(box, background, borderColor, borderWidth, lineStyles, false, false, false, false, null, PDFConstants.shadow);
      }
    } else if (shadow)
      drawBorders(box, background, null, 0.0F, null, shadow, shadow, shadow, shadow, CCUtil.getColorPropertyByName(textObj, "ShadowColor"), PDFConstants.shadow);
    else
      drawBorders(box, background, null, 0.0F, null, false, false, false, false, null, PDFConstants.shadow);
    this.offsets.pop();
  }

  /**
   * Draws the crosstab's background with the caller's xOffset, then cell fills and grid lines,
   * then its fields; cells come from getGridInfos, one Vector per row.
   */
  void exportCrossTab(DSCrossTab crossTab, int xOffset, int startY) throws IOException, DocumentException, JRStopEngineException {
    fillBackground(crossTab, xOffset, startY);
    xOffset++;
    Offset offset = new Offset((Offset) this.offsets.peek(), crossTab.getX(), getY(crossTab, startY));
    this.offsets.push(offset);
    boolean hasBorder = CCUtil.getBooleanPropertyByName(crossTab, "Hasborder");
    Color borderColor = CCUtil.getColorPropertyByName(crossTab, "BorderColor");
    int crossTabStartY = crossTab.getStartYPos();
    GridBoxes gridBoxes = new GridBoxes();
    Vector gridInfos = crossTab.getGridInfos();
    int row = gridInfos.size();
    while (--row >= 0) {
      Vector rowInfos = (Vector) gridInfos.elementAt(row);
      int column = rowInfos.size();
      while (--column >= 0) {
        CTGridInfo info = (CTGridInfo) rowInfos.elementAt(column);
        // an empty top left cell is not drawn
        if ((row == 0) && (column == 0) && (info.getChildren().size() == 0))
          continue;
        // Cell y is taken relative to the crosstab's start y; width and height are the converted
        // far edge minus the converted near edge.
        float x = convertUnitToPoint(info.bgRect.x + offset.dx);
        float y = convertUnitToPoint(info.bgRect.y - crossTabStartY + offset.dy);
        float width = convertUnitToPoint(info.bgRect.x + offset.dx + info.bgRect.width) - x;
        float height = convertUnitToPoint(info.bgRect.y - crossTabStartY + offset.dy + info.bgRect.height) - y;
        // Cells with neither a border nor a fill are left out of GridBoxes.
        if ((!hasBorder) && (info.fillColor == null))
          continue;
        gridBoxes.add(new GridBox(x + this.marginX, y + this.marginY, width, height, info.fillColor));
      }
    }
    Enumeration boxRows = gridBoxes.rows.elements();
    while (boxRows.hasMoreElements()) {
      Vector boxes = (Vector) boxRows.nextElement();
      int index = boxes.size();
      while (--index >= 0) {
        GridBox gridBox = (GridBox) boxes.elementAt(index);
        if (gridBox.fill != null)
          this.writer.fillRect(gridBox.x, gridBox.y, gridBox.width, gridBox.height, gridBox.fill);
        // The grid line is skipped when it would have the same color as the fill.
        if ((!hasBorder) || (borderColor == null) || (borderColor.equals(gridBox.fill)))
          continue;
        this.writer.drawRect(gridBox.x, gridBox.y, gridBox.width, gridBox.height, 1.0F, PDFConstants.SOLID_LINE, borderColor);
      }
    }
    Vector children = crossTab.getChildren();
    int index = children.size();
    while (--index >= 0) {
      // Every child is taken as a DSField and drawn without a drill-down link.
      DSField field = (DSField) (JRObjectResult) children.elementAt(index);
      exportField(field, xOffset, crossTabStartY, null);
    }
    this.offsets.pop();
  }

  /**
   * Draws a picture held as binary data in the column, shrunk inside its border, and then the
   * border on the original box. The border width is converted with Unit.convertUnitToPixel at 72
   * rather than convertUnitToPoint.
   */
  void exportDBPicture(DSPicture picture, int xOffset, int startY) {
    xOffset++;
    Box box = getBox(picture, (Offset) this.offsets.peek(), xOffset, startY);
    Box borderBox = new Box(box.x, box.y, box.width, box.height);
    int borderWidth = Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(picture, "BorderWidth"), 72);
    boolean shadow = CCUtil.getBooleanPropertyByName(picture, "Shadow");
    int[] lineStyles = new int[4];
    int lineSum = 0;
    int i = 4;
    while (--i >= 0) {
      lineStyles[i] = CCUtil.getIntPropertyByName(picture, PDFConstants.BORDERLINENAME[i]);
      lineSum += lineStyles[i];
    }
    DbBinary binary = CCUtil.getDbBinaryPropertyByName(picture, "ColumnName");
    if (!binary.isNull()) {
      byte[] bytes = binary.get();
      int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
      if (bytes != null) {
        // the media type is detected from the BMP, GIF and JPEG signatures
        if (mediaType == 2) {
          if ((bytes[0] == 66) && (bytes[1] == 77)) {
            mediaType = 1;
          } else if ((bytes[0] == 71) && (bytes[1] == 73) && (bytes[2] == 70)) {
            mediaType = 4;
          } else if ((bytes[0] == -1) && (bytes[1] == -40) && (bytes[2] == -1) && (bytes[3] == -32))
            mediaType = 0;
        }
        // Types 4 and 0 go straight to the toolkit, type 1 through BitmapReader; any other type
        // draws no image.
        if ((mediaType != 4) && (mediaType != 0)) {
          if (mediaType == 1) {
            BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
            if (reader != null) {
              Image image = PDFWriter.toolkit.createImage(reader.getMemImgSrc());
              ExportUtil.waitImage(image);
              if (lineSum > 0) {
                // Example: border width 2 moves the image 2 right and down and makes it 4 narrower
                // and 4 lower.
                box.x += borderWidth;
                box.y += borderWidth;
                box.width -= (borderWidth << 1);
                box.height -= (borderWidth << 1);
              }
              writeImage(picture, image, box.x, box.y, shadow ? box.width - PDFConstants.shadow : box.width, shadow ? box.height - PDFConstants.shadow : box.height);
            }
          }
        } else {
          Image image = PDFWriter.toolkit.createImage(bytes);
          if (lineSum > 0) {
            box.x += borderWidth;
            box.y += borderWidth;
            box.width -= (borderWidth << 1);
            box.height -= (borderWidth << 1);
          }
          writeImage(picture, image, box.x, box.y, shadow ? box.width - PDFConstants.shadow : box.width, shadow ? box.height - PDFConstants.shadow : box.height);
        }
      }
    }
    if (lineSum > 0) {
      Color borderColor = CCUtil.getColorPropertyByName(picture, "BorderColor");
      if (shadow) {
        drawBorders(borderBox, null, borderColor, borderWidth, lineStyles, shadow, shadow, shadow, shadow, CCUtil.getColorPropertyByName(picture, "ShadowColor"), PDFConstants.shadow);
      } else {
        drawBorders(borderBox, null, borderColor, borderWidth, lineStyles, false, false, false, false, null, PDFConstants.shadow);
      }
    } else if (shadow) {
      drawBorders(borderBox, null, null, 0.0F, null, shadow, shadow, shadow, shadow, CCUtil.getColorPropertyByName(picture, "ShadowColor"), PDFConstants.shadow);
    } else {
      drawBorders(borderBox, null, null, 0.0F, null, false, false, false, false, null, PDFConstants.shadow);
    }
  }

  /**
   * Creates the object's render class by the name in UDORenderName. Hyperlink objects are drawn as
   * underlined text lines or as their display image, with a URL link; all others are painted as
   * components into an image.
   */
  void exportUDO(JRVisiableResult result, int xOffset) throws IOException, DocumentException {
    Box box = getBox(result, (Offset) this.offsets.peek(), xOffset, 0);
    this.writer.saveState();
    this.writer.clip(box.x, box.y, box.width, box.height);
    try {
      JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) result.getPropertyByName("UDORenderName").getObject()).newInstance();
      if (render != null) {
        render.setProperty(result);
        if ((result instanceof JHyperLinkRslt)) {
          Image displayImage = (Image) result.getPropertyByName("displayImage").getObject();
          if (displayImage == null) {
            ExportTextStyle style = getHyperlinkTextStyle(result);
            style.setUnderline(true, PDFConstants.SOLID_LINE, style.color);
            Box textBox = new Box(box.x, box.y, box.width, box.height);
            Color background = (Color) result.getPropertyByName("background").getObject();
            if (background != null)
              this.writer.fillRect(box.x, box.y, box.width, box.height, background);
            List lines = ((JHyperLinkRslt) result).getLines();
            for (int i = 0; i < lines.size(); i++) {
              float x = textBox.x + convertUnitToPoint(((JHyperlinkLineInfo) lines.get(i)).getX());
              float y = textBox.y + convertUnitToPoint(((JHyperlinkLineInfo) lines.get(i)).getY());
              String line = ((JHyperlinkLineInfo) lines.get(i)).getLine();
              ExportText exportText = new ExportText(line, x, y, style);
              drawText(exportText);
            }
          } else {
            writeImage(result, displayImage, box.x, box.y, box.width, box.height);
          }
          try {
            boolean enabled = true;
            // Without an EnableHyperlinkOnPDF property the link is on; only the first hyperlink is
            // used, and any failure is logged, not thrown.
            if (result.getPropertyByName("EnableHyperlinkOnPDF") != null)
              enabled = CCUtil.getBooleanPropertyByName(result, "EnableHyperlinkOnPDF");
            if (enabled) {
              HtmlGeneratable generatable = (HtmlGeneratable) result;
              this.writer.drawURLLink(generatable.getHyperLinks()[0], box.x, box.y, box.width, box.height);
            }
          } catch (Exception exception) {
            if (JRLog.isError(2))
              JRLog.error(2, 2401005, exception);
          }
        } else {
          Rectangle bounds = result.getBounds();
          ((Component) render).setBounds(bounds);
          Image image;
          // Type 2 is ARGB and keeps transparency when compression is off; type 1 is RGB, so the
          // image is filled white first.
          if (this.noCompression)
            image = new BufferedImage(bounds.width, bounds.height, 2);
          else
            image = new BufferedImage(bounds.width, bounds.height, 1);
          Graphics graphics = image.getGraphics();
          if (!this.noCompression) {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, bounds.width, bounds.height);
          }
          try {
            graphics.setClip(0, 0, bounds.width, bounds.height);
            ((Component) render).paint(graphics);
          } finally {
            graphics.dispose();
          }
          writeImage(result, image, box.x, box.y, box.width, box.height);
        }
      }
    } catch (ClassNotFoundException | InstantiationException | IllegalAccessException exception) {
      // objects whose render class can't be created are left out
    }
    this.writer.restoreState();
  }

  /**
   * Shares textStyleCache with getFieldTextStyle under the object's template; bit 1 means bold and
   * bit 2 italic, as in java.awt.Font, and a TrueType face's own style replaces the fontBold and
   * fontItalic properties.
   */
  private ExportTextStyle getHyperlinkTextStyle(JRVisiableResult result) {
    DSTemplatible template = result.getTemplate();
    Object cached = this.textStyleCache.get(template);
    if (cached != null)
      return (ExportTextStyle) cached;
    int style = 0;
    float fontSize = toFontSize(((Integer) result.getPropertyByName("fontSize").getObject()).intValue());
    String fontFace = (String) result.getPropertyByName("fontFace").getObject();
    int trueTypeStyle = getTrueTypeStyle(fontFace);
    if (trueTypeStyle != -1) {
      if ((trueTypeStyle & 0x1) == 1)
        style |= 1;
      if ((trueTypeStyle & 0x2) == 2)
        style |= 2;
    } else {
      if (((Boolean) result.getPropertyByName("fontBold").getObject()).booleanValue())
        style |= 1;
      if (((Boolean) result.getPropertyByName("fontItalic").getObject()).booleanValue())
        style |= 2;
    }
    Color foreground = (Color) result.getPropertyByName("foreground").getObject();
    Font font = FontSets.getFont(fontFace, style, fontSize);
    boolean embedded = isEmbeddedFont(fontFace);
    ExportTextStyle textStyle = new ExportTextStyle(foreground, font, embedded);
    if ((!CCUtil.isChangeByFormularProperty(result, "foreground")) && (!CCUtil.isChangeByFormularProperty(result, "fontFace")) && (!CCUtil.isChangeByFormularProperty(result, "fontItalic")) && (!CCUtil.isChangeByFormularProperty(result, "fontBold")) && (!CCUtil.isChangeByFormularProperty(result, "fontSize")))
      this.textStyleCache.put(template, textStyle);
    return textStyle;
  }

  /**
   * Shapes use the bottom offset, not the top one. Types 18, 19, 20 and 23 are filled as arc,
   * oval, rounded and plain rectangle with their outline queued in geoBorders, skipped when its
   * color equals the fill; type 22 only queues a line.
   */
  void exportShape(DSShape shape, int xOffset) {
    Rectangle region = new DSShapeRegion(shape, false).getShapeRegion();
    if (region != null) {
      Offset offset = (Offset) this.offsets.elementAt(0);
      float x = convertUnitToPoint(region.x + offset.dx + xOffset) + this.marginX;
      float y = convertUnitToPoint(region.y + offset.dy) + this.marginY;
      float width = convertUnitToPoint(region.width);
      float height = convertUnitToPoint(region.height);
      Color lineColor;
      Color background = null;
      int lineStyle;
      int lineWidth;
      int objectType = shape.getObjectType();
      if (objectType != 22) {
        lineColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
        background = CCUtil.getColorPropertyByName(shape, "Background");
        lineStyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
        lineWidth = Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(shape, "BorderWidth"), 72);
        // With a visible border and a fill, the shape is moved in by half the line width and
        // shrunk by a whole width. Example: line width 4 moves x and y by 2 and narrows width and
        // height by 4.
        if ((lineWidth > 0) && (lineStyle != 0) && (background != null)) {
          x += (lineWidth >> 1);
          y += (lineWidth >> 1);
          width -= lineWidth;
          height -= lineWidth;
        }
      } else {
        lineColor = CCUtil.getColorPropertyByName(shape, "LineColor");
        lineWidth = Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(shape, "LineWidth"), 72);
        lineStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");
      }
      // outlines are collected and drawn after the page content
      if (objectType == 22) {
        // For a line the width and height slots hold the end point, which drawGeoBorder passes to
        // drawLine as the second x and y.
        this.geoBorders.addElement(new GeoBdrInfo(x, y, width + x, height + y, objectType, lineColor, lineWidth, lineStyle, -1, -1, -1));
      } else if (objectType == 23) {
        if (background != null)
          this.writer.fillRect(x, y, width, height, background);
        if ((lineStyle != 0) && (lineColor != null) && (!lineColor.equals(background)))
          this.geoBorders.addElement(new GeoBdrInfo(x, y, width, height, objectType, lineColor, lineWidth, lineStyle, -1, -1, -1));
      } else if (objectType == 20) {
        // The corner factor is converted with convertUnitToPixel without an explicit resolution
        // and used for both arc width and height.
        int corner = Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(shape, "CornerFactor"));
        if (background != null)
          this.writer.fillRoundRect(x, y, width, height, corner, corner, background);
        if ((lineStyle != 0) && (lineColor != null) && (!lineColor.equals(background)))
          this.geoBorders.addElement(new GeoBdrInfo(x, y, width, height, objectType, lineColor, lineWidth, lineStyle, corner, -1, -1));
      } else if (objectType == 19) {
        if (background != null)
          this.writer.fillOval(x, y, width, height, background);
        if ((lineStyle != 0) && (lineColor != null) && (!lineColor.equals(background)))
          this.geoBorders.addElement(new GeoBdrInfo(x, y, width, height, objectType, lineColor, lineWidth, lineStyle, -1, -1, -1));
      } else if (objectType == 18) {
        int startAngle = CCUtil.getIntPropertyByName(shape, "StartAngle");
        int arcAngle = CCUtil.getIntPropertyByName(shape, "ArcAngle");
        if (background != null)
          this.writer.fillArc(x, y, width, height, startAngle, arcAngle, background);
        if ((lineStyle != 0) && (lineColor != null) && (!lineColor.equals(background)))
          this.geoBorders.addElement(new GeoBdrInfo(x, y, width, height, objectType, lineColor, lineWidth, lineStyle, -1, startAngle, arcAngle));
      }
    }
  }

  /**
   * Writes one PDF per registered drill-down file. mainPass false stops new registrations and URL
   * links, and drillSectionY from 0 stacks the page's sections one below the other; it is set back
   * to -1 after each file.
   */
  private void exportDrillDownFiles(Stack files, Color background) throws IOException, DocumentException, JRStopEngineException {
    if ((!this.param.hasDrill()) || (this.drillDownFiles.size() <= 0))
      return;
    this.mainPass = false;
    for (int i = 0; i < this.drillDownFiles.size(); i++) {
      this.drillSectionY = 0;
      String name = (String) this.drillDownFiles.elementAt(i);
      DSPage page = (DSPage) this.drillDownPages.get(name);
      initPageSize(page);
      createWriter(name);
      this.writer.open(new Dimension(this.pageWidth, this.pageHeight), background);
      exportPage(page);
      this.writer.dispose();
      files.push(name);
      this.drillSectionY = -1;
    }
  }

  /**
   * Disposing the writer closes the document; exportToFile calls dispose directly instead when
   * splitting.
   */
  private void finishDocument() throws NumberFormatException {
    if (this.param.hasToc()) {
      // The table of contents needs the first three characters of java.version, or all of them
      // when it is shorter, read as a number, to be above 1.29. Otherwise it is skipped with a
      // trace.
      String version = System.getProperty("java.version");
      if (Float.valueOf(version.substring(0, Math.min(3, version.length()))).floatValue() > 1.29F) {
        // A missing table of contents writes no bookmarks.
        DSTOC toc = this._commu.getDSTOC();
        if (toc != null)
          this.writer.writeBookmarks(toc.getTOCNode());
      } else if (JRLog.isTrace(3)) {
        JRLog.trace(3, 3401003);
      }
    }
    if (this.writer != null)
      this.writer.dispose();
  }

  /**
   * The test is case-sensitive: "a.PDF" becomes "a.PDF.pdf".
   */
  String appendPdfExtension(String path) {
    return path.endsWith(".pdf") ? path : new StringBuffer().append(path).append(".pdf").toString();
  }

  /**
   * Each character from the set is replaced by '-' at all its places. Example: "A/B (x)" becomes
   * "A-B -x-".
   */
  String replaceInvalidChars(String name) {
    int length = name.length();
    for (int i = 0; i < length; i++) {
      char c = name.charAt(i);
      if ("\\/:*?\"<>|()".indexOf(c) != -1)
        name = name.replace(c, '-');
    }
    return name;
  }

  /**
   * A new PdfExt is made with each writer, so font data is not shared between the main and
   * drill-down files.
   */
  private void createWriter(String path) throws IOException, DocumentException {
    this.pdfExt = new PdfExt();
    this.writer = new PDFWriter(this.pdfExt, path, this.param);
    this.writer.setEncoding(this._commu.getEncoding());
  }

  /**
   * Cuts the last four characters, taken to be ".pdf", and appends suffix and ".pdf": "out.pdf"
   * with "_2" gives "out_2.pdf".
   */
  static String fileNameWithSuffix(String path, String suffix) {
    String base = path.substring(0, path.length() - 4);
    return new StringBuffer().append(base).append(suffix).append(".pdf").toString();
  }

  /**
   * Caps the page and printable areas at LIMITEDBOUND, then converts margins and page size at 72.
   * With noMargin the margins keep their earlier value, 0 from initParameters.
   */
  private void initPageSize(DSPage page) {
    Rectangle pageArea = page.getPageArea();
    this.printableArea = page.getPrintableArea();
    pageArea.width = (pageArea.width <= PDFConstants.LIMITEDBOUND ? pageArea.width : PDFConstants.LIMITEDBOUND);
    pageArea.height = (pageArea.height <= PDFConstants.LIMITEDBOUND ? pageArea.height : PDFConstants.LIMITEDBOUND);
    this.printableArea.width = (this.printableArea.width <= PDFConstants.LIMITEDBOUND ? this.printableArea.width : PDFConstants.LIMITEDBOUND);
    this.printableArea.height = (this.printableArea.height <= PDFConstants.LIMITEDBOUND ? this.printableArea.height : PDFConstants.LIMITEDBOUND);
    if (!this.param.noMargin()) {
      this.marginX = Unit.convertUnitToPixel(this.printableArea.x, 72);
      this.marginY = Unit.convertUnitToPixel(this.printableArea.y, 72);
    }
    this.pageWidth = Unit.convertUnitToPixel(pageArea.width, 72);
    this.pageHeight = Unit.convertUnitToPixel(pageArea.height, 72);
  }

  // builds the drill-down file name from the group values down to the section's group level
  private String buildGroupFileName(DSSection section, String baseName) {
    // Works only for sections of types 515 and 518; others return null. Going up to level n keeps
    // the first n - 1 values, staying at the same level drops the last one, going deeper keeps
    // all, and then the new value, or NULL, is appended. Example: "_A_B" at level 2 followed by
    // level 1 value X gives "_X"; followed by level 2 value X gives "_A_X".
    String name = null;
    if ((section.getObjectType() != 515) && (section.getObjectType() != 518))
      return null;
    String path;
    if (section.groupLevel < this.lastGroupLevel) {
      int index = -1;
      for (int i = 0; i < section.groupLevel; i++)
        index = this.groupPath.indexOf("_", index + 1);
      this.groupPath = (index > 0 ? this.groupPath.substring(0, index) : "");
    } else if (section.groupLevel == this.lastGroupLevel) {
      this.groupPath = this.groupPath.substring(0, this.groupPath.lastIndexOf("_"));
    }
    path = section.groupValue == null ? new StringBuffer().append(this.groupPath).append('_').append("NULL").toString() : new StringBuffer().append(this.groupPath).append('_').append(section.groupValue.toString()).toString();
    this.groupPath = path;
    this.lastGroupLevel = section.groupLevel;
    // Only the group path is cleaned; the base name is used as given, for example base "rep" and
    // path "_A/B" give "rep_A-B".
    name = new StringBuffer().append(baseName).append(replaceInvalidChars(path)).toString();
    return name;
  }

  /**
   * Only during the main pass and with drill-down on, a groupable database field (type 258) in a
   * section of type 515 or 518 registers a file named after the group path and fetches its
   * drill-down page from the communicator; otherwise null is returned.
   */
  private String registerDrillDown(DSField field) throws JRStopEngineException {
    String name = null;
    if ((this.param.hasDrill()) && (this.mainPass)) {
      DSSection section = field.getSection();
      if (section != null) {
        int objectType = section.getObjectType();
        if (((objectType == 515) || (objectType == 518)) && (isGroupableField(field))) {
          name = buildGroupFileName(section, this.fileName.substring(0, this.fileName.length() - 4));
          if (name != null) {
            name = appendPdfExtension(name);
            this.drillDownFiles.addElement(name);
            DSPage page = this._commu.getDrillDownPage(section.getDataStream().getSubIndex(), this.currentPageNum, section.getRecordIndex(), section.getTemplateIndex(), ((Integer) section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), section);
            this.drillDownPages.put(name, page);
          }
        }
      }
    }
    return name;
  }

  /**
   * Follows references of type 8192 until a non-reference result is reached, so chains of any
   * length resolve.
   */
  private JRObjectResult resolveReference(JRObjectResult result) {
    JRObjectResult resolved = result;
    int objectType = resolved.getObjectType();
    while (objectType == 8192) {
      resolved = ((DSReference) resolved).getRefData();
      objectType = resolved.getObjectType();
    }
    return resolved;
  }

  /**
   * Only database fields of type 258 can be groupable, as their column description says.
   */
  private boolean isGroupableField(DSField field) {
    boolean groupable = false;
    if (field.getObjectType() == 258)
      groupable = ((DSDBField) field).getValue().getColDesc().isGroupable();
    return groupable;
  }

  /**
   * Both sides go through Locale.getLanguage, so the locale's language is compared in the same
   * normalized form as "ar" and "iw".
   */
  private boolean isRightToLeftLocale() {
    this.arabic = this._commu.getLocale().getLanguage().equals(new Locale("ar", "", "").getLanguage());
    return (this.arabic) || (this._commu.getLocale().getLanguage().equals(new Locale("iw", "", "").getLanguage()));
  }

  /**
   * A link inside the exported pages wins; a URL link is drawn only when the object links to no
   * other report and only in the main pass.
   */
  private void drawLink(JRObjectResult result, Box box) throws JRStopEngineException {
    int linkedPage;
    if (this.pages != null)
      linkedPage = getLinkedPage(this.pages.getCurrentCommunicator(), result);
    else
      linkedPage = -1;
    if (linkedPage != -1) {
      this.writer.drawLocalLink(linkedPage, box.x, box.y, box.width, box.height);
    } else if ((result.getLinkComm() == -1) && (this.mainPass)) {
      String url = this.pages == null ? null : this.pages.getCurrentCommunicator().getLinkedInfo(result.getLinkCondition());
      if (url != null)
        this.writer.drawURLLink(url, box.x, box.y, box.width, box.height);
    }
  }

  /**
   * Only faces starting with "*" can be embedded, and then when the face occurs anywhere in the
   * embedded font list: "*F1" matches in "*F1;*F2".
   */
  private boolean isEmbeddedFont(String fontFace) {
    boolean embedded = false;
    if ((this.embeddedFonts.length() > 0) && (fontFace.startsWith("*")))
      embedded = this.embeddedFonts.indexOf(fontFace) > -1;
    return embedded;
  }

  /**
   * Maps paragraph-text underline styles 1 to 16 to writer styles, for example 2 to 5 and 10 to 4;
   * any other value, and every result that is not paragraph text, gives 0.
   */
  private int toUnderlineStyle(JRObjectResult result, int style) {
    if ((result instanceof DSParagraphText)) {
      switch (style) {
        case 1:
          return 1;
        case 2:
          return 5;
        case 3:
          return 6;
        case 4:
          return 3;
        case 5:
          return 9;
        case 6:
          return 7;
        case 7:
          return 8;
        case 8:
          return 10;
        case 9:
          return 11;
        case 10:
          return 4;
        case 11:
          return 12;
        case 12:
          return 13;
        case 13:
          return 14;
        case 14:
          return 15;
        case 15:
          return 16;
        case 16:
          return 17;
        default:
          break;
      }
    }
    return 0;
  }

  // right-to-left text is reversed; runs of other characters keep their order and paired brackets are mirrored
  private String reorderBidi(String text) {
    // Example with right-to-left letters R1 and R2: "R1R2 12" is reversed to "21 R2R1"; "2", "1"
    // and the space gather in a run, which is reversed back to " 12" when R2 arrives, giving "
    // 12R2R1". Types 20, 22, 24 and 14 are Character.DASH_PUNCTUATION, END_PUNCTUATION,
    // OTHER_PUNCTUATION and PARAGRAPH_SEPARATOR; they end a run and stay where they are.
    if (this.rightToLeft) {
      int length = text.length();
      StringBuffer result = new StringBuffer(length);
      StringBuffer run = new StringBuffer(length);
      String reversed = reverseIfRightToLeft(text);
      // null means no right-to-left character was found, and the text is returned unchanged.
      if (reversed != null) {
        for (int i = 0; i < length; i++) {
          char c = reversed.charAt(i);
          if (isRightToLeftChar(c)) {
            if (run.length() != 0) {
              result.append(run.reverse().toString());
              run = new StringBuffer();
            }
            result.append(c);
          } else {
            // A mirrored character ends the current run and is written in its mirrored form.
            char mirrored = (char) this.mirrorChars.get(c);
            if (mirrored != 0) {
              if (run.length() != 0) {
                result.append(run.reverse().toString());
                run = new StringBuffer();
              }
              result.append(mirrored);
            } else {
              int type = Character.getType(c);
              if ((type != 20) && (type != 22) && (type != 24) && (type != 14)) {
                run.append(c);
              } else {
                if (run.length() != 0) {
                  result.append(run.reverse().toString());
                  run = new StringBuffer();
                }
                result.append(c);
              }
            }
          }
        }
        if (run.length() != 0)
          result.append(run.reverse().toString());
        text = result.toString();
        // Shaping runs on the already reordered text.
        if (this.arabic)
          text = this.arabicShaping.shape(text);
        return text;
      }
    }
    return text;
  }

  /**
   * Covers the Hebrew and Arabic blocks, U+0590 to U+06FF.
   */
  boolean isRightToLeftChar(char c) {
    return (isArabicChar(c)) || (isHebrewChar(c));
  }

  boolean isArabicChar(char c) {
    return (c >= '\u0600') && (c < '\u0700');
  }

  boolean isHebrewChar(char c) {
    return (c >= '\u0590') && (c < '\u0600');
  }

  /**
   * Returns the absolute page of the linked report's target, or -1 when the object has no linked
   * report, the report is not found or its page is negative.
   */
  int getLinkedPage(Communicator communicator, JRObjectResult result) throws JRStopEngineException {
    int linkComm = result.getLinkComm();
    int page = -1;
    if (linkComm != -1) {
      Communicator linkedComm = communicator.getLinkedComm(linkComm);
      if (linkedComm != null) {
        int linkedPage = linkedComm.getLinkedPage(result.getLinkCondition());
        if (linkedPage >= 0)
          page = getAbsolutePage(communicator, linkComm, linkedPage);
      }
    }
    return page;
  }

  // adds the page counts of all reports that come before the linked one
  int getAbsolutePage(Communicator communicator, int linkComm, int page) {
    // Walks the report tree from this exporter's communicator, adding the page count of each
    // report met before the linked one. Example: a main report of 10 pages, a first subreport of 5
    // and target page 2 in the second one give 17. If the linked report is never met, the sum of
    // all counts is added.
    if ((linkComm != -1) || (page != -1)) {
      TreeIterater iterator = new TreeIterater(new CommNode(_commu), false);
      Communicator linkedComm = communicator.getLinkedComm(linkComm);
      CommNode node;
      while ((node = (CommNode) iterator.next()) != null) {
        Communicator comm = node.getComm();
        if (comm == linkedComm)
          return page;
        page += comm.getPageNum();
      }
      return page;
    }
    return page;
  }

  // returns the reversed text, or null when it has no right-to-left characters
  String reverseIfRightToLeft(String text) {
    // Swaps characters from both ends toward the middle and marks found when a swapped character
    // is right-to-left. Example for length 5: pairs 1 and 3, then 0 and 4 are swapped and index 2
    // stays.
    char[] chars = text.toCharArray();
    int last = chars.length - 1;
    int found = 0;
    for (int i = last - 1 >> 1; i >= 0; i--) {
      char c = chars[i];
      chars[i] = chars[(last - i)];
      chars[(last - i)] = c;
      if (found == 0)
        found = (!isRightToLeftChar(chars[i])) && (!isRightToLeftChar(chars[(last - i)])) ? 0 : 1;
    }
    return found != 0 ? new String(chars) : null;
  }

  private void drawPattern(Box box, Color color, int patternStyle) {
    if (color == null)
      return;
    switch (patternStyle) {
      case 1:
        drawDiagonalPattern(box, 2, color);
        break;
      case 2:
        drawGridPattern(box, 6, 1, color);
        break;
      case 3:
        drawGridPattern(box, 6, 2, color);
        break;
      case 4:
        drawGridPattern(box, 6, 3, color);
        break;
      case 5:
        drawDiagonalPattern(box, 6, color);
        break;
      default:
        break;
    }
  }

  /**
   * Draws parallel diagonal lines step points apart, first from the top edge to the left edge,
   * sliding right, then across the box, then from the right edge to the bottom, with separate
   * loops for wide and tall boxes; it starts with a one-point line at the top left corner.
   */
  private void drawDiagonalPattern(Box box, int step, Color color) {
    float x = box.x;
    float startX = x;
    float y = box.y;
    float startY = y;
    float right = box.width + x;
    float bottom = box.height + y;
    this.writer.drawLine(x, y, x, y, 1.0F, 1, color);
    if (box.width > box.height) {
      for (; y + step < bottom; y += step) {
        this.writer.drawLine(x + step, startY, startX, y + step, 1.0F, 1, color);
        x += step;
      }
      float endX = y + step - bottom + startX;
      while (x + step < right) {
        this.writer.drawLine(x + step, startY, endX, bottom, 1.0F, 1, color);
        x += step;
        endX += step;
      }
      for (float startLineY = x + step - right + startY; startLineY <= bottom; startLineY += step) {
        this.writer.drawLine(right, startLineY, endX, bottom, 1.0F, 1, color);
        endX += step;
      }
      return;
    }
    while (x + step < right) {
      this.writer.drawLine(x + step, startY, startX, y + step, 1.0F, 1, color);
      x += step;
      y += step;
    }
    float startLineY = x + step - right + startY;
    while (y + step < bottom) {
      this.writer.drawLine(right, startLineY, startX, y + step, 1.0F, 1, color);
      y += step;
      startLineY += step;
    }
    float endX = y + step - bottom + startX;
    while (endX <= right) {
      this.writer.drawLine(right, startLineY, endX, bottom, 1.0F, 1, color);
      endX += step;
      startLineY += step;
    }
  }

  // direction 1 draws horizontal lines, 2 vertical lines, 3 both
  private void drawGridPattern(Box box, int step, int direction, Color color) {
    // Lines start step - 1 in from the edge. Example: top 10, bottom 30 and step 6 draw horizontal
    // lines at 15, 21 and 27.
    float left = box.x;
    float right = box.x + box.width;
    float top = box.y;
    float bottom = box.y + box.height;
    if ((direction & 0x1) != 0)
      for (float y = top + step - 1.0F; y < bottom + 1.0F; y += step)
        this.writer.drawLine(left, y, right, y, 1.0F, 1, color);
    if ((direction & 0x2) != 0) {
      for (float x = left + step - 1.0F; x < right + 1.0F; x += step)
        this.writer.drawLine(x, top, x, bottom, 1.0F, 1, color);
      return;
    }
  }

  /**
   * Fills the result's box with its Background, when set, and returns the box in points.
   */
  private Box fillBackground(JRVisiableResult result, int xOffset, int startY) {
    Offset offset = (Offset) this.offsets.peek();
    float x = convertUnitToPoint(result.getX() + offset.dx + xOffset) + this.marginX;
    float y = convertUnitToPoint(getY(result, startY) + offset.dy) + this.marginY;
    float width = convertUnitToPoint(result.getWidth());
    float height = convertUnitToPoint(result.getHeight());
    Color background = CCUtil.getColorPropertyByName(result, "Background");
    if (background != null)
      this.writer.fillRect(x, y, width, height, background);
    return new Box(x, y, width, height);
  }

  /**
   * A TrueType face's own style replaces the Bold and Italic properties; bit 1 is bold and bit 2
   * italic, as in java.awt.Font.
   */
  private int getFontStyle(JRObjectResult result, String fontFace) {
    int trueTypeStyle = getTrueTypeStyle(fontFace);
    int style = 0;
    if (trueTypeStyle != -1) {
      if ((trueTypeStyle & 0x1) == 1)
        style |= 1;
      if ((trueTypeStyle & 0x2) == 2)
        style |= 2;
    } else {
      if (CCUtil.getBooleanPropertyByName(result, "Bold"))
        style |= 1;
      if (CCUtil.getBooleanPropertyByName(result, "Italic"))
        style |= 2;
    }
    return style;
  }

  /**
   * -1 marks a face that is not TrueType.
   */
  private static int getTrueTypeStyle(String fontFace) {
    if (FontSets.isTrueType(fontFace))
      return FontSets.getTrueTypeFontStyle(fontFace);
    return -1;
  }

  /**
   * Font sizes go through the same division as positions: size 800 gives 10 points.
   */
  private float toFontSize(float size) {
    return convertUnitToPoint(size);
  }

  /**
   * Tells callers whether charts are drawn as vector graphics.
   */
  public boolean isVectorExportChart() {
    return this.vectorMode;
  }

  /**
   * Draws one queued outline by type; other types are ignored.
   */
  void drawGeoBorder(GeoBdrInfo info) {
    switch (info.type) {
      case 18:
        this.writer.drawArc(info.x, info.y, info.width, info.height, info.startAngle, info.arcAngle, info.lineWidth, info.lineStyle, info.color);
        break;
      case 19:
        this.writer.drawOval(info.x, info.y, info.width, info.height, info.lineWidth, info.lineStyle, info.color);
        break;
      case 20:
        this.writer.drawRoundRect(info.x, info.y, info.width, info.height, info.corner, info.corner, info.lineWidth, info.lineStyle, info.color);
        break;
      case 22:
        this.writer.drawLine(info.x, info.y, info.width, info.height, info.lineWidth, info.lineStyle, info.color);
        break;
      case 23:
        this.writer.drawRect(info.x, info.y, info.width, info.height, info.lineWidth, info.lineStyle, info.color);
        break;
      default:
        break;
    }
  }

  /**
   * Rules in order: sections on drill-down pages stack, children of the page and tables use their
   * own y, results with start y 0 are shifted up by the parent's startY, other non-sections get 0,
   * and a section with a start y inside a parent of type 45, or type 33 with Embedded set, gets
   * its y minus the parent's start y, at least 0. Example for stacking: sections 200 and 300 high
   * get y 0 and 200.
   */
  private int getY(JRVisiableResult result, int startY) {
    // on drill-down pages the sections are placed one below the other
    if ((result instanceof DSSection) && (this.drillSectionY != -1)) {
      int y = this.drillSectionY;
      this.drillSectionY += result.getHeight();
      return y;
    }
    if ((result.getParent() instanceof DSPage))
      return result.getY();
    if ((result instanceof DSTable))
      return result.getY();
    if (result.getStartYPos() == 0)
      return result.getY() - startY;
    if (!(result instanceof DSSection))
      return 0;
    int y = 0;
    if (result.getStartYPos() != 0) {
      int embeddedY = 0;
      if ((result instanceof DSSection)) {
        JRObjectResult parent = (JRObjectResult) ((DSSection) result).getParent();
        if ((parent.getObjectType() == 45) || ((parent.getObjectType() == 33) && (CCUtil.getBooleanPropertyByName(result, "Embedded"))))
          embeddedY = Math.max(0, ((DSSection) result).getY() - ((DSSubReport) parent).getStartYPos());
      }
      if (embeddedY > 0)
        y = embeddedY;
      else
        y = 0;
    }
    return y;
  }

  /**
   * Tiles three lines of text from (2, 1) inches, stepping 3 inches right and 2 down, while either
   * coordinate is still inside the page; each line is centred on the tile point using the
   * PDFConstants widths and heights.
   */
  void drawWatermark() throws IOException, DocumentException {
    int x = Unit.convertInchToPixel(2.0D, 72);
    int y = Unit.convertInchToPixel(1.0D, 72);
    int stepX = Unit.convertInchToPixel(3.0D, 72);
    int stepY = Unit.convertInchToPixel(2.0D, 72);
    while ((x < this.pageWidth) || (y < this.pageHeight)) {
      int titleX = x - PDFConstants.TW / 2;
      int contactX = x - PDFConstants.BW1 / 2;
      int phoneX = x - PDFConstants.BW2 / 2;
      int titleY = y - PDFConstants.BH / 2 - 5;
      int contactY = y;
      int phoneY = y + PDFConstants.BH / 2 + 5;
      this.writer.setFont(PDFConstants.FT, false);
      this.writer.drawString("JReport Evaluation Copy", titleX + this.marginX, titleY + this.marginY, PDFConstants.DEF_COLOR);
      this.writer.setFont(PDFConstants.FB, false);
      this.writer.drawString(PDFConstants.CONTACT, contactX + this.marginX, contactY + this.marginY, PDFConstants.DEF_COLOR);
      this.writer.drawString(PDFConstants.PHONE, phoneX + this.marginX, phoneY + this.marginY, PDFConstants.DEF_COLOR);
      x += stepX;
      y += stepY;
    }
  }

  /**
   * Gives all four sides the same color and width; a null line color means no lines, so only the
   * shadow can be drawn.
   */
  private void drawBorders(Box box, Color background, Color lineColor, float lineWidth, int[] lineStyles, boolean shadowBottom, boolean shadowRight, boolean insetLeft, boolean insetTop, Color shadowColor, int shadowSize) {
    Color[] colors = null;
    float[] widths = new float[4];
    if (lineColor != null) {
      colors = new Color[4];
      colors[3] = lineColor;
      colors[1] = lineColor;
      colors[2] = lineColor;
      colors[0] = lineColor;
    }
    widths[3] = lineWidth;
    widths[1] = lineWidth;
    widths[2] = lineWidth;
    widths[0] = lineWidth;
    drawBorderLines(box, background, colors, widths, lineStyles, shadowBottom, shadowRight, insetLeft, insetTop, shadowColor, shadowSize);
  }

  // index 0 is the top, 1 the left, 2 the bottom and 3 the right border; style 5 is a double line
  private void drawBorderLines(Box box, Color background, Color[] colors, float[] widths, int[] lineStyles, boolean shadowBottom, boolean shadowRight, boolean insetLeft, boolean insetTop, Color shadowColor, int shadowSize) {
    // Lines sit half their width inside the box, reduced first by the shadow size. A double line
    // is two lines of the given width whose centres are 2 widths apart: width 1 on top gives lines
    // at y + 0.5 and y + 2.5. A side is skipped when its color equals the background.
    float width = box.width;
    float height = box.height;
    if (shadowBottom)
      height -= shadowSize;
    if (shadowRight)
      width -= shadowSize;
    if (colors != null) {
      if ((widths[0] > 0.0F) && (colors[0] != null) && (!colors[0].equals(background)) && (lineStyles[0] != 0))
        if (lineStyles[0] != 5) {
          this.writer.drawLine(box.x, widths[0] / 2.0F + box.y, width + box.x, widths[0] / 2.0F + box.y, widths[0], lineStyles[0], colors[0]);
        } else {
          this.writer.drawLine(box.x, widths[0] / 2.0F + box.y, width + box.x, widths[0] / 2.0F + box.y, widths[0], 1, colors[0]);
          this.writer.drawLine(box.x, widths[0] * 2.0F + widths[0] / 2.0F + box.y, width + box.x, widths[0] * 2.0F + widths[0] / 2.0F + box.y, widths[0], 1, colors[0]);
        }
      if ((widths[2] > 0.0F) && (colors[2] != null) && (!colors[2].equals(background)) && (lineStyles[2] != 0))
        if (lineStyles[2] != 5) {
          this.writer.drawLine(box.x, height - widths[2] / 2.0F + box.y, width + box.x, height - widths[2] / 2.0F + box.y, widths[2], lineStyles[2], colors[2]);
        } else {
          this.writer.drawLine(box.x, height - widths[2] / 2.0F + box.y, width + box.x, height - widths[2] / 2.0F + box.y, widths[2], 1, colors[2]);
          this.writer.drawLine(box.x, height - widths[2] * 2.0F - widths[2] / 2.0F + box.y, width + box.x, height - widths[2] * 2.0F - widths[2] / 2.0F + box.y, widths[2], 1, colors[2]);
        }
      if ((widths[1] > 0.0F) && (colors[1] != null) && (!colors[1].equals(background)) && (lineStyles[1] != 0))
        if (lineStyles[1] != 5) {
          this.writer.drawLine(widths[1] / 2.0F + box.x, box.y, widths[1] / 2.0F + box.x, height + box.y, widths[1], lineStyles[1], colors[1]);
        } else {
          this.writer.drawLine(widths[1] / 2.0F + box.x, box.y, widths[1] / 2.0F + box.x, height + box.y, widths[1], 1, colors[1]);
          this.writer.drawLine(widths[1] * 2.0F + widths[1] / 2.0F + box.x, box.y, widths[1] * 2.0F + widths[1] / 2.0F + box.x, height + box.y, widths[1], 1, colors[1]);
        }
      if ((widths[3] > 0.0F) && (colors[3] != null) && (!colors[3].equals(background)) && (lineStyles[3] != 0))
        if (lineStyles[3] != 5) {
          this.writer.drawLine(width - widths[3] / 2.0F + box.x, box.y, width - widths[3] / 2.0F + box.x, height + box.y, widths[3], lineStyles[3], colors[3]);
        } else {
          this.writer.drawLine(width - widths[3] / 2.0F + box.x, box.y, width - widths[3] / 2.0F + box.x, height + box.y, widths[3], 1, colors[3]);
          this.writer.drawLine(width - widths[3] * 2.0F - widths[3] / 2.0F + box.x, box.y, width - widths[3] * 2.0F - widths[3] / 2.0F + box.x, height + box.y, widths[3], 1, colors[3]);
        }
    }
    // Shadow strips cover the full box: with a 100 by 50 box and size 3, the bottom strip starts 3
    // in when insetLeft is set and is 97 wide, at y + 47.
    if ((shadowBottom || shadowRight) && (shadowColor != null) && (shadowSize > 0)) {
      if (shadowBottom) {
        int inset = insetLeft ? shadowSize : 0;
        this.writer.fillRect(inset + box.x, box.height - shadowSize + box.y, box.width - inset, shadowSize, shadowColor);
      }
      if (shadowRight) {
        int inset = insetTop ? shadowSize : 0;
        this.writer.fillRect(box.width - shadowSize + box.x, inset + box.y, shadowSize, box.height - inset, shadowColor);
      }
    }
  }

  private void drawExportLine(ExportLine line) {
    ExportLineStyle style = line.style;
    if ((style == null) || (style.color == null) || (style.width <= 0.0F))
      return;
    float width = style.width;
    if (style.style == PDFConstants.DOUBLE_LINE) {
      // a double line needs at least three points of width
      if (width < 3.0F) {
        this.writer.drawLine(line.x1, line.y1, line.x2, line.y2, style.width, PDFConstants.SOLID_LINE, style.color);
      } else if (line.x1 == line.x2) {
        this.writer.drawLine(line.x1, line.y1, line.x2, line.y2, width / 3.0F, PDFConstants.SOLID_LINE, style.color);
        this.writer.drawLine(line.x1 + width * 2.0F / 3.0F, line.y1, line.x2 + width * 2.0F / 3.0F, line.y2, width / 3.0F, PDFConstants.SOLID_LINE, style.color);
      } else if (line.y1 == line.y2) {
        this.writer.drawLine(line.x1, line.y1, line.x2, line.y2, width / 3.0F, PDFConstants.SOLID_LINE, style.color);
        this.writer.drawLine(line.x1, line.y1 + width * 2.0F / 3.0F, line.x2, line.y2 + width * 2.0F / 3.0F, width / 3.0F, PDFConstants.SOLID_LINE, style.color);
      }
    } else if (style.style != PDFConstants.NONE_LINE)
      this.writer.drawLine(line.x1, line.y1, line.x2, line.y2, width, style.style, style.color);
  }

  /**
   * Works on a copy, so shrinking for the shadow leaves the rectangle's box unchanged for
   * drawRectangleBorders.
   */
  private void fillRectangle(ExportRectangle rectangle) {
    Box box = new Box(rectangle.box);
    if (box != null) {
      if (rectangle.shadowBottom)
        box.height -= rectangle.shadowSize;
      if (rectangle.shadowRight)
        box.width -= rectangle.shadowSize;
      if (rectangle.background != null)
        this.writer.fillRect(box.x, box.y, box.width, box.height, rectangle.background);
    }
  }

  /**
   * Each border is drawn half its width inside the shadow-reduced box; the shadow then uses the
   * full box.
   */
  private void drawRectangleBorders(ExportRectangle rectangle) {
    Box box = new Box(rectangle.box);
    if (box != null) {
      if (rectangle.shadowBottom)
        box.height -= rectangle.shadowSize;
      if (rectangle.shadowRight)
        box.width -= rectangle.shadowSize;
      ExportLineStyle left = rectangle.leftBorder;
      if (left != null) {
        float half = left.width / 2.0F;
        ExportLine line = new ExportLine(box.x + half, box.y, box.x + half, box.y + box.height);
        line.setExpLineStyle(left);
        drawExportLine(line);
      }
      ExportLineStyle top = rectangle.topBorder;
      if (top != null) {
        float half = top.width / 2.0F;
        ExportLine line = new ExportLine(box.x, box.y + half, box.x + box.width, box.y + half);
        line.setExpLineStyle(top);
        drawExportLine(line);
      }
      ExportLineStyle right = rectangle.rightBorder;
      if (right != null) {
        float half = right.width / 2.0F;
        ExportLine line = new ExportLine(box.x + box.width - half, box.y, box.x + box.width - half, box.y + box.height);
        line.setExpLineStyle(right);
        drawExportLine(line);
      }
      ExportLineStyle bottom = rectangle.bottomBorder;
      if (bottom != null) {
        float half = bottom.width / 2.0F;
        ExportLine line = new ExportLine(box.x, box.y + box.height - half, box.x + box.width, box.y + box.height - half);
        line.setExpLineStyle(bottom);
        drawExportLine(line);
      }
      drawShadow(rectangle);
    }
  }

  /**
   * Draws bottom and right strips of shadowSize along the full box, each optionally starting
   * shadowSize in.
   */
  void drawShadow(ExportRectangle rectangle) {
    Box box = new Box(rectangle.box);
    if (((rectangle.shadowBottom) || (rectangle.shadowRight)) && (rectangle.shadowColor != null) && (rectangle.shadowSize > 0)) {
      if (rectangle.shadowBottom) {
        int inset = rectangle.shadowInsetLeft ? rectangle.shadowSize : 0;
        this.writer.fillRect(inset + box.x, box.height - rectangle.shadowSize + box.y, box.width - inset, rectangle.shadowSize, rectangle.shadowColor);
      }
      if (rectangle.shadowRight) {
        int inset = rectangle.shadowInsetTop ? rectangle.shadowSize : 0;
        this.writer.fillRect(box.width - rectangle.shadowSize + box.x, inset + box.y, rectangle.shadowSize, box.height - inset, rectangle.shadowColor);
      }
    }
  }

  /**
   * Draws text with its baseline at y plus the font ascent, then underline and strikethrough as
   * wide as the PDF font measures the text. Line thickness is the size, plus 2 when bold, divided
   * by 10 and scaled by 3/4, at least 1: size 20 gives 1.5, bold size 10 gives 0.9 and so 1.
   */
  private void drawText(ExportText exportText) throws IOException, DocumentException {
    String text = exportText.text;
    ExportTextStyle style = exportText.style;
    Font font = style.font;
    if ((style.color == null) || (text == null) || (text.length() == 0) || (font == null))
      return;
    BaseFont baseFont = this.pdfExt.getBaseFont(text, font, style.embedded);
    float size = font.getSize2D();
    this.writer.setFont(font, style.embedded);
    FontMetrics metrics = PDFWriter.getFontMetrics(font);
    int ascent = metrics.getAscent();
    int height = metrics.getHeight();
    float textWidth = baseFont.getWidthPoint(text, size);
    float thickness = (font.getSize() + (font.isBold() ? 2 : 0)) / 10.0F * 3.0F / 4.0F;
    float lineWidth = thickness > 1.0F ? thickness : 1.0F;
    float x = exportText.x;
    float y = exportText.y;
    this.writer.drawString(text, baseFont, size, x, y + ascent, style.color);
    if ((style.underline) && (style.underlineColor != null))
      if (style.underlineStyle == PDFConstants.DOUBLE_LINE) {
        this.writer.drawLine(x, y + ascent + 1.0F, x + textWidth, y + ascent + 1.0F, lineWidth, PDFConstants.SOLID_LINE, style.underlineColor);
        this.writer.drawLine(x, y + ascent + 2.0F + lineWidth / 2.0F, x + textWidth, y + ascent + 2.0F + lineWidth / 2.0F, lineWidth, PDFConstants.SOLID_LINE, style.underlineColor);
      } else {
        // A single underline sits 2 points below the baseline; double lines sit at 1 and at 2 plus
        // half the thickness.
        this.writer.drawLine(x, y + ascent + 2.0F, x + textWidth, y + ascent + 2.0F, lineWidth, style.underlineStyle, style.underlineColor);
      }
    // Strikethrough sits 1 point below half the font height, measured from the top y.
    if ((style.strikethrough) && (style.strikethroughColor != null))
      if (style.strikethroughStyle == PDFConstants.DOUBLE_LINE) {
        this.writer.drawLine(x, y + height / 2 + 1.0F, x + textWidth, y + height / 2 + 1.0F, lineWidth, PDFConstants.SOLID_LINE, style.strikethroughColor);
        this.writer.drawLine(x, y + height / 2 + 2.0F + lineWidth / 2.0F, x + textWidth, y + height / 2 + 2.0F + lineWidth / 2.0F, lineWidth, PDFConstants.SOLID_LINE, style.strikethroughColor);
      } else {
        this.writer.drawLine(x, y + height / 2 + 1.0F, x + textWidth, y + height / 2 + 1.0F, lineWidth, style.strikethroughStyle, style.strikethroughColor);
      }
  }

  /**
   * Same drawing as drawText, but right-aligned text in other than TrueType fonts is moved to end
   * 1 point before the box's right edge. Example: box x 100, width 50 and text width 30 give x
   * 119.
   */
  private void drawFieldText(ExportText exportText, DSField field, Box box) throws IOException, DocumentException {
    String text = exportText.text;
    ExportTextStyle style = exportText.style;
    Font font = style.font;
    if ((style.color == null) || (text == null) || (text.length() == 0) || (font == null))
      return;
    BaseFont baseFont = this.pdfExt.getBaseFont(text, font, style.embedded);
    float size = font.getSize2D();
    this.writer.setFont(font, style.embedded);
    FontMetrics metrics = PDFWriter.getFontMetrics(font);
    int ascent = metrics.getAscent();
    int height = metrics.getHeight();
    float textWidth = baseFont.getWidthPoint(text, size);
    float thickness = (font.getSize() + (font.isBold() ? 2 : 0)) / 10.0F * 3.0F / 4.0F;
    float lineWidth = thickness > 1.0F ? thickness : 1.0F;
    float x = exportText.x;
    // right aligned text in other than TrueType fonts is placed by the PDF font width
    if ((!FontSets.isTrueType(font.getFontName())) && (box != null) && (exportText.style.alignment == 1))
      x = box.x + box.width - textWidth - 1.0F;
    float y = exportText.y;
    this.writer.drawString(text, baseFont, size, x, y + ascent, style.color);
    if ((style.underline) && (style.underlineColor != null))
      if (style.underlineStyle == PDFConstants.DOUBLE_LINE) {
        this.writer.drawLine(x, y + ascent + 1.0F, x + textWidth, y + ascent + 1.0F, lineWidth, PDFConstants.SOLID_LINE, style.underlineColor);
        this.writer.drawLine(x, y + ascent + 2.0F + lineWidth / 2.0F, x + textWidth, y + ascent + 2.0F + lineWidth / 2.0F, lineWidth, PDFConstants.SOLID_LINE, style.underlineColor);
      } else {
        this.writer.drawLine(x, y + ascent + 2.0F, x + textWidth, y + ascent + 2.0F, lineWidth, style.underlineStyle, style.underlineColor);
      }
    if ((style.strikethrough) && (style.strikethroughColor != null))
      if (style.strikethroughStyle == PDFConstants.DOUBLE_LINE) {
        this.writer.drawLine(x, y + height / 2 + 1.0F, x + textWidth, y + height / 2 + 1.0F, lineWidth, PDFConstants.SOLID_LINE, style.strikethroughColor);
        this.writer.drawLine(x, y + height / 2 + 2.0F + lineWidth / 2.0F, x + textWidth, y + height / 2 + 2.0F + lineWidth / 2.0F, lineWidth, PDFConstants.SOLID_LINE, style.strikethroughColor);
      } else {
        this.writer.drawLine(x, y + height / 2 + 1.0F, x + textWidth, y + height / 2 + 1.0F, lineWidth, style.strikethroughStyle, style.strikethroughColor);
      }
  }

  /**
   * Converts the render's unit position plus offset and xOffset to points and adds the margins.
   */
  private Box getRenderBox(Render render, Offset offset, int xOffset) {
    Box box = new Box();
    box.x = convertUnitToPoint(render.getX() + offset.dx + xOffset) + this.marginX;
    box.y = convertUnitToPoint(render.getY() + offset.dy) + this.marginY;
    box.width = convertUnitToPoint(render.getWidth());
    box.height = convertUnitToPoint(render.getHeight());
    return box;
  }

  /**
   * getY decides the y, so calling this for a section on a drill-down page advances drillSectionY.
   */
  private Box getBox(JRVisiableResult result, Offset offset, int xOffset, int startY) {
    return toPointBox(offset, result.getX() + xOffset, getY(result, startY), result.getWidth(), result.getHeight());
  }

  /**
   * Example: x 800 with offset dx 400 and marginX 18 gives 1200 / 80 + 18 = 33 points; width and
   * height get no offset or margin.
   */
  Box toPointBox(Offset offset, int x, int y, int width, int height) {
    float pointX = convertUnitToPoint(x + offset.dx) + this.marginX;
    float pointY = convertUnitToPoint(y + offset.dy) + this.marginY;
    float pointWidth = convertUnitToPoint(width);
    float pointHeight = convertUnitToPoint(height);
    return new Box(pointX, pointY, pointWidth, pointHeight);
  }

  /**
   * Divides by 80: 160 gives 2.
   */
  public static float convertUnitToPoint(float value) {
    return value / 80.0F;
  }
}
