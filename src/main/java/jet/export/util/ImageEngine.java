/*
 * Turns report pictures and image-bearing fields into drawn or exported images, sized, aligned,
 * rotated and clipped to the element's bounds, and reports their pixel size and format code.
 * drawImage paints straight onto the Graphics given at construction, while the getImage overloads
 * build a standalone image via processImage, and getImageType picks an output format. The two
 * paths share the same pipeline: read alignment, get a draw size (picture properties through
 * imageTool.getScaledSize, or the field's render), align it in the bounds, then convert units to
 * pixels at the current resolution. Most public calls overwrite the shared target and imageSize
 * fields, so getImageSize() reports only the last getImage result. Processed picture images, their
 * sizes and their type codes are cached per element template until clear() is called.
 */
package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSPicture;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.util.ImageLoader;

public class ImageEngine{
    /**
     * Values for the transparent argument of the getImage overloads.
     */
    public static final boolean transparent = true;
    public static final boolean noTransparent = false;
    
    /**
     * Format codes returned by the getImageType methods; IMAGETYPE_ERROR is returned when no
     * usable image or known render type is found.
     */
    public static final int IMAGETYPE_ERROR = -1;
    public static final int IMAGETYPE_GIF = 4;
    public static final int IMAGETYPE_JPG = 0;
    public static final int IMAGETYPE_PNG = 3;
    
    /**
     * Dots-per-unit setting passed to every Unit.convertUnitToPixel call here; starts at
     * Unit.getResolution().
     */
    private int resolution;
    /**
     * Pixel size of the image last produced by a getImage overload, or the cached size on a cache
     * hit; processImage converts this very object from units to pixels in place.
     */
    private Dimension imageSize; 
    /**
     * Only set by the two-argument constructor; drawImage paints on it.
     */
    private Graphics graphics;
    /**
     * Processed DSPicture images keyed by the element's template, so every element sharing a
     * template reuses one image.
     */
    private Hashtable imageCache; 
    /**
     * Format codes for DSPicture and DSMap elements, keyed by template like imageCache.
     */
    private Hashtable typeCache;
    
    /**
     * Pixel sizes stored alongside imageCache entries, restored into imageSize on a cache hit.
     */
    private Hashtable sizeCache; 
    /**
     * Element currently being handled; reassigned by getImage, getImageSize and getImageType, so
     * calls are not independent of each other.
     */
    private JRVisiableResult target;
    /**
     * Set only by getImageType for DSField targets and read by isFitting; the methods with a local
     * named render don't touch this field.
     */
    private Render render;
    private ImageTool imageTool;
    
    /**
     * Leaves graphics and target unset, which suits the getImage, getImageSize and getImageType
     * calls that take their element as an argument.
     */
    public ImageEngine(){
    	imageCache =  new Hashtable();
        typeCache =  new Hashtable();
        sizeCache =  new Hashtable();
        imageTool = new ImageTool();
        resolution = Unit.getResolution();
    }
    
    public ImageEngine(Graphics graphics, JRVisiableResult target){
        this.graphics = graphics;
        this.target = target;
        imageCache =  new Hashtable();
        typeCache =  new Hashtable();
        sizeCache =  new Hashtable();
        imageTool = new ImageTool();        
        resolution = Unit.getResolution();
    }
    /**
     * set resolusion for image output
     * 
     */
    
