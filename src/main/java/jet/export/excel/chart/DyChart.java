/*
 * Binds the charts of an Excel export to the cells that hold their data. register collects chart
 * platforms from the pages, readyWrite turns binding on, and addField records where each DB field
 * landed, keyed by column name. addChart builds the chart records and keeps the chart's own
 * categories and values. getChartInfo then finds a placed chart and, once only, searches the
 * recorded columns for a run of cells whose values equal the chart's, handing the matching fields
 * to BindFieldToChart. Recorded fields and charts accumulate for the life of the object.
 */
package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.Chart;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;

/**
 * Charts whose series point at the cells of the sheet. The charts of the pages are registered
 * first; the fields are then told the cells they were placed in. A chart is bound, when it is
 * asked for, to the column of fields holding its categories one below the other and to the
 * fields of its series' columns in the same rows (BindFieldToChart writes the references). A
 * chart no fields match keeps the values it holds.
 */
public class DyChart implements Chart
{
  private Communicator    comm;
  private GlobalWorksheet worksheet;
  private String          encode = "";
  /**
   * Chart platforms found by register; only its size is read, to tell whether any chart exists.
   */
  private Vector          platforms = new Vector();
  /**
   * Off until readyWrite is called; while it is off, hasDynamicChart and hasChartBindTo answer
   * false whatever was registered.
   */
  private boolean         ready;
  /** column name (upper case) -> Vector of FieldInfo in the order placed */
  private Hashtable       fields = new Hashtable();
  private List            allCharts = new ArrayList();
  /**
   * Replaced by a new list whenever addChart sees another page index, so it holds only the charts
   * of the last page given.
   */
  private List            curPageCharts = new ArrayList();
  /**
   * Starts at -1 so that the first addChart always begins a new page list.
   */
  private int             curPage = -1;

  public void setCommunicator( Communicator comm )
  {
    this.comm = comm;
  }

  public void setGlobWorksheet( GlobalWorksheet gw )
  {
    worksheet = gw;
  }

  public void setEncode( String charset )
  {
    encode = charset == null ? "" : charset;
  }

  public void register( DSPage page, int objectType )
  {
    for ( int i = 0; i < page.size(); i++ )
      collect( ExportUtil.getRealObject( page.getObject( i ) ), objectType );
  }

  private void collect( JRObjectResult obj, int objectType )
  {
    // Keeps only platforms whose object type equals the one asked for, and searches containers to
    // any depth.
    if ( obj instanceof DSChartPlatform && obj.getObjectType() == objectType )
      platforms.addElement( obj );
    else if ( obj instanceof DSContainer )
    {
      Vector children = ( (DSContainer)obj ).getChildren();
      for ( int i = 0; i < children.size(); i++ )
        collect( ExportUtil.getRealObject( (JRObjectResult)children.elementAt( i ) ), objectType );
    }
  }

  public void readyWrite()
  {
    ready = true;
  }

  public boolean hasDynamicChart()
  {
    return ready && platforms.size() > 0;
  }

  /**
   * Tables and cross tabs hold the fields charts can be bound to.
   */
  public boolean hasChartBindTo( JRObjectResult obj )
  {
    return hasDynamicChart() && ( obj instanceof DSCrossTab || obj instanceof DSTableObject );
  }

  /**
   * A chart is written whole on the sheet of its page.
   */
  public boolean beSplit()
  {
    return false;
  }

  /**
   * Groups need no tracking: the fields are matched to a chart by their values.
   */
  public void handleGroup( DSGroup group, DSTemplatible tmpl )
  {
  }

  public void addField( DSField f, String sheetName, int row, int col, DSTemplatible tmpl, DSGroup group, int subLevel )
  {
    // Only DB fields that have a column name are tracked; other fields cannot be matched to series
    // names.
    if ( !( f instanceof DSDBField ) )
      return;
    String name = columnName( f );
    if ( name == null )
      return;
    Vector list = (Vector)fields.get( name );
    if ( list == null )
      fields.put( name, list = new Vector() );
    // Fields are appended in placement order. bind relies on this order to read consecutive fields
    // as a run of categories.
    list.addElement( new FieldInfo( sheetName, row, col, (DSDBField)f ) );
  }

  private static String columnName( JRObjectResult f )
  {
    // ColumnName wins; RuntimeColumnName is used only when ColumnName is missing or empty.
    // Upper-casing lets bind look series names up without regard to case.
    String name = CCUtil.getStringPropertyByName( f, "ColumnName" );
    if ( name == null || name.length() == 0 )
      name = CCUtil.getStringPropertyByName( f, "RuntimeColumnName" );
    return name == null ? null : name.toUpperCase();
  }

