package jet.datastream;

import java.awt.print.Pageable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

/**
 * This is the entry point in data stream. All data stream-derived classes should be exposed through this class only.
 * <p>
 * It gives access to the pages, templates, data buffers and data streams of a report result.
 */
public interface Communicator extends Pageable
{
    /** Header information identifier */
    public final static String getHeaderInfo = "getHeaderInfo";
    /** Templates identifier */
    public final static String getTemplates  = "getTemplates";
    /** Data Buffer (data definition, data set) identifier */
    public final static String getDbBuffer   = "getDbBuffer";

    /** Data streams */
    public final static String getDataStream  = "getDataStream";
    
    /** Page retriever */
    public final static String getPage   = "getPage";

	/**
	 * Like the ones above, these identifier strings match the names of the methods they stand for.
	 */
	public final static String getRecordBlock  = "getRecordBlock";
    public final static String getIndexColumn  = "getIndexColumn";
	public final static String getIndexPages  = "getIndexPages";
    public final static String getPageNum = "getPageNum";
    public final static String isEngineFinished = "isEngineFinished";
    public final static String getSubIdx = "getSubIdx";

	/** Start find from current page flag for DSSpecialText */
	public final static int FIND_FROM_CURPAGE = -1;
	
	/**
	 * Retrieve head information for the communicator.
	 */
	public ReportHeaderInfo getHeaderInfo(int index);
	
	/**
	 * Get Templates maps ID to Templates. 
	 * 
	 * @return Hashtable, null if not avaliable
	 */
	public Hashtable getTemplates(int index);

	/**
	 * Retrieve data buffer so that the engine can refresh dynamic texts or images
	 * to find correspondent values from this data buffer.
	 *
	 * @param pageIndex a valid page index
	 *
	 * @return JDbBufferCursor data buffer, null if not available.
	 */
	public JDbBufferCursor getDbBuffer(int pageIndex);
	
    /**
     * get a data stream by index.
     * 
     * @param streamIdx the given index
     * @return DSDataStreamable a data stream
     */
	public DSDataStreamable getDataStream(int streamIdx)throws JRStopEngineException;
	
	/**
	 * Gives the sub-data stream for a branch. DSBody calls this when its template's BranchIdx
	 * property is greater than -1.
	 */
	public DSDataStreamable getDataStream(DSDataStreamable datastream,int branchIdx);

    /**
     * Retrieve a page.
     *
     * @return DSPage the desired page
     */
	public DSPage getPage(int pageIndex)throws JRStopEngineException;

	/**
	 * Read a block of memory from cache or file (virtual memory)
	 *
	 * @param offset offset of the memory in total memory
	 * @param length memory length
	 *
	 * @return InputStream a memory input stream, null if not available
	 */
	public InputStream getRecordBlock(int offset, int length);
	
	/**
	 * Read column data from the index bundle
	 *
	 * @param dbColDesc column description context
	 *
	 * @return InputStream a memory input stream, null if not available
	 */
	public InputStream getIndexColumn(DbColDesc dbColDesc);

	/**
	 * Read column data from the index bundle
	 *
	 * @param colId id of the column in index file
	 *
	 * @return InputStream a memory input stream, null if not available
	 */
	public InputStream getIndexColumn(int colId);
	
	public InputStream getIndexPages(DbValue value);
	 
    /**
     * Gets page count 
     * 
     * @return int total number of pages in this communicator
     */
	 public int getPageNum();

    /**
     * Has the paging process finished?
     * 
     * @return true if the paging process has finished
     */
    public boolean isEngineFinished();
    
    /**
     * get BODY index of comm
     * @param template The template as container
     * @return the BODY index, start from 0. 
     */
    public int getSubIdx(DSTemplatible template);

  	public DSLeafGroup getGroupBranch(int pageIndex, int leafIndex);

  	public DSLeafGroup[][] getAllGroupBranch(int pageIndex);  
  
	public Vector getLeafGroupIndexes(int pageIndex);

	/**
	 * Every overload can throw JRStopEngineException when the engine is stopped.
	 */
	public DSPage getDrillDownPage(int root, int level, int r, short c, int v) throws JRStopEngineException;

