/*
 * Clone support for shape results: clone fills a fresh DSShape with every field of this visible
 * result.
 */
package jet.datastream;

/**
 * A shape: arc (18), oval (19), round box (20), line (22) or box (23). Its pen, fill and corner
 * come from the template's properties; exporters and viewers draw it from them.
 */
public class DSShape extends JRVisiableResult
{
	public Object clone()
	{
		return dup(new DSShape());
	}
}
