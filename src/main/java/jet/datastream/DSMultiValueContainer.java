/*
 * Adds to a container a render that is built from the container on first use and then reused.
 */
package jet.datastream;

import jet.datastream.render.Render;
import jet.datastream.render.RenderCreator;

/**
 * A container of the values of one multi-valued field, drawn as a whole by its render (a list,
 * drop-down list, check boxes ...).
 */
public class DSMultiValueContainer extends DSContainer
{
	protected transient Render render;

	public Render getRender()
	{
		if(render == null)
			render = RenderCreator.createRender(this);
		return render;
	}

	public Object clone()
	{
		return dup(new DSMultiValueContainer());
	}
}
