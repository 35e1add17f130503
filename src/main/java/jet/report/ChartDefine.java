/*
 * Holds a chart's x, y and z field strings with the xGroup, zGroup and b3D flags, and turns them
 * to and from one string joined by DELIM. toString writes xGroup, b3D, x and y, and adds zGroup
 * and z only when b3D is true. parse reads the fields back in that same order, so the two methods
 * must change together. owner is transient, so it is not serialized.
 */
package jet.report;

public class ChartDefine implements java.io.Serializable
{
	public ChartDefine()
	{
		// set default value
		super();
		// The no-argument constructor is what parse(String) fills. Because zGroup starts true,
		// parsing a 2D string leaves it true.
		xGroup = true;
		zGroup = true;
		b3D = false;
		owner = null;
	}
	
	
	public ChartDefine(java.lang.String s, java.lang.String s1, java.lang.String s2, boolean flag, boolean flag1, 
			boolean flag2, java.lang.Object obj)
	{
		x = s;
		y = s1;
		z = s2;
		xGroup = flag;
		zGroup = flag1;
		b3D = flag2;
		owner = obj;
	}

	/**
	 * The copy is shallow: the strings and the owner object are shared with this instance.
	 */
	public ChartDefine dup()
	{		
		ChartDefine cd = new ChartDefine(x, y, z, xGroup, zGroup, b3D, owner);
		return cd;
	}
	
	public static boolean parse(java.lang.String s, ChartDefine cd)
	{
		if(s == null || s.length() ==0)
			return false;		
		// The limit of -1 keeps trailing empty fields, so an empty y still gives four fields. Too
		// few fields throw, and the catch turns that into false; any fields assigned before the
		// failure stay set. Boolean text other than "true", in any case, reads as false. Example:
		// "true", DELIM, "false", DELIM, "a", DELIM, "b" gives xGroup true, b3D false, x "a", y
		// "b", and z is left alone.
		java.lang.String[] st = s.split(java.util.regex.Pattern.quote(DELIM), -1);		
		try
		{
			cd.xGroup =new Boolean(st[0]).booleanValue();					
			cd.b3D = new Boolean(st[1]).booleanValue();				
			cd.x = st[2].trim();
			cd.y =st[3].trim();			
			if(cd.b3D)
			{
				cd.zGroup = new Boolean(st[4]).booleanValue();				
				cd.z = st[5].trim();
			}
		}		
		catch(java.lang.Exception e)
		{
			return false;			
		}
		return true;		
	}
	
	public java.lang.String toString()
	{		 
		StringBuffer sb = new StringBuffer();		
		sb.append(xGroup).append(DELIM).append(b3D).append(DELIM).append(x == null ? "" : x).append(DELIM).append(y == null ? "" : y);
		if(b3D)		
			sb.append(DELIM).append(zGroup).append(DELIM).append(z == null ? "" : z);
		return sb.toString();
	}
	
	public static ChartDefine parse(java.lang.String s)
	{
		// Returns null both for empty input and for a string parse rejects.
		if(s == null || s.length() ==0)
			return null;
		ChartDefine cd = new ChartDefine();
		return parse(s, cd) ? cd : null;		
	}
	
	public boolean xGroup;
	public boolean zGroup;
	public boolean b3D;
	
	public transient java.lang.Object owner;
	public java.lang.String x;
	public java.lang.String y;
	public java.lang.String z;
	public static java.lang.String DELIM = "\007";
}
