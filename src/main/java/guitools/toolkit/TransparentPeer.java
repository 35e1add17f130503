/*
 * TComponent and TContainer both answer with their stored eraser flag.
 */
package guitools.toolkit;

/**
 * A component that erases (fills with its background) before painting, or lets what is under it
 * show through.
 */
public interface TransparentPeer {

	public boolean hasEraser();
}