    public void setResolusion(int r) {
        // Affects only later conversions; cache keys don't include the resolution, so images
        // cached earlier are still returned at their old size.
        resolution = r;
    }
    
    
    /**
     * Paints the target's image on the stored Graphics; does nothing when there is no target or no
     * usable image, and for targets that are neither DSPicture nor DSField.
     */
    public void drawImage(ImageObserver observer) {
        if (target == null){
            return;
        }
        // A plain Graphics can't rotate or clip, so drawUnscaled paints the image aligned but
        // without rotation or clipping.
        if (!(graphics instanceof Graphics2D)){
            drawUnscaled(observer);
            return;
        }
        
        /* Init parameters */
        Image image = null;
        double rotation = 0.0;
        int scalingMode;
        float maxScalingRatio;
        Rectangle bounds = null;
        int width, height;
        Dimension drawSize = null;
        int transAlignment = 0;
        Rectangle clipRect = null;
        
        /* Do with Picture's parameters*/
        if (target instanceof DSPicture){
            DSPicture pictureTarget = (DSPicture)target;
            
            image = CCUtil.getImagePropertyByName(pictureTarget,"PictureName");
            /* No image or there is exception while getting image */
            if (image == null || image.getWidth(observer) <= 0 || image.getHeight(observer) <=0){
                return;  
            }
            // Rotation is an int property widened to double; zero means no rotation in every later
            // check.
            rotation = CCUtil.getIntPropertyByName(pictureTarget,"Rotation");
            scalingMode = CCUtil.getIntPropertyByName(pictureTarget,"ScalingMode");
            maxScalingRatio = CCUtil.getFloatPropertyByName(pictureTarget,"MaxScalingRatio");
            int verticalAlign = CCUtil.getIntPropertyByName(pictureTarget,"VerticalAlignment");
            int horizontalAlign = CCUtil.getIntPropertyByName(pictureTarget,"HorizontalAlignment");
            width = target.getWidth();
            height = target.getHeight();
            
            /* Get bounds of image */
            bounds = new Rectangle(0,0,width,height);
            
            /* Get drawSize*/
            float resolRatio = imageTool.getResolutionRatio(resolution);
            Dimension originalSize = new Dimension(image.getWidth(observer),image.getHeight(observer));
            // drawSize stays in report units; the pixel conversion happens later in drawScaled.
            drawSize = imageTool.getScaledSize(originalSize, scalingMode,maxScalingRatio, width, height, resolRatio);
            
            /* Get TransAlignment*/
            transAlignment = imageTool.transAlignment(verticalAlign, horizontalAlign);           
        }
        
        /* Do with Field's parameters*/
        else if (target instanceof DSField){
            DSField fieldTarget = (DSField)target;
            Render render = fieldTarget.getRender(observer);
            image = render.getImage();
            
            /* No image or there is exception while getting image */
            if (image == null || image.getWidth(observer) <= 0 || image.getHeight(observer) <=0){
                return;  
            }           
            
            int verticalAlign = CCUtil.getIntPropertyByName(fieldTarget,"VerticalAlignment");
            int horizontalAlign = CCUtil.getIntPropertyByName(fieldTarget,"HorizontalAlignment");
            width = target.getWidth();
            height = target.getHeight();
            
            /* Get bounds of image */
            bounds = new Rectangle(0,0,width,height);
            
            /* Get drawSize*/
            imageTool.getResolutionRatio(resolution);
            // Separate ifs rather than else-if; a RenderImageButton supplies only a size, so its
            // rotation stays 0.
            if (render instanceof RenderImage) {
               drawSize = ((RenderImage)render).getdrawSize();
               rotation = ((RenderImage)render).getRotation();
            }
            if (render instanceof RenderImageButton) {
	               drawSize = ((RenderImageButton)render).getdrawSize();
            }
	        if (render instanceof RenderRank) {
	               drawSize = ((RenderRank)render).getdrawSize();
	               rotation = ((RenderRank)render).getRotation();
	        }
            
            /* Get Clip Rectangle*/
	        clipRect = new Rectangle(render.getX(),render.getY(),render.getWidth(),render.getHeight());
            
            /* Get TransAlignment*/
            transAlignment = imageTool.transAlignment(verticalAlign, horizontalAlign);           
 
        }
        
        else return;
        
        /* Get aligned rectangle of image*/        
        Rectangle imageBounds = imageTool.alignment(bounds, drawSize, transAlignment);
        
        /* Draw image */
        drawScaled((Graphics2D)graphics,image,rotation,imageBounds,clipRect,observer);
    }
    
