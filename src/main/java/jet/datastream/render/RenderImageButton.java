/*
 * Shows the picture of the "PictureName" property at its own size, cut to the content box, and
 * hands the drawing to the image engine.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.datastream.DSField;
import jet.export.util.CCUtil;
import jet.export.util.ImageTool;

/**
 * Renders an image button: the picture of the "PictureName" property at its own size, placed by
 * the field's alignment.
 */
public class RenderImageButton extends Render {

	private Image image;
	private Dimension drawSize = new Dimension(0, 0);
	private ImageTool imageTool = new ImageTool();

	public void updateRender(DSField field) {
		image = CCUtil.getImagePropertyByName(field, "PictureName");
	}

	protected void calculateCoordinate(Box b) {
		if (image != null) {
			// The picture's pixel size is turned into units, then width and height are capped by
			// the box, so a large picture never makes the render bigger than the field.
			drawSize = new Dimension(Unit.convertPixelToUnit(image.getWidth(null), resolution),
					Unit.convertPixelToUnit(image.getHeight(null), resolution));
			width = Math.min(drawSize.width, b.width);
			height = Math.min(drawSize.height, b.height);
		}
		// Placement runs after width and height are set, so alignment places the picture's size;
		// without a picture they are left as they were.
		super.calculateCoordinate(b);
	}

	public Image getImage() {
		return image;
	}

	public Dimension getdrawSize() {
		return drawSize;
	}

	public int getImageType() {
		return image == null ? -1 : imageTool.getImageType(image);
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int entryWidth, int entryHeight) {
		if (image != null)
			imageEngine.drawImage(imageObserver);
	}
}
