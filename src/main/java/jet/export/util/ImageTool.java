/*
 * Sizes, aligns, rotates and converts AWT images for export rendering. getScaledSize and
 * getClipScaleRect turn a pixel size into units through Unit and pass it to getScalingSize, which
 * picks a size by scaling mode. alignment then places a box of that size inside a destination
 * rectangle, and transAlignment maps a pair of codes to one ALIGN constant. The drawing methods
 * draw onto a caller's Graphics2D with nearest-neighbour interpolation and then call
 * ExportUtil.waitImage. The conversion methods build buffers through creatBufferedImage and copy
 * pixels with PixelGrabber; the class keeps no state between calls.
 */
package jet.export.util;

import com.jinfonet.image.encoder.ImageFrame;
import com.jinfonet.image.encoder.ImageFrameGrabber;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.util.Vector;

public class ImageTool {
	/**
	 * Scaling modes read by getScalingSize. FITIMAGE is turned into FITWIDTH or FITHEIGHT, and a
	 * value outside these six keeps the image size, as ACTUALSIZE does.
	 */
	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
	public static final int SCALINGMODE_CUSTOMSIZE = 4;
	public static final int SCALINGMODE_ORIGINALSIZE = 5;

	/**
	 * Alignment codes for alignment(). The prefix sets the horizontal place and the suffix the
	 * vertical one; JUSTIFY leaves x unchanged, so it stays at the left edge.
	 */
	public static final int ALIGN_LEFTTOP = 1;
	public static final int ALIGN_CENTERTOP = 2;
	public static final int ALIGN_RIGHTTOP = 3;
	public static final int ALIGN_LEFTCENTER = 4;
	public static final int ALIGN_CENTERCENTER = 5;
	public static final int ALIGN_RIGHTCENTER = 6;
	public static final int ALIGN_LEFTBOTTOM = 7;
	public static final int ALIGN_CENTERBOTTOM = 8;
	public static final int ALIGN_RIGHTBOTTOM = 9;
	public static final int ALIGN_JUSTIFYTOP = 10;
	public static final int ALIGN_JUSTIFYCENTER = 11;
	public static final int ALIGN_JUSTIFYBOTTOM = 12;

	public ImageTool() {
	}

	/**
	 * Draws srcImg at location, stretched to realSize. With a zero angle, rClipSize narrows the
	 * current clip; with a rotation, it replaces the clip instead. The clip is restored on every
	 * path that changes it, but the interpolation hint stays set on g2. location and realSize must
	 * be non-null, and rotateCenter must be non-null whenever the angle is not zero.
	 */
	public void drawImage(Graphics2D g2, Image srcImg, Rectangle rClipSize, Point rotateCenter, Point location, Dimension realSize, ImageObserver ob, double rotateAngle) {
		if (rotateAngle == 0) {
			if (rClipSize != null) {
				// Saving the clip first lets the narrowing done by clipRect be undone once the
				// image is drawn.
				Shape clip = g2.getClip();
				g2.clipRect(rClipSize.x, rClipSize.y, rClipSize.width, rClipSize.height);
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				g2.drawImage(srcImg, location.x, location.y, realSize.width, realSize.height, ob);
				g2.setClip(clip);
			}
			else {
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				g2.drawImage(srcImg, location.x, location.y, realSize.width, realSize.height, ob);
			}
			ExportUtil.waitImage(srcImg);
		}
		else {
			Shape clip = g2.getClip();
			if (rClipSize != null) {
				g2.setClip(rClipSize.x, rClipSize.y, rClipSize.width, rClipSize.height);
			}
			double angle = Math.toRadians(rotateAngle);
			// The rotation is applied to the graphics about rotateCenter, and the rotate by -angle
			// below turns it back so later drawing on g2 is unrotated.
			g2.rotate(angle, rotateCenter.x, rotateCenter.y);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g2.drawImage(srcImg, location.x, location.y, realSize.width, realSize.height, ob);
			g2.rotate(-angle, rotateCenter.x, rotateCenter.y);
			g2.setClip(clip);
			ExportUtil.waitImage(srcImg);

		}
	}

