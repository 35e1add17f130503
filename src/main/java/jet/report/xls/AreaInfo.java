package jet.report.xls;

import jet.log.JRLogger;

public class AreaInfo extends ChartTypeInfo
{
	public static final short NORMAL = 0;
	public static final short STACKED = 1;
	public static final short F100STACKED = 3;	
	public int getChartType()
	{
		return 5;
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
		// Bit 4 of style holds the shadow. This reports false whenever is3D is set, whatever the bit
		// says.
		return !is3D ? (style & 4) == 4 : false;
	}
	
	public void setHasShadow(boolean flag)
	{
		// Masking with 0xfffb clears only bit 4. The bit is still written when is3D is set; only an
		// error is logged.
		style = (short)(flag ? style | 4 : style & 0xfffb);
		if(is3D && log.isErrorEnabled())
		{
			log.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
		}
	}

	public AreaInfo(short series, boolean b3D, Info3D info3D, short style)
	{
		super(series, b3D, info3D);
		this.style = style;
	}

	short style;
	private static JRLogger log = JRLogger.getLogger(AreaInfo.class.getName());
}
