/*
 * Clone support for text object containers: clone returns a DSTextObj filled by dup.
 */
package jet.datastream;

/**
 * A text object: a container whose fields are laid out as part of one text.
 */
public class DSTextObj extends DSContainer
{
	public Object clone()
	{
		return dup(new DSTextObj());
	}
}
