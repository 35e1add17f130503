/*
 * Builds DSBarcode objects from a DSTemplate of properties, has them paint themselves into a small
 * gray image and reads that image back with ZXing's one-dimensional readers. A passing read shows
 * that the value was both encoded and drawn as bars a scanner can read. barcode() sets up the
 * template and the value, and paint() turns the drawing into a BinaryBitmap. The second test
 * checks that a value the chosen symbology rejects leaves the image untouched.
 */
package jet.thinviewer;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.oned.Code39Reader;

import jet.connect.DbChar;
import jet.datastream.DSBarcode;
import jet.datastream.DSTemplate;

/**
 * Barcodes painted by DSBarcode through JReportBarcode, read back with ZXing's readers.
 */
public class JReportBarcodeTest
{
	/** a barcode 3 x 1 inches of value, bars 20 mils, 0.4 inches high */
	static DSBarcode barcode(int symbology, String value, boolean check)
	{
		// Only Symbology, CheckEnable and the value change between the tests; every other property
		// stays fixed.
		DSTemplate t = new DSTemplate(264, "Barcode1");
		t.setProperty("RecordLocation", new Integer(0));
		t.setProperty("Orientation", new Integer(0));
		t.setProperty("Bar128Type", new Integer(3));
		t.setProperty("CheckEnable", Boolean.valueOf(check));
		t.setProperty("NarrowWidth", new Short((short) 20));
		t.setProperty("UseDefaultMessage", Boolean.FALSE);
		t.setProperty("Message", "");
		t.setProperty("QuietZone", new Short((short) 100));
		t.setProperty("Ratio", new Float(3));
		t.setProperty("ScaleMode", new Integer(0));
		t.setProperty("Supplement", "");
		t.setProperty("Symbology", new Integer(symbology));
		t.setProperty("BarHeight", new Short((short) 400));
		t.setProperty("HRDisplay", Boolean.TRUE);
		t.setProperty("FontFace", "Dialog");
		t.setProperty("FontSize", new Integer(167));
		t.setProperty("Background", Color.white);
		t.setProperty("Foreground", Color.black);
		t.setProperty("Width", new Integer(3600));
		t.setProperty("Height", new Integer(1200));
		t.setProperty("HorizontalAlignment", new Integer(2));
		t.setProperty("VerticalAlignment", new Integer(0));
		DSBarcode b = new DSBarcode();
		b.setTemplate(t);
		// The bounds match the template's Width and Height of 3600 x 1200, the 3 x 1 inches of the
		// comment above, so 1200 units make an inch.
		b.setBounds(0, 0, 3600, 1200);
		b.setValue(new DbChar(value));
		return b;
	}

	static BinaryBitmap paint(DSBarcode b)
	{
		// 288 x 96 pixels is the 3 x 1 inch barcode at 96 pixels per inch.
		BufferedImage img = new BufferedImage(288, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// A gray ground differs from the barcode's white Background, so it shows whether paint
		// drew anything at all.
		g.setColor(Color.gray);
		g.fillRect(0, 0, 288, 96);
		b.paint(g);
		g.dispose();
		int px[] = img.getRGB(0, 0, 288, 96, null, 0, 288);
		// HybridBinarizer thresholds the luminance of the packed RGB pixels into the black and
		// white bits that the readers scan.
		return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(288, 96, px)));
	}

	@Test
	public void theValueIsEncodedAndPaintedAsBars() throws Exception
	{
		// Symbology 5 is read back as Code 128 and 4 as Code 39. The lower-case a-42 comes back as
		// A-42, and Code39Reader(true) expects and strips the check character that CheckEnable
		// adds.
		assertEquals("VIEW-42", new Code128Reader().decode(paint(barcode(5, "VIEW-42", false))).getText());
		// Code 39 with wide bars 3 times the narrow ones and its check character
		assertEquals("A-42", new Code39Reader(true).decode(paint(barcode(4, "a-42", true))).getText());
	}

	@Test
	public void aValueTheSymbologyCannotHoldPaintsNothing() throws Exception
	{
		DSBarcode b = barcode(2, "ABC", false);
		BufferedImage img = new BufferedImage(288, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.gray);
		g.fillRect(0, 0, 288, 96);
		b.paint(g);
		g.dispose();
		// Row 48 crosses the middle of where the bars would be. If it stays gray there, neither
		// bars nor the white background were painted.
		for(int x = 0; x < 288; x++)
			assertEquals(Color.gray.getRGB(), img.getRGB(x, 48));
	}
}
