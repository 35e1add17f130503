/*
 * Holds the target file's URI unchanged, under javax.print's Destination category, which sends
 * output to a file.
 */
package jet.bean;

import java.net.URI;

/**
 * Prints to a file instead of the printer (Destination).
 */
public class CustomToFile extends CustomMedia {
	private URI fileURI;

	public CustomToFile(URI fileURI) {
		this.fileURI = fileURI;
	}

	public String getAttributeCategory() {
		return "Destination";
	}

	public URI getFileURI() {
		return fileURI;
	}
}