    /**
     * Any target that is not a DSPicture is cast to DSField here, so drawImage's null check is the
     * only guard against other types.
     */
    private void drawUnscaled(ImageObserver observer) {
        /* Init parameters */
        Image image = null;
        Dimension originalSize = null;        
        int x,y,width,height;
        Rectangle aligned = null;
        
        int verticalAlign = CCUtil.getIntPropertyByName(target,"VerticalAlignment");
        int horizontalAlign = CCUtil.getIntPropertyByName(target,"HorizontalAlignment");
        int align = imageTool.transAlignment(verticalAlign, horizontalAlign);
        
        if (target instanceof DSPicture){            
            // May return a cached, already processed image; getImageSize below gives its pixel
            // size, so the alignment for pictures works in pixels.
            image = getImage(transparent,false,target);
            originalSize = getImageSize(target);
            
            // Bounds are converted to pixels before alignment because originalSize is already in
            // pixels.
            width = Unit.convertUnitToPixel(target.getWidth(),resolution);
            height = Unit.convertUnitToPixel(target.getHeight(),resolution);
            aligned = imageTool.alignment(
                    new Rectangle(0,0,width,height),
                    originalSize,
                    align);

            x = aligned.x;
            y = aligned.y;
            width = aligned.width;
            height = aligned.height;

            graphics.drawImage(image,x,y,width,height,observer);
          
        }
        else {
            DSField fieldTarget = (DSField)target;
            Render render = fieldTarget.getRender();            
            // The field's render is processed by getImage(Render) without fitting to bounds.
            image = getImage(transparent,false,render);
            width = render.getWidth();
            height = render.getHeight();
            originalSize = new Dimension(width,height);
            // Unlike the picture branch, the field is aligned in units using the render size, and
            // the result is converted to pixels afterwards.
            aligned = imageTool.alignment(
                    new Rectangle(0,0,fieldTarget.getWidth(),fieldTarget.getHeight()),
                    originalSize,
                    align);
            x = Unit.convertUnitToPixel(aligned.x,resolution);
            y = Unit.convertUnitToPixel(aligned.y,resolution);
            width = Unit.convertUnitToPixel(aligned.width,resolution);
            height = Unit.convertUnitToPixel(aligned.height,resolution);

            graphics.drawImage(image,x,y,width,height,observer);

        }
        
    }

    /**
     * Converts the aligned bounds and the optional clip to pixels and hands them to imageTool,
     * which rotates about the center when rotation is nonzero.
     */
    private void drawScaled(Graphics2D g2d, Image image, double rotation, Rectangle bounds, Rectangle clipBounds,ImageObserver observer) {
        if (image == null)return;
        int x = Unit.convertUnitToPixel(bounds.x,resolution);
        int y = Unit.convertUnitToPixel(bounds.y,resolution);
        int width = Unit.convertUnitToPixel(bounds.width,resolution);
        int height = Unit.convertUnitToPixel(bounds.height,resolution);        
        
        // Mutates the caller's clip Rectangle; drawImage creates a fresh one each call, so nothing
        // else sees the change.
        if (clipBounds != null) {
            clipBounds.x = Unit.convertUnitToPixel(clipBounds.x,resolution);
            clipBounds.y = Unit.convertUnitToPixel(clipBounds.y,resolution);
            clipBounds.width = Unit.convertUnitToPixel(clipBounds.width,resolution);
            clipBounds.height = Unit.convertUnitToPixel(clipBounds.height,resolution);
        }
        // Integer halves, e.g. x=10, width=41 gives center.x=30.
        Point center = new Point(x + width / 2, y + height / 2);
        Point upperLeft = new Point(x,y);
        Dimension size = new Dimension(width,height);
        imageTool.drawImage(g2d,image,clipBounds,center,upperLeft,size,observer,rotation);               
    }     
    
