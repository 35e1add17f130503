/*
 * Clone support for text box containers: clone returns a DSTextBox filled by dup.
 */
package jet.datastream;

/**
 * A text box: a container of paragraphs.
 */
public class DSTextBox extends DSContainer
{
	public Object clone()
	{
		return dup(new DSTextBox());
	}
}
