/*
 * Encodes AWT images into byte arrays as JPEG, PNG or GIF. encoderImage picks the format: a
 * quality between 0 and 1 gives JPEG at that quality. Any other value gives JPEG at the encoder's
 * default quality for opaque images, and PNG for images with alpha. The JPEG path converts to a
 * BufferedImage through ImageTool and then tries three encoders in turn. ImageIO goes first, the
 * Sun codec runs when ImageIO yields no bytes, and JpegEncoder runs when any step throws.
 */
package jet.export.util;

import com.jinfonet.image.encoder.ImageFrameGrabber;
import com.jinfonet.image.encoder.gif.GIFEncoder;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import jet.util.JpegEncoder;

/**
 * 图片字节数组编码类：JPEG、GIF、PNG编码。
 */

public class ImageEncoder {

	/** 压缩失败 */
	public static final int ENCODE_ERR = -1;
	/** GIF编码 */
	public static final int ENCODE_GIF = 1;
	/** JPEG编码 */
	public static final int ENCODE_JPEG = 2;
	/** 压缩成功但有丢帧 */
	public static final int ENCODE_LOSTFRAMES = 4;
	/** 默认质量 */
	public static final float DEFAULTQUALITY = 0.75F;

	/**
	 * @param quality 压缩比例
	 */
	public byte[] encoderImage(Image inImage, float quality) throws IOException{
		byte[] imageBytes = null;

		float flQuality = 0;
		
		// For example, 0.5 gives JPEG at 0.5, while -1 or 2 leads to the alpha check; PNG keeps
		// transparency, which JPEG cannot hold.
		if (0 <= quality && quality <= 1) {// 合法比例
			flQuality = quality;

			imageBytes = renderImageToJpeg(inImage, flQuality);
		} else {
			ImageTool impTool = new ImageTool();
			boolean hasAlpha = impTool.hasAlpha(inImage);
			
			if (!hasAlpha) {
				imageBytes = renderImageToJpeg(inImage);
			} else {
				imageBytes = renderImageToPNG(inImage);
			}
		}
		
		return imageBytes;
	}
	
	/**
	 * Jpeg 压缩(不带压缩质量) 
	 */
	public byte[] renderImageToJpeg(Image inImage) throws IOException {
		// -1 is outside 0 to 1, so Compress sets no quality and the writer's default applies.
		return renderImageToJpeg(inImage, -1);
	}

	/**
	 * GIF编码
	 */
	public byte[] renderImageToGif(Image inImage) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream output = null;
		output = new DataOutputStream(out);

		Vector gifCodeClusters = new Vector();

		// The same vector is filled by the grabber and then passed to GIFEncoder.encode.
		new ImageFrameGrabber().startGrab(inImage, gifCodeClusters);

		GIFEncoder.encode(output,
				gifCodeClusters);
		return out.toByteArray();
	}

	/**
	 * Jpeg压缩
	 * 
	 * @throws IOException
	 */
	public byte[] renderImageToJpeg(Image inImage, float quality)
			throws IOException {
		byte[] bufferedImage = null;
		BufferedImage bufimage = null;

		
		// 将原始的Image转换为BufferedImage
		// 调用内部方法 压缩
		ImageTool imagetool= new ImageTool();
		bufimage = imagetool.image2BufferedImage(inImage, true);

		bufferedImage = Compress(bufimage, quality);
		
		return bufferedImage;
	}

	
	private byte[] Compress(BufferedImage bufferedImage, float quality) throws IOException{
		byte[] outImage = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();// 图片结果输出流
		
		try {	
			ImageOutputStream destination = ImageIO.createImageOutputStream(bo);
			ImageWriter imgWriter = null;
			// Uses the first writer that ImageIO reports for the "JPG" format name.
			Iterator iterators = ImageIO.getImageWritersByFormatName("JPG");
			if (iterators.hasNext()) {
				imgWriter = (ImageWriter) iterators.next();
			}
			imgWriter.setOutput(destination);
			
			ImageWriteParam iwp = new JPEGImageWriteParam(Locale.getDefault());
			// ImageIO accepts setCompressionQuality only in explicit mode; with no quality given,
			// the param keeps its default.
			iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			if (0 <= quality && quality <= 1) {
				iwp.setCompressionQuality(quality);
			}
			imgWriter.write(null, new IIOImage(bufferedImage, null, null), iwp);
			imgWriter.dispose();
			// Closing the image stream flushes its data into bo before toByteArray reads it.
			destination.close();
			
			outImage = bo.toByteArray();
			
			bo.close();
			
			// ImageIO produced no data: fall back to the Sun JPEG codec
			if (outImage == null || outImage.length == 0) {
				// Writes into the same bo, which is still empty here; closing a
				// ByteArrayOutputStream does not stop later writes.
				JPEGImageEncoder jpegEncoder = JPEGCodec.createJPEGEncoder(bo);
				JPEGEncodeParam jpegParam = jpegEncoder.getDefaultJPEGEncodeParam(bufferedImage);
				
				
						
				if (0 <= quality && quality <= 1) {
					// false leaves baseline output unforced.
					jpegParam.setQuality(quality, false);
				}
				jpegEncoder.encode(bufferedImage, jpegParam);
				outImage = bo.toByteArray();
				bo.close();
			}
			
			
		} catch (Exception e) {
			// Any exception in the steps above sends the image to JpegEncoder, with quality scaled
			// to 0 to 100, so 0.75 becomes 75 and -1 becomes -100.
			new JpegEncoder(bufferedImage, (int)(quality*100), bo).Compress() ;
			outImage = bo.toByteArray();
		}
		return outImage;
	}

	

	/**
	 * PNG 图片
	 */
	public byte[] renderImageToPNG(Image inImage) throws IOException {
		// Lossless path that keeps the alpha channel. The image is converted with the flag set to
		// false, where the JPEG path passes true, and then written by ImageIO's PNG writer.
		byte[] outImage = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageTool imagetool= new ImageTool();
		BufferedImage img = imagetool.image2BufferedImage(inImage, false);
		
		ImageIO.write(img, "PNG", bo);
		
		outImage = bo.toByteArray();
		
		bo.close();
		return outImage;
	}
	
	

}
