/*
 * Binds report field positions to an Excel chart definition by matching the category and series
 * fields found in exported cells against the chart's own category and series value lists, putting
 * them in the chart's order, and writing sheet cell range references into the chart's series
 * descriptors. getChartInfo picks one of two paths. get handles detail fields: it aligns a
 * category field list with the chart categories, then aligns the y-field lists with the series
 * values, and hands both to buildChartInfo, which writes the references. bindSeries handles
 * grouped fields: it splits each y list into series through collectSeries and matches them by
 * value. Failures found before references are written log an error code and set the chart data of
 * bindInfo to null, and bindSeries clears it on every exit; all comparisons go through
 * valuesMatch, and range text comes from buildRangeString, rangeReference and columnName.
 */
package jet.export.excel.chart;

import com.jinfonet.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSDBField;
import jet.datastream.DSObjectTool;
import jet.export.excel.ExcelChartInfo;
import jet.report.xls.ChartTypeInfo;
import jet.report.xls.Series2VInfo;
import jet.report.xls.Series3VInfo;
import jet.report.xls.SeriesInfo;
import jet.util.CharBinaryFormat;

/**
 * Its only instance state is the cached character format used by toDbChar, so calls on one
 * instance share that cache.
 */
public
final
class BindFieldToChart
{
  /**
   * Log category passed with every JRLog.error call made here.
   */
  private static  int    logCategory = 2;

  /**
   * Read once when the class loads, so a later change to the error level for this category is not
   * seen; it gates the error logging everywhere except groupNamesOf, which logs its exception
   * without checking it.
   */
  private static  boolean         logEnabled = JRLog.isError( BindFieldToChart.logCategory );

  /**
   * Key used for every field when no series position is given (serPosition == -1), so all fields
   * of one y list fall into a single series.
   */
  private static  String          emptyName = "";

  /**
   * Formatter cached by toDbChar and reused while the requested encoding pattern stays the same,
   * compared ignoring case.
   */
  private CharBinaryFormat        charFormat;

  /**
   * One shared range with no sheet and row and column -1, stored by buildRangeString for each null
   * field so that slot is written out rather than skipped.
   */
  private static  RowColRange     emptyRange = new RowColRange( null, -1, -1 );

  /**
   * Column letters indexed 0 to 25 by columnName.
   */
  private static  char[]          letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
                                              'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                                            };

  /**
   * Detail fields go to get, which aligns a category field list and the y lists with the chart
   * data; other fields go to bindSeries, which splits the y lists into series by group names at
   * the given category and series positions, with the missing-data position text written in place
   * of absent cells. Both return bindInfo itself after changing its chart type and chart data.
   */
  public
  ExcelChartInfo getChartInfo(
          BindFieldInfo  bindFieldInfo,
          BindChartInfo  bindChartInfo
        )
  {
    if ( bindFieldInfo.isDetail() )
      return get( bindFieldInfo.getCat(),
                  bindFieldInfo.getY1(),
                  bindFieldInfo.getY2(),
                  bindChartInfo
                );
    else
      return bindSeries( bindFieldInfo.getMissDataPostion(),
                         bindFieldInfo.getY1(),
                         bindFieldInfo.getY2(),
                         bindFieldInfo.getCatIndex(),
                         bindFieldInfo.getSerIndex(),
                         bindChartInfo
                       );
  }

