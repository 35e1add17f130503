/*
 * Holds one hit of a text search: the page number, the result object holding the text and the
 * offset of the text. All three are set in the constructor and have no setters.
 */
package jet.datastream;

/**
 * Where a find in the result found the text: the page (counted from 1), the object holding it
 * and the offset of the text in the object's text.
 */
public class FindResult
{
	protected int pageIndex;
	protected JRObjectResult object;
	protected int offset;

	public FindResult(int pageIndex, JRObjectResult object, int offset)
	{
		this.pageIndex = pageIndex;
		this.object = object;
		this.offset = offset;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public JRObjectResult getObject()
	{
		return object;
	}

	public int getOffset()
	{
		return offset;
	}
}
