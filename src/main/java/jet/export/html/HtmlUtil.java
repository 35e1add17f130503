/*
 * Stateless static helpers for the HTML exporters. The encoders escape texts and URLs one
 * character at a time, the file helpers copy resources and write encoded images to disk, and the
 * naming helpers derive safe file names and name headers.
 */
package jet.export.html;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;

/**
 * Static helpers of the HTML exporter: encoding of texts and links, file names, colors and
 * the files an export writes beside its pages.
 */
public class HtmlUtil {

	/**
	 * Encodes a text for HTML: &amp;, &lt;, &gt; and &quot;. Null gives "".
	 */
	public static String HTMLEncode(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(text.length() + 16);
		// Each character is mapped on its own, so an existing entity is encoded again; example:
		// a<b & "c" gives a&lt;b &amp; &quot;c&quot;.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Encodes a link URL: characters that may not stand in a URL (space, quotes, angle brackets,
	 * non-ASCII) become %XX escapes of their UTF-8 bytes; the URL's own delimiters stay.
	 */
	public static String encodeURL(String url) throws UnsupportedEncodingException {
		// url must not be null.
		StringBuffer sb = new StringBuffer(url.length() + 16);
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Example: "a b.html" gives "a%20b.html", a tab gives "%09" and "é" gives "%C3%A9";
			// characters such as '/', '?', '#' and '&' stay as they are.
			if (c <= ' ' || c >= 0x7f || c == '"' || c == '<' || c == '>') {
				if (c == ' ') {
					sb.append("%20");
				} else {
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Copies a resource of the class path to a file.
	 */
	public static void copyResource(String resource, String destFile) throws IOException {
		InputStream in = HtmlUtil.class.getClassLoader().getResourceAsStream(resource);
		// An absent resource throws an IOException carrying the resource name.
		if (in == null) {
			throw new IOException(resource);
		}
		OutputStream out = new FileOutputStream(destFile);
		// Both streams are closed in finally, whether the copy succeeds or not.
		try {
			copySrc2Dex(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Writes an image to baseName plus the extension of its type (ImageEngine's JPG, PNG or GIF;
	 * other types are written as PNG).
	 * @return the name of the file written, or null when it cannot be written
	 */
	public static String writeImage(String baseName, Image image, int type) {
		ImageEncoder encoder = new ImageEncoder();
		String filename;
		try {
			byte[] data;
			// The extension follows the type; any type other than JPG or GIF goes to the PNG
			// branch.
			if (type == ImageEngine.IMAGETYPE_JPG) {
				data = encoder.renderImageToJpeg(image);
				filename = baseName + ".jpg";
			} else if (type == ImageEngine.IMAGETYPE_GIF) {
				data = encoder.renderImageToGif(image);
				filename = baseName + ".gif";
			} else {
				data = encoder.renderImageToPNG(image);
				filename = baseName + ".png";
			}
			// When the encoder gives no data, no file is created and null is returned.
			if (data == null) {
				return null;
			}
			OutputStream out = new FileOutputStream(filename);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return null;
		}
		return filename;
	}

	/**
	 * Copies the input stream to the output stream; neither is closed.
	 */
	public static void copySrc2Dex(InputStream in, OutputStream out) throws IOException {
		// Reads in 8 KB blocks until the end of the stream, then flushes out.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		out.flush();
	}

	/**
	 * Replaces the characters a file name cannot hold (path separators, \:*?"<>| and control
	 * characters) with '_'.
	 */
	public static String escapeFileName(String name) {
		if (name == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Example: "a/b:c?" gives "a_b_c_"; null gives null.
			if (c < ' ' || "\\/:*?\"<>|".indexOf(c) != -1) {
				sb.append('_');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The applet tag of a chart drawn by the chart applet of chart.jar, with the chart's
	 * properties as parameters.
	 */
	public static String getAppletChartHtmlCodes(Hashtable props, int x, int y, int width, int height,
			String drillDownReportName, String alt) {
		StringBuffer sb = new StringBuffer(256);
		sb.append("<applet code=\"ChartApplet.class\" archive=\"chart.jar\" style=\"position:absolute;left:")
				.append(x).append("px;top:").append(y).append("px;\" width=\"").append(width)
				.append("\" height=\"").append(height).append("\"");
		if (alt != null && alt.length() > 0) {
			sb.append(" alt=\"").append(HTMLEncode(alt)).append("\"");
		}
		sb.append(">");
		if (props != null) {
			// Parameters come in the Hashtable's enumeration order, which is not fixed; keys and
			// values are HTML-encoded.
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				sb.append("<param name=\"").append(HTMLEncode(key.toString())).append("\" value=\"")
						.append(HTMLEncode(String.valueOf(props.get(key)))).append("\" />");
			}
		}
		// The drill-down report name, if given, is added as the last parameter.
		if (drillDownReportName != null) {
			sb.append("<param name=\"DrillDownReport\" value=\"").append(HTMLEncode(drillDownReportName))
					.append("\" />");
		}
		sb.append("</applet>");
		return sb.toString();
	}

	/**
	 * The color as "rrggbb"; null for null.
	 */
	public static String getColorString(Color color) {
		if (color == null) {
			return null;
		}
		// The alpha byte is dropped and the hex is padded to six digits; example: pure blue gives
		// "ff", padded to "0000ff".
		String s = Integer.toHexString(color.getRGB() & 0xffffff);
		while (s.length() < 6) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * The CSS background of the color; "" for null.
	 */
	public static String getHtmlBgColorTags(Color color) {
		if (color == null) {
			return "";
		}
		return "background-color:#" + getColorString(color) + ";";
	}

	/**
	 * The name of the file without its directory.
	 */
	public static String getFilename(String path) {
		return new File(path).getName();
	}

	/**
	 * The font name without the leading '*' that marks TrueType faces.
	 */
	public static String getFontName(String name) {
		// Only one leading '*' is removed; null is returned as null.
		if (name != null && name.startsWith("*")) {
			return name.substring(1);
		}
		return name;
	}

	/**
	 * The file's name without its extension, the header of every file of an export.
	 */
	public static String getHtmlFileNameHeader(File file) {
		String name = file.getName();
		int pos = name.lastIndexOf('.');
		// pos > 0 keeps whole a name whose only dot comes first; example: "report.html" gives
		// "report", "a.b.html" gives "a.b", and ".css" stays ".css".
		if (pos > 0) {
			name = name.substring(0, pos);
		}
		return name;
	}
}