  /**
   * Builds one series per distinct group name in each y list, orders the series to match the
   * chart's series values, and writes a SeriesInfo reference for each into the chart type in that
   * order. Taken together, the y lists must have as many entries as getSeriesValue() has slots,
   * and ref is written in place of a cell for each category that a series has no field for.
   */
  private
  ExcelChartInfo  bindSeries(
                    String          ref,
                    Object[]        y1,
                    Object[]        y2,
                    short           catPosition,
                    short           serPosition,
                    BindChartInfo   bindInfo
                  )
  {
    ChartDataInfo   chartData = bindInfo.getChartData();
    List            catArray;
    String          catEncode;
    String          serValueEncode;
    String          serEncode;
    int             size = 0;

    if ( chartData.isSwap() )
    {
      // In swapped mode with both positions given, the roles flip: the series group position picks
      // the category slot, and the chart's series names serve as the category list. For example,
      // catPosition 0 and serPosition 1 become 1 and 0.
      if ( serPosition >= 0 && catPosition >= 0 )
      {
        short id;

        id = catPosition;
        catPosition = serPosition;
        serPosition = id;
        catArray    = chartData.getSeriesName();
        catEncode   = chartData.getCatEncode();
        serEncode   = chartData.getCatEncode();
        serValueEncode = chartData.getCatEncode();
      }
      else
      {
        // When a position is missing, no swap is done and the chart's categories are used as they
        // are.
        catArray    = chartData.getCategory();
        catEncode   = chartData.getCatEncode();
        serEncode   = chartData.getCatEncode();
        serValueEncode = chartData.getCatEncode();
      }
    }
    else
    {
      catArray    = chartData.getCategory();
      catEncode   = chartData.getCatEncode();
      serEncode   = chartData.getCatEncode();
      serValueEncode = chartData.getCatEncode();
    }

    if ( y1 != null )
      size = y1.length;
    if ( y2 != null )
      size += y2.length;
    List              seriesValue = chartData.getSeriesValue();

    // Each y list fills one slot of the series values, so 3 y lists against 2 slots stop here,
    // with both counts logged.
    if ( size != seriesValue.size() )
    {
      bindInfo.setChartData( null );
      if ( logEnabled )
        JRLog.error( BindFieldToChart.logCategory, 2402315, "(" + seriesValue.size() + ")*(" + size + ")");
      return bindInfo;
    }

    //y1+y2-> catArray.size() * series.size() (catNames,series)
    int               count = 0;
    List              seriesList = new ArrayList();

    // collectSeries returns true on failure, after logging the cause when logging is enabled, so
    // one bad y list ends the binding.
    if ( y1 != null )
      for ( int index = 0; index < y1.length; index++ )
        if ( collectSeries( (List)y1[index],
                            seriesList,
                            catPosition,
                            serPosition,
                            catArray,
                            catEncode,
                            serEncode,
                            serValueEncode
                          )
        )
        {
          bindInfo.setChartData( null );
          return bindInfo;
        }
    if ( y2 != null )
      for ( int index = 0; index < y2.length; index++ )
        if ( collectSeries( (List)y2[index],
                            seriesList,
                            catPosition,
                            serPosition,
                            catArray,
                            catEncode,
                            serEncode,
                            serValueEncode
                          )
        )
        {
          bindInfo.setChartData( null );
          return bindInfo;
        }


    // Each Hashtable becomes a list of Series. Hashtable enumeration order is not defined, so
    // these lists are put into a known order below.
    List  list = new ArrayList( seriesList.size() );

    for ( int index = 0; index < seriesList.size(); index++ )
    {
      Hashtable map = (Hashtable)seriesList.get( index );
      List tmp_list = new ArrayList();

      for ( Enumeration enu = map.keys(); enu.hasMoreElements(); )
      {
        Object nn = enu.nextElement();
        tmp_list.add( new Series( nn, (FieldInfo[])map.get( nn ) ) );
      }
      list.add( tmp_list );
    }
    seriesList = null;
    // serPosArray[s] will hold the index in list of the slot that matches series value slot s; in
    // the swapped path, where only one slot is allowed, it stays all zero.
    int     serPosArray[] = new int[ list.size() ];
    int     idx = 0;
    boolean foundSeries[];

    count = list.size();
    foundSeries = new boolean[ count ];
    // In swapped mode there must be exactly one y list, and its series, one per chart category,
    // are reordered to follow getCategory().
    if ( chartData.isSwap() )
    {
      List  seriesName;

      if ( count != 1 )
      {
        bindInfo.setChartData( null );
        if ( logEnabled )
          JRLog.error( BindFieldToChart.logCategory, 2402341);
        return bindInfo;
      }
      idx = 0;
      seriesName = chartData.getCategory();
      List  lis = (List)list.get( idx );
      int   size1 = seriesName.size();

      if ( lis.size() != size1 )
      {
        bindInfo.setChartData( null );
        if ( logEnabled )
          JRLog.error( BindFieldToChart.logCategory, 2402340 );
        return bindInfo;
      }

      // serCatPosArray[c] becomes the position in lis of the series whose name matches category c,
      // with strings compared ignoring case.
      int   serCatPosArray[] = new int[ size1 ];

      for ( int index = 0; index < size1; index++ )
      {
        Series    series = (Series)lis.get( index );
        boolean   found = true;

        // The first matching category wins, and a series whose name matches no category aborts the
        // binding.
        for ( int index1 = 0; index1 < seriesName.size(); index1++ )
          if ( this.valuesMatch( seriesName.get( index1 ), series.value ) )
          {
            found = false;
            serCatPosArray[ index1 ] = index;
            break;
          }

        if ( found )
        {
          bindInfo.setChartData( null );
          if ( logEnabled )
            JRLog.error( BindFieldToChart.logCategory, 2402339, series.value );
          return bindInfo;
        }
      }
      // Rebuilds the single slot in category order and stores it back in list.
      List  serList1 = new ArrayList();

      for ( int index = 0; index < serCatPosArray.length; index++ )
        serList1.add( lis.get( serCatPosArray[ index ] ) );

      lis = null;
      seriesName = null;
      list.set( idx, serList1 );
      serCatPosArray = null;
    }
    else
      for ( int index = 0; index < count; index++ )
      {
        // Each slot is tried against every series value slot not yet taken. reorderSeries returns
        // this slot's series in that value slot's order, or null when they do not match, so each
        // value slot is claimed by at most one y list.
        List  lis = (List)list.get( index );
        boolean   found = true;

        for ( int index1 = 0; index1 < count; index1++ )
          if ( !foundSeries[ index1 ] )
          {
            List serList = this.reorderSeries( (List)( seriesValue.get( index1 ) ), lis );

            if ( serList != null )
            {
              found = false;
              foundSeries[ index1 ] = true;
              list.set( index, serList );
              serPosArray[ index1 ] = index;
              break;
            }
          }

        // A y list that matches no free value slot aborts the binding.
        if ( found )
        {
          bindInfo.setChartData( null );
          if ( logEnabled )
            JRLog.error( BindFieldToChart.logCategory, 2402318 );
          return bindInfo;
        }
      }
    seriesValue = null;

    // Puts the slots in series value order, where serPosArray[s] names the slot chosen for value
    // slot s. For example, if value slot 0 was matched by list slot 1 and value slot 1 by list
    // slot 0, serPosArray is {1, 0} and the two slots trade places.
    List  serList = new ArrayList( list.size() );

    for ( int index = 0; index < serPosArray.length; index++ )
      serList.add( list.get( serPosArray[ index ] ) );
    list = serList;
    serPosArray = null;

    ChartTypeInfo   typeInfo = bindInfo.getChartInfo().getChartTypeInfo();

    // Two- and three-value series are not bound on this path: an error is logged and the method
    // falls through to clear the chart data.
    if ( typeInfo.getSeries( 0 ) instanceof Series2VInfo || typeInfo.getSeries( 0 ) instanceof Series3VInfo )
    {
      if ( logEnabled )
        JRLog.error( BindFieldToChart.logCategory, 2402319);
    }
    else
    {
      int       rowIdx = 0;

      // Every series must have all its fields on one sheet, checked by sheet name ignoring case.
      if ( !allCategoriesUniform( list ) )
      {
        if ( logEnabled )
          JRLog.error( BindFieldToChart.logCategory, 2402352 );
        bindInfo.setChartData( null );
        return bindInfo;
      }
      // Each new SeriesInfo gets the count of the chart's category names as its category count.
      int       catNumber = typeInfo.getCatName().length;

      // rowIdx runs across all slots, so the chart's series are replaced slot by slot and, within
      // a slot, series by series; typeInfo must already hold at least as many series as are bound
      // here.
      for ( int index = 0; index < list.size(); index++ )
      {
        List      lis = (List)list.get( index );

        for ( int index1 = 0; index1 < lis.size(); index1++ )
        {
          Series    series = (Series)lis.get( index1 );
          // Null fields become ref in the text. A null result means the fields split into 20 or
          // more ranges, and that aborts the binding.
          String    nameRef = this.buildRangeString( series.fields, ref );

          if ( nameRef != null )
          {
            SeriesInfo  seriesInfo = typeInfo.getSeries( rowIdx );
            String      title = seriesInfo.getText();

            typeInfo.replace( rowIdx, new SeriesInfo( catNumber, null, title, nameRef,
                                                      seriesInfo.getSeriesPatterns()
                                                    )
                            );
            rowIdx++;
          }
          else
          {
            bindInfo.setChartData( null );
            if ( logEnabled )
              JRLog.error( BindFieldToChart.logCategory, 2402342 );
            return bindInfo;
          }
        }
      }
    }
    list.clear();
    bindInfo.setChartData( null );
    return bindInfo;
  }

