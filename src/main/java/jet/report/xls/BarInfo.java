package jet.report.xls;

import jet.log.JRLogger;

public class BarInfo extends ChartTypeInfo
{

    public int getChartType()
    {
        return 2;
    }
	
    /**
     * Stored negated, as in BarExtendInfo.
     */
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
        // Bit 8 of style holds the shadow. This reports false whenever is3D is set.
        return !is3D ? (style & 8) == 8 : false;
    }

    public void setHasShadow(boolean flag)
    {
        // Masking with 0xfff7 clears only bit 8. The bit is still written when is3D is set; only an
        // error is logged.
        style = (short)(flag ? style | 8 : style & 0xfff7);
        if(is3D && log.isErrorEnabled())
            log.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
    }

    public BarInfo(short series, boolean b3D, Info3D info3D, short style)
    {
        super(series, b3D, info3D);
        // Only NORMAL (1) gets a bar spacing of 0; STACKED and F100STACKED get 100.
        if(style == 1)
            spbBars = 0;
        else
            spbBars = 100;
        spbCats = 150;
        this.style = style; 
    }
	
    short style;
    short spbBars;
    short spbCats;
    public static final short NORMAL = 1;
    public static final short STACKED = 3;
    public static final short F100STACKED = 7;
    private static JRLogger log = JRLogger.getLogger(BarInfo.class.getName());
    
}
