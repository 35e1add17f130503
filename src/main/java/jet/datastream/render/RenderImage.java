/*
 * Loads a field's picture in updateRender, works out the size it is drawn at in
 * calculateCoordinate from the content box, "ScalingMode" and "MaxScalingRatio", and hands the
 * drawing to the image engine. The picture, its draw size and its type are read through the
 * getters below.
 */
package jet.datastream.render;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.export.util.CCUtil;
import jet.export.util.ImageTool;

/**
 * Renders a field's value as a picture: the bytes of a binary value, or the file or URL its text
 * names. The picture is scaled by "ScalingMode" and "MaxScalingRatio" into the content box and
 * drawn aligned and rotated there by the image engine.
 */
public class RenderImage extends Render {

	protected Image image;
	protected Dimension drawSize;
	protected ImageTool imageTool = new ImageTool();
	private int scalingMode;
	private float maxScalingRatio;

	public void updateRender(DSField field) {
		scalingMode = RenderUtil.getIntPropertyByName(field, "ScalingMode");
		maxScalingRatio = CCUtil.getFloatPropertyByName(field, "MaxScalingRatio");
		// The picture is loaded again on every update, so a changed value shows a new picture.
		image = loadImage(field);
	}

	/**
	 * The field's picture; null when it has none or it cannot be read.
	 */
	static Image loadImage(DSField field) {
		try {
			// A binary database value is decoded directly, and its text is never read as a name.
			if (field instanceof DSDBField) {
				DbValue value = ((DSDBField) field).getValue();
				if (value instanceof DbBinary) {
					byte[] bytes = ((DbBinary) value).get();
					// Empty bytes give no picture, and so do bytes ImageIO has no reader for.
					return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
				}
			}
			String name = field.toString();
			if (name == null || name.trim().length() == 0)
				return null;
			// A text naming an existing file is read from disk; any other text is tried as a URL,
			// and a malformed one throws and is caught below.
			File f = new File(name.trim());
			if (f.exists())
				return ImageIO.read(f);
			return ImageIO.read(new URL(name.trim()));
		} catch (Exception e) {
			// Every failure, including a bad URL or a failed read, is logged and gives no picture
			// instead of stopping the report.
			logger.error("The image of a field can not be read: " + e);
			return null;
		}
	}

	protected void calculateCoordinate(Box b) {
		// The base placement runs first, so width and height are the content box the scaling fits
		// into.
		super.calculateCoordinate(b);
		if (image != null) {
			Dimension original = new Dimension(image.getWidth(null), image.getHeight(null));
			drawSize = imageTool.getScaledSize(original, scalingMode, maxScalingRatio, width, height,
					imageTool.getResolutionRatio(resolution));
		} else {
			// Without a picture the draw size is 0 by 0 rather than null, so getdrawSize never
			// returns null after placement.
			drawSize = new Dimension(0, 0);
		}
	}

	/**
	 * The picture itself, not a drawing of the render.
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * The size the picture is drawn at, in units.
	 */
	public Dimension getdrawSize() {
		return drawSize;
	}

	/**
	 * The image engine's type code of the picture, -1 without one.
	 */
	public int getImageType() {
		return image == null ? -1 : imageTool.getImageType(image);
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int entryWidth, int entryHeight) {
		// The image engine draws the picture; the position and size given here are not used.
		if (image != null)
			imageEngine.drawImage(imageObserver);
	}
}
