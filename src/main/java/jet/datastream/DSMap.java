/*
 * Holds an image map's name and optional image bytes on top of a container's children, and reads
 * and writes them after the container's properties. The image stays as raw bytes with a type code
 * and is only decoded into an AWT Image on request. A null byte array is written as count -1 and
 * read back as null, so null and empty arrays stay distinct.
 */
package jet.datastream;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * An image map: an image with clickable areas (DSArea children), used by name in HTML.
 * <p>
 * Layout of the properties after DSContainer's: UTF name, int image type, int count of image
 * bytes (-1 for none) and the bytes.
 */
public class DSMap extends DSContainer
{
	protected String name = "";

	protected int imageType = -1;

	protected byte[] imageData;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The type code of the image data, as ImageEngine's IMAGETYPE codes.
	 */
	public int getImageType()
	{
		return imageType;
	}

	public void setImage(byte[] data, int type)
	{
		imageData = data;
		imageType = type;
	}

	public byte[] getImageData()
	{
		return imageData;
	}

	public Image getMapImage()
	{
		if(imageData == null)
			return null;
		// The toolkit decodes the bytes on every call; this class keeps no decoded image.
		return Toolkit.getDefaultToolkit().createImage(imageData);
	}

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException
	{
		super.readProperties(input, stream);
		name = input.readUTF();
		imageType = input.readInt();
		int n = input.readInt();
		if(n < 0) {
			imageData = null;
		} else {
			imageData = new byte[n];
			input.readFully(imageData);
		}
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeUTF(name);
		output.writeInt(imageType);
		if(imageData == null) {
			output.writeInt(-1);
		} else {
			output.writeInt(imageData.length);
			output.write(imageData);
		}
	}

	protected int propLength()
	{
		// Example with a name that encodes to 3 bytes and 10 image bytes: 2 + 3 + 4 + 4 + 10 = 23
		// bytes beyond the container's. Without an image, the -1 count still takes its 4 bytes.
		return super.propLength() + 2 + UTFLength(name) + 4 + 4 + (imageData == null ? 0 : imageData.length);
	}

	public Object clone()
	{
		return dup(new DSMap());
	}

	public DSMap dup(DSMap other)
	{
		super.dup(other);
		other.name = name;
		other.imageType = imageType;
		// The byte array is shared with the copy, not duplicated.
		other.imageData = imageData;
		return other;
	}
}