	/**
	 * Returns null for a zero or negative size, and the image itself when the size already matches
	 * and the angle is zero. Otherwise the image is scaled with SCALE_SMOOTH and converted with
	 * alpha false, which keeps whatever alpha the scaled image has. The other parameters play no
	 * part, so a non-zero angle only forces a rescale.
	 */
	public BufferedImage scaleImage(BufferedImage image, Dimension scaledSize, float resolutionRatio, double rotateAngle, boolean drawBackground, ImageObserver observer) {
		if (scaledSize.width <= 0 || scaledSize.height <= 0) return null;
		if (scaledSize.width == image.getWidth(null) && scaledSize.height == image.getHeight(null) && rotateAngle == 0) {
			return image;
		}
		image = image2BufferedImage(image.getScaledInstance(scaledSize.width, scaledSize.height, Image.SCALE_SMOOTH), false);
		return image;
	}

	/**
	 * Image overload. It sizes the same way but draws a fresh copy into a new buffer.
	 * drawBackground true gives a translucent buffer. drawBackground false gives an opaque buffer
	 * filled white first, so transparent areas come out white.
	 */
	public Image scaleImage(Image image, Dimension scaledSize, float resolutionRatio, double rotateAngle, boolean drawBackground, ImageObserver observer) {
		if (scaledSize.width <= 0 || scaledSize.height <= 0) return null;
		if (scaledSize.width == image.getWidth(null) && scaledSize.height == image.getHeight(null) && rotateAngle == 0) {
			return image;
		}
		// Builds a separate Image from the source's producer and waits on it before the draw; this
		// copy is the one flushed afterward, not the caller's image.
		Image rotateBufferedImg = Toolkit.getDefaultToolkit().createImage(image.getSource());
		ExportUtil.waitImage(rotateBufferedImg);
		boolean alpha = drawBackground;
		BufferedImage scaledBufferedImg = creatBufferedImage(alpha, scaledSize.width, scaledSize.height);
		ExportUtil.waitImage(rotateBufferedImg);
		ExportUtil.waitImage(scaledBufferedImg);
		if (scaledBufferedImg == null) {
			return null;
		}
		Graphics2D g2 = (Graphics2D) scaledBufferedImg.getGraphics();
		if (!drawBackground) {
			g2.setColor(Color.white);
			g2.fillRect(0, 0, scaledSize.width, scaledSize.height);
		}
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.drawImage(rotateBufferedImg, 0, 0, scaledSize.width, scaledSize.height, observer);
		g2.dispose();
		rotateBufferedImg.flush();
		return scaledBufferedImg;
	}



	/**
	 * Rotates g2 by rotateAngle degrees about point: it moves point to the origin, rotates, moves
	 * back, then draws the image unscaled at drawPoint. Unlike drawImage, neither the transform
	 * nor the clip from clippedRect is restored, so later drawing on g2 stays rotated and clipped.
	 */
	public void rotate(Graphics2D g2, Image image, Rectangle clippedRect, double rotateAngle, Point point, Point drawPoint, ImageObserver observer) {
		if (clippedRect != null) {
			g2.setClip(clippedRect.x, clippedRect.y, clippedRect.width, clippedRect.height);
		}
		double angle = Math.toRadians(rotateAngle);
		g2.translate(point.x, point.y);
		g2.rotate(angle);
		g2.translate(-point.x, -point.y);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.drawImage(image, drawPoint.x, drawPoint.y, observer);
		ExportUtil.waitImage(image);
	}

