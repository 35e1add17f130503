/*
 * Static helpers used during export. They resolve reference results to their data and put
 * container and page children into output order. Other helpers wait for AWT images to load, place
 * a picture inside its box, react to stop requests and copy result files. The methods are
 * independent and share no state.
 */
package jet.export.util;

import com.jinfonet.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class ExportUtil {

	// follows reference objects (type 8192) until the referenced data is reached
	public static JRObjectResult getRealObject(JRObjectResult inObject) {
		JRObjectResult result = inObject;
		int type = result.getObjectType();

		while (type == 8192) {
			result = ((DSReference) result).getRefData();
			type = result.getObjectType();
		}

		return result;
	}

	
	/**
	 * Null, empty and single-child lists come back as the container's own list. Only a DSSubReport
	 * whose object type is 45 is reordered, into a new list.
	 */
	public static List getContainerChildren(DSContainer container){
		List children = container.getChildren();
		if (children == null || children.size() <= 1) {
			return children;
		}
		if (container instanceof DSSubReport 
				&& container.getObjectType() == 45) {
			children = reverseElements(children);
		}
		
		return children;
	}
	
	
	/**
	 * Unlike containers, every page with two or more children is reordered.
	 */
	public static List getContainerChildren(DSPage page) {
		List children = page.getChildren();
		if (children == null || children.size() <= 1) {
			return children;
		}
		children = reverseElements(children);
		return children;
	}

	/**
	 * Builds a new list and leaves the input untouched. First come shapes of object type 22, then
	 * all other non-shape, non-table children in reverse order, then the remaining shapes, then
	 * the tables. For example, [A, S22, B, T(table), R(shape)] becomes [S22, B, A, R, T].
	 */
	public static List reverseElements(List children) {
		List sheet2dTypeList = new ArrayList();
		List recTypeList = new ArrayList();
		List picTypeList = new ArrayList();
		List normalTypeList = new ArrayList();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Object object = children.get(i);
			if (object instanceof DSShape) {
				if (((JRObjectResult) object).getObjectType() == 22) {
					sheet2dTypeList.add(object);
				} else {
					recTypeList.add(object);
				}
			} else if (object instanceof DSTable) {
				picTypeList.add(object);
			} else {
				normalTypeList.add(object);
			}
		}
		List newList = new ArrayList();
		newList.addAll(sheet2dTypeList);
		// Only this group is walked backwards; the other groups keep their original order.
		for (int i = normalTypeList.size() - 1; i >= 0; i--) {
			newList.add(normalTypeList.get(i));
		}
		newList.addAll(recTypeList);
		newList.addAll(picTypeList);
		return newList;
	}

	/**
	 * MediaTracker needs a Component, so an empty anonymous subclass is used. A null image returns
	 * at once; otherwise the call blocks until image id 0 has finished loading.
	 */
	public static void waitImage(Image image) {
		MediaTracker mt = new MediaTracker(new Component() {
		});
		if (null != image) {
			mt.addImage(image, 0);

			try {
				mt.waitForID(0);
				mt.removeImage(image, 0);
			} catch (InterruptedException e) {
				mt.removeImage(null);
				// The interruption is logged only when error logging is enabled at level 2.
				if (JRLog.isError(2)) {
					JRLog.error(2, 2401012, e);
				}
			}
		}
	}

	public static final int FORMAT_DEFAULT = 0;
	public static final int FORMAT_GIF = 1;
	public static final int FORMAT_JPEG = 2;

	
	/**
	 * Returns the picture's rectangle relative to the object's own box, whose origin is (0,0).
	 * Charts and objects without a "PictureName" image get an empty rectangle.
	 */
	public static Rectangle getImagePos(JRVisiableResult vr){
		
		Image image = null;
		if(vr instanceof DSChartPlatform){
			return new Rectangle(0, 0, 0, 0);
		}
		else{
			image = CCUtil.getImagePropertyByName(vr, "PictureName");
			if(null == image){
				return new Rectangle(0, 0, 0, 0);
			}
		}
		
		int nRotation = CCUtil.getIntPropertyByName(vr, "Rotation");
		
		int verticalAlignment = CCUtil.getIntPropertyByName(vr, "VerticalAlignment");
		int horizontalAlignment = CCUtil.getIntPropertyByName(vr, "HorizontalAlignment");
		int scalingMode = CCUtil.getIntPropertyByName(vr, "ScalingMode");
        float MaxScalingRatio = CCUtil.getFloatPropertyByName(vr, "MaxScalingRatio");
        
        
        int nImageWidth = vr.getWidth();
		int nImageHeight = vr.getHeight();
		ImageTool imagetool= new ImageTool();
		 float nConverScal = imagetool.getResolutionRatio(Unit.getResolution());
		 // The scaled size uses the image's natural size, the scaling mode, the maximum ratio, the
		 // box size and the screen resolution ratio.
		 Dimension dim = imagetool.getScaledSize(new Dimension(image.getWidth(null),image.getHeight(null)), scalingMode, MaxScalingRatio,nImageWidth,nImageHeight, nConverScal);
		 
		 // An unrotated image is clamped to the box, so a box of 100x50 with a scaled size of
		 // 120x40 gives 100x40. A rotated image uses the full box size.
		 if(nRotation == 0){
     		 nImageWidth = (dim.width) > nImageWidth? nImageWidth: dim.width;
     		 nImageHeight = (dim.height) > nImageHeight? nImageHeight: dim.height;
		 }else{
     		 nImageWidth = vr.getWidth();
     		 nImageHeight = vr.getHeight();
		 }
        int tmpAlignment = imagetool.transAlignment(verticalAlignment, horizontalAlignment);	
        
       // The vertical and horizontal alignments are merged into one code, which places the chosen
       // size inside the box.
       return imagetool.alignment(new Rectangle(0,0, vr.getWidth(),vr.getHeight()), new Dimension(nImageWidth, nImageHeight), tmpAlignment);
		
	}
	

	
	/**
	 * Long export steps call this so a stop request ends the work with JRStopEngineException.
	 */
	public static void checkStop(Communicator communicator)throws JRStopEngineException{
		
			if(communicator.isBeStopping())
				throw new JRStopEngineException();
	}
	
	/**
	 * Copies the file in 1 KB chunks and returns the number of bytes written. The target gets
	 * ".rst" appended unless it already ends in ".rst" or ".temp", so "out" becomes "out.rst" and
	 * "a.temp" stays as it is.
	 */
	public static long cloneRSTFile(String inFilePath,String outFilePath) throws IOException{
		long result=0;
		byte[] buf = new byte[1024];
		FileInputStream input = new FileInputStream(inFilePath);
		
		if(!(outFilePath.endsWith(".rst") || outFilePath.endsWith(".temp"))){
			outFilePath += ".rst";
		}
		
		FileOutputStream output = new FileOutputStream(outFilePath);
		
		int outLen=0;

		while((outLen = input.read(buf)) != -1) {
			output.write(buf,0,outLen);

			result+=outLen;
		}
		
		
		input.close();
		output.close();
		
		return result;			
	}
}