    /* Whether the image fits into the target bounds without rotation */
    private boolean isFitting() {
        /* Init parameters */
        Image image = null;
        // The local imageSize below hides the field of the same name, so this check leaves the
        // engine's size untouched.
        double rotation = 0.0;
        int scalingMode;
        float maxScalingRatio;
        int width,height;
        Dimension imageSize = new Dimension();
        Dimension targetSize = new Dimension();
        
        // Pictures: the scaled size is capped to the target when unrotated, so the image fits only
        // if it needed no capping, e.g. scaled 120x80 in a 100x100 target gives targetSize 100x80
        // and 120>100 fails.
        if (target instanceof DSPicture){
            DSPicture pictureTarget = (DSPicture)target;
            image = CCUtil.getImagePropertyByName(pictureTarget,"PictureName");
            if (image == null)return true;
            rotation = CCUtil.getIntPropertyByName(pictureTarget,"Rotation");
            scalingMode = CCUtil.getIntPropertyByName(target,"ScalingMode");            
            maxScalingRatio = CCUtil.getFloatPropertyByName(target,"MaxScalingRatio");
            width = target.getWidth();            
            height = target.getHeight();
            float resolRatio = imageTool.getResolutionRatio(resolution);
            Dimension originalSize = new Dimension(image.getWidth(null),image.getHeight(null));

            imageSize = imageTool.getScaledSize(originalSize, scalingMode,maxScalingRatio, width, height, resolRatio);
            int w;
            int h;
            if (rotation == 0) {
                w = imageSize.width > width ? width  : imageSize.width;
                h = imageSize.height > height ? height  : imageSize.height;
            }else {
                w = width;
                h = height;
            }
            targetSize = new Dimension(w,h);
        }
        else if (target instanceof DSField) {          
            image = render.getImage();
            if (image == null)return true;
            targetSize = new Dimension(render.getWidth(), render.getHeight());            
            if (render instanceof RenderImage) {
                imageSize = ((RenderImage) render).getdrawSize();
                rotation = ((RenderImage) render).getRotation();
            }
            else if (render instanceof RenderImageButton){
            	imageSize = ((RenderImageButton)render).getdrawSize();
            }
            else if (render instanceof RenderRank) {
                // A RenderRank's size comes from the image's pixel size converted back to units,
                // for comparison with the render's size in units.
                imageSize = new Dimension(Unit.convertPixelToUnit(image.getWidth(null)), Unit.convertPixelToUnit(image.getHeight(null)));
                rotation = ((RenderRank) render).getRotation();
            }
            
        }
      
        // Any rotation counts as not fitting; a render of another type, or a target that is
        // neither picture nor field, keeps a 0x0 size and fits when unrotated.
        if (imageSize.width <= targetSize.width && imageSize.height <= targetSize.height && rotation == 0)
            return true;
        else return false;
    }
    
    /**
     * Returns null before any getImage call; a getImage call that finds no usable image leaves the
     * previous value here.
     */
    public Dimension getImageSize() {
        return imageSize;
    }    
    
    /**
     * Computes in pixels the size getImage would give a DSPicture without building the image: the
     * scaled size capped to the target when unrotated, or the full target when rotated.
     */
    public Dimension getImageSize(JRVisiableResult target) {
        this.target = target;       
        
        if (this.target instanceof DSPicture) {
            Image image = CCUtil.getImagePropertyByName(this.target,"PictureName");
            if (image == null){
                // No picture gives 0x0, while non-picture targets give null below; callers must
                // handle both.
                return new Dimension(0,0);              
            }
            int width = this.target.getWidth();
            int height = this.target.getHeight();
            int scalingMode = CCUtil.getIntPropertyByName(this.target,"ScalingMode");
            float maxScalingRatio = CCUtil.getFloatPropertyByName(this.target,"MaxScalingRatio");
            int rotationValue = CCUtil.getIntPropertyByName(this.target,"Rotation"); 
            float resolRatio = imageTool.getResolutionRatio(resolution);
            Dimension originalSize = new Dimension(image.getWidth(null),image.getHeight(null));
            Dimension size = imageTool.getScaledSize(originalSize, scalingMode,maxScalingRatio, width, height, resolRatio);            
            int w;
            int h;
            if (rotationValue == 0) {
                w = size.width > width ? width  : size.width;
                h = size.height > height ? height  : size.height;
            }else {
                w = width;
                h = height;
            }
            w = Unit.convertUnitToPixel(w,resolution);
            h = Unit.convertUnitToPixel(h,resolution);
            return new Dimension(w,h);
        }
        else {
          return null;
        }
    }
   
    
    /**
     * The render's own size in pixels when its parent is a DSField, 0x0 without a parent, null for
     * other parents.
     */
    public Dimension getImageSize(Render irender) {
        Render render = irender;
        
        this.target = render.getParent();
        if (this.target == null) return new Dimension(0,0);    
        
        if (this.target instanceof DSField) {          
            int w = Unit.convertUnitToPixel(render.getWidth(),resolution);
            int h = Unit.convertUnitToPixel(render.getHeight(),resolution);
            return new Dimension(w,h);
        }
        else {
          return null;
        }
    }