  public void addChart( DSChartPlatform dc, ChartLocInfo loc, short sheetIndex, String sheetName, int pageIndex, int subIndex )
  {
    if ( pageIndex != curPage )
    {
      curPage = pageIndex;
      curPageCharts = new ArrayList();
    }
    ExcelChartWriter writer = new ExcelChartWriter( worksheet, encode );
    writer.createChartInfo( dc );
    // A chart the writer fails on is dropped here and never enters either list, so getChartInfo
    // cannot return it.
    if ( writer.isError() )
      return;
    DSChartDataset data = dc.getDataset();
    List values = new ArrayList();
    Vector lists = data.getValueLists();
    // Each value list holds several series. They are flattened in order, and each is wrapped as
    // the first entry of its own list; for example, two lists of 2 and 1 series give 3 entries.
    for ( int i = 0; i < lists.size(); i++ )
    {
      Vector series = (Vector)lists.elementAt( i );
      for ( int j = 0; j < series.size(); j++ )
      {
        List one = new ArrayList();
        one.add( series.elementAt( j ) );
        values.add( one );
      }
    }
    BindChartInfo info = new BindChartInfo( dc, writer.getChartInfo(), loc, sheetName,
        new ChartDataInfo( data.getCategoryNames(), data.getSeriesNames(), values, encode, encode, false ) );
    curPageCharts.add( info );
    allCharts.add( info );
  }

  public List getCurPageChartInfo()
  {
    return curPageCharts;
  }

  public List getAllChartInfo()
  {
    return allCharts;
  }

  /**
   * The chart to write for the platform (the locationId-th one placed from it), bound to the cells
   * of its fields.
   */
  public Object getChartInfo( DSChartPlatform platform, int locationId )
  {
    // n counts only placements of this platform, so with three placements, locationId 1 returns
    // the second. bind runs on every hit, but after the first success the chart data is null and
    // bind returns at once.
    int n = 0;
    for ( int i = 0; i < allCharts.size(); i++ )
    {
      BindChartInfo info = (BindChartInfo)allCharts.get( i );
      if ( info.getPlatform() == platform && n++ == locationId )
      {
        bind( info );
        return info;
      }
    }
    return null;
  }

  private void bind( BindChartInfo info )
  {
    ChartDataInfo data = info.getChartData();
    if ( data == null )
      return;
    List cats = data.getCategory();
    Vector names = info.getPlatform().getDataset().getSeriesNames();
    int seriesCount = data.getSeriesValue().size();
    // Without categories or series names there is nothing to match, and the chart keeps its own
    // values.
    if ( cats.size() == 0 || names.size() == 0 )
      return;
    // Every recorded column is tried as the category column. The Hashtable's enumeration order
    // decides which of several fitting columns wins.
    for ( java.util.Enumeration e = fields.elements(); e.hasMoreElements(); )
    {
      Vector column = (Vector)e.nextElement();
      // Slides a window of as many consecutive placed fields as there are categories; for example,
      // 3 categories over 5 fields tries starts 0, 1 and 2.
      for ( int start = 0; start + cats.size() <= column.size(); start++ )
      {
        List catFields = new ArrayList( column.subList( start, start + cats.size() ) );
        if ( !matches( catFields, cats ) )
          continue;
        Object[] y1 = new Object[ seriesCount ];
        for ( int s = 0; s < seriesCount && y1 != null; s++ )
        {
          // Series s is looked up under the name at s modulo the name count, so with 2 names and 4
          // flattened series the names are reused in turn. The series' fields must sit in the rows
          // of the category fields and hold the series' values.
          y1[ s ] = sameRows( catFields, (Vector)fields.get( names.elementAt( s % names.size() ).toString().toUpperCase() ) );
          if ( y1[ s ] == null || !matches( (List)y1[ s ], (List)( (List)data.getSeriesValue().get( s ) ).get( 0 ) ) )
            y1 = null;
        }
        if ( y1 != null )
        {
          // The first full match is written and the data is dropped, which marks the chart as
          // bound.
          new BindFieldToChart().getChartInfo( new BindFieldInfo( true, catFields, y1, null, null, (short)-1, (short)-1 ), info );
          info.setChartData( null );
          return;
        }
      }
    }
  }

  /**
   * Whether the fields hold the values, texts compared ignoring case and numbers by value.
   */
  private boolean matches( List fieldList, List values )
  {
    // Walks the expected values, so fieldList must be at least as long as values. For example,
    // field 3 and expected 3.0 match as numbers, "east" matches "EAST", and a null on either side
    // fails.
    for ( int i = 0; i < values.size(); i++ )
    {
      Object value = DSChartDataLoader.getChartData( ( (FieldInfo)fieldList.get( i ) ).field.getValue() );
      Object expected = values.get( i );
      if ( value instanceof Number && expected instanceof Number )
      {
        if ( ( (Number)value ).doubleValue() != ( (Number)expected ).doubleValue() )
          return false;
      }
      else if ( value == null || expected == null || !value.toString().equalsIgnoreCase( expected.toString() ) )
        return false;
    }
    return true;
  }

  /**
   * The fields of the column in the rows of the category fields, or null when a row has none.
   */
  private List sameRows( List catFields, Vector column )
  {
    if ( column == null )
      return null;
    List result = new ArrayList();
    for ( int i = 0; i < catFields.size(); i++ )
    {
      FieldInfo cat = (FieldInfo)catFields.get( i );
      FieldInfo found = null;
      // Takes the first field of the column in the same row and sheet; the cell's column is not
      // compared.
      for ( int j = 0; j < column.size() && found == null; j++ )
      {
        FieldInfo f = (FieldInfo)column.elementAt( j );
        if ( f.row == cat.row && f.sheet.equals( cat.sheet ) )
          found = f;
      }
      if ( found == null )
        return null;
      result.add( found );
    }
    return result;
  }
}
