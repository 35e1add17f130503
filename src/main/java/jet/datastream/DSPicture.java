/*
 * Adds nothing but a clone that returns a new DSPicture filled through dup.
 */
package jet.datastream;

/**
 * A picture (128) or a media field (129). The image is the template's "PictureName" property; a
 * media field reads its bytes from the record cell named by "ColumnName".
 */
public class DSPicture extends JRVisiableResult
{
	public Object clone()
	{
		return dup(new DSPicture());
	}
}