    /**
     * Builds the image for one render without caching; the parent element supplies the alignment.
     */
    public Image getImage(boolean transparent, boolean fitBounds, Render irender){
    	Render render = irender;
        target = render.getParent();
        // A parentless render is returned as is, with imageSize taken from the image's own pixel
        // size.
        if (target == null){
            Image image = render.getImage();
            imageSize = new Dimension(image.getWidth(null),image.getHeight(null));
            return image;
        }
        
        /* Init parameters */
        Image image = null;
        Image resultImage = null;
        double rotation = 0.0;
        Rectangle bounds = null;
        int width, height;
        Dimension drawSize = null;
        int transAlignment = 0;
        Rectangle clipRect = null;
        
        int verticalAlign = CCUtil.getIntPropertyByName(target,"VerticalAlignment");
        int horizontalAlign = CCUtil.getIntPropertyByName(target,"HorizontalAlignment");
        transAlignment = imageTool.transAlignment(verticalAlign, horizontalAlign);  
        
        /* Do with Field's parameters*/
        if (target instanceof DSField){
            image = render.getImage();
            
            /* No image or there is exception while getting image */
            if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <=0){
                return null;  
            }           
            
            width = render.getWidth();
            height = render.getHeight();
            
            /* Get bounds of image */
            bounds = new Rectangle(0,0,width,height);
            
            // Set in units here; processImage converts it to pixels in place.
            imageSize = new Dimension(width,height);            
            
            /* Get drawSize*/
            if (render instanceof RenderImage) {
               drawSize = ((RenderImage)render).getdrawSize();
               rotation = ((RenderImage)render).getRotation();
               
            }
            else if (render instanceof RenderImageButton){
            	drawSize = ((RenderImageButton)render).getdrawSize();
            }
	        else if (render instanceof RenderRank) {
	               drawSize = ((RenderRank)render).getdrawSize();
	               rotation = ((RenderRank)render).getRotation();
	        }else {
	            imageSize.width = Unit.convertUnitToPixel(imageSize.width, resolution);
	            imageSize.height = Unit.convertUnitToPixel(imageSize.height, resolution);
	            return image;
	        }
                        
        }
            
        // The clip stays null on this path, so processImage draws without clipping.
        Rectangle imgBounds = imageTool.alignment(bounds, drawSize, transAlignment);
                      
        resultImage = processImage(image,imgBounds,clipRect,imageSize, rotation,transparent,fitBounds);
        
