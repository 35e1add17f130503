/*
 * Loads an image from a file or a URL given as text and remembers where it came from, so
 * toUnitString returns text that set can load again. path and url record the source. A failed or
 * empty load clears both and leaves the resource id untouched.
 */
package jet.controls;

import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import com.jinfonet.util.JRLog;

/**
 * An image property. Its value is the image; the string form is the path the image was loaded
 * from. URL and resource id tell where the image came from when it was not a file.
 */
public class JetImgProperty extends JetProperty {

	private String path;
	private String url;
	private String resourceID;

	public JetImgProperty() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	/**
	 * Loads the image named by s: a file (relative names against the path's folder), else a URL.
	 * An empty name clears the image; one that cannot be read leaves no image and is logged.
	 */
	public void set(String s) {
		Image img = null;
		if (s != null && s.trim().length() > 0) {
			s = s.trim();
			try {
				File f = new File(s);
				// A relative name is tried beside the last loaded file: with path /r/a.png and the
				// name "b.png", the file is /r/b.png.
				if (!f.isAbsolute() && path != null && new File(path).getParentFile() != null)
					f = new File(new File(path).getParentFile(), s);
				if (f.exists()) {
					img = ImageIO.read(f);
					path = f.getPath();
					url = null;
				} else {
					// A name that is not an existing file is taken as a URL; a malformed one
					// throws, and the exception is caught below.
					img = ImageIO.read(new URL(s));
					url = s;
				}
			} catch (Exception e) {
				// Any failure, including a malformed URL or an unreadable file, is only logged,
				// and img stays null.
				JRLog.trace(6, 6200000, e);
			}
		}
		// Both sources are cleared so toUnitString gives null after a failed or empty load.
		if (img == null) {
			path = null;
			url = null;
		}
		setObject(img);
	}

	public String toUnitString() {
		// A URL source wins over path, because a load from a URL leaves the older path in place.
		return url != null ? url : path;
	}
}