  /**
   * True when every Series in every slot passes sameCategory, that is when all of its fields lie
   * on the first field's sheet, ignoring case; an empty list gives true.
   */
  private
  boolean   allCategoriesUniform( List seriesPerSlot )
  {
    for ( int slotIdx = 0; slotIdx < seriesPerSlot.size(); slotIdx++ )
    {
      List rows = (List)seriesPerSlot.get( slotIdx );
      for ( int rowIdx = 0; rowIdx < rows.size(); rowIdx++ )
      {
        FieldInfo[] flds = ( (Series)rows.get( rowIdx ) ).fields;
        if ( !sameCategory( flds ) )
          return false;
      }
    }
    return true;
  }

  /**
   * Returns seriesInSlot reordered so that entry i matches categories.get(i), which is a list of
   * values for one series; each entry of categories is used once and the first free match wins,
   * and null is returned when the sizes differ or a series matches no free entry. For example,
   * with categories [[1,2],[3,4]] and series holding [3,4] then [1,2], srcIdx becomes {1,0} and
   * the two series trade places.
   */
  private
  List    reorderSeries(
                List    categories,
                List    seriesInSlot
              )
  {
    int       size = categories.size();

    if ( size != seriesInSlot.size() )
      return null;

    int       srcIdx[] = new int[ categories.size() ];
    boolean   isSet[] = new boolean[ categories.size() ];
    Series    firstSeries;
    boolean   noMatch = true;

    for ( int index = 0; index < srcIdx.length; index++ )
    {
      firstSeries = (Series)seriesInSlot.get( index );
      noMatch = true;
      for ( int  index1 = 0; index1 < categories.size(); index1++ )
      {
        if ( !isSet[ index1 ] )
        {
          if ( this.matchesSeries( (List)categories.get( index1 ), firstSeries ) )
          {
            isSet[ index1 ] = true;
            srcIdx[ index1 ] = index;
            noMatch = false;
            break;
          }
        }
      }

      if ( noMatch )
        return null;
    }
    List              result = new ArrayList( categories.size() );

    for ( int serIdx = 0; serIdx < srcIdx.length; serIdx++ )
      result.add( seriesInSlot.get( srcIdx[ serIdx ] ) );
    return result;
  }

  /**
   * True when the series has one field per value and each field's value matches the value at the
   * same index. A null field counts as a null value, so it matches only a null value.
   */
  private
  boolean matchesSeries( List categories, Series series )
  {
    int       catCount = categories.size();

    if ( catCount != series.fields.length )
      return false;

    FieldInfo[] fieldArray = series.fields;

    for ( int index = 0; index < catCount; index++ )
    {
      Object  catVal = categories.get( index );
      Object  catRow = null;

      if ( fieldArray[ index ] != null )
        catRow = fieldArray[ index ].getValue();

      if ( !valuesMatch( catVal, catRow ) )
        return false;
    }
    return true;
  }

