/*
 * Base for bar chart settings that are always 3D, built with a new Info3D with perspective turned
 * off. The bar spacing is stored negated, and its getter and setter negate it again, so callers
 * see the positive value. hasShadow always reports false.
 */
package jet.report.xls;

public abstract class BarExtendInfo extends ChartTypeInfo
{

    public short getSpbBars()
    {
        return (short)-spbBars;
    }

    public void setSpbBars(short s)
    {
        spbBars = (short)-s;
    }

    public short getSpbCats()
    {
        return spbCats;
    }

    public void setSpbCats(short s)
    {
        spbCats = s;
    }

    public short getStyle()
    {
        return style;
    }

    public void setStyle(short s)
    {
        style = s;
    }

    public boolean hasShadow()
    {
        return false;
    }
	
    public BarExtendInfo(short series, short style)
    {
        super(series, true, new Info3D());
        // Only styles 0 and 1 are clustered with no gap between bars; every other style gets a
        // spacing of 100.
        if(style == 1 || style == 0)
            info3D.setCluster(true);
        info3D.setPerspective(false);
        if(style == 1 || style == 0)
            spbBars = 0;
        else
            spbBars = 100;
        spbCats = 150;
        // TRUE3D (10) gets the non-clustered settings but is stored as style 0.
        this.style = style == 10 ? 0 : style;

    }

    public abstract int getChartType();

    short style;
    short spbBars;
    short spbCats;
    public static final short HNORMAL = 1;
    public static final short VNORMAL = 0;
    public static final short HSTACKED = 3;
    public static final short VSTACKED = 2;
    public static final short HF100STACKED = 7;
    public static final short VF100STACKED = 6;
    public static final short TRUE3D = 10;
}
