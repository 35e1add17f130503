/*
 * A JetVector of image names that also carries the resource path the names are relative to.
 */
package jet.controls;

/**
 * A list of image names; the names are relative to the resource path.
 */
public class JetImgVector extends JetVector {

	private String resourcePath;

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
}