  /**
   * Joins fields into a comma-separated list of ranges. A run of adjacent non-null fields that the
   * current range's add(...) accepts shares one RowColRange. A null field stores emptyRange and ends
   * the run. Slots that continue a run stay null and add nothing to the text.
   */
  private
  String buildRangeString(
              FieldInfo[]   fieldArray,
              String        ref
            )
  {
    StringBuffer  buf = new StringBuffer();
    int           arrayLen = fieldArray.length;
    int           cellNum = 1;
    RowColRange[] rowColRanges = new RowColRange[ arrayLen ];
    RowColRange   rowColRange = null;

    for ( int index = 0; index < arrayLen; index++ )
    {
      FieldInfo   fld = fieldArray[ index ];

      if ( fld == null )
      {
        rowColRanges[ index ] = BindFieldToChart.emptyRange;
        rowColRange = null;
      }
      else
      {
        if ( rowColRange == null )
        {
          rowColRange = new RowColRange(
                                              fld.sheet,
                                              fld.row,
                                              fld.col
                                            );
          rowColRanges[ index ] = rowColRange;
        }
        else if ( !rowColRange.add(
                                                   fld.sheet,
                                                   fld.row,
                                                   fld.col
                                                 )
                          )
        {
          rowColRange = new RowColRange(
                                                      fld.sheet,
                                                      fld.row,
                                                      fld.col
                                                    );
          rowColRanges[ index ] = rowColRange;
        }
      }
    }

    int   rangeCount = 0;

    // Second pass writes each stored range in slot order. For fields at Sheet1 column B rows 0, 1
    // and 2, if add(...) grows the first range to cover each next cell, one range is stored at
    // slot 0 and the text is Sheet1!$B$1:$B$3.
    for ( int index = 0; index < rowColRanges.length; index++ )
    {
      RowColRange r = rowColRanges[ index ];

      if ( r != null )
      {
        // Reaching a twentieth range makes the whole result null, so at most 19 ranges are ever
        // joined; callers treat null as failure.
        if ( ++rangeCount == 20 )
          return  null;

        // A comma separates each range from the one written before it.
        if ( rangeCount > 1 )
          buf.append( "," );

        // A slot holding a range whose isEmpty() holds writes the caller's ref in place of a cell
        // reference.
        if ( r.isEmpty() )
          buf.append( ref );
        else
          buf.append( this.rangeReference( r ) );
      }
      cellNum++;
    }
    return buf.toString();
  }

  /**
   * Groups the fields of one y list into a Hashtable that maps series name to an array with one
   * slot per entry of catArray; each field goes into the slot whose category text matches its
   * group name at catPosition, and its value is replaced by the encoded chart value. Fields with
   * the same series name share one array, and a later field for the same category replaces an
   * earlier one. Returns true, after logging, when a field has no group names or its category is
   * not in catArray; otherwise it appends the table to seriesList and returns false.
   */
  private
  boolean collectSeries(
                List    fieldList,
                List    seriesList,
                int     catPosition,
                int     serPosition,
                List    catArray,
                String  catEncode,
                String  serEncode,
                String  serValueEncode
              )
  {
    Hashtable   hash = new Hashtable();

    for ( int index = 0; index < fieldList.size(); index++ )
    {
      FieldInfo fld = (FieldInfo)fieldList.get( index );
      Object[]  group = this.groupNamesOf( fld.field );

      if ( group == null )
      {
        if ( logEnabled )
          JRLog.error( BindFieldToChart.logCategory, 2402316 );
        return true;
      }

      // Group names are formatted with the series encoding before they are used as keys, so the
      // key is the string form of the resulting DbChar.
      String    name = this.toDbChar( (String)( serPosition == -1 ? emptyName : group[ serPosition ] ), serEncode ).toString();
      FieldInfo[]       fieldInfo;

      if ( hash.containsKey( name ) )
        fieldInfo = (FieldInfo[])hash.get( name );
      else
        fieldInfo = new FieldInfo[ catArray.size() ];

      String  catName = this.toDbChar( (String)group[ catPosition ], catEncode ).toString();
      int     index1;

      // Compares through valuesMatch, so category text matches ignoring case; only the first match
      // is used.
      for ( index1 = 0; index1 < catArray.size(); index1++ )
        if ( this.valuesMatch( catArray.get( index1 ).toString(), catName ) )
        {
          fld.setValue( this.toChartValue( fld.field.getValue(), serValueEncode ) );
          fieldInfo[ index1 ] = fld;
          break;
        }

      // The loop reaches the end without a break only when no category matched.
      if ( index1 == catArray.size() )
      {
        if ( logEnabled )
          JRLog.error( BindFieldToChart.logCategory, 2402317, fld.field );
        return true;
      }

      // Stores the array even for a name already present; since it is the same array, this only
      // matters for a new name.
      hash.put( name, fieldInfo );
    }

    seriesList.add( hash );
    return false;
  }

  /**
   * Copies the group names of the field's section or table into an Object array. Returns null when
   * there are none, and also when DSException is raised, which is logged even when logEnabled is
   * false.
   */
  private
  Object[]    groupNamesOf( DSDBField  dsField )
  {
    try
    {
      String[]    groups = DSObjectTool.getGroupNamesFromSectionOrTable( dsField );
      Object[]    groupNames;

      if ( groups != null )
      {
        groupNames = new Object[ groups.length ];
        for ( int index = 0; index < groups.length; index++ )
          groupNames[ index ] = groups[ index ];
      }
      else
        groupNames = null;
      return    groupNames;
    }
    catch ( DSException dsex )
    {
      JRLog.error( BindFieldToChart.logCategory, dsex );
    }
    return null;
  }

