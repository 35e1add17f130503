/*
 * Describes a combined bar and area chart (type 17). It reuses AreaInfo as a 2D area part and adds
 * its own barStyle and x1/y1 axis label infos.
 */
package jet.report.xls;

public class Bar_AreaInfo extends AreaInfo
{

    public int getChartType()
    {
        return 17;
    }
	
    public ChartLabelInfo getX1AxisName()
    {
        return x1AxisName;
    }

    public void setX1AxisName(ChartLabelInfo labelinfo)
    {
        x1AxisName = labelinfo;
    }

    public ChartLabelInfo getY1AxisName()
    {
        return y1AxisName;
    }

    public void setY1AxisName(ChartLabelInfo labelinfo)
    {
        y1AxisName = labelinfo;
    }

    public short getBarStyle()
    {
        return barStyle;
    }

    public void setBarStyle(short s)
    {
        barStyle = s;
    }

    public Bar_AreaInfo(short seriesNo, short barStyle)
    {
        // The area part is 2D with no Info3D, so hasShadow follows the style's shadow bit. Its
        // style is fixed at 1, which AreaInfo names STACKED.
        super(seriesNo, false, null, (short)1);
        this.barStyle = barStyle;
    }

    ChartLabelInfo x1AxisName;
    ChartLabelInfo y1AxisName;
    short barStyle;
    public static final short NORMAL = 0;
    public static final short STACKED = 2;
    public static final short F100STACKED = 6;
    public static final short AREASTACKED = 1;
}
