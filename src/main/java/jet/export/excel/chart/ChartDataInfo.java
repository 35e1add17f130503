/*
 * Holder of a chart's own values, which are compared against field values when a chart is bound to
 * cells.
 */
package jet.export.excel.chart;

import java.util.List;

/**
 * The data a chart of the result shows: its categories, series names and, per series, a list
 * whose first entry is the list of its values by category; and the encodings of category and
 * value texts.
 */
public class ChartDataInfo
{
  /**
   * In DyChart, seriesValue has one entry per series of every value list of the dataset, in
   * dataset order.
   */
  private List    category, seriesName, seriesValue;
  private String  catEncode, serValueEncode;
  /**
   * DyChart always passes false here and uses the same encoding for categories and values.
   */
  private boolean swap;

  public ChartDataInfo( List category, List seriesName, List seriesValue, String catEncode,
                        String serValueEncode, boolean swap )
  {
    this.category = category;
    this.seriesName = seriesName;
    this.seriesValue = seriesValue;
    this.catEncode = catEncode;
    this.serValueEncode = serValueEncode;
    this.swap = swap;
  }

  public boolean isSwap()
  {
    return swap;
  }

  public List getCategory()
  {
    return category;
  }

  public List getSeriesName()
  {
    return seriesName;
  }

  public List getSeriesValue()
  {
    return seriesValue;
  }

  public String getCatEncode()
  {
    return catEncode;
  }

  public String getSerValueEncode()
  {
    return serValueEncode;
  }
}