  /**
   * Formats str with a CharBinaryFormat for encode, reusing the cached one when its pattern equals
   * encode ignoring case, and wraps the result in a DbChar.
   */
  private
  DbChar  toDbChar(
                String    str,
                String    encode
              )
  {
    if ( charFormat == null )
      charFormat = new CharBinaryFormat( encode );
    else
      if ( !charFormat.getPattern().equalsIgnoreCase( encode ) )
        charFormat = new CharBinaryFormat( encode );

    return new DbChar( charFormat.format( str ) );
  }

  /**
   * Only DbChar values are re-encoded, through their string form; every value then goes through
   * DSChartDataLoader.getChartData to produce the value that is compared with the chart data.
   */
  private
  Object  toChartValue(
                DbValue dbValue,
                String  encode
          )
  {
    if ( dbValue instanceof DbChar )
      dbValue = this.toDbChar( dbValue.toString(), encode );
    return DSChartDataLoader.getChartData( dbValue );
  }

  /**
   * Null matches only null, and two Strings match ignoring case, so East matches EAST. A String
   * first argument never matches a non-String; any other first argument uses its own equals.
   */
  private
  boolean   valuesMatch(
                Object    o1,
                Object    o2
              )
  {
    if ( o1 == null )
      if ( o2 == null )
        return true;
      else
        return false;
    if ( o2 == null )
      return false;

    if ( o1 instanceof String )
      if ( o2 instanceof String )
        return ((String)o1).equalsIgnoreCase( (String)o2 );
      else
        return false;

    return o1.equals( o2 );
  }

