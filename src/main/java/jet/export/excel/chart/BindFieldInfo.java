/*
 * Value holder handed to BindFieldToChart, describing which placed fields feed a chart.
 */
package jet.export.excel.chart;

import java.util.List;

/**
 * The fields a chart is bound to: the category fields and, per series, the value fields (y1 of
 * the first data set, y2 of the second). Detail charts have a category per field; the others are
 * bound through the group names at catIndex and serIndex, with missDataPostion standing for a
 * missing value.
 */
public class BindFieldInfo
{
  private boolean detail;
  private List    cat;
  private Object[] y1, y2;
  private String  missDataPostion;
  private short   catIndex, serIndex;

  /**
   * DyChart builds it with detail true, y2 and missDataPostion null, and both indexes -1. Each y1
   * entry there is the list of FieldInfo of one series, row for row with cat.
   */
  public BindFieldInfo( boolean detail, List cat, Object[] y1, Object[] y2, String missDataPostion,
                        short catIndex, short serIndex )
  {
    this.detail = detail;
    this.cat = cat;
    this.y1 = y1;
    this.y2 = y2;
    this.missDataPostion = missDataPostion;
    this.catIndex = catIndex;
    this.serIndex = serIndex;
  }

  public boolean isDetail()
  {
    return detail;
  }

  public List getCat()
  {
    return cat;
  }

  public Object[] getY1()
  {
    return y1;
  }

  public Object[] getY2()
  {
    return y2;
  }

  public String getMissDataPostion()
  {
    return missDataPostion;
  }

  public short getCatIndex()
  {
    return catIndex;
  }

  public short getSerIndex()
  {
    return serIndex;
  }
}