	public DSPage getDrillDownPage(int root, int level, int r, short c, int v, JRObjectResult result) throws JRStopEngineException;
	
	public DSPage getDrillDownPage(int root, int level, int r, short c, int v, 
		int rs, String newcf, String staticAV) throws JRStopEngineException;
		
    public DSPage getDrillDownPage(int root, int level, int r, short c, int v, 
		int rs, String newcf, String staticAV, JRObjectResult result) throws JRStopEngineException;
	/**
	 * Get the blob data stream
	 *
	 * @param rowIndex row index of the data in the engine data set
	 * @param colIndex column index of the data(blob) in the engine data set
	 *
	 * @return InputStream a memory input stream, null if not available
	 */
	public InputStream getBlob(int rowIndex, int colIndex, long offset);

	/**
	 * find next text in body template.
	 */
	public FindResult findNext(String txt, 
						int fromPage, 
						boolean matchCase, 
						boolean wholeWord)throws JRStopEngineException;
	
	/**
	 * find previous text in body template.
	 */
	public FindResult findPrev(String txt, 
						int fromPage, 
						boolean matchCase, 
						boolean wholeWord);
    
    /**
     * clear the mem 
     *
     */
	public void clearMem();

	public RandomInputable getContent();

	/**
	 * set resolution for this Communicator
	 * @param res
	 */
	public void setResolution(int res);

	/**
	 * get resolution for this Communicator
	 */
	public int getResolution();

	/**
	 * init reportEngine fontManager
	 *
	 */	
	public void initFonts()throws IOException;
	
	public void makeChartDataset(int pageIndex, DSChartDataset dataset );

    public int sizeOfRecord(int recId);
	
	/**
	 * CommNode calls this with indices from 1 upward and takes null, or an
	 * ArrayIndexOutOfBoundsException, as the end of the links.
	 */
	public Communicator getLinkedComm(int linkIdx);
	
	public int getLinkedPage(int linkIdx) throws JRStopEngineException;
	
	/**
	 * get page's linked info,including external link &embedded object.
	 *
	 * @param pageIndex
	 * @return String
	 */	
	public String getLinkedInfo(int pageIndex); 
	
	/**
	 *   Return total page number of JPages
	 */
	public int getPhysicalTotalPageNum();

	public Locale getLocale();
	
	public String getEncoding();
	
	public TimeZone getTimeZone();
	
	public boolean isPreDefinedCol();
	
	/*
	 * set the predefinedCol
	 */ 
	public void setPreDefinedCol(boolean flag);
	
	public boolean isFastPass();
	
	/**
	 * Retrieve fast-pass page.
	 *
	 * @param pageIndex a valid page index
	 *
	 * @return DSPage
	 */
	public DSPage getFastPassPage(int pageIndex)throws JRStopEngineException;
	
	public Vector getLinkComms();
	
	public boolean isMain(int pIdx);

    /**
     * To get the DSTOC of this Comm
     *
     * @return The TOC object of this report
     */
	public DSTOC getDSTOC();

	public Hashtable getParameterBuffer();
	
	public boolean isBeStopping();
	
	public void setBeStopping(boolean beStopping);

	public JFieldValueNLSManager getFieldNLSManager();

	/* 
	 * for field in para expression compute
	 */
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager();

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager ddInParaMgr);

	/**
	 * for text output control
	 */
	public boolean isHighPrecision();
	public int getFromEncoding();
	public int getToEncoding();
	
	/**
	 * to get total number of records of query 
	 * @param queryIdx
	 * @param filtered
	 */
	public int getTotalRecordsOfQuery(int queryIdx, boolean filtered);

	/**
	 * whether the record totals are null (not computed).
	 */
	public boolean totalRecordsNull();
	
	public int getTotalPageNumber(int queryIndex);

	public Hashtable getparamsSting();

	public boolean isFinish();
	
	public Hashtable getFldSummaryInfo(int pageIdx, int loc);
	
	public Hashtable getChartSummaryInfo(int pageIdx, int cIdx);

	public boolean chartInDirtyPages(int cIdx);

	public void waitFinished();

}