  /**
   * Binds detail fields: fldList holds one category field per chart category, and y1 then y2 hold
   * one list of fields per series value slot. It finds the order of fldList that follows
   * getCategory(), puts the y fields into matching positions, and orders the y lists to follow the
   * chart's series values; buildChartInfo then writes the references. Count mismatches and
   * unmatched values log their details and set the chart data to null; on success the chart data
   * is left as it is.
   */
  private
  ExcelChartInfo    get(
                        List          fldList,
                        Object[]      y1,
                        Object[]      y2,
                        BindChartInfo bindInfo
                      )
  {
    int               size = 0;

    if ( y1 != null )
      size = y1.length;
    if ( y2 != null )
      size += y2.length;

    ChartDataInfo     chartData = bindInfo.getChartData();
    String            catEncode = chartData.getCatEncode();
    String            serValueEncode = chartData.getSerValueEncode();
    List              seriesValue = chartData.getSeriesValue();

    // Logs both counts, the category names of each series value slot, and every y field.
    if ( size != seriesValue.size() )
    {
      if ( logEnabled )
      {
        JRLog.error( BindFieldToChart.logCategory, 2402320, "(" + seriesValue.size() + ")*(" + size + ")");
        JRLog.error( BindFieldToChart.logCategory, 2402335, describeCatNames( seriesValue ));
        JRLog.error( BindFieldToChart.logCategory, 2402336, describeIndexes( y1, y2 ));
      }
      bindInfo.setChartData( null );
      return bindInfo;
    }

    List      catDataList = chartData.getCategory();

    // One category field is needed for each chart category.
    if ( catDataList.size() != fldList.size() )
    {
      if ( logEnabled )
      {
        JRLog.error( BindFieldToChart.logCategory, 2402321, "(" + catDataList.size() + ")*(" + fldList.size() + ")");
        JRLog.error( BindFieldToChart.logCategory, 2402337, describeEncoded( catDataList ) );
        JRLog.error( BindFieldToChart.logCategory, 2402338, describeFields( fldList ) );
      }
      bindInfo.setChartData( null );
      return bindInfo;
    }

    int           index1;
    int           size1 = catDataList.size();
    Object        catValue;
    Object        fldValue;
    FieldInfo     fld;

    // Category fields that have a backing field get their value replaced by the chart value in the
    // category encoding; the others keep the value they already hold.
    for ( index1 = 0; index1 < size1; index1++ )
    {
      fld = (FieldInfo)fldList.get( index1 );

      if ( fld.field != null )
        fld.setValue( this.toChartValue( fld.field.getValue(), catEncode ) );
    }

    // catDataList & fldList order
    int       catPosArray[] = new int[ size1 ];
    // fldInCats marks category fields already claimed, so two equal categories take two different
    // fields.
    boolean   fldInCats[] = new boolean[ size1 ];
    int       index2;

    // catPosArray[c] becomes the index in fldList of the first unclaimed field whose value matches
    // category c. For example, categories [East, West] with field values [west, east] give {1, 0}.
    for ( index1 = 0; index1 < size1; index1++ )
    {
      catValue = catDataList.get( index1 );
      for ( index2 = 0; index2 < size1; index2++ )
      {
        fldValue = ( (FieldInfo)fldList.get( index2 ) ).getValue();
        if ( this.valuesMatch( catValue, fldValue ) && !fldInCats[ index2 ] )
        {
          catPosArray[ index1 ] = index2;
          fldInCats[ index2 ] = true;
          break;
        }
      }

      // index2 reaches size1 only when the inner loop found no unclaimed match; this aborts the
      // binding and logs both lists.
      if ( index2 == size1 )
      {
        bindInfo.setChartData( null );
        if ( logEnabled )
          JRLog.error( BindFieldToChart.logCategory, 2402322,
                       new Object[]{ describeEncoded( catDataList ), describeFields( fldList ) }, null );
        return bindInfo;
      }
    }

    // The category fields in chart category order, later used for the category name reference.
    FieldInfo[]   reorderedField = new FieldInfo[ size1 ];

    for ( index1 = 0; index1 < catPosArray.length; index1++ )
      reorderedField[ index1 ] = (FieldInfo)fldList.get( catPosArray[ index1 ] );

    catDataList = null;
    fldList = null;

    // yFlds & series value order
    Object        yFlds[] = new Object[ seriesValue.size() ];
    int           yFlds_pos_index = 0;
    List          list;
    int           index;

    // The first values list of each series value slot, used below to match the y lists.
    List  seriesList = new ArrayList( seriesValue.size() );

    for ( index = 0; index < seriesValue.size(); index++ )
      seriesList.add( ( (List)seriesValue.get( index ) ).get( 0 ) );

    // Each y list becomes an array: its values are re-encoded with the series value encoding, and
    // the field at list position i goes to slot catPosArray[i]. Each y list is therefore expected
    // to have exactly as many entries as there are categories.
    if ( y1 != null )
    {
      for ( ; yFlds_pos_index < y1.length; yFlds_pos_index++ )
      {
        list = (List)y1[ yFlds_pos_index ];
        FieldInfo[] fields = new FieldInfo[ list.size() ];

        for ( index = 0; index < fields.length; index++ )
        {
          int     pos = catPosArray[ index ];
          FieldInfo fieldInfo = (FieldInfo)list.get( index );
          if ( fieldInfo.field != null )
            fieldInfo.setValue( this.toChartValue( fieldInfo.field.getValue(), serValueEncode ) );
          fields[ pos ] = fieldInfo;
        }
        yFlds[ yFlds_pos_index ] = fields;
      }
      y1 = null;
    }
    if ( y2 != null )
    {
      // The y2 arrays follow the y1 arrays in yFlds.
      int   pos1 = yFlds_pos_index;

      for ( index2 = 0; index2 < y2.length; index2++ )
      {
        list = (List)y2[ index2 ];
        FieldInfo[] fields = new FieldInfo[ list.size() ];

        for ( index = 0; index < fields.length; index++ )
        {
          int     pos = catPosArray[ index ];
          FieldInfo fieldInfo = (FieldInfo)list.get( index );
          if ( fieldInfo.field != null )
            fieldInfo.setValue( this.toChartValue( fieldInfo.field.getValue(), serValueEncode ) );
          fields[ pos ] = fieldInfo;
        }
        yFlds[ pos1 + index2 ] = fields;
        fields = null;
      }
      y2 = null;
    }
    list = null;

    // With more than one y list, each is matched to the series value slot whose first values list
    // equals its values in order; a single y list is used without any check.
    if ( yFlds.length != 1 )
    {
      int[]     serIndex = new int[ yFlds.length ];
      boolean[] serInSeries = new boolean[ yFlds.length ];
      Object[]  serInReportArray;

      // serIndex[s] becomes the index in yFlds of the first unclaimed array whose first
      // list.size() values match slot s; serInSeries marks the arrays already claimed.
      for ( index = 0; index < serIndex.length; index++ )
      {
        list = (List)seriesList.get( index );
        for ( index1 = 0; index1 < serIndex.length; index1++ )
        {
          if ( serInSeries[ index1 ] )
            continue;

          FieldInfo[]       fieldArray = (FieldInfo[])yFlds[ index1 ];
          int               j;

          for ( j = 0; j < list.size(); j++ )
          {
            Object    o1 = list.get( j );
            Object    o2 = fieldArray[ j ].getValue();

            if ( !this.valuesMatch( o1, o2 ) )
              break;
          }
          if ( j == list.size() )
          {
            serInSeries[ index1 ] = true;
            serIndex[ index ] = index1;
            break;
          }
        }
      }

      // An array left unclaimed means some slot found no match, and that aborts the binding.
      for ( index = 0; index < serInSeries.length; index++ )
        if ( !serInSeries[ index ] )
          break;
      if ( index != serInSeries.length )
      {
        bindInfo.setChartData( null );
        if ( logEnabled )
          JRLog.error( BindFieldToChart.logCategory, 2402323 );
        return bindInfo;
      }
      // Puts the arrays in series value order and copies them back over yFlds.
      serInReportArray = new Object[ serIndex.length ];
      for ( index = 0; index < serIndex.length; index++ )
        serInReportArray[ index ] = yFlds[ serIndex[ index ] ];
      System.arraycopy( serInReportArray, 0, yFlds, 0, yFlds.length );
      serInReportArray = null;
      serInSeries = null;
      serIndex = null;
    }

    fldInCats = null;
    catPosArray = null;
    fldInCats = null;
    seriesValue = null;
    seriesList = null;

    return this.buildChartInfo( reorderedField, yFlds, bindInfo );
  }