	/**
	 * Draws a full color <code>Image</code> onto an index color image whose
	 * color at index 255 is transparent and is used as the background color.
	 * The resulting image is not kept.
	 * @param image The source <code>Image</code>.
	 */
	public void transformImage(Image image) {
		// Copies the default palette of a TYPE_BYTE_INDEXED image, so the new model below can
		// reuse it with index 0xFF marked transparent.
		IndexColorModel orignalModel = (IndexColorModel) new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_INDEXED).getColorModel();
		int mapSize = orignalModel.getMapSize();
		byte reds[] = new byte[mapSize];
		byte greens[] = new byte[mapSize];
		byte blues[] = new byte[mapSize];
		orignalModel.getReds(reds);
		orignalModel.getGreens(greens);
		orignalModel.getBlues(blues);
		IndexColorModel indexModel = new IndexColorModel(orignalModel.getPixelSize(), mapSize, reds, greens, blues, 0xFF);
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		BufferedImage targetBufferedImg = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, indexModel);
		// The transparent palette entry is used as the drawImage background, so pixels the source
		// leaves transparent take that index.
		Color tc = new Color(indexModel.getRGB(0xFF), false);
		Graphics2D g2 = targetBufferedImg.createGraphics();
		g2.drawImage(image, 0, 0, tc, null);
		g2.dispose();
	}

	/**
	 * Draws the image unscaled at drawPoint. clippedRect narrows the current clip with clipRect
	 * and is not undone here.
	 */
	public void draw(Graphics2D g2, Image image, Rectangle clippedRect, Point drawPoint, ImageObserver observer) {
		if (clippedRect != null) {
			g2.clipRect(clippedRect.x, clippedRect.y, clippedRect.width, clippedRect.height);
		}
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.drawImage(image, drawPoint.x, drawPoint.y, observer);
		ExportUtil.waitImage(image);
	}

	/**
	 * Returns null for a non-positive width or height. Otherwise it asks the default screen
	 * configuration for a compatible image, TRANSLUCENT when alpha is true and OPAQUE otherwise. A
	 * HeadlessException is swallowed, and a TYPE_INT_ARGB or TYPE_INT_RGB image is built instead.
	 */
	public BufferedImage creatBufferedImage(boolean alpha, int width, int height) {
		if (width <= 0 || height <= 0) {
			return null;
		}
		BufferedImage image = null;
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		try {
			int type = Transparency.OPAQUE;
			if (alpha) {
				type = Transparency.TRANSLUCENT;
			}
			GraphicsDevice device = env.getDefaultScreenDevice();
			GraphicsConfiguration gc = device.getDefaultConfiguration();
			image = gc.createCompatibleImage(width, height, type);
		}
		catch (HeadlessException ex) {
		}
		if (image == null) {
			int type = BufferedImage.TYPE_INT_RGB;
			if (alpha) {
				type = BufferedImage.TYPE_INT_ARGB;
			}
			image = new BufferedImage(width, height, type);
		}
		return image;
	}

	/**
	 * Multiplies oldRealSize by zoom in place, so the caller's Dimension changes. It then converts
	 * the size to units at 96 * zoom dpi and fits it with getScalingSize. Example: 100x50 at zoom
	 * 2 becomes 200x100, converted at 192 dpi.
	 */
	public Dimension getScaledSize(Dimension oldRealSize, int scaleMode, float realScale, int regionWidth, int regionHeight,
			float zoom) {
		if (zoom != 1 && zoom > 0) {
			oldRealSize.width = (int) (oldRealSize.width * zoom);
			oldRealSize.height = (int) (oldRealSize.height * zoom);
		}
		int resolution = (int) (96 * zoom);
		Dimension scaledSize = getScalingSize(regionWidth, regionHeight,
				Unit.convertPixelToUnit(oldRealSize.width, resolution),
				Unit.convertPixelToUnit(oldRealSize.height, resolution), scaleMode, realScale);
		return scaledSize;
	}

	/**
	 * Ratio of a resolution to 96 dpi: 192 gives 2.0 and 72 gives 0.75.
	 */
	public float getResolutionRatio(int resolution) {
		return ((float) resolution) / 96;
	}

	/**
	 * Shifts destRect so a box of realSize sits at the chosen place inside it, then shrinks
	 * destRect to realSize; the passed rectangle itself is changed and returned. Example: destRect
	 * 0,0,200x100 with a 50x20 image and ALIGN_CENTERCENTER becomes 75,40,50x20. An image larger
	 * than destRect gives negative offsets.
	 */
	public Rectangle alignment(Rectangle destRect, Dimension realSize, int alignment) {
		switch (alignment) {
			case ALIGN_LEFTCENTER:
			case ALIGN_CENTERCENTER:
			case ALIGN_RIGHTCENTER:
			case ALIGN_JUSTIFYCENTER:
				destRect.y += (destRect.height - realSize.height) / 2;
				break;
			case ALIGN_LEFTBOTTOM:
			case ALIGN_CENTERBOTTOM:
			case ALIGN_RIGHTBOTTOM:
			case ALIGN_JUSTIFYBOTTOM:
				destRect.y += destRect.height - realSize.height;
				break;
			default:
				break;
		}
		switch (alignment) {
			case ALIGN_CENTERTOP:
			case ALIGN_CENTERCENTER:
			case ALIGN_CENTERBOTTOM:
				destRect.x += (destRect.width - realSize.width) / 2;
				break;
			case ALIGN_RIGHTTOP:
			case ALIGN_RIGHTCENTER:
			case ALIGN_RIGHTBOTTOM:
				destRect.x += destRect.width - realSize.width;
				break;
			default:
				break;
		}
		destRect.width = realSize.width;
		destRect.height = realSize.height;
		return destRect;
	}

	/**
	 * Traslates the image alignment.
	 * @param srcHAlignment the src horizontal alignment.
	 * @param srcVAlignment the src vertical alignment.
	 * @return the image alignment.
	 */
	public int transAlignment(int srcHAlignment, int srcVAlignment) {
		// The first argument picks the row (0 center, 1 top, 2 bottom) and the second picks the
		// column (0 left, 2 center, 1 right, 3 justify). Any other pair gives ALIGN_CENTERCENTER.
		// Example: (2, 1) gives ALIGN_RIGHTBOTTOM.
		int dstAlignment = ALIGN_CENTERCENTER;
		switch (srcHAlignment) {
			case 0:
				if (srcVAlignment == 0) {
					dstAlignment = ALIGN_LEFTCENTER;
				}
				else if (srcVAlignment == 2) {
					dstAlignment = ALIGN_CENTERCENTER;
				}
				else if (srcVAlignment == 1) {
					dstAlignment = ALIGN_RIGHTCENTER;
				}
				else if (srcVAlignment == 3) {
					dstAlignment = ALIGN_JUSTIFYCENTER;
				}
				break;

			case 1:
				if (srcVAlignment == 0) {
					dstAlignment = ALIGN_LEFTTOP;
				}
				else if (srcVAlignment == 2) {
					dstAlignment = ALIGN_CENTERTOP;
				}
				else if (srcVAlignment == 1) {
					dstAlignment = ALIGN_RIGHTTOP;
				}
				else if (srcVAlignment == 3) {
					dstAlignment = ALIGN_JUSTIFYTOP;
				}
				break;

			case 2:
				if (srcVAlignment == 0) {
					dstAlignment = ALIGN_LEFTBOTTOM;
				}
				else if (srcVAlignment == 2) {
					dstAlignment = ALIGN_CENTERBOTTOM;
				}
				else if (srcVAlignment == 1) {
					dstAlignment = ALIGN_RIGHTBOTTOM;
				}
				else if (srcVAlignment == 3) {
					dstAlignment = ALIGN_JUSTIFYBOTTOM;
				}
				break;

			default:
				break;
		}
		return dstAlignment;
	}

	/**
	 * Returns null for a null image. The resolution passed to convertPixelToUnit is resolution
	 * divided by resolution/96, which comes to 96 up to float rounding. The scaled size is then
	 * capped by the available size and by the clip. Example: scaled 300x200, aW 250, aH 400, clip
	 * 200 and -1 give 200x200.
	 */
	public Dimension getClipScaleRect(int aW, int aH, int clipWidth, int clipHeight, Image image, int scaleMode, float realScale) {
		if (image == null) {
			return null;
		}
		int resolution = Unit.getResolution();
		float resolutionRatio = getResolutionRatio(resolution);
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		Dimension scaledSize = getScalingSize(aW, aH, Unit.convertPixelToUnit(imageWidth, (int)(resolution / resolutionRatio)),
				Unit.convertPixelToUnit(imageHeight, (int)(resolution / resolutionRatio)), scaleMode, realScale);
		int scaledImageWidth = scaledSize.width;
		int scaledImageHeight = scaledSize.height;
		int newImageWidth = scaledImageWidth;
		int newImageHeight = scaledImageHeight;
		if (newImageWidth > aW) {
			newImageWidth = aW;
		}
		// a clip size of -1 means no clipping
		if (newImageWidth > clipWidth && clipWidth != -1) {
			newImageWidth = clipWidth;
		}
		if (newImageHeight > aH) {
			newImageHeight = aH;
		}
		if (newImageHeight > clipHeight && clipHeight != -1) {
			newImageHeight = clipHeight;
		}

		Dimension clipScaleRect = new Dimension(newImageWidth, newImageHeight);
		return clipScaleRect;

	}

	/**
	 * Background and image sizes must be in the same units. A zero background side returns the
	 * background size at once. ORIGINALSIZE returns the image size and CUSTOMSIZE the background
	 * size. FITIMAGE chooses FITWIDTH when the image is proportionally as wide as the background
	 * or wider, and FITHEIGHT otherwise.
	 */
	public Dimension getScalingSize(int backGroundWidth, int backGroundHeight,
			int imageWidth, int imageHeight, int scalingMode,float scaleRatio) {
		if (backGroundWidth == 0 || backGroundHeight == 0)
			return new Dimension(backGroundWidth, backGroundHeight);
		if (scalingMode == SCALINGMODE_ORIGINALSIZE) {
			return new Dimension(imageWidth, imageHeight);
		}
		if (scalingMode == SCALINGMODE_CUSTOMSIZE) {
			return new Dimension(backGroundWidth, backGroundHeight);
		}
		// This is float division, so a zero imageHeight yields infinity or NaN rather than an
		// exception.
		float ratio = (float) imageWidth / imageHeight;
		if (scalingMode == SCALINGMODE_FITIMAGE) {
			float backRatio = (float) backGroundWidth / backGroundHeight;
			if (ratio >= backRatio) {
				scalingMode = SCALINGMODE_FITWIDTH;
			}
			else {
				scalingMode = SCALINGMODE_FITHEIGHT;
			}
		}
		switch (scalingMode) {
			case SCALINGMODE_ACTUALSIZE: {
				backGroundWidth = imageWidth;
				backGroundHeight = imageHeight;
			}
				break;
			// Scales to the background height, with a positive scaleRatio as the upper bound on
			// the scale. Example: image 100x50 in 400x100 gives scale 2 and size 200x100. With
			// scaleRatio 1.5, the size becomes 150x75.
			case SCALINGMODE_FITHEIGHT: {
				float scale = (float) backGroundHeight / imageHeight;
				if (scaleRatio > 0 && scale > scaleRatio) {
					scale = scaleRatio;
					backGroundHeight = (int)(imageHeight * scale);
				}
				backGroundWidth = (int) (imageHeight * ratio * scale);
			}
				break;
			// Mirrors FITHEIGHT on the width. The height comes from imageWidth / ratio, so the
			// image's proportions are kept.
			case SCALINGMODE_FITWIDTH: {
				float scale = (float) backGroundWidth / imageWidth;
				if (scaleRatio > 0 && scale > scaleRatio) {
					scale = scaleRatio ;
					backGroundWidth = (int)(imageWidth * scale);
				}
				backGroundHeight = (int) (imageWidth / ratio * scale);
			}
				break;
			default: {
				backGroundWidth = imageWidth;
				backGroundHeight = imageHeight;
			}
		}
		return new Dimension(backGroundWidth, backGroundHeight);
	}

	/**
	 * A BufferedImage answers from its own color model. Any other image is sampled by grabbing one
	 * pixel, and the answer is false when PixelGrabber reports no color model.
	 */
	public boolean hasAlpha(Image image) {
		if (image instanceof BufferedImage) {
			return ((BufferedImage) image).getColorModel().hasAlpha();
		}
		PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			pixelgrabber.grabPixels();
		}
		catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		ColorModel colormodel = pixelgrabber.getColorModel();
		if (colormodel == null) {
			return false;
		}
		return colormodel.hasAlpha();
	}

	/**
	 * Gets the image type: -1 for a null image, 4 for a transparent image, 0 otherwise.
	 * An image with alpha is transparent. An image whose frames cannot be grabbed is not.
	 * An image with exactly one frame whose bit depth is greater than 8 is not transparent;
	 * every other image is.
	 * @param image the source image.
	 * @return the image type.
	 */
	public int getImageType(Image image) {
		if (image == null) {
			return -1;
		}
		Vector frames = new Vector();
		// Alpha is checked before any frames are grabbed, so an image with alpha returns 4 without
		// a frame grab.
		if (hasAlpha(image)) {
			return 4;
		}
		ImageFrameGrabber frameGrabber = new ImageFrameGrabber();
		if (!frameGrabber.startGrab(image, frames)) {
			return 0;
		}
		int maxBit = 0;
		for (int i = 0; i < frames.size(); i++) {
			ImageFrame frame = (ImageFrame) frames.elementAt(i);
			maxBit = Math.max(frame.model.getPixelSize(), maxBit);
		}
		if (maxBit <= 8 || frames.size() > 1) {
			return 4;
		}
		return 0;
	}

	/**
	 * With alpha false, or an image without alpha, a BufferedImage comes back as is. Other images
	 * are copied into a new buffer that keeps their alpha. With alpha true and an image with
	 * alpha, a BufferedImage is drawn onto white in a TYPE_INT_RGB image and then flushed. Any
	 * other image is copied into an opaque buffer, which drops the alpha.
	 */
	public BufferedImage image2BufferedImage(Image transImg, boolean alpha) {
		if (!alpha || !hasAlpha(transImg)) {
			if (transImg instanceof BufferedImage) {
				return (BufferedImage) transImg;
			}
			ExportUtil.waitImage(transImg);
			BufferedImage image = creatBufferedImage(hasAlpha(transImg), transImg.getWidth(null), transImg.getHeight(null));
			drawImageWithPixelGrabber(transImg, image);
			return image;
		}
		if (alpha && transImg instanceof BufferedImage) {
			BufferedImage image = new BufferedImage(transImg.getWidth(null), transImg.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = image.createGraphics();
			ExportUtil.waitImage(transImg);
			g2.setColor(Color.white);
			g2.fillRect(0, 0, transImg.getWidth(null), transImg.getHeight(null));
			g2.drawImage(transImg, 0, 0, null);
			transImg.flush();
			g2.dispose();
			return image;
		}
		BufferedImage image = creatBufferedImage(hasAlpha(transImg) & !alpha, transImg.getWidth(null), transImg.getHeight(null));
		drawImageWithPixelGrabber(transImg, image);
		return image;
	}

	/**
	 * Grabs every pixel of sourImg as default RGB ints and writes them into destImg from its
	 * top-left corner, so destImg must be at least as large. On interruption the trace is printed
	 * and any pixels not yet grabbed stay zero.
	 */
	public void drawImageWithPixelGrabber(Image sourImg, BufferedImage destImg) {
		int width = sourImg.getWidth(null);
		int height = sourImg.getHeight(null);
		int[] pixels = new int[width * height];
		PixelGrabber grabber = new PixelGrabber(sourImg, 0, 0, width, height, pixels, 0, width);
		try {
			grabber.grabPixels();
		}
		catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		destImg.setRGB(0, 0, width, height, pixels, 0, width);
	}

	/**
	 * Copies the image from a fresh copy of its producer onto an opaque buffer filled white, so
	 * transparent areas turn white.
	 */
	public BufferedImage getBufferedImage(Image source) {
		BufferedImage mySourceImage = creatBufferedImage(false, source.getWidth(null), source.getHeight(null));
		Graphics2D g2 = mySourceImage.createGraphics();
		Image cImg = Toolkit.getDefaultToolkit().createImage(source.getSource());
		ExportUtil.waitImage(cImg);
		ExportUtil.waitImage(mySourceImage);
		g2.setColor(Color.white);
		g2.fillRect(0, 0, cImg.getWidth(null), cImg.getHeight(null));
		g2.drawImage(cImg, 0, 0, null);
		cImg.flush();
		return mySourceImage;
	}
}
