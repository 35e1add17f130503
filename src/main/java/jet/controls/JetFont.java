/*
 * A string property whose value is a font face name; it only adds constructors.
 */
package jet.controls;

/**
 * A font face property; its value is the face name.
 */
public class JetFont extends JetString {

	public JetFont() {
	}

	public JetFont(String key, String face) {
		super(key, face);
	}
}