  /**
   * Log text with each field in parentheses, showing the backing field, or the held value when
   * there is none.
   */
  private
  String  describeFields( List fieldList )
  {
    StringBuffer  buf = new StringBuffer();

    for ( int index = 0; index < fieldList.size(); index++ )
    {
      FieldInfo   fld = (FieldInfo)fieldList.get( index );

      buf.append( "(");
      if ( fld.field != null )
        buf.append( fld.field.toString() );
      else
        buf.append( fld.getValue() );
      buf.append( ")");
    }
    return buf.toString();
  }

  /**
   * Log text with the toString of each entry in parentheses.
   */
  private
  String  describeEncoded( List catDataList )
  {
    StringBuffer  buf = new StringBuffer();

    for ( int index = 0; index < catDataList.size(); index++ )
    {
      Object    obj = catDataList.get( index );
      buf.append("(").append( obj.toString() ).append(")");
    }
    return buf.toString();
  }

  /**
   * Log text for the y lists, one line per list separated by CRLF, with the y1 lists before the y2
   * lists; y1 fields without a backing field show their held value.
   */
  private
  String  describeIndexes(
                Object[]  y1,
                Object[]  y2
              )
  {
    StringBuffer  buf = new StringBuffer();

    if ( y1 != null )
    {
      int     j;
      List    serName;
      FieldInfo   fld;

      for ( int index = 0; index < y1.length; index++ )
      {
        serName = (List)y1[ index ];
        if ( index != 0 )
          buf.append( "\r\n" );
        for ( j = 0; j < serName.size(); j++ )
        {
          fld = (FieldInfo)serName.get( j );
          if ( fld.field != null )
            buf.append("(").append( fld.field.toString() ).append(")");
          else
            buf.append("(").append( fld.getValue() ).append(")");
        }
      }
    }

    if ( y2 != null )
    {
      if ( y1 != null )
        buf.append( "\r\n" );

      int     j;
      List    serName;
      FieldInfo   fld;
      for ( int index = 0; index < y2.length; index++ )
      {
        serName = (List)y2[ index ];
        if ( index != 0 )
          buf.append( "\r\n" );
        for ( j = 0; j < serName.size(); j++ )
        {
          fld = (FieldInfo)serName.get( j );
            buf.append("(").append( fld.field.toString() ).append(")");
        }
      }
    }
    return buf.toString();
  }

  /**
   * Log text with one CRLF-separated line per series value slot, listing the values of the first
   * list in that slot.
   */
  private
  String  describeCatNames( List seriesValue )
  {
    StringBuffer  buf = new StringBuffer();

    for ( int index = 0; index < seriesValue.size(); index++ )
    {
      List    lst = (List)seriesValue.get( index );
      List    catNames = (List)lst.get( 0 );

      if ( index != 0 )
        buf.append("\r\n");
      for ( int index1 = 0; index1 < catNames.size(); index1++ )
      {
        Object  obj = catNames.get( index1 );
        buf.append( "(" ).append( obj.toString() ).append( ")" );
      }
    }
    return buf.toString();
  }

  /**
   * True when every field's sheet name equals the first field's, ignoring case. fieldArray must be
   * non-empty and its first entry must have a sheet, since both are read directly.
   */
  private
  boolean sameCategory( FieldInfo fieldArray[] )
  {
    String z = fieldArray[ 0 ].sheet;

    for ( int index = 1; index < fieldArray.length; index++ )
      if ( !z.equalsIgnoreCase( fieldArray[ index ].sheet ) )
        return false;
    return true;
  }

  /**
   * Applies sameCategory to each FieldInfo array in yFlds; an empty yFlds gives true.
   */
  private
  boolean allSameCategory( Object[] yFlds )
  {
    for ( int index = 0; index < yFlds.length; index++ )
    {
      FieldInfo[]   fieldArray = (FieldInfo[])yFlds[ index ];

      if ( !sameCategory( fieldArray ) )
        return false;
    }
    return true;
  }