        return resultImage;
        
    }
    
    
    /**
     * Only DSPicture targets get an image here: a DSField passes the type check but never gets an
     * image, so it reaches the null return below.
     */
    public Image getImage(boolean transparent, boolean fitBounds, JRVisiableResult itarget){
        this.target = itarget;
        if (!(target instanceof DSPicture) && !(target instanceof DSField)){
            return null;
        }           
        // The cache key is the template alone; the transparent and fitBounds arguments aren't part
        // of it, so a cached image is returned whatever flags later calls pass.
        Object key = this.target.getTemplate();
        
        if (this.target instanceof DSPicture){
            Object result = imageCache.get(key);        
            if (result != null){
                Image im = (Image)result;
                imageSize = (Dimension)sizeCache.get(key);
                return im;
            }
        }
        
       
        /* Init parameters */
        Image image = null;
        Image resultImage = null;
        double rotation = 0.0;
        int scalingMode;
        float maxScalingRatio;
        Rectangle bounds = null;
        int width, height;
        Dimension drawSize = null;
        int transAlignment = 0;
        Rectangle clipRect = null;
        
        int verticalAlign = CCUtil.getIntPropertyByName(this.target,"VerticalAlignment");
        int horizontalAlign = CCUtil.getIntPropertyByName(this.target,"HorizontalAlignment");
        transAlignment = imageTool.transAlignment(verticalAlign, horizontalAlign);         
        
        /* Do with picture's parameters*/
        if (target instanceof DSPicture){
            DSPicture pictureTarget = (DSPicture)target;
            
            image = CCUtil.getImagePropertyByName(pictureTarget,"PictureName");
            /* No image or there is exception while getting image */
            if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <=0){
                return null;  
            }
            bounds = new Rectangle(0,0,this.target.getWidth(),this.target.getHeight());
            
            rotation = CCUtil.getIntPropertyByName(pictureTarget,"Rotation");
            scalingMode = CCUtil.getIntPropertyByName(this.target,"ScalingMode");            
            maxScalingRatio = CCUtil.getFloatPropertyByName(this.target,"MaxScalingRatio");
            width = this.target.getWidth();            
            height = this.target.getHeight();
            float resolRatio = imageTool.getResolutionRatio(resolution);
            Dimension originalSize = new Dimension(image.getWidth(null),image.getHeight(null));

            drawSize = imageTool.getScaledSize(originalSize, scalingMode,maxScalingRatio, width, height, resolRatio);
            
            int w; 
            int h;
            // Same sizing as getImageSize(JRVisiableResult): capped to the target when unrotated,
            // the whole target when rotated.
            if (rotation == 0) {
                w = drawSize.width > width ? width  : drawSize.width;
                h = drawSize.height > height ? height  : drawSize.height;
            }else {
                w = width;
                h = height;
            }
            imageSize = new Dimension(w,h);
        }
        if (image == null) {
            return null;
        }
        
        Rectangle imgBounds = imageTool.alignment(bounds, drawSize, transAlignment);
                      
        resultImage = processImage(image,imgBounds,clipRect,imageSize, rotation,transparent,fitBounds); 
        
        if (target instanceof DSPicture) {
            // Only cached when the picture, scale limit and rotation aren't set by formula, since
            // those could differ between elements sharing a template; a null result is never
            // cached.
            if (    resultImage != null &&
                    !CCUtil.isChangeByFormularProperty(target,"PictureName")&&
                    !CCUtil.isChangeByFormularProperty(target,"MaxScalingRatio")&& 
                    !CCUtil.isChangeByFormularProperty(target,"Rotation")) {            
                
                imageCache.put(key,resultImage);
                sizeCache.put(key,imageSize);            
                
            }
        }
        image.flush();
        return resultImage; 
    }
    
    /**
     * Returns the image scaled and rotated into an image of imageSize pixels, or the source itself
     * when it already fits; it converts the imageSize object in place, so each new Dimension must
     * go through here only once.
     */
    private Image processImage(Image image,Rectangle bounds,Rectangle clipBounds,Dimension imageSize,double rotation,boolean transparent, boolean fitBounds) {
        if (image == null) return null;
        BufferedImage result = null;
        // Shortcut when fitting is asked for, there is no rotation, and the aligned box is no
        // larger than the output; an image with alpha is still copied into a BufferedImage when
        // opacity is requested.
        if (fitBounds && rotation == 0 && bounds.width <= imageSize.width && bounds.height <= imageSize.height) {
            imageSize.width = Unit.convertUnitToPixel(imageSize.width,resolution);
            imageSize.height = Unit.convertUnitToPixel(imageSize.height,resolution);
            if(transparent || !imageTool.hasAlpha(image))
                return image;
            else return imageTool.image2BufferedImage(image, !transparent);
        }
        
        // The opaque flag is the negation of transparent.
        BufferedImage bufImg = imageTool.image2BufferedImage(image,!transparent);
        
        float resolRatio = imageTool.getResolutionRatio(resolution);
        int x = Unit.convertUnitToPixel(bounds.x,resolution);
        int y = Unit.convertUnitToPixel(bounds.y,resolution);
        int width = Unit.convertUnitToPixel(bounds.width,resolution);
        int height = Unit.convertUnitToPixel(bounds.height,resolution);   
        Dimension size = new Dimension(width,height);
        
        imageSize.width = Unit.convertUnitToPixel(imageSize.width,resolution);
        imageSize.height = Unit.convertUnitToPixel(imageSize.height,resolution);
        
        BufferedImage scaledImg = imageTool.scaleImage(bufImg, size, resolRatio, rotation, transparent, null);
		if (scaledImg == null) {
			return null;
		}
		
		boolean scaledFitImage = false;
		// When the scaled image already fits the output size, it is returned as is and the
		// alignment offset is dropped; e.g. scaled 60x40 in a 60x40 output.
		if (scaledImg.getWidth(null) <= imageSize.width && scaledImg.getHeight(null) <= imageSize.height) {
			scaledFitImage = true;
		}
        
        // Otherwise a canvas of imageSize pixels is built and the scaled image is drawn at its
        // aligned offset, so anything past the canvas edge is cut off.
        if (rotation != 0 || scaledFitImage == false) {
        	BufferedImage img = imageTool.creatBufferedImage(transparent, imageSize.width, imageSize.height);
            Graphics2D g = img.createGraphics();
            // Opaque canvases are filled white first so uncovered areas aren't black.
            if(!transparent){
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, imageSize.width,imageSize.height);	            	
            }
            Point center = new Point(x + width / 2, y + height / 2);
            Point upperLeft = new Point(x,y);            
            
            if (rotation == 0) imageTool.draw(g,scaledImg, clipBounds, upperLeft, null);
            else imageTool.rotate(g,scaledImg, clipBounds, rotation, center, upperLeft, null);
            g.dispose();           
            result =  img;
        }
        else {
            result =  scaledImg;
        }
        return result;
    }
    
    /**
     * Picks a format code; the cached code for a template is returned whatever useTrans is in
     * later calls.
     */
    public int getImageType(JRVisiableResult itarget, boolean useTrans){    	
        this.target = itarget;
        
        Object key = this.target.getTemplate();
        if (this.target instanceof DSPicture || this.target instanceof DSMap){
            Object result = typeCache.get(key);         
            if (result != null){
                return ((Integer)result).intValue();           
            }
        }
        // Elements other than DSPicture, DSMap and DSField get -1, the same value as
        // IMAGETYPE_ERROR.
        int type = -1;
        if (!(this.target instanceof DSPicture)&&!(this.target instanceof DSMap) 
        		&&!(this.target instanceof DSField)) 
        	return type;
               
        /* Init parameters */
        Image image = null;
        
        if (this.target instanceof DSPicture) 
            image = CCUtil.getImagePropertyByName(((DSPicture)this.target),"PictureName");
        else if(this.target instanceof DSField) {
        	// Stores the render in the field before isFitting runs, because isFitting reads it for
        	// DSField targets.
        	render = ((DSField)this.target).getRender(null);
        	image = render.getImage();
        }
        
        type = -1;
        // An image that doesn't fit unrotated gets PNG, so uncovered areas can stay transparent; a
        // DSMap has no image here and passes isFitting, so it always uses its own type.
        if (useTrans && !isFitting())
        	type = IMAGETYPE_PNG;
        else if (this.target instanceof DSPicture) 
            type = ImageLoader.getImageType(image);
        else if (this.target instanceof DSMap)
        	type = getOriginalImageType(this.target);
        else if (this.target instanceof DSField)
        	type = getOriginalImageType(render);
        
        // DSField types are never cached; pictures and maps are cached unless the picture is set
        // by formula.
        if (this.target instanceof DSPicture || this.target instanceof DSMap) {
	        if (!CCUtil.isChangeByFormularProperty(this.target,"PictureName")){        	 
	            typeCache.put(key,new Integer(type));     
	        }
        }
        return type;
    }
    
    /**
     * Asks the render or map for its own format code; any other object gives IMAGETYPE_ERROR.
     */
    public int getOriginalImageType(Object parent) {
    	int type = IMAGETYPE_ERROR;
    	if (parent instanceof RenderImage)
    		type = ((RenderImage)parent).getImageType();
    	else if (parent instanceof RenderImageButton)
    	    type = ((RenderImageButton)parent).getImageType();
    	else if (parent instanceof RenderRank)
    	    type = ((RenderRank)parent).getImageType();
    	else if(parent instanceof DSMap)
    		type = ((DSMap)parent).getImageType();
    	return type;
    }
    
    public int getImageType(Image image) {
        // Unsized or still-loading images count as errors, as in drawImage.
        if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <=0) {
			return IMAGETYPE_ERROR;
		}  
    	return imageTool.getImageType(image);
    }
    
    /**
     * Empties and drops the caches and drops imageTool and target; later calls that reach a cache
     * or imageTool would find null, so this ends the engine's use.
     */
    public void clear() {
       if (imageCache != null) {
           imageCache.clear();
           imageCache = null;
       }
       
       if (typeCache != null) {
           typeCache.clear();
           typeCache = null;
       }
       
       if (sizeCache != null) {
           sizeCache.clear();
           sizeCache = null;
       }
       imageTool = null;
       target = null;
    }
}