  /**
   * Writes sheet references into the chart type: the category fields become the category name
   * reference, and the y arrays become data references of the chart's series. Returns bindInfo in
   * every case. Failures here only log and leave the chart data in place, so the chart type may
   * already hold the category reference, or some replaced series, when a later step fails.
   */
  private
  ExcelChartInfo  buildChartInfo(
                    FieldInfo[]     reportArray,
                    Object[]        yFlds,
                    BindChartInfo   bindInfo
                  )
  {
    int     number = reportArray.length;
    ChartTypeInfo chartTypeInfo = bindInfo.getChartInfo().getChartTypeInfo();
    String  catNameRef;
    String  dataRef;

    // Category fields spread over different sheets skip all binding, and only an error is logged.
    if ( sameCategory( reportArray ) )
    {
      catNameRef = this.rangeRefOf( reportArray );
      if ( catNameRef == null )
      {
        if ( logEnabled )
          JRLog.error( BindFieldToChart.logCategory, 2402343 );
        return bindInfo;
      }

      chartTypeInfo.setCatNameRef( catNameRef );
      if ( !allSameCategory( yFlds ) )
      {
        if ( logEnabled )
          JRLog.error( BindFieldToChart.logCategory, 2402352 );
        return bindInfo;
      }

      // When the chart's series count differs from the number of y arrays, or the first series
      // takes two values, at most series 0 is replaced, built from the first one or two y arrays;
      // otherwise each series is replaced by one y array in order.
      if ( chartTypeInfo.getSeriesSize() != yFlds.length || chartTypeInfo.getSeries( 0 ) instanceof Series2VInfo )
      {
        // A three-value series takes yFlds[0] and yFlds[1], so at least two y arrays must be
        // present on this path.
        if ( chartTypeInfo.getSeries( 0 ) instanceof Series3VInfo )
        {
          SeriesInfo    serTemplate = chartTypeInfo.getSeries( 0 );
          dataRef = this.rangeRefOf( (FieldInfo[])yFlds[ 0 ] );
          if ( dataRef == null )
          {
            if ( logEnabled )
              JRLog.error( BindFieldToChart.logCategory, 2402342 );
            return bindInfo;
          }
          String    dataRef1 = this.rangeRefOf( (FieldInfo[])yFlds[ 1 ] );

          if ( dataRef1 == null )
          {
            if ( logEnabled )
              JRLog.error( BindFieldToChart.logCategory, 2402342 );
            return bindInfo;
          }

          chartTypeInfo.replace( 0, new Series3VInfo( reportArray.length, null, serTemplate.getText(),
                                                      catNameRef, dataRef, dataRef1, serTemplate.getSeriesPatterns()
                                                    )
                               );
        }
        else if ( chartTypeInfo.getSeries( 0 ) instanceof Series2VInfo )
        {
          SeriesInfo    serTemplate = chartTypeInfo.getSeries( 0 );
          dataRef = this.rangeRefOf( (FieldInfo[])yFlds[ 0 ] );
          if ( dataRef == null )
          {
            if ( logEnabled )
              JRLog.error( BindFieldToChart.logCategory, 2402342 );
            return bindInfo;
          }
          chartTypeInfo.replace( 0, new Series2VInfo( reportArray.length, null, serTemplate.getText(),
                                                      catNameRef, dataRef, serTemplate.getSeriesPatterns()
                                                    )
                               );
        }
        else
        {
          // Any other series type with a count mismatch is left unbound after logging.
          if ( logEnabled )
            JRLog.error( BindFieldToChart.logCategory, 2402324 );
        }
      }
      else
      {
        SeriesInfo    sesInfo;

        // Series i gets the range of yFlds[i] and keeps its title and patterns, with the category
        // field count as its category count.
        for ( int index = 0; index < yFlds.length; index++ )
        {
          dataRef = this.rangeRefOf( (FieldInfo[])yFlds[ index ] );
          if ( dataRef == null )
          {
            if ( logEnabled )
              JRLog.error( BindFieldToChart.logCategory, 2402342 );
            return bindInfo;
          }
          sesInfo = chartTypeInfo.getSeries( index );
          String    seriesTitle = sesInfo.getText();

          chartTypeInfo.replace( index, new SeriesInfo( number, null, seriesTitle,
                                                        dataRef, sesInfo.getSeriesPatterns()
                                                      )
                               );
        }
      }
    }
    else // not same category
    {
      if ( logEnabled )
        JRLog.error( BindFieldToChart.logCategory, 2402351 );
    }
    return bindInfo;
  }

  /**
   * Range text with no missing-data text; callers treat a null result as failure.
   */
  private
  String  rangeRefOf( FieldInfo[] fieldArray )
  {
    return  this.buildRangeString(
                      fieldArray,
                      null
                    );
  }

  /**
   * Absolute A1-style text for a range, with rows shown 1-based: a single cell at row 2, column 1
   * on Sheet1 gives Sheet1!$B$3, and rows 0 to 3 with columns 0 to 2 give Sheet1!$A$1:$C$4. The
   * sheet name is written exactly as getSheet() returns it.
   */
  private
  String  rangeReference( RowColRange rowColRange )
  {
    String  rangeRef;

    if ( rowColRange.getFirstCol() == rowColRange.getLastCol() &&
         rowColRange.getFirstRow() == rowColRange.getLastRow() )
    {
      StringBuffer  buf = new StringBuffer();

      buf.append( rowColRange.getSheet() ).append( "!$" );
      buf.append( this.columnName( rowColRange.getFirstCol() ) ).append( "$" );
      buf.append( rowColRange.getFirstRow() + 1 );
      rangeRef = buf.toString();
    }
    else
    {
      StringBuffer  buf = new StringBuffer();

      buf.append( rowColRange.getSheet() ).append( "!$" );
      buf.append( this.columnName( rowColRange.getFirstCol() ) ).append( "$" );
      buf.append( rowColRange.getFirstRow() + 1 );
      buf.append( ":$" );
      buf.append( this.columnName( rowColRange.getLastCol() ) ).append( "$" );
      buf.append( rowColRange.getLastRow() + 1 );
      rangeRef = buf.toString();
    }
    return rangeRef;
  }

  /**
   * Letters for a 0-based column: col 0 gives A and col 25 gives Z; col 26 gives col0 0 and col1
   * 0, so AA; col 52 gives BA. At most one leading letter is added, so the letters array covers
   * columns 0 to 701, that is A to ZZ.
   */
  private
  String  columnName( int col )
  {
    int   col0 = col / 26 - 1;
    int   col1 = col % 26;
    String  name = "";

    if ( col0 >= 0 )
      name += letters[ col0 ];
    name += letters[ col1 ];
    return name;
  }

  /**
   * A series name paired with its fields, one slot per category, with null where no field was
   * found.
   */
  private
  class Series
  {
    Object      value;
    FieldInfo[] fields;

    Series( Object val, FieldInfo[] fields )
    {
      this.value = val;
      this.fields = fields;
    }
  }

}
